/*
 * Holds save records in saveinfo.db, each a status text and three optional file paths, and copies
 * them into the viewer library's file info. sendAllToLibrary clears the library's file info, then
 * sends every row one at a time through ViewerHolder's display settings. The column name
 * savestasus is spelled the same in the create SQL and in the reads, and both must keep matching.
 */
package jp.co.beltelio.docuworks.android.viewer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import jp.co.beltelio.docuworks.android.viewer.util.ViewerHolder;

/**
 * 保存情報のdbに関する機能を提供する.
 */
public final class SaveInfoStore {

    /**
     * インスタンス.
     */
    private static SaveInfoStore instance;
    /**
     * データベースヘルパ.
     */
    private SaveInfoOpenHelper dbHelper;
    /**
     * テーブル名を表す定数.
     */
    private static final String TABLE_NAME = "saveinfo";
    /**
     * status.
     */
    private static final String COLUMN_SAVESTATUS = "savestasus";
    /**
     * save file path1.
     */
    private static final String COLUMN_FILEPATH1 = "filepath1";
    /**
     * save file path2.
     */
    private static final String COLUMN_FILEPATH2 = "filepath2";
    /**
     * save file path3.
     */
    private static final String COLUMN_FILEPATH3 = "filepath3";

    /**
     * columns.
     */
    private static String[] COLUMNS = {COLUMN_SAVESTATUS, COLUMN_FILEPATH1,
            COLUMN_FILEPATH2, COLUMN_FILEPATH3};

    /**
     * コンストラクタ.
     * @param context コンテキスト
     */
    private SaveInfoStore(Context context) {
        // The helper is inner, so it is built from this instance; the file opens on the first
        // getWritableDatabase call.
        dbHelper = new SaveInfoOpenHelper(context);
    }
    /**
     * インスタンス取得.
     * @param context コンテキスト
     * @return インスタンス
     */
    public static SaveInfoStore getInstance(Context context) {
        // The Context from the first call is the one kept; later arguments are ignored.
        if (instance == null) {
            instance = new SaveInfoStore(context);
        }
        return instance;
    }

    /**
     * ストアの情報をライブラリに同期させる.
     */
    public void sendAllToLibrary() {
        // Clearing first makes the library mirror the table rather than add to earlier entries.
        ViewerHolder.getViewer().getDisplaySettings().clearFileInfo();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null, null);

        try {
            // Moves onto the first row; the loop runs getCount times and advances after each pass,
            // so an empty table sends nothing.
            cursor.moveToNext();
            for (int count = 0; count < cursor.getCount(); ++count) {
                ContentValues toLibvalue = new ContentValues();
                // Indexes 0 to 3 follow COLUMNS order: status, then filepath1, filepath2,
                // filepath3; a null path stays null in the values.
                toLibvalue.put(COLUMN_SAVESTATUS, cursor.getString(0));
                toLibvalue.put(COLUMN_FILEPATH1, cursor.getString(1));
                toLibvalue.put(COLUMN_FILEPATH2, cursor.getString(2));
                toLibvalue.put(COLUMN_FILEPATH3, cursor.getString(3));
                // One saveFileInfo call per row, for example two rows give two calls.
                ViewerHolder.getViewer().getDisplaySettings().saveFileInfo(toLibvalue);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * オープンヘルパー.
     */
    private class SaveInfoOpenHelper extends SQLiteOpenHelper {
        /**
         * データベース名.
         */
        private static final String DATABASE_NAME = "saveinfo.db";
        /**
         * データベースバージョン.
         */
        private static final int DATABASE_VERSION = 2;
        /**
         * テーブル名.
         */
        private static final String TABLE_NAME = "saveinfo";
        /**
         * テーブル作成SQL.
         */
        private static final String CREATE_TABLE_SQL =
                "CREATE TABLE " + TABLE_NAME + " ("
                + "savestasus text not null, "
                + "filepath1 text, "
                + "filepath2 text, "
                + "filepath3 text"
                + ");";

        /**
         * コンストラクタ.
         * @param context コンテキスト
         */
        SaveInfoOpenHelper(Context context) {
            // Version 2 is compared with the file's stored version on first open.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        /**
         * An older stored version keeps the existing table and rows unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Downgrade wipes all save records and recreates an empty table rather than letting
            // the framework throw.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
