package jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.beltelio.docuworks.android.viewer.purchase.data.Market;
import jp.co.beltelio.docuworks.android.viewer.purchase.data.Product;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.PurchaseConstants;

/**
 * Stand-in for Google Play in-app billing (the helper PurchaseManager drives). It answers unpaid:
 * setup succeeds, nothing is owned and a purchase never completes. Only a test's own call to
 * {@link #setPaid(String, boolean)} marks a product as owned. The key is not used.
 */
public class PurchaseHelper {

    private static final Set<String> paidProducts = new HashSet<String>();

    private boolean marketVersionDowngrade;

    public PurchaseHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: marks a product as owned (or not) in the store. */
    public static void setPaid(String productId, boolean paid) {
        if (paid) {
            paidProducts.add(productId);
        } else {
            paidProducts.remove(productId);
        }
    }

    public void setupService(PurchaseListener.OnSetupFinishedListener listener) {
        listener.onSetupFinished(true);
    }

    public void queryPurchaseInfo(PurchaseListener.OnQueryFinishedListener listener) {
        queryPurchaseDetails(listener);
    }

    public void queryPurchaseDetails(PurchaseListener.OnQueryFinishedListener listener) {
        Product product = new Product();
        product.setProductId("edit_annotation");
        product.setProductName("edit_annotation");
        if (paidProducts.contains("edit_annotation")) {
            product.setStatus(PurchaseConstants.Status.Paid);
        }
        List<Product> products = new ArrayList<Product>();
        products.add(product);
        Market market = new Market();
        market.setMarketType("google");
        market.setProductList(products);
        listener.onQueryFinished(true, market);
    }

    public void startPurchaseFlow(Activity activity, String productId, int requestCode,
            PurchaseListener.OnPurchaseFinishedListener listener) {
        listener.onPurchaseFinished(false, productId);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }

    public boolean isMarketVersionDowngrade() {
        return marketVersionDowngrade;
    }

    public boolean isNotSupportedInappV3() {
        return false;
    }

    public void setMarketVersionDowngrade(boolean isMarketVersionDowngrade) {
        marketVersionDowngrade = isMarketVersionDowngrade;
    }
}
