/*
 * Each test rebuilds a FragmentActivity holding a DWSupportFragment, opens the three-page
 * report.xdw sample on a ViewerController2, attaches the fragment and opens the controller's
 * DWViewer. It then drives that viewer through touches, clicks, dialogs and proxied listeners and
 * checks the current pager item and the page label. Posted main-thread work runs only when a test
 * idles the looper, so tests call idle after each step that posts work and idleFor where the work
 * is delayed. Work done on other threads, such as search, thumbnail drawing and the edit listener,
 * is waited for with Screens.await or a latch instead.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.beltelio.docuworks.android.viewer.activity.Screens;
import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWRenderException;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.EditListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.ErrorCallbackListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.UiCallbackListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The viewer as the app joins it: ViewerController2 opens a document, a DWSupportFragment in an
 * activity shows it through its DWViewer.
 */
@RunWith(RobolectricTestRunner.class)
public class DWViewerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept so tests can recreate the activity and then fetch the rebuilt instance.
     */
    private ActivityController<FragmentActivity> activityController;
    private FragmentActivity activity;
    private ViewerController2 controller;
    private DWViewer viewer;
    private DocumentView documentView;

    @Before
    public void setUp() throws Exception {
        // setup() runs create, start and resume, so the activity has a content view to hold the
        // fragment.
        activityController = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = activityController.get();
        DWSupportFragment fragment = new DWSupportFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit() only queues the transaction; running it now gives the fragment its view before
        // the controller attaches it.
        activity.getSupportFragmentManager().executePendingTransactions();

        controller = new ViewerController2(activity, true);
        // The sample is copied into the temporary folder and opened on the controller before the
        // fragment is attached and the viewer is fetched.
        assertTrue(controller.openDocument2(DocumentLoaderTest.copy(folder, "report.xdw"), null));
        controller.attachSupportFragment(fragment);
        viewer = controller.getViewer();
        assertTrue(viewer.open(null));
        // Opening posts layout work to the main looper; idling runs it so documentView and its
        // first page are ready to read.
        idle();
        documentView = viewer.getDocumentView();
    }

    /**
     * Runs every main-looper task that is due now without moving the clock; delayed tasks need
     * idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the page label. Tests compare its start with the 1-based current page and its end with
     * the page count, so index 2 shows as a label starting with "3".
     */
    private String pageLabel() {
        View root = activity.findViewById(R2.Id.dw_parentView);
        return ((TextView) root.findViewById(R2.Id.dw_pageNumberTextForComplexFrameLayout)).getText().toString();
    }

    @Test
    public void openShowsFirstPage() {
        PageView page = documentView.getPageView();
        assertNotNull(page);
        assertEquals(0, page.getPage().getIndex());
        assertTrue(pageLabel().startsWith("1"));
    }

    @Test
    public void openOfForeignFileReportsTypeError() throws Exception {
        // The file has an .xdw name but holds a PDF header, so the viewer must reject it by its
        // content.
        File foreign = folder.newFile("foreign.xdw");
        try (FileWriter out = new FileWriter(foreign)) {
            out.write("%PDF-1.4\n");
        }
        List<String> calls = new ArrayList<>();
        // The proxy records the name of every callback in call order, so the test can check that
        // exactly one, onFileTypeError, was made.
        ErrorCallbackListener listener = (ErrorCallbackListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ErrorCallbackListener.class}, (proxy, method, args) -> calls.add(method.getName()));
        viewer.resetFilePath(foreign.getAbsolutePath());
        assertFalse(viewer.open(listener));
        assertEquals(Arrays.asList("onFileTypeError"), calls);
    }

    @Test(expected = DWRenderException.class)
    public void openOfMissingFileThrows() throws Exception {
        // A missing file throws DWRenderException rather than returning false through a listener.
        viewer.resetFilePath(new File(folder.getRoot(), "gone.xdw").getAbsolutePath());
        viewer.open(null);
    }

    @Test
    public void linkEventMovesToPageAndNumberFollows() throws Exception {
        // Links to page index 2 of the three-page sample; with SOURCE_PAGE set, handleLinkEvent
        // must accept the event.
        LinkEvent event = new LinkEvent(2);
        event.setLink(LinkEvent.SOURCE_PAGE);
        assertTrue(documentView.handleLinkEvent(event));
        idle();
        assertEquals(2, documentView.getCurrentItem());
        assertEquals(2, documentView.getPageView().getPage().getIndex());
        assertTrue(pageLabel().startsWith("3"));
    }

    @Test
    public void tapOnRightEdgeTurnsPage() {
        // 95% of the width lands in the right edge, and a down and an up 50 ms apart at the same
        // point form a tap.
        float x = documentView.getWidth() * 0.95f;
        float y = documentView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        documentView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        documentView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the clock one second lets delayed tap handling and the page change run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, documentView.getCurrentItem());
        assertTrue(pageLabel().startsWith("2"));
    }

    @Test
    public void swipeTurnsPageAtFitZoom() {
        float y = documentView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A leftward swipe starting at x 280 makes ten moves of 24 px every 10 ms to reach x 40,
        // covering 240 px in 110 ms. This must turn to the next page while the page is at fit
        // zoom.
        documentView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, y, 0));
        for (int i = 1; i <= 10; i++) {
            documentView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 280 - i * 24, y, 0));
        }
        documentView.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 40, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, documentView.getCurrentItem());
    }

    @Test
    public void reopenReturnsToRememberedPage() throws Exception {
        LinkEvent event = new LinkEvent(2);
        event.setLink(LinkEvent.SOURCE_PAGE);
        documentView.handleLinkEvent(event);
        idle();
        android.view.ViewGroup parent = (android.view.ViewGroup) activity.findViewById(R2.Id.dw_parentView);
        // The child count of the viewer's parent is taken before closing and compared after
        // reopening.
        int overlays = parent.getChildCount();
        viewer.close();
        // Reopening with nothing else changed must land on page index 2, the page that was shown
        // at close.
        assertTrue(viewer.open(null));
        idle();
        assertEquals(2, documentView.getCurrentItem());
        // The bars of the first open are replaced, not added to.
        assertEquals(overlays, parent.getChildCount());
    }

    @Test
    public void pageNumberDialogJumpsAndRefusesPagesOutOfRange() {
        activity.findViewById(R2.Id.dw_pageNumberTextForComplexFrameLayout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R2.Id.dw_inputPageNum)).setText("4");
        // Page "4" is past the end of the three-page sample, so confirming it leaves the view on
        // index 0; page "3" below maps to index 2.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, documentView.getCurrentItem());

        activity.findViewById(R2.Id.dw_pageNumberTextForComplexFrameLayout).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R2.Id.dw_inputPageNum)).setText("3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, documentView.getCurrentItem());
    }

    @Test
    public void seekBarDragJumpsToPage() {
        SeekBar seekBar = (SeekBar) activity.findViewById(R2.Id.dw_seekBar);
        // The listener is driven by hand in the order a drag produces: start tracking, progress to
        // the bar's maximum, then stop. The maximum stands for the last page, index 2.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(seekBar.getMax());
        listener.onProgressChanged(seekBar, seekBar.getMax(), true);
        listener.onStopTrackingTouch(seekBar);
        idle();
        assertEquals(2, documentView.getCurrentItem());
        assertTrue(pageLabel().startsWith("3"));
    }

    /** Reopens the viewer on another sample, with a listener that counts down on the named callback. */
    private CountDownLatch reopenWatching(String sample, String callback) throws Exception {
        CountDownLatch called = new CountDownLatch(1);
        viewer.setUiCallbackListener((UiCallbackListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {UiCallbackListener.class}, (proxy, method, args) -> {
                    // Only the named callback counts the latch down; every callback returns null.
                    if (method.getName().equals(callback)) {
                        called.countDown();
                    }
                    return null;
                }));
        // The listener is set before the close and reopen, so it is in place when the viewer opens
        // the new sample.
        viewer.close();
        File copied = new File(folder.getRoot(), sample);
        // Reuses a copy already in the folder, such as the report.xdw that setUp copied, instead
        // of copying it again.
        String path = copied.exists() ? copied.getAbsolutePath() : DocumentLoaderTest.copy(folder, sample);
        assertTrue(controller.openDocument2(path, null));
        // Both the controller and the viewer are pointed at the new path before the viewer opens
        // it.
        viewer.resetFilePath(path);
        assertTrue(viewer.open(null));
        idle();
        return called;
    }

    @Test
    public void menuButtonReachesTheApp() throws Exception {
        CountDownLatch clicked = reopenWatching("report.xdw", "onMenuButtonClicked");
        activity.findViewById(R2.Id.dw_actionBarButton).performClick();
        // await gives up after 10 seconds and returns false, failing the test if the click never
        // reaches the listener.
        assertTrue(clicked.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void containerListButtonReachesTheApp() throws Exception {
        CountDownLatch clicked = reopenWatching("container.xct", "onInnerDocumentClosed");
        // container.xct opens as an XCT document, which enables the container list button;
        // clicking it is reported as onInnerDocumentClosed.
        assertEquals(DWViewer.DWDocumentType.XCT, viewer.getDocumentType());
        View button = activity.findViewById(R2.Id.contDocListButton);
        assertTrue(button.isEnabled());
        button.performClick();
        assertTrue(clicked.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void recreatedActivityShowsTheSamePage() throws Exception {
        LinkEvent event = new LinkEvent(2);
        event.setLink(LinkEvent.SOURCE_PAGE);
        documentView.handleLinkEvent(event);
        idle();
        // Without the page history the page comes back through the saved instance state.
        new ViewerDatabaseManager(activity).setRememberLastPage(false);
        // recreate destroys and rebuilds the activity. The rebuilt fragment is found by its
        // container id and attached to the same controller, whose viewer must come back on index
        // 2.
        activityController.recreate();
        activity = activityController.get();
        controller.attachSupportFragment((DWSupportFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content));
        idle();
        assertEquals(2, controller.getViewer().getDocumentView().getCurrentItem());
    }

    @Test
    public void noteListJumpsToNotePage() throws Exception {
        LinkEvent event = new LinkEvent(2);
        event.setLink(LinkEvent.SOURCE_PAGE);
        documentView.handleLinkEvent(event);
        idle();
        // From page index 2, the notes button opens a popup listing the sample's one note; tapping
        // that note returns the view to index 0, the note's page.
        activity.findViewById(R2.Id.dw_notesListButton).performClick();
        idle();
        ListView notes = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R2.Id.dw_noteview_pop_list);
        assertEquals(1, notes.getAdapter().getCount());
        notes.getAdapter().getView(0, null, notes).performClick();
        idle();
        assertEquals(0, documentView.getCurrentItem());
    }

    @Test
    public void searchBarFindsTextOnAnotherPage() throws Exception {
        activity.findViewById(R2.Id.dw_searchButton).performClick();
        TextView field = (TextView) activity.findViewById(R2.Id.dw_searchKeyWord);
        // The phrase lies on page index 2, so the view leaves page 0 once the hit is reported.
        field.setText("costs flat");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search runs on its own thread and reports back to the main thread.
        Screens.await("the hit's page", () -> documentView.getCurrentItem() == 2);
    }

    @Test
    public void tapOnLinkAsksAndJumps() throws Exception {
        // The first draw lays the page out at its fit size.
        documentView.draw(new Canvas(Bitmap.createBitmap(documentView.getWidth(), documentView.getHeight(),
                Bitmap.Config.ARGB_8888)));
        PageLayout page = documentView.getPageView().getPage();
        // Converts 1/100 mm to pixels at the page's current dpi, since an inch is 2540 hundredths
        // of a mm. For example, at 254 dpi the scale is 0.1, so x 5000 becomes 500 px before the
        // page offset is added.
        float scale = page.getCurrentDpi() / 2540f;
        // The sample's link on page 1 spans 2000..8000 x 26000..26600 (1/100 mm) and leads to page 3.
        float x = 5000 * scale + page.getHorizontalOffset();
        float y = 26300 * scale + page.getVerticalOffset();
        long t = SystemClock.uptimeMillis();
        documentView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        documentView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tap opens a confirmation dialog; confirming it makes the jump to index 2.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, documentView.getCurrentItem());
    }

    @Test
    public void verticalBookRunsRightToLeft() throws Exception {
        // In vertical book mode the pages run right to left, so with three pages the item is 2
        // minus the index. Page 0 sits at item 2, and a link to page 2 lands on item 0.
        viewer.setDocumentDisplayMode(DWViewer.DocumentDisplayMode.VerticalBook);
        idle();
        assertEquals(2, documentView.getCurrentItem());
        assertEquals(0, documentView.getPageView().getPage().getIndex());
        LinkEvent event = new LinkEvent(2);
        event.setLink(LinkEvent.SOURCE_PAGE);
        documentView.handleLinkEvent(event);
        idle();
        assertEquals(0, documentView.getCurrentItem());
        assertTrue(pageLabel().startsWith("3"));
    }

    @Test
    public void titleBarFollowsItsDisplayMode() throws Exception {
        View titleBar = activity.findViewById(R2.Id.dw_titleBar);
        // MODE_HIDE hides the bar at once, before any idling.
        controller.getUiSettings().setTitleBarDisplayMode(DWUiSettings.UiDisplayMode.MODE_HIDE);
        assertEquals(View.GONE, titleBar.getVisibility());
        controller.getUiSettings().setTitleBarDisplayMode(DWUiSettings.UiDisplayMode.MODE_SHOW);
        // MODE_SHOW shows the bar after idling; MODE_AUTO below hides it again once ten seconds of
        // clock have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        controller.getUiSettings().setTitleBarDisplayMode(DWUiSettings.UiDisplayMode.MODE_AUTO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, titleBar.getVisibility());
    }

    @Test
    public void backgroundColourIsKeptForTheNextView() throws Exception {
        // The preview background colour set here must survive the activity's recreation and be
        // applied to the rebuilt page.
        controller.getUiSettings().setViewBackgroundColor(DWUiSettings.ViewType.VIEW_PREVIEW, 0xFF336699);
        activityController.recreate();
        activity = activityController.get();
        controller.attachSupportFragment((DWSupportFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content));
        idle();
        assertEquals(0xFF336699, controller.getViewer().getDocumentView().getPageView().getPage().getBackgroundColor());
    }

    @Test
    public void doubleSpreadPairsPages() throws Exception {
        // The spread needs single-page layout off. The three pages then pair into two items, with
        // page 2 in item 1.
        viewer.setSinglePageLayout(false);
        viewer.toggleDoubleSpread();
        idle();
        assertEquals(DWViewer.ExpandMode.ExpandWithoutSheet, viewer.getExpandMode());
        assertEquals(2, documentView.getAdapter().getCount());
        LinkEvent event = new LinkEvent(2);
        event.setLink(LinkEvent.SOURCE_PAGE);
        documentView.handleLinkEvent(event);
        idle();
        assertEquals(1, documentView.getCurrentItem());
        assertEquals(2, documentView.getPageView().getPage().getIndex());
    }

    /** Taps a thumbnail slot; thumbnails are drawn on a background thread, and a tap during
     * drawing closes the popup and jumps once drawing is over. */
    private void tapThumbnail(int slot) {
        // Thumbnail views are looked up with the slot number as their id.
        ThumbnailPopup.getInstance().getScrollLayout().findViewById(slot).performClick();
        Screens.await("the thumbnails closed", () -> !viewer.isThumbnailShowing());
    }

    @Test
    public void thumbnailTapJumpsToPage() throws Exception {
        viewer.toggleThumbnail();
        idle();
        assertTrue(viewer.isThumbnailShowing());
        tapThumbnail(1);
        assertEquals(1, documentView.getCurrentItem());
    }

    @Test
    public void editThumbnailTapEditsThatPage() throws Exception {
        // Registers enough free space for the working copy that editing makes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        viewer.enterEditMode(false);
        idle();
        // In edit mode the thumbnail button opens the same popup, and a tap on slot 2 switches the
        // edit view to page 2.
        activity.findViewById(R2.Id.dw_thumbnail).performClick();
        idle();
        assertTrue(viewer.isThumbnailShowing());
        tapThumbnail(2);
        assertEquals(2, viewer.getEditPageView().getPage().getIndex());
        // Done leaves edit mode, view state 0, with the viewer on the page that was being edited.
        activity.findViewById(R2.Id.dw_toolbarEditDone).performClick();
        idle();
        assertEquals(0, viewer.getViewState());
        assertEquals(2, documentView.getCurrentItem());
    }

    @Test
    public void annotationDisplayToggles() throws Exception {
        boolean shown = viewer.isAnnotationDisplayed();
        viewer.toggleAnnotationDisplay();
        assertEquals(!shown, viewer.isAnnotationDisplayed());
        assertEquals(!shown, documentView.getPageView().getPage().getViewState().isAnnotationDisplay());
        viewer.toggleAnnotationDisplay();
        assertEquals(shown, viewer.isAnnotationDisplayed());
    }

    @Test
    public void deletedPageLeavesTheView() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        controller.getConverter().deletePages(0, 1);
        idle();
        assertEquals(2, documentView.getAdapter().getCount());
        assertTrue(pageLabel().endsWith("2"));
    }

    @Test
    public void copyChangedOutsideIsReportedAsChangedOnConfirm() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // isSilent is turned off in the dwUiSetting preferences before editing; the resume step
        // below then shows a dialog that the test confirms.
        activity.getSharedPreferences("dwUiSetting", 0).edit().putBoolean("isSilent", false).commit();
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        DWEditInfoManager.getInstance().setEditListener((EditListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {EditListener.class},
                (proxy, method, args) -> calls.add(method.getName())));
        viewer.enterEditMode(false);
        // Saves the edit copy first; 0 is the result the test needs before it changes the file.
        assertEquals(0, DWEditInfoManager.getInstance().saveEditFile());
        // Appending to the copy makes it differ from what the editor saved, which resume then
        // detects.
        try (FileWriter out = new FileWriter(DWEditInfoManager.getInstance().getCopyFilePath(), true)) {
            out.write("# changed\n");
        }
        // Clears the callbacks from entering edit mode and saving, so only what follows the
        // confirm is checked.
        calls.clear();
        viewer.resume();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The edit manager tells its listener on another thread.
        Screens.await("the listener told", () -> !calls.isEmpty());
        assertEquals(Arrays.asList("onEditChanged"), calls);
    }

    @Test
    public void interruptedEditReopensInEditView() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        viewer.enterEditMode(false);
        // Pressing back during editing and then closing leave the edit interrupted; startEditing
        // must resume it in the edit view, state 1, at page index 0.
        viewer.handleKeyDown(android.view.KeyEvent.KEYCODE_BACK);
        viewer.close();
        assertTrue(controller.startEditing(null, null));
        idle();
        assertEquals(1, viewer.getViewState());
        assertEquals(0, viewer.getEditPageView().getPage().getIndex());
        assertNotNull(activity.findViewById(R2.Id.dw_toolbarEditDone));
    }

    @Test
    public void enterEditModeShowsToolbar() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        viewer.enterEditMode(false);
        idle();
        assertEquals(1, viewer.getViewState());
        assertEquals(View.VISIBLE, activity.findViewById(R2.Id.dw_parentEditView).getVisibility());
        assertNotNull(activity.findViewById(R2.Id.dw_toolbarEditDone));
        // Back in edit mode is consumed, returning true, and returns the viewer to view state 0.
        assertTrue(viewer.handleKeyDown(android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(0, viewer.getViewState());
    }
}
