package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * 文書閲覧・編集時にデータベースに退避する編集メタ情報.
 *
 */
class EditInfo {

    /** 共有文書のフルパス. */
    private String filepath;

    /** 共有文書のファイルサイズ. */
    private long   filesize;

    /** 共有文書の最終更新日付. */
    private long   filelastmodify;

    /** ファイルのバージョン. */
    private int    fileversion;

    /** 編集コピーファイルのフルパス. */
    private String copyfilepath;

    /** 編集コピーファイルのサイズ. */
    private long   copyfilesize;

    /** 編集コピーファイルの最終更新日付. */
    private long   copylastmodify;

    /** 編集コピーファイル作成日. */
    private long   copycreatedtime;

    /**
     * @return filepath
     */
    public String getFilepath() {
        // One field per column of the editinfo table, read and written by EditInfoStore. When the
        // table is empty, load returns an instance with null paths and zero numbers.
        return filepath;
    }

    /**
     * @param filepath セットする filepath
     */
    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    /**
     * @return filesize
     */
    public long getFilesize() {
        return filesize;
    }

    /**
     * @param filesize セットする filesize
     */
    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    /**
     * @return filelastmodify
     */
    public long getFilelastmodify() {
        return filelastmodify;
    }

    /**
     * @param filelastmodify セットする filelastmodify
     */
    public void setFilelastmodify(long filelastmodify) {
        this.filelastmodify = filelastmodify;
    }

    /**
     * @return copyfilepath
     */
    public String getCopyfilepath() {
        return copyfilepath;
    }

    /**
     * @param copyfilepath セットする copyfilepath
     */
    public void setCopyfilepath(String copyfilepath) {
        // filepath and copyfilepath are NOT NULL columns. If either is null, the insert in
        // EditInfoStore.save adds no row.
        this.copyfilepath = copyfilepath;
    }

    /**
     * @return copyfilesize
     */
    public long getCopyfilesize() {
        return copyfilesize;
    }

    /**
     * @param copyfilesize セットする copyfilesize
     */
    public void setCopyfilesize(long copyfilesize) {
        this.copyfilesize = copyfilesize;
    }

    /**
     * @return copylastmodify
     */
    public long getCopylastmodify() {
        return copylastmodify;
    }

    /**
     * @param copylastmodify セットする copylastmodify
     */
    public void setCopylastmodify(long copylastmodify) {
        this.copylastmodify = copylastmodify;
    }

    /**
     * @return copycreatedtime
     */
    public long getCopycreatedtime() {
        return copycreatedtime;
    }

    /**
     * @param copycreatedtime セットする copycreatedtime
     */
    public void setCopycreatedtime(long copycreatedtime) {
        this.copycreatedtime = copycreatedtime;
    }

    /**
     * fileversionフィールドを設定します。.
     *
     * @param version セットする fileversion
     */
     public void setFileversion(int version) {
        this.fileversion = version;
    }

    /**
     * @return fileversion
     */
    public int getFileversion() {
        // Stored in the int column fileversion.
        return fileversion;
    }
}
