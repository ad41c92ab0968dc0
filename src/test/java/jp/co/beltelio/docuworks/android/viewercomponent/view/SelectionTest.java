/*
 * Tests text selection in the app's DocumentActivity, started through the Screens helpers, with
 * Screens.newProcess called before and after each test. longPressTitle draws the DocumentView,
 * holds a touch on the title for a second of looper time, checks that selection started and
 * returns the view. Tests then drag the end handle or press the copy popup and read the system
 * clipboard. The selection controller is a singleton, so tearDown clears its selection; one test
 * launches with the ADDITIONAL_PROHIBIT extra and expects a refusal dialog and an empty clipboard.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.time.Duration;

import jp.co.beltelio.docuworks.android.viewer.activity.DocumentActivity;
import jp.co.beltelio.docuworks.android.viewer.activity.Screens;
import jp.co.beltelio.docuworks.android.viewercomponent.R2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Text selection on the report opened by a VIEW intent: a long press on its title, a drag of the
 * end handle, and the copy popup.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ClipboardManager clipboard;

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
        // The clipboard is emptied first so the refused-copy test can check that it stays empty.
        clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText("");
    }

    @After
    public void tearDown() throws Exception {
        TextSelectionController.getInstance().clearSelection();
        Screens.newProcess();
    }

    private File report() throws Exception {
        return new File(DocumentLoaderTest.copy(folder, "report.xdw"));
    }

    private static void touch(DocumentView view, int action, Point p, long down) {
        // Every event of a gesture carries the same down time, with the current uptime as event
        // time. dispatchTouchEvent is used so the DocumentView handles the touch as it would on a
        // device.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p.x, p.y, 0));
    }

    /** Long-presses the first letter of the title; gives the document view. */
    private static DocumentView longPressTitle(DocumentActivity activity) {
        DocumentView view = (DocumentView) activity.findViewById(R2.Id.dw_viewpager);
        // The view is drawn once before docToScreenPoint is used. Document point (2100, 2300) is
        // then mapped to the title's first letter on screen.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        Point title = view.getPageView().getPage().docToScreenPoint(new Point(2100, 2300));
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, title, down);
        // Idling a full second between DOWN and UP, with no move, lets the long-press timeout
        // pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(view, MotionEvent.ACTION_UP, title, down);
        Screens.idle();
        assertTrue(TextSelectionController.getInstance().isSelecting());
        return view;
    }

    private static void copy() {
        // The copy popup's content view is clicked directly; Screens.idle then lets the copy or
        // the refusal dialog complete.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .performClick();
        Screens.idle();
    }

    @Test
    public void endHandleDraggedToTheNextLineExtendsTheCopiedText() throws Exception {
        DocumentView view = longPressTitle(Screens.open(report()));
        // The end handle hangs below the selection's end, right of the start handle.
        TextSelectionController selection = TextSelectionController.getInstance();
        // Both helpers are private, so ReflectionHelpers calls them. Shifting by half a handle
        // width and 2 pixels down puts the touch on the handle body rather than on its anchor
        // point.
        Point handle = ReflectionHelpers.callInstanceMethod(selection, "getEndHandleScreenPoint");
        int width = ReflectionHelpers.callInstanceMethod(selection.getOverlay(), "getHandleWidth");
        handle.offset(width / 2, 2);
        // The drag ends at document (6000, 4300) on the next line, by way of one midpoint move.
        // The clipboard text is passed as the assertion message, so a failure shows what was
        // copied.
        Point nextLine = view.getPageView().getPage().docToScreenPoint(new Point(6000, 4300));
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, handle, down);
        touch(view, MotionEvent.ACTION_MOVE, new Point((handle.x + nextLine.x) / 2, (handle.y + nextLine.y) / 2), down);
        touch(view, MotionEvent.ACTION_MOVE, nextLine, down);
        touch(view, MotionEvent.ACTION_UP, nextLine, down);
        Screens.idle();
        copy();
        assertTrue(clipboard.getText().toString(), clipboard.getText().toString().startsWith("Quarterly report\nSales"));
    }

    @Test
    public void copyIsRefusedWhenTheLaunchingAppProhibitsIt() throws Exception {
        // The VIEW intent carries ADDITIONAL_PROHIBIT set to 1. The launched DocumentActivity is
        // shown and its title long-pressed as usual, but copy brings up the DW_MSG_COPY_FORBIDDEN
        // dialog and leaves the empty text set in setUp.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(report())).putExtra("ADDITIONAL_PROHIBIT", 1);
        longPressTitle(Screens.show(DocumentActivity.class, Screens.launch(view)));
        copy();
        assertEquals(RuntimeEnvironment.getApplication().getString(R2.String.DW_MSG_COPY_FORBIDDEN),
                shadowOf(Screens.dialog()).getMessage().toString());
        assertEquals("", clipboard.getText().toString());
    }
}
