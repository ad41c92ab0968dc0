/*
 * Checked exception that callers must catch or declare; all four constructors hand their message
 * and cause straight to Exception.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

class ErrorCodeDiskFullException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * エラーコード。
     */
    private int mErrorCode;
    
    /**
     * コンストラクタ.
     */
    public ErrorCodeDiskFullException() {
        super();
    }
    
    /**
     * コンストラクタ.
     */
    public ErrorCodeDiskFullException(final String s) {
        super(s);
    }
    
    /**
     * コンストラクタ.
     */
    public ErrorCodeDiskFullException(final Throwable cause) {
        // With only a cause, the message becomes cause.toString(), or null when the cause is null,
        // as Throwable defines.
        super(cause);
    }
    
    /**
     * コンストラクタ.
     */
    public ErrorCodeDiskFullException(final String s, final Throwable cause) {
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
