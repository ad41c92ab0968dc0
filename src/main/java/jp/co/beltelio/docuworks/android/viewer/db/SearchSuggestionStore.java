/*
 * Stores past search strings with their dates in searchsuggestion.db and loads them into the
 * viewer library's suggestion list. sendAllToLibrary clears the library's suggestions and then
 * saves each row, so the library mirrors the table. Because searchString is the primary key, the
 * table holds at most one row per string.
 */
package jp.co.beltelio.docuworks.android.viewer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import jp.co.beltelio.docuworks.android.viewer.util.ViewerHolder;

/**
 * 検索候補のdbに関する機能を提供する.
 */
public final class SearchSuggestionStore {

    /**
     * インスタンス.
     */
    private static SearchSuggestionStore instance;
    /**
     * データベースヘルパ.
     */
    private SearchSuggestionOpenHelper dbHelper;
    /**
     * テーブル名を表す定数.
     */
    private static final String TABLE_NAME = "searchsuggestion";
    /**
     * searchString.
     */
    private static final String COLUMN_SEARCH_STRING = "searchString";
    /**
     * searchDate.
     */
    private static final String COLUMN_SEARCH_DATE = "searchDate";
    /**
     * columns.
     */
    private static String[] COLUMNS = {COLUMN_SEARCH_STRING, COLUMN_SEARCH_DATE};

    /**
     * コンストラクタ.
     * @param context コンテキスト
     */
    private SearchSuggestionStore(Context context) {
        // The helper is inner, so it is built from this instance; the file opens on the first
        // getWritableDatabase call.
        dbHelper = new SearchSuggestionOpenHelper(context);
    }
    /**
     * インスタンス取得.
     * @param context コンテキスト
     * @return インスタンス
     */
    public static SearchSuggestionStore getInstance(Context context) {
        // The Context from the first call is the one kept; later arguments are ignored.
        if (instance == null) {
            instance = new SearchSuggestionStore(context);
        }
        return instance;
    }

    /**
     * ストアの情報をライブラリに同期させる.
     */
    public void sendAllToLibrary() {
        // Clearing first means suggestions removed from the table also disappear from the library.
        ViewerHolder.getViewer().getDisplaySettings().clearSearchSuggestions();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null, null);

        try {
            // Moves onto the first row; the loop runs getCount times and advances after each pass,
            // so an empty table sends nothing.
            cursor.moveToNext();
            for (int count = 0; count < cursor.getCount(); ++count) {
                ContentValues toLibvalue = new ContentValues();
                toLibvalue.put(COLUMN_SEARCH_STRING, cursor.getString(0));
                // The date is read as text whatever the column's declared date type, and passed on
                // in that form.
                toLibvalue.put(COLUMN_SEARCH_DATE, cursor.getString(1));
                ViewerHolder.getViewer().getDisplaySettings().saveSearchSuggestion(toLibvalue);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * オープンヘルパー.
     */
    private class SearchSuggestionOpenHelper extends SQLiteOpenHelper {
        /**
         * データベース名.
         */
        private static final String DATABASE_NAME = "searchsuggestion.db";
        /**
         * データベースバージョン.
         */
        private static final int DATABASE_VERSION = 1;
        /**
         * テーブル名.
         */
        private static final String TABLE_NAME = "searchsuggestion";
        /**
         * テーブル作成SQL.
         */
        private static final String CREATE_TABLE_SQL =
                "CREATE TABLE " + TABLE_NAME + " ("
                + "searchString text primary key, "
                + "searchDate date"
                + ");";

        /**
         * コンストラクタ.
         * @param context コンテキスト
         */
        SearchSuggestionOpenHelper(Context context) {
            // Version 1 is compared with the file's stored version on first open.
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
            // Downgrade drops every suggestion and recreates an empty table instead of the
            // framework's default exception.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
