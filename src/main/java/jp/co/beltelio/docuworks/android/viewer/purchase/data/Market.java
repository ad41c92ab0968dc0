/*
 * Holder that pairs a market type string with its list of Product entries; the list reference is
 * stored and returned as given, not copied.
 */
package jp.co.beltelio.docuworks.android.viewer.purchase.data;

import java.util.List;

public class Market {
	private String mMarketType;

	private List<Product> mProductList;

	public final String getMarketType() {
		return mMarketType;
	}

	public final void setMarketType(String marketType) {
		this.mMarketType = marketType;
	}

	public final List<Product> getProductList() {
		return mProductList;
	}

	public final void setProductList(List<Product> productList) {
		this.mProductList = productList;
	}
}
