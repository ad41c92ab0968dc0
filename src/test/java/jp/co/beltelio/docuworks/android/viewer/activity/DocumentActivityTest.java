/*
 * Drives DocumentActivity under Robolectric through opening a document, the password prompt, the
 * purchase trial in front of editing, the menu toggles, sharing, replacement by a new intent, and
 * the save prompt on leaving after an edit. Each test writes its documents into a temporary folder
 * with Screens.document and opens them through Screens. It then reads the outcome from the
 * dialogs, the page label, the started intents or the edit manager's status. Screens.newProcess
 * runs both before and after every test, and posted work is drained with Screens.idle or
 * Screens.await before anything is asserted.
 */
package jp.co.beltelio.docuworks.android.viewer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.google.GoogleMarketActivity;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.PurchaseDatabaseHelper;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWEditInfoManager.EditFileStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Three-page document built in setUp; opening it is expected to show the label "1/3".
     */
    private File threePages;

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
        // Each string after the file name becomes one line of the document: the three page lines
        // give three pages, and the text line follows the first of them.
        threePages = Screens.document(folder.getRoot(), "three.xdw", "page 21000 29700", "text 2000 3000 400 One",
                "page 21000 29700", "page 21000 29700");
    }

    @After
    public void tearDown() throws Exception {
        Screens.newProcess();
    }

    @Test
    public void viewIntentOpensTheDocumentAndShowsItsPageCount() {
        DocumentActivity activity = Screens.open(threePages);
        // Right after opening, the label is expected to show the first page over the page count.
        assertEquals("1/3", Screens.pageLabel(activity));
    }

    @Test
    public void protectedDocumentAsksForItsPasswordAndRefusesAWrongOne() throws Exception {
        // The password and comment lines protect the document; the comment text must come back in
        // the password dialog, and the two page lines are what the later "1/2" counts.
        File secret = Screens.document(folder.getRoot(), "secret.xdw", "password secret", "comment Ask the office",
                "page 21000 29700", "page 21000 29700");
        DocumentActivity activity = Screens.open(secret);
        AlertDialog asked = Screens.dialog();
        assertEquals("Ask the office",
                ((TextView) asked.findViewById(R.id.input_password_comment_textview)).getText().toString());
        ((EditText) asked.findViewById(R.id.input_password_edittext)).setText("guess");
        asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the wrong password be checked and the refusal dialog appear.
        Screens.idle();
        AlertDialog refused = Screens.dialog();
        assertEquals(activity.getString(R.string.WRONG_PASSWORD_MSG), Screens.message(refused).toString());
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Confirming the refusal is expected to end the activity, not to ask again.
        assertTrue(activity.isFinishing());

        // A second, separate launch with the right password must open the document on its first of
        // two pages.
        activity = Screens.show(DocumentActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(secret)));
        asked = Screens.dialog();
        ((EditText) asked.findViewById(R.id.input_password_edittext)).setText("secret");
        asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("1/2", Screens.pageLabel(activity));
    }

    @Test
    public void editWithoutPurchaseShowsTheTrialDialogAndAfterSevenDaysTheExpiredOne() {
        DocumentActivity activity = Screens.open(threePages);
        Screens.choose(activity, R.id.edit);
        AlertDialog trial = Screens.dialog();
        String text = ((TextView) trial.findViewById(R.id.dialog_try_intime)).getText().toString();
        // Only the end of the text is checked against the in-time message.
        assertTrue(text.endsWith(activity.getString(R.string.PURCHASE_NOTIFY_DIALOG_MSG_INTIME)));
        trial.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // The positive button leads to the purchase screen; getNextStartedActivity takes that
        // intent off the queue.
        assertEquals(GoogleMarketActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        trial.dismiss();

        PurchaseDatabaseHelper purchases = new PurchaseDatabaseHelper(activity);
        // 8 * 24 * 3600 * 1000L is 691,200,000 ms, or eight days, so every row's timestamp lands
        // one day past the seven days the test name gives for the trial.
        purchases.getWritableDatabase().execSQL("update saveInfo set timeStamp = ?",
                new Object[] { System.currentTimeMillis() - 8 * 24 * 3600 * 1000L });
        // The helper is closed before edit is chosen again, so the activity reads the changed
        // timestamp on its own.
        purchases.close();
        Screens.choose(activity, R.id.edit);
        AlertDialog expired = Screens.dialog();
        text = ((TextView) expired.findViewById(R.id.dialog_try_intime)).getText().toString();
        assertTrue(text.endsWith(activity.getString(R.string.PURCHASE_NOTIFY_DIALOG_MSG_OVERTIME)));
    }

    @Test
    public void menuTogglesAnnotationsAndThumbnails() throws Exception {
        DocumentActivity activity = Screens.open(threePages);
        // The starting state is read first, so the test holds whichever way annotations begin; two
        // toggles must bring it back.
        boolean shown = activity.viewer.isAnnotationDisplayed();
        Screens.choose(activity, R.id.annodisplay);
        assertEquals(!shown, activity.viewer.isAnnotationDisplayed());
        Screens.choose(activity, R.id.annodisplay);
        assertEquals(shown, activity.viewer.isAnnotationDisplayed());
        Screens.choose(activity, R.id.thumbnail);
        assertTrue(activity.viewer.isThumbnailShowing());
    }

    @Test
    public void aDocumentFromAnotherAppIsSavedUnderANameBeforeItIsShared() throws Exception {
        // The file goes into the app's own files directory under othertmp, the folder that the
        // content URI below names after its authority.
        File shared = new File(RuntimeEnvironment.getApplication().getFilesDir(), "othertmp");
        shared.mkdirs();
        Screens.document(shared, "mail.xdw", "page 21000 29700");
        DocumentActivity activity = Screens.open(
                Uri.parse("content://jp.co.beltelio.docuworks.android.viewer.datafiles/othertmp/mail.xdw"));
        // Sharing such a document first asks for a folder and a name; the share starts only after
        // OK writes the file.
        Screens.choose(activity, R.id.share);
        AlertDialog save = Screens.dialog();
        ((EditText) save.findViewById(R.id.saveFilePath)).setText(folder.getRoot().getPath());
        ((EditText) save.findViewById(R.id.saveFileName)).setText("kept");
        save.findViewById(R.id.button_ok).performClick();
        Screens.idle();
        // The app is expected to add the .xdw extension to the typed name "kept".
        File kept = new File(folder.getRoot(), "kept.xdw");
        assertTrue(kept.exists());
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does, and its
        // stream must be the saved file, not the content URI.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(kept), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aNewDocumentReplacesTheOpenOne() throws Exception {
        Intent first = Screens.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(threePages)));
        // setup brings the activity to a shown state, and newIntent then hands a second document
        // to that same instance.
        ActivityController<DocumentActivity> viewer = Robolectric.buildActivity(DocumentActivity.class, first).setup();
        File two = Screens.document(folder.getRoot(), "two.xdw", "page 21000 29700", "page 21000 29700");
        viewer.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(two)));
        Screens.idle();
        assertEquals("1/2", Screens.pageLabel(viewer.get()));
        // The current path must switch to the new file along with the page count.
        assertEquals(two.getPath(), viewer.get().getCurrentFilePath());
    }

    @Test
    public void leavingAfterAnEditAsksToSaveAndSavingEndsTheEdit() throws Exception {
        // StatFs queries on external storage and on the temporary folder report 1000 total, free
        // and available blocks during the edit and the save.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        ShadowStatFs.registerStats(folder.getRoot(), 1000, 1000, 1000);
        DocumentActivity activity = Screens.open(threePages);
        Screens.edit(activity);
        // Back leaves the edit page; the working copy keeps what was edited.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.idle();
        // Finishing while the working copy holds edits is expected to bring up a save prompt that
        // names the file.
        activity.finish();
        AlertDialog ask = Screens.dialog();
        assertEquals(String.format(activity.getString(R.string.MSG_EDIT_SAVE_NOTICE), "three.xdw"),
                Screens.message(ask).toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The save runs off the main thread, so the test polls until the activity is finishing.
        Screens.await("the save", () -> activity.isFinishing());
        // After the save, the edit manager should hold no working copy, and the original file must
        // still exist.
        assertEquals(EditFileStatus.NO_EDITFILE, activity.viewerManager.getEditInfoManager().getEditFileStatus());
        assertTrue(threePages.exists());
    }
}
