/*
 * Owns the SQLite file that holds past search strings. The first open runs CREATE_TABLE_SQL, and a
 * higher version drops the table and creates it again. Since searchString is the primary key, each
 * string can appear only once, and a plain insert of a duplicate fails.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 文字列検索サジェスチョン(SearchSuggestionStore)のSQLiteDb操作クラス.<br>
 *
 */
class SuggestionDbHelper extends SQLiteOpenHelper {

    /** データベースのバージョン. */
    private static final int DATABASE_VERSION = 1;

    /** データベースの名前. */
    private static final String DATABASE_NAME = "dwsearchsuggestion.db";

    /** テーブルの名前. */
    private static final String TABLE_NAME = "searchsuggestion";

    /** テーブル作成SQL. */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE "
        + TABLE_NAME
        + " (searchString text primary key, searchDate text);";

    /**
     * コンストラクタ.
     *
     * @param context アプリケーションコンテキスト
     */
    SuggestionDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 前バージョンのテーブルを削除し、新規作成
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // The table is dropped before it is created again, so all stored suggestions are lost
        // after an upgrade.
        onCreate(db);
    }
}
