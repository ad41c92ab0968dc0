package jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.obfuscate;

/**
 * [Google Payment 対応]Base64エンコードです. android.util.Base64 に委譲します.
 */
public class Base64 {

    /**
     * @param source バイト列
     * @return 改行なしのBase64文字列
     */
    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
