package jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.obfuscate;

/**
 * [Google Payment 対応]AES 難読化により AESObfuscator のエラーを処理します.
 *
 */
public class AESObfuscatorException extends Exception {

    /**
     * {@link #AESObfuscatorException(String, Throwable)} のシリアル.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 指定された原因で {@link AESObfuscatorException} を構築します.
     *
     * @param t 原因
     */
    public AESObfuscatorException(Throwable t) {
        // With only a cause, Throwable makes the message the cause's toString(), or null when the
        // cause is null.
        super(t);
    }

    /**
     * 指定されたメッセージと原因で {@link AESObfuscatorException} を構築します.
     *
     * @param detailMessage メッセージ
     * @param throwable 原因
     */
    public AESObfuscatorException(String detailMessage, Throwable throwable) {
        // The message and the cause are kept separately here, so the message does not repeat the
        // cause's text.
        super(detailMessage, throwable);
    }

}
