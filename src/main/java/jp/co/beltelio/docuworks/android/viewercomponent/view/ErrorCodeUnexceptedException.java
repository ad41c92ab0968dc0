/*
 * Checked exception whose constructors pass message and cause directly to Exception, so callers
 * must catch or declare it like any other checked type.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * 想定外のエラー時の例外クラスです。
 */
class ErrorCodeUnexceptedException extends Exception {

    /**
     * An explicit ID stops Java serialization from deriving one from the class structure.
     */
    private static final long serialVersionUID = 1L;

    /**
     * エラーコード。
     */
    private int mErrorCode;
    
    /**
     * コンストラクタ.
     */
    public ErrorCodeUnexceptedException() {
        super();
    }
    
    /**
     * コンストラクタ.
     */
    public ErrorCodeUnexceptedException(final String s) {
        super(s);
    }
    
    /**
     * コンストラクタ.
     */
    public ErrorCodeUnexceptedException(final Throwable cause) {
        super(cause);
    }
    
    /**
     * コンストラクタ.
     */
    public ErrorCodeUnexceptedException(final String s, final Throwable cause) {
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
