package jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.exception;

/**
 * [Google Payment 対応]製品呼び出しリトライ例外を処理するクラスです.
 *
 */
public class ProductTryException extends Exception {

    /**
     * {@link #ProductTryException()} のシリアル.
     */
    private static final long serialVersionUID = 1L;

    /**
     * {@link ProductTryException} を構築します.
     */
    public ProductTryException() {
    }

    /**
     * 指定されたメッセージで {@link ProductTryException} を構築します.
     *
     * @param msg メッセージ
     */
    public ProductTryException(String msg) {
        // Only a message is stored; no cause is attached, so getCause() returns null.
        super(msg);
    }
}
