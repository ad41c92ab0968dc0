/*
 * Records container document files in the contdocinfo table, looking rows up, counting, updating
 * and deleting them by file name, and converts between rows and FileMetadata. One shared instance
 * owns a ContDocInfoOpenHelper, and each method asks it for the writable database, which creates
 * or migrates the file on first use. Reads go through fromCursor, which takes only the first
 * matching row and closes the cursor, while insert goes through toContentValues. The table has no
 * key, so nothing here stops two rows sharing a file name.
 */
package jp.co.beltelio.docuworks.android.viewer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import jp.co.beltelio.docuworks.android.viewer.data.FileMetadata;

/**
 * コンテナドキュメントのdbに関する機能を提供する.
 */
public final class ContDocInfoStore {

    /**
     * インスタンス.
     */
    private static ContDocInfoStore instance;
    /**
     * データベースヘルパ.
     */
    private ContDocInfoOpenHelper dbHelper;
    /**
     * テーブル名を表す定数.
     */
    private static final String TABLE_NAME = "contdocinfo";
    /**
     * filename.
     */
    private static final String COLUMN_FILENAME = "filename";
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
     * columns.
     */
    private static String[] COLUMNS = {COLUMN_FILENAME, COLUMN_FILEPATH,
            COLUMN_FILESIZE, COLUMN_FILELASTMODIFY, COLUMN_FILEVERSION};

    /**
     * コンストラクタ.
     * @param context コンテキスト
     */
    private ContDocInfoStore(Context context) {
        // The helper only keeps the context here; the database file is not opened until the first
        // getWritableDatabase call.
        dbHelper = new ContDocInfoOpenHelper(context);
    }
    /**
     * インスタンス取得.
     * @param context コンテキスト
     * @return インスタンス
     */
    public static ContDocInfoStore getInstance(Context context) {
        // Lazy singleton: the Context given on the first call builds the helper and later
        // arguments are ignored, so all callers share one helper.
        if (instance == null) {
            instance = new ContDocInfoStore(context);
        }
        return instance;
    }

    /**
     * ドキュメントを取得する.
     * @param fileName ファイル名
     * @return コンテナドキュメント情報
     */
    public FileMetadata findByFileName(String fileName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        // No ordering is given, so when several rows share the file name, which one fromCursor
        // returns is up to SQLite.
        cursor = db.query(
                TABLE_NAME,
                COLUMNS,
                COLUMN_FILENAME + "=?",
                new String[] {fileName},
                null,
                null,
                null,
                null);
        // Yields an empty FileMetadata, not null, when no row matches; fromCursor closes the
        // cursor.
        return fromCursor(cursor);
    }

    /**
     * 件数をカウントする.
     * @param fileName ファイル名
     * @return 件数
     */
    public long countByFileName(String fileName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        String sql = "select count(*) from " + TABLE_NAME + " where " + COLUMN_FILENAME + "= ? ";
        cursor = db.rawQuery(sql, new String[] {fileName});
        // count(*) without grouping always yields exactly one row, so this move succeeds; the
        // value is 0 when no row matches.
        cursor.moveToFirst();
        long returnValue = cursor.getLong(0);
        cursor.close();

        return returnValue;
    }
    /**
     * 挿入.
     * @param contDocInfo コンテナドキュメント情報
     */
    public void insert(FileMetadata contDocInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Adds a new row even if one with the same file name already exists; the returned row id
        // is discarded.
        db.insert(TABLE_NAME, null, toContentValues(contDocInfo));
    }

    /**
     * 削除.
     * @param fileName ファイル名
     */
    public void deleteByFileName(String fileName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes every row with this exact file name; no match removes nothing.
        db.delete(TABLE_NAME, COLUMN_FILENAME + "=?", new String[] {fileName});
    }

    /**
     * 全削除.
     */
    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause deletes all rows but keeps the table.
        db.delete(TABLE_NAME, null, null);
    }
    /**
     * 更新.
     * @param fileName ファイル名
     * @param filePath ファイルパス
     * @param filesize ファイルサイズ
     * @param filelastmodified 最終更新日
     */
    public void update(String fileName, String filePath, long filesize, long filelastmodified) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only path, size and last-modified time are written, so fileversion and filename keep
        // their stored values; every row with the file name changes, and none is created when none
        // matches.
        ContentValues values = new ContentValues();
        values.put(COLUMN_FILEPATH, filePath);
        values.put(COLUMN_FILESIZE, filesize);
        values.put(COLUMN_FILELASTMODIFY, filelastmodified);
        db.update(TABLE_NAME, values, COLUMN_FILENAME + "=?", new String[] {fileName});
    }

    /**
     * 変換処理.
     * @param cursor カーソル
     * @return コンテナドキュメント情報
     */
    private FileMetadata fromCursor(Cursor cursor) {
        FileMetadata result = new FileMetadata();

        try {
            // moveToFirst is false for an empty result, leaving result with default field values.
            if (cursor.moveToFirst()) {
                // Indexes are found by name, so they stay right if COLUMNS is reordered.
                final int indexFilename = cursor.getColumnIndex(COLUMN_FILENAME);
                final int indexFilepath = cursor.getColumnIndex(COLUMN_FILEPATH);
                final int indexFilesize = cursor.getColumnIndex(COLUMN_FILESIZE);
                final int indexFilelastmodify = cursor.getColumnIndex(COLUMN_FILELASTMODIFY);
                final int indexFileversion = cursor.getColumnIndex(COLUMN_FILEVERSION);

                result.setName(cursor.getString(indexFilename));
                result.setPath(cursor.getString(indexFilepath));
                result.setSize(cursor.getLong(indexFilesize));
                result.setLastModified(cursor.getLong(indexFilelastmodify));
                result.setVersion(cursor.getInt(indexFileversion));
            }
        } finally {
            // Closing in finally releases the cursor even when a getter throws.
            cursor.close();
        }
        return result;
    }
    /**
     * 変換処理.
     * @param contDocInfo コンテナドキュメント情報
     * @return 挿入用値
     */
    private ContentValues toContentValues(FileMetadata contDocInfo) {
        ContentValues result = new ContentValues();
        // Keys must equal the column names created by ContDocInfoOpenHelper, or SQLite rejects the
        // row.
        result.put(COLUMN_FILENAME, contDocInfo.getName());
        result.put(COLUMN_FILEPATH, contDocInfo.getPath());
        result.put(COLUMN_FILESIZE, contDocInfo.getSize());
        result.put(COLUMN_FILELASTMODIFY, contDocInfo.getLastModified());
        result.put(COLUMN_FILEVERSION, contDocInfo.getVersion());
        return result;
    }
}
