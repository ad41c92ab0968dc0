/*
 * Covers HistoryRecordActivity: the list of opened files, tapping and long-pressing a row, the
 * menu's targets, and the offer made at a launcher start when an edit copy is left over. Files
 * enter the history by first being viewed through Screens.viewAndGoToHistory. Results come from
 * the list adapter, the dialogs and the intents the activity starts. getNextStartedActivity
 * removes each intent it returns, so calls made in turn see the activity's starts in turn.
 */
package jp.co.beltelio.docuworks.android.viewer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewer.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
    }

    @After
    public void tearDown() throws Exception {
        Screens.newProcess();
    }

    @Test
    public void historyListsTheOpenedFileAndATapReopensIt() throws Exception {
        File document = Screens.document(folder.getRoot(), "report.xdw", "page 21000 29700");
        HistoryRecordActivity history = Screens.viewAndGoToHistory(document);
        ListView list = (ListView) history.findViewById(R.id.list);
        // The one viewed file gives exactly one row, shown by its file name.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("report.xdw", Screens.rowName(history, 0));

        shadowOf(list).performItemClick(0);
        // Tapping the row must start DocumentActivity on the file's URI.
        Intent reopen = shadowOf(history).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals(Uri.fromFile(document), reopen.getData());

        // A file that is gone is reported, and its row leaves the list.
        assertTrue(document.delete());
        // Once the file is deleted, the same tap reports MSG_FINDFILE_FAIL; after OK the row
        // leaves the list, and since it was the only one the empty view shows.
        shadowOf(list).performItemClick(0);
        AlertDialog missing = Screens.dialog();
        assertEquals(history.getString(R.string.MSG_FINDFILE_FAIL), Screens.message(missing).toString());
        missing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void longPressSharesTheFileOrShowsItsInformation() throws Exception {
        File document = Screens.document(folder.getRoot(), "report.xdw", "page 21000 29700");
        HistoryRecordActivity history = Screens.viewAndGoToHistory(document);
        ListView list = (ListView) history.findViewById(R.id.list);
        // The long-press listener is called directly with a null view at position 0; item 0 of the
        // menu that follows shares the file.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(Screens.dialog()).clickOnItem(0);
        Intent share = shadowOf(history).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share carries the document MIME type and the file's URI as its stream.
        assertEquals("application/vnd.beltelio.docuworks", share.getType());
        assertEquals(Uri.fromFile(document), share.getParcelableExtra(Intent.EXTRA_STREAM));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // Item 1 instead opens the information dialog, whose size must match
        // FileUtils.formatFileSize on the file's length.
        shadowOf(Screens.dialog()).clickOnItem(1);
        AlertDialog info = Screens.dialog();
        assertEquals("report.xdw", ((TextView) info.findViewById(R.id.document_info_file_name)).getText().toString());
        assertEquals(new FileUtils().formatFileSize(document.length()),
                ((TextView) info.findViewById(R.id.document_info_file_size)).getText().toString());
    }

    @Test
    public void menuOpensSettingsReleaseNotesSupportAndAbout() throws Exception {
        HistoryRecordActivity history = Screens.show(HistoryRecordActivity.class,
                Screens.launch(new Intent(Intent.ACTION_MAIN)));
        shadowOf(history).clickMenuItem(R.id.ic_menu_setting);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(history).getNextStartedActivity().getComponent().getClassName());

        // Release notes open as text/html, and the URI must be readable through the content
        // resolver; try-with-resources closes the stream.
        shadowOf(history).clickMenuItem(R.id.ic_menu_releasenotes);
        Intent notes = shadowOf(history).getNextStartedActivity();
        assertEquals("text/html", notes.getType());
        try (InputStream in = history.getContentResolver().openInputStream(notes.getData())) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<html"));
        }

        shadowOf(history).clickMenuItem(R.id.ic_menu_support);
        // Support opens the URI held in the MSG_WEB_SUPPORT string.
        assertEquals(Uri.parse(history.getString(R.string.MSG_WEB_SUPPORT)),
                shadowOf(history).getNextStartedActivity().getData());

        shadowOf(history).clickMenuItem(R.id.ic_menu_info);
        // The about intent is started as a real activity to check that it stays open.
        AboutActivity about = Screens.show(AboutActivity.class, shadowOf(history).getNextStartedActivity());
        assertFalse(about.isFinishing());
    }

    @Test
    public void aStartFromTheLauncherOffersTheEditCopyLeftFromBefore() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        DocumentActivity viewer = Screens.open(Screens.document(folder.getRoot(), "draft.xdw", "page 21000 29700"));
        // Entering edit mode leaves a working copy behind, since this viewer never finishes or
        // saves.
        Screens.edit(viewer);
        String copy = viewer.viewerManager.getEditInfoManager().getCopyFilePath();

        HistoryRecordActivity history = Screens.show(HistoryRecordActivity.class,
                Screens.launch(new Intent(Intent.ACTION_MAIN)));
        AlertDialog offer = Screens.dialog();
        // A launcher start must offer that copy with MSG_EDIT_SAVE_FILE_TOBE_DELETE.
        assertEquals(history.getString(R.string.MSG_EDIT_SAVE_FILE_TOBE_DELETE), Screens.message(offer).toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Accepting the offer must open the copy: the started intent's data is its file URI.
        assertEquals(Uri.fromFile(new File(copy)), shadowOf(history).getNextStartedActivity().getData());
    }
}
