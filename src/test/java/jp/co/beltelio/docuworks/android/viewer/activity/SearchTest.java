package jp.co.beltelio.docuworks.android.viewer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        answer(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(viewer.getString(R2.String.DW_SEARCHNULLDIALOG), Screens.message(Screens.dialog()).toString());
        assertEquals("1/3", Screens.pageLabel(viewer));
    }

    @Test
    public void searchedWordsAreOfferedWhileTypingInTheNextViewer() throws Exception {
        search("costs");
        open(report(folder.newFolder()));
        field.setText("CO");
        // The words are filtered on another thread.
        Screens.await("the offered words", () -> field.getAdapter().getCount() > 0);
        ListAdapter offered = field.getAdapter();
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
            out.println("DWSTUB 1\npage 21000 29700\npage 21000 29700");
            for (int page = 0; page < 40; page++) {
                out.println("page 21000 29700\ntext 2000 2000 400 " + letters);
            }
        }
        open(big);
        Intent next = Screens.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(report(folder.newFolder()))));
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
}
