/*
 * Puts one row into each of three old stores, forwards every store to the viewer twice, and reads
 * the viewer's databases directly. A single matching row in each shows that forwarding carries the
 * values across and that repeating it replaces the viewer's copy instead of adding to it.
 */
package jp.co.beltelio.docuworks.android.viewer.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import jp.co.beltelio.docuworks.android.viewer.util.ViewerHolder;

/** MainActivity.initDatabases: the app's old stores hand their rows to the viewer's stores. */
@RunWith(RobolectricTestRunner.class)
public class LegacyStoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reaches the store's private dbHelper by reflection, clears the table and inserts one row, so
     * the store holds exactly that row.
     */
    private static void put(Object store, String table, ContentValues values) {
        SQLiteOpenHelper helper = ReflectionHelpers.getField(store, "dbHelper");
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(table, null, null);
        db.insert(table, null, values);
    }

    /**
     * Opens the file read-only under the viewer's context and joins the first column of each row
     * with a trailing ';', for example rows "a" and "b" give "a;b;".
     */
    private static String read(Context viewerContext, String file, String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(viewerContext.getDatabasePath(file).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, null);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            rows.append(cursor.getString(0)).append(';');
        }
        cursor.close();
        db.close();
        return rows.toString();
    }

    @Test
    public void oldStoresAreForwardedToTheViewer() {
        // The viewer must exist before the stores forward to it.
        ViewerHolder.initialize(context, false);
        ContentValues edit = new ContentValues();
        edit.put("filepath", "/sdcard/docs/a.xdw");
        edit.put("copyfilepath", "/data/copy/a.xdw");
        edit.put("copyfilesize", 300L);
        put(EditInfoStore.getInstance(context), "editinfo", edit);
        ContentValues save = new ContentValues();
        save.put("savestasus", "STEP_2");
        save.put("filepath1", "/sdcard/docs/a.xdw");
        put(SaveInfoStore.getInstance(context), "saveinfo", save);
        ContentValues suggestion = new ContentValues();
        suggestion.put("searchString", "invoice");
        suggestion.put("searchDate", "20/01/02 03:04:05");
        put(SearchSuggestionStore.getInstance(context), "searchsuggestion", suggestion);

        // Each store is forwarded twice: the viewer's copy is replaced, not added to.
        for (int i = 0; i < 2; i++) {
            EditInfoStore.getInstance(context).sendAllToLibrary();
            SaveInfoStore.getInstance(context).sendAllToLibrary();
            SearchSuggestionStore.getInstance(context).sendAllToLibrary();
        }

        // The viewer's database files are resolved against the context it keeps, read here by
        // reflection.
        Context viewerContext = ReflectionHelpers.getField(ViewerHolder.getViewer(), "context");
        // One path with no repeat proves the second pass replaced the first.
        assertEquals("/data/copy/a.xdw;", read(viewerContext, "dweditinfo.db", "select copyfilepath from editinfo"));
        assertEquals("STEP_2;", read(viewerContext, "dwsaveinfo.db", "select savestasus from saveinfo"));
        assertEquals("20/01/02 03:04:05;",
                read(viewerContext, "dwsearchsuggestion.db", "select searchDate from searchsuggestion"));
    }
}
