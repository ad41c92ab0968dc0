/*
 * Creates and versions the SQLite file holding the contdocinfo table that ContDocInfoStore reads
 * and writes, so both must agree on the table and column names. Any change of schema version, up
 * or down, drops the table and rebuilds it empty.
 */
package jp.co.beltelio.docuworks.android.viewer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * オープンヘルパー.
 */
public class ContDocInfoOpenHelper extends SQLiteOpenHelper {
    /**
     * データベース名.
     */
    private static final String DATABASE_NAME = "contdocinfo.db";
    /**
     * データベースバージョン.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * テーブル名.
     */
    private static final String TABLE_NAME = "contdocinfo";
    /**
     * テーブル作成SQL.
     */
    private static final String CREATE_TABLE_SQL =
            "CREATE TABLE " + TABLE_NAME + " ("
            + "filepath text not null, "
            + "filename text, "
            + "filesize long, "
            + "filelastmodify long, "
            + "fileversion int"
            + " );";

    /**
     * コンストラクタ.
     * @param context コンテキスト
     */
    ContDocInfoOpenHelper(Context context) {
        // A null cursor factory means default cursors; version 2 is compared with the version
        // stored in the file on first open to choose create, upgrade or downgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored rows are discarded, not migrated: going from version 1 to 2 leaves an empty table
        // with the current columns.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overridden because the framework's default downgrade throws; an older schema version
        // instead wipes and recreates the table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
