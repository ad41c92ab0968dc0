package jp.co.beltelio.docuworks.android.viewer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import jp.co.beltelio.docuworks.android.viewer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryRecordActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Screens.newProcess();
    }

    @Test
    public void historyListsTheOpenedFileAndATapReopensIt() throws Exception {
        File document = Screens.document(folder.getRoot(), "report.xdw", "page 21000 29700");
        HistoryRecordActivity history = Screens.viewAndGoToHistory(document);
        ListView list = (ListView) history.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("report.xdw", Screens.rowName(history, 0));

        shadowOf(list).performItemClick(0);
        Intent reopen = shadowOf(history).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals(Uri.fromFile(document), reopen.getData());

        // A file that is gone is reported, and its row leaves the list.
        assertTrue(document.delete());
        shadowOf(list).performItemClick(0);
        AlertDialog missing = Screens.dialog();
        assertEquals(history.getString(R.string.MSG_FINDFILE_FAIL), Screens.message(missing).toString());
        missing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty).getVisibility());
    }
}
