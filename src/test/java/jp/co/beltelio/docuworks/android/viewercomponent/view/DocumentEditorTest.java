/*
 * Each test opens a fresh copy of a sample through the controller, or builds new files, and then
 * queries or edits it through the converter. setUp registers ample free storage so the edit copy
 * can be written. The @After step closes whatever document the controller holds at the end.
 * assertFails requires the exact exception class, so a subclass fails its assertEquals. A call
 * that returns normally hits fail(), whose AssertionError is not caught.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWFileHasOpenedException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWInputException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWNetworkException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWRenderException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * DocumentEditor as a library caller uses it: the ViewerController2's converter, with no viewer
 * attached, on the sample files in docs/. Edits go to the edit copy, which is reopened to check them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ViewerController2 controller;
    private DocumentEditor editor;

    @Before
    public void setUp() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        controller = new ViewerController2(RuntimeEnvironment.getApplication(), true);
        editor = controller.getConverter();
    }

    @After
    public void close() {
        controller.closeDocument2();
    }

    private String open(String name) throws Exception {
        String path = DocumentLoaderTest.copy(folder, name);
        assertTrue(controller.openDocument2(path, null));
        return path;
    }

    /** Opens the edit copy again from its file, so the editor's queries read what was saved. */
    private void reopenCopy() throws Exception {
        DocumentLoaderTest.open(controller.getEditInfoManager().getCopyFilePath(), null);
    }

    private static void assertFails(Class<? extends DWException> expected, Call call) throws Exception {
        try {
            call.run();
            fail();
        } catch (DWException e) {
            assertEquals(expected, e.getClass());
        }
    }

    private interface Call {
        void run() throws Exception;
    }

    @Test
    public void describesADocumentAndABinder() throws Exception {
        open("report.xdw");
        DWDocSummaryInfo summary = editor.getDocSummaryInfo();
        assertEquals("Quarterly report", summary.getTitle());
        assertEquals("Kim Lee", summary.getAuthor());
        assertFalse(editor.hasSignatures());
        assertEquals(3, editor.getPageCount());
        assertEquals(1, editor.getDocumentCount());

        // The binder holds two documents with three pages in all. Document 1, Budget, has one
        // page, so document 0 has two, and document index 2 is out of range.
        open("binder.xbd");
        assertEquals(2, editor.getDocumentCount());
        assertEquals(3, editor.getPageCount());
        assertEquals(1, editor.getPageCountOfDocument(1));
        assertEquals("Budget", editor.getDocumentName(1));
        assertFails(DWInputException.class, () -> editor.getPageCountOfDocument(2));
    }

    @Test
    public void paperRectAndRenderedPageFollowThePage() throws Exception {
        open("report.xdw");
        RectF paper = editor.getPaperRect(2);
        // Paper sizes come back in points, computed as 1/100 mm × 72 / 2540. Page index 2 is
        // landscape: 29700 gives 841.89 wide and 21000 gives 595.28 high.
        assertEquals(29700 * 72f / 2540f, paper.width(), 0.01f);
        assertEquals(21000 * 72f / 2540f, paper.height(), 0.01f);
        // The longer side fits the width asked for.
        Bitmap page = editor.renderPage(2, 200);
        assertEquals(200, page.getWidth());
        // The height scales with the page: 200 × 21000 / 29700 = 141.4, kept as 141.
        assertEquals(141, page.getHeight());
        assertEquals(Color.WHITE, page.getPixel(190, 130));
        // A width of 2000 is refused with DWInputException, as is page index 3 of a three-page
        // document.
        assertFails(DWInputException.class, () -> editor.renderPage(2, 2000));
        assertFails(DWInputException.class, () -> editor.getPaperRect(3));
    }

    @Test
    public void signedDocumentIsNotRotated() throws Exception {
        File signed = folder.newFile("signed.xdw");
        // A stub file written in place whose second line marks it signed. Such a document cannot
        // be rotated, and the attempt throws DWNetworkException.
        Files.write(signed.toPath(), "DWSTUB 1\nsigned\npage 21000 29700\n".getBytes("UTF-8"));
        assertTrue(controller.openDocument2(signed.getAbsolutePath(), null));
        assertTrue(editor.hasSignatures());
        assertFalse(editor.canRotatePage(0));
        assertFails(DWNetworkException.class, () -> editor.rotatePage(0, RotateType.PAGE_ROTATE_90));
    }

    @Test
    public void movesPagesAndDocumentsOfABinder() throws Exception {
        open("binder.xbd");
        // Moves one page from document 0 into document 1, so the page counts go from 2 and 1 to 1
        // and 2.
        editor.movePageInBinder(0, 0, 1, 1);
        reopenCopy();
        assertEquals(1, editor.getPageCountOfDocument(0));
        assertEquals(2, editor.getPageCountOfDocument(1));

        // Moving Budget to the front makes it document 0, now with two pages.
        editor.moveDocument(1, 0);
        reopenCopy();
        assertEquals("Budget", editor.getDocumentName(0));
        assertEquals(2, editor.getPageCountOfDocument(0));

        // Budget's landscape page moves behind the Minutes page that followed it.
        editor.movePage(0, 1);
        reopenCopy();
        // After the move, page 0 is portrait at 595.28 pt wide and page 1 is landscape at 841.89
        // pt.
        assertEquals(21000 * 72f / 2540f, editor.getPaperRect(0).width(), 0.01f);
        assertEquals(29700 * 72f / 2540f, editor.getPaperRect(1).width(), 0.01f);
        // With two documents, target index 2 is refused.
        assertFails(DWInputException.class, () -> editor.moveDocument(0, 2));
    }

    @Test
    public void deletesDocumentsButNotEveryPage() throws Exception {
        open("binder.xbd");
        // Deleting document 0 leaves Budget alone, and its single page cannot then be deleted.
        editor.deleteDocuments(0, 1);
        reopenCopy();
        assertEquals(1, editor.getDocumentCount());
        assertEquals("Budget", editor.getDocumentName(0));
        assertFails(DWInputException.class, () -> editor.deletePages(0, 1));
    }

    @Test
    public void insertsIntoNewDocumentAndBinder() throws Exception {
        String report = DocumentLoaderTest.copy(folder, "report.xdw");
        String document = new File(folder.getRoot(), "new.xdw").getAbsolutePath();
        String binder = new File(folder.getRoot(), "new.xbd").getAbsolutePath();
        editor.createEmptyDocument(document);
        // The empty document already has one page, so inserting the three report pages at position
        // 1 gives four. The report's landscape page 2 lands at index 3.
        editor.insertDocument(report, document, 1);
        editor.createEmptyBinder(binder);
        editor.insertDocumentToBinder(report, binder, 0);

        DocumentLoaderTest.open(document, null);
        assertEquals(4, editor.getPageCount());
        assertEquals(29700 * 72f / 2540f, editor.getPaperRect(3).width(), 0.01f);
        DocumentLoaderTest.open(binder, null);
        assertEquals(1, editor.getDocumentCount());
        assertEquals(3, editor.getPageCountOfDocument(0));

        // A missing source throws DWRenderException, and a target that the controller holds open
        // throws DWFileHasOpenedException.
        assertFails(DWRenderException.class, () -> editor.insertDocument(report + ".gone", document, 0));
        assertTrue(controller.openDocument2(document, null));
        assertFails(DWFileHasOpenedException.class, () -> editor.insertDocument(report, document, 0));
    }

    @Test
    public void copiesAPageAndADocumentToNewFiles() throws Exception {
        String page = new File(folder.getRoot(), "page.xdw").getAbsolutePath();
        String document = new File(folder.getRoot(), "budget.xdw").getAbsolutePath();
        String report = DocumentLoaderTest.copy(folder, "report.xdw");
        // Copies the report's landscape page 2 and the binder's one-page Budget document, each
        // into a new one-page file; copying page index 3 is refused.
        editor.copyPage(report, 2, page);
        editor.copyDocument(DocumentLoaderTest.copy(folder, "binder.xbd"), 1, document);

        DocumentLoaderTest.open(page, null);
        assertEquals(1, editor.getPageCount());
        assertEquals(29700 * 72f / 2540f, editor.getPaperRect(0).width(), 0.01f);
        DocumentLoaderTest.open(document, null);
        assertEquals(1, editor.getPageCount());
        assertEquals(29700 * 72f / 2540f, editor.getPaperRect(0).width(), 0.01f);
        assertFails(DWInputException.class, () -> editor.copyPage(report, 3, page));
    }
}
