/*
 * Drives the purchase flow through the real screens: from the history screen's settings to the
 * market list, a buy that fails while the product is unpaid, and a restore after PurchaseHelper
 * marks it paid. The test then opens a document, where editing must start without any dialog.
 * Screens.newProcess runs before and after each test, and tearDown clears the paid flag, so no
 * purchase state carries into the next test. status rebuilds the first row from the adapter on
 * every call, so it reflects the list's current data rather than an earlier drawn view.
 */
package jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewer.activity.DocumentActivity;
import jp.co.beltelio.docuworks.android.viewer.activity.HistoryRecordActivity;
import jp.co.beltelio.docuworks.android.viewer.activity.Screens;
import jp.co.beltelio.docuworks.android.viewer.activity.SettingsFragment;
import jp.co.beltelio.docuworks.android.viewercomponent.R2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleMarketActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
    }

    @After
    public void tearDown() throws Exception {
        Screens.newProcess();
        PurchaseHelper.setPaid("edit_annotation", false);
    }

    private static String status(GoogleMarketActivity market) {
        ListView list = market.getListView();
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void theEditOptionStaysUnpaidUntilARestoreFindsItBoughtAndThenEditNeedsNoTrial() throws Exception {
        HistoryRecordActivity history = Screens.show(HistoryRecordActivity.class, Screens.launch(new Intent(Intent.ACTION_MAIN)));
        SettingsFragment settings = Screens.settings(history);
        // Clicking the purchaseHistory preference starts the market activity; its intent is taken
        // from the settings activity's shadow and then shown.
        settings.findPreference("purchaseHistory").performClick(settings.getPreferenceScreen());
        Intent purchase = shadowOf(settings.getActivity()).getNextStartedActivity();
        GoogleMarketActivity market = Screens.show(GoogleMarketActivity.class, purchase);
        assertEquals(market.getString(R.string.PURCHASE_STATUS_MSG_NOBUY), status(market));

        ListView list = market.getListView();
        // With the paid flag off, buying ends in the generic error toast and the row still reads
        // as not bought.
        list.getAdapter().getView(0, null, list).findViewById(R.id.buy).performClick();
        assertEquals(market.getString(R.string.PURCHASE_OTHER_ERROR), ShadowToast.getTextOfLatestToast());
        assertEquals(market.getString(R.string.PURCHASE_STATUS_MSG_NOBUY), status(market));

        PurchaseHelper.setPaid("edit_annotation", true);
        // The paid flag is set before the restore menu item runs, so the restore finds the product
        // bought and the row switches to the bought message.
        shadowOf(market).clickMenuItem(R.id.restore);
        assertEquals(market.getString(R.string.RESTORE_COMPLETED_MSG), ShadowToast.getTextOfLatestToast());
        assertEquals(market.getString(R.string.PURCHASE_STATUS_MSG_BUY), status(market));

        // The device has room for the working copy that editing makes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // A one-page stub document written into the temporary folder, with its page size given in
        // the same page line form the other tests use.
        File document = Screens.document(folder.getRoot(), "a.xdw", "page 21000 29700");
        DocumentActivity viewer = Screens.open(document);
        Screens.choose(viewer, R.id.edit);
        // No dialog here means the bought option let editing start without a trial prompt, and the
        // edit view is already showing.
        assertNull(Screens.dialog());
        assertEquals(View.VISIBLE, viewer.findViewById(R2.Id.dw_parentEditView).getVisibility());
    }
}
