/*
 * Exercises annotation editing end to end: the trial dialog opens edit mode on a working copy, and
 * notes and strokes are drawn through touch events. Leaving, replacing or finishing the document
 * then asks whether to write the copy back into the original. Small private helpers repeat the
 * gestures: tapPage lays out and taps the page, addNote builds a sticky note on that tap, done
 * leaves edit mode, and finishAndSave waits through the save's progress to its outcome. Assertions
 * read the files themselves, through lines starting with "anno " or raw text, alongside the edit
 * manager's status and the dialogs shown.
 */
package jp.co.beltelio.docuworks.android.viewer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewercomponent.R2;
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

/** Annotation editing from the viewer's menu: the trial in front of it, edit mode, and saving. */
@RunWith(RobolectricTestRunner.class)
public class EditingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Two-page document written fresh before each test; most tests edit it and then check whether
     * its bytes changed.
     */
    private File twoPages;

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
        // In every test here, StatFs calls for external storage and the temporary folder return
        // 1000 total, free and available blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        ShadowStatFs.registerStats(folder.getRoot(), 1000, 1000, 1000);
        twoPages = Screens.document(folder.getRoot(), "plan.xdw", "page 21000 29700", "page 21000 29700");
    }

    @After
    public void tearDown() throws Exception {
        Screens.newProcess();
    }

    /** Taps the middle of the page on the edit view. */
    private static void tapPage(DocumentActivity activity) {
        // The page view is looked up on the activity, so callers must be in edit mode before
        // tapping.
        View page = activity.findViewById(R2.Id.dw_editPageView);
        // The first draw lays the page out.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // The tap point is the centre; for example, a 600 by 800 view is tapped at (300, 400).
        float x = page.getWidth() / 2f;
        float y = page.getHeight() / 2f;
        page.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 40 ms after the down, at the same point, so it reads as a tap rather than a
        // drag.
        page.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        // A single tap is known once the double-tap time is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Adds a sticky note with a text in the middle of the page. */
    private static void addNote(DocumentActivity activity, String text) {
        // The sticky-note tool is picked before the tap, so the tap on the page opens the note's
        // text dialog.
        activity.findViewById(R2.Id.dw_anoImgBtn).performClick();
        tapPage(activity);
        AlertDialog dialog = Screens.dialog();
        ((android.widget.EditText) dialog.findViewById(R2.Id.dw_addTextAnnoEditText)).setText(text);
        // Confirming adds the note, and idling lets the posted work finish before the caller
        // checks anything.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    private static void done(DocumentActivity activity) {
        // Tests expect the edit session to stay open after this button, with only the edit view
        // hidden.
        activity.findViewById(R2.Id.dw_toolbarEditDone).performClick();
        Screens.idle();
    }

    private static int notesListed(DocumentActivity activity) {
        activity.findViewById(R2.Id.dw_notesListButton).performClick();
        Screens.idle();
        // The list lives in a popup window, and getLatestPopupWindow returns the newest one, so
        // this must read it straight after the button press; the adapter count is the number of
        // notes.
        ListView notes = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R2.Id.dw_noteview_pop_list);
        return notes.getAdapter().getCount();
    }

    @Test
    public void tryingInTheTrialDialogEntersEditModeOnTheCopy() {
        DocumentActivity activity = Screens.open(twoPages);
        Screens.edit(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R2.Id.dw_parentEditView).getVisibility());
        assertTrue(activity.findViewById(R2.Id.dw_toolbarEditDone).isShown());
        // The copy must exist and be a different file from the original, so edits never touch the
        // original until a save.
        File copy = new File(activity.viewerManager.getEditInfoManager().getCopyFilePath());
        assertTrue(copy.exists());
        assertNotEquals(twoPages.getAbsoluteFile(), copy.getAbsoluteFile());
    }

    @Test
    public void editIsRefusedWhereTheDocumentForbidsAnnotationEditing() throws Exception {
        // The "forbid annotation" line is expected to disable the edit menu item outright, with no
        // dialog shown.
        File locked = Screens.document(folder.getRoot(), "locked.xdw", "forbid annotation", "page 21000 29700");
        DocumentActivity activity = Screens.open(locked);
        assertFalse(Screens.menu(activity).getMenu().findItem(R.id.edit).isEnabled());
    }

    @Test
    public void leavingEditModeShowsTheNewNoteAndKeepsTheSession() {
        DocumentActivity activity = Screens.open(twoPages);
        Screens.edit(activity);
        addNote(activity, "Call Kim");
        done(activity);
        assertFalse(activity.findViewById(R2.Id.dw_parentEditView).isShown());
        assertEquals(1, notesListed(activity));
        // NORMAL means the session and its copy are still held after leaving edit mode.
        assertEquals(EditFileStatus.NORMAL, activity.viewerManager.getEditInfoManager().getEditFileStatus());
    }

    @Test
    public void yesOnANewDocumentSavesTheNotesIntoTheOriginal() throws Exception {
        // A new document arrives while an edited copy exists; the positive button on the prompt
        // must write the notes into the original before the switch.
        Intent first = Screens.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(twoPages)));
        ActivityController<DocumentActivity> viewer = Robolectric.buildActivity(DocumentActivity.class, first).setup();
        Screens.idle();
        Screens.edit(viewer.get());
        addNote(viewer.get(), "Call Kim");
        done(viewer.get());
        File other = Screens.document(folder.getRoot(), "other.xdw", "page 21000 29700");
        viewer.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(other)));
        Screens.idle();
        Screens.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The save and switch finish off the main thread, so the test polls for the new path.
        Screens.await("the other document", () -> other.getPath().equals(viewer.get().getCurrentFilePath()));
        assertEquals(other.getPath(), viewer.get().getCurrentFilePath());
        // The original's raw text must now hold the note, and a fresh activity on it must list one
        // note.
        assertTrue(new String(Files.readAllBytes(twoPages.toPath()), "UTF-8").contains("Call Kim"));
        DocumentActivity reopened = Screens.open(twoPages);
        assertEquals(1, notesListed(reopened));
    }

    @Test
    public void noOnFinishDiscardsTheEditsAndLeavesTheOriginal() throws Exception {
        // Byte snapshot taken before any edit, compared after the edits are discarded.
        byte[] before = Files.readAllBytes(twoPages.toPath());
        DocumentActivity activity = Screens.open(twoPages);
        Screens.edit(activity);
        addNote(activity, "Call Kim");
        done(activity);
        activity.finish();
        // The negative button on the save prompt discards the copy instead of saving it.
        Screens.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The edit manager tells the activity on another thread.
        Screens.await("the edits discarded", () -> activity.isFinishing());
        assertEquals(EditFileStatus.NO_EDITFILE, activity.viewerManager.getEditInfoManager().getEditFileStatus());
        // The original's text must match the snapshot exactly.
        assertEquals(new String(before, "UTF-8"), new String(Files.readAllBytes(twoPages.toPath()), "UTF-8"));
    }

    @Test
    public void shareIsRefusedWhileEditing() {
        DocumentActivity activity = Screens.open(twoPages);
        Screens.edit(activity);
        done(activity);
        Screens.choose(activity, R.id.share);
        // After done the session is still open, so share is refused; null means no activity was
        // started at all.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** Saves on finish, waiting for the save steps that run on their own thread. */
    private static AlertDialog finishAndSave(DocumentActivity activity) {
        // Callers must hold an open edit session, or finish brings up no save prompt to answer.
        activity.finish();
        AlertDialog ask = Screens.dialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The save shows its progress, then what came of it.
        Screens.await("the save's result", () -> Screens.dialog() != ask && !(Screens.dialog() instanceof ProgressDialog)
                && Screens.dialog().isShowing());
        return Screens.dialog();
    }

    private static String read(File file) throws Exception {
        // Read as UTF-8 text so that tests can search it for the note's words.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void aSaveInterruptedMidwayIsResumedAtTheNextStart() throws Exception {
        DocumentActivity activity = Screens.open(twoPages);
        Screens.edit(activity);
        addNote(activity, "Call Kim");
        done(activity);
        // The process stopped after the save's first step was recorded.
        SQLiteDatabase steps = SQLiteDatabase.openDatabase(activity.getDatabasePath("dwsaveinfo.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        steps.execSQL("delete from saveinfo");
        steps.execSQL("insert into saveinfo (savestasus) values (?)", new Object[] { "STEP_0_START" });
        steps.close();
        // After the restart, only opening the document is expected to finish the save and write
        // the note into the original.
        Screens.newProcess();
        Screens.open(twoPages);
        Screens.await("the save resumed", () -> read(twoPages).contains("Call Kim"));
    }

    @Test
    public void aCopyDeletedBehindTheAppIsReportedWhenANewDocumentArrives() throws Exception {
        Intent first = Screens.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(twoPages)));
        ActivityController<DocumentActivity> viewer = Robolectric.buildActivity(DocumentActivity.class, first).setup();
        Screens.idle();
        Screens.edit(viewer.get());
        done(viewer.get());
        // assertTrue also checks that the copy was really deleted.
        assertTrue(new File(viewer.get().viewerManager.getEditInfoManager().getCopyFilePath()).delete());
        File other = Screens.document(folder.getRoot(), "other.xdw", "page 21000 29700");
        viewer.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(other)));
        Screens.idle();
        // Instead of the save prompt, the new document brings MSG_EDIT_COPYFILE_DELETED; after OK
        // the new document must still be shown.
        AlertDialog told = Screens.dialog();
        assertEquals(viewer.get().getString(R.string.MSG_EDIT_COPYFILE_DELETED), Screens.message(told).toString());
        told.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(other.getPath(), viewer.get().getCurrentFilePath());
    }

    @Test
    public void aCopyChangedBehindTheAppIsNotSaved() throws Exception {
        DocumentActivity activity = Screens.open(twoPages);
        Screens.edit(activity);
        addNote(activity, "Call Kim");
        done(activity);
        File copy = new File(activity.viewerManager.getEditInfoManager().getCopyFilePath());
        // Appending a page line changes the copy outside the app.
        Files.write(copy.toPath(), (read(copy) + "page 21000 29700\n").getBytes("UTF-8"));
        AlertDialog told = finishAndSave(activity);
        // The expected message joins three strings in the order 1, 4, 2; parts 4 and 2 get the
        // original's and the copy's paths through MessageFormat.
        assertEquals(activity.getString(R.string.MSG_EDIT_SAVE_SAVEERR_COPYFILECHANGED_1)
                + MessageFormat.format(activity.getString(R.string.MSG_EDIT_SAVE_SAVEERR_COPYFILECHANGED_4), twoPages.getPath())
                + MessageFormat.format(activity.getString(R.string.MSG_EDIT_SAVE_SAVEERR_COPYFILECHANGED_2), copy.getPath()),
                Screens.message(told).toString());
        // A changed copy must leave the original without the note.
        assertFalse(read(twoPages).contains("Call Kim"));
    }

    @Test
    public void anOriginalChangedBehindTheAppIsSavedUnderAnotherName() throws Exception {
        DocumentActivity activity = Screens.open(twoPages);
        Screens.edit(activity);
        addNote(activity, "Call Kim");
        done(activity);
        // Changing the original instead must lead to a save-as dialog whose message holds the
        // original's path.
        Files.write(twoPages.toPath(), (read(twoPages) + "page 21000 29700\n").getBytes("UTF-8"));
        AlertDialog saveAs = finishAndSave(activity);
        assertEquals(String.format(activity.getString(R.string.SAVE_MESSAGE_FOR_FILE_SAVE_ERROR), twoPages.getPath()),
                ((TextView) saveAs.findViewById(R.id.saveFileMsg)).getText().toString());
        ((EditText) saveAs.findViewById(R.id.saveFilePath)).setText(folder.getRoot().getPath());
        ((EditText) saveAs.findViewById(R.id.saveFileName)).setText("plan2");
        saveAs.findViewById(R.id.button_ok).performClick();
        Screens.idle();
        // "plan2" is expected to be saved as plan2.xdw with the note, while the changed original
        // stays without it.
        assertTrue(read(new File(folder.getRoot(), "plan2.xdw")).contains("Call Kim"));
        assertFalse(read(twoPages).contains("Call Kim"));
    }

    /** Types a folder and name in the save dialog, presses OK, and returns the dialog shown next. */
    private static AlertDialog saveAs(AlertDialog dialog, String folder, String name) {
        ((EditText) dialog.findViewById(R.id.saveFilePath)).setText(folder);
        ((EditText) dialog.findViewById(R.id.saveFileName)).setText(name);
        dialog.findViewById(R.id.button_ok).performClick();
        Screens.idle();
        // Returns the dialog current after idling: a retry message when the entry is refused,
        // otherwise whatever the save brings next.
        return Screens.dialog();
    }

    @Test
    public void editingADocumentFromAnotherAppSavesItUnderAChosenNameFirst() throws Exception {
        // othertmp under the app's files directory is the folder that the content URI path names.
        File shared = new File(RuntimeEnvironment.getApplication().getFilesDir(), "othertmp");
        shared.mkdirs();
        Screens.document(shared, "mail.xdw", "page 21000 29700");
        DocumentActivity activity = Screens.open(
                Uri.parse("content://jp.co.beltelio.docuworks.android.viewer.datafiles/othertmp/mail.xdw"));
        Screens.edit(activity);
        // A folder that does not exist is refused with the path error; confirming it brings the
        // save dialog back for another try.
        AlertDialog retry = saveAs(Screens.dialog(), new File(folder.getRoot(), "none").getPath(), "kept");
        assertEquals(activity.getString(R.string.SAVE_FILEPATH_ERROR), Screens.message(retry).toString());
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // The name "con" is refused with the file-name error even though the folder exists.
        retry = saveAs(Screens.dialog(), folder.getRoot().getPath(), "con");
        assertEquals(activity.getString(R.string.SAVE_FILENAME_ERROR), Screens.message(retry).toString());
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        saveAs(Screens.dialog(), folder.getRoot().getPath(), "kept");
        // The saved copy is opened, and editing starts through a timer.
        Screens.await("the edit toolbar", () -> Screens.editing(activity));
        File kept = new File(folder.getRoot(), "kept.xdw");
        assertTrue(kept.exists());
        // The shown document must now be the saved file, not the content URI.
        assertEquals(kept.getPath(), activity.viewerManager.getEditInfoManager().getDisplayPath());
        assertTrue(activity.findViewById(R2.Id.dw_toolbarEditDone).isShown());
    }

    private static View popup(DocumentActivity activity) {
        // Returns the newest popup window's content, so it must be called right after the button
        // that opens the popup.
        return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The annotation records of a file in the stand-in's format. */
    private static List<String> annotations(File file) throws Exception {
        // Keeps only lines starting with "anno ", in file order; page and other lines drop out.
        List<String> annos = new ArrayList<String>();
        for (String line : Files.readAllLines(file.toPath())) {
            if (line.startsWith("anno ")) {
                annos.add(line);
            }
        }
        return annos;
    }

    private static File copy(DocumentActivity activity) {
        // The working copy's path comes from the edit manager, and it is where the session's edits
        // land.
        return new File(activity.viewerManager.getEditInfoManager().getCopyFilePath());
    }

    @Test
    public void freehandStrokeTakesTheWidthAndTransparencyPicked() throws Exception {
        DocumentActivity activity = Screens.open(twoPages);
        Screens.edit(activity);
        activity.findViewById(R2.Id.dw_freehandImgBtn).performClick();
        // Size 9 and transparency are picked from their popups before anything is drawn, so the
        // stroke takes both.
        activity.findViewById(R2.Id.dw_freehandSizeBtnLayout).performClick();
        popup(activity).findViewById(R2.Id.dw_popfreehandsize_9).performClick();
        activity.findViewById(R2.Id.dw_transparentBtn).performClick();
        popup(activity).findViewById(R2.Id.dw_transparent_true).performClick();
        View page = activity.findViewById(R2.Id.dw_editPageView);
        // The first draw lays the page out so that touch coordinates fall on it.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // The stroke goes down at (100, 200), moves four times 40 ms apart through (120, 215),
        // (140, 230), (160, 245) to (180, 260), and lifts there at 200 ms.
        page.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 4; i++) {
            page.onTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE, 100 + 20 * i, 200 + 15 * i, 0));
        }
        page.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 180, 260, 0));
        // Idling for a second lets the stroke be committed to the copy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> annos = annotations(copy(activity));
        assertEquals(1, annos.size());
        // Exactly one record must follow, "marker" with six lowercase hex colour digits, then "/t"
        // and 9 for the transparent and size choices; the record itself is the failure message.
        assertTrue(annos.get(0), annos.get(0).matches("anno marker [0-9a-f]{6}/t 9 .*"));
    }

    @Test
    public void stickyNoteTakesTheFontColourAndSizePicked() throws Exception {
        DocumentActivity activity = Screens.open(twoPages);
        Screens.edit(activity);
        activity.findViewById(R2.Id.dw_anoImgBtn).performClick();
        activity.findViewById(R2.Id.dw_anoFontColorBtnLayout).performClick();
        popup(activity).findViewById(R2.Id.dw_font_red).performClick();
        activity.findViewById(R2.Id.dw_anoSizeBtnLayout).performClick();
        SeekBar size = (SeekBar) popup(activity).findViewById(R2.Id.dw_fontSizeSeekBar_pop);
        // The listener is also called directly with fromUser true, and an ACTION_UP at (1, 1) on
        // the bar ends the drag as a user's release would.
        size.setProgress(12);
        shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, 12, true);
        long t = SystemClock.uptimeMillis();
        size.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        tapPage(activity);
        AlertDialog dialog = Screens.dialog();
        ((EditText) dialog.findViewById(R2.Id.dw_addTextAnnoEditText)).setText("Call Kim");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Masking with 0xffffff drops the alpha byte; for example, 0xff123456 becomes 0x123456,
        // which %06x prints as "123456", the form the record holds.
        int red = activity.getResources().getColor(R2.Color2.dw_red) & 0xffffff;
        List<String> annos = annotations(copy(activity));
        assertEquals(1, annos.size());
        // The note record must end with that colour, "/20" and the note text.
        assertTrue(annos.get(0), annos.get(0).matches(
                "anno note .*/" + String.format("%06x", red) + "/20 Call Kim"));
    }

    @Test
    public void anEntryIsDeletedFromTheRegisteredListAndASelectedNoteAdded() throws Exception {
        // The document carries one note whose text "Hello" later identifies the entry added to the
        // registered list.
        File noted = Screens.document(folder.getRoot(), "noted.xdw", "page 21000 29700",
                "anno note 8000 13600 5000 2500 ffff80 Hello");
        DocumentActivity activity = Screens.open(noted);
        Screens.edit(activity);
        activity.findViewById(R2.Id.dw_loginAnnoImgBtn).performClick();
        // The list is drawn on another thread and shown after a delay.
        Screens.await("the registered list", Duration.ofSeconds(1), () -> popup(activity).findViewById(R2.Id.dw_iv01) != null);
        // Registered annotations are read from LoginAnn/anncase.anc under the files directory, in
        // file order.
        File store = new File(activity.getFilesDir(), "LoginAnn/anncase.anc");
        List<String> registered = annotations(store);
        // A long press on the first entry opens a menu popup; its first child is chosen and the
        // dialog's positive button confirms the deletion.
        popup(activity).findViewById(R2.Id.dw_iv01).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ViewGroup) popup(activity)).getChildAt(0).performClick();
        Screens.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        List<String> left = annotations(store);
        assertEquals(registered.size() - 1, left.size());
        // The list must shrink by one, and the old second entry must now be first, compared by the
        // text after its last space; at least two entries must exist beforehand, or get(1) throws.
        assertTrue(left.get(0), left.get(0).endsWith(registered.get(1).substring(registered.get(1).lastIndexOf(' '))));

        // Back to the page, a tap there, then the register button and a confirm are expected to
        // add the selected note to the store.
        activity.findViewById(R2.Id.dw_loginAnnoBakBtn).performClick();
        tapPage(activity);
        activity.findViewById(R2.Id.dw_anologinAnnoImgBtn).performClick();
        Screens.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        registered = annotations(store);
        assertEquals(left.size() + 1, registered.size());
        // The new entry is appended at the end, index left.size(), and carries the note's text.
        assertTrue(registered.get(left.size()), registered.get(left.size()).endsWith("Hello"));
    }
}
