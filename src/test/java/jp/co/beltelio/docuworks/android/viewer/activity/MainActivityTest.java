/*
 * Starts MainActivity under Robolectric as the launcher or another app would, and checks where it
 * leads: the EULA on a first start, the viewer with the caller's copy prohibition on a later
 * start, and the unlicensed dialog in the business edition. setUp and tearDown call
 * Screens.newProcess, so each test begins with the process-wide holders emptied. The private start
 * helper builds the activity and then runs the main thread's queue before any assertion.
 */
package jp.co.beltelio.docuworks.android.viewer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewer.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
    }

    @After
    public void tearDown() throws Exception {
        Screens.newProcess();
        // The flag is static and outlives a test; resetting it to 0 keeps the business edition
        // that one test sets out of the next test.
        Constants.BIZ_EDITION_FLAG = 0;
    }

    private static MainActivity start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Screens.idle sleeps 30 ms and then runs the main looper, so work the activity posted
        // while starting has happened before the caller asserts.
        Screens.idle();
        return main;
    }

    @Test
    public void firstStartShowsEulaAndAgreeLeadsToHistoryList() {
        MainActivity declined = start(new Intent(Intent.ACTION_MAIN));
        assertTrue(((TextView) declined.findViewById(R.id.eulaMessage)).getText().length() > 0);
        declined.findViewById(R.id.disagreeButton).performClick();
        assertTrue(declined.isFinishing());
        assertNull(shadowOf(declined).getNextStartedActivity());

        // A second start still finds the agree button, so declining did not count as agreeing;
        // agreeing then starts the history list and finishes MainActivity.
        MainActivity main = start(new Intent(Intent.ACTION_MAIN));
        main.findViewById(R.id.agreeButton).performClick();
        assertEquals(HistoryRecordActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterStartsGoStraightToTheDocumentWithTheCallersProhibit() {
        // Screens.launch agrees to the EULA and runs the started services, which makes the start
        // below a later one.
        Screens.launch(new Intent(Intent.ACTION_MAIN));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/a.xdw"));
        // A prohibition of 1 from the caller is expected to show up as the isForbiddenCopy
        // preference set to true.
        view.putExtra("ADDITIONAL_PROHIBIT", 1);
        MainActivity main = start(view);
        assertNull(main.findViewById(R.id.eulaMessage));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(view.getData(), next.getData());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("isForbiddenCopy", false));
    }

    @Test
    public void bizEditionShowsUnlicensedDialogWhenTheLicenceIsRefused() {
        Constants.BIZ_EDITION_FLAG = 1;
        MainActivity main = start(new Intent(Intent.ACTION_MAIN));
        assertNull(main.findViewById(R.id.eulaMessage));
        AlertDialog dialog = Screens.dialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.unlicensed_dialog_body), Screens.message(dialog).toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertTrue(main.isFinishing());
    }
}
