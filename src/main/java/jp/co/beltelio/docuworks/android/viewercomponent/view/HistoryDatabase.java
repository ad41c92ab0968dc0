/*
 * Keeps a viewing history per document path in an SQLite table: page number, scale, origin, layout
 * flags, and the file's size and modification time when saved. getRecord looks up a path under
 * three spellings. It returns the stored state, or default view fields when no row exists or the
 * file on disk has changed size or timestamp. saveRecord updates the matching row, or inserts one
 * and evicts the least recently viewed row once 100 rows exist. getRecord stores the looked-up
 * path in currentFilePath, and readRecord uses it to stat the file.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

final class HistoryDatabase {
  private static final String TABLE_NAME = "newHistory";
  /**
   * These positions index the projection array in getRecord, so they must stay in the same order
   * as that array.
   */
  private static final int COLUMN_ID = 0;
  private static final int COLUMN_FILE_NAME = 1;
  private static final int COLUMN_LAST_VIEW_DATE = 2;
  private static final int COLUMN_FILE_CAPACITY = 3;
  private static final int COLUMN_FILE_PATH = 4;
  private static final int COLUMN_PAGE_NUM = 5;
  private static final int COLUMN_PAGE_SCALE = 6;
  private static final int COLUMN_PAGE_ORIGIN_X = 7;
  private static final int COLUMN_PAGE_ORIGIN_Y = 8;
  private static final int COLUMN_IS_HORIZONTAL = 9;
  private static final int COLUMN_IS_ANNO_DISPLAY = 10;
  private static final int COLUMN_LAST_MODIFIED = 11;      // ミリ秒
  private static final int COLUMN_DRAW_START_X = 12;
  private static final int COLUMN_DRAW_START_Y = 13;
  private static final int COLUMN_IS_PAGE_FIT = 14;
  private static final int COLUMN_IS_SCREEN_HORIZONTAL = 15;
  private static final int COLUMN_IS_EXPAND = 16;
  private static final int COLUMN_IS_EXPAND_VERTICAL = 17;

  private static HistoryDatabase instance;
  private HistoryDbHelper dbHelper;

  /**
   * Holds the path from the most recent getRecord call, which is not necessarily the stored
   * filePath of the row that matched.
   */
  private String currentFilePath;

  private HistoryDatabase(Context context) {
    dbHelper = new HistoryDbHelper(context);
  }

  /**
   * 单例
   */
  public static HistoryDatabase getInstance(Context context) {
    if (instance == null) {
      instance = new HistoryDatabase(context);
    }
    return instance;
  }

  /**
   * 通过文件路径获得记录
   * 
   * @param filePath
   */
  public HistoryRecord getRecord(String filePath) {
    // 保存当前路径,用于重设记录
    currentFilePath = filePath;

    SQLiteDatabase db = dbHelper.getReadableDatabase();

    String[] projection = { "id", // 0
        "fileName", // 1
        "lastViewDate", // 2
        "fileCapacity", // 3
        "filePath", // 4
        "pageNum", // 5
        "pageScale", // 6
        "pageOriginX", // 7
        "pageOriginY", // 8
        "isHorizontal", // 9
        "isAnnoDisplay", // 10
        "lastModified", // 11
        "drawStartX", // 12
        "drawStartY", // 13
        "isPagefit", // 14
        "isScreenHorizional", // 15
        "isExpand", // 16
        "isExpandVertical" // 17
    };

    File file = new File(filePath);
    String path = file.getAbsolutePath();
    // Lets a row match whether or not it was stored with a leading /mnt: for /mnt/sdcard/a.xdw the
    // candidates are that path, /mnt/mnt/sdcard/a.xdw and /sdcard/a.xdw. substring(4) drops the
    // first four characters whatever they are, so the absolute path must be at least four
    // characters long.
    String pathAddPerfix = new StringBuffer("/mnt").append(path).toString();
    String pathSubPerfix = path.substring(4);

    // Paths are compared exactly, so "%", "_" and letter case in a path are matched literally.
    Cursor cursor = db.query(TABLE_NAME, projection, "filePath = ? or filePath = ? or filePath = ?", new String[] {
        path, pathAddPerfix, pathSubPerfix
    }, null, null, null);

    HistoryRecord ins = new HistoryRecord();

    // readRecord closes the cursor itself, which is why it is closed here only on the empty
    // branch. The fallback record gets the default view state, and its fileName and filePath are
    // not set.
    if (cursor.getCount() < 1) { // 无对应记录
      resetRecord(ins);

      cursor.close();
    } else {
      ins = readRecord(cursor);
    }

    return ins;
  }

  /**
   * 重设,记录无效
   * 
   * @param ins
   */
  private void resetRecord(HistoryRecord ins) {
    // Page 0, scale and offsets 0, horizontal flag 1, annotations shown, page-fit,
    // screen-horizontal and expand flags 0; insertRecord fills the same defaults for missing
    // columns. ID, name, path, size, dates and the vertical-expand flag are left as they were.
    ins.setPageNum(0);
    ins.setPageScale(0);
    ins.setPageOriginX(0);
    ins.setPageOriginY(0);
    ins.setDrawStartX(0);
    ins.setDrawStartY(0);
    ins.setIsHorizontal(1);
    ins.setIsAnnoDisplay(true);
    ins.setIsPageFit(0);
    ins.setIsScreenHorizional(0);
    ins.setExpand(0);
  }

  /**
   * 
   * @param cursor
   */
  private HistoryRecord readRecord(Cursor cursor) {
    HistoryRecord ins = new HistoryRecord();

    try {
      // getRecord calls this only with at least one row, so moveToFirst succeeds; only the first
      // matching row is read.
      if (cursor.moveToFirst()) {
        ins.setID(cursor.getInt(COLUMN_ID));
        ins.setFileName(cursor.getString(COLUMN_FILE_NAME));
        ins.setLastViewDate(cursor.getLong(COLUMN_LAST_VIEW_DATE));
        ins.setFileCapacity(cursor.getLong(COLUMN_FILE_CAPACITY));
        ins.setFilePath(cursor.getString(COLUMN_FILE_PATH));
        ins.setPageNum(cursor.getInt(COLUMN_PAGE_NUM));
        ins.setPageScale(cursor.getFloat(COLUMN_PAGE_SCALE));
        ins.setPageOriginX(cursor.getFloat(COLUMN_PAGE_ORIGIN_X));
        ins.setPageOriginY(cursor.getFloat(COLUMN_PAGE_ORIGIN_Y));
        ins.setIsHorizontal(cursor.getInt(COLUMN_IS_HORIZONTAL));
        // Only a stored 1 maps to true; 0 or any other value reads as false.
        ins.setIsAnnoDisplay(cursor.getInt(COLUMN_IS_ANNO_DISPLAY) == 1 ? true : false);
        ins.setLastModified(cursor.getLong(COLUMN_LAST_MODIFIED));
        ins.setDrawStartX(cursor.getFloat(COLUMN_DRAW_START_X));
        ins.setDrawStartY(cursor.getFloat(COLUMN_DRAW_START_Y));
        ins.setIsPageFit(cursor.getInt(COLUMN_IS_PAGE_FIT));
        ins.setIsScreenHorizional(cursor.getInt(COLUMN_IS_SCREEN_HORIZONTAL));
        ins.setExpand(cursor.getInt(COLUMN_IS_EXPAND));
        ins.setExpandVertical(cursor.getInt(COLUMN_IS_EXPAND_VERTICAL)); 
      }
    } finally {
      cursor.close();
    }

    // 若修改过,则重设为基础值,默认水平
    File file = new File(currentFilePath);
    // The name always comes from the looked-up path, replacing the stored fileName.
    ins.setFileName(file.getName());
    // A missing file keeps the stored view state. For an existing file, e.g. stored length 1000
    // and current length 1200, the view fields are reset while the ID, path and stored size and
    // date remain.
    if (file.exists()) {
      long lastModifyNew = file.lastModified();
      long lastModifyOld = ins.getLastModified();
      long capacityNew = file.length();
      long capacityOld = ins.getFileCapacity();

      // 文件最后变更时间及文件大小与存储时不同时
      if (lastModifyNew != lastModifyOld || capacityNew != capacityOld) {
        // 重设文件相关的数据
        resetRecord(ins);
      }
    }

    return ins;
  }

  /**
   * 插入或更新记录
   * 
   * @param ins
   */
  public void saveRecord(HistoryRecord ins) {
    // The stored lastViewDate is always the current time, because the second put of that key below
    // replaces the record's value.
    SQLiteDatabase db = dbHelper.getWritableDatabase();

    ContentValues initialValues = new ContentValues();
    initialValues.put("fileName", ins.getFileName());
    initialValues.put("lastViewDate", ins.getLastViewDate());
    initialValues.put("fileCapacity", ins.getFileCapacity());
    initialValues.put("filePath", ins.getFilePath());
    initialValues.put("pageNum", ins.getPageNum());
    initialValues.put("pageScale", ins.getPageScale());
    initialValues.put("isPagefit", ins.getIsPageFit());
    initialValues.put("pageOriginX", ins.getPageOriginX());
    initialValues.put("pageOriginY", ins.getPageOriginY());
    initialValues.put("isHorizontal", ins.getIsHorizontal());
    initialValues.put("isAnnoDisplay", ins.isAnnoDisplay() ? 1 : 0);
    initialValues.put("lastViewDate", System.currentTimeMillis());
    initialValues.put("lastModified", ins.getLastModified());
    initialValues.put("drawStartX", ins.getDrawStartX());
    initialValues.put("drawStartY", ins.getDrawStartY());
    initialValues.put("xdw", ins.getExtention());

    initialValues.put("isExpand", ins.getCurrentExpand());
    initialValues.put("isScreenHorizional", ins.getIsScreenHorizional());
    initialValues.put("isExpandVertical", ins.getExpandVertical());

    // 最大记录数
    int maxCount = 100;

    // 记录时间最长一项的id
    int olderId = 0;

    // 取得阅读时间
    Cursor cursor = db.query(TABLE_NAME, new String[] { "id", "lastViewDate" }, null, null, null, null, "lastViewDate ASC");

    // Ascending order puts the least recently viewed row first; count is the total row count,
    // checked below against maxCount.
    int count = cursor.getCount();
    if (count >= 1) {
      // 记录时间最长一项的id
      cursor.moveToNext();
      olderId = cursor.getInt(0);
    }
    cursor.close();

    // Uses the same three spellings as getRecord, so saving /mnt/sdcard/a.xdw updates a row stored
    // as /sdcard/a.xdw. With several matching rows only the first is updated. A new path at 100
    // rows or more replaces the oldest row, so the count does not grow.
    File file = new File(ins.getFilePath());
    String path = file.getAbsolutePath();
    String pathAddPerfix = new StringBuffer("/mnt").append(path).toString();
    String pathSubPerfix = path.substring(4);

    cursor = db.query(TABLE_NAME, new String[] { "id" }, "filePath = ? or filePath = ? or filePath = ?", new String[] {
        path, pathAddPerfix, pathSubPerfix
    }, null, null, null);

    if (cursor.getCount() > 0) {
      cursor.moveToNext();
      db.update(TABLE_NAME, initialValues, "id = ?", new String[] { "" + cursor.getInt(0) });

    } else {
      // 总记录数小于maxCount
      if (count < maxCount) {
        // 插入记录
        db.insert(TABLE_NAME, null, initialValues);

      } else {
        // 删除记录
        db.delete(TABLE_NAME, "id = ?", new String[] { "" + olderId });
        // 插入记录
        db.insert(TABLE_NAME, null, initialValues);
      }
    }
    cursor.close();
  }

  /**
   * 清除所有数据
   */
  public void clearHistory() {
    // The handle is closed even if the delete throws.
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    try {
      db.delete(TABLE_NAME, null, null);
    } finally {
      db.close();
    }
  }

  /**
   * fileName and filePath must be present as keys, or IllegalArgumentException is thrown; a null
   * argument becomes an empty copy and so throws too. Missing lastViewDate becomes the current
   * time, isHorizontal and isAnnoDisplay become 1, and other view columns 0. Unlike saveRecord, it
   * neither looks for an existing row for the path nor applies the 100-row limit.
   */
  public void insertRecord(ContentValues initialValues) {

    SQLiteDatabase db = dbHelper.getWritableDatabase();

    ContentValues copyInitialValues = null;
    if (null != initialValues) {
      copyInitialValues = new ContentValues(initialValues);
    } else {
      copyInitialValues = new ContentValues();
    }

    if (!copyInitialValues.containsKey("fileName") || !copyInitialValues.containsKey("filePath")) {
      throw new IllegalArgumentException("fileName and filePath can not be null !");
    }

    if (!copyInitialValues.containsKey("lastViewDate")) {
      copyInitialValues.put("lastViewDate", System.currentTimeMillis());
    }
    if (!copyInitialValues.containsKey("pageNum")) {
      copyInitialValues.put("pageNum", 0);
    }
    if (!copyInitialValues.containsKey("pageScale")) {
      copyInitialValues.put("pageScale", 0);
    }
    if (!copyInitialValues.containsKey("drawStartX")) {
      copyInitialValues.put("drawStartX", 0);
    }
    if (!copyInitialValues.containsKey("drawStartY")) {
      copyInitialValues.put("drawStartY", 0);
    }
    if (!copyInitialValues.containsKey("pageOriginX")) {
      copyInitialValues.put("pageOriginX", 0);
    }
    if (!copyInitialValues.containsKey("pageOriginY")) {
      copyInitialValues.put("pageOriginY", 0);
    }
    if (!copyInitialValues.containsKey("isHorizontal")) {
      copyInitialValues.put("isHorizontal", 1);
    }
    if (!copyInitialValues.containsKey("isAnnoDisplay")) {
      copyInitialValues.put("isAnnoDisplay", 1);
    }
    if (!copyInitialValues.containsKey("isPagefit")) {
      copyInitialValues.put("isPagefit", 0);
    }
    if (!copyInitialValues.containsKey("isScreenHorizional")) {
      copyInitialValues.put("isScreenHorizional", 0);
    }

    if (!copyInitialValues.containsKey("isExpand")) {
      copyInitialValues.put("isExpand", 0);
    }

    try {
      db.insert(TABLE_NAME, null, copyInitialValues);
    } finally {
      db.close();
    }
  }

  /**
   * Matches filePath exactly, without the /mnt variants tried by getRecord and saveRecord, so a
   * row stored under another spelling stays.
   */
  public void deleteRecord(String filePath) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    String whereArgs[] = { filePath };
    try {
      db.delete(TABLE_NAME, "filePath=?", whereArgs);
    } finally {
      db.close();
    }
  }
}
