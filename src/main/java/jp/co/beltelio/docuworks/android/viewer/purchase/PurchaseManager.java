/*
 * Decides from the stored purchase record whether editing is allowed, and wraps a PurchaseHelper
 * for billing calls. isEditAvailable reads the stored SaveInfo from PurchaseDatabaseHelper through
 * MethodReflection. initEditTryTime and expired trials write records by starting DatabaseService
 * with market, product and status extras. setupService must run first: it creates the helper that
 * the query, purchase and result methods forward to, and those methods do nothing while the helper
 * is null. dispose and setMarketVersionDowngrade clear the helper again.
 */
package jp.co.beltelio.docuworks.android.viewer.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import jp.co.beltelio.docuworks.android.viewer.purchase.data.SaveInfo;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.DatabaseService;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.google.PurchaseHelper;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.google.PurchaseListener;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.MethodReflection;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.PurchaseConstants;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.PurchaseDatabaseHelper;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.exception.ProductTimeoutException;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.exception.ProductTryException;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.security.SignatureUtil;

public class PurchaseManager {

	private PurchaseHelper mHelper;

	private Context mContext;

	private MethodReflection methodManger;

	public PurchaseManager(Context context) {
		mContext = context;
	}

	/**
	 * 編集可能かどうかチェック
	 *
	 * return true inappを購入済みの場合 <br>
	 *        false それ以外の場合<br>
	 *
	 * ProductTryExceptionをスロー お試し開始から7日以内の場合
	 * ProductTimeoutExceptionをスロー お試し期間を過ぎた場合
	 *
	 * @param marketType
	 * @param productId
	 * @return
	 * @throws ProductTimeoutException
	 * @throws ProductTryException
	 */
	public boolean isEditAvailable(String marketType ,String productId )
	throws ProductTimeoutException, ProductTryException  {
		boolean result = false;
		PurchaseDatabaseHelper mDatabaseHelper = new PurchaseDatabaseHelper(
				mContext);

		Object[] objects = {marketType ,productId };
		// Calls the helper's queryProductStatus by name with (marketType, productId); the return
		// value is read back as a SaveInfo and may be null.
		methodManger = new MethodReflection("queryProductStatus", mDatabaseHelper, objects);
		methodManger.doMethod();

		SaveInfo saveInfo = (SaveInfo) methodManger.getReturnValue();

		objects = null;
		// The helper is closed before the status is checked, so every later branch works only on
		// the in-memory SaveInfo.
		methodManger = new MethodReflection("close", mDatabaseHelper, objects);
		methodManger.doMethod();

		/*
		 * 記録がない場合は今からお試し中として扱う
		 */
		if (saveInfo == null) {
			// This default is not saved here, so a call with no stored record always ends in
			// ProductTryException with a timestamp of now.
			saveInfo = new SaveInfo();
			saveInfo.setMarketType(marketType);
			saveInfo.setProductId(productId);
			saveInfo.setStatus(PurchaseConstants.Status.Try);
			saveInfo.setTimeStamp(System.currentTimeMillis());
		}
		PurchaseConstants.Status status = saveInfo.getStatus();

		if (status == PurchaseConstants.Status.Paid) {
			result = true;
		} else if (status == PurchaseConstants.Status.Try || status == PurchaseConstants.Status.Paying) {
			long currentTime = System.currentTimeMillis();
			// Compares in whole minutes: the trial holds while record minute <= now <= record
			// minute + 10080 (7 days). E.g. with a record at minute 1000, now at 11080 is still
			// trial and 11081 is timeout; a record minute later than now also falls to timeout.
			if (saveInfo.getTimeStamp() / (60 * 1000) <= currentTime / (60 * 1000) &&
					currentTime / (60 * 1000) <= saveInfo.getTimeStamp() / (60 * 1000)
					+ 60 * 24 * 7) {
				throw new ProductTryException("exception.msg.billing.try");
			} else {
				// Asks DatabaseService to store the Timeout status so later checks reach the
				// Timeout branch directly; startService does not wait, so the exception is thrown
				// at once.
				Intent timeoutIntent = new Intent();
				timeoutIntent.setClass(mContext, DatabaseService.class);
				timeoutIntent.putExtra("market_type", marketType);
				timeoutIntent.putExtra("product_id", productId);
				timeoutIntent.putExtra("product_status",
						PurchaseConstants.Status.Timeout.toString());
				mContext.startService(timeoutIntent);
				throw new ProductTimeoutException("exception.msg.billing.timeout");
			}

		} else if (status == PurchaseConstants.Status.Timeout) {
			throw new ProductTimeoutException("exception.msg.billing.timeout");
		}
		// False is returned only when the status is none of Paid, Try, Paying or Timeout.
		return result;
	}

	/**
	 * 編集リクエストをした場合、その時間を記録
	 *
	 */
	public void initEditTryTime() {

		// Status "init" makes DatabaseService call initEditSaveInfo instead of updateSaveInfo; the
		// write happens in the service, not in this call.
		Intent timeoutIntent = new Intent();
		timeoutIntent.setClass(mContext, DatabaseService.class);
		timeoutIntent
				.putExtra("market_type","google");
		timeoutIntent
				.putExtra("product_id","edit_annotation");
		timeoutIntent.putExtra(
				"product_status",
				"init");
		mContext.startService(timeoutIntent);
	}

	/**
	 * saveInfoテーブルの中のstatusを更新する
	 *
	 * @param statue status
	 */
	public void updateSaveInfo(String statue) {

		PurchaseDatabaseHelper mDatabaseHelper = new PurchaseDatabaseHelper(
				mContext);

		Object[] objects = { "google",
				"edit_annotation", statue };
		// Unlike initEditTryTime, this calls the helper's updateSaveInfo directly and
		// synchronously, always for market "google" and product "edit_annotation".
		methodManger = new MethodReflection("updateSaveInfo", mDatabaseHelper,
				objects);
		methodManger.doMethod();

	}

	public void setupService(final PurchaseListener.OnSetupFinishedListener setupFinishedListener) {

		// Reuses an existing helper, so repeated calls only run setupService on it again.
		if (mHelper == null) {
			mHelper = new PurchaseHelper(mContext, SignatureUtil.getEncodedKey());
		}

		mHelper.setupService(setupFinishedListener);
	}


	public void queryPurchaseInfo(final PurchaseListener.OnQueryFinishedListener onQueryFinishedListener) {

		if (mHelper != null) {
			mHelper.queryPurchaseInfo(onQueryFinishedListener);
		}
	}

	public void queryPurchaseDetails (final PurchaseListener.OnQueryFinishedListener onQueryFinishedListener) {

		if (mHelper != null) {
			mHelper.queryPurchaseDetails(onQueryFinishedListener);
		}
	}

	public void startPurchaseFlow(final PurchaseListener.OnPurchaseFinishedListener onPurchaseFinishedListener, Activity startActivity) {

		if (mHelper != null) {
			// Always requests the product "edit_annotation" with request code 10001.
			mHelper.startPurchaseFlow(startActivity, "edit_annotation", 10001, onPurchaseFinishedListener);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

		// Stays false when no helper has been set up.
		boolean result = false;
		if (mHelper != null) {
			result = mHelper.handleActivityResult(requestCode, resultCode, data);
		}

		return result;
	}

	public void dispose() {
		// Requires setupService to have created the helper; clearing it turns the forwarding
		// methods into no-ops.
		mHelper.dispose();
		mHelper = null;
	}

	public boolean isMarketVersionDowngrade() {

		// Defaults to true with no helper, so callers see the downgraded case until setupService
		// has run.
		boolean result = true;

		if (mHelper != null) {
			result = mHelper.isMarketVersionDowngrade();
		}

		return result;
	}

	public boolean isNotSupportedInappV3() {

		// Defaults to true with no helper, as in isMarketVersionDowngrade.
		boolean result = true;

		if (mHelper != null) {
			result = mHelper.isNotSupportedInappV3();
		}

		return result;
	}

	public void setMarketVersionDowngrade(boolean isMarketVersionDowngrade) {
		// Requires a helper from setupService; after passing the flag it drops the helper, so the
		// forwarding methods do nothing until setupService runs again.
		mHelper.setMarketVersionDowngrade(isMarketVersionDowngrade);
		mHelper = null;
	}
}
