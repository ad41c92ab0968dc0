/*
 * Persists a single SaveInfo2 in the saveinfo table of its own database. storeSaveInfo replaces
 * the table contents with one row built by toContentValues, and loadSaveInfo reads the first row
 * back through readSaveInfo. clearSaveInfo empties the table, while insertSaveInfo adds a row
 * without removing others.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 保存情報のDB.
 *
 *
 */
final class SaveInfoDatabase {


    /**
     * SAVEINFOテーブル.
     */
    private static final String TABLE_NAME = "saveinfo";
    /**
     * Column names must match the table created by SaveInfoDbHelper exactly, spelling included.
     */
    private static final String COLUMN_STATUS = "savestasus";
    private static final String COLUMN_FILE_PATH1 = "filepath1";
    private static final String COLUMN_FILE_PATH2 = "filepath2";
    private static final String COLUMN_FILE_PATH3 = "filepath3";
    /**
     * readSaveInfo looks these up by name, so their order here does not matter.
     */
    private static String[] COLUMNS = {COLUMN_STATUS,
        COLUMN_FILE_PATH1,
        COLUMN_FILE_PATH2,
        COLUMN_FILE_PATH3
    };
    
    private static SaveInfoDatabase instance;
    private SaveInfoDbHelper dbHelper;

    /**
     * SaveInfoDatabase.
     * @param context -
     */
    private SaveInfoDatabase(Context context) {
        dbHelper = new SaveInfoDbHelper(context);
    }
    

    /**
     * 单例
     */
    public static SaveInfoDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new SaveInfoDatabase(context);
        }
        return instance;
    }

    /**
     * SaveInfoを読み込む
     * @return SaveInfo.
     */
    public SaveInfo2 loadSaveInfo() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // No ordering is given, so with several rows the one SQLite returns first is read.
        Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, null, null);
        return readSaveInfo(cursor);
    }

    /**
     * SaveInfoを作成・読み込み
     *
     * @param cursor
     */
    private SaveInfo2 readSaveInfo(Cursor cursor) {
        SaveInfo2 saveInfo = new SaveInfo2();

        try {
            // An empty table yields a SaveInfo2 with a null status, which no stored row can have,
            // since savestasus is declared not null.
            if(cursor.moveToFirst()) {
                int indexStatus =  cursor.getColumnIndex(COLUMN_STATUS);
                int indexFilepath1 =  cursor.getColumnIndex(COLUMN_FILE_PATH1);
                int indexFilepath2 =  cursor.getColumnIndex(COLUMN_FILE_PATH2);
                int indexFilepath3 =  cursor.getColumnIndex(COLUMN_FILE_PATH3);
                
                saveInfo.setSaveStatus(cursor.getString(indexStatus));
                saveInfo.setFilePath1(cursor.getString(indexFilepath1));
                saveInfo.setFilePath2(cursor.getString(indexFilepath2));
                saveInfo.setFilePath3(cursor.getString(indexFilepath3));
            }
        } finally {
            cursor.close();
        }

        return saveInfo;
    }

    /**
     * SaveInfoを保存する
     *
     * @param saveInfo
     */
    public void storeSaveInfo(SaveInfo2 saveInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Delete and insert are not in a transaction. A null status fails the not-null column, so
        // the insert returns -1 after the delete and the table is left empty.
        db.delete(TABLE_NAME, null, null);
        db.insert(TABLE_NAME, null, toContentValues(saveInfo));
    }

    /**
     * ContentValuesを作成
     *
     * @param saveInfo
     */
    private ContentValues toContentValues(SaveInfo2 saveInfo) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_STATUS, saveInfo.getSaveStatus());
        contentValues.put(COLUMN_FILE_PATH1, saveInfo.getFilePath1());
        contentValues.put(COLUMN_FILE_PATH2, saveInfo.getFilePath2());
        contentValues.put(COLUMN_FILE_PATH3, saveInfo.getFilePath3());
        
        return contentValues;
    }

    /**
     * SaveInfoを削除
     */
    public void clearSaveInfo() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The handle stays open here, unlike in insertSaveInfo.
        database.delete(TABLE_NAME, null, null);
    }

    
    /**
     * SaveInfoを追加
     *
     * @param values
     */
    public void insertSaveInfo(ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Only the four known columns are copied. getAsString gives null for a missing key, and a
        // null values argument throws NullPointerException. Existing rows are not deleted first.
        ContentValues copyInitialValues = new ContentValues();
        copyInitialValues.put(SaveInfoDatabase.COLUMN_STATUS, values.getAsString(SaveInfoDatabase.COLUMN_STATUS));
        copyInitialValues.put(SaveInfoDatabase.COLUMN_FILE_PATH1, values.getAsString(SaveInfoDatabase.COLUMN_FILE_PATH1));
        copyInitialValues.put(SaveInfoDatabase.COLUMN_FILE_PATH2, values.getAsString(SaveInfoDatabase.COLUMN_FILE_PATH2));
        copyInitialValues.put(SaveInfoDatabase.COLUMN_FILE_PATH3, values.getAsString(SaveInfoDatabase.COLUMN_FILE_PATH3));
        
        try {
            db.insert(TABLE_NAME, null, copyInitialValues);
        } finally {
            db.close();
        }
    }
}
