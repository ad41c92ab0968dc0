package jp.co.beltelio.docuworks.android.viewercomponent.view;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * ドキュメントを表現するための抽象クラス。
 */
abstract class AbstractDocument {
    /** 作業ファイルの番号 */
    protected int index = 1;
    /** 作業ファイルのファイル名 */
    protected String fileName;
    /** 作業ファイルのパス */
    protected String path;
    /** 作業元ファイルのパス */
    protected String originalPath;
    /** 保護されているか否か */
    protected boolean documentProtected;
    /** 保護のタイプ */
    protected DWSecurityKind protectedType;
    /** パスワードで保護されているか否か */
    protected boolean protectedByPassword;
    /** パスワードが設定されていないか否か */
    protected boolean passwordEmpty;
    /** パスワードのコメント */
    protected String passwordComment;
    /** 保持しているページ数 */
    protected int cachedPageCount = -1;
    /** 注釈情報 */
    protected List<Annotation> annotations = new ArrayList<Annotation>();
    /** 保留中の注釈のリスト */
    protected List<Annotation> pendingAnnotations = new ArrayList<Annotation>();
    /** DocumentRendererのインスタンス */
    protected DocumentRenderer nativeDocument = DocumentRenderer.getInstance();
    /** Drawerで使用する添付ファイル名 */
    protected String attachmentFileName = null;
    /**
     * Neither constructor sets this, so it starts false.
     */
    protected boolean initialized;



    /**
     * コンストラクタ。
     * @param index 連番
     * @param filePath 作業ファイルのパス
     * @param originalFilePath 作業元ファイルのパス
     * @param attachmentFileName Drawerで保持する添付ファイル名
     * @param documentProtectedState 作業に関わるファイルの保護状況
     */
    public AbstractDocument(
            final int index,
            final String filePath,
            final String originalFilePath,
            final String attachmentFileName,
            final DWDocumentProtectedState documentProtectedState) {
        this.index = index;
        this.path = filePath;
        this.originalPath = originalFilePath;

        this.attachmentFileName = attachmentFileName;

        // documentProtectedState must be non-null here, unlike the four-argument constructor,
        // which accepts null.
        this.documentProtected = documentProtectedState.isProtected();
        this.protectedType = documentProtectedState.getProtectedType();
        this.protectedByPassword = documentProtectedState.isProtectedByPassword();
        this.passwordEmpty = documentProtectedState.isPasswordEmpty();
        this.passwordComment = documentProtectedState.getPasswordComment();
    }


    /**
     * 添付ファイル名を指定しないコンストラクタ。
     * @param index 連番
     * @param filePath 作業ファイルのパス
     * @param originalFilePath 作業元ファイルのパス
     * @param documentProtectedState 作業に関わるファイルの保護状況（nullの場合は設定しない）
     */
    public AbstractDocument(
            final int index,
            final String filePath,
            final String originalFilePath,
            final DWDocumentProtectedState documentProtectedState) {
        this.index = index;
        this.path = filePath;
        this.originalPath = originalFilePath;

        // With null, the flags stay false and protectedType and passwordComment stay null;
        // attachmentFileName is always left null by this constructor.
        if (documentProtectedState != null) {
            this.documentProtected = documentProtectedState.isProtected();
            this.protectedType = documentProtectedState.getProtectedType();
            this.protectedByPassword = documentProtectedState.isProtectedByPassword();
            this.passwordEmpty = documentProtectedState.isPasswordEmpty();
            this.passwordComment = documentProtectedState.getPasswordComment();
        }
    }

    /**
     * ドキュメントの保護種別を取得する。
     * @return 保護種別
     */
    public DWSecurityKind getProtectedType() {
        return protectedType;
    }


    /**
     * ドキュメントの保護種別を設定する。
     * @param protectedType 保護種別
     */
    public void setProtectedType(final DWSecurityKind protectedType) {
        this.protectedType = protectedType;
    }


    /**
     * パスワードのコメントを取得する。
     * @return パスワードのコメント
     */
    public String getPasswordComment() {
        return passwordComment;
    }


    /**
     * パスワードのコメントを設定する。
     * @param passwordComment パスワードのコメント
     */
    public void setPasswordComment(final String passwordComment) {
        this.passwordComment = passwordComment;
    }


    /**
     * パスワードが設定されていないか否かを返す。
     * @return パスワードが設定されていないか否か
     */
    public boolean isPasswordEmpty() {
        return passwordEmpty;
    }


    /**
     * パスワードが設定されていないか否かを設定する。
     * @param pe パスワードが設定されていないか否か
     */
    public void setPasswordEmpty(final boolean pe) {
        this.passwordEmpty = pe;
    }


    /**
     * ドキュメントが保護されているか否かを返す。
     * @return ドキュメントが保護されているか否か
     */
    public boolean isDocumentProtected() {
        return documentProtected;
    }


    /**
     * ドキュメントが保護されているか否かを設定する。
     * @param protect ドキュメントが保護されているか否か
     */
    public void setDocumentProtected(final boolean protect) {
        this.documentProtected = protect;
    }


    /**
     * ドキュメントがパスワード保護されているか否かを返す。
     * @return ドキュメントがパスワード保護されているか否か
     */
    public boolean isProtectedByPassword() {
        return protectedByPassword;
    }


    /**
     * ドキュメントがパスワード保護されているか否かを設定する。
     * @param p ドキュメントがパスワード保護されているか否か
     */
    public void setProtectedByPassword(final boolean p) {
        this.protectedByPassword = p;
    }


    /**
     * 指定したページは有効なものか否か
     * @param pageIndex 判定したいページインデックス
     * @return 指定したページは有効なものか否か
     */
    public boolean isValidPage(final int pageIndex) {
        // Zero-based and exclusive of the count: with 5 pages, 0 to 4 are valid and 5 is not; an
        // empty document has no valid page.
        return (pageIndex >= 0 && pageIndex < getPageCount());
    }


    /**
     * 連番を取得する。
     * @return 連番
     */
    public int getIndex() {
        return index;
    } // getIndex


    /**
     * ファイル名を取得する。
     * @return 作業ファイル名
     */
    public String getFileName() {
        // The fileName field is refreshed from path on every call; for example
        // "/tmp/work/doc1.dat" gives "doc1.dat". path must be non-null.
        File workFile = new File(path);
        fileName = workFile.getName();
        return fileName;
    } // getFileName


    /**
     * 元のファイル名を取得する。
     * @return 元ファイルのファイル名
     */
    public String getOriginalFileName() {
        // originalPath must be non-null; unlike getFileName, the result is not stored in a field.
        File originalFile = new File(originalPath);
        return originalFile.getName();
    }


    /**
     * ファイルパスを取得するメソッド。
     * @return 作業ファイルへのパス
     */
    public String getPath() {
        return path;
    } // getPath


    /**
     * 編集フラグを取得する。
     * @return 編集フラグ
     * @throws JNIException JNIException
     */
    public boolean isModified() throws JNIException {
        return BaseBridge.getInstance().getEditState() != 0;
    } // isModified


    /**
     * 保存が可能か否かを返す。
     * @return 保存が可能な場合true，そうでなければfalse。
     * @throws JNIException 例外
     */
    public boolean isSaveable() throws JNIException {
        return nativeDocument.canToggleAnnotationDisplay();
    } // isSaveable


    /**
     * Drawerで保持している添付ファイル名を設定する。
     * @param attachmentFileName 添付ファイル名
     */
    public void setAttachmentFileName(final String attachmentFileName) {
        this.attachmentFileName = attachmentFileName;
    } // setAttachmentFileName


    /**
     * Drawerで保持している添付ファイル名を取得する。
     * @return 添付ファイル名
     */
    public String getAttachmentFileName() {
        return attachmentFileName;
    } // getAttachmentFileName


    /**
     * 指定したドキュメントとページからページインデックスを取得する。
     * この実装ではpageIndexをそのまま返す。
     * @param docIndex ドキュメント間でのインデックス
     * @param pageIndex ドキュメント内でのインデックス
     * @return 取得したページインデックス
     */
    public int getPageIndex(final int docIndex, final int pageIndex) {
        // docIndex is ignored here, so (3, 7) gives 7.
        return pageIndex;
    }


    /**
     * （抽象メソッド）ドキュメントが持つページ数を返す。
     * @return ドキュメントが持つページ数
     */
    public abstract int getPageCount();


    /**
     * （抽象メソッド）指定したページのページ番号を取得する。
     * @param page ページ
     * @return ページ番号
     * @throws JNIException JNIException
     */
    public abstract int getPageNumber(PageAnnotations page) throws JNIException;


    /**
     * （抽象メソッド）ページラベルを取得する。
     * @param pageIndex ページのインデックス
     * @return ページラベル文字列．
     * @throws JNIException JNIException
     */
    public abstract String getPageLabel(int pageIndex) throws JNIException;


    /**
     * （抽象メソッド）注釈情報を取得する。
     *
     * @return 注釈情報
     * @throws JNIException JNIException
     */
    public abstract List<Annotation> getAnnotations() throws JNIException;


    /**
     * （抽象メソッド）ページインデックスを指定して、ページクラスを取得する。
     * @param pageIndex 取得するページのインデックス
     * @return ページクラス
     * @throws JNIException JNIException
     */
    public abstract PageAnnotations getPage(final int pageIndex) throws JNIException;


    /**
     * （抽象メソッド）ドキュメントのオープン処理。
     * @throws JNIException 例外
     */
    public abstract void open() throws JNIException;


    /**
     * （抽象メソッド）注釈データを取得する。
     * @return 注釈のリスト
     * @throws JNIException 例外
     */
    public abstract List<Annotation> getEditedAnnotations() throws JNIException;

}
