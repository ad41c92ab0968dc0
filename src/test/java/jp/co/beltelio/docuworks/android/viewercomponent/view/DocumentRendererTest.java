/*
 * Drives the DocumentRenderer singleton against report.xdw. It checks forward and backward text
 * search across pages, selecting text by two points and reading it back, drawing with annotations
 * shown or hidden, and registering an annotation into a store file and placing it on another page.
 * @Before opens a fresh copy of the sample with DocumentLoaderTest's helpers and @After closes it,
 * so every renderer call in a test acts on that open document.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;

import jp.co.beltelio.docuworks.android.viewercomponent.view.Constants.SearchType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Search, selection, drawing and registered annotations through DocumentRenderer, on the open
 * sample report.xdw.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentRendererTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final DocumentRenderer renderer = DocumentRenderer.getInstance();

    @Before
    public void open() throws Exception {
        DocumentLoaderTest.open(DocumentLoaderTest.copy(folder, "report.xdw"), null);
    }

    @After
    public void close() {
        DocumentLoader.closeDocument3();
    }

    /**
     * Builds a search for "sales" confined to document 0, between the given page indices. Callers
     * set startPageIndex again before each further step.
     */
    private static SearchInfo searchFrom(int page, int endPage) {
        SearchInfo info = new SearchInfo();
        info.setSearchText("sales");
        info.setStartDocIndex(0);
        info.setStartPageIndex(page);
        info.setEndDocIndex(0);
        info.setEndPageIndex(endPage);
        return info;
    }

    @Test
    public void searchFindsTextOnItsPageAndReportsNotFoundPastTheLastHit() {
        // startSearch2 finds the first hit and writes its page into info. The test copies that
        // page back into startPageIndex before each searchForward2, which moves on to the hit on
        // page 2. One step past that last hit gives NONE.
        SearchInfo info = searchFrom(0, 2);
        assertEquals(SearchType.TEXT, SearchType.valueOf(renderer.startSearch2(info)));
        assertEquals(0, info.getPageIndex());
        info.setStartPageIndex(info.getPageIndex());
        assertEquals(SearchType.TEXT, SearchType.valueOf(renderer.searchForward2(info)));
        assertEquals(2, info.getPageIndex());
        // "Summary: " is 9 characters of 200 (half the height of 400) before the hit.
        assertEquals(2000 + 9 * 200, info.getTextInfo().getTextRects().get(0).getRect().left);
        info.setStartPageIndex(info.getPageIndex());
        assertEquals(SearchType.NONE, SearchType.valueOf(renderer.searchForward2(info)));
    }

    @Test
    public void searchBackwardStartsAtTheEndOfItsFirstPage() {
        // Going backward from page 2, the first hit reported is on page 2 itself, so that page is
        // searched from its end. The next call, again from page 2, reaches the hit on page 0.
        SearchInfo info = searchFrom(2, 0);
        assertEquals(SearchType.TEXT, SearchType.valueOf(renderer.searchBackward2(info)));
        assertEquals(2, info.getPageIndex());
        info.setStartPageIndex(2);
        assertEquals(SearchType.TEXT, SearchType.valueOf(renderer.searchBackward2(info)));
        assertEquals(0, info.getPageIndex());
    }

    @Test
    public void selectedTextIsCopiedLineByLine() {
        TextInfo info = new TextInfo();
        // From "Quarterly report" (second character) to "Sales" on the next line.
        renderer.getTextInfo2(0, 0, 2500, 2300, 2900, 4200, info);
        // The points (2500, 2300) and (2900, 4200) span two lines and give 2 rects. The line break
        // between them counts in getTextLengthWithLF and comes back as "\n".
        assertEquals(2, info.getTextRectCount());
        assertEquals("uarterly report\nSales", renderer.getTextInPage2(0, 0, info.getTextLengthWithLF() + 1, info));
    }

    @Test
    public void drawsAnnotationsOnlyWhileTheyAreShown() {
        // While annotations are shown, the drawn text is the page text followed by the two
        // annotation texts. Hiding drops exactly those two strings.
        renderer.showAnnotations();
        assertEquals("Quarterly reportSales rose in every region.Check the figuresSee the summary", drawnText());
        renderer.hideAnnotations();
        String hidden = drawnText();
        assertEquals("Quarterly reportSales rose in every region.", hidden);
    }

    private String drawnText() {
        // Robolectric's shadow canvas records each drawText call. Joining them in order gives all
        // text written on the page, with nothing inserted between calls.
        Canvas canvas = new Canvas(Bitmap.createBitmap(210, 297, Bitmap.Config.ARGB_8888));
        renderer.drawPage(canvas, 0, 0, 25.4f, 0, 0, 0, 210, 297, 0, 0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            text.append(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return text.toString();
    }

    @Test
    public void registeredAnnotationIsPlacedOnAnotherPage() throws Exception {
        String store = new File(folder.getRoot(), "LoginAnn/anncase.anc").getAbsolutePath();
        // Page 0's annotation goes into the store file. Reading the store back gives one entry,
        // with width 5000.
        renderer.addLoginAnnotationToLocal2(0, 0, 0, store);
        Annotation[] registered = (Annotation[]) renderer.getAllLoginAnnotations(store);
        assertEquals(1, registered.length);
        assertEquals(5000, registered[0].getWidth());
        // The registered annotation is placed on page 2 and becomes that page's annotation 0, with
        // the text "Check the figures" and x 1000.
        renderer.addLoginAnnotationToPage2(0, 2, 1000, 1000, 0, store);
        assertEquals("Check the figures", renderer.getAnnoText(0, 2, 0));
        assertEquals(1000, renderer.getAnnoPosX(0, 2, 0));
    }
}
