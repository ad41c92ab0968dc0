/*
 * Controls document handling for an Android viewer. Documents are opened and closed through the
 * BaseBridge singleton using a code page chosen from the device locale. Native JNIException codes
 * are turned into DWException subclasses. The open path and auth data are remembered so that a
 * ViewerFragment or DWSupportFragment attached later reopens the same file in its viewer. Editing
 * can start only when the stored EditInfo has a copy path and a viewer is attached. The viewer,
 * DocumentEditor and the shared DWEditInfoManager singleton are kept in step, and a fragment's
 * destroy callback clears them all.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.Locale;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWAuxiliaryException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWCoreException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWFormatException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWInputException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWLayoutException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWNoEditDocException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWNoFragmentSettedException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWPrintException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWRenderException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWSecurityException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWStorageException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.CheckResultListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.EditListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.ErrorCallbackListener;

/**
 * ビューアーコンポーネントのコントローラーです。
 *
 */
public class ViewerController2
{

    /** Context. */
    private Context context;

    /** データベースマネージャー. */
    private ViewerDatabaseManager displaySettings = null;

    /** 環境設定 */
    private UiSettingsPrefs configSettings = null;

    /** ビューアー. */
    private DWViewer viewer = null;

    /** UI設定. */
    private DWUiSettings uiSettings = null;

    /** ビュー編集マネージャー. */
    private DWEditInfoManager editInfoManager = DWEditInfoManager.getInstance();

    /** コンバーター. */
    private DocumentEditor converter;

    /** 開いている文書のパス */
    private String filePath;

    /** 認証データ */
    private DWAuthData authData;

    /** サイレント */
    private boolean silent = false;

    /**
     * コンストラクタ
     */
    public ViewerController2(Context ctx, boolean silent)
    {
        // The manager is initialised with the context before DocumentEditor is built around it.
        this.context = ctx;
        this.silent = silent;
        this.displaySettings = new ViewerDatabaseManager(context);
        this.configSettings = new UiSettingsPrefs(context);
        this.editInfoManager.initContext(context, this.silent);
        this.converter = new DocumentEditor(editInfoManager);
        // The silent flag is also written to the private "dwUiSetting" preferences. commit()
        // writes synchronously, so the value is stored before the constructor returns.
        SharedPreferences sharedPrefs = ctx.getSharedPreferences("dwUiSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPrefs.edit();
        ed.putBoolean("isSilent", silent);
        ed.commit();

    }

    /**
     * SharedPreferenceを操作します。
     *
     * @param ctx  コンテキスト
     * @param extraAccess 追加のアクセス制限 0：無し 1：ローカル保存禁止＋ページコピー禁止
     */
    public void setForbiddenFlags(Context ctx, int extraAccess)
    {
        // The flags go to the default shared preferences, not to "dwUiSetting".
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ed = sharedPrefs.edit();

        // Only 1 turns on both restrictions; 0 and any other value turn both off.
        if (extraAccess == 1)
        {
            ed.putBoolean("isForbiddenLocalSave", true);
            ed.putBoolean("isForbiddenCopy", true); // ページコピー禁止
        }
        else
        {
            ed.putBoolean("isForbiddenLocalSave", false);
            ed.putBoolean("isForbiddenCopy", false); // ページコピー許可
        }
        ed.commit();
    }

    /**
     * 文書を開く
     *
     * @param fileName 開く文書
     * @param listener 編集リスナー
     * @return 成功／失敗
     * @throws DWException 例外発生
     */
    public boolean openDocument2(String fileName, EditListener listener) throws DWException
    {
        try
        {
            // Any document already open in the bridge is closed before the new one is opened.
            this.closeBridgeDocument();
            BaseBridge.getInstance().openDocument(fileName, getCodePage());
        }
        catch (JNIException exception)
        {
            // throwForError throws for the codes it knows. For any other code it returns normally,
            // and this method then returns false.
            throwForError(exception);
            return false;
        }
        // The manager and controller state are updated only after the bridge open has succeeded,
        // so a failed open leaves them unchanged.
        editInfoManager.finishEditing();
        editInfoManager.setOriginalPath(fileName);
        editInfoManager.setEditListener(listener);
        filePath = fileName;
        // A plain open drops any earlier auth data, so a later attachFragment calls resetFilePath
        // rather than openAuthorizedFile.
        authData = null;
        editInfoManager.setAuthData(authData);
        return true;
    }

    /**
     * 認証データを指定し認証付き文書を開きます。
     *
     * @param fileName
     *            文書ファイル
     * @param authData
     *            認証データ
     * @param listener
     *            編集リスナー
     * @return 成功／失敗
     * @throws DWException
     *             例外発生
     */
    public boolean openDocumentWithAuth(String fileName, DWAuthData authData,
            EditListener listener) throws DWException
    {
        try
        {
            this.closeBridgeDocument();
            // Same flow as openDocument2, but the bridge receives the auth data too.
            BaseBridge.getInstance().openDocumentWithAuthData(fileName, authData, getCodePage());

        }
        catch (JNIException exception)
        {
            throwForError(exception);
            return false;
        }
        editInfoManager.finishEditing();
        editInfoManager.setOriginalPath(fileName);
        editInfoManager.setEditListener(listener);
        filePath = fileName;
        // The auth data is kept so that an attached viewer can reopen the file with it.
        this.authData = authData;
        editInfoManager.setAuthData(authData);
        return true;
    }


    /**
     * 文書の保護状態を取得します。
     *
     * @param filePath
     *            文書ファイル
     * @return 保護状態
     * @throws DWInputException パスが空の場合
     * @throws DWRenderException ファイルが存在しない場合
     */
    public DWDocumentProtectedState getProtectedState(String filePath) throws DWInputException, DWRenderException
    {
        // A null path or a path of only whitespace is rejected before the file system is checked.
        if(null == filePath || filePath.trim().equals(""))
        {
            throw new DWInputException();
        }
        File file = new File(filePath);
        // A missing file throws DWRenderException instead of building a protected state.
        if(!file.exists())
        {
            throw new DWRenderException();
        }
        return new DWDocumentProtectedState(filePath);
    }
    
    /**
     * パスワードのチェック
     * @param fileName
     *           文書ファイル
     * @param password
     *           パスワード
     * @return 成功／失敗
     * @throws DWException 例外発生
     */
    public boolean verifyPassword(String fileName, String password) throws DWException
    {
        // Delegates to the DocumentEditor created in the constructor.
        return converter.confirmPassword(fileName, password);
    }

    /**
     * jpegからxdw文書に変換ます。
     *
     * @param jpegFilePath Jpegファイルへのパス
     * @param xdwFilePath 出力するxdwファイルへのパス
     * @param pageWidth ページ幅
     * @param pageHeight ページ高さ
     * @param imageLeft 画像の左端
     * @param imageTop 画像の上端
     * @param imageRight 画像の右端
     * @param imageBottom 画像の下端
     * @throws DWException 例外発生
     */
    public void convertJpegToXdw(String jpegFilePath, String xdwFilePath, float pageWidth, float pageHeight, float imageLeft, float imageTop, float imageRight, float imageBottom) throws DWException{
        // Passes all arguments unchanged to the DocumentEditor.
        converter.createDocumentFromJpeg(jpegFilePath, xdwFilePath, pageWidth, pageHeight, imageLeft, imageTop, imageRight, imageBottom);
    }
  
    /**
     * SDKのテンポラリディレクトリを設定します。
     *
     * @param tempDir テンポラリディレクトリのパス
     * @return 処理結果
     * @throws DWException SDKからの例外
     */
    public boolean setTempDirectory(String tempDir) throws DWException
    {
        boolean rv = false;

        try
        {
            // Any exception from the bridge, checked or not, is turned into a DWException by
            // toDWException.
            rv = BaseBridge.getInstance().setTempEnv(tempDir);
        }
        catch (Exception exception)
        {
            throw toDWException(exception);
        }

        return rv;
    }

    /**
     * 例外を対応するDWExceptionに変換します。
     */
    private DWException toDWException(Exception exception) {
	// Each known DWException subtype becomes a new instance of the same type with a fixed message.
	// The checks run in order and the first match wins.
	DWException ret;

	if (exception instanceof DWInputException)
	{
	    ret = new DWInputException("引数に誤りがある。");
	}
	else if (exception instanceof DWRenderException)
	{
	    ret = new DWRenderException("指定したファイルが存在しない。");
	}
	else if (exception instanceof DWStorageException)
	{
	    ret = new DWStorageException("ファイルフォーマットの異常。");
	}
	else if (exception instanceof DWSecurityException)
	{
	    ret = new DWSecurityException("非対応の文書バージョン。");
	}
	else if (exception instanceof DWLayoutException)
	{
	    ret = new DWLayoutException("ファイルの書き込みの失敗。");
	}
	else if (exception instanceof DWAuxiliaryException)
	{
	    ret = new DWAuxiliaryException("許可されない操作を行った(署名文書など)。");
	}
	else if (exception instanceof DWCoreException)
	{
	    ret = new DWCoreException("保護文書の認証失敗。");
	}
	else if (exception instanceof DWPrintException)
	{
	    ret = new DWPrintException("メモリ不足による失敗。");
	}
	else
	{
	    // Anything not matched above, including non-DW exceptions, becomes a DWFormatException.
	    ret = new DWFormatException("予測不可のエラー。");
	}

	return ret;
    }


    /**
     * 開いている文書を閉じます。
     */
    public void closeDocument2()
    {
        // Clears the path and auth data along with the bridge document, so a later attachFragment
        // does not reopen anything.
        BaseBridge.getInstance().closeDocument();
        filePath = null;
        authData = null;
        editInfoManager.setAuthData(authData);
    }

    /**
     * ViewerFragmentとの接続。
     *
     * <p>
     * 指定されたViewerFragmentのビューアーを操作対象にします。
     * </p>
     */
    public void attachFragment(ViewerFragment fragment)
    {
        viewer = fragment.getViewer();
        // When the fragment is destroyed, the viewer, uiSettings and the viewer references in the
        // converter and manager are all cleared. After that, getViewer and getUiSettings throw
        // DWNoFragmentSettedException until another fragment is attached.
        fragment.setDestroyFragmentCallbackListener(new SimpleCallback()
        {
            @Override public void onComplete()
            {
                viewer = null;
                uiSettings = null;
                converter.setViewer(null);
                editInfoManager.setViewer(null);
            }
        });

        // A document opened before attaching is shown in the new viewer. Auth data picks
        // openAuthorizedFile instead of resetFilePath.
        if (null != filePath)
        {
            if (null == authData)
            {
                viewer.resetFilePath(filePath);
            }
            else
            {
                viewer.openAuthorizedFile(filePath, authData);
            }
        }

        // DWUiSettings is built from the current viewer each time, and the converter and manager
        // are pointed at that same viewer.
        uiSettings = new DWUiSettings(viewer);
        converter.setViewer(viewer);
        editInfoManager.setViewer(viewer);
    }

    /**
     * DWSupportFragmentとの接続。
     *
     * <p>
     * 指定されたDWSupportFragmentのビューアーを操作対象にします。
     * </p>
     */
    public void attachSupportFragment(DWSupportFragment supportFragment)
    {
        // Same steps as attachFragment, for the support-library fragment.
        viewer = supportFragment.getViewer();
        supportFragment.setDestroyFragmentCallbackListener(new SimpleCallback() {
            
            @Override
            public void onComplete() {
                viewer = null;
                uiSettings = null;
                converter.setViewer(null);
                editInfoManager.setViewer(null);
                
            }
        });
        if (null != filePath)
        {
            if (null == authData)
            {
                viewer.resetFilePath(filePath);
            }
            else
            {
                viewer.openAuthorizedFile(filePath, authData);
            }
        }

        uiSettings = new DWUiSettings(viewer);
        converter.setViewer(viewer);
        editInfoManager.setViewer(viewer);
    }

    /**
     * 編集モードを開始します。
     *
     * @param authData 認証データ
     * @param errorListener エラーリスナー
     * @param editListener 編集リスナー
     * @param page    ページ
     * @throws DWInputException 例外発生
     * @throws DWRenderException 例外発生
     * @throws DWNoEditDocException 例外発生
     */
    public boolean startEditingWithAuthAtPage(DWAuthData authData,
            ErrorCallbackListener errorListener, EditListener editListener, int page) throws DWInputException,
            DWRenderException, DWNoFragmentSettedException
    {
        // Editing needs an attached viewer, checked before anything is loaded or closed.
        if (viewer == null)
        {
            throw new DWNoFragmentSettedException();
        }

        // Editing is allowed only when the saved EditInfo has a copy file path; otherwise
        // DWNoEditDocException is thrown.
        EditInfo editInfo = EditInfoStore.getInstance(context).load();
        boolean isEditMode = AbstractEditChecker.hasCopyFilePath(editInfo);
        if (!isEditMode)
        {
            throw new DWNoEditDocException();
        }
        // The bridge document is closed before the manager is updated, so the viewer can open the
        // file for editing.
        closeBridgeDocument();

        editInfoManager.setEditListener(editListener);
        editInfoManager.setOriginalPath(editInfo.getFilepath());
        // The path shown to the viewer is the one the manager derives after the original path is
        // set from EditInfo, so these two lines must stay in this order.
        filePath = editInfoManager.getDisplayPath();
        this.authData = authData;

        if (null != viewer)
        {
            viewer.openAuthorizedFile(filePath, this.authData);
        }
        editInfoManager.setAuthData(this.authData);
        // The result is whatever the viewer reports when it opens the document for editing at the
        // given page.
        return viewer.openDocumentForEditAtPage(errorListener, page);
    }


    /**
     * 編集モードを開始します。
     *
     * @param errorListener エラーリスナー
     * @param editListener 編集リスナー
     * @param page    ページ
     * @throws DWInputException 例外発生
     * @throws DWRenderException 例外発生
     * @throws DWNoEditDocException 例外発生
     */
    public boolean startEditingAtPage(ErrorCallbackListener errorListener, EditListener editListener, int page) throws DWInputException,
    DWRenderException, DWNoFragmentSettedException
    {
        if (viewer == null)
        {
            throw new DWNoFragmentSettedException();
        }

        EditInfo editInfo = EditInfoStore.getInstance(context).load();
        boolean isEditMode = AbstractEditChecker.hasCopyFilePath(editInfo);
        if (!isEditMode)
        {
            throw new DWNoEditDocException();
        }

        closeBridgeDocument();
        editInfoManager.setEditListener(editListener);
        editInfoManager.setOriginalPath(editInfo.getFilepath());
        filePath = editInfoManager.getDisplayPath();
        // The variants without auth clear the auth data and open the file with resetFilePath.
        authData = null;

        if (null != viewer)
        {
            viewer.resetFilePath(filePath);
        }
        editInfoManager.setAuthData(authData);
        return viewer.openDocumentForEditAtPage(errorListener, page);
    }


    /**
     * 編集モードを開始します。
     *
     * @param authData 認証データ
     * @param errorListener エラーリスナー
     * @param editListener 編集リスナー
     * @throws DWInputException 例外発生
     * @throws DWRenderException 例外発生
     * @throws DWNoEditDocException 例外発生
     */
    public boolean startEditingWithAuth(DWAuthData authData,
            ErrorCallbackListener errorListener, EditListener editListener) throws DWInputException,
            DWRenderException, DWNoFragmentSettedException
    {
        if (viewer == null)
        {
            throw new DWNoFragmentSettedException();
        }

        EditInfo editInfo = EditInfoStore.getInstance(context).load();
        boolean isEditMode = AbstractEditChecker.hasCopyFilePath(editInfo);
        if (!isEditMode)
        {
            throw new DWNoEditDocException();
        }
        closeBridgeDocument();

        editInfoManager.setEditListener(editListener);
        editInfoManager.setOriginalPath(editInfo.getFilepath());
        filePath = editInfoManager.getDisplayPath();
        this.authData = authData;

        if (null != viewer)
        {
            viewer.openAuthorizedFile(filePath, this.authData);
        }
        editInfoManager.setAuthData(this.authData);
        // Same flow as startEditingWithAuthAtPage, but the viewer does not jump to a page.
        return viewer.openDocumentForEdit(errorListener);
    }

    /**
     * 編集モードを開始します。
     *
     * @param errorListener エラーリスナー
     * @param editListener 編集リスナー
     * @throws DWInputException 例外発生
     * @throws DWRenderException 例外発生
     * @throws DWNoEditDocException 例外発生
     */
    public boolean startEditing(ErrorCallbackListener errorListener, EditListener editListener) throws DWInputException,
    DWRenderException, DWNoFragmentSettedException
    {
        if (viewer == null)
        {
            throw new DWNoFragmentSettedException();
        }

        EditInfo editInfo = EditInfoStore.getInstance(context).load();
        boolean isEditMode = AbstractEditChecker.hasCopyFilePath(editInfo);
        if (!isEditMode)
        {
            throw new DWNoEditDocException();
        }

        closeBridgeDocument();
        editInfoManager.setEditListener(editListener);
        editInfoManager.setOriginalPath(editInfo.getFilepath());
        filePath = editInfoManager.getDisplayPath();
        authData = null;

        if (null != viewer)
        {
            viewer.resetFilePath(filePath);
        }
        editInfoManager.setAuthData(authData);
        // Opens for editing without auth data and without a page.
        return viewer.openDocumentForEdit(errorListener);
    }


    /**
     * ユーザーデータベースアクセス用クラスを取得します。
     *
     * <p>
     * 取得されるクラスは、<tt>null</tt> にならないことが保証されています。
     * </p>
     *
     * @return 表示設定データベースクラス
     */
    public ViewerDatabaseManager getDisplaySettings()
    {
        return displaySettings;
    }

    /**
     * UiSettings格納用領域を取得します。
     */
    public UiSettingsPrefs getConfigSettings()
    {
        return configSettings;
    }

    /**
     * ビューの編集マネージャーを取得します。
     *
     * <p>
     * 取得されるクラスは、<tt>null</tt> にならないことが保証されています。
     * </p>
     *
     * @return ビューのマネージャークラス
     */
    public DWEditInfoManager getEditInfoManager()
    {
        return editInfoManager;
    }

    /**
     * コンバーターを取得します。
     *
     * <p>
     * 取得されるクラスは、<tt>null</tt> にならないことが保証されています。
     * </p>
     *
     * @return コンバータークラス
     */
    public DocumentEditor getConverter()
    {
        return converter;
    }

    /**
     * UI設定クラスを取得します。
     *
     * <p>
     * このクラスは、Fragmentを取得した時点で使用可能となります。
     * </p>
     *
     * @return UI設定クラス
     * @throws DWNoFragmentSettedException Fragmentが設定されていない例外
     */
    public DWUiSettings getUiSettings() throws DWNoFragmentSettedException
    {
        // uiSettings exists only between attachFragment or attachSupportFragment and the
        // fragment's destroy callback.
        if (uiSettings == null)
        {
            throw new DWNoFragmentSettedException();
        }

        return uiSettings;
    }
    
    /**
     * 内部Viewerを取得します。<br/>
     * このクラスは、Fragmentを取得した時点で使用可能となります。<br/>
     * 
     * @return 文書ビュー
     * @throws DWNoFragmentSettedException
     *             　FragmentにViewがセットされていない場合
     */
    public DWViewer getViewer() throws DWNoFragmentSettedException {
        if (viewer == null) {
            throw new DWNoFragmentSettedException();
        }

        return viewer;
    }
    
    /**
     * Closes only the bridge document and keeps filePath and authData, unlike closeDocument2.
     */
    private void closeBridgeDocument() {
        BaseBridge.getInstance().closeDocument();
    }
    
    /**
     * 端末のロケールに対応するコードページの値を返します。<br/>
     * <br/>
     * 0    ＵＳアスキー <br/>
     * 932  日本語 (シフトＪＩＳ) <br/>
     * 936  中国語簡体字 (ＧＢ２３１２) <br/>
     * 949  朝鮮語 <br/>
     * 950  中国語繁体字 (ＢＩＧ５) <br/>
     * 874  タイ語 <br/>
     * 1258 ベトナム語<br/>
     * 1252 ヨーロッパ言語 <br/>
     * 
     * @return コードページ<br/>
     */
    static int getCodePage() {
       
       // Only the language code is checked, except for Chinese, where the country decides. For
       // example, zh_CN gives 936 and zh_TW gives 950.
       String localCode = Locale.getDefault().getLanguage();
       int ret = 0;
       if (localCode.equals(Locale.JAPAN.getLanguage())) {
           ret = 932;
       }else if (localCode.equals(Locale.CHINA.getLanguage())) {
           String local = Locale.getDefault().getCountry();
           if (local.equals(Locale.CHINA.getCountry())) {
               ret = 936;
           } else {
               ret = 950;
           }
       } else if (localCode.equals(Locale.KOREA.getLanguage())) {
           ret = 949;
       } else if (localCode.equals("th")) {
           ret = 874;
       } else if (localCode.equals("vi")) {
           ret = 1258;
           
       } else if (localCode.equals(Locale.ENGLISH.getLanguage())) {
           // English maps to 1252. Any language not listed, such as fr, keeps the default 0.
           ret = 1252;
           
       }
       return ret;    
    }
    
    private void throwForError(JNIException exception) throws DWException {
        // The exception message must be a decimal integer; any other text makes parseInt throw
        // NumberFormatException.
        switch (Integer.parseInt(exception.getMessage())) {
        case 6:
            throw new DWAuxiliaryException();

        case 3:
            throw new DWPrintException();

        // Codes 7 and 10000 both map to DWFormatException.
        case 7:
            throw new DWFormatException();
            
        case 10000:
            throw new DWFormatException();
            
        case 19:
            throw new DWSecurityException();
            
        case 27:
            throw new DWCoreException();
            
        case 29:
            throw new DWStorageException();
        }
    }
    
    /**
     * データディレクトリをチェックします。
     *
     * @param listener 結果受取
     *
     * @return 成功／失敗 リスナーを渡す為 OK/NG の2戻り値とする
     */
    public boolean checkData(CheckResultListener listener) {
    	// The listener is called only on failure; on success it is not called.
    	CheckDataResult rv = FileUtils.checkData2(context);
    	if(rv.getErrorCode() == FileUtils.NO_ERROR_CODE) {
    		return true;
    	} else {
    		listener.onCheckResult(rv);
    		return false;
    	}
    }
}
