/*
 * Checked exception built only from a message; a cause can be attached afterwards through
 * initCause.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * ファイル保存時に発生するエラーをあらわす例外クラス.
 */
class FileSaveException extends Exception {

    private static final long serialVersionUID = 1L;
    
    /**
     * コンストラクタ.
     * @param s エラーメッセージ
     */
    public FileSaveException(final String s) {
        super(s);
    }
}
