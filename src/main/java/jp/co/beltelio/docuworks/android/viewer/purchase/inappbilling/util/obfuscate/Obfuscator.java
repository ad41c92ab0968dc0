package jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.obfuscate;

/**
 * [Google Payment 対応]難読化するためのインターフェースです.
 *
 */
public interface Obfuscator {

    /**
     * 指定された文字列を難読化します.
     *
     * @param original 文字列
     * @return 難読化された文字列
     */
    String obfuscate(String original);

    /**
     * 指定された文字列を難読化解除します.
     *
     * @param obfuscated 難読化文字列
     * @return 難読化解除された文字列
     * @throws ValidationException 入力された値が対象の処理に適していない場合
     */
    String unobfuscate(String obfuscated) throws ValidationException;
}
