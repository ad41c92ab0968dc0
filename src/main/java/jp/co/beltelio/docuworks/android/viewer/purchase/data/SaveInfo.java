/*
 * Mutable record of one stored product state, keyed by market type and product id, that
 * PurchaseManager reads to choose between paid, trial and timeout.
 */
package jp.co.beltelio.docuworks.android.viewer.purchase.data;

import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.PurchaseConstants;

public class SaveInfo {

	private String mProductId;

	/**
	 * Set from System.currentTimeMillis by PurchaseManager, which compares it in whole minutes
	 * against a 7-day trial window.
	 */
	private long mTimeStamp;

	private String mMarketType;

	private PurchaseConstants.Status mStatus;

	public final void setProductId(String productid) {
		mProductId = productid;
	}

	public final String getProductId() {
		return mProductId;
	}

	public final long getTimeStamp() {
		return mTimeStamp;
	}

	public final void setTimeStamp(long timestamp) {
		mTimeStamp = timestamp;
	}

	public final void setMarketType(String marketype) {
		mMarketType = marketype;
	}

	public final String getMarketType() {
		return mMarketType;
	}

	public final void setStatus(PurchaseConstants.Status status) {
		mStatus = status;
	}

	public final PurchaseConstants.Status getStatus() {
		return mStatus;
	}
}
