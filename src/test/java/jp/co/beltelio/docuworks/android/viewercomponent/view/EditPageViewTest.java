/*
 * Exercises annotation editing on report.xdw through the real UI. setUp builds a FragmentActivity,
 * opens the document with open, enters edit mode and draws the EditPageView once before its page
 * is taken. Tests click toolbar buttons by resource id and pick entries in the latest popup
 * window. They feed synthetic touches through touch, drag and tap, which advance a private clock
 * and idle the main looper. Results are read back from the page's loadAnnotations, filtered by
 * type code; tearDown stops the edit view's draw thread before closing the document.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.beltelio.docuworks.android.viewer.activity.Screens;
import jp.co.beltelio.docuworks.android.viewercomponent.R2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Annotation editing on the edit page as DWViewer joins it: the toolbar picks the tool, touches
 * on the EditPageView go through its gesture detectors to the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPageViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FragmentActivity activity;
    private EditPageView editView;
    private PageLayout page;
    /**
     * Event time of the last synthetic touch. Each touch adds 40 ms, so events in a gesture have
     * increasing timestamps.
     */
    private long time;

    /** Opens the document in a DWSupportFragment of the activity, as the app does. */
    static DWViewer open(FragmentActivity activity, String path) throws Exception {
        // executePendingTransactions applies the add at once, so the fragment is already in the
        // activity when attachSupportFragment is called. openDocument2 loads the file,
        // viewer.open(null) shows it, and idle runs what the main looper has queued. PageViewTest
        // reuses this helper.
        DWSupportFragment fragment = new DWSupportFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        ViewerController2 controller = new ViewerController2(activity, true);
        assertTrue(controller.openDocument2(path, null));
        controller.attachSupportFragment(fragment);
        DWViewer viewer = controller.getViewer();
        assertTrue(viewer.open(null));
        idle();
        return viewer;
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DWViewer viewer = open(activity, DocumentLoaderTest.copy(folder, "report.xdw"));
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        viewer.enterEditMode(false);
        idle();
        editView = viewer.getEditPageView();
        // The draw uses a bitmap of the view's own size and runs before getPage is read and before
        // docToScreenPoint is used.
        editView.draw(new Canvas(Bitmap.createBitmap(editView.getWidth(), editView.getHeight(), Bitmap.Config.ARGB_8888)));
        page = editView.getPage();
        time = SystemClock.uptimeMillis();
    }

    @After
    public void tearDown() {
        editView.stopDrawThread();
        DocumentLoader.closeDocument3();
    }

    static void idle() {
        // Runs the main-looper tasks due within the next second of Robolectric time, including
        // posts delayed by less than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void touch(int action, Point p) {
        // Down time and event time are the same value, and the event goes straight to the view's
        // onTouchEvent with meta state 0.
        time += 40;
        editView.onTouchEvent(MotionEvent.obtain(time, time, action, p.x, p.y, 0));
    }

    private void drag(Point from, Point to) {
        touch(MotionEvent.ACTION_DOWN, from);
        // Four evenly spaced moves use integer steps. From (0, 0) to (100, 40) they land at (25,
        // 10), (50, 20), (75, 30) and (100, 40), so the last move already reaches the end point
        // before UP.
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, new Point(from.x + (to.x - from.x) * i / 4, from.y + (to.y - from.y) * i / 4));
        }
        touch(MotionEvent.ACTION_UP, to);
        idle();
    }

    private void tap(Point p) {
        // DOWN and UP are 40 ms apart, well under Android's long-press timeout.
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
        idle();
    }

    private Point screen(int docX, int docY) {
        // Converts document coordinates to view pixels with the page's current layout, so touches
        // land on given document positions.
        return page.docToScreenPoint(new Point(docX, docY));
    }

    private List<Annotation> annotations(int type) {
        List<Annotation> found = new ArrayList<Annotation>();
        // Keeps annotations of one type code in load order. Code 2 is used for MarkerAnnotation
        // and code 3 for NotePadTextAnnotation, as the casts in the tests show.
        for (Annotation anno : page.getPage().loadAnnotations()) {
            if (anno.getType() == type) {
                found.add(anno);
            }
        }
        return found;
    }

    private View popup() {
        // The most recent popup window the application showed, which is where the colour and
        // registered-annotation pickers appear.
        return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void freehandStrokeAddsMarkerInThePickedColour() {
        // The count taken first makes the check relative to the markers the sample already has.
        // The tool is chosen, then the colour popup opened and blue picked, then the stroke drawn.
        int markers = annotations(2).size();
        activity.findViewById(R2.Id.dw_freehandImgBtn).performClick();
        activity.findViewById(R2.Id.dw_freehandColorBtnLayout).performClick();
        popup().findViewById(R2.Id.dw_freehand_blue).performClick();
        drag(screen(3000, 15000), screen(9000, 18000));
        List<Annotation> after = annotations(2);
        assertEquals(markers + 1, after.size());
        int blue = activity.getResources().getColor(R2.Color2.dw_blue);
        // Only the low 24 bits are compared, so differing alpha bytes don't matter.
        assertEquals(blue & 0xffffff, ((MarkerAnnotation) after.get(after.size() - 1)).getColor() & 0xffffff);
    }

    @Test
    public void registeredAnnotationPickedFromTheListIsPlacedByTap() throws Exception {
        int count = page.getPage().loadAnnotations().size();
        activity.findViewById(R2.Id.dw_loginAnnoImgBtn).performClick();
        // The list is drawn on another thread and shown after a delay.
        Screens.await("the registered list", Duration.ofSeconds(1), () -> shadowOf(activity.getApplication())
                .getLatestPopupWindow() != null && popup().findViewById(R2.Id.dw_iv02) != null);
        // Picking the entry and then tapping document point (10000, 20000) places it. It is
        // appended after the existing annotations, so index count holds it.
        popup().findViewById(R2.Id.dw_iv02).performClick();
        tap(screen(10000, 20000));
        List<Annotation> after = page.getPage().loadAnnotations();
        assertEquals(count + 1, after.size());
        assertEquals("Checked", after.get(count).getAnnotText());
    }

    @Test
    public void noteTapAsksTextAndSavesNoteWithIt() {
        int notes = annotations(3).size();
        // The note tool's tap opens an AlertDialog for the text. The note is stored only after the
        // positive button and an idle, as a NotePadTextAnnotation pairing the pad with its text.
        activity.findViewById(R2.Id.dw_anoImgBtn).performClick();
        tap(screen(5000, 20000));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((TextAnnEditView) dialog.findViewById(R2.Id.dw_addTextAnnoEditText)).setText("Call Kim");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<Annotation> after = annotations(3);
        assertEquals(notes + 1, after.size());
        assertEquals("Call Kim", ((NotePadTextAnnotation) after.get(after.size() - 1)).getTextAnnotation().getAnnotText());
    }

    @Test
    public void selectedNoteTakesTheColourPickedInItsProperties() {
        Annotation note = ((NotePadTextAnnotation) annotations(3).get(0)).getNotePadAnnotation();
        // Tapping the pad's centre selects the note, and the colour popup then recolours that pad.
        // The note is loaded again afterwards for the check, and the int cast and 24-bit mask
        // compare only the RGB part.
        tap(screen(note.getX() + note.getWidth() / 2, note.getY() + note.getHeight() / 2));
        activity.findViewById(R2.Id.dw_anoColorBtnLayout).performClick();
        popup().findViewById(R2.Id.dw_annocolor_1).performClick();
        idle();
        int picked = activity.getResources().getColor(R2.Color2.dw_annocolor_1);
        NotePadAnnotation after = ((NotePadTextAnnotation) annotations(3).get(0)).getNotePadAnnotation();
        assertEquals(picked & 0xffffff, (int) after.getNotePadColor() & 0xffffff);
    }

    @Test
    public void selectedNoteMovesByDragAndDeleteRemovesIt() {
        Annotation note = ((NotePadTextAnnotation) annotations(3).get(0)).getNotePadAnnotation();
        // The first tap selects the note, and a drag starting on it moves it 40 pixels left and 60
        // down; the y values are compared in document coordinates. The delete button then removes
        // the selected note, leaving none.
        Point centre = screen(note.getX() + note.getWidth() / 2, note.getY() + note.getHeight() / 2);
        tap(centre);
        drag(centre, new Point(centre.x - 40, centre.y + 60));
        Annotation moved = ((NotePadTextAnnotation) annotations(3).get(0)).getNotePadAnnotation();
        assertNotEquals(note.getY(), moved.getY());
        activity.findViewById(R2.Id.dw_delete_button).performClick();
        idle();
        assertEquals(0, annotations(3).size());
    }

    @Test
    public void fixedOrMissingAnnotationIsNotDeleted() {
        // The sample holds exactly one note. A fixed note and a null both make deleteAnnotation
        // return false, and the note is still there.
        Annotation note = annotations(3).get(0);
        note.setFixed(true);
        assertFalse(page.deleteAnnotation(note));
        assertFalse(page.deleteAnnotation(null));
        assertEquals(1, annotations(3).size());
    }
}
