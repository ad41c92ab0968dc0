/*
 * Tests the edit-trial setup end to end. PurchaseManager.initEditTryTime queues a service intent,
 * and runInit hands that exact intent to a Robolectric-built DatabaseService and runs its create
 * and start steps. record then reads the resulting purchase row back from the database. runInit
 * must follow a call that started a service, because it takes the next started service intent
 * rather than building its own.
 */
package jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import jp.co.beltelio.docuworks.android.viewer.purchase.PurchaseManager;
import jp.co.beltelio.docuworks.android.viewer.purchase.data.SaveInfo;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.PurchaseConstants;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.PurchaseDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class DatabaseServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void runInit() {
        new PurchaseManager(app).initEditTryTime();
        // startCommand(0, 1) passes no flags and start id 1, running onStartCommand at once so the
        // database write is finished before record reads it.
        Robolectric.buildService(DatabaseService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private SaveInfo record() {
        PurchaseDatabaseHelper helper = new PurchaseDatabaseHelper(app);
        // Looks up the row for market "google" and product "edit_annotation". Each read opens a
        // fresh helper and closes it before returning.
        SaveInfo saveInfo = helper.queryProductStatus("google", "edit_annotation");
        helper.close();
        return saveInfo;
    }

    @Test
    public void initStartsTheTrialNowAndNotifiesTheScreens() {
        // The stamp is taken before the init, so the stored timestamp must fall between this value
        // and the time of the assertion.
        long before = System.currentTimeMillis();
        runInit();
        SaveInfo saveInfo = record();
        assertEquals(PurchaseConstants.Status.Try, saveInfo.getStatus());
        assertTrue(saveInfo.getTimeStamp() >= before && saveInfo.getTimeStamp() <= System.currentTimeMillis());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so earlier broadcasts sent during the init do not
        // affect the result.
        assertEquals("jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.NOTIFY_UPDATE_UI",
                broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void initAgainKeepsAnExpiredTrialExpired() {
        runInit();
        long stamp = record().getTimeStamp();
        // Marks the trial expired; the second init must leave both the status and the first
        // timestamp untouched rather than start a new trial.
        new PurchaseManager(app).updateSaveInfo(PurchaseConstants.Status.Timeout.toString());
        runInit();
        assertEquals(PurchaseConstants.Status.Timeout, record().getStatus());
        assertEquals(stamp, record().getTimeStamp());
    }
}
