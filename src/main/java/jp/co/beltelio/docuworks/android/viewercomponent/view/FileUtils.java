/*
 * Provides file helpers for display strings, copying and moving, the login annotation resource,
 * and data checks. getFileName and getFileExtension split a name at its last backslash or dot,
 * while formatDate and formatFileSize produce display text. isLoginAnnoNeeded combines
 * loginAnnoFileExists with copyLoginAnnoResource. That method writes a raw resource under the
 * app's files directory and then records version 2 in the "dwLoginAnnoInfo" preferences. copyFile
 * uses getParentDirPath to create the target directory first. checkData2 runs BaseBridge's data
 * check and passes any result with a non-zero error code to writeErrorLog.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;

class FileUtils {
    /**
     * 日付文字列
     */
    private static final String DATE_FORMAT_PATTERN = "yyyy/MM/dd HH:mm:ss";
    /**
     * 小数点フォーマット文字列
     */
    private static final String DECIMAL_FORMAT_PATTERN = "#.00";
    /**
     * 整数フォーマット文字列
     */
    private static final String INTEGER_FORMAT_PATTERN = "#";
    /**
     * 1KB = 1024
     */
    private static final double KILOBYTE = 1024D;
    /**
     * 接尾語 B
     */
    private static final String BYTE_UNIT = "B";
    /**
     * 1MB = 1024*1024
     */
    private static final double BYTES_PER_MB = 1024 * KILOBYTE;
    /**
     * 接尾語 KB
     */
    private static final String KB_UNIT = "KB";
    /**
     * 1GB = 1024*1024*1024
     */
    private static final double BYTES_PER_GB = 1024 * BYTES_PER_MB;
    /**
     * 接尾語 MB
     */
    private static final String MB_UNIT = "MB";
    /**
     * 接尾語 GB
     */
    private static final String GB_UNIT = "GB";
    /**
     * 日付文字列の長さ（分までとするので末尾から３つカットします。）
     */
    private static final int DATE_STRING_LENGTH = 16;
    
    /**
     * Private preferences file holding "defaultLoginAnnoVersion", which isLoginAnnoNeeded reads
     * and copyLoginAnnoResource writes.
     */
    private static final String LOGIN_ANNO_PREFS = "dwLoginAnnoInfo";
    
    /**
     * File name handed to FileLogger by writeErrorLog.
     */
    private static final String ERROR_LOG_FILE_NAME = "ErrorLog.txt";
    
    /**
     * checkData2 compares a result's error code with NO_ERROR_CODE, and any other value gets
     * logged.
     */
    public static long NO_ERROR_CODE = 0;
    public static long ERROR_CODE_PRIMARY = -2146566136L;
    public static long ERROR_CODE_SECONDARY = -2146566137L;
    
    public FileUtils() {}

    /**
     * ファイル名を取得します。
     * @param fileName
     *            ファイル名
     * @return ファイル名
     */
    public String getFileName(String fileName) {
        // Splits only on backslash, so "dir\\doc.txt" gives "doc.txt". A name with no backslash,
        // including one that uses forward slashes, is returned whole because lastIndexOf returns
        // -1 and -1 + 1 is 0.
        return fileName.substring(fileName.lastIndexOf("\\") + 1);
    }

    /**
     * ファイル拡張子を取得します。
     * @param fileName
     *            ファイル名
     * @return ファイル拡張子
     */
    public  String getFileExtension(String fileName) {
        // Takes the text after the last dot, so "a.tar.gz" gives "gz"; a name with no dot is
        // returned whole.
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * 時刻をフォーマットします。
     * @param lastModifiedTime the number of milliseconds since Jan. 1, 1970 midnight
     * @return 日付文字列
     */
    public String formatDate(long lastModifiedTime) {
        Date date = new Date(lastModifiedTime);
        SimpleDateFormat formater = new SimpleDateFormat(DATE_FORMAT_PATTERN);
        // The pattern yields 19 characters, and cutting to 16 drops ":ss" so the result ends at
        // minutes ("yyyy/MM/dd HH:mm"). A new formatter is created on each call and uses the
        // default time zone.
        return formater.format(date).substring(0, DATE_STRING_LENGTH);
    }

    /**
     * ファイルサイズをフォーマットします
     * @param fileSize
     *            ファイルサイズ
     * @return フォーマットされたファイルサイズ
     */
    public  String formatFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat(DECIMAL_FORMAT_PATTERN);
        DecimalFormat df2 = new DecimalFormat(INTEGER_FORMAT_PATTERN);
        String fileSizeString = "";
        // Units step by 1024 and are compared as doubles. For example, 1023 gives "1023B", 1536
        // gives "1.50KB" and 1048576 gives "1.00MB". The KB, MB and GB branches always show two
        // decimals.
        if (fileSize < KILOBYTE) {
            fileSizeString = df2.format((double) fileSize) + BYTE_UNIT;
        } else if (fileSize < BYTES_PER_MB) {
            fileSizeString = df.format(fileSize / KILOBYTE)
                    + KB_UNIT;
        } else if (fileSize < BYTES_PER_GB) {
            fileSizeString = df.format(fileSize / BYTES_PER_MB)
                    + MB_UNIT;
        } else {
            fileSizeString = df.format(fileSize / BYTES_PER_GB)
                    + GB_UNIT;
        }
        return fileSizeString;
    }
    
    /**
     * ログイン時注釈ファイルを確認し、存在しない場合またはバージョンが古い場合はリソースからコピーします。
     * @param context アプリケーションコンテキスト
     * @return ファイルが最新の場合、またはコピーに成功した場合true
     */
    public Boolean isLoginAnnoNeeded(Context context) {
        SharedPreferences loginAnnoInfo = context.getSharedPreferences(LOGIN_ANNO_PREFS, Context.MODE_PRIVATE);
        int loginAnnoVersion = loginAnnoInfo.getInt("defaultLoginAnnoVersion", 1);

        boolean isExist = loginAnnoFileExists(context);
        // Returns true without copying only when the file exists and the stored version is exactly
        // 2. A missing file, or any other version (the default being 1), triggers a copy, and the
        // copy's result is returned.
        return (isExist)? (loginAnnoVersion != 2) ? copyLoginAnnoResource(context) : Boolean.valueOf(true) : copyLoginAnnoResource(context); 

    }
    
    /**
     * ログイン時注釈ファイルが存在するか否かを返します。
     * @param context アプリケーションコンテキスト
     * @return 存在する場合、true
     */
    private boolean loginAnnoFileExists(Context context) {
        // Starts true, so if getCanonicalPath throws, the file is reported as existing and no copy
        // is triggered by its absence.
        boolean flag = true;
        try {
            String mLogAnnoFilePath = context.getFilesDir().getCanonicalPath() 
            + Constants.LOGIN_ANN_DIR + Constants.ANNOTATION_CASE_FILE;
            File loginAnnoFile = new File(mLogAnnoFilePath);
            if(loginAnnoFile.exists() == false) {
                flag = false;
            } 
        }
        catch (IOException ioex) {
        }
        return flag;
    }
    
    /**
     * ログイン時注釈ファイルをコピーします。
     * @param context アプリケーションコンテキスト
     * @return コピーした場合、true コピーに失敗した場合、false
     */
    private boolean copyLoginAnnoResource(Context context) {
        //保管されているログイン時注釈リソースをコピーし、バージョンを更新して終わり
        //コピーがうまくいかず存在していなかったりしたらfalse
        boolean succeeded = false;
        SharedPreferences info = context.getSharedPreferences(LOGIN_ANNO_PREFS, Context.MODE_PRIVATE);
        InputStream input = null;
        FileOutputStream out = null;
      
        try {    
                // The destination is the canonical files directory plus Constants.LOGIN_ANN_DIR,
                // and mkdirs creates any missing levels before the output is opened.
                input = context.getResources().openRawResource(R2.Raw.anncase);
                String dir = context.getFilesDir().getCanonicalPath() 
                + Constants.LOGIN_ANN_DIR;
                String outFile = dir + Constants.ANNOTATION_CASE_FILE;
                File path = new File(dir);
                if (!path.exists()) {
                    path.mkdirs();
                }
                out = new FileOutputStream(outFile);
                if (out != null) {
                    byte[] buff = new byte[256];
                    int sz;
                    // Reads at most 255 bytes into the 256-byte buffer on each pass and writes
                    // exactly the sz bytes read. Setting the last byte to 0 therefore never
                    // reaches the output file.
                    sz = input.read(buff, 0, 255);
                    buff[255] = 0;
                    while (sz != -1) {
                        out.write(buff, 0, sz);
                        sz = input.read(buff, 0, 255);
                    }
                    out.close();
                }
                
        } catch (IOException e) {
            // On any IOException the method returns false before the version is stored, so the
            // next isLoginAnnoNeeded call attempts the copy again; the finally block still closes
            // both streams.
            return succeeded;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException iex2) {
                    Log.e("IOException", iex2.getMessage());
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException iex3) {
                    Log.e("IOException", iex3.getMessage());
                }
            }
        }
        
        // Version 2 is recorded only after the copy finishes without an exception. commit writes
        // it synchronously.
        SharedPreferences.Editor editor = info.edit();
        editor.putInt("defaultLoginAnnoVersion", 2);
        editor.commit();
        
        succeeded = true;
        return succeeded;
    }

     /**
     * コピーファイルが編集情報の記録から変更されているかを判定する
     *
     * @param copyfile コピーファイル
     * @param editInfo 編集情報
     * @return true:変更されている、false:変更されていない
     */
    public boolean isCopyFileChanged(File copyfile, EditInfo editInfo) {
        boolean isCopyfileChanged;

        long fileSize = copyfile.length();
        long fileLastmodified = copyfile.lastModified();
        // Applies the same size test and ±1000 ms window as handleCopyFileChanged, but does not
        // check existence. For a missing file, File.length and lastModified return 0, so it reads
        // as changed unless the recorded size is 0 and the recorded time is within 1000 of 0.
        isCopyfileChanged = (fileSize != editInfo.getCopyfilesize() || 
                fileLastmodified > editInfo.getCopylastmodify() + 1000 ||
                fileLastmodified < editInfo.getCopylastmodify() - 1000);
        return isCopyfileChanged;
    }
    
    /**
     * ファイルをコピーします。コピー先のディレクトリが存在しない場合は作成します。
     * @param fromPath コピー元ファイルパス
     * @param toPath コピー先ファイルパス
     * @return コピーに成功した場合 true
     */
    public static boolean copyFile(String fromPath, String toPath) {
        
        boolean result = true;
        FileInputStream in = null;
        FileOutputStream out = null;
        FileChannel dstCh = null;
        
        try {
            File iFile = new File(fromPath);
            File oFile = new File(toPath);
            // Passing true keeps the trailing slash, so "/a/b/c.txt" yields the directory "/a/b/",
            // which is created with mkdirs if absent.
            File oDir = new File(getParentDirPath(toPath, true));
            if(!oDir.exists()){
                oDir.mkdirs();
            }
            
            in = new FileInputStream(iFile);
            out = new FileOutputStream(oFile);
           
            byte[] buf = new byte[1024 * 1024 * 4];
            dstCh = out.getChannel();
            
            // Copies in 4 MB chunks until read returns -1; a zero-length read writes nothing and
            // the loop continues.
            for(int len = 0; (len = in.read(buf)) >= 0;){
                out.write(buf, 0, len);
            }
        } catch (FileNotFoundException e) {
            // A missing source or an unopenable target returns false; by this point the target
            // directory may already have been created.
            result = false;
        } catch (IOException e) {
            result = false;
            } finally {
                // Each close has its own try, so a failure in one still lets the others run, and
                // any close failure turns the result false.
                try {
                    if(in != null){
                        in.close();
                    }
                } catch (IOException e) {
                    result = false;
                }
                try {
                    if(dstCh != null){
                        dstCh.close();
                    }
                } catch (IOException e) {
                    result = false;
                }
                try {
                    if(out != null){
                        out.close();
                    }
                } catch (IOException e) {
                    result = false;
                }
         }
        return result;
    }
    
    /**
     * Cuts at the last "/", keeping it when isEndWithSlash is true: "/a/b/c.txt" gives "/a/b/" or
     * "/a/b". A null path is returned as null, and with true a path without a slash gives "".
     */
    public  static  String getParentDirPath(String filePath, boolean isEndWithSlash) {
        String parentDrivePath = filePath;
        if(filePath != null){
            int slashnum = (isEndWithSlash == true) ? 1 : 0;
            parentDrivePath = filePath.substring(0, filePath.lastIndexOf("/") + slashnum);
        }
        return parentDrivePath;
    }
   

    public static CheckDataResult checkData2(Context context) {
        // The result from the BaseBridge singleton is returned unchanged, whether or not it was
        // logged.
        CheckDataResult result = BaseBridge.getInstance().checkData();
        long ErrorCode = result.getErrorCode();
        if (ErrorCode != FileUtils.NO_ERROR_CODE) {
            writeErrorLog(context, result);
        }
        return result;
    }
    
    /**
     * Writes one line such as "<display path>, Page 3". Page and org indices are zero-based and
     * logged plus one, so index 2 prints 3. The page index takes precedence over org, and org over
     * others. When all three are -1, only the path and comma are written.
     */
    private static void writeErrorLog(Context context, CheckDataResult result) {
        FileLogger mlogWriter = new FileLogger(context, ERROR_LOG_FILE_NAME);
        StringBuffer errorLog = new StringBuffer();
        DWEditInfoManager manager = DWEditInfoManager.getInstance();
        errorLog.append(manager.getDisplayPath());
        errorLog.append(",");
        if (result.getNthPage() != -1) {
            errorLog.append(" Page ");
            errorLog.append(result.getNthPage() + 1);
        } else if (result.getNthOrg() != -1) {
            errorLog.append(" OrgData ");         
            errorLog.append(result.getNthOrg() + 1);
        } else if (result.getOthers() != -1) {
            errorLog.append(" Other ");
        }
        mlogWriter.writeLog(errorLog.toString());
    }
    
    /**
     * ファイルを指定ディレクトリへ移動します。ディレクトリが存在しない場合は作成します。
     * @param srcFile 移動元ファイルパス
     * @param destPath 移動先ディレクトリパス
     * @return 移動に成功した場合 true
     */
    public static boolean moveFile(String srcFile, String destPath) {
        boolean boo = true;
        File file = new File(srcFile);
        File dir = new File(destPath);
        if (!dir.exists()) {
            // mkdir creates only the last directory level, so if destPath's parent is missing the
            // rename fails and false is returned.
            dir.mkdir();
        }
        // Keeps the source file's name inside the destination directory; the result is renameTo's
        // success flag.
        boo = file.renameTo(new File(dir, file.getName()));
           
        return boo;
    }
}
