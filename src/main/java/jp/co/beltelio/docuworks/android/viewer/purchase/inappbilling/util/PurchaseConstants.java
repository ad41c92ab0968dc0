package jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util;

/**
 * [Google Payment 対応]購入処理の定数です.
 */
public class PurchaseConstants {

    /**
     * 製品の購入状態. DBには名前(name())で保存します.
     */
    public enum Status {
        Try, Paying, Paid, Timeout
    }
}
