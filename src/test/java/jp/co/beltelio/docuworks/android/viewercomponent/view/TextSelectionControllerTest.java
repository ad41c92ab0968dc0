/*
 * Opens a report in a Robolectric activity, long-presses its title line through the page view,
 * clicks the copy popup that appears, and reads the system clipboard. The same steps on a copy
 * whose file carries a forbid copy record must show a dialog and leave the clipboard empty. The
 * shared selection controller is cleared after each test, together with the open document.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A long press on the page's text selects it; the copy popup copies it unless the document
 * forbids copying.
 */
@RunWith(RobolectricTestRunner.class)
public class TextSelectionControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FragmentActivity activity;
    private ClipboardManager clipboard;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Emptied first so that the refused-copy test can tell that nothing reached the clipboard.
        clipboard.setText("");
    }

    @After
    public void tearDown() {
        // The controller is a single shared instance, so a selection left by one test would still
        // be active in the next.
        TextSelectionController.getInstance().clearSelection();
        DocumentLoader.closeDocument3();
    }

    /** Long-presses the title line of the report's first page and clicks the copy popup. */
    private void selectTitleAndCopy(String path) throws Exception {
        PageView pageView = EditPageViewTest.open(activity, path).getDocumentView().getPageView();
        // Draws the page once into a 320 x 480 bitmap before the document point is mapped to the
        // screen and pressed.
        pageView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888)));
        // The press point is in document units, 1/100 mm as the report file keeps lengths: 26 mm
        // right and 23 mm down, inside the title line.
        android.graphics.Point p = pageView.getPage().docToScreenPoint(new android.graphics.Point(2600, 2300));
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN event at that point is handed straight to onLongPress, so no
        // long-press timeout has to pass.
        pageView.onLongPress(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // The selection must exist before the popup is clicked.
        assertTrue(TextSelectionController.getInstance().isSelecting());
        // The newest popup window is taken to be the copy popup; clicking its content view either
        // copies or is refused.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().performClick();
    }

    @Test
    public void copyPutsSelectedTextOnClipboard() throws Exception {
        selectTitleAndCopy(DocumentLoaderTest.copy(folder, "report.xdw"));
        String copied = clipboard.getText().toString();
        // Any non-empty part of the title passes; the whole line is not required.
        assertTrue(copied.length() > 0 && "Quarterly report".contains(copied));
    }

    @Test
    public void copyIsRefusedWhenTheDocumentForbidsIt() throws Exception {
        File limited = folder.newFile("limited.xdw");
        String report = new String(Files.readAllBytes(new File(DocumentLoaderTest.copy(folder, "report.xdw")).toPath()), "UTF-8");
        // Inserts a forbid copy record right after the type line. If the report lacked the exact
        // text "type xdw" followed by a line break, nothing would change and the copy would go
        // through.
        Files.write(limited.toPath(), report.replace("type xdw\n", "type xdw\nforbid copy\n").getBytes("UTF-8"));
        selectTitleAndCopy(limited.getAbsolutePath());
        // The refusal shows a dialog instead of copying.
        assertNotNull(ShadowAlertDialog.getLatestDialog());
        assertEquals("", clipboard.getText().toString());
    }
}
