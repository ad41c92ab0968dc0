/*
 * Checked exception whose four constructors pass their message and cause to Exception without
 * change, so it differs from Exception only by its type and getErrorCode.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * Step1エラー時の例外クラスです。
 */
class ErrorCodeStep1NGException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * エラーコード。
     */
    private int mErrorCode;
    
    /**
     * コンストラクタ.
     */
    public ErrorCodeStep1NGException() {
        super();
    }
    
    /**
     * コンストラクタ.
     */
    public ErrorCodeStep1NGException(final String s) {
        super(s);
    }
    
    /**
     * コンストラクタ.
     */
    public ErrorCodeStep1NGException(final Throwable cause) {
        // A cause alone sets the message to cause.toString(), or to null for a null cause.
        super(cause);
    }
    
    /**
     * コンストラクタ.
     */
    public ErrorCodeStep1NGException(final String s, final Throwable cause) {
        super(s, cause);
    }

    /**
     * エラーコードを取得.
     * 
     * @return mErrorCode エラーコード
     */
    public int getErrorCode() {
        return mErrorCode;
    }
}
