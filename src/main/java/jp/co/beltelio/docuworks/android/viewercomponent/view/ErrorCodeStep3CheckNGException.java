/*
 * Checked exception that only forwards message and cause to Exception, so catch blocks can tell it
 * apart from the other error types by class alone.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * Step3チェックエラー時の例外クラスです。
 */
class ErrorCodeStep3CheckNGException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * エラーコード。
     */
    private int mErrorCode;
    
    /**
     * コンストラクタ.
     */
    public ErrorCodeStep3CheckNGException() {
        super();
    }
    
    /**
     * コンストラクタ.
     */
    public ErrorCodeStep3CheckNGException(final String s) {
        super(s);
    }
    
    /**
     * コンストラクタ.
     */
    public ErrorCodeStep3CheckNGException(final Throwable cause) {
        // With only a cause, getMessage returns cause.toString(), or null if the cause is null.
        super(cause);
    }
    
    /**
     * コンストラクタ.
     */
    public ErrorCodeStep3CheckNGException(final String s, final Throwable cause) {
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
