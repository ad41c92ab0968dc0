/*
 * Drives the viewer under Robolectric through a container file that each test writes into a
 * temporary folder. The container is opened through the app's launch intent, and its list dialog
 * is then opened; the entries are tapped or long-pressed from there. Tapping an entry queues an
 * activity start, which a test runs as ContDocActivity, unwraps to reach the intent inside, or
 * answers with a save dialog. The field screen is set by list and read by started and by the
 * tests, so list must run first. Screens.newProcess runs both before and after every test.
 */
package jp.co.beltelio.docuworks.android.viewer.contdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Base64;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewer.activity.ContDocActivity;
import jp.co.beltelio.docuworks.android.viewer.activity.DocumentActivity;
import jp.co.beltelio.docuworks.android.viewer.activity.Screens;
import jp.co.beltelio.docuworks.android.viewer.util.ViewerHolder;
import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWViewer;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWViewer.ExpandMode;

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

/** Containers opened from the app's start: their list, the files inside, saving and the container's guards. */
@RunWith(RobolectricTestRunner.class)
public class ContainerTest {

    /**
     * Each test gets a fresh root; the container and any saved files live there and are deleted
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Null until list runs; it then holds the DocumentActivity showing the container.
     */
    private ActivityController<DocumentActivity> screen;

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
    }

    @After
    public void tearDown() throws Exception {
        Screens.newProcess();
    }

    /**
     * Encodes the UTF-8 bytes with the standard padded alphabet, for example "Hi" becomes "SGk=".
     */
    private static String base64(String text) throws Exception {
        return Base64.getEncoder().encodeToString(text.getBytes("UTF-8"));
    }

    /**
     * The embedded document's text; the save test compares the saved file byte for byte with it,
     * so editing it moves that expectation too.
     */
    private static final String LETTER = "DWSTUB 1\npage 21000 29700\npage 21000 29700\n";

    /** A container in the stand-in's format: its lines, then a document, a text file and a container inside. */
    private File container(String... lines) throws Exception {
        // Room for the caller's lines plus three content entries, for example three lines give
        // length 6 with entries at 3, 4 and 5; the tests tap positions 0, 1 and 2 expecting the
        // document, the text file and the nested container in that order.
        String[] all = new String[lines.length + 3];
        System.arraycopy(lines, 0, all, 0, lines.length);
        all[lines.length] = "content letter.xdw " + base64(LETTER);
        all[lines.length + 1] = "content readme.txt " + base64("Read me first.\n");
        all[lines.length + 2] = "content inner.xct " + base64("DWSTUB 1\ntype xct\npage 21000 29700\n");
        // The file is named box.xct, which the first test checks when the container is shown
        // again.
        return Screens.document(folder.getRoot(), "box.xct", all);
    }

    /** Opens the container from the app's start and shows its list. */
    private ListView list(File container) {
        // The VIEW intent for the file goes through Screens.launch, and its result is the intent
        // DocumentActivity is built with.
        Intent next = Screens.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(container)));
        screen = Robolectric.buildActivity(DocumentActivity.class, next).setup();
        Screens.idle();
        DocumentActivity viewer = screen.get();
        // Registers 1000 blocks in total, free and available for the activity's files directory,
        // so StatFs reads on that path are not empty.
        ShadowStatFs.registerStats(viewer.getFilesDir(), 1000, 1000, 1000);
        viewer.findViewById(R2.Id.contDocListButton).performClick();
        // The button tells the activity on another thread.
        Screens.await("the container's list", () -> Screens.dialog() != null);
        // The list lives in the dialog's view tree, not the activity's.
        return (ListView) Screens.dialog().findViewById(R.id.contdoc_listview);
    }

    /**
     * Returns whatever viewer ViewerHolder holds at the time of the call, so after a file inside
     * is opened it returns that file's viewer, not the container's.
     */
    private static DWViewer shown() throws Exception {
        return ViewerHolder.getViewer().getViewer();
    }

    /**
     * Waits until a start is queued, then removes it from the queue, so a second call waits for
     * the next start.
     */
    private Intent started() {
        // The file is extracted on another thread.
        Screens.await("the screen for the file inside", () -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        return shadowOf(screen.get()).getNextStartedActivity();
    }

    @Test
    public void anEmbeddedDocumentHasItsOwnMenuAndFinishingShowsTheContainerAsItWas() throws Exception {
        ListView list = list(container("type xct", "page 21000 29700",
                "anno text 2000 9000 6000 800 ff0000 Approved"));
        DocumentActivity viewer = screen.get();
        // The container's annotation state is set first so that it can be compared after the round
        // trip through the file inside.
        Screens.choose(viewer, R.id.annodisplay);
        DWViewer container = shown();
        assertFalse(container.isAnnotationDisplayed());
        shadowOf(list).performItemClick(0);
        Intent open = started();
        // Stops the container the way the system does when a new screen covers it.
        screen.pause().stop();
        ActivityController<ContDocActivity> inside = Robolectric.buildActivity(ContDocActivity.class, open).setup();
        Screens.idle();
        ContDocActivity document = inside.get();
        // Its own menu acts on the file inside.
        Screens.choose(document, R.id.annodisplay);
        // shown() now yields the viewer of the file inside; the container field still holds the
        // container's viewer.
        assertTrue(shown().isAnnotationDisplayed());
        Screens.choose(document, R.id.doublespread);
        assertEquals(ExpandMode.ExpandWithoutSheet, shown().getExpandMode());
        Screens.choose(document, R.id.thumbnail);
        assertTrue(shown().isThumbnailShowing());
        Screens.choose(document, R.id.oritation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, document.getRequestedOrientation());
        // Back: the system resumes the container before it destroys the screen it leaves.
        inside.pause();
        document.finish();
        // The container is resumed before the inside screen is stopped and destroyed; this mirrors
        // the order of Back described just above.
        screen.restart().start().resume();
        inside.stop().destroy();
        Screens.idle();
        // The container is shown again with its annotations hidden.
        assertEquals("box.xct", new File(viewer.getCurrentFilePath()).getName());
        // Checked on the container's viewer kept from before, so a change made inside must not
        // leak into it.
        assertFalse(container.isAnnotationDisplayed());
    }

    @Test
    public void anotherKindOfFileIsOfferedToTheAppsThatViewIt() throws Exception {
        // A VIEW filter for text/plain with the DEFAULT category, registered on a made-up
        // component, so the package manager knows an app that can view readme.txt.
        IntentFilter text = new IntentFilter(Intent.ACTION_VIEW, "text/plain");
        text.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName reader = new ComponentName("org.example.reader", "org.example.reader.View");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(reader);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(reader, text);
        ListView list = list(container("type xct", "page 21000 29700"));
        // Position 1 is readme.txt, which the viewer cannot show itself.
        shadowOf(list).performItemClick(1);
        // The started intent carries the real VIEW intent in EXTRA_INTENT; its data URI must open
        // through the content resolver and give the file's exact text.
        Intent view = started().getParcelableExtra(Intent.EXTRA_INTENT);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(view.getData())) {
            assertEquals("Read me first.\n", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void anEmbeddedFileIsSavedByLongPressAndANestedContainerByATap() throws Exception {
        ListView list = list(container("type xct", "page 21000 29700"));
        // Stats for the folder root as well, since the saves below write there.
        ShadowStatFs.registerStats(folder.getRoot(), 1000, 1000, 1000);
        // The long-click listener is called directly at position 0, the embedded document, which
        // brings up the save dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        save("kept");
        // The saved name gets the document's .xdw extension added, and the bytes match LETTER.
        assertEquals(LETTER, new String(Files.readAllBytes(new File(folder.getRoot(), "kept.xdw").toPath()), "UTF-8"));
        // A tap on the nested container at position 2 leads to a save dialog too, and the result
        // is stored with .xct.
        shadowOf(list).performItemClick(2);
        save("nested");
        assertTrue(new File(folder.getRoot(), "nested.xct").exists());
    }

    /**
     * Fills in the folder and name in the current dialog, presses OK, waits until Screens.busy is
     * false, then idles so that work posted after the save runs before the caller checks the file.
     */
    private void save(String name) {
        AlertDialog save = Screens.dialog();
        ((EditText) save.findViewById(R.id.saveFilePath)).setText(folder.getRoot().getPath());
        ((EditText) save.findViewById(R.id.saveFileName)).setText(name);
        save.findViewById(R.id.button_ok).performClick();
        Screens.await("the save", () -> !Screens.busy());
        Screens.idle();
    }

    @Test
    public void aContainerWhoseCopyingIsForbiddenRefusesExtraction() throws Exception {
        // The "forbid copy" line marks the container; tapping entry 0 then shows the
        // CONTDOC_COPYOPEN_ERROR dialog rather than extracting.
        ListView list = list(container("type xct", "forbid copy", "page 21000 29700"));
        shadowOf(list).performItemClick(0);
        Screens.idle();
        assertEquals(screen.get().getString(R.string.CONTDOC_COPYOPEN_ERROR), Screens.message(Screens.dialog()));
    }

    @Test
    public void aContainerChangedWhileAFileInsideWasOpenIsClosed() throws Exception {
        // Kept so the test can change the container on disk later.
        File box = container("type xct", "page 21000 29700");
        ListView list = list(box);
        shadowOf(list).performItemClick(0);
        ContDocActivity document = Screens.show(ContDocActivity.class, started());
        // Appends a page line to the container while the file inside is on screen, so the
        // container on disk no longer matches what was opened.
        Files.write(box.toPath(), "page 21000 29700\n".getBytes("UTF-8"), StandardOpenOption.APPEND);
        document.finish();
        // Bringing the container back to the front is what shows the MSG_FILE_HAVE_DELETED dialog;
        // its positive button finishes the activity.
        screen.pause().stop().restart().start().resume();
        Screens.idle();
        AlertDialog gone = Screens.dialog();
        assertEquals(screen.get().getString(R.string.MSG_FILE_HAVE_DELETED), Screens.message(gone));
        gone.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(screen.get().isFinishing());
    }
}
