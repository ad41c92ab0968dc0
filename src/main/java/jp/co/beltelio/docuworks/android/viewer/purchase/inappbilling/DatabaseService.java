/*
 * Started service that applies one purchase-record write per start request to
 * PurchaseDatabaseHelper, then closes the helper and broadcasts NOTIFY_UPDATE_UI so listeners can
 * refresh. Each Intent carries market_type, product_id and product_status extras. Status "init"
 * selects initEditSaveInfo and any other status selects updateSaveInfo; both are called by name
 * through MethodReflection with the same three arguments.
 */
package jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.MethodReflection;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.PurchaseDatabaseHelper;

public class DatabaseService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		handleIntent(intent);

		// With START_STICKY the system may restart the service with a null Intent, which
		// handleIntent skips.
		return START_STICKY;
	};

	private void handleIntent(Intent intent) {

		if(intent != null)
		{
			String productId = intent.getStringExtra("product_id");
			String marketType = intent.getStringExtra("market_type");
			String status = intent.getStringExtra("product_status");

			PurchaseDatabaseHelper mDatabaseHelper = new PurchaseDatabaseHelper(this);
			Object[] objects = new Object[]{ marketType, productId, status };

			if (status.equals("init")) {
				MethodReflection methodManger = new MethodReflection("initEditSaveInfo", mDatabaseHelper, objects);
				methodManger.doMethod();
			} else {
				MethodReflection methodManger = new MethodReflection("updateSaveInfo", mDatabaseHelper, objects);
				methodManger.doMethod();
			}

			objects = null;
			MethodReflection methodManger = new MethodReflection("close", mDatabaseHelper, objects);
			methodManger.doMethod();

			// Sent after the helper is closed, so receivers see the record only once it has been
			// written.
			Intent notifyIntent = new Intent();
			notifyIntent.setAction("jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.NOTIFY_UPDATE_UI");
			sendBroadcast(notifyIntent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and is used only through startService.
		return null;
	}
}
