/*
 * Runs searches through the shared text search manager over documents opened in a Robolectric
 * activity, and checks the page the document view shows after each hit. It covers stepping forward
 * hit by hit, wrapping past the last hit through the yes/no question in either direction, and a
 * binder searched after being closed and reopened. Every search call is followed by settle()
 * before any assertion, because the result is produced on the search thread.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import jp.co.beltelio.docuworks.android.viewer.activity.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Text search over the sample report shown by DWViewer: "costs" stands on pages 2 and 3. In the
 * sample binder, "Actions" stands on page 2 (the first document's second) and "Budget" on page 3.
 */
@RunWith(RobolectricTestRunner.class)
public class TextSearchManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FragmentActivity activity;
    private DocumentView documentView;
    /**
     * One instance serves every test, so tearDown resets it and closes the document after each
     * one.
     */
    private final TextSearchManager search = TextSearchManager.getInstance();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Each test opens a fresh copy of report.xdw in its own temporary folder, so nothing one
        // test changes in the file reaches the next.
        documentView = EditPageViewTest.open(activity, DocumentLoaderTest.copy(folder, "report.xdw")).getDocumentView();
        search.setSearchMode(true);
    }

    @After
    public void tearDown() {
        search.reset2();
        DocumentLoader.closeDocument3();
    }

    /** Lets the search thread finish and its result reach the main looper. */
    private void settle() {
        Screens.await("the search", () -> !Screens.busy());
        EditPageViewTest.idle();
    }

    /**
     * Clicks yes on the newest dialog, so the wrap question must already be showing; the settle
     * after the click lets the wrapped search finish.
     */
    private void answerYes() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void forwardGoesHitByHitAndWrapsWhenAsked() throws Exception {
        search.startSearch(documentView, "costs");
        settle();
        // getCurrentItem counts from 0, so the first hit, on page 2, gives 1.
        assertEquals(1, documentView.getCurrentItem());
        assertFalse(search.getSearchInfo().getTextInfo().getTextRects().isEmpty());
        search.searchForward("costs");
        settle();
        assertEquals(2, documentView.getCurrentItem());
        // No hit follows page 3, so this search ends on the wrap question; answering yes starts
        // again from the beginning and lands on page 2.
        search.searchForward("costs");
        settle();
        answerYes();
        assertEquals(1, documentView.getCurrentItem());
    }

    @Test
    public void backwardWrapsToTheLastHitWhenAsked() throws Exception {
        search.startSearch(documentView, "costs");
        settle();
        // Going backward from the first hit finds nothing before page 2; after yes the search
        // wraps to the end and stops on page 3, item 2.
        search.searchBackward("costs");
        settle();
        answerYes();
        assertEquals(2, documentView.getCurrentItem());
    }

    @Test
    public void aBinderOpenedAfterAHitInItsSecondDocumentIsSearchedFromTheShownPage() throws Exception {
        // Closes the report that setUp opened before the binder is opened in the same activity.
        DocumentLoader.closeDocument3();
        String binder = DocumentLoaderTest.copy(folder, "binder.xbd");
        documentView = EditPageViewTest.open(activity, binder).getDocumentView();
        // Budget is on the binder's third page overall, in its second document, so the view shows
        // item 2.
        search.startSearch(documentView, "Budget");
        settle();
        assertEquals(2, documentView.getCurrentItem());

        // The same binder is reopened after that hit, and the search for Actions must then end on
        // page 2, item 1, without any wrap question being answered.
        DocumentLoader.closeDocument3();
        documentView = EditPageViewTest.open(activity, binder).getDocumentView();
        search.startSearch(documentView, "Actions");
        settle();
        assertEquals(1, documentView.getCurrentItem());
    }
}
