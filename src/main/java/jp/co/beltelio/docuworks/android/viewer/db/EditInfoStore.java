/*
 * Keeps edit records in editinfo.db, each pairing an original file's path, size, modification time
 * and version with a copy's path, size, modification time and creation time. The shared instance's
 * one public operation, sendAllToLibrary, replaces the viewer library's edit info with every
 * stored row, reached through ViewerHolder's display settings. The private EditInfoOpenHelper
 * creates the table; no method here inserts rows.
 */
package jp.co.beltelio.docuworks.android.viewer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import jp.co.beltelio.docuworks.android.viewer.util.ViewerHolder;

/**
 * 編集情報のdbに関する機能を提供する.
 */
public final class EditInfoStore {

    /**
     * インスタンス.
     */
    private static EditInfoStore instance;
    /**
     * データベースヘルパ.
     */
    private EditInfoOpenHelper dbHelper;
    /**
     * テーブル名を表す定数.
     */
    private static final String TABLE_NAME = "editinfo";
    /**
     * filepath.
     */
    private static final String COLUMN_FILEPATH = "filepath";
    /**
     * filesize.
     */
    private static final String COLUMN_FILESIZE = "filesize";
    /**
     * filelastmodify.
     */
    private static final String COLUMN_FILELASTMODIFY = "filelastmodify";
    /**
     * fileversion.
     */
    private static final String COLUMN_FILEVERSION = "fileversion";
    /**
     * copyfilepath.
     */
    private static final String COLUMN_COPYFILEPATH = "copyfilepath";
    /**
     * copyfilesize.
     */
    private static final String COLUMN_COPYFILESIZE = "copyfilesize";
    /**
     * copylastmodify.
     */
    private static final String COLUMN_COPYLASTMODIFY = "copylastmodify";
    /**
     * copycreatedtime.
     */
    private static final String COLUMN_COPYCREATEDTIME = "copycreatedtime";
    /**
     * columns.
     */
    private static String[] COLUMNS = {COLUMN_FILEPATH,
            COLUMN_FILESIZE, COLUMN_FILELASTMODIFY, COLUMN_FILEVERSION,
            COLUMN_COPYFILEPATH, COLUMN_COPYFILESIZE,
            COLUMN_COPYLASTMODIFY, COLUMN_COPYCREATEDTIME};

    /**
     * コンストラクタ.
     * @param context コンテキスト
     */
    private EditInfoStore(Context context) {
        // The helper is an inner class, so it is built from this instance; its file opens on the
        // first getWritableDatabase call.
        dbHelper = new EditInfoOpenHelper(context);
    }
    /**
     * インスタンス取得.
     * @param context コンテキスト
     * @return インスタンス
     */
    public static EditInfoStore getInstance(Context context) {
        // The Context from the first call is the one kept; later arguments are ignored.
        if (instance == null) {
            instance = new EditInfoStore(context);
        }
        return instance;
    }
    /**
     * ストアの情報をライブラリに同期させる.
     */
    public void sendAllToLibrary() {
        // Clearing first means the library ends holding exactly the stored rows; if the query then
        // throws, it stays empty.
        ViewerHolder.getViewer().getDisplaySettings().clearEditInfo();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null, null);

        try {
            // Moves onto the first row; the loop runs getCount times and each pass ends by
            // advancing, so an empty table skips the body.
            cursor.moveToNext();
            for (int count = 0; count < cursor.getCount(); ++count) {
                ContentValues toLibvalue = new ContentValues();
                // Positional getters follow COLUMNS order, index 0 filepath through 7
                // copycreatedtime; reordering COLUMNS without these indexes mixes fields.
                toLibvalue.put(COLUMN_FILEPATH, cursor.getString(0));
                toLibvalue.put(COLUMN_FILESIZE, cursor.getLong(1));
                toLibvalue.put(COLUMN_FILELASTMODIFY, cursor.getLong(2));
                toLibvalue.put(COLUMN_FILEVERSION, cursor.getInt(3));
                toLibvalue.put(COLUMN_COPYFILEPATH, cursor.getString(4));
                toLibvalue.put(COLUMN_COPYFILESIZE, cursor.getLong(5));
                toLibvalue.put(COLUMN_COPYLASTMODIFY, cursor.getLong(6));
                toLibvalue.put(COLUMN_COPYCREATEDTIME, cursor.getLong(7));
                // Each row is sent as its own ContentValues keyed by column name, so three rows
                // make three saveEditInfo calls.
                ViewerHolder.getViewer().getDisplaySettings().saveEditInfo(toLibvalue);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * オープンヘルパー.
     */
    private class EditInfoOpenHelper extends SQLiteOpenHelper {
        /**
         * データベース名.
         */
        private static final String DATABASE_NAME = "editinfo.db";
        /**
         * データベースバージョン.
         */
        private static final int DATABASE_VERSION = 2;
        /**
         * テーブル名.
         */
        private static final String TABLE_NAME = "editinfo";
        /**
         * テーブル作成SQL.
         */
        private static final String CREATE_TABLE_SQL =
                "CREATE TABLE " + TABLE_NAME + " ("
                + "filepath text not null, "
                + "filesize long, "
                + "filelastmodify long, "
                + "fileversion int, "
                + "copyfilepath text not null, "
                + "copyfilesize long, "
                + "copylastmodify long, "
                + "copycreatedtime long"
                + ");";

        /**
         * コンストラクタ.
         * @param context コンテキスト
         */
        EditInfoOpenHelper(Context context) {
            // Version 2 is compared with the file's stored version on first open.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        /**
         * An older stored version leaves the existing table and its rows unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Downgrade discards all edit records and recreates an empty table, instead of the
            // framework's default exception.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
