package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * 文書サマリ情報を表します。.
 *
 */
public class DWDocSummaryInfo {

    /** 文書サマリのタイトル. */
    private String mTitle;

    /** 文書サマリのサブタイトル. */
    private String mSubTitle;

    /** 文書サマリの作成者. */
    private String mAuthor;

    /** 文書サマリの文書キーワード. */
    private String mKeyword;

    /** 文書サマリのコメント. */
    private String mComment;

    /**
     * タイトルを取得します。.
     *
     * @return タイトル
     */
    public String getTitle() {
        // Every field starts as null and stays null until its setter is called, so each getter
        // here may return null.
        return mTitle;
    }

    /**
     * タイトルを設定します。.
     *
     * @param title
     *            タイトル
     */
    public void setTitle(final String title) {
        // Setters store the value as given, with no null check, trimming or length limit. This
        // holds for every setter in this class.
        this.mTitle = title;
    }

    /**
     * サブタイトルを取得します。.
     *
     * @return サブタイトル
     */
    public String getSubTitle() {
        return mSubTitle;
    }

    /**
     * サブタイトルを設定します。.
     *
     * @param subTitle
     *            サブタイトル
     */
    public void setSubTitle(final String subTitle) {
        this.mSubTitle = subTitle;
    }

    /**
     * 作成者を取得します。.
     *
     * @return 作成者
     */
    public String getAuthor() {
        return mAuthor;
    }

    /**
     * 作成者を設定します。.
     *
     * @param author
     *            作成者
     */
    public void setAuthor(final String author) {
        this.mAuthor = author;
    }

    /**
     *
     *文書キーワードを取得します。.
     *
     * @return 文書キーワード
     */
    public String getKeyword() {
        return this.mKeyword;
    }

    /**
     * 文書キーワードを設定します。.
     *
     * @param keyword
     *            文書キーワード
     */
    public void setKeyword(final String keyword) {
        this.mKeyword = keyword;
    }

    /**
     * コメントを取得します。.
     *
     * @return コメント
     */
    public String getComment() {
        return this.mComment;
    }

    /**
     * コメントを設定します。.
     *
     * @param comment
     *            コメント
     */
    public void setComment(final String comment) {
        this.mComment = comment;
    }

}
