/*
 * Under Robolectric, checks two container scenarios. The first opens a container, lists its
 * contents in a dialog and launches the viewer for a document inside. The second taps the list
 * button through real touch events. Each test builds its stub files in a temporary folder with
 * Screens helpers. Screens.newProcess runs before and after every test, so state from one test
 * does not carry into the next.
 */
package jp.co.beltelio.docuworks.android.viewer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Base64;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewercomponent.R2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** A container's contents, listed from the viewer, and a document inside it opened in its own viewer. */
@RunWith(RobolectricTestRunner.class)
public class ContDocActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
    }

    @After
    public void tearDown() throws Exception {
        Screens.newProcess();
    }

    @Test
    public void containerListsItsContentsAndOpensADocumentInside() throws Exception {
        // The inner document is two pages of 21000 by 29700 in the stub text form. It is
        // base64-encoded so that it fits on the container's single content line.
        String inner = Base64.getEncoder().encodeToString(
                "DWSTUB 1\npage 21000 29700\npage 21000 29700\n".getBytes("UTF-8"));
        File container = Screens.document(folder.getRoot(), "box.xct", "type xct", "content inner.xdw " + inner,
                "page 21000 29700");
        DocumentActivity viewer = Screens.open(container);
        viewer.findViewById(R2.Id.contDocListButton).performClick();
        // The dialog appears later than the click, so the test polls for it instead of reading it
        // at once.
        Screens.await("the container's list", () -> Screens.dialog() != null);
        AlertDialog contents = Screens.dialog();
        ListView list = (ListView) contents.findViewById(R.id.contdoc_listview);
        assertEquals("inner.xdw", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.list_filename)).getText().toString());

        // The device has room for the extracted copy.
        ShadowStatFs.registerStats(viewer.getFilesDir(), 1000, 1000, 1000);
        // Tapping row 0 opens inner.xdw, which starts another activity; the next line waits until
        // that start is recorded.
        shadowOf(list).performItemClick(0);
        Screens.await("the screen for the file inside", () -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent inside = shadowOf(viewer).getNextStartedActivity();
        ContDocActivity document = Screens.show(ContDocActivity.class, inside);
        // 1/2 means page 1 of 2, matching the two pages encoded in inner above.
        assertEquals("1/2", Screens.pageLabel(document));
    }

    @Test
    public void aTapOnTheListButtonOfAOnePageContainerOpensTheList() throws Exception {
        DocumentActivity viewer = Screens.open(Screens.document(folder.getRoot(), "one.xct", "type xct",
                "content readme.txt UmVhZCBtZSBmaXJzdC4K", "page 21000 29700"));
        // A finger on the button's centre, through the window: the zoom controls must not lie over it.
        View button = viewer.findViewById(R2.Id.contDocListButton);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // Centre of the button in window coordinates, the coordinates that dispatchTouchEvent on
        // the decor view expects.
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = viewer.getWindow().getDecorView();
        // DOWN and UP go through the decor view, so whichever view lies on top at that point gets
        // the touch. The awaited dialog appears only if the button itself received it.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.await("the container's list", () -> Screens.dialog() != null);
    }
}
