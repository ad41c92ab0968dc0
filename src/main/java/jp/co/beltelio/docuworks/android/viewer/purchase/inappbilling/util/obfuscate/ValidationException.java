package jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.obfuscate;

/**
 * [Google Payment 対応]難読化解除に失敗した場合の例外です.
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;
}
