package jp.co.beltelio.docuworks.android.viewer.data;

import android.net.Uri;

import java.io.Serializable;

/**
 * 履歴データクラス
 * <p>
 * 履歴一つのデータを表わすクラスです。
 * </p>
 * 
 */
public class HistoryRecord implements Serializable {

    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * History データベースデータ取得用のコンテンツprovider
     */
    public static final String AUTHORITY = "jp.co.beltelio.docuworks.android.viewer.db.history_record";

    /** アクセスするcontent provider のUri */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/history");

    /**
     * The MIME type of {@link #CONTENT_URI} providing a directory of
     * history records.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.neusoft.history";

    /**
     * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
     * history record.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.neusoft.history";

    // 履歴のフィールド定義
    /**
     * 履歴ID
     */
    private int id = -1;

    /**
     * 最終表示日時
     */
    private long lastViewDate = 0;

    /**
     * ファイル名
     */
    private String fileName = "";

    /**
     * ファイルパス
     */
    private String filePath = "";

    /**
     * ファイルの最終タイムスタンプ
     */
    private long lastModified = 0;

    /**
     * ファイルの容量
     */
    private long fileCapacity = 0;

    /**
     * ファイルに保護設定があるか
     */
    private int isProtected = 0;

    /**
     * ファイルのセキュリティタイプ
     */
    private String securityType = "";
    /**
     * 文書編集に権限があるか
     */
    private int isDocumentEditForbidden = 0;

    /**
     * 注釈編集に権限があるか
     */
    private int isAnnotationEditForbidden = 0;

    /**
     * 印刷に権限があるか
     */
    private int isPrintForbidden = 0;

    /**
     * コピー権限があるか
     */
    private int isCopyForbidden = 0;

    /**
     * coustructor
     */
    public HistoryRecord() {
    }

    /**
     * @return　保護設定があるかどうか
     */
    public int getIsProtected() {
        // Stored as an int flag with default 0. The setter accepts any value without checking.
        return isProtected;
    }

    /**
     * @param isProtected
     *            保護設定があるかどうか
     */
    public void setIsProtected(int isProtected) {
        this.isProtected = isProtected;
    }

    /**
     * @return 文書編集に権限があるかどうか
     */
    public int getIsDocumentEditForbidden() {
        // Like the other permission flags, this is an int that defaults to 0 and is stored
        // unchecked.
        return isDocumentEditForbidden;
    }

    /**
     * @return ファイルのセキュリティタイプ
     */
    public String getSecurityType() {
        // Defaults to "" rather than null, but the setter stores null if given null.
        return securityType;
    }

    /**
     * @param securityType
     *            セキュリティタイプ
     */
    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    /**
     * @param isDocumentEditForbidden
     *            文書編集に権限があるかどうか
     */
    public void setIsDocumentEditForbidden(int isDocumentEditForbidden) {
        this.isDocumentEditForbidden = isDocumentEditForbidden;
    }

    /**
     * @return 注釈編集に権限があるかどうか
     */
    public int getIsAnnotationEditForbidden() {
        return isAnnotationEditForbidden;
    }

    /**
     * @param isAnnotationEditForbidden
     *            注釈編集に権限があるかどうか
     */
    public void setIsAnnotationEditForbidden(int isAnnotationEditForbidden) {
        this.isAnnotationEditForbidden = isAnnotationEditForbidden;
    }

    /**
     * @return　印刷に権限があるかどうか
     */
    public int getIsPrintForbidden() {
        return isPrintForbidden;
    }

    /**
     * @param isPrintForbidden
     *            印刷に権限があるかどうか
     */
    public void setIsPrintForbidden(int isPrintForbidden) {
        this.isPrintForbidden = isPrintForbidden;
    }

    /**
     * @return コピー権限があるかどうか
     */
    public int getIsCopyForbidden() {
        return isCopyForbidden;
    }

    /**
     * @param isCopyForbidden
     *            コピー権限があるかどうか
     */
    public void setIsCopyForbidden(int isCopyForbidden) {
        this.isCopyForbidden = isCopyForbidden;
    }

    /**
     * @return ID（データベース内での管理番号）を取得する。
     */
    public int getID() {
        // Stays -1 until setID is called, so -1 means no ID has been assigned to this object.
        return id;
    }

    /**
     * @param iD
     *            ID（データベース内で一意の番号）を設定する。
     */
    public void setID(int iD) {
        id = iD;
    }

    /**
     * @return 最終閲覧日時（ミリ秒）を取得する。
     */
    public long getLastViewDate() {
        // The value is 0 until set, which reads as the epoch when treated as milliseconds.
        return lastViewDate;
    }

    /**
     * @param viewDate
     *            最終閲覧日時（ミリ秒）を設定する。
     */
    public void setLastViewDate(long viewDate) {
        lastViewDate = viewDate;
    }

    /**
     * @return ファイル名を取得する。
     */
    public String getFileName() {
        // Starts as "" like filePath. The sort value "fileName" in SettingsFragment uses this
        // field name.
        return fileName;
    }

    /**
     * @param name
     *            ファイル名を設定する。
     */
    public void setFileName(String name) {
        fileName = name;
    }

    /**
     * @return ファイルパスを取得する。
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * @param filaPath
     *            ファイルパスを設定する。
     */
    public void setFilePath(String filaPath) {
        filePath = filaPath;
    }

    /**
     * @return 最終更新日時（ミリ秒）を取得する。
     */
    public long getLastModified() {
        return lastModified;
    }

    /**
     * @param modified
     *            最終更新日時（ミリ秒）
     */
    public void setLastModified(long modified) {
        lastModified = modified;
    }

    /**
     * @return ファイル容量を取得する。
     */
    public long getFileCapacity() {
        // Defaults to 0. Its name matches the sort value "fileCapacity".
        return fileCapacity;
    }

    /**
     * @param capacity
     *            ファイル容量
     */
    public void setFileCapacity(long capacity) {
        fileCapacity = capacity;
    }

}
