package jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.google;

import jp.co.beltelio.docuworks.android.viewer.purchase.data.Market;

/**
 * [Google Payment 対応]課金サービスの処理結果を受け取るリスナーです.
 */
public interface PurchaseListener {

    /** 課金サービスの準備完了. */
    interface OnSetupFinishedListener {
        void onSetupFinished(boolean isSuccess);
    }

    /** 購入情報・製品情報の問い合わせ完了. market の製品一覧に各製品の状態が入ります. */
    interface OnQueryFinishedListener {
        void onQueryFinished(boolean isSuccess, Market market);
    }

    /** 購入処理の完了. */
    interface OnPurchaseFinishedListener {
        void onPurchaseFinished(boolean isSuccess, String productId);
    }
}
