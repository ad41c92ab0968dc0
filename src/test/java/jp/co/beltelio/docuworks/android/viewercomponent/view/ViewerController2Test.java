/*
 * Exercises ViewerController2 from a plain Activity. It opens a document and hosts it in a
 * framework ViewerFragment, starts editing at a page, checks passwords, converts a JPEG into a
 * one-page document, makes a temp directory, and runs a data check on a damaged file. Each test
 * copies its sample into a fresh temporary folder, and the main looper is idled after calls whose
 * effects are posted. The edit tests first leave an interrupted edit session behind with
 * interruptEditing; one of them shows that starting to edit is refused before that.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWInputException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWNoEditDocException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWRenderException;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.CheckResultListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * ViewerController2's calls for other callers, with the framework ViewerFragment as the viewer's host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerController2Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private ViewerController2 controller;

    @Before
    public void setUp() {
        // Registers the external storage directory with 100000 blocks, all free and available, so
        // StatFs queries on it report space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new ViewerController2(activity, true);
    }

    private static void idle() {
        // Runs every task waiting on the main looper, so posted work is done before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the open document in a ViewerFragment, as a caller without the support library does. */
    private DWViewer attach() throws Exception {
        ViewerFragment fragment = new ViewerFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the add at once, so the fragment is attached before the controller is given it.
        activity.getFragmentManager().executePendingTransactions();
        controller.attachFragment(fragment);
        DWViewer viewer = controller.getViewer();
        // open(null) must succeed for the document the controller already opened; idle then lets
        // the posted display work finish.
        assertTrue(viewer.open(null));
        idle();
        return viewer;
    }

    /** Leaves an edit session behind, as an app closed during editing does. */
    private static void interruptEditing(DWViewer viewer) {
        // Enters edit mode, backs out with the back key, then closes the viewer, in that order,
        // leaving the edit session that startEditingAtPage needs.
        viewer.enterEditMode(false);
        viewer.handleKeyDown(KeyEvent.KEYCODE_BACK);
        viewer.close();
    }

    @Test
    public void attachFragmentShowsTheOpenDocument() throws Exception {
        assertTrue(controller.openDocument2(DocumentLoaderTest.copy(folder, "report.xdw"), null));
        DWViewer viewer = attach();
        // The sample report has three pages, and the page first shown is index 0.
        assertEquals(3, viewer.getDocumentView().getAdapter().getCount());
        assertEquals(0, viewer.getDocumentView().getPageView().getPage().getIndex());
    }

    @Test
    public void startEditingAtPageOpensTheEditCopyAtThatPage() throws Exception {
        assertTrue(controller.openDocument2(DocumentLoaderTest.copy(folder, "report.xdw"), null));
        DWViewer viewer = attach();
        try {
            // With no edit session yet, starting to edit must throw DWNoEditDocException.
            controller.startEditingAtPage(null, null, 2);
            fail();
        } catch (DWNoEditDocException expected) {
        }
        interruptEditing(viewer);
        // After the interrupted session the same call succeeds. Page 2 counts from 0, so the edit
        // view must show the report's third page in view state 1.
        assertTrue(controller.startEditingAtPage(null, null, 2));
        idle();
        assertEquals(1, viewer.getViewState());
        assertEquals(2, viewer.getEditPageView().getPage().getIndex());
    }

    @Test
    public void startEditingWithAuthAtPageOpensAProtectedCopy() throws Exception {
        DWPasswordAuthData auth = new DWPasswordAuthData();
        auth.setPassword("secret");
        // The password must match the one stored in protected.xdw, here secret, or the open fails.
        assertTrue(controller.openDocumentWithAuth(DocumentLoaderTest.copy(folder, "protected.xdw"), auth, null));
        DWViewer viewer = attach();
        interruptEditing(viewer);
        // The same auth data opens the protected edit copy, this time at page 0.
        assertTrue(controller.startEditingWithAuthAtPage(auth, null, null, 0));
        idle();
        assertEquals(1, viewer.getViewState());
        assertEquals(0, viewer.getEditPageView().getPage().getIndex());
    }

    @Test
    public void verifyPasswordComparesWithTheFilesPassword() throws Exception {
        String path = DocumentLoaderTest.copy(folder, "protected.xdw");
        assertTrue(controller.verifyPassword(path, "secret"));
        // A wrong password gives false rather than an exception.
        assertFalse(controller.verifyPassword(path, "wrong"));
        try {
            // A missing file is not a wrong password: it must raise DWRenderException.
            controller.verifyPassword(path + ".gone", "secret");
            fail();
        } catch (DWRenderException expected) {
        }
    }

    @Test
    public void jpegBecomesADocumentWithItsPageSizedFromTheImage() throws Exception {
        // A 60 x 40 pixel image filled with pure red, saved as JPEG at quality 90.
        Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        File jpeg = new File(folder.getRoot(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String xdw = new File(folder.getRoot(), "photo.xdw").getAbsolutePath();
        // One point for each pixel.
        controller.convertJpegToXdw(jpeg.getAbsolutePath(), xdw, 60, 40, 0, 0, 60, 40);

        // The converted file is opened before the converter is asked for its page size and pixels.
        DocumentLoaderTest.open(xdw, null);
        DocumentEditor editor = controller.getConverter();
        RectF paper = editor.getPaperRect(0);
        // If the page is stored in 1/100 mm, as the document format keeps lengths, 60 pt becomes
        // round(60 x 2540 / 72) = 2117 and reads back as 2117 x 72 / 2540 = 60.009. Likewise 40 pt
        // becomes 1411 and reads back as 39.997, so a tolerance of 0.05 covers the rounding.
        assertEquals(60f, paper.width(), 0.05f);
        assertEquals(40f, paper.height(), 0.05f);
        // The middle pixel must still be clearly red; JPEG compression may shift the colour a
        // little, hence the loose bounds.
        int middle = editor.renderPage(0, 60).getPixel(30, 20);
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 60);

        File png = new File(folder.getRoot(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        try {
            // The same call on PNG data must be refused with DWInputException.
            controller.convertJpegToXdw(png.getAbsolutePath(), xdw, 60, 40, 0, 0, 60, 40);
            fail();
        } catch (DWInputException expected) {
        }
    }

    @Test
    public void setTempDirectoryMakesTheDirectory() throws Exception {
        // Two directory levels that do not exist yet, so the call must create the parent as well.
        File temp = new File(folder.getRoot(), "engine/temp");
        assertTrue(controller.setTempDirectory(temp.getAbsolutePath()));
        assertTrue(temp.isDirectory());
    }

    @Test
    public void checkDataReportsTheDamagedPage() throws Exception {
        String path = DocumentLoaderTest.copy(folder, "report.xdw");
        assertTrue(controller.openDocument2(path, null));
        List<CheckDataResult> results = new ArrayList<>();
        // A dynamic proxy stands in for the listener: every call on it, whatever the method, adds
        // its first argument to results.
        CheckResultListener listener = (CheckResultListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CheckResultListener.class}, (proxy, method, args) -> results.add((CheckDataResult) args[0]));
        assertTrue(controller.checkData(listener));
        // An intact file reports nothing, and the check returns true.
        assertTrue(results.isEmpty());

        String text = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
        // Replaces a number in the text annotation record at 2000 8000 with x, so reading that
        // record fails. The document reader reports such a failure with the page being read,
        // counted from 0, which on the second page is 1.
        Files.write(new File(path).toPath(), text.replace("anno text 2000 8000", "anno text 2000 x").getBytes("UTF-8"));
        assertFalse(controller.checkData(listener));
        // The first result names the damaged page, counted from 0.
        assertEquals(1, results.get(0).getNthPage());
        File log = new File(activity.getExternalFilesDir(null), "Log/ErrorLog.txt");
        // The error log under the app's external files directory names the file and the page
        // counted from 1, here Page 2.
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(path + ", Page 2"));
    }
}
