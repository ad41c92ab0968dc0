/*
 * Drives text search in DocumentActivity through its search bar and checks the page reached, the
 * dialogs at the end of a search, the stored suggestions, cancellation by a newly arriving
 * document and the drawn highlight. setUp opens the report and its search bar, and all helpers
 * share viewer and field until a test opens another document. A search runs off the main thread
 * behind a progress dialog, so search, click and answer each end in settle, which polls until
 * Screens.busy is false and then runs the main queue.
 */
package jp.co.beltelio.docuworks.android.viewer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DocumentView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Text search from the viewer's search bar, on the sample report opened by a VIEW intent:
 * "costs" stands on pages 2 and 3, "zebra" nowhere.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DocumentActivity viewer;
    private AutoCompleteTextView field;

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
        open(report(folder.getRoot()));
    }

    private void open(File document) {
        viewer = Screens.open(document);
        viewer.findViewById(R2.Id.dw_searchButton).performClick();
        field = (AutoCompleteTextView) viewer.findViewById(R2.Id.dw_searchKeyWord);
    }

    @After
    public void tearDown() throws Exception {
        Screens.newProcess();
    }

    /**
     * Copies the bundled report into dir under a fixed name; Files.copy without a replace option
     * fails when the file already exists, so a second copy in one test needs a new folder, as the
     * later tests use.
     */
    static File report(File dir) throws Exception {
        File file = new File(dir, "report.xdw");
        try (InputStream in = SearchTest.class.getResourceAsStream("/docs/report.xdw")) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    /** Types a word and presses the keyboard's search key; the search runs on its own thread. */
    private void search(String word) {
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    private void click(int button) {
        viewer.findViewById(button).performClick();
        settle();
    }

    private static void settle() {
        // Screens.await polls every 20 ms, running the main queue each time, and fails after 10
        // seconds if the progress dialog still shows.
        Screens.await("the search", () -> !Screens.busy());
        Screens.idle();
    }

    private void answer(AlertDialog question, int button) {
        question.getButton(button).performClick();
        settle();
    }

    @Test
    public void barSearchesForwardAndBackwardAndNoAtTheEndStops() {
        search("costs");
        assertEquals("2/3", Screens.pageLabel(viewer));
        click(R2.Id.dw_searchforward);
        assertEquals("3/3", Screens.pageLabel(viewer));
        click(R2.Id.dw_searchforward);
        // A further forward step from the last hit on page 3 finds no later hit and asks
        // DW_SEARCHFORWARDDIALOG instead of moving.
        AlertDialog question = Screens.dialog();
        assertEquals(viewer.getString(R2.String.DW_SEARCHFORWARDDIALOG), Screens.message(question).toString());
        answer(question, AlertDialog.BUTTON_NEGATIVE);
        assertSame(question, Screens.dialog());
        assertFalse(question.isShowing());
        assertEquals("3/3", Screens.pageLabel(viewer));
        click(R2.Id.dw_searchbackward);
        assertEquals("2/3", Screens.pageLabel(viewer));
    }

    @Test
    public void aWordThatIsNowhereIsNotFoundAfterTheWrapAround() {
        search("zebra");
        // The first dialog is answered with its positive button; only then does the search report
        // that the word was not found, and the page stays at 1/3.
        answer(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(viewer.getString(R2.String.DW_SEARCHNULLDIALOG), Screens.message(Screens.dialog()).toString());
        assertEquals("1/3", Screens.pageLabel(viewer));
    }

    @Test
    public void searchedWordsAreOfferedWhileTypingInTheNextViewer() throws Exception {
        search("costs");
        // The report is copied into a new folder because the root already holds it; the word
        // searched in the first viewer is to be offered in the second.
        open(report(folder.newFolder()));
        field.setText("CO");
        // The words are filtered on another thread.
        Screens.await("the offered words", () -> field.getAdapter().getCount() > 0);
        ListAdapter offered = field.getAdapter();
        // Typing "CO" offers exactly one word, "costs", so the offered words are expected to match
        // across letter case.
        assertEquals(1, offered.getCount());
        assertEquals("costs", offered.getItem(0));
    }

    @Test
    public void aDocumentFromAnotherAppCancelsTheRunningSearch() throws Exception {
        // Forty pages of one letter and a long word that is not there make a long search.
        File big = new File(folder.getRoot(), "letters.xdw");
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < 100000; i++) {
            letters.append('a');
        }
        try (PrintWriter out = new PrintWriter(big, "UTF-8")) {
            // Two empty pages come first, so the document has 42 pages, and each page after them
            // holds 100000 a's.
            out.println("DWSTUB 1\npage 21000 29700\npage 21000 29700");
            for (int page = 0; page < 40; page++) {
                out.println("page 21000 29700\ntext 2000 2000 400 " + letters);
            }
        }
        open(big);
        // The next document's intent is made before the search starts, so the timed span below
        // covers only onNewIntent.
        Intent next = Screens.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(report(folder.newFolder()))));
        // 4000 a's followed by a b never occur in pages that hold only a's, so the engine has to
        // go through every page.
        field.setText(letters.substring(0, 4000) + "b");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search runs on its own thread; a new document arrives while the engine searches.
        Screens.await("the engine searching", () -> Thread.getAllStackTraces().values().stream().anyMatch(
                stack -> Arrays.stream(stack).anyMatch(at -> at.getClassName().endsWith(".BaseBridge")
                        && at.getMethodName().equals("search"))));
        long start = System.currentTimeMillis();
        viewer.onNewIntent(next);
        long took = System.currentTimeMillis() - start;
        // Uncancelled, the search would hold the new document back for seconds.
        assertTrue(took + " ms", took < 2500);
        settle();
        assertEquals("1/3", Screens.pageLabel(viewer));
    }

    /**
     * Jumps through the page-number dialog and waits until the label reads that page, e.g. "4/"
     * for page 4 of four.
     */
    private void jump(String page) {
        ViewingTest.jump(viewer, page);
        Screens.await("page " + page, () -> Screens.pageLabel(viewer).startsWith(page + "/"));
    }

    /** Draws the screen until the pages stop turning; gives the highlight's yellow pixels on them. */
    private int screen() {
        DocumentView pager = (DocumentView) viewer.findViewById(R2.Id.dw_viewpager);
        View window = viewer.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Each round draws the window and runs the main clock on by 20 ms; the pager is at rest
        // when its scroll equals the current page times its width, e.g. 3 × 1080 = 3240 for the
        // fourth page of a 1080-pixel pager.
        Screens.await("the page turned", Duration.ofMillis(20), () -> {
            window.draw(new Canvas(shot));
            return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        });
        int[] at = new int[2];
        // The pager's place in the window tells where its pixels lie in the shot, which covers the
        // whole decor view.
        pager.getLocationInWindow(at);
        int yellow = 0;
        for (int x = at[0]; x < at[0] + pager.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + pager.getHeight(); y++) {
                int c = shot.getPixel(x, y);
                // A pixel counts as yellow when red and green are above 200 and blue is below 180,
                // so white (255, 255, 255) does not count.
                yellow += Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 180 ? 1 : 0;
            }
        }
        return yellow;
    }

    /**
     * Native graphics mode makes drawing put real pixels into the bitmap that screen counts.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHitOnAPageDrawnBeforeIsHighlighted() throws Exception {
        // "costs" on page 1, twice on page 3 and on page 4; page 4 is drawn before the search.
        open(Screens.document(folder.getRoot(), "four.xdw", "page 21000 29700", "text 2000 2000 400 costs",
                "page 21000 29700", "page 21000 29700", "text 2000 2000 400 costs", "text 2000 6000 400 costs",
                "page 21000 29700", "text 2000 2000 400 costs"));
        jump("4");
        assertEquals(0, screen());
        jump("3");
        // From page 3 the search stops on that page's first hit; two forward steps pass its second
        // hit and reach page 4, which was drawn before the search and is still expected to show a
        // highlight.
        search("costs");
        assertTrue(screen() > 0);
        click(R2.Id.dw_searchforward);
        click(R2.Id.dw_searchforward);
        assertEquals("4/4", Screens.pageLabel(viewer));
        assertTrue(screen() > 0);
    }
}
