/*
 * Owns the SQLite file that records each document's display state. The first open creates the
 * single table from CREATE_TABLE_SQL, and a higher version drops the table and creates it again.
 * Callers reach the database through the inherited getReadableDatabase and getWritableDatabase,
 * which run onCreate or onUpgrade as needed.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 文書ごとの表示状態(HistoryDatabase)のSQLiteDb操作クラス.<br>
 *
 */
class HistoryDbHelper extends SQLiteOpenHelper {

    /** データベースのバージョン. */
    private static final int DATABASE_VERSION = 1;

    /** データベースの名前. */
    private static final String DATABASE_NAME = "dwhistory.db";

    /** テーブルの名前. */
    private static final String TABLE_NAME = "newHistory";

    /** テーブル作成SQL. */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE "
        + TABLE_NAME
        + " (id integer primary key autoincrement, fileName text,"
        + " lastViewDate long, fileCapacity long, filePath text,"
        + " pageNum int, pageScale real, pageOriginX real, pageOriginY real,"
        + " isHorizontal int, isAnnoDisplay int, lastModified long,"
        + " drawStartX real, drawStartY real, isPagefit int,"
        + " isScreenHorizional int, isExpand int,"
        + " isExpandVertical int default 0, xdw text);";

    /**
     * コンストラクタ.
     *
     * @param context アプリケーションコンテキスト
     */
    HistoryDbHelper(Context context) {
        // No cursor factory is passed, so queries use the default cursor; raising DATABASE_VERSION
        // is what makes existing databases go through onUpgrade.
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
        // Because the table is dropped first, all saved history rows are gone after an upgrade and
        // the table comes back empty.
        onCreate(db);
    }
}
