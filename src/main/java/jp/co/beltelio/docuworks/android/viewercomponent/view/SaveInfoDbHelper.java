/*
 * Creates the saveinfo table for SaveInfoDatabase. On any version change, up or down, it drops and
 * rebuilds the table empty, so saved info from another schema version is discarded.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * {@link SaveInfoDatabase} が利用するDBを管理するクラスです.
 *
 *
 */
class SaveInfoDbHelper extends SQLiteOpenHelper {

    /**
     * データベース名.
     */
    private static final String DATABASE_NAME = "dwsaveinfo.db";

    /**
     * データベースバージョン.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * SAVEINFOテーブル.
     */
    private static final String TABLE_NAME = "saveinfo";

    /**
     * SAVEINFOテーブル作成SQL.
     */
    private static final String CREATE_TABLE_SQL =
            "CREATE TABLE saveinfo (savestasus text not null, filepath1 text, filepath2 text, filepath3 text);";

    SaveInfoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only savestasus is not null; the three path columns accept null.
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * Overridden so that a downgrade rebuilds the table, instead of the default SQLiteOpenHelper
     * behaviour of throwing.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
