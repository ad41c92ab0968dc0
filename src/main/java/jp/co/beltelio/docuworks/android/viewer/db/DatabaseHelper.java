/*
 * Serves the viewer's history of opened documents as an Android content provider backed by one
 * SQLite table, newHistory. A static UriMatcher sorts incoming URIs into the whole-table form
 * (history) or the single-row form (history/#). query, insert, delete and update act on newHistory
 * and then notify the content resolver, so cursors registered in query see each change. Inserted
 * and migrated rows both pass through withDefaults, which enforces required columns and fills flag
 * defaults. The nested SQLiteOpenHelper creates the table; on a version change it reads the old
 * rows, rebuilds the schema and reinserts them, sending page view state to the viewer's display
 * settings instead of the table.
 */
package jp.co.beltelio.docuworks.android.viewer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.beltelio.docuworks.android.viewer.data.HistoryRecord;
import jp.co.beltelio.docuworks.android.viewer.util.ViewerHolder;

/**
 * Content provider whose whole storage is the newHistory table; the open helper is created in
 * onCreate, and every provider method fetches a readable or writable database from it on demand.
 */
public class DatabaseHelper extends ContentProvider {

    private static final String DB_NAME = "history.db";
    private static final int DB_VERSION = 5;

    /**
     * Set once in onCreate and shared by all provider calls. Opening the database is deferred
     * until the first getReadableDatabase or getWritableDatabase call, so a schema migration runs
     * at that point rather than at provider start.
     */
    private HistoryDbHelper dbHelper;
    /**
     * Filled once in the static block below with exactly two patterns. Any URI that matches
     * neither returns NO_MATCH, which every switch in this class sends to an
     * IllegalArgumentException.
     */
    private static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    public static final int NO_MATCH = -1;

    @Override
    public boolean onCreate() {
        dbHelper = new HistoryDbHelper(getContext());
        return true;
    }

    public static final int CODE_NONE = 0;
    public static final int CODE_HISTORY = 1;
    public static final int CODE_HISTORY_ID = 2;
    public static final int CODE_THREE = 3;
    public static final int CODE_FOUR = 4;
    public static final int CODE_FIVE = 5;
    public static final int CODE_SIX = 6;
    public static final int CODE_SEVEN = 7;
    public static final int CODE_EIGHT = 8;
    public static final int CODE_NINE = 9;
    public static final int CODE_TEN = 10;
    public static final int CODE_ELEVEN = 11;
    public static final int CODE_TWELVE = 12;
    public static final int CODE_THIRTEEN = 13;
    public static final int CODE_FOURTEEN = 14;
    public static final int CODE_FIFTEEN = 15;
    public static final int CODE_SIXTEEN = 16;

    public static final String XDW_EXTENSION = "xdw";
    public static final String XDW_EXTENSION_ALT = "xdw";
    public static final String FIXED_MARK = "CONSTANT";
    public static final String UNFIXED_MARK = "UNCONSTANT";

    static {
        // The authority must equal the one the provider is declared under, or match() never
        // succeeds. "history/#" accepts only a numeric last segment, so "history/7" maps to
        // CODE_HISTORY_ID and "history/abc" to NO_MATCH.
        URI_MATCHER.addURI("jp.co.beltelio.docuworks.android.viewer.db.history_record", "history", CODE_HISTORY);
        URI_MATCHER.addURI("jp.co.beltelio.docuworks.android.viewer.db.history_record", "history/#", CODE_HISTORY_ID);
    }

    @Override
    public Cursor query(Uri uri, String[] selections, String selection, String[] selectionArgs, String sortOrder) {
        // Only the whole-table URI is accepted here, so a single-row URI such as history/7 throws;
        // a caller that wants one row passes an id condition in selection instead.
        switch (URI_MATCHER.match(uri)) {
        case CODE_HISTORY:
            break;
        default:
            throw new IllegalArgumentException("Wrong URI " + uri);
        }

        Cursor cursor = dbHelper.getReadableDatabase()
                .query(TABLE_NEW_HISTORY, selections, selection, selectionArgs, null, null, sortOrder);
        // Registering the request URI lets the notifyChange calls in insert, delete and update
        // reach observers of this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The dir type marks the table URI as a collection and the item type marks history/# as a
        // single row; getType accepts no other URI.
        String type;
        switch (URI_MATCHER.match(uri)) {
        case CODE_HISTORY:
            type = "vnd.android.cursor.dir/vnd.neusoft.history";
            break;
        case CODE_HISTORY_ID:
            type = "vnd.android.cursor.item/vnd.neusoft.history";
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Inserts are allowed only on the table URI, because the row id is assigned by the
        // autoincrement primary key.
        if (URI_MATCHER.match(uri) != CODE_HISTORY) {
            throw new IllegalArgumentException("Wrong URI " + uri);
        }

        // Required columns are checked and defaults filled before anything is written; a missing
        // fileName, filePath or extension throws here, so no row is created.
        ContentValues values = withDefaults(initialValues);
        // filePath is passed as the column SQLite may set to NULL when values would otherwise be
        // empty, but withDefaults always puts at least the flag columns, so values is never empty
        // at this point.
        long rowId = db.insert(TABLE_NEW_HISTORY, COLUMN_FILE_PATH, values); // nullColumnHack is filePath
        // SQLiteDatabase.insert returns -1 on failure, and row ids start at 1, so any positive id
        // counts as success; otherwise the SQLException below is thrown.
        if (rowId > 0) {
            // Create a content URI with the history record ID pattern and the new row ID.
            Uri historyRecordUri = ContentUris.withAppendedId(HistoryRecord.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(historyRecordUri, null);
            return historyRecordUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Used by both insert and the upgrade path. It works on a copy, so the caller's ContentValues
     * is not changed, and a null argument is treated as an empty set, which then fails the
     * required-column check.
     */
    private static ContentValues withDefaults(ContentValues initialValues) {
        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        // Only the presence of the key is tested. A key put with a null value passes here and is
        // then rejected by the NOT NULL constraint in the table definition.
        if (!values.containsKey(COLUMN_FILE_NAME) || !values.containsKey(COLUMN_FILE_PATH)) {
            throw new IllegalArgumentException("fileName and filePath can not be null !");
        }
        if (!values.containsKey(COLUMN_LAST_VIEW_DATE)) {
            values.put(COLUMN_LAST_VIEW_DATE, Long.valueOf(System.currentTimeMillis()));
        }
        // XDW_EXTENSION is the literal column name "xdw", which is declared "text not null" in the
        // create statement, so it is required in the same way as fileName and filePath.
        if (!values.containsKey(XDW_EXTENSION)) {
            throw new IllegalArgumentException("extention can not be null !");
        }

        // Each security flag defaults to 0 when absent, matching the column defaults in the create
        // statement so that rows inserted here and rows filled by the table agree.
        if (!values.containsKey(COLUMN_IS_PROTECTED)) {
            values.put(COLUMN_IS_PROTECTED, Integer.valueOf(0));
        }
        if (!values.containsKey(COLUMN_IS_DOCUMENT_EDIT_FORBIDDEN)) {
            values.put(COLUMN_IS_DOCUMENT_EDIT_FORBIDDEN, Integer.valueOf(0));
        }
        if (!values.containsKey(COLUMN_IS_ANNOTATION_EDIT_FORBIDDEN)) {
            values.put(COLUMN_IS_ANNOTATION_EDIT_FORBIDDEN, Integer.valueOf(0));
        }
        if (!values.containsKey(COLUMN_IS_PRINT_FORBIDDEN)) {
            values.put(COLUMN_IS_PRINT_FORBIDDEN, Integer.valueOf(0));
        }
        if (!values.containsKey(COLUMN_IS_COPY_FORBIDDEN)) {
            values.put(COLUMN_IS_COPY_FORBIDDEN, Integer.valueOf(0));
        }
        return values;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int affected;
        switch (URI_MATCHER.match(uri)) {
        case CODE_HISTORY:
            affected = db.delete(TABLE_NEW_HISTORY, selection, selectionArgs);
            break;
        case CODE_HISTORY_ID:
            // For "history/7" the path segments are ["history", "7"], so index 1 is the row id.
            // The caller's selection is wrapped in parentheses and ANDed on, giving "id=7 AND
            // (fileName=?)" so that an OR inside it cannot widen the delete.
            String id = uri.getPathSegments().get(1);
            affected = db.delete(
                    TABLE_NEW_HISTORY,
                    COLUMN_ID + "=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                    selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return affected;
    }

    @Override
    public int update(Uri uri, ContentValues values, String whereClause, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int affected;
        switch (URI_MATCHER.match(uri)) {
        case CODE_HISTORY:
            // A bulk update never changes isProtected; the key is dropped from the caller's own
            // ContentValues object before the update runs.
            values.remove(COLUMN_IS_PROTECTED);
            affected = db.update(TABLE_NEW_HISTORY, values, whereClause, selectionArgs);
            break;
        case CODE_HISTORY_ID:

            // The row form works on a copy, so the caller's values are left as they were.
            ContentValues initValues;
            if (values != null) {
                initValues = new ContentValues(values);
            } else {
                initValues = new ContentValues();
            }
            // Updating a single row refreshes lastViewDate to the current time unless the caller
            // supplies one.
            if (!initValues.containsKey(COLUMN_LAST_VIEW_DATE)) {
                initValues.put(COLUMN_LAST_VIEW_DATE, Long.valueOf(System.currentTimeMillis()));
            }
            String id = uri.getPathSegments().get(1);

            // Any security flag the caller leaves out is written as 0, so a row update that omits
            // them resets the stored flags rather than keeping them. A caller that means to keep
            // them must pass the current values.
            if (!initValues.containsKey(COLUMN_IS_PROTECTED)) {
                initValues.put(COLUMN_IS_PROTECTED, Integer.valueOf(0));
            }
            if (!initValues.containsKey(COLUMN_IS_DOCUMENT_EDIT_FORBIDDEN)) {
                initValues.put(COLUMN_IS_DOCUMENT_EDIT_FORBIDDEN, Integer.valueOf(0));
            }
            if (!initValues.containsKey(COLUMN_IS_ANNOTATION_EDIT_FORBIDDEN)) {
                initValues.put(COLUMN_IS_ANNOTATION_EDIT_FORBIDDEN, Integer.valueOf(0));
            }
            if (!initValues.containsKey(COLUMN_IS_PRINT_FORBIDDEN)) {
                initValues.put(COLUMN_IS_PRINT_FORBIDDEN, Integer.valueOf(0));
            }
            if (!initValues.containsKey(COLUMN_IS_COPY_FORBIDDEN)) {
                initValues.put(COLUMN_IS_COPY_FORBIDDEN, Integer.valueOf(0));
            }

            affected = db.update(
                    TABLE_NEW_HISTORY,
                    initValues,
                    COLUMN_ID + "=" + id + (!TextUtils.isEmpty(whereClause) ? " AND (" + whereClause + ')' : ""),
                    selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return affected;
    }

    /**
     * TABLE_HISTORY and TABLE_PROTECTED_STATE are only read and dropped during migration;
     * newHistory is the only table the provider creates and serves.
     */
    public static final String TABLE_HISTORY = "history";
    public static final String TABLE_NEW_HISTORY = "newHistory";
    public static final String TABLE_PROTECTED_STATE = "protectedState";

    public static final String COLUMN_ID = "id";
    /**
     * Join key in protectedState that matches newHistory.id when rows are read back from a version
     * 4 database.
     */
    public static final String COLUMN_ID_FOR_PROTECTED_STATE = "idForProtectedState";
    /**
     * The view-state columns from pageNum through isExpand exist only in older schemas. They are
     * read during upgrade and passed to the display settings, never written to newHistory.
     */
    public static final String COLUMN_LAST_VIEW_DATE = "lastViewDate";
    public static final String COLUMN_FILE_NAME = "fileName";
    public static final String COLUMN_FILE_PATH = "filePath";
    public static final String COLUMN_PAGE_NUM = "pageNum";
    public static final String COLUMN_PAGE_SCALE = "pageScale";
    public static final String COLUMN_DRAW_START_X = "drawStartX";
    public static final String COLUMN_DRAW_START_Y = "drawStartY";
    public static final String COLUMN_PAGE_ORIGIN_X = "pageOriginX";
    public static final String COLUMN_PAGE_ORIGIN_Y = "pageOriginY";
    public static final String COLUMN_IS_HORIZONTAL = "isHorizontal";
    public static final String COLUMN_IS_ANNO_DISPLAY = "isAnnoDisplay";
    public static final String COLUMN_LAST_MODIFIED = "lastModified";
    public static final String COLUMN_FILE_CAPACITY = "fileCapacity";
    public static final String COLUMN_IS_PAGEFIT = "isPagefit";
    public static final String COLUMN_IS_SCREEN_HORIZONTAL = "isScreenHorizional";
    public static final String COLUMN_IS_EXPAND = "isExpand";

    public static final String COLUMN_IS_PROTECTED = "isProtected";
    public static final String COLUMN_SECURITY_TYPE = "securityType";
    public static final String COLUMN_IS_DOCUMENT_EDIT_FORBIDDEN = "isDocumentEditForbidden";
    public static final String COLUMN_IS_ANNOTATION_EDIT_FORBIDDEN = "isAnnotationEditForbidden";
    public static final String COLUMN_IS_PRINT_FORBIDDEN = "isPrintForbidden";
    public static final String COLUMN_IS_COPY_FORBIDDEN = "isCopyForbidden";

    private static final int VERSION_ONE = 1;
    private static final int VERSION_TWO = 2;

    public static final int SORT_NONE = 0;
    public static final int SORT_FIRST = 1;
    public static final int SORT_SECOND = 1;
    public static final int SORT_ZERO = 0;
    public static final String SORT_ASC = "ASC";
    public static final String SORT_DESC = "DESC";

    /**
     * The current schema: id is an autoincrement key, lastViewDate, fileName, filePath and the
     * "xdw" extension column are NOT NULL, and the four forbidden flags default to 0. The same
     * statement is used both for a fresh install and for rebuilding after upgrade or downgrade.
     */
    private static final String CREATE_TABLE_NEW_HISTORY_SQL = "CREATE TABLE "
            + TABLE_NEW_HISTORY
            + " ("
            + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_LAST_VIEW_DATE
            + " long not null,"
            + COLUMN_FILE_NAME
            + " text not null,"
            + COLUMN_FILE_PATH
            + " text not null,"
            + COLUMN_LAST_MODIFIED
            + " long,"
            + COLUMN_FILE_CAPACITY
            + " long,"
            + XDW_EXTENSION
            + " text not null,"
            + COLUMN_IS_PROTECTED
            + " integer,"
            + COLUMN_SECURITY_TYPE
            + " text ,"
            + COLUMN_IS_DOCUMENT_EDIT_FORBIDDEN
            + " integer default 0 ,"
            + COLUMN_IS_ANNOTATION_EDIT_FORBIDDEN
            + " integer default 0 ,"
            + COLUMN_IS_PRINT_FORBIDDEN
            + " integer default 0 ," + COLUMN_IS_COPY_FORBIDDEN + " integer default 0 " + ");";

    /**
     * This is an inner helper class.
     *
     */
    private static class HistoryDbHelper extends SQLiteOpenHelper {

        /**
         * Read once when the helper is built, from the default preferences key "isRemember"
         * (default true), and forwarded to saveRememberedPage for every migrated row.
         */
        private boolean rememberState;

        HistoryDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            rememberState = sharedPref.getBoolean("isRemember", true);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_NEW_HISTORY_SQL);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A downgrade keeps no data: the current tables are dropped, stored page state is
            // cleared and an empty table is recreated. The older history table is left in place.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEW_HISTORY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROTECTED_STATE);

            ViewerHolder.getViewer().getDisplaySettings().clearPageState();

            onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (newVersion < oldVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEW_HISTORY);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROTECTED_STATE);
                onCreate(db);
                return;
            }

            // Page state is cleared before readRecords runs, because readRecords saves each
            // migrated row's page state; clearing afterwards would erase what was just migrated.
            ViewerHolder.getViewer().getDisplaySettings().clearPageState();

            // The old rows must be read before the drops below, since readRecords queries history
            // or newHistory and protectedState. An old version other than 2, 3 or 4 yields an
            // empty list, so such a database ends with an empty table.
            ArrayList<ContentValues> list = readRecords(db, oldVersion);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEW_HISTORY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROTECTED_STATE);
            db.execSQL(CREATE_TABLE_NEW_HISTORY_SQL);
            // The rows are written into the freshly created table; each one passes through
            // withDefaults again, so flags missing from older versions become 0.
            insertRecords(db, list);
        }

        /**
         * read records.
         * @param db
         * @param versionBefore
         * @return List<ContentValues>
         */
        private ArrayList<ContentValues> readRecords(SQLiteDatabase db, int versionBefore) {

            // The three projections share their first 15 columns in the same order, so index 0 is
            // always fileName, 3 filePath, 10 lastModified and 14 the extension. Only the version
            // 3 and 4 projections add indexes 15 and 16, and only version 4 adds 17 to 22.
            ArrayList<ContentValues> list = new ArrayList<ContentValues>();
            String[] projVersion2 = { COLUMN_FILE_NAME, COLUMN_LAST_VIEW_DATE, COLUMN_FILE_CAPACITY, COLUMN_FILE_PATH,
                    COLUMN_PAGE_NUM, COLUMN_PAGE_SCALE, COLUMN_PAGE_ORIGIN_X, COLUMN_PAGE_ORIGIN_Y, COLUMN_IS_HORIZONTAL,
                    COLUMN_IS_ANNO_DISPLAY, COLUMN_LAST_MODIFIED, COLUMN_DRAW_START_X, COLUMN_DRAW_START_Y, COLUMN_IS_PAGEFIT,
                    XDW_EXTENSION };
            String[] projVersion3 = { COLUMN_FILE_NAME, COLUMN_LAST_VIEW_DATE, COLUMN_FILE_CAPACITY, COLUMN_FILE_PATH,
                    COLUMN_PAGE_NUM, COLUMN_PAGE_SCALE, COLUMN_PAGE_ORIGIN_X, COLUMN_PAGE_ORIGIN_Y, COLUMN_IS_HORIZONTAL,
                    COLUMN_IS_ANNO_DISPLAY, COLUMN_LAST_MODIFIED, COLUMN_DRAW_START_X, COLUMN_DRAW_START_Y, COLUMN_IS_PAGEFIT,
                    XDW_EXTENSION, COLUMN_IS_SCREEN_HORIZONTAL, COLUMN_IS_EXPAND };
            String[] projVersion4 = { COLUMN_FILE_NAME, COLUMN_LAST_VIEW_DATE, COLUMN_FILE_CAPACITY, COLUMN_FILE_PATH,
                    COLUMN_PAGE_NUM, COLUMN_PAGE_SCALE, COLUMN_PAGE_ORIGIN_X, COLUMN_PAGE_ORIGIN_Y, COLUMN_IS_HORIZONTAL,
                    COLUMN_IS_ANNO_DISPLAY, COLUMN_LAST_MODIFIED, COLUMN_DRAW_START_X, COLUMN_DRAW_START_Y, COLUMN_IS_PAGEFIT,
                    XDW_EXTENSION, COLUMN_IS_SCREEN_HORIZONTAL, COLUMN_IS_EXPAND, COLUMN_IS_PROTECTED, COLUMN_SECURITY_TYPE,
                    COLUMN_IS_DOCUMENT_EDIT_FORBIDDEN, COLUMN_IS_ANNOTATION_EDIT_FORBIDDEN,
                    COLUMN_IS_PRINT_FORBIDDEN, COLUMN_IS_COPY_FORBIDDEN };

            Cursor c = null;

            // Version 2 kept rows in the older history table; versions 3 and 4 used newHistory.
            if (versionBefore == VERSION_TWO) {
                c = db.query(TABLE_HISTORY, projVersion2, null, null, null, null, null);
            } else if (versionBefore == 3) {
                c = db.query(TABLE_NEW_HISTORY, projVersion3, null, null, null, null, null);
            } else if (versionBefore == 4) {
                // Version 4 kept the security flags in protectedState. The comma join with this
                // WHERE condition is an inner join, so a newHistory row with no matching
                // idForProtectedState row is not read and is not migrated.
                c = db.query(TABLE_NEW_HISTORY + " , " + TABLE_PROTECTED_STATE, projVersion4, TABLE_NEW_HISTORY + "."
                        + COLUMN_ID + " = " + TABLE_PROTECTED_STATE + "." + COLUMN_ID_FOR_PROTECTED_STATE + " ", null, null,
                        null, null);
            }

            if (c == null) {
                return list;
            }

            try {
                // The cursor starts before the first row, so this first move positions it on row
                // 0. The loop then runs getCount times, advancing once at the end of each pass;
                // with zero rows the loop body never runs.
                c.moveToNext();
                for (int i = 0; i < c.getCount(); i++) {
                    // values collects the columns kept in newHistory, and pageState collects the
                    // per-document view settings that go to the display settings.
                    ContentValues values = new ContentValues();
                    ContentValues pageState = new ContentValues();
                    values.put(COLUMN_FILE_NAME, c.getString(0));
                    values.put(COLUMN_LAST_VIEW_DATE, Long.valueOf(c.getLong(1)));
                    values.put(COLUMN_FILE_CAPACITY, Long.valueOf(c.getLong(2)));
                    values.put(COLUMN_FILE_PATH, c.getString(3));
                    values.put(COLUMN_LAST_MODIFIED, Long.valueOf(c.getLong(10)));
                    values.put(XDW_EXTENSION, c.getString(14));

                    pageState.put(COLUMN_FILE_NAME, c.getString(0));
                    pageState.put(COLUMN_LAST_VIEW_DATE, Long.valueOf(c.getLong(1)));
                    pageState.put(COLUMN_FILE_CAPACITY, Long.valueOf(c.getLong(2)));
                    pageState.put(COLUMN_FILE_PATH, c.getString(3));
                    pageState.put(COLUMN_PAGE_NUM, Integer.valueOf(c.getInt(4)));
                    pageState.put(COLUMN_PAGE_SCALE, Float.valueOf(c.getFloat(5)));
                    pageState.put(COLUMN_PAGE_ORIGIN_X, Float.valueOf(c.getFloat(6)));
                    pageState.put(COLUMN_PAGE_ORIGIN_Y, Float.valueOf(c.getFloat(7)));
                    pageState.put(COLUMN_IS_HORIZONTAL, Integer.valueOf(c.getInt(8)));
                    pageState.put(COLUMN_IS_ANNO_DISPLAY, Integer.valueOf(c.getInt(9)));
                    pageState.put(COLUMN_LAST_MODIFIED, Long.valueOf(c.getLong(10)));
                    pageState.put(COLUMN_DRAW_START_X, Float.valueOf(c.getFloat(11)));
                    pageState.put(COLUMN_DRAW_START_Y, Float.valueOf(c.getFloat(12)));
                    pageState.put(COLUMN_IS_PAGEFIT, Integer.valueOf(c.getInt(13)));
                    pageState.put(XDW_EXTENSION, c.getString(14));
                    // These indexes are read only for the versions whose projection contains them;
                    // reading 15 or higher from a version 2 cursor would go past its 15 columns.
                    if (versionBefore == 3 || versionBefore == 4) {
                        pageState.put(COLUMN_IS_SCREEN_HORIZONTAL, Integer.valueOf(c.getInt(15)));
                        pageState.put(COLUMN_IS_EXPAND, Integer.valueOf(c.getInt(16)));
                    }
                    if (versionBefore == 4) {
                        values.put(COLUMN_IS_PROTECTED, Integer.valueOf(c.getInt(17)));
                        values.put(COLUMN_SECURITY_TYPE, c.getString(18));
                        values.put(COLUMN_IS_DOCUMENT_EDIT_FORBIDDEN, Integer.valueOf(c.getInt(19)));
                        values.put(COLUMN_IS_ANNOTATION_EDIT_FORBIDDEN, Integer.valueOf(c.getInt(20)));
                        values.put(COLUMN_IS_PRINT_FORBIDDEN, Integer.valueOf(c.getInt(21)));
                        values.put(COLUMN_IS_COPY_FORBIDDEN, Integer.valueOf(c.getInt(22)));
                    }
                    // the page view state is kept apart from the history table
                    ViewerHolder.getViewer().getDisplaySettings().saveRememberedPage(pageState, rememberState);

                    list.add(values);
                    c.moveToNext();
                }
            } finally {
                // The cursor is closed even if a getter or saveRememberedPage throws partway
                // through.
                c.close();
            }
            return list;
        }

        /**
         * Rows are inserted one at a time in read order. The return value of insert is not
         * checked, so a row the table rejects is skipped and the loop continues with the next one.
         */
        private void insertRecords(SQLiteDatabase db, List<ContentValues> list) {
            for (int i = 0; i < list.size(); i++) {
                db.insert(TABLE_NEW_HISTORY, null, withDefaults(list.get(i)));
            }
        }
    }
}
