/*
 * Mutable bean for one product: id, display name, a list of item strings, a status from
 * PurchaseConstants.Status and a long timestamp. Each accessor is final and only stores or returns
 * its field.
 */
package jp.co.beltelio.docuworks.android.viewer.purchase.data;

import java.util.List;

import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.PurchaseConstants;

public class Product {
	private String mProductId;

	private String mProductName;

	private List<String> mItemList;

	/**
	 * Like every object field here, this is null until its setter is called.
	 */
	private PurchaseConstants.Status mStatus;

	/**
	 * No unit or epoch is fixed by this class; it is stored exactly as given.
	 */
	private long mTimeStamp;

	public final String getProductId() {
		return mProductId;
	}

	public final void setProductId(String productId) {
		this.mProductId = productId;
	}

	public final String getProductName() {
		return mProductName;
	}

	public final void setProductName(String productName) {
		this.mProductName = productName;
	}

	public final List<String> getItemList() {
		return mItemList;
	}

	public final void setItemList(List<String> itemList) {
		this.mItemList = itemList;
	}

	public final PurchaseConstants.Status getStatus() {
		return mStatus;
	}

	public final void setStatus(PurchaseConstants.Status status) {
		this.mStatus = status;
	}

	public final long getTimeStamp() {
		return mTimeStamp;
	}

	public final void setTimeStamp(long timeStamp) {
		this.mTimeStamp = timeStamp;
	}
}
