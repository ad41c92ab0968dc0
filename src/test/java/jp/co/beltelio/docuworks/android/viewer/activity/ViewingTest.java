/*
 * Runs the viewer's jobs as a user does, from a VIEW intent through MainActivity to
 * DocumentActivity. The tests cover jumping within a binder, opening with an empty password, the
 * page-number dialog, zooming by buttons and gestures, double spread and orientation, annotation
 * display, link taps, the bars, the back key, and keeping the page across reopening and
 * recreation. setUp empties the process-wide holders and writes a fresh three-page document whose
 * page 1 holds two link annotations. Input is made by hand: touch builds one- or two-finger
 * MotionEvents, back sends a key pair, jump works the page-number dialog, and frames draws the
 * pages so that drawing-driven animations finish.
 */
package jp.co.beltelio.docuworks.android.viewer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.ZoomControls;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWNoFragmentSettedException;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DocumentView;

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
import org.robolectric.annotation.Config;

/** The viewing jobs, run as a user runs them from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ViewingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File threePages;

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
        // Links fill the top and the bottom of page 1; its middle is free.
        threePages = Screens.document(folder.getRoot(), "three.xdw", "page 21000 29700",
                "anno link 0 0 21000 9000 url example.com/a", "anno link 0 20700 21000 9000 mail kim@example.com",
                "page 21000 29700", "page 21000 29700");
    }

    @After
    public void tearDown() throws Exception {
        Screens.newProcess();
    }

    /**
     * Runs the main looper's clock on by one second, firing every message that falls due within
     * it.
     */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The system draws the pages twice, a second apart, so that a zoom's animation ends. */
    private static void frames(DocumentActivity activity) throws Exception {
        ViewGroup pager = (ViewGroup) activity.findViewById(R2.Id.dw_viewpager);
        // drawChild is protected in ViewGroup, so it is called by reflection with the current
        // uptime as the drawing time; the bitmap serves only as a target and is never read.
        Method drawChild = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
        drawChild.setAccessible(true);
        Canvas canvas = new Canvas(Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 2; frame++) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                drawChild.invoke(pager, canvas, pager.getChildAt(i), SystemClock.uptimeMillis());
            }
            later();
        }
    }

    /**
     * Unlike Screens.open, this returns the controller, so a test can drive the lifecycle: pause,
     * stop and destroy, a configuration change or recreation.
     */
    private static ActivityController<DocumentActivity> view(File document) {
        Intent view = Screens.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(document)));
        ActivityController<DocumentActivity> viewer = Robolectric.buildActivity(DocumentActivity.class, view).setup();
        Screens.idle();
        return viewer;
    }

    /**
     * Taps the page label to open the page-number dialog, enters page and presses the positive
     * button; SearchTest calls it too.
     */
    static void jump(DocumentActivity activity, String page) {
        activity.findViewById(R2.Id.dw_pageNumberTextForComplexFrameLayout).performClick();
        AlertDialog dialog = Screens.dialog();
        ((EditText) dialog.findViewById(R2.Id.dw_inputPageNum)).setText(page);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    /** One finger, or two at (x, y) and (x2, y2). */
    private static void touch(View view, int action, float x, float y, float... second) {
        long t = SystemClock.uptimeMillis();
        // With no second coordinates there is one finger; otherwise pointer 1 sits at second[0],
        // second[1].
        int count = second.length == 0 ? 1 : 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = i == 0 ? x : second[0];
            at[i].y = i == 0 ? y : second[1];
            at[i].pressure = 1;
            at[i].size = 1;
        }
        // Down time and event time are both now; the trailing arguments give no meta or button
        // state, a precision of 1, and a device, edge flags, source and flags of 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // The clock runs a second on, so any handling the view delays after the tap takes place
        // before the caller asserts.
        later();
    }

    /**
     * The pointer index 1 goes into the action's index bits: 5 | 1 << 8 gives 261 for a second
     * finger going down, and 6 | 1 << 8 gives 262 for its lift.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /** Whether the zoom-out and zoom-in buttons can be pressed. */
    private static String zoomButtons(DocumentActivity activity) {
        ZoomControls controls = (ZoomControls) activity.findViewById(R2.Id.dw_zoomControls);
        // Child 0 is zoom-out and child 1 is zoom-in, so "false true" means only zoom-in can be
        // pressed.
        return controls.getChildAt(0).isEnabled() + " " + controls.getChildAt(1).isEnabled();
    }

    private static void back(DocumentActivity activity) {
        // A down and an up make a full press of the back key, as the system sends it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.idle();
    }

    @Test
    public void aBinderListsItsDocumentsAndATapJumpsToOne() throws Exception {
        // The binder holds two documents, Minutes with two pages and Budget with one, three pages
        // in all.
        File binder = Screens.document(folder.getRoot(), "b.xbd", "type xbd", "document Minutes", "page 21000 29700",
                "page 21000 29700", "document Budget", "page 29700 21000");
        DocumentActivity activity = Screens.open(binder);
        assertEquals("1/3", Screens.pageLabel(activity));
        activity.findViewById(R2.Id.dw_docListButton).performClick();
        PopupWindow list = shadowOf(activity.getApplication()).getLatestPopupWindow();
        TableLayout rows = (TableLayout) list.getContentView().findViewById(R2.Id.dw_docview_pop_tableLayout);
        rows.getChildAt(3).performClick(); // after a title row and a line: Minutes, Budget
        Screens.idle();
        // The tap on Budget lands on its first page, which is the binder's third.
        assertEquals("3/3", Screens.pageLabel(activity));
        assertFalse(list.isShowing());
    }

    @Test
    public void aDocumentWithAnEmptyPasswordOpensWithoutAsking() throws Exception {
        // The password line ends right after its key and a space, giving an empty password;
        // Screens.dialog returns null only when no dialog was shown at all.
        DocumentActivity activity = Screens.open(Screens.document(folder.getRoot(), "open.xdw", "password ",
                "page 21000 29700"));
        assertNull(Screens.dialog());
        assertEquals("1/1", Screens.pageLabel(activity));
    }

    @Test
    public void thePageNumberDialogWarnsOfAnEmptyOrOutOfRangeEntry() throws Exception {
        DocumentActivity activity = Screens.open(threePages);
        // An empty entry and 4, one past the last page, each bring their own warning filled with
        // the page count 3, and neither one moves the page.
        jump(activity, "");
        assertEquals(String.format(activity.getString(R2.String.DW_MSG_INPUT_PAGENUMBER), 3),
                Screens.message(Screens.dialog()).toString());
        jump(activity, "4");
        assertEquals(String.format(activity.getString(R2.String.DW_MSG_WARNING_PAGENUMBERWARNING), 3),
                Screens.message(Screens.dialog()).toString());
        assertEquals("1/3", Screens.pageLabel(activity));
    }

    @Test
    public void thePageNumberDialogAndItsEmptyEntryWarningReadWithoutAPlaceholder() throws Exception {
        DocumentActivity activity = Screens.open(threePages);
        activity.findViewById(R2.Id.dw_pageNumberTextForComplexFrameLayout).performClick();
        AlertDialog dialog = Screens.dialog();
        String title = shadowOf(dialog).getTitle().toString();
        // No % left in the title or the warning means their placeholders were filled.
        assertFalse(title, title.contains("%"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // nothing entered
        Screens.idle();
        String warning = Screens.message(Screens.dialog()).toString();
        assertFalse(warning, warning.contains("%"));
    }

    @Test
    public void zoomButtonsStopAtThePageLimitsAndAreDisabledThere() throws Exception {
        DocumentActivity activity = Screens.open(threePages);
        // Drawing first lets the initial fit settle before the buttons are read.
        frames(activity);
        assertEquals("false true", zoomButtons(activity)); // the page fits: the least zoom
        View zoomIn = ((ViewGroup) activity.findViewById(R2.Id.dw_zoomControls)).getChildAt(1);
        zoomIn.performClick();
        frames(activity);
        assertEquals("true true", zoomButtons(activity));
        zoomIn.performClick();
        frames(activity);
        assertEquals("true false", zoomButtons(activity)); // four times the fit: the most
    }

    @Test
    public void doubleTapPinchAndTwoFingerTapZoom() throws Exception {
        DocumentActivity activity = Screens.open(threePages);
        View pager = activity.findViewById(R2.Id.dw_viewpager);
        frames(activity);
        float x = pager.getWidth() / 2f, y = pager.getHeight() / 2f;
        // Two taps 100 ms apart on the main clock, both at the centre, make a double tap, which
        // zooms in from the fit.
        touch(pager, MotionEvent.ACTION_DOWN, x, y);
        touch(pager, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(pager, MotionEvent.ACTION_DOWN, x, y);
        touch(pager, MotionEvent.ACTION_UP, x, y);
        frames(activity);
        assertEquals("true true", zoomButtons(activity));

        // Two fingers 80 pixels apart, put down and lifted without moving, make a two-finger tap,
        // which returns to the fit.
        touch(pager, MotionEvent.ACTION_DOWN, x - 40, y);
        touch(pager, SECOND_DOWN, x - 40, y, x + 40, y);
        touch(pager, SECOND_UP, x - 40, y, x + 40, y);
        touch(pager, MotionEvent.ACTION_UP, x - 40, y);
        frames(activity);
        assertEquals("false true", zoomButtons(activity)); // back to the fit

        touch(pager, MotionEvent.ACTION_DOWN, x - 40, y);
        touch(pager, SECOND_DOWN, x - 40, y, x + 40, y);
        // The fingers spread from 40 to 140 pixels on either side of the centre in steps of 20, a
        // pinch that zooms in.
        for (int spread = 60; spread <= 140; spread += 20) {
            touch(pager, MotionEvent.ACTION_MOVE, x - spread, y, x + spread, y);
        }
        frames(activity); // the pinched page is drawn while the fingers stay
        Thread.sleep(250); // longer than a two-finger tap
        touch(pager, SECOND_UP, x - 140, y, x + 140, y);
        touch(pager, MotionEvent.ACTION_UP, x - 140, y);
        frames(activity);
        assertEquals("true true", zoomButtons(activity));
    }

    @Test
    @Config(qualifiers = "land")
    public void doubleSpreadInLandscapeOnlyAndTheMenuTurnsTheScreen() throws Exception {
        ActivityController<DocumentActivity> viewer = view(threePages);
        DocumentActivity activity = viewer.get();
        DocumentView pager = (DocumentView) activity.findViewById(R2.Id.dw_viewpager);
        // Choosing double spread in landscape pairs the three pages into two spreads.
        Screens.choose(activity, R.id.doublespread);
        assertEquals(2, pager.getAdapter().getCount());

        // After a turn to portrait the same adapter shows the three pages singly, and the
        // oritation menu item then asks for landscape.
        RuntimeEnvironment.setQualifiers("port");
        viewer.configurationChange(activity.getResources().getConfiguration());
        Screens.idle();
        assertEquals(3, pager.getAdapter().getCount());
        Screens.choose(activity, R.id.oritation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    /** Opens the viewer's menu and tells whether it offers to show or hide the annotations. */
    private static boolean offersAnnotationDisplay(DocumentActivity activity) {
        return Screens.menu(activity).getMenu().findItem(R.id.annodisplay).isEnabled();
    }

    @Test
    public void annotationDisplayIsRefusedWhereTheDocumentForbidsIt() throws Exception {
        assertTrue(offersAnnotationDisplay(Screens.open(threePages)));
        // The document's forbid annotation line is expected to turn the item off.
        assertFalse(offersAnnotationDisplay(Screens.open(Screens.document(folder.getRoot(), "fixed.xdw",
                "forbid annotation", "page 21000 29700"))));
    }

    @Test
    public void linksToAUrlOrAnAddressStartTheirAppAfterConfirmation() throws Exception {
        DocumentActivity activity = Screens.open(threePages);
        View pager = activity.findViewById(R2.Id.dw_viewpager);
        frames(activity);
        // The top link covers 9000 of the page's 29700 units, about its top 30%, and the bottom
        // link runs from 20700 down, about its lowest 30%, so taps at 20% and 80% of the pager's
        // height are expected to land on them.
        tap(pager, pager.getWidth() / 2f, pager.getHeight() * 0.2f);
        assertEquals("example.com/a", Screens.message(Screens.dialog()).toString());
        Screens.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(Uri.parse("http://example.com/a"), shadowOf(activity).getNextStartedActivity().getData());

        tap(pager, pager.getWidth() / 2f, pager.getHeight() * 0.8f);
        Screens.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // A mail link starts a send intent of type message/rfc822 with the link's address as its
        // only recipient.
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"kim@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void aTapInThePageMiddleHidesAndShowsTheBars() throws Exception {
        DocumentActivity activity = Screens.open(threePages);
        View pager = activity.findViewById(R2.Id.dw_viewpager);
        View titleBar = activity.findViewById(R2.Id.dw_titleBar);
        frames(activity);
        // The middle of page 1 is outside both links, so the tap reaches the bars, and each tap
        // turns them over.
        tap(pager, pager.getWidth() / 2f, pager.getHeight() / 2f);
        assertEquals(View.GONE, titleBar.getVisibility());
        tap(pager, pager.getWidth() / 2f, pager.getHeight() / 2f);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
    }

    @Test
    public void backClosesAPopupAndLeavesSearchBeforeTheDocument() throws Exception {
        DocumentActivity activity = Screens.open(threePages);
        activity.findViewById(R2.Id.dw_notesListButton).performClick();
        PopupWindow notes = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Each back press undoes one thing: the notes popup first, then the search bar, and only
        // the third press finishes the activity.
        back(activity);
        assertFalse(notes.isShowing());
        activity.findViewById(R2.Id.dw_searchButton).performClick();
        back(activity);
        assertFalse(activity.findViewById(R2.Id.dw_searchKeyWord).isShown());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDocumentOpenedAgainReturnsToThePageItWasLeftAt() throws Exception {
        ActivityController<DocumentActivity> viewer = view(threePages);
        jump(viewer.get(), "2");
        back(viewer.get());
        viewer.pause().stop().destroy();
        // The closed screen's viewer is let go on another thread, before a user could open the document again.
        Screens.await("the closed screen's viewer let go", () -> {
            try {
                return viewer.get().viewerManager.getViewer() == null;
            } catch (DWNoFragmentSettedException e) {
                return true;
            }
        });
        // Opening the same file again is expected to show page 2, where it was left.
        assertEquals("2/3", Screens.pageLabel(Screens.open(threePages)));
    }

    @Test
    public void aViewerMadeAgainShowsThePageItShowed() throws Exception {
        ActivityController<DocumentActivity> viewer = view(threePages);
        jump(viewer.get(), "3");
        // recreate destroys the activity and builds a new one in its place, and viewer.get() then
        // returns the new one.
        viewer.recreate();
        Screens.idle();
        assertEquals("3/3", Screens.pageLabel(viewer.get()));
    }
}
