package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * パスワード認証ダイアログ表示情報取得・返却.
 *
 */
public class DWPasswordAuthData extends DWAuthData {
    /**
     * Default Serialize Id.
     */
    private static final long serialVersionUID = 1L;

    /** 文書のパスワード. */
    private String mPassword;

    /**
     * <p>文書のパスワード初期値を設定します。<br>
     * 初期値をnullにします.</p>
     */
    public DWPasswordAuthData() {
        // Null means that no password has been set yet. getPassword returns null until setPassword
        // is called.
        mPassword = null;
    }

    /**
     * パスワードを取得します。.
     * @return パスワード
     */
    public String getPassword() {
        return this.mPassword;
    }

    /**
     * パスワードを設定します。.
     * @param password パスワード
     */
    public void setPassword(final String password) {
        this.mPassword = password;
    }
}
