/*
 * Checks whether the working copy file recorded in an EditInfo still matches its stored size and
 * modification time, and reacts when it has changed or disappeared. handleCopyFileChanged inspects
 * the file and then takes one of two paths. If the "isSilent" flag is set, it notifies the
 * EditListener held by DWEditInfoManager directly. Otherwise it shows an alert whose OK button
 * clears EditInfoStore before notifying that listener. The static helpers validate EditInfo, and
 * getCurrentTimestamp builds a compact timestamp string. Subclasses share the activity, file,
 * looper and progressDialog fields, and every instance shares the static viewExceptionListener.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;

import java.io.File;
import java.text.MessageFormat;
import java.util.Calendar;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.EditListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.ErrorCallbackListener;

abstract class AbstractEditChecker {

    /**
     * ディスク容量不足エラー
     */
    public static final String DISK_FULL_ERROR = "DiskFullError";
    /**
     * 第1ステップ処理エラー
     */
    public static final String ERROR_STEP1 = "STEP1_NG";
    /** 
     * 第1ステップ処理チェックエラー
     */
    public static final String ERROR_STEP1_CHECK = "STEP1_CHECK_NG";
    /**
     * 第2ステップ処理エラー
     */
    public static final String ERROR_STEP2 = "STEP2_NG";
    /**
     * 第3ステップ処理チェックエラー
     */
    public static final String ERROR_STEP3_CHECK = "STEP3_CHECK_NG";
    /**
     * 第4ステップ処理エラー/第5ステップ処理エラー
     */
    public static final String ERROR_STEP4_OR_5 = "ERROR_CODE_STEP4OR5NG";
    /**
     * 想定外のエラー
     */
    public static final String ERROR_UNEXPECTED = "UNEXPECT";

    /**
     * Static, so the one listener set through setViewExceptionListener serves every subclass
     * instance; it stays null until that setter is called.
     */
    protected static ErrorCallbackListener viewExceptionListener;
    
    /**
     * Allowed drift in milliseconds between the copy file's lastModified value and the recorded
     * one before the file counts as changed.
     */
    private static final int TIME_TOLERANCE_MS = 1000;

    protected Activity activity;
    protected File file;
    /**
     * Stays null unless a subclass assigns it, and quitLooper does nothing while it is null.
     */
    protected Looper looper = null;
    protected ProgressDialog progressDialog;
    
    public void quitLooper() {
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * ビュー例外発生時のエラーハンドリング用コールバックリスナーを設定する
     * @param onViewExceptionCallBackListener エラーハンドリング用コールバックリスナー
     */
    public static void setViewExceptionListener(ErrorCallbackListener onViewExceptionCallBackListener) {
        viewExceptionListener = onViewExceptionCallBackListener;
    }

    /**
     * Builds local time as a 14-digit yyyyMMddHHmmss string by zero-padding every field after the
     * year to two digits; for example, month 3 becomes "03" while hour 14 stays "14".
     */
    public String getCurrentTimestamp() {
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so 1 is added to make January 1 rather than 0.
        String month = String.valueOf(c.get(Calendar.MONTH)+1); 
        if(month.length() == 1) {
            month = "0" + month;
        }
        
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        if(day.length() == 1) {
            day = "0" + day;
        }
        
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        if(hour.length() == 1) {
            hour = "0" + hour;
        }
        
        String minute = String.valueOf(c.get(Calendar.MINUTE));
        if(minute.length() == 1) {
            minute = "0" + minute;
        }
        
        String second = String.valueOf(c.get(Calendar.SECOND));
        if(second.length() == 1) {
            second = "0" + second;
        }
        
        // Fields are joined with no separators, so the width stays fixed at 14 characters for
        // four-digit years.
        String result = year + month + day + hour + minute + second;
        return result;
    }


    /**
     * EditInfoオブジェクトがコピーファイルのタイムスタンプを持っているかを判定します。
     * @param editInfo EditInfoオブジェクト
     * @return コピーファイルのタイムスタンプを持っている場合 true、もっていない場合 false
     */
    public static boolean isValidEditInfo(EditInfo editInfo) {
        // Starts true and is cleared by either test. Both tests always run, so a blank path fails
        // even when the two times differ.
        boolean result = true;
        String copyFilepath = editInfo.getCopyfilepath();
        // A null, empty or whitespace-only path counts as missing.
        if(copyFilepath == null || "".equals(copyFilepath.trim())) {
            result = false;
        }
        // Equal last-modified and created times are treated as having no usable copy timestamp,
        // whatever the path holds.
        if(editInfo.getCopylastmodify() == editInfo.getCopycreatedtime()) {
            result = false;
        }
        return result;
    }
    
    /**
     * EditInfoオブジェクトがコピーファイル名を持っているかを判定します。
     * @param editInfo EditInfoオブジェクト
     * @return コピーファイル名を持っている場合 true、もっていない場合 false
     */
    public static boolean hasCopyFilePath(EditInfo editInfo) {
        boolean result = true;
        String copyFilepath = editInfo.getCopyfilepath();
        if(copyFilepath == null || "".equals(copyFilepath.trim())) {
            result = false;
        }
        return result;
    }

    /**
     * Does nothing when EditInfo has no copy path. A size mismatch or a time outside the tolerance
     * window marks the copy as changed; a file that no longer exists marks it as both changed and
     * deleted. An unchanged file produces no callback and no dialog.
     */
    protected void handleCopyFileChanged(final Activity activity, final EditInfo editInfo) {
        boolean isCopyfileChanged = false;
        boolean isDelete = false;
        String temp_copyFilePath = "";
        if (hasCopyFilePath(editInfo)) {
            File copyfile = new File(editInfo.getCopyfilepath());
            if (copyfile.exists()) {
                long fileSize = copyfile.length();
                long fileLastmodified = copyfile.lastModified();
                // With a recorded time of 10000, any lastModified from 9000 to 11000 inclusive
                // passes; 11001 or a one-byte size difference counts as changed.
                if (fileSize != editInfo.getCopyfilesize() || 
                        fileLastmodified > editInfo.getCopylastmodify() + TIME_TOLERANCE_MS ||
                        fileLastmodified < editInfo.getCopylastmodify() - TIME_TOLERANCE_MS) {
                    isCopyfileChanged = true;
                    // Only the changed-but-present case records the path, so that it can be
                    // inserted into the dialog message.
                    temp_copyFilePath = editInfo.getCopyfilepath();
                }
            } else {
                isCopyfileChanged = true;
                isDelete = true;
            }
            
            // Final copies are needed because the anonymous OK listener below captures them.
            final boolean deleted = isDelete;
            final String copyFilePath = temp_copyFilePath;
            
            SharedPreferences prefs = activity.getSharedPreferences("dwUiSetting",
            Context.MODE_PRIVATE);
            // Read from the private "dwUiSetting" preferences and defaulting to false; this
            // chooses between notifying immediately and showing a dialog first.
            boolean isSilent = prefs.getBoolean("isSilent", false);
            
            if (isCopyfileChanged) {
                if (isSilent){
                    // サイレントモードの場合
                    EditListener duringEditExceptionCallBackListener = DWEditInfoManager.getInstance().getEditListener();
                    if (deleted) {
                        // コピーファイル削除時
                        if(duringEditExceptionCallBackListener != null) {
                            duringEditExceptionCallBackListener.onCancelRequested();
                        }
                    }  
                    else {
                        // コピーファイル更新時
                        if(duringEditExceptionCallBackListener != null) {
                            duringEditExceptionCallBackListener.onEditChanged();
                        }
                    }
                    
                }
                else {
                    final AlertDialog.Builder builder = new HashedAlertDialogBuilder(activity);
                    builder.setTitle(R2.String.DW_TITLE_ALERT_ERROR);
                    String message;
                    if (isDelete) {
                        message = activity.getString(R2.String.DW_MSG_EDIT_COPYFILE_DELETED);
                    } else {
                        message = activity.getString(R2.String.DW_MSG_EDIT_SAVE_ERROR_COPYFILECHANGED);
                        if (copyFilePath != null && !"".equals(copyFilePath)) {
                            // Fills the message's placeholder with the copy path; the unformatted
                            // text is used when the path is empty.
                            message = MessageFormat.format(message, new Object[]{copyFilePath});
                        }
                    }
                    builder.setMessage(message);
                    // Not cancelable, so the back key cannot dismiss the alert. OK is the only way
                    // out, and it is where the store is cleared and the listener told.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R2.String.DW_BUTTON_TITLE_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stored edit state is cleared first, so the listener sees an empty
                            // EditInfoStore when it runs.
                            EditInfoStore.getInstance(activity).clear();
                            
                            EditListener duringEditExceptionCallBackListener = DWEditInfoManager.getInstance().getEditListener();
                            if (deleted) {
                                // コピーファイル削除時
                                if(duringEditExceptionCallBackListener != null) {
                                    duringEditExceptionCallBackListener.onCancelRequested();
                                }
                            }  
                            else {
                                // コピーファイル更新時
                                if(duringEditExceptionCallBackListener != null) {
                                    duringEditExceptionCallBackListener.onEditChanged();
                                }
                            }
                        }
                    });
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener(){

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Consumes the search key so it cannot act while the alert is shown;
                            // every other key is passed on.
                            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                return true;
                            }
                            return false;
                        }

                    });
                    builder.create().show();
                }
            }  
        }  
    }
}
