package jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.exception;

/**
 * [Google Payment 対応]製品呼び出しのタイムアウト例外を処理するクラスです.
 *
 */
public class ProductTimeoutException extends Exception {

    /**
     * {@link #ProductTimeoutException()} のシリアル.
     */
    private static final long serialVersionUID = 1L;

    /**
     * {@link ProductTimeoutException} を構築します.
     */
    public ProductTimeoutException() {
    }

    /**
     * 指定されたメッセージで {@link ProductTimeoutException} を構築します.
     *
     * @param msg メッセージ
     */
    public ProductTimeoutException(String msg) {
        // Only a message is stored; no cause is attached, so getCause() returns null.
        super(msg);
    }
}
