/*
 * Utility methods for paths, for display strings of dates and file sizes, and for unpacking a
 * locale-specific readme HTML from assets into the app's files folder. extractReleaseNotes picks
 * the asset with getReadmeFileName and writes it with copyAssetToFile. A version number kept in
 * SharedPreferences decides whether the folder is cleared and refilled, or only refilled when the
 * file is missing. buildFileNameWithExtension adds an extension based on the open document's type,
 * or on a caller-given type when no document is open. Instances keep no fields, so one object can
 * be shared.
 */
package jp.co.beltelio.docuworks.android.viewer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWNotOpenDocException;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWViewer;

public class FileUtils {

    /** 日付のフォーマ。 */
    private static final String DATE_FORMAT_PATTERN = "yyyy/MM/dd HH:mm:ss";

    /** 10進数の形式 小数点以下の桁数は2桁まで表示となります。 */
    private static final String DECIMAL_FORMAT_PATTERN = "#.00";

    /** 整数の形式 小数点以下の桁数は表示しません。 */
    private static final String INTEGER_FORMAT_PATTERN = "#";

    /** ファイルの容量単位_キロバイト。 */
    private static final double KILOBYTE = 1024.0;

    /** ファイルの容量単位_バイト。 */
    private static final String BYTE_SUFFIX = "B";

    /** ファイルの容量単位_メガバイト。 */
    private static final double MEGABYTE = 1024.0 * KILOBYTE;

    /** ファイルの容量単位_キロバイト。 */
    private static final String KILOBYTE_SUFFIX = "KB";

    /** ファイルの容量単位_ギガバイト。 */
    private static final double GIGABYTE = 1024.0 * MEGABYTE;

    /** ファイルの容量単位_メガバイト。 */
    private static final String MEGABYTE_SUFFIX = "MB";

    /** ファイルの容量単位_ギガバイト。 */
    private static final String GIGABYTE_SUFFIX = "GB";

    /** The length of the date */
    private static final int DATE_STRING_LENGTH = 16;

    /** SharedPreferencesの名前: ログイン注意 */
    private static final String PREF_LOGIN_ANNO_INFO = "loginAnnoInfo";

    /** Language code: English. */
    private static final String LANG_EN = "en";

    /** Language code: Japanese. */
    private static final String LANG_JA = "ja";

    /** Language code: Korean. */
    private static final String LANG_KO = "ko";

    /** Language code: Thai. */
    private static final String LANG_TH = "th";

    /** Language code: Vietnam. */
    private static final String LANG_VI = "vi";

    /** Language code: Chinese. */
    private static final String LANG_ZH = "zh";

    /** 台湾地域名. */
    private static final String REGION_TW = "TW";

    /** 中国地域名. */
    private static final String REGION_CN = "CN";

    /** Readmeファイル名プレフックス. */
    private static final String README_PREFIX = "readme_android_";

    /** ビジネス版ReadmeファイルPrefix. */
    private static final String README_BIZ_PREFIX = "readme_android_biz_";

    /** Readmeの拡張子. */
    private static final String HTML_EXTENSION = ".html";

     /**
      * ファイル名をファイルパスから取り出します。
      *
      * @param path
      *            ファイルパス
      * @return ファイル名
      */
    public String getFileName(String path) {
        // Splits only on a backslash. With no backslash, lastIndexOf gives -1 and the whole string
        // comes back, so "dir/a.xdw" is returned unchanged.
        String name = path.substring(path.lastIndexOf("\\") + 1);
        return name;
    }

    /**
     * 拡張子名をファイルパスから取り出します。
     *
     * @param path
     *            ファイルパス
     * @return 拡張子名
     */
    public String getFileExtension(String path) {
        // Returns the text after the last dot, without the dot, e.g. "a.b.xdw" gives "xdw". A path
        // with no dot is returned whole.
        String extension = path.substring(path.lastIndexOf(".") + 1);
        return extension;
    }

    /**
     * 表示形式に適した日付と時間を返します。
     *
     * @param time
     *            ロングタイプの時間。
     * @return 表示形式に適した日付と時間。
     */
    public String formatDate(long time) {
        long lastModifiedTime = time;
        Date date = new Date(lastModifiedTime);
        SimpleDateFormat formater = new SimpleDateFormat(DATE_FORMAT_PATTERN);
        // The pattern yields 19 characters; cutting at 16 drops ":ss", so the result reads like
        // "2000/01/02 03:04". It uses the device's default locale and time zone.
        return formater.format(date).substring(0, DATE_STRING_LENGTH);
    }

    /**
     * ファイルサイズを表示形式に返します。 B,KB,MB,GB で表示されます。
     *
     * @param capacity
     *            long型のファイルサイズ。
     * @return 表示形式に合わせるファイルサイズ。
     */
    public String formatFileSize(long capacity) {
        // "#.00" always shows two decimals, e.g. 1536 / 1024 = 1.5 becomes "1.50KB".
        DecimalFormat df = new DecimalFormat(DECIMAL_FORMAT_PATTERN);
        DecimalFormat df2 = new DecimalFormat(INTEGER_FORMAT_PATTERN);
        String fileSizeString;
        // The bounds are strict, so 1023 gives "1023B" and exactly 1024 gives "1.00KB"; 1048576
        // gives "1.00MB".
        if (capacity < KILOBYTE) {
            // bytes
            fileSizeString = df2.format((double) capacity) + BYTE_SUFFIX;
        } else if (capacity < MEGABYTE) {
            // kb
            fileSizeString = df.format(capacity / KILOBYTE) + KILOBYTE_SUFFIX;
        } else if (capacity < GIGABYTE) {
            // mb
            fileSizeString = df.format(capacity / MEGABYTE) + MEGABYTE_SUFFIX;
        } else {
            // gb
            fileSizeString = df.format(capacity / GIGABYTE) + GIGABYTE_SUFFIX;
        }

        return fileSizeString;
    }

    /**
     * リリースノートをアセットからファイルへ展開します。
     * @param context activity
     * @return true:成功｜false:失敗
     */
    public Boolean extractReleaseNotes(Context context) {
        // Returns false if the files folder path cannot be resolved, or if the asset copy fails;
        // otherwise it returns true.
        boolean ret = true;
        final String fileName = getReadmeFileName(context);
        final SharedPreferences preference = context.getSharedPreferences(
                PREF_LOGIN_ANNO_INFO, Context.MODE_PRIVATE);
        String dirPath;
        try {
            dirPath = context.getFilesDir().getCanonicalPath() + Constants.RELEASE_NOTES_DIR;
        } catch (IOException e1) {
            return false;
        }
        String outFilePath = dirPath + File.separator + fileName;
        // An unset preference reads as 0, so the first run always extracts. On a version change,
        // every file in the folder is deleted first, which also removes readmes of other
        // languages.
        if (preference.getInt(Constants.PREF_RELEASE_NOTES_VERSION, 0) != Constants.RELEASE_NOTES_VERSION) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            File[] list = dir.listFiles();
            if (list != null) {
                for (File f : list) {
                    f.delete();
                }
            }
            ret = copyAssetToFile(fileName, context, dirPath, outFilePath);

            // A partly written file is deleted, and the version is not saved, so the next call
            // sees the file as missing and tries again.
            if (!ret) {
                File f = new File(outFilePath);
                if (f.exists()) {
                    f.delete();
                }
                return ret;
            }
            //Save Version
            SharedPreferences.Editor editor = preference.edit();
            editor.putInt(Constants.PREF_RELEASE_NOTES_VERSION, Constants.RELEASE_NOTES_VERSION);
            // The version is saved only after a successful copy. commit writes synchronously
            // before returning.
            editor.commit();
        } else {
            // The version already matches, but the file name depends on locale. After a language
            // change the new file is absent, so it is copied without clearing the folder.
            File readmeFile = new File(outFilePath);
            if (!readmeFile.exists()) {
                ret = copyAssetToFile(fileName, context, dirPath, outFilePath);
                if (!ret) {
                    File f = new File(outFilePath);
                    if (f.exists()) {
                        f.delete();
                    }
                    return ret;
                }
            }
        }
        return ret;
    }
    /**
     * convert asset to file
     *
     * @param fileName asset name
     * @param context caller
     * @param dirPath output path
     * @param outFilePath out file path
     * @return true:成功｜false:失敗
     */
    private boolean copyAssetToFile(String fileName, Context context, String dirPath, String outFilePath) {
        // Creates the folder if needed, then streams the named asset into outFilePath. It returns
        // false only when opening, reading or writing throws IOException. Close errors in the
        // finally block are printed and do not change the result.
        FileOutputStream tmpfos = null;
        InputStream stream = null;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        int byteRead = -1;
        byte readBuf[] = new byte[256];
        AssetManager assetManager = context.getAssets();
        try {
            stream = assetManager.open(fileName);
            tmpfos = new FileOutputStream(outFilePath);
            if (null != tmpfos) {
                // Reads at most 255 bytes per pass into the 256-byte buffer and writes exactly
                // byteRead bytes. The zero at index 255 therefore never reaches the file.
                byteRead = stream.read(readBuf, 0, 255);
                readBuf[255] = 0; //make sure ends with 0
                while (-1 != byteRead) {
                    tmpfos.write(readBuf, 0, byteRead);
                    byteRead = stream.read(readBuf, 0, 255);
                }
                tmpfos.close();
            }
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (tmpfos != null) {
                    tmpfos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Android端末の言語を取得し、適用するReadmeファイル名を返却します。
     * @param context The Context for showing messages, opening up DW files, and saving files.
     * @return Readmeファイル名
     */
    public String getReadmeFileName(Context context) {
        // 言語を特定する
        StringBuilder sbName;
        // getLanguage gives a lowercase code, and only the language and region decide the name.
        // For example, business edition with Korean gives "readme_android_biz_en.html", zh_TW
        // gives "readme_android_tw.html", and zh_HK gives "readme_android_en.html".
        Locale currentLoc = context.getResources().getConfiguration().locale;
        String country = currentLoc.getLanguage();
        // The business edition offers only Japanese and English. Every other language falls back
        // to "en".
        if (Constants.BIZ_EDITION_FLAG == 1) {
            sbName = new StringBuilder(README_BIZ_PREFIX);
            if (LANG_JA.equals(country)) {
                country = LANG_JA;
            } else {
                country = LANG_EN;
            }
        } else {
            sbName = new StringBuilder(README_PREFIX);
            if (LANG_JA.equals(country)) {
                country = LANG_JA;
            } else if (LANG_KO.equals(country)) {
                country = LANG_KO;
            } else if (LANG_TH.equals(country)) {
                country = LANG_TH;
            } else if (LANG_VI.equals(country)) {
                country = LANG_VI;
            } else if (LANG_ZH.equals(country)) {
                // 中国語の場合、地域名が分岐する
                String region = currentLoc.getCountry();
                if (REGION_TW.equals(region)) {
                    country = REGION_TW.toLowerCase();
                } else if (REGION_CN.equals(region)) {
                    country = REGION_CN.toLowerCase();
                } else {
                    country = LANG_EN;
                }
            } else {
                country = LANG_EN;
            }
        }

        sbName.append(country);
        sbName.append(HTML_EXTENSION);

        return sbName.toString();
    }

    /**
     * 拡張子付き新規ファイル名を生成する.
     * @param mDWViewer DWViewer
     * @param fileName ファイル名
     * @param OriginFileType 拡張子
     * @return 拡張子付き新規ファイル名を生成する
     */
    public static String buildFileNameWithExtension(DWViewer mDWViewer, String fileName, String OriginFileType) {
        // fileName should come without an extension. When no document is open,
        // DWNotOpenDocException switches to OriginFileType, which must then be non-null. For
        // example, "report" with ".XBD" gives "report.xbd", with "" gives "report.xdw", and with
        // ".pdf" gives "report.xct".
        String result = "";
        try {
            DWViewer.DWDocumentType type = mDWViewer.getDocumentType();
            if (DWViewer.DWDocumentType.XDW == type) {
                result = fileName + Constants.EXT_XDW;
            } else if (DWViewer.DWDocumentType.XBD == type) {
                result = fileName + Constants.EXT_XBD;
            } else {
                result = fileName + Constants.EXT_XCT;
            }
        } catch (DWNotOpenDocException e) {
            // 引数(OriginFileType)が入力されている場合
            if (!OriginFileType.equals("")) {
                if (OriginFileType.equalsIgnoreCase(Constants.EXT_XDW)) {
                    result = fileName + Constants.EXT_XDW;
                } else if (OriginFileType.equalsIgnoreCase(Constants.EXT_XBD)) {
                    result = fileName +  Constants.EXT_XBD;
                } else {
                    result = fileName +  Constants.EXT_XCT;
                }
            } else {
                result = fileName + Constants.EXT_XDW;
            }
        }
        return result;
    }
    /**
     * ファイルが存在するかを確認.
     *
     * @param FilePath 確認したいファイルのパス.
     * @return true:ファイルが存在する｜false:ファイルが存在しない
     */
    public static boolean fileExists(String FilePath) {
        // A null or empty path returns false without touching the file system; directories count
        // as existing too.
        boolean existsFlag = false;
        if (!TextUtils.isEmpty(FilePath)) {
            File File1 = new File(FilePath);
            if (File1.exists()) {
                existsFlag = true;
            }
        }
        return existsFlag;
    }
}
