/*
 * Opens the SQLite file that keeps the edit metadata and defines its single table of eight
 * columns: the shared document's path, size, last-modified time and version, and the edit copy's
 * path, size, last-modified time and creation time. Upgrade and downgrade both drop the table and
 * recreate it, so any version change throws away the stored rows instead of migrating them.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 文書閲覧・編集時に退避する編集メタ情報のSQLiteDb操作クラス.<br>
 *
 */
class EditInfoDbHelper extends SQLiteOpenHelper {

    /** データベースのバージョン. */
    private static final int DATABASE_VERSION = 2;

    /** データベースの名前. */
    private static final String DATABASE_NAME = "dweditinfo.db";

    /** テーブルの名前. */
    private static final String TABLE_NAME = "editinfo";

    /** テーブル作成SQL. */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE "
        + TABLE_NAME
        + " (filepath text not null, filesize long,"
        + " filelastmodify long, fileversion int,"
        + " copyfilepath text not null, copyfilesize long,"
        + " copylastmodify long, copycreatedtime long);";

    /**
     * コンストラクタ.
     *
     * @param context アプリケーションコンテキスト
     */
    EditInfoDbHelper(Context context) {
        // A null cursor factory selects the default cursor; the version, 2, is what the framework
        // compares with the version on disk to choose onUpgrade or onDowngrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The framework calls this only when the database does not exist yet; both path columns
        // are not null, so a row without either path is rejected.
        db.execSQL(CREATE_TABLE_SQL);
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onDowngrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 以下、ダウングレード時の処理
        // 前バージョンのテーブルを削除
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        
        // テーブルの新規作成
        onCreate(db);
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // ---------------------------
        // 以下、アップグレード時の処理
        // ---------------------------
        // 前バージョンのテーブルを削除
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // テーブルの新規作成
        onCreate(db);
    }
}
