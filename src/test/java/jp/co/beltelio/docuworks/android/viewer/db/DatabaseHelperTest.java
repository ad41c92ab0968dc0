/*
 * Tests the history provider through ContentResolver after Robolectric registers DatabaseHelper
 * under HistoryRecord.AUTHORITY. One test inserts, queries, updates and deletes records. The other
 * builds a version 4 history.db by hand before the provider exists, so creating the provider
 * upgrades it. It then checks that the history rows keep their protection state. The view state
 * must also turn up in the viewer's dwhistory.db, and the remember-last-page setting must follow
 * the old preference. setUp initializes ViewerHolder first, because the upgrade writes to the
 * viewer.
 */
package jp.co.beltelio.docuworks.android.viewer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import jp.co.beltelio.docuworks.android.viewer.data.HistoryRecord;
import jp.co.beltelio.docuworks.android.viewer.util.ViewerHolder;

/** The history list provider, as the screens use it through the ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Robolectric's application context; the resolver below reaches whatever provider the test
     * registers.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @Before
    public void setUp() {
        ViewerHolder.initialize(context, false);
    }

    /**
     * Fills the three columns an insert needs, with a path under /sdcard/docs and xdw as the
     * extension.
     */
    private static ContentValues file(String name) {
        ContentValues values = new ContentValues();
        values.put("fileName", name);
        values.put("filePath", "/sdcard/docs/" + name);
        values.put("xdw", "xdw");
        return values;
    }

    @Test
    public void recordsAreAddedListedUpdatedAndDeleted() {
        Robolectric.setupContentProvider(DatabaseHelper.class, HistoryRecord.AUTHORITY);
        resolver.insert(HistoryRecord.CONTENT_URI, file("b.xdw"));
        ContentValues protectedFile = file("a.xdw");
        protectedFile.put("isProtected", 1);
        protectedFile.put("isCopyForbidden", 1);
        long id = ContentUris.parseId(resolver.insert(HistoryRecord.CONTENT_URI, protectedFile));
        try {
            // Empty values are refused with IllegalArgumentException; fail is reached only if the
            // insert returns.
            resolver.insert(HistoryRecord.CONTENT_URI, new ContentValues());
            fail("a record needs a name, a path and an extension");
        } catch (IllegalArgumentException expected) {
        }

        String[] projection = { "id", "fileName", "isProtected", "isCopyForbidden", "isPrintForbidden" };
        // Sorted by name, then extension, so a.xdw, the protected record, comes before b.xdw as
        // the first row.
        Cursor cursor = resolver.query(HistoryRecord.CONTENT_URI, projection, null, null,
                "fileName COLLATE LOCALIZED ASC,xdw ASC");
        assertEquals(2, cursor.getCount());
        cursor.moveToNext();
        assertEquals("a.xdw", cursor.getString(1));
        assertEquals(1, cursor.getInt(2));
        assertEquals(1, cursor.getInt(3));
        // The print flag was never given, so it reads 0.
        assertEquals(0, cursor.getInt(4));
        cursor.close();

        // Updating one record resets the protection flags it is not given.
        Uri uri = ContentUris.withAppendedId(HistoryRecord.CONTENT_URI, id);
        ContentValues renamed = new ContentValues();
        renamed.put("fileName", "c.xdw");
        // Updating through the id URI reports one changed row.
        assertEquals(1, resolver.update(uri, renamed, null, null));
        cursor = resolver.query(HistoryRecord.CONTENT_URI, projection, "id = ?", new String[] { "" + id }, null);
        cursor.moveToNext();
        assertEquals("c.xdw", cursor.getString(1));
        // isProtected is 0 again although renamed did not name that column.
        assertEquals(0, cursor.getInt(2));
        cursor.close();

        // Only b.xdw is left, hence the count of 1 below.
        assertEquals(1, resolver.delete(uri, null, null));
        cursor = resolver.query(HistoryRecord.CONTENT_URI, projection, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void upgradeFromVersionFourMovesTheViewStateToTheViewer() {
        ViewerHolder.getViewer().getDisplaySettings().setRememberLastPage(true);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isRemember", false).commit();
        // The old layout keeps protection in protectedState, whose idForProtectedState 1 matches
        // the first autoincrement id in newHistory.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("history.db"), null);
        old.execSQL("create table newHistory (id integer primary key autoincrement, fileName text, lastViewDate long,"
                + " fileCapacity long, filePath text, pageNum int, pageScale float, pageOriginX float, pageOriginY float,"
                + " isHorizontal int, isAnnoDisplay int, lastModified long, drawStartX float, drawStartY float,"
                + " isPagefit int, xdw text, isScreenHorizional int, isExpand int)");
        old.execSQL("create table protectedState (idForProtectedState integer, isProtected int, securityType text,"
                + " isDocumentEditForbidden int, isAnnotationEditForbidden int, isPrintForbidden int, isCopyForbidden int)");
        old.execSQL("insert into newHistory (fileName, lastViewDate, fileCapacity, filePath, pageNum, xdw, isExpand)"
                + " values ('old.xdw', 7, 100, '/sdcard/docs/old.xdw', 6, 'xdw', 1)");
        old.execSQL("insert into protectedState values (1, 1, 'password', 0, 1, 0, 0)");
        // Version 4 makes the provider's helper run its upgrade when it opens this file.
        old.setVersion(4);
        old.close();

        // The provider is set up only after the old database is closed, so the upgrade runs at
        // this point.
        Robolectric.setupContentProvider(DatabaseHelper.class, HistoryRecord.AUTHORITY);
        Cursor cursor = resolver.query(HistoryRecord.CONTENT_URI,
                new String[] { "fileName", "lastViewDate", "isProtected", "securityType", "isAnnotationEditForbidden" },
                null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToNext();
        assertEquals("old.xdw", cursor.getString(0));
        assertEquals(7, cursor.getLong(1));
        // The protection values come from the protectedState row, including securityType and the
        // annotation flag.
        assertEquals(1, cursor.getInt(2));
        assertEquals("password", cursor.getString(3));
        assertEquals(1, cursor.getInt(4));
        cursor.close();

        // The viewer's stores keep the context it was first made with.
        Context viewerContext = ReflectionHelpers.getField(ViewerHolder.getViewer(), "context");
        SQLiteDatabase viewer = SQLiteDatabase.openDatabase(viewerContext.getDatabasePath("dwhistory.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // pageNum 6 and isExpand 1 from the old row must be found in the viewer's newHistory,
        // matched by filePath.
        cursor = viewer.rawQuery("select pageNum, isExpand from newHistory where filePath = ?",
                new String[] { "/sdcard/docs/old.xdw" });
        assertTrue(cursor.moveToNext());
        assertEquals(6, cursor.getInt(0));
        assertEquals(1, cursor.getInt(1));
        cursor.close();
        viewer.close();
        // The isRemember preference, false, wins over the true set on the viewer before the
        // upgrade.
        assertFalse(ViewerHolder.getViewer().getDisplaySettings().isRememberLastPage());
    }
}
