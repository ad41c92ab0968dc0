/*
 * Stores one integer flag in its own SQLite database. getRemember returns isRemember from the
 * first row, or 1 when the table is empty. setRemember updates that first row, or inserts a row
 * when none exists, and clearRemember empties the table. The nested helper creates the table and,
 * on upgrade, carries the flag over from a legacy remember table.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class RememberDatabase {
    /**
     * Returned only when the table has no row; it differs from the column default of 0, which
     * applies to an insert that omits isRemember.
     */
    private static final int DEFAULT_REMEMBER = 1;

    public static final String TABLE_NAME = "newRemember";

    private static RememberDatabase instance;
    private RememberDbHelper dbHelper;

    /**
     * Constructor.
     * @param context -
     */
    private RememberDatabase(Context context) {
        dbHelper = new RememberDbHelper(context);
    }

    /**
     * 单例
     */
    public static RememberDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new RememberDatabase(context);
        }
        return instance;
    }

    /**
     * 获得保持标志.
     * @return is_remember
     */
    public int getRemember() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String[] projection = {
                RememberDbHelper.COLUMN_ID,              //0
                RememberDbHelper.COLUMN_IS_REMEMBER,     //1
        };

        // No ordering is given, so the first row SQLite returns is the one read.
        Cursor cursor = db.query(TABLE_NAME, projection, null, null, null, null, null);

        int isRemember;
        if (cursor.getCount() < 1) {
            // 初期値を設定
            isRemember = DEFAULT_REMEMBER;

        } else {
            cursor.moveToNext();
            // Index 1 is isRemember, the second projected column.
            isRemember = cursor.getInt(1);
        }

        cursor.close();
        return isRemember;
    }

    /**
     * 設置.
     */
    public void setRemember(int isRemember) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put(RememberDbHelper.COLUMN_IS_REMEMBER, isRemember);

        // Only the first row's id is updated; a row is inserted only when the table is empty.
        Cursor cursor = db.query(TABLE_NAME, new String[] { RememberDbHelper.COLUMN_ID }, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            db.update(TABLE_NAME, initialValues, "id = ?", new String[] { "" + cursor.getInt(0)});

        } else {
            // 插入记录
            db.insert(TABLE_NAME, null, initialValues);
        }
        cursor.close();
    }

    /**
     * 清除所有数据.
     */
    public void clearRemember() {
        // Afterwards getRemember returns DEFAULT_REMEMBER until setRemember inserts again; the
        // handle is closed even if the delete throws.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete(TABLE_NAME, null, null);
        } finally {
            db.close();
        }
    }

    // --------------------------------------------------------------------------------------
    // SQLiteOpenHelper
    // --------------------------------------------------------------------------------------
    /**
     * リソースとしてDB作成
     */
    public class RememberDbHelper extends SQLiteOpenHelper {
        /**
         * A non-static inner class, so it is built inside a RememberDatabase instance, as the
         * outer constructor does.
         */
        private static final String DATABASE_NAME = "dwremember.db";
        private static final int DATABASE_VERSION = 3;
        private static final String TABLE_NAME = "newRemember";
        private static final String OLD_TABLE_NAME = "remember";

        // カラム名: ID
        public static final String COLUMN_ID = "id";
        // カラム名: 保持フラグ
        private static final String COLUMN_IS_REMEMBER = "isRemember";


        /**
         * id autoincrements, and isRemember is 0 when an insert leaves it out.
         */
        private static final String CREATE_TABLE_SQL =
                "CREATE TABLE newRemember (id integer primary key autoincrement, isRemember integer default 0 )";

        /**
         * RememberDbHelper.
         * @param context -
         */
        RememberDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (newVersion < oldVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                onCreate(db);
            } else {
                // 保留原有数据
                ContentValues record = copyOldRemember(db);
                // Both tables are dropped and newRemember is recreated, so any row already in
                // newRemember is discarded; only the value read from the legacy table is written
                // back.
                db.execSQL("DROP TABLE IF EXISTS " + OLD_TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                db.execSQL(CREATE_TABLE_SQL);
                // An empty record means no legacy table existed or it had no rows.
                if (record.size() > 0) {
                    db.insert(TABLE_NAME, null, record);
                }
            }
        }

        /**
         * 从旧表中读取数据.
         * @param db -
         * @return ContentValues
         */
        private ContentValues copyOldRemember(SQLiteDatabase db) {
            ContentValues remember = new ContentValues();
            // Checking sqlite_master first avoids querying a table that does not exist.
            Cursor master = db.query("sqlite_master", new String[] { "name" },
                    "type = ? AND name = ?", new String[] { "table", OLD_TABLE_NAME }, null, null, null);
            boolean hasOldTable = master.getCount() > 0;
            master.close();
            if (!hasOldTable) {
                return remember;
            }
            Cursor cursor = db.query(OLD_TABLE_NAME,
                    new String[] { COLUMN_IS_REMEMBER }, null, null, null, null, null);
            // Only the first legacy row's value is kept.
            if (cursor.moveToNext()) {
                remember.put(COLUMN_IS_REMEMBER, cursor.getInt(0));
            }
            cursor.close();
            return remember;
        }
    }
}
