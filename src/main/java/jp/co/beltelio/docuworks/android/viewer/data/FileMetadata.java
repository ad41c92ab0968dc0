package jp.co.beltelio.docuworks.android.viewer.data;

/**
 * FileMetadataクラスはファイルの詳細情報を管理します。
 * <p>
 * ここでファイルのパスとか系統とかタイムスタンとが含まれます。
 * </p>
 * 
 */
public class FileMetadata {

    /** ファイルのパス */
    private String path;

    /** ファイルの名前 */
    private String name;

    /** ファイルのサイズ */
    private long size;

    /** ファイルの最終更新タイムスタンプ */
    private long lastModified;

    /** ファイルの系統（バージョン） */
    private int version;

    /**
     * ファイルのパス情報を取得します。
     * 
     * @return path ファイルのパス
     */
    public String getPath() {
        // Returns null until setPath is called, because the field has no initializer.
        return path;
    }

    /**
     * ファイルのパス情報を設定します。
     * 
     * @param filepath
     *            ファイルのパス
     */
    public void setPath(String filepath) {
        this.path = filepath;
    }

    /**
     * ファイルのサイズを取得します。
     * 
     * @return ファイルサイズ
     */
    public long getSize() {
        // Defaults to 0, the same as an empty file, so an unset size cannot be distinguished from
        // a real size of 0.
        return size;
    }

    /**
     * ファイルのサイズを設定します。
     * 
     * @param filesize
     *            ファイルのサイズ
     */
    public void setSize(long filesize) {
        this.size = filesize;
    }

    /**
     * ファイルの最終更新時間を取得します。
     * 
     * @return ファイルの最終更新時間
     */
    public long getLastModified() {
        return lastModified;
    }

    /**
     * ファイルの最終更新時間を設定します。
     * 
     * @param filelastmodify
     *            ファイルの最終更新時間
     */
    public void setLastModified(long filelastmodify) {
        this.lastModified = filelastmodify;
    }

    /**
     * ファイルの系統を設定します。
     * 
     * @param fileversion
     *            ファイルの系統
     */
    public void setVersion(int fileversion) {
        this.version = fileversion;
    }

    /**
     * ファイルの系統を取得します。
     * 
     * @return ファイルの系統
     */
    public int getVersion() {
        // Defaults to 0 until setVersion is called.
        return version;
    }

    /**
     * ファイルの名前を取得します。
     * 
     * @return ファイルの名前
     */
    public String getName() {
        // Returns null until setName is called. Unlike FileEntry, this class has no "" defaults.
        return name;
    }

    /**
     * ファイルの名前を設定します。
     * 
     * @param filename
     *            ファイルの名前
     */
    public void setName(String filename) {
        this.name = filename;
    }
}
