/*
 * Keeps one record of edit metadata in the table that EditInfoDbHelper creates, through a single
 * process-wide instance. save replaces the table's contents with one row built from an EditInfo,
 * and load reads the first row back into a new EditInfo. updateCopyFileInfo rewrites only the
 * copy's size and last-modified time, clear empties the table, and insert adds a row from raw
 * ContentValues without deleting anything. clear and insert close the database afterwards; the
 * next getWritableDatabase call opens it again.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 編集メタ情報のCRUD処理.
 *
 */
final class EditInfoStore {

    /** テーブル名. */
    private static final String EDIT_INFO_TABLE = "editinfo";

    /** column: filepath. */
    private static final String FILE_PATH_COLUMN = "filepath";

    /** column: filesize. */
    private static final String FILE_SIZE_COLUMN = "filesize";

    /** column: filelastmodify. */
    private static final String FILE_LAST_MODIFY_COLUMN = "filelastmodify";

    /** column: fileversion. */
    private static final String FILE_VERSION_COLUMN = "fileversion";

    /** column: copyfilepath. */
    private static final String COPY_FILE_PATH_COLUMN = "copyfilepath";

    /** column: copyfilesize. */
    private static final String COPY_FILE_SIZE_COLUMN = "copyfilesize";

    /** column: copylastmodify. */
    private static final String COPY_LAST_MODIFY_COLUMN = "copylastmodify";

    /** column: copycreatedtime. */
    private static final String COPY_CREATED_TIME_COLUMN = "copycreatedtime";

    /** all columns. */
    private static String[] ALL_COLUMNS = {
        FILE_PATH_COLUMN, FILE_SIZE_COLUMN, FILE_LAST_MODIFY_COLUMN,
        FILE_VERSION_COLUMN,
        COPY_FILE_PATH_COLUMN, COPY_FILE_SIZE_COLUMN, COPY_LAST_MODIFY_COLUMN,
        COPY_CREATED_TIME_COLUMN
    };

    /** EditInfoStore instance. */
    private static EditInfoStore instance;

    /** EditInfoDbHelper. */
    private EditInfoDbHelper dbHelper;

    /**
     * コンストラクタ
     *
     * @param content アクティビティのコンテキスト
     */
    private EditInfoStore(Context content) {
        // Only the helper is built here; the database file is opened or created on the first
        // getWritableDatabase call.
        dbHelper = new EditInfoDbHelper(content);
    }

    /**
     * このクラスのインスタンスを取得します。
     *
     * @param content アプリケーションのコンテキスト
     *
     * @return EditInfoStoreのインスタンス
     */
    public static EditInfoStore getInstance(Context content) {
        // The first caller's context is the one the helper keeps; later calls ignore their
        // argument and get the same object.
        if (instance == null) {
            instance = new EditInfoStore(content);
        }
        return instance;
    }

    /**
     * 編集メタ情報を読み込みます.
     *
     * @return 編集メタ情報
     */
    public EditInfo load() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // No selection, order or limit is given, so all rows come back and readEditInfo uses only
        // the first.
        Cursor cursor = db.query(EDIT_INFO_TABLE,
                    ALL_COLUMNS, null,
                    null, null, null, null, null);

        // An empty table gives an EditInfo with null paths and zero numbers, never null, so
        // callers must test a field such as the path to tell that nothing was saved.
        return readEditInfo(cursor);
    }

    /**
     * 編集メタ情報を保存します.
     *
     * @param editInfo 編集メタ情報
     */
    public void save(EditInfo editInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deleting every row first keeps the table to at most one record, which load relies on
        // when it reads only the first row.
        db.delete(EDIT_INFO_TABLE, null, null);
        // A null path in the EditInfo breaks the not-null constraint; insert then returns -1
        // instead of throwing, and the table stays empty after the delete above.
        db.insert(EDIT_INFO_TABLE, null, toContentValues(editInfo));
    }

    /**
     * 編集メタ情報をクリアします.
     *
     */
    public void clear() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete(EDIT_INFO_TABLE, null, null);
        } finally {
            db.close();
        }
    }

    /**
     * 編集コピーファイルの情報を更新します.
     *
     * @param copyfilesize コピーファイルのサイズ
     * @param copyfilelastmodified コピーファイルの最終更新日付
     */
    public void updateCopyFileInfo(long copyfilesize, long copyfilelastmodified) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only the two copy columns are set, so the shared document's columns keep their stored
        // values; with no where clause every row is updated, and an empty table stays unchanged.
        values.put(COPY_FILE_SIZE_COLUMN, copyfilesize);
        values.put(COPY_LAST_MODIFY_COLUMN, copyfilelastmodified);
        // 共有ファイルの情報は更新しない
        db.update(EDIT_INFO_TABLE, values, null, null);
    }

    /**
     * テーブル読み取り結果から編集メタ情報を読み取ります.
     *
     * @param cursor 編集メタ情報テーブルのカーソル
     * @return 編集メタ情報
     */
    private EditInfo readEditInfo(Cursor cursor) {
        EditInfo result = new EditInfo();
        try {
            // moveToFirst returns false on an empty cursor, leaving result with its default
            // values.
            if (cursor.moveToFirst()) {
                // Indexes are looked up by name, so the order of ALL_COLUMNS does not affect which
                // field gets which value.
                int indexFilepath = cursor.getColumnIndex(FILE_PATH_COLUMN);
                int indexFilesize = cursor.getColumnIndex(FILE_SIZE_COLUMN);
                int indexFilelastmodify =
                                cursor.getColumnIndex(FILE_LAST_MODIFY_COLUMN);
                int indexFileversion = 
                                cursor.getColumnIndex(FILE_VERSION_COLUMN);
                int indexCopyfilepath = 
                                cursor.getColumnIndex(COPY_FILE_PATH_COLUMN);
                int indexCopyfilesize = 
                                cursor.getColumnIndex(COPY_FILE_SIZE_COLUMN);
                int indexCopyfilelastmodify = 
                                cursor.getColumnIndex(COPY_LAST_MODIFY_COLUMN);
                int indexCopycreatedtime =
                                cursor.getColumnIndex(COPY_CREATED_TIME_COLUMN);
                result.setFilepath(cursor.getString(indexFilepath));
                result.setFilesize(cursor.getLong(indexFilesize));
                result.setFilelastmodify(cursor.getLong(indexFilelastmodify));
                result.setFileversion(cursor.getInt(indexFileversion));
                result.setCopyfilepath(cursor.getString(indexCopyfilepath));
                result.setCopyfilesize(cursor.getLong(indexCopyfilesize));
                result.setCopylastmodify(cursor.getLong(indexCopyfilelastmodify));
                result.setCopycreatedtime(cursor.getLong(indexCopycreatedtime));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * 編集メタ情報から、保存用のContentValuesを取得します.
     *
     * @param editInfo 編集メタ情報
     * @return 編集メタ情報テーブルのレコード
     */
    private ContentValues toContentValues(EditInfo editInfo) {
        // Uses the same eight keys as readEditInfo, so an EditInfo saved here loads back field for
        // field.
        ContentValues result = new ContentValues();
        result.put(FILE_PATH_COLUMN, editInfo.getFilepath());
        result.put(FILE_SIZE_COLUMN, editInfo.getFilesize());
        result.put(FILE_LAST_MODIFY_COLUMN, editInfo.getFilelastmodify());
        result.put(FILE_VERSION_COLUMN, editInfo.getFileversion());
        result.put(COPY_FILE_PATH_COLUMN, editInfo.getCopyfilepath());
        result.put(COPY_FILE_SIZE_COLUMN, editInfo.getCopyfilesize());
        result.put(COPY_LAST_MODIFY_COLUMN, editInfo.getCopylastmodify());
        result.put(COPY_CREATED_TIME_COLUMN, editInfo.getCopycreatedtime());
        return result;
    }

    /**
     * 指定された値から編集メタ情報のレコードを追加します.
     *
     * @param editInfoValues 編集メタ情報の値
     */
	public void insert(ContentValues editInfoValues) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues result = new ContentValues();
        // Only the eight known keys are copied; other entries are dropped, and a missing key is
        // stored as null, which makes the insert fail for the two path columns.
        result.put(FILE_PATH_COLUMN, editInfoValues.getAsString(FILE_PATH_COLUMN));
        result.put(FILE_SIZE_COLUMN, editInfoValues.getAsLong(FILE_SIZE_COLUMN));
        result.put(FILE_LAST_MODIFY_COLUMN, editInfoValues.getAsLong(FILE_LAST_MODIFY_COLUMN));
        result.put(FILE_VERSION_COLUMN, editInfoValues.getAsInteger(FILE_VERSION_COLUMN));
        result.put(COPY_FILE_PATH_COLUMN, editInfoValues.getAsString(COPY_FILE_PATH_COLUMN));
        result.put(COPY_FILE_SIZE_COLUMN, editInfoValues.getAsLong(COPY_FILE_SIZE_COLUMN));
        result.put(COPY_LAST_MODIFY_COLUMN, editInfoValues.getAsLong(COPY_LAST_MODIFY_COLUMN));
        result.put(COPY_CREATED_TIME_COLUMN, editInfoValues.getAsLong(COPY_CREATED_TIME_COLUMN));
        try {
            // Unlike save, nothing is deleted first, so repeated calls add rows and load then
            // reads only whichever row the query returns first.
            db.insert(EDIT_INFO_TABLE, null, result);
        } finally {
        	db.close();
        }

	}
}
