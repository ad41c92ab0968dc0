/*
 * Opens copies of the bundled sample documents through DocumentLoader.openDocument3 and checks the
 * resulting document model. It covers page counts and sizes for each document kind, the error
 * messages for files that can't be opened, password handling, the extra copy prohibition, and
 * edits kept after a close and reopen. Each test copies its sample from the /docs/ classpath
 * resource into a per-test temporary folder with copy, so the edits land on the copy. The @After
 * close calls closeDocument3 after every test, and the static copy and open helpers are reused by
 * the other view tests in this package.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWCoreException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Opening documents as the viewer does (DocumentLoader and the document model), on the sample
 * files in docs/.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentLoaderTest {

    /**
     * JUnit makes a fresh directory for each test and deletes it afterwards; the copied samples,
     * the exported file and the missing-file path all sit under it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Copies the classpath resource /docs/<name> into the folder under the same name and returns
     * its absolute path. Files.copy without options throws if the target already exists, so each
     * name can be copied once per folder. A resource that isn't there gives a null stream, and the
     * copy then fails.
     */
    static String copy(TemporaryFolder folder, String name) throws IOException {
        File file = new File(folder.getRoot(), name);
        try (InputStream in = DocumentLoaderTest.class.getResourceAsStream("/docs/" + name)) {
            Files.copy(in, file.toPath());
        }
        return file.getAbsolutePath();
    }

    /**
     * The same path is passed twice and also used to build a new DWDocumentProtectedState. auth is
     * null for unprotected files. A refusal arrives as JNIException, whose message is the code
     * that assertOpenFails compares.
     */
    static AbstractDocument open(String path, DWAuthData auth) throws JNIException {
        return DocumentLoader.openDocument3(path, auth, DrawerStatusObservable.getInstance(), 0, path, new DWDocumentProtectedState(path));
    }

    /**
     * Runs after failing tests too, so each test starts after closeDocument3 has been called for
     * the previous one.
     */
    @After
    public void close() {
        DocumentLoader.closeDocument3();
    }

    @Test
    public void opensEachKindWithItsCountsAndSizes() throws Exception {
        // A .xdw sample opens as a ChildDocument. Page index 2 is the last of its 3 pages, and the
        // file already holds one annotation, which noteAddedAndSavedIsThereAfterReopen relies on.
        AbstractDocument xdw = open(copy(folder, "report.xdw"), null);
        assertTrue(xdw instanceof ChildDocument);
        assertEquals(3, xdw.getPageCount());
        assertEquals(29700, xdw.getPage(2).getPageWidth());
        assertEquals(21000, xdw.getPage(2).getPageHeight());
        assertEquals(1, xdw.getEditedAnnotations().size());

        // A binder opens as a MultiDocument whose 2 documents give 3 pages in all. Page index 2
        // reports doc index 1, so page indices run on across the bundled documents rather than
        // restarting.
        AbstractDocument xbd = open(copy(folder, "binder.xbd"), null);
        assertTrue(xbd instanceof MultiDocument);
        assertEquals(2, ((MultiDocument) xbd).getDocumentCount());
        assertEquals(3, xbd.getPageCount());
        PageAnnotations third = xbd.getPage(2);
        assertEquals(1, third.getDocIndex());
        assertEquals(29700, third.getPageWidth());
        assertEquals("Budget", xbd.getPageLabel(1));

        ViewerController2 controller = new ViewerController2(RuntimeEnvironment.getApplication(), true);
        AbstractDocument xct = open(copy(folder, "container.xct"), null);
        assertTrue(xct instanceof SinglePageDocument);
        // The DocumentEditor from getConverter lists the open container's entries from index 0.
        // Entry 1 is a 15-byte text file.
        DocumentEditor editor = controller.getConverter();
        assertEquals(2, editor.getContentsCount());
        assertEquals("readme.txt", editor.getContentsName(1));
        assertEquals(15, editor.getContentsSize(1));
        File out = new File(folder.getRoot(), "letter.xdw");
        // ShadowStatFs answers StatFs queries for registered paths. The folder path, with a
        // trailing separator, gets 1000 total, free and available blocks before the export writes
        // into it.
        ShadowStatFs.registerStats(folder.getRoot().getAbsolutePath() + File.separator, 1000, 1000, 1000);
        editor.exportContents(0, out.getAbsolutePath());
        // Entry 0 exports as a document of its own. Reopening it by path shows a first-page width
        // of 18200.
        assertEquals(18200, open(out.getAbsolutePath(), null).getPage(0).getPageWidth());
    }

    @Test
    public void refusesOtherFilesWithTheirErrorCodes() throws Exception {
        // A file with the document extension but other contents is refused with message "7". A
        // path that doesn't exist is refused with "6".
        File plain = folder.newFile("plain.xdw");
        Files.write(plain.toPath(), "%PDF-1.4".getBytes("UTF-8"));
        assertOpenFails(plain.getAbsolutePath(), "7");
        assertOpenFails(new File(folder.getRoot(), "missing.xdw").getAbsolutePath(), "6");
    }

    /**
     * fail() throws AssertionError, which the JNIException catch doesn't take. So an open that
     * succeeds fails the test, and only a JNIException with exactly this message passes.
     */
    private static void assertOpenFails(String path, String code) {
        try {
            open(path, null);
            fail();
        } catch (JNIException e) {
            assertEquals(code, e.getMessage());
        }
    }

    @Test
    public void wrongPasswordGivesTheWrongPasswordErrorAndTheRightOneOpens() throws Exception {
        // The protection state is read from the file alone, before any open: password protection,
        // the comment shown with the prompt, and the copy prohibition.
        String path = copy(folder, "protected.xdw");
        DWDocumentProtectedState state = new DWDocumentProtectedState(path);
        assertTrue(state.isProtectedByPassword());
        assertEquals("Ask the office", state.getPasswordComment());
        assertTrue(state.isCopyForbidden());
        ViewerController2 controller = new ViewerController2(RuntimeEnvironment.getApplication(), true);
        DWPasswordAuthData auth = new DWPasswordAuthData();
        auth.setPassword("wrong");
        // Through the controller, a wrong password surfaces as DWCoreException. Through
        // DocumentLoader with no auth at all, the same file gives "27".
        try {
            controller.openDocumentWithAuth(path, auth, null);
            fail();
        } catch (DWCoreException expected) {
        }
        assertOpenFails(path, "27");
        // The same auth object is reused after the failed attempt. With the right password it
        // opens through both the controller and DocumentLoader, showing 1 page.
        auth.setPassword("secret");
        assertTrue(controller.openDocumentWithAuth(path, auth, null));
        assertEquals(1, open(path, auth).getPageCount());
    }

    @Test
    public void additionalProhibitLimitsCopyOfAPlainFile() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        ViewerController2 controller = new ViewerController2(context, true);
        DWDocumentProtectedState state = new DWDocumentProtectedState(copy(folder, "report.xdw"));
        // The file has no protection of its own, so only the flags set on the controller decide
        // the result.
        assertEquals(DWSecurityKind.DW_NO_PROTECT, state.getProtectedType());
        // setForbiddenFlags stores extra prohibit flags for the context, and isLimitCopyOperation
        // reads them on the same state object. Copy is limited while the flags are 1 and allowed
        // again at 0.
        controller.setForbiddenFlags(context, 1);
        assertTrue(state.isLimitCopyOperation(context));
        controller.setForbiddenFlags(context, 0);
        assertFalse(state.isLimitCopyOperation(context));
    }

    @Test
    public void noteAddedAndSavedIsThereAfterReopen() throws Exception {
        new ViewerController2(RuntimeEnvironment.getApplication(), true);
        String path = copy(folder, "report.xdw");
        // Page index 1 is the second page; the saved note later reports getPageCheck 2, one more
        // than this index.
        PageAnnotations page = open(path, null).getPage(1);
        // As EditPageView makes a note: the pad, then its text at the same place.
        NotePadAnnotation note = new NotePadAnnotation();
        // 0x80ff80 has no alpha byte. Read back through getAnnotationColor it comes as 0xFF80FF80,
        // with the top byte filled.
        note.setNotePadColor(0x80ff80);
        note.setLeft(3000);
        note.setTop(15000);
        note.setRight(7000);
        note.setBottom(17000);
        page.addAnnotation(note);
        // The text gets a zero-size box at the pad's top-left corner, and addAnnotation returns 0
        // for it.
        TextAnnotation text = new TextAnnotation();
        text.setFontSize(12);
        text.setText("Call me");
        text.setLeft(3000);
        text.setTop(15000);
        text.setRight(3000);
        text.setBottom(15000);
        assertEquals(0, page.addAnnotation(text));
        // The test expects the close to write both additions into the file at path. On reopen the
        // sample's own annotation is listed first and the new one at index 1, at x 3000 with the
        // text set here.
        DocumentLoader.closeDocument3();

        List<Annotation> notes = open(path, null).getEditedAnnotations();
        assertEquals(2, notes.size());
        Annotation added = notes.get(1);
        assertEquals("Call me", added.getAnnotText());
        assertEquals(3000, added.getX());
        assertEquals(2, added.getPageCheck());
        assertEquals(0xFF80FF80, added.getAnnotationColor());
    }

    @Test
    public void rotatedPageIsSavedInTheEditCopy() throws Exception {
        // StatFs for the external storage directory is registered before the controller starts
        // editing.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ViewerController2 controller = new ViewerController2(RuntimeEnvironment.getApplication(), true);
        String path = copy(folder, "report.xdw");
        assertTrue(controller.openDocument2(path, null));
        // Rotation goes into the edit copy whose path getEditInfoManager reports. That copy's
        // first page then reads 29700 wide against the original's 21000, so width and height have
        // traded places.
        controller.getConverter().rotatePage(0, RotateType.PAGE_ROTATE_90);
        String copyPath = controller.getEditInfoManager().getCopyFilePath();
        DocumentLoader.closeDocument3();
        assertEquals(29700, open(copyPath, null).getPage(0).getPageWidth());
        // The original stays as it was until the edit is saved back.
        assertEquals(21000, open(path, null).getPage(0).getPageWidth());
    }
}
