/*
 * Checks the trial rules of the edit option on the record kept by PurchaseDatabaseHelper.
 * startTrial begins a trial and runs the DatabaseService that the intent names. It then moves the
 * stored timeStamp back by a given number of days. isEditAvailable then allows editing, throws
 * ProductTryException or ProductTimeoutException, or returns false. Any write it asks for shows up
 * as a started service, which the tests inspect and may run.
 */
package jp.co.beltelio.docuworks.android.viewer.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.DatabaseService;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.PurchaseConstants;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.PurchaseDatabaseHelper;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.exception.ProductTimeoutException;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.exception.ProductTryException;

/** The trial rules of the edit option, on the record PurchaseDatabaseHelper keeps. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test has its own manager.
     */
    private final PurchaseManager manager = new PurchaseManager(app);

    /** Starts the trial as MainActivity does and runs the service the intent names. */
    private void startTrial(long daysAgo) {
        // The service is started by intent but not run by Robolectric, so the test builds and runs
        // it itself to get the record written.
        manager.initEditTryTime();
        Robolectric.buildService(DatabaseService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        PurchaseDatabaseHelper helper = new PurchaseDatabaseHelper(app);
        // Moves the trial start back by whole days; daysAgo is a long, so for example 8 days is
        // 691,200,000 ms with no int overflow.
        helper.getWritableDatabase().execSQL("update saveInfo set timeStamp = ?",
                new Object[] { System.currentTimeMillis() - daysAgo * 24 * 60 * 60 * 1000 });
        helper.close();
    }

    /**
     * Returns null when the call returns normally and the exception when it throws one of the two
     * trial exceptions.
     */
    private Throwable check() {
        try {
            manager.isEditAvailable("google", "edit_annotation");
            return null;
        } catch (ProductTryException | ProductTimeoutException e) {
            return e;
        }
    }

    @Test
    public void paidRecordAllowsEditing() throws Exception {
        startTrial(30);
        // A Paid status allows editing even 30 days after the trial started.
        manager.updateSaveInfo("Paid");
        assertTrue(manager.isEditAvailable("google", "edit_annotation"));
    }

    @Test
    public void trialWithinSevenDaysAsksFirst() {
        // Six days in, the trial still asks first, and no service is started, so nothing is
        // written.
        startTrial(6);
        assertTrue(check() instanceof ProductTryException);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void expiredTrialIsStoredAsTimeoutAndRefused() {
        // Eight days in, the trial has run out; the check queues a service intent with
        // product_status Timeout, and the test runs that intent to store it.
        startTrial(8);
        assertTrue(check() instanceof ProductTimeoutException);
        Intent timeout = shadowOf(app).getNextStartedService();
        assertEquals("Timeout", timeout.getStringExtra("product_status"));
        Robolectric.buildService(DatabaseService.class, timeout).create().startCommand(0, 1);

        PurchaseDatabaseHelper helper = new PurchaseDatabaseHelper(app);
        assertEquals(PurchaseConstants.Status.Timeout, helper.queryProductStatus("google", "edit_annotation").getStatus());
        helper.close();
        // Timeout is refused at once, with no further write.
        assertTrue(check() instanceof ProductTimeoutException);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void noRecordCountsAsTrialButWritesNothing() {
        // With no record at all, the check still asks as for a trial, yet no row is created.
        assertTrue(check() instanceof ProductTryException);
        PurchaseDatabaseHelper helper = new PurchaseDatabaseHelper(app);
        assertNull(helper.queryProductStatus("google", "edit_annotation"));
        helper.close();
    }

    @Test
    public void unknownStatusNeitherAllowsNorAsks() throws Exception {
        // A status other than the ones handled above returns false without throwing either
        // exception.
        startTrial(0);
        manager.updateSaveInfo("Refunded");
        try {
            assertTrue(!manager.isEditAvailable("google", "edit_annotation"));
        } catch (ProductTryException | ProductTimeoutException e) {
            fail(e.toString());
        }
    }
}
