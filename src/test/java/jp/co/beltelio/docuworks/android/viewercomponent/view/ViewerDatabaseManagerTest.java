/*
 * Saves remembered pages, search suggestions, edit info and save info through the display-settings
 * manager that ViewerHolder hands out. It then reads them back from the stores themselves:
 * HistoryDatabase, SearchSuggestionStore, EditInfoStore and SaveInfoDatabase. It checks the three
 * cases in which a remembered page reads back as 0: after a reset by path, after remembering is
 * turned off, and after the file on disk changes. Search suggestions are capped at the newest
 * twenty.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import jp.co.beltelio.docuworks.android.viewer.util.ViewerHolder;

/** The component's stores, through the manager the app reaches them by. */
@RunWith(RobolectricTestRunner.class)
public class ViewerDatabaseManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ViewerDatabaseManager manager;

    @Before
    public void setUp() {
        // Initializes the holder before anything asks it for the viewer and its settings manager.
        ViewerHolder.initialize(context, false);
        manager = ViewerHolder.getViewer().getDisplaySettings();
    }

    /**
     * Builds one remembered-page row. The scale is always 1.5 and annotations are off; callers
     * pass 0 for lastModified and capacity where no real file exists.
     */
    private static ContentValues page(String path, int pageNum, long lastModified, long capacity) {
        ContentValues values = new ContentValues();
        values.put("fileName", new File(path).getName());
        values.put("filePath", path);
        values.put("pageNum", pageNum);
        values.put("pageScale", 1.5f);
        values.put("isAnnoDisplay", 0);
        values.put("lastModified", lastModified);
        values.put("fileCapacity", capacity);
        return values;
    }

    @Test
    public void pageStateIsRememberedUntilTurnedOff() {
        manager.saveRememberedPage(page("/sdcard/docs/a.xdw", 3, 0, 0), true);
        // A second file, so the later calls can show which records they reset and which they keep.
        manager.saveRememberedPage(page("/sdcard/docs/b.xdw", 5, 0, 0), true);
        HistoryDatabase history = HistoryDatabase.getInstance(context);
        HistoryRecord record = history.getRecord("/sdcard/docs/a.xdw");
        assertEquals(3, record.getPageNum());
        assertEquals(1.5f, record.getPageScale(), 0f);
        assertFalse(record.isAnnoDisplay());
        assertTrue(manager.isRememberLastPage());

        // Resets only the named path's page to 0; b keeps its 5.
        manager.storePageFilePath("/sdcard/docs/a.xdw");
        assertEquals(0, history.getRecord("/sdcard/docs/a.xdw").getPageNum());
        assertEquals(5, history.getRecord("/sdcard/docs/b.xdw").getPageNum());

        // Turning remembering off also resets the pages of files still remembered, b included.
        manager.setRememberLastPage(false);
        assertFalse(manager.isRememberLastPage());
        assertEquals(0, history.getRecord("/sdcard/docs/b.xdw").getPageNum());
    }

    @Test
    public void anUnderscoreInAPathMatchesOnlyItself() {
        // Were paths matched as an SQL LIKE pattern, the '_' in x_1 would match any one character
        // and so also match xa1. Each path must keep its own page, 4 and 2.
        manager.saveRememberedPage(page("/sdcard/docs/xa1.xdw", 4, 0, 0), true);
        manager.saveRememberedPage(page("/sdcard/docs/x_1.xdw", 2, 0, 0), true);
        HistoryDatabase history = HistoryDatabase.getInstance(context);
        assertEquals(4, history.getRecord("/sdcard/docs/xa1.xdw").getPageNum());
        assertEquals(2, history.getRecord("/sdcard/docs/x_1.xdw").getPageNum());
    }

    @Test
    public void pageStateIsDroppedWhenTheFileChanged() throws Exception {
        File file = new File(context.getFilesDir(), "c.xdw");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[10]);
        out.close();
        // The record keeps the file's time and length, here 10 bytes.
        manager.saveRememberedPage(page(file.getPath(), 4, file.lastModified(), file.length()), true);
        HistoryDatabase history = HistoryDatabase.getInstance(context);
        assertEquals(4, history.getRecord(file.getPath()).getPageNum());

        // Appending 10 more bytes makes the length 20, which no longer matches the 10 that was
        // saved, so the page reads back as 0.
        out = new FileOutputStream(file, true);
        out.write(new byte[10]);
        out.close();
        assertEquals(0, history.getRecord(file.getPath()).getPageNum());
    }

    @Test
    public void searchSuggestionsKeepTheNewestTwenty() {
        manager.clearSearchSuggestions();
        // Twenty searches whose day fields run from 01 to 20, each one newer than the one before.
        for (int i = 0; i < 20; i++) {
            ContentValues values = new ContentValues();
            values.put("searchString", "word" + i);
            values.put("searchDate", String.format("20/01/%02d 10:00:00", i + 1));
            manager.saveSearchSuggestion(values);
        }
        SearchSuggestionStore store = SearchSuggestionStore.getInstance(context);
        List<SearchSuggestion> all = store.getAll();
        assertEquals(20, all.size());
        // The newest entry comes first.
        assertEquals("word19", all.get(0).getQuery());

        // A twenty-first entry pushes out the oldest, word0, and the store still holds 20.
        store.save("latest");
        all = store.getAll();
        assertEquals(20, all.size());
        assertEquals("latest", all.get(0).getQuery());
        for (SearchSuggestion suggestion : all) {
            assertFalse("word0".equals(suggestion.getQuery()));
        }

        manager.clearSearchSuggestions();
        assertTrue(store.getAll().isEmpty());
    }

    @Test
    public void editAndSaveInfoRoundTrip() {
        // Keys are the column names the manager reads; a few of them are compared back below.
        ContentValues edit = new ContentValues();
        edit.put("filepath", "/sdcard/docs/a.xdw");
        edit.put("filesize", 100L);
        edit.put("filelastmodify", 200L);
        edit.put("fileversion", 1);
        edit.put("copyfilepath", "/data/copy/a.xdw");
        edit.put("copyfilesize", 300L);
        edit.put("copylastmodify", 400L);
        edit.put("copycreatedtime", 500L);
        manager.saveEditInfo(edit);
        EditInfo editInfo = EditInfoStore.getInstance(context).load();
        assertEquals("/sdcard/docs/a.xdw", editInfo.getFilepath());
        assertEquals("/data/copy/a.xdw", editInfo.getCopyfilepath());
        assertEquals(300L, editInfo.getCopyfilesize());
        assertEquals(500L, editInfo.getCopycreatedtime());

        ContentValues save = new ContentValues();
        save.put("savestasus", SaveInfo2.STATUS_START);
        save.put("filepath1", "/sdcard/docs/a.xdw");
        manager.saveFileInfo(save);
        SaveInfo2 saveInfo = SaveInfoDatabase.getInstance(context).loadSaveInfo();
        assertEquals(SaveInfo2.STATUS_START, saveInfo.getSaveStatus());
        assertEquals("/sdcard/docs/a.xdw", saveInfo.getFilePath1());

        // Clearing leaves empty records rather than none: load still returns an object, but its
        // fields are null.
        manager.clearEditInfo();
        manager.clearFileInfo();
        assertNull(EditInfoStore.getInstance(context).load().getFilepath());
        assertNull(SaveInfoDatabase.getInstance(context).loadSaveInfo().getSaveStatus());
    }
}
