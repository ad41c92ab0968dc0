package jp.co.beltelio.docuworks.android.viewer.data;

/**
 * デバイスのファイルを管理するクラスです。<br>
 */
public class FileEntry {

    /**
     * ファイルの種類を格納します。
     */
    private String fileType = "";

    /**
     * ファイルの名前を格納します。
     */
    private String fileName = "";

    /**
     * ファイルの絶対パスを格納します。
     */
    private String filePath = "";

    /**
     * ファイルのインデックスを格納します。
     */
    private int index;

    /**
     * FileEntry のファイルの種類を取得します。
     * 
     * @return ファイル種類
     */
    public String getFileType() {
        // Defaults to ""; the setter stores any value, including null.
        return this.fileType;
    }

    /**
     * FileEntryのファイルの種類を設定します。
     * 
     * @param mFileType
     *            ファイル種類
     */
    public void setFileType(String mFileType) {
        fileType = mFileType;
    }

    /**
     * FileEntryの名前を取得します。
     * 
     * @return ファイル名
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * FileEntryの名前を設定します。
     * 
     * @param mFileName
     *            ファイル名
     */
    public void setFileName(String mFileName) {
        fileName = mFileName;
    }

    /**
     * FileEntryのパスを取得します。
     * 
     * @return ファイルパス
     */
    public String getFilePath() {
        // Defaults to ""; nothing checks that the path is absolute.
        return filePath;
    }

    /**
     * FileEntryのパスを設定します。
     * 
     * @param mFilePath
     *            ファイルパス
     */
    public void setFilePath(String mFilePath) {
        filePath = mFilePath;
    }

    /**
     * FileEntryのインデックスを取得します。
     * 
     * @return ファイルのインデックス
     */
    public int getIndex() {
        // Defaults to 0 because the field has no initializer, so an unset index cannot be told
        // apart from index 0.
        return index;
    }

    /**
     * FileEntryのインデックスを設定します。
     * 
     * @param mIndex
     *            ファイルのインデックス
     */
    public void setIndex(int mIndex) {
        index = mIndex;
    }
}
