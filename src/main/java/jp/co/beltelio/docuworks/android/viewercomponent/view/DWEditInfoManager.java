/*
 * Tracks one editing session on a document through a single shared instance. It makes a
 * timestamped copy of the original file in a temp directory, records both files' size and
 * modification time in EditInfoStore, and opens the copy through BaseBridge for editing.
 * getEditFileStatus compares that record with the copy on disk, and resumeEditing,
 * handleEditFileStatus, saveEditFileInBackground and saveAs2 branch on the result, reporting
 * problems through an error dialog whose OK button runs a listener. Saving back runs in an
 * AsyncTask: the copy is placed next to the original, the original is renamed to a timestamped
 * ".org" name, the copy takes the original's name, and the ".org" file is deleted, with start and
 * finish markers kept in SaveInfoDatabase. finishEditing deletes the copies and clears both
 * stores, and initContext must run before any method that reads preferences, resources or the
 * stores.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.CheckResultListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.EditListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.ErrorListener;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWParameterErrorException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.JNIException;

/**
 * <P>
 * Xdw編集状態を管理するクラス
 * </P>
 */
public class DWEditInfoManager {
    /**
     * SharedPreferences file and key under which saveTempDirectory stores the user-chosen temp
     * directory; getTempDirectory reads the same key back.
     */
    static final String TEMP_DIR_PREFS_NAME = "dwTempDirPathSetting";
    static final String TEMP_FILE_PATH_KEY = "tempFilePath";
    /**
     * Codes passed to showErrorDialog. getErrorMessage maps only 1 to 4 and 10 to 14 to texts, so
     * codes 5 to 9 give an empty message and showErrorDialog then runs the listener at once
     * without showing anything.
     */
    static final int ERROR_DISK_FULL = 1;
    static final int ERROR_COPY_CHANGED = 2;
    static final int ERROR_COPY_DELETED = 3;
    static final int ERROR_OTHER = 4;
    static final int ERROR_CODE_5 = 5;
    static final int ERROR_CODE_6 = 6;
    static final int ERROR_CODE_7 = 7;
    static final int ERROR_CODE_8 = 8;
    static final int ERROR_CODE_9 = 9;
    static final int ERROR_EDIT_ANNOTATION = 10;
    static final int ERROR_INVALID_PATH = 11;
    static final int ERROR_SAME_NAME = 12;
    static final int ERROR_NAME_TOO_LONG = 13;
    static final int ERROR_INVALID_NAME = 14;
    /**
     * Byte limit for generated and user-given file names. It is measured with String.getBytes in
     * the default charset, so a multibyte character counts for more than one.
     */
    private static final int MAX_FILE_NAME_BYTES = 255;
    /**
     * Extension of the edit copy written into the temp directory by createEditCopy.
     */
    private final static String COPY_FILE_SUFFIX = ".cpy";
    /**
     * Extensions chosen by appendEditExtension from the kind of document DocumentRenderer reports.
     */
    private static final String EXT_XDW = ".xdw";
    private static final String EXT_XBD = ".xbd";
    private static final String EXT_XCT = ".xct";
    /**
     * Wait before building another timestamped name when the previous one already exists.
     * Timestamps change once per second, so after this pause the next name differs.
     */
    private final static int RETRY_INTERVAL_MS = 1000;
    /**
     * Allowed gap between a recorded modification time and the file's current one. For example,
     * recorded 10000 and current 10800 still match, while 11001 counts as changed.
     */
    private final static int TIME_TOLERANCE_MS = 1000;
    /**
     * Eagerly created; every caller of getInstance shares this object and all of its fields.
     */
    private static DWEditInfoManager INSTANCE = new DWEditInfoManager();
    /**
     * True once a copy has been opened for editing; set by createEditCopy and resumeEditing,
     * cleared by clearEditMode.
     */
    private boolean editMode = false;
    /**
     * When true, showErrorDialog skips the dialog and runs the listener immediately, and
     * saveEditFile reports failures through onEditSaved on a new thread.
     */
    private boolean silentMode = false;
    /**
     * True from a ProgressTask's onPreExecute until its onPostExecute; read by isSaving.
     */
    private boolean saving = false;
    private Context context;
    /**
     * Rebuilt by createErrorDialog before every use, so a dialog is never reused across two
     * errors.
     */
    private AlertDialog errorDialog;
    private EditListener editListener;
    private DWViewer viewer;
    /**
     * When non-null, copies are opened with openCopiesOfDocumentWithAuthData and a JNIException is
     * shown as ERROR_OTHER.
     */
    private DWAuthData authData;
    /**
     * Path passed to setOriginalPath; the two fields below hold that file's state at the moment it
     * was set.
     */
    private String originalPath;
    private long originalLastModified = 0;
    private long originalLength = 0;

    /**
     * Stores the context used for SharedPreferences, resources, EditInfoStore and
     * SaveInfoDatabase; most methods here read it, so it must be set first.
     */
    void initContext(Context con, boolean silent) {
        this.context = con;
        this.silentMode = silent;
    }

    /**
     * インスタンスを返します。
     * 
     * @return DWEditInfoManagerのインスタンス
     */
    static DWEditInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * 編集ファイルのオリジナルファイルの絶対パスを設定します。
     * 
     * @param orgFilePath オリジナルファイルの絶対パス
     */
    void setOriginalPath(String orgFilePath) {// NOPMD
        // File.length and lastModified return 0 for a missing file, so setting a path that does
        // not exist stores zeros rather than failing.
        this.originalPath = orgFilePath;
        File tempfile = new File(this.originalPath);
        this.originalLastModified = tempfile.lastModified();
        this.originalLength = tempfile.length();
    }

    long getOriginalLastModified() {
        return this.originalLastModified;
    }

    Context getContext() {
        return this.context;
    }

    long getOriginalLength() {
        return this.originalLength;
    }

    /**
     * 編集機能の各種コールバックリスナを登録します。
     * 
     * @param callback
     *            編集機能のコールバックリスナ
     */
    public void setEditListener(final EditListener callback) {
        // The stored listener is always the wrapper, so getEditListener returns it and not the
        // caller's object. Because the wrapper is created even for a null callback, the
        // editListener != null checks elsewhere pass after any call here.
        AsyncListenerWrapper wrapper = new AsyncListenerWrapper(callback);
        editListener = wrapper;
    }

    /**
     * DWViewerインスタンスをセットします。
     * 
     * @param vw
     * DWViewerインスタンス
     */
    void setViewer(DWViewer vw) {
        // Either branch leaves viewer equal to vw. A non-null viewer makes saves go through
        // saveAnnotationEdit and makes dialogs use the viewer's context.
        if (vw != null) {
            viewer = vw;
        } else {
            viewer = null;
        }
    }

    /**
     * エラーダイアログを生成する
     * 
     * @param con
     *            コンテキスト
     */
    private void createErrorDialog(Context con) {
        // Each call builds a new dialog with an empty message and an OK button without a listener;
        // showErrorDialog then replaces both.
        final AlertDialog.Builder dialog = new HashedAlertDialogBuilder(con);
        dialog.setTitle(con.getString(R2.String.DW_TITLE_ALERT_ERROR));
        dialog.setMessage(""); //$NON-NLS-1$
        dialog.setPositiveButton(con.getString(R2.String.DW_BUTTON_TITLE_OK), null);
        errorDialog = dialog.create();
    }

    /**
     * showErrorDialog for the save tasks, which run off the UI thread: the dialog is built and
     * shown from the main thread.
     */
    private void showErrorDialogOnMainThread(final int errorCode, final boolean cancelable,
            final DialogInterface.OnClickListener listener) {
        // The save tasks call this from doInBackground; posting to the main looper's Handler runs
        // showErrorDialog on the UI thread, where dialogs can be shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showErrorDialog(errorCode, cancelable, listener);
            }
        });
    }

    /**
     * エラーメッセージを表示します。
     * 
     * @param errorCode
     *            エラーコード
     * @param cancelable
     *            キャンセル可否
     */
    private void showErrorDialog(final int errorCode, boolean cancelable,
            final DialogInterface.OnClickListener listener) {
        // The viewer's context is preferred for the dialog; the stored context is the fallback
        // when no viewer is set.
        createErrorDialog(viewer != null ? viewer.getContext() : context);
        String errorMessage = getErrorMessage(errorCode);
        // In silent mode the listener is called with a null dialog and button 0, so every listener
        // here must accept a null dialog, and the listener itself must not be null.
        if (silentMode) {
            DialogInterface.OnClickListener safeListener = listener;
            safeListener.onClick(null, 0);
        } else {
            if (errorDialog == null) {
                DialogInterface.OnClickListener safeListener = listener;
                safeListener.onClick(null, 0);
            } else {
                // An empty message, as for codes without a mapping, skips the dialog and calls the
                // listener right away, so the caller still gets its callback.
                if (errorMessage.equals("")) { //$NON-NLS-1$
                    DialogInterface.OnClickListener safeListener = listener;
                    safeListener.onClick(null, 0);
                } else {
                    // Dismiss any dialog still on screen before it is given the new message and
                    // shown again.
                    if (errorDialog.isShowing()) {
                        errorDialog.dismiss();
                    }
                    errorDialog.setMessage(errorMessage);
                    // The caller's listener goes on the OK button, so its callback runs only when
                    // the user confirms.
                    errorDialog.setButton(context.getString(R2.String.DW_BUTTON_TITLE_OK),
                            listener);
                    // A cancelable dialog has no key filter; otherwise back cannot close it and
                    // the search key is swallowed, so the user must press OK.
                    if (cancelable) {
                        errorDialog.setCancelable(true);
                        errorDialog.setOnKeyListener(null);
                    } else {
                        errorDialog.setCancelable(false);
                        errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {


                            // Returning true for KEYCODE_SEARCH consumes that key; every other key
                            // gets false and keeps its normal handling.
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode,
                                    KeyEvent event) {
                                // サーチキーを捨てる
                                return keyCode == KeyEvent.KEYCODE_SEARCH;
                            }
                        });
                    }
                    errorDialog.show();
                }
            }
        }
    }

    /**
     * 与えられたエラーコードからエラーメッセージを返します。
     * エラーメッセージが定義されていないエラーコードを与えた場合は、空文字列を返します。
     * 
     * @param errorCode
     *            エラーコード
     * @return エラーメッセージ
     */
    private String getErrorMessage(int errorCode) {
        // Messages come from the stored context's resources even when the dialog itself uses the
        // viewer's context.
        String errorMsg = ""; //$NON-NLS-1$
        switch (errorCode) {
            case DWEditInfoManager.ERROR_DISK_FULL:
                errorMsg = context.getResources().getString(R2.String.DW_MSG_EDIT_CREATE_COPYFILE_DISKFULL);
                break;
            case DWEditInfoManager.ERROR_COPY_CHANGED:
                errorMsg = context.getResources().getString(R2.String.DW_MSG_EDIT_SAVE_ERROR_COPYFILECHANGED);
                break;
            case DWEditInfoManager.ERROR_COPY_DELETED:
                errorMsg = context.getResources().getString(R2.String.DW_MSG_EDIT_SAVE_ERROR_COPYFILEDELETED);
                break;
            case DWEditInfoManager.ERROR_OTHER:
                errorMsg = context.getResources().getString(R2.String.DW_MSG_ERROR_OTHER);
                break;
            case DWEditInfoManager.ERROR_EDIT_ANNOTATION:
                errorMsg = context.getResources().getString(R2.String.DW_MSG_EDIT_EDIT_ANNO);
                break;
            case DWEditInfoManager.ERROR_INVALID_PATH:
                errorMsg = context.getResources().getString(R2.String.DW_SAVE_FILEPATH_ERROR);
                break;
            case DWEditInfoManager.ERROR_SAME_NAME:
                errorMsg = context.getResources().getString(R2.String.DW_SAVE_FILENAMESAME_ERROR);
                break;
            case DWEditInfoManager.ERROR_NAME_TOO_LONG:
                errorMsg = context.getResources().getString(R2.String.DW_SAVE_FILENAMELONG_ERROR);
                break;
            case DWEditInfoManager.ERROR_INVALID_NAME:
                errorMsg = context.getResources().getString(R2.String.DW_SAVE_FILENAME_ERROR);
                break;
            default:
                break;
        }
        return errorMsg;
    }

    /**
     * 一時ファイルを保存するディレクトリのパスを設定します
     * 
     * @param directoryPath
     *            一時ファイルを保存するディレクトリのパス
     * @throws DWParameterErrorException
     *            ディレクトリを作成できなかった場合
     */
    public void saveTempDirectory(String directoryPath) throws DWParameterErrorException {
        // mkdir creates only the last path level, so a directory whose parent is missing fails and
        // the method throws. An existing directory is accepted as is and its path stored for
        // getTempDirectory.
        boolean isSucceed = true;
        File tempFileDir = new File(directoryPath);
        if (!tempFileDir.exists()) {
            isSucceed = tempFileDir.mkdir();
        }
        if (isSucceed) {
            SharedPreferences settings = context.getSharedPreferences(
                    DWEditInfoManager.TEMP_DIR_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(DWEditInfoManager.TEMP_FILE_PATH_KEY, directoryPath);
            // commit writes the preference synchronously, so the next createCopyFilePath already
            // sees the new directory.
            editor.commit();
        } else {
            throw new DWParameterErrorException();
        }

    }

    /**
     * 編集モード中かどうかを返します。
     * 
     * @return 編集モード中であればtrue
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 編集状態に応じて編集再開処理を行う
     */
    boolean resumeEditing() {
        // Only a failed createEditCopy makes this false; paths that show an error dialog still
        // return true.
        boolean result = true;
        // In edit mode the recorded copy is simply reopened in BaseBridge, with no status check.
        if (editMode) {
            String editFilePath = getCopyFilePath();
            if (editFilePath != null && !"".equals(editFilePath)) {
                if (authData == null) {
                    BaseBridge.getInstance().openCopiesOfDocument(editFilePath);
                    BaseBridge.getInstance().initDocEdit();
                } else {
                    try {
                        BaseBridge.getInstance().openCopiesOfDocumentWithAuthData(editFilePath, authData);
                        BaseBridge.getInstance().initDocEdit();
                    } catch (JNIException e) {
                        // A failed authenticated open is shown as ERROR_OTHER, and OK reports
                        // onCopyFileError; editMode stays as it was.
                        showErrorDialog(DWEditInfoManager.ERROR_OTHER, false,
                                new DialogInterface.OnClickListener() {


                                    @Override
                                    public void onClick(DialogInterface dlg, int which) {
                                        if (editListener != null) {
                                            editListener.onCopyFileError();
                                        }
                                    }
                                });
                    }
                }
            }
        } else {
            // 編集モード以外のときは編集ファイルの状態に応じて処理する。
            EditFileStatus copyFileStatus = getEditFileStatus();
            // Outside edit mode the decision follows the copy's state on disk compared with the
            // stored record.
            switch (copyFileStatus) {
                case NO_EDITFILE:
                    // No copy is recorded yet, so a new one is made from the original; its result
                    // becomes this method's result.
                    result = createEditCopy(editListener);
                    break;
                case MODIFIED:
                    // The copy no longer matches its record, so after OK the session is closed
                    // through onEditClosed.
                    showErrorDialog(DWEditInfoManager.ERROR_COPY_CHANGED, false,
                            new DialogInterface.OnClickListener() {


                                @Override
                                public void onClick(DialogInterface dlg, int id) {
                                    if (editListener != null) {
                                        editListener.onEditClosed();
                                    }
                                }
                            });
                    break;
                case DELETED:
                    // The recorded copy is gone, so after OK the listener hears onEditDiscarded.
                    showErrorDialog(DWEditInfoManager.ERROR_COPY_DELETED, false,
                            new DialogInterface.OnClickListener() {


                                @Override
                                public void onClick(DialogInterface dlg, int id) {
                                    if (editListener != null) {
                                        editListener.onEditDiscarded();
                                    }
                                }
                            });
                    break;
                // A copy path exists, so it is reopened without authData and edit mode starts,
                // whether or not the rest of the record is valid.
                case NO_EDITINFO:
                case NORMAL:
                    String editFilePath = getCopyFilePath();
                    if (editFilePath != null && !"".equals(editFilePath)) {
                        BaseBridge.getInstance().openCopiesOfDocument(editFilePath);
                        BaseBridge.getInstance().initDocEdit();
                        editMode = true;
                        if (editListener != null) {
                            editListener.onEditStarted();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * 編集中状態を設定する。
     * 
     * @param bEditmode
     * 編集中かどうか
     */

    void setEditMode(boolean bEditmode) {
        // Sets the flag directly, with no file or store changes; unlike createEditCopy it sends no
        // listener callback.
        this.editMode = bEditmode;
    }

    /**************************************************************************
     * 編集モード用処理
     **************************************************************************/

    private boolean createEditCopy(final EditListener listener) {
        // The free-space check and the copy both use originalPath, so setOriginalPath must have
        // been called.
        File orgFile = new File(originalPath);

        // External storage must have the original's size plus 1 MiB free; a 5,000,000-byte
        // original needs at least 6,048,576 bytes, else the disk-full dialog is shown and false
        // returned.
        if (getAvailableStorage() < orgFile.length() + Math.pow(1024, 2)) {// externalStorageの空き容量がオリジナルファイルのサイズ+1MBよりも小さい場合
            showErrorDialog(DWEditInfoManager.ERROR_DISK_FULL, false,
                    new DialogInterface.OnClickListener() {


                        @Override
                        public void onClick(DialogInterface dlg, int id) {
                            if (listener != null) {
                                listener.onCopyFileCreateError();
                            }
                        }
                    });
            return false;
        }
        // 編集コピーの絶対パスを作成する。
        String copyFilePath = createCopyFilePath(this.originalPath);
        // 編集コピーを作成する。
        if (viewer != null) {
            // With a viewer, BaseBridge writes the open document to the copy path; any non-zero
            // result deletes the partial copy.
            int result = BaseBridge.getInstance().saveAs(copyFilePath);
            if (result != 0) {
                new File(copyFilePath).delete();
                // A result of 3 is shown as disk full; any other non-zero result is shown as
                // ERROR_OTHER with onCopyFileError.
                if (result == 3) {
                    showErrorDialog(DWEditInfoManager.ERROR_DISK_FULL, false,
                            new DialogInterface.OnClickListener() {


                                @Override
                                public void onClick(DialogInterface dlg, int id) {
                                    if (listener != null) {
                                        listener.onCopyFileCreateError();
                                    }
                                }
                            });
                } else {
                    showErrorDialog(DWEditInfoManager.ERROR_OTHER, false,
                            new DialogInterface.OnClickListener() {


                                @Override
                                public void onClick(DialogInterface dlg, int id) {
                                    if (listener != null) {
                                        listener.onCopyFileError();
                                    }
                                }
                            });
                }
                return false;
            }
        } else {
            // Without a viewer the original is copied as a file; a failed copy returns false
            // without a dialog.
            if (!FileUtils
                    .copyFile(this.originalPath, copyFilePath)) {
                return false;
            }
        }
        // 編集情報を保存する。
        saveEditInfo(context, this.originalPath, copyFilePath);
        // The path is read back from the record just saved, so the file opened is exactly the one
        // the record describes.
        String editFilePath = getCopyFilePath();
        if (editFilePath != null && !"".equals(editFilePath)) {
            if (authData == null) {
                BaseBridge.getInstance().openCopiesOfDocument(editFilePath);
                BaseBridge.getInstance().initDocEdit();
            } else {
                try {
                    BaseBridge.getInstance().openCopiesOfDocumentWithAuthData(editFilePath, authData);
                    BaseBridge.getInstance().initDocEdit();
                } catch (JNIException e) {
                    showErrorDialog(DWEditInfoManager.ERROR_OTHER, false,
                            new DialogInterface.OnClickListener() {


                                @Override
                                public void onClick(DialogInterface dlg, int which) {
                                    if (listener != null) {
                                        listener.onCopyFileError();
                                    }
                                }
                            });
                    return false;
                }
            }
            // Edit mode and onEditStarted come only after the copy has been opened successfully.
            editMode = true;
            if (editListener != null) {
                editListener.onEditStarted();
            }
            try {
                // Blocks the calling thread for one second after editing starts and before
                // returning.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Also returns true when the recorded copy path is empty and nothing was opened.
        return true;
    }

    /**
     * 編集情報を保存する
     * 
     * @param context
     *            コンテキスト
     * @param filepath
     *            オリジナルファイルパス
     * @param copyFilepath
     *            編集コピーパス
     */
    private void saveEditInfo(Context context, String filepath, String copyFilepath) {
        // The record holds the original's and the copy's absolute path, size and modification
        // time; getEditFileStatus and the save steps later compare files against these values.
        File originalFile = new File(filepath);
        File copyFile = new File(copyFilepath);
        // ファイル編集状態管理クラスのインスタンスを生成する
        EditInfo editInfoNew = new EditInfo();
        // ファイル編集状態管理クラスに編集状態を設定する(オリジナル)
        editInfoNew.setFilepath(originalFile.getAbsolutePath());
        editInfoNew.setFilesize(originalFile.length());
        editInfoNew.setFilelastmodify(originalFile.lastModified());
        // ファイル編集状態管理クラスに編集状態を設定する(コピー)
        editInfoNew.setCopyfilepath(copyFile.getAbsolutePath());
        editInfoNew.setCopyfilesize(copyFile.length());
        // The copy's modification time is stored both as its last-modified and as its creation
        // time.
        long time = copyFile.lastModified();
        editInfoNew.setCopylastmodify(time);
        editInfoNew.setCopycreatedtime(time);
        // Version of the document currently open in BaseBridge; isDocumentVersionChanged compares
        // later versions against it.
        int fileversion = BaseBridge.getInstance().getDocumentVersion();
        editInfoNew.setFileversion(fileversion);
        // 記録する
        EditInfoStore.getInstance(context).save(editInfoNew);
    }

    String getOriginalPath() {
        return originalPath;
    }

    /**
     * Returns the AsyncListenerWrapper built in setEditListener, or null if none was set.
     */
    EditListener getEditListener() {
        return this.editListener;
    }

    /**
     * Runs only in edit mode; just MODIFIED and DELETED lead to dialogs, and every other state
     * does nothing.
     */
    void handleEditFileStatus() {
        if (editMode) {
            EditFileStatus copyFileStatus = getEditFileStatus();
            switch (copyFileStatus) {
                case MODIFIED:
                    showErrorDialog(DWEditInfoManager.ERROR_COPY_CHANGED, false,
                            new DialogInterface.OnClickListener() {


                                @Override
                                public void onClick(DialogInterface dlg, int id) {
                                    if (editListener != null) {
                                        editListener.onEditClosed();
                                    }
                                }
                            });
                    break;
                case DELETED:
                    showErrorDialog(DWEditInfoManager.ERROR_COPY_DELETED, false,
                            new DialogInterface.OnClickListener() {


                                @Override
                                public void onClick(DialogInterface dlg, int id) {
                                    if (editListener != null) {
                                        editListener.onEditDiscarded();
                                    }
                                }
                            });
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * With a viewer the annotation edits are saved; without one the edit info is written to the
     * file. The BaseBridge result is returned unchanged.
     */
    int saveEditFile() {
        int result;
        if (viewer != null) {
            result = BaseBridge.getInstance().saveAnnotationEdit();
        } else {
            result = BaseBridge.getInstance().saveEditInfoToFile();
        }
        // After a successful write the copy's new size and time go into the record; without this
        // the next getEditFileStatus would see our own write as MODIFIED.
        if (result == 0) {

            String copyfilepath = getCopyFilePath();
            if (copyfilepath != null) {
                File file = new File(copyfilepath);
                long filesize = file.length();
                long filelastmodified = file.lastModified();
                // 編集情報更新
                EditInfoStore.getInstance(context).updateCopyFileInfo(filesize,
                        filelastmodified);
            }
        } else if (result == 3) {
            // A result of 3 is shown as disk full, and OK reports onCopyFileWriteError.
            showErrorDialog(DWEditInfoManager.ERROR_DISK_FULL, false,
                    new DialogInterface.OnClickListener() {


                        @Override
                        public void onClick(DialogInterface dlg, int id) {
                            if (editListener != null) {
                                editListener.onCopyFileWriteError();
                            }
                        }
                    });
        } else {
            // Any other failure ends in onEditSaved: in silent mode on a new thread, otherwise
            // from the OK button of the annotation error dialog.
            if (silentMode) {
                if (editListener != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            editListener.onEditSaved();
                        }
                    }.start();
                }
            } else {
                showAnnotationEditError();
            }
        }
        return result;
    }

    /**************************************************************************
     * 編集ファイル保存
     **************************************************************************/

    /**
     * 編集ファイルの保存処理を行う。 編集ファイルの保存は非同期で行う
     * 
     * @param context
     *            コンテキスト
     * @param message
     *            ProgressDialogに表示するメッセージ
     * @param listener
     *            コールバック処理
     */
    public void saveEditFileInBackground(final android.content.Context context,
            final String message, final CheckResultListener listener) {
        // Does nothing when no copy path is recorded; each call to getCopyFilePath reloads the
        // record.
        if (getCopyFilePath() != null) {
            AsyncResultListenerWrapper wrapper = new AsyncResultListenerWrapper(
                    listener);
            File file = new File(getCopyFilePath());
            // When free space is below the copy's size, onModeEnd is reported at once, without a
            // dialog and without a task.
            if (getAvailableStorage() < file.length()) {
                wrapper.onModeEnd();
                return;
            }
            // MODIFIED keeps the session and reports onModeStart; DELETED and NO_EDITINFO end it
            // first and report onModeReset and onCheckReset.
            EditFileStatus copyFileStatus = getEditFileStatus();
            switch (copyFileStatus) {
                case MODIFIED:
                    if (wrapper != null) {
                        wrapper.onModeStart();
                    }
                    break;
                case DELETED:
                    finishEditing();
                    if (wrapper != null) {
                        wrapper.onModeReset();
                    }
                    break;
                case NO_EDITINFO:
                    finishEditing();
                    if (wrapper != null) {
                        wrapper.onCheckReset();
                    }
                    break;
                case NORMAL:
                    // Only a NORMAL copy is saved. AsyncTask.execute has to be called on the main
                    // thread, so this method must be called there for this case.
                    new SaveTask(context, message, wrapper).execute();
                    break;
                default:
                    break;
            }

        }
    }

    /**************************************************************************
     * 編集ファイル保存
     **************************************************************************/

    private void performSaveSteps(CheckResultListener listener) {

        // STEP_0_START is stored before any file is touched, so isSaveInterrupted can detect a
        // save that stopped before STEP_6_FINISH was written.
        SaveInfo2 saveInfoStep0 = new SaveInfo2();
        saveInfoStep0.setSaveStatus("STEP_0_START");
        SaveInfoDatabase.getInstance(context).storeSaveInfo(saveInfoStep0);
        // 編集情報取得
        EditInfo editInfo = EditInfoStore.getInstance(context).load();
        // オリジナルファイルパス分割
        String[] originfilePathAndName = splitPath(editInfo.getFilepath());
        // 編集ファイルパス分割
        String[] copyfilePathAndName = splitPath(editInfo.getCopyfilepath());
        try {
            // The copy must still exist and match its record; otherwise ErrorCodeStep1NGException
            // leads to onModeStart with the session kept.
            String filepathCheck = EditInfoStore.getInstance(context).load()
                    .getCopyfilepath();
            File fileCheck = new File(filepathCheck);
            // 更新チェックを行う。
            FileUtils fileUtil = new FileUtils();
            if (!fileCheck.exists() || fileUtil.isCopyFileChanged(fileCheck, editInfo)) {
                throw new ErrorCodeStep1NGException();
            }
            // isDiskFull can save pending edits and update the record, which is why editInfo is
            // reloaded after it; checkCopyFile compares against the new copy size.
            if (isDiskFull(context)) {
                throw new ErrorCodeDiskFullException();
            }
            editInfo = EditInfoStore.getInstance(context).load();
            // 編集ファイルを開き直す
            String editFilePath = getCopyFilePath();
            // Reopens the copy; a JNIException only queues an error dialog on the main thread, and
            // the save carries on.
            if (editFilePath != null && !"".equals(editFilePath)) {
                if (authData == null) {
                    BaseBridge.getInstance().openCopiesOfDocument(editFilePath);
                } else {
                    try {
                        BaseBridge.getInstance().openCopiesOfDocumentWithAuthData(editFilePath, authData);
                    } catch (JNIException e) {
                        showErrorDialogOnMainThread(DWEditInfoManager.ERROR_OTHER, false,
                                new DialogInterface.OnClickListener() {


                                    @Override
                                    public void onClick(DialogInterface dlg, int which) {
                                        if (editListener != null) {
                                            editListener.onCopyFileError();
                                        }
                                    }
                                });
                    }
                }
            }
            // Any error code from checkData2 goes to the listener unchanged and no files are
            // moved.
            CheckDataResult result = FileUtils.checkData2(context);
            if (result.getErrorCode() != FileUtils.NO_ERROR_CODE) {
                listener.onCheckResult(result);
            } else {
                // 編集ファイルをオリジナルファイルのディレクトリへコピー
                if (!originfilePathAndName[0].equals(copyfilePathAndName[0])) {
                    copyEditFile(originfilePathAndName[0], copyfilePathAndName[0],
                            copyfilePathAndName[1], editInfo);
                }
                // The copy next to the original must have the recorded copy size before the
                // original is touched.
                checkCopyFile(originfilePathAndName[0], copyfilePathAndName[1],
                        editInfo);
                // The original gets a timestamped ".org" name before the copy takes its name, so
                // the original is kept until the new file is in place and has been checked.
                String originfileNewName = renameOriginalFile(
                        originfilePathAndName[0], originfilePathAndName[1],
                        editInfo);
                // 編集ファイルリネーム
                renameFile(originfilePathAndName[0], copyfilePathAndName[1],
                        originfilePathAndName[1]);
                // A failed document check removes the new file and puts the ".org" file back under
                // the original name.
                verifyRestoredDocument(originfilePathAndName[0],
                        originfilePathAndName[1], originfileNewName, editInfo);
                // The finish marker is stored before the renamed original is deleted, so
                // isSaveInterrupted no longer reports this save.
                SaveInfo2 saveInfoStep5 = new SaveInfo2();
                saveInfoStep5.setSaveStatus("STEP_6_FINISH");
                SaveInfoDatabase.getInstance(context).storeSaveInfo(saveInfoStep5);
                // オリジナルファイル削除
                boolean step4Result = deleteOriginalFile(originfilePathAndName[0],
                        originfileNewName);

                // The session ends whether or not the ".org" file could be deleted.
                finishEditing();
                // If the delete failed, the listener gets the full path of the leftover ".org"
                // file; otherwise it gets onCheckReset.
                if (!step4Result) {
                    if (listener != null) {
                        listener.onCheckText(originfilePathAndName[0]
                                + File.separator + originfileNewName);
                    }
                } else {
                    if (listener != null) {
                        listener.onCheckReset();
                    }
                }
            }
        } catch (ErrorCodeStep1NGException e) {
            // Each failure clears the save marker. Step 1 failures keep the session and report
            // onModeStart, and Step 2 failures report onCheckStart.
            SaveInfoDatabase.getInstance(context).clearSaveInfo();
            if (listener != null) {
                listener.onModeStart();
            }
        } catch (ErrorCodeStep1CheckNGException e) {
            SaveInfoDatabase.getInstance(context).clearSaveInfo();
            if (listener != null) {
                listener.onModeStart();
            }
        } catch (ErrorCodeStep2NGException e) {
            SaveInfoDatabase.getInstance(context).clearSaveInfo();
            if (listener != null) {
                listener.onCheckStart();
            }
        } catch (DoStep3RenameEditTempFileException e) {
            // Failures after the original was renamed, and unexpected ones, end the session
            // through finishEditing, which deletes the copy in both directories.
            SaveInfoDatabase.getInstance(context).clearSaveInfo();
            finishEditing();
            if (listener != null) {
                listener.onModeChange();
            }
        } catch (ErrorCodeStep3CheckNGException e) {
            SaveInfoDatabase.getInstance(context).clearSaveInfo();
            finishEditing();
            if (listener != null) {
                listener.onCheckEnd();
            }
        } catch (ErrorCodeDiskFullException e) {
            // Too little space keeps the session and reports onModeEnd.
            SaveInfoDatabase.getInstance(context).clearSaveInfo();
            if (listener != null) {
                listener.onModeEnd();
            }
        } catch (ErrorCodeUnexceptedException e) {
            SaveInfoDatabase.getInstance(context).clearSaveInfo();
            finishEditing();
            if (listener != null) {
                listener.onModeChange();
            }
        }

    }

    /**
     * 編集ファイルをオリジナルファイルのディレクトリへコピーする
     *
     * @param orgFilePath オリジナルファイルパス
     * @param copyFilePath コピーファイルパス
     * @param copyFileName コピーファイル名
     * @param editInfo 編集情報
     */
    private void copyEditFile(String orgFilePath, String copyFilePath,
                              String copyFileName, EditInfo editInfo) throws ErrorCodeUnexceptedException,
            ErrorCodeStep2NGException, ErrorCodeDiskFullException,
            ErrorCodeStep1NGException {

        // Copies the temp copy into the original's directory under the copy's name, mapping each
        // failure to the exception that performSaveSteps turns into a callback.
        File src = null;
        File dst = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // 元ファイル
            src = new File(copyFilePath + File.separator + copyFileName);
            // 転送ファイル
            dst = new File(orgFilePath + File.separator + copyFileName);
            // 転送ファイルの存在チェック実施
            if (dst.exists()) {
                // 一度削除しておく
                dst.delete();
            }
            // 転送先ディレクトリの存在チェック
            File dir = new File(orgFilePath);
            // A missing target directory is reported as Step 2, the same as a failed rename of the
            // original.
            if (!dir.exists()) {
                throw new ErrorCodeStep2NGException();
            }
            boolean result = dst.createNewFile();
            if (!result) {
                throw new ErrorCodeUnexceptedException();
            }
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);
            // Streams the copy in 1 KB blocks until read returns -1.
            byte[] buf = new byte[1024];
            int i = 0;
            while ((i = fis.read(buf)) != -1) {
                fos.write(buf, 0, i);
            }
            // After the copy the source must still exist and still match its record; if not,
            // FileNotFoundException turns into ErrorCodeStep1NGException below.
            if (!src.exists()) {
                throw new FileNotFoundException();
            }
            // コピー元の更新チェック
            FileUtils fileUtil = new FileUtils();
            if (fileUtil.isCopyFileChanged(src, editInfo)) {
                throw new FileNotFoundException();
            }
        } catch (FileNotFoundException e) {
            // Any FileNotFoundException, including one from opening either stream, becomes a Step
            // 1 failure.
            throw new ErrorCodeStep1NGException();
        } catch (IOException e) {// NOPMD
            // 転送ファイルの書き込みチェック
            if (!dst.canWrite()) {
                // An unwritable target is Step 2. When the target is shorter than the source it is
                // taken as disk full; for example a 4,000,000-byte source with 3,000,000 bytes
                // written deletes the target and throws ErrorCodeDiskFullException.
                throw new ErrorCodeStep2NGException();
            } else if (src == null || dst == null) {
                throw new ErrorCodeUnexceptedException();
            } else if (src.length() > dst.length()) {
                // コピー先がコピー元より小さければ容量不足
                dst.delete();
                throw new ErrorCodeDiskFullException();
            } else {
                throw new ErrorCodeUnexceptedException();
            }
        } finally {
            // An exception thrown while closing replaces any exception already thrown from the try
            // block.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                throw new ErrorCodeUnexceptedException();
            }
        }
    }

    /**
     * コピーしたファイルのサイズを確認する
     *
     * @param orgFilePath オリジナルファイルパス
     * @param copyFileName コピーファイル名
     * @param editInfo 編集情報
     */
    private void checkCopyFile(String orgFilePath, String copyFileName,
                               EditInfo editInfo) throws ErrorCodeStep1CheckNGException {

        // The file placed next to the original must exist and have exactly the recorded copy size;
        // otherwise ErrorCodeStep1CheckNGException is thrown.
        File file = new File(orgFilePath + File.separator + copyFileName);
        if (!file.exists()) { // ファイル存在チェック
            throw new ErrorCodeStep1CheckNGException();
        }
        long fileSize = file.length();
        if (fileSize != editInfo.getCopyfilesize()) {
            throw new ErrorCodeStep1CheckNGException();
        }
    }

    /**
     * オリジナルファイルをタイムスタンプ付きの名前にリネームする
     *
     * @param orgFilePath
     *            オリジナルファイルパス
     * @param copyFileName
     *            オリジナルファイル名
     * @param editInfo
     *            編集情報
     * @return リネーム後のファイル名
     */
    private String renameOriginalFile(String orgFilePath, String copyFileName,
                                      EditInfo editInfo) throws ErrorCodeStep2NGException {

        // The original must still have its recorded size and a modification time within 1000 ms of
        // the record, so a file changed by something else since editing began is not replaced.
        File file = new File(orgFilePath + File.separator + copyFileName);
        // サイズチェック+更新日時チェック
        if (file.length() != editInfo.getFilesize()
                || file.lastModified() > editInfo.getFilelastmodify()
                + TIME_TOLERANCE_MS
                || file.lastModified() < editInfo.getFilelastmodify()
                - TIME_TOLERANCE_MS) {
            throw new ErrorCodeStep2NGException();
        }
        // Drops the extension at the last dot; a name without a dot makes substring throw
        // StringIndexOutOfBoundsException.
        String originalName = copyFileName.substring(0,
                copyFileName.lastIndexOf("."));
        String suffix = createTimeStamp();
        // The new name is the base name, then the 14-digit timestamp, then ".org"; "report.xdw"
        // becomes "report" plus stamp plus ".org".
        String newFileName = originalName + suffix + ".org";
        // Removes one character at a time from the end of the base name until the whole name fits
        // in 255 bytes; the stamp and ".org" stay whole.
        if (newFileName.getBytes().length > MAX_FILE_NAME_BYTES) {
            // for MultiBytes
            while (newFileName.getBytes().length > MAX_FILE_NAME_BYTES) {
                originalName = originalName.substring(0,
                        originalName.length() - 1);
                newFileName = originalName + suffix + ".org";
            }
        }
        File newFile = new File(orgFilePath + File.separator + newFileName);
        // While the name is taken, waits a second and builds a fresh name from a new timestamp; an
        // interrupt ends the save as Step 2.
        while (newFile.exists()) { // ファイルが存在する場合
            try {
                Thread.sleep(RETRY_INTERVAL_MS);
            } catch (InterruptedException e) {
                throw new ErrorCodeStep2NGException();
            }
            originalName = copyFileName.substring(0, copyFileName.lastIndexOf(".")); //$NON-NLS-1$
            suffix = createTimeStamp();
            newFileName = originalName + suffix + ".org"; //$NON-NLS-1$
            if (newFileName.getBytes().length > MAX_FILE_NAME_BYTES) {
                while (newFileName.getBytes().length > MAX_FILE_NAME_BYTES) {
                    originalName = originalName.substring(0, originalName.length() - 1);
                    newFileName = originalName + suffix + ".org"; //$NON-NLS-1$
                }
            }
            newFile = new File(orgFilePath + File.separator + newFileName);

        }
        // A failed rename leaves the original untouched and ends as Step 2.
        boolean result = file.renameTo(newFile);
        if (!result) {
            throw new ErrorCodeStep2NGException();
        }
        return newFileName;

    }

    /**
     * コピーした編集ファイルをオリジナルファイル名にリネームする
     *
     * @param orgFilePath
     *            オリジナルファイルパス
     * @param copyFileName
     *            コピーファイル名
     * @param originalFileName
     *            オリジナルファイル名
     */
    private void renameFile(String orgFilePath, String copyFileName, String originalFileName)
            throws DoStep3RenameEditTempFileException {
        // Gives the copy in the original's directory the original's name; failure throws
        // DoStep3RenameEditTempFileException, which ends the session.
        File file = new File(orgFilePath + File.separator + copyFileName);
        File newFile = new File(orgFilePath + File.separator + originalFileName);
        boolean result = file.renameTo(newFile);
        if (!result) {
            throw new DoStep3RenameEditTempFileException();
        }
    }

    /**
     * 保存した文書を検査し、異常があればオリジナルファイルを元に戻す
     *
     * @param orgFilePath
     *            オリジナルファイルパス
     * @param fileName
     *            オリジナルファイル名
     * @param originalFileNewName
     *            リネーム後のオリジナルファイル名
     * @param editInfo
     *            編集情報
     */
    private void verifyRestoredDocument(String orgFilePath, String fileName, String originalFileNewName,
            EditInfo editInfo) throws ErrorCodeStep3CheckNGException {
        // Checks the saved file with BaseBridge and the current authData; only a result of 29 is
        // treated as failure.
        String completePath = orgFilePath + File.separator + fileName;
        int result = BaseBridge.getInstance().checkDocumentWithAuthData(completePath, authData);
        if (29 == result) {
            File newOriginalFile = new File(orgFilePath + File.separator + fileName);
            if (newOriginalFile != null) {
                // Deletes the new file under the original name so that the ".org" file can be
                // renamed back onto it.
                newOriginalFile.delete();
            }
            File originalFile = new File(orgFilePath + File.separator + originalFileNewName);
            File oldOriginalFile = new File(orgFilePath + File.separator + fileName);
            originalFile.renameTo(oldOriginalFile);
            throw new ErrorCodeStep3CheckNGException();
        }
    }

    /**
     * リネーム済みのオリジナルファイルを削除する
     *
     * @return 削除に成功した場合true
     */
    private boolean deleteOriginalFile(String orgFilePath, String originfileNewName) {

        // Returns the delete result; performSaveSteps passes the leftover path to onCheckText when
        // this is false.
        File originfile = new File(orgFilePath + File.separator + originfileNewName);
        return originfile.delete();

    }

    /**
     * <p>
     * 一時ファイル削除処理
     * <p>
     *
     */
    private boolean deleteCopyFile(String orgFilePath, String copyfileName) {

        // Deletes the named file in the given directory and returns the delete result.
        File copyfile = new File(orgFilePath + File.separator + copyfileName);
        return copyfile.delete();
    }

    /**
     * <p>
     * 名前を付けて保存
     * </p>
     * 
     * @param context
     *            コンテキスト
     * @param message
     *            プログレスダイアログに表示するメッセージ
     * @param filePath
     *            保存先のファイルパス
     * @param listener
     *            エラーリスナー
     */
    public void saveAs2(final android.content.Context context,
            final String message, final String filePath,
            final ErrorListener listener) {
        // Nothing happens when no copy path is recorded; each check below stops at its first
        // failure with its own dialog and callback.
        if (getCopyFilePath() != null) {
            File file = new File(getCopyFilePath());
            // Free space below the copy's size shows the disk-full dialog, and OK reports
            // onErrorEnd.
            if (getAvailableStorage() < file.length()) {
                showErrorDialog(DWEditInfoManager.ERROR_DISK_FULL, false,
                        new DialogInterface.OnClickListener() {


                            @Override
                            public void onClick(DialogInterface dlg, int id) {
                                if (listener != null) {
                                    listener.onErrorEnd();
                                }
                            }
                        });
                return;
            } else {
                // Splits at the last separator, keeping it on the directory part: "/x/docs/a.xdw"
                // gives "/x/docs/" and "a.xdw", and name becomes "a". Without a separator the
                // directory part is empty.
                String saveAsPath = filePath.substring(0,
                        filePath.lastIndexOf(File.separator) + 1);
                String saveAsName = filePath.substring(
                        filePath.lastIndexOf(File.separator) + 1,
                        filePath.length());
                // 拡張子を除いたファイル名
                String name = saveAsName.lastIndexOf(".") < 0 ? saveAsName : saveAsName.substring(0,
                        saveAsName.lastIndexOf("."));
                File pathFile = new File(saveAsPath);
                // The target directory must exist and be writable; otherwise ERROR_INVALID_PATH
                // and onErrorStart.
                if (!pathFile.exists() || !pathFile.canWrite()) {
                    showErrorDialog(DWEditInfoManager.ERROR_INVALID_PATH,
                            false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dlg,
                                        final int id) {
                                    if (listener != null) {
                                        listener.onErrorStart();
                                    }
                                }
                            });

                } else {
                    // The byte limit applies to the whole name including its extension; too long
                    // gives ERROR_NAME_TOO_LONG and onErrorReset.
                    if (saveAsName.getBytes().length > MAX_FILE_NAME_BYTES) {
                        showErrorDialog(DWEditInfoManager.ERROR_NAME_TOO_LONG,
                                false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            final DialogInterface dlg,
                                            final int id) {
                                        if (listener != null) {
                                            listener.onErrorReset();
                                        }
                                    }
                                });
                    } else if (isReservedFileName(name) || name.length() == 0
                            || name.startsWith(".")) {
                        // Reserved names, an empty base name or one starting with a dot are
                        // rejected: "con.xdw" and ".xdw" both reach this dialog, which ends in
                        // onModeStart.
                        showErrorDialog(DWEditInfoManager.ERROR_INVALID_NAME,
                                false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            final DialogInterface dlg,
                                            final int id) {
                                        if (listener != null) {
                                            listener.onModeStart();
                                        }
                                    }
                                });
                    } else {
                        // MODIFIED reports onModeChange and DELETED onModeEnd after their dialogs;
                        // NO_EDITINFO ends the session with no callback.
                        EditFileStatus copyFileStatus = getEditFileStatus();
                        switch (copyFileStatus) {
                            case MODIFIED:
                                showErrorDialog(
                                        DWEditInfoManager.ERROR_COPY_CHANGED,
                                        false,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    final DialogInterface dlg,
                                                    final int id) {
                                                if (listener != null) {
                                                    listener.onModeChange();
                                                }
                                            }
                                        });
                                break;
                            case DELETED:
                                showErrorDialog(
                                        DWEditInfoManager.ERROR_COPY_DELETED,
                                        false,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    final DialogInterface dlg,
                                                    final int id) {
                                                if (listener != null) {
                                                    listener.onModeEnd();
                                                }
                                            }
                                        });
                                break;
                            case NO_EDITINFO:
                                finishEditing();
                                break;
                            case NORMAL:
                                // Only a NORMAL copy is written, inside a SaveAsTask; the path is
                                // rebuilt from the two parts split above.
                                AsyncFilePathListenerWrapper wrapper = new AsyncFilePathListenerWrapper(
                                        listener);
                                new SaveAsTask(context, message, saveAsPath
                                        + saveAsName, wrapper).execute();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存処理
     * 
     * @param filePath
     *            ファイルパス
     * @param listener
     *            エラーリスナー
     */
    private void performSaveAs(String filePath, ErrorListener listener) {
        // コピーファイルを保存するファイルパスにコピー
        File copyFile = new File(getCopyFilePath());
        // Writes the current copy to the chosen path; the editing session ends afterwards whether
        // or not the copy succeeded.
        File saveAsFile = new File(filePath);
        try {
            // An existing target is deleted first, because copyFile copies nothing when
            // createNewFile finds the file already there.
            if (saveAsFile.exists()) {
                saveAsFile.delete();
            }
            boolean success = copyFile(copyFile, saveAsFile);
            if (success) {
                if (listener != null) {
                    // On success the listener receives the path written.
                    listener.onErrorText(filePath);
                }
            } else {
                // A target that could not be created or a short copy is reported like a failed
                // write.
                throw new IOException(filePath);
            }
        } catch (final IOException e) {
            // Runs on the task's background thread, so the error dialog is posted to the main
            // thread; OK reports onModeReset.
            showErrorDialogOnMainThread(DWEditInfoManager.ERROR_OTHER, false,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dlg,
                                final int id) {
                            if (listener != null) {
                                listener.onModeReset();
                            }
                        }
                    });
        } finally {
            // Runs after both success and failure, so the copy and the records are always removed
            // after Save As.
            finishEditing();
        }
    }

    /**
     * 編集を終了する(コピーファイルを削除して編集状態を解除する)
     */
    public void finishEditing() {
        // deleteTempFile reads its paths from EditInfoStore, so it must run before the store is
        // cleared; the reverse order would leave it nothing to delete.
        clearEditMode();
        String copyFilePath = getCopyFilePath();
        if (copyFilePath != null) {
            File copyFile = new File(copyFilePath);
            if(copyFile.exists()) {
                copyFile.delete();
            }
        }
        deleteTempFile();
        EditInfoStore.getInstance(context).clear();
        SaveInfoDatabase.getInstance(context).clearSaveInfo();
        if (viewer != null) {
            // The viewer refresh comes last, after the files and stores are cleared.
            viewer.refreshEditOnUiThread();
        }
    }

    /**
     * 編集を終了する(コピーファイルを残留フォルダへ移動する)
     */
    public void moveEditFileToRemain() {
        // Acts only when a copy path is recorded: the copy is moved into a "remain" folder under
        // the external files directory instead of being deleted, and then the records are cleared.
        if(this.getEditFileStatus() != EditFileStatus.NO_EDITFILE) {
            clearEditMode();
            FileUtils.moveFile(getCopyFilePath(), context.getExternalFilesDir(null).getAbsolutePath() +
                    File.separator + "remain" + File.separator);
            EditInfoStore.getInstance(context).clear();
            SaveInfoDatabase.getInstance(context).clearSaveInfo();
            if (viewer != null) {
                viewer.refreshEditOnUiThread();
            }
        }
    }
    /**
     * オリジナルファイルのディレクトリに残った編集ファイルのコピーを削除する
     */
    private void deleteTempFile() {
        // Removes the copy's name from the original's directory, where copyEditFile may have
        // placed it; empty or relative recorded paths give empty parts from splitPath.
        EditInfo editInfo = EditInfoStore.getInstance(context).load();
        // オリジナルファイルパス分割
        String[] originfilePathAndName = splitPath(editInfo.getFilepath());
        // 編集ファイルパス分割
        String[] copyfilePathAndName = splitPath(editInfo.getCopyfilepath());
        File tempFile = new File(originfilePathAndName[0] + File.separator
                + copyfilePathAndName[1]);
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * 編集モードをクリアする
     */
    void clearEditMode() {
        this.editMode = false;
    }

    /**
     * 編集情報が存在するかどうかを返します。
     * 
     * @return 真偽値
     */
    public boolean hasEditInfo() {
        // True only when the stored record passes AbstractEditChecker.isValidEditInfo.
        boolean flag = false;
        EditInfo editInfo = EditInfoStore.getInstance(context).load();
        if (AbstractEditChecker.isValidEditInfo(editInfo)) {
            flag = true;
        }
        return flag;
    }

    /**
     * 編集中の状態をチェックする
     * 
     * @return 編集ファイルステータス
     */
    public EditFileStatus getEditFileStatus() {
        // The checks run in order: no copy path, then an invalid record, then a missing copy file,
        // then a size or time mismatch.
        EditFileStatus status;
        EditInfo editInfo = EditInfoStore.getInstance(context).load();
        if (!AbstractEditChecker.hasCopyFilePath(editInfo)) {
            status = EditFileStatus.NO_EDITFILE;
        } else if (!AbstractEditChecker.isValidEditInfo(editInfo)) {
            status = EditFileStatus.NO_EDITINFO;
        } else {
            File copyFile = new File(getCopyFilePath());
            if (!copyFile.exists()) {
                status = EditFileStatus.DELETED;
            } else {
                long fileSize = copyFile.length();
                long fileLastmodified = copyFile.lastModified();
                // Size must match exactly and time within 1000 ms. With recorded size 2048 and
                // time 50000, a copy at 2048 bytes and 50900 is NORMAL, while 51200 or 2050 bytes
                // is MODIFIED.
                if (fileSize != editInfo.getCopyfilesize()
                        || fileLastmodified > editInfo.getCopylastmodify()
                                + TIME_TOLERANCE_MS
                        || fileLastmodified < editInfo.getCopylastmodify()
                                - TIME_TOLERANCE_MS) {
                    status = EditFileStatus.MODIFIED;
                } else {
                    status = EditFileStatus.NORMAL;
                }
            }
        }
        return status;
    }

    /**
     * 編集情報があり、保存処理が開始状態のまま記録されている場合にtrueを返す
     * 
     * @return boolean
     */
    public boolean isSaveInterrupted() {
        // True only when a valid edit record exists and the last stored marker is STEP_0_START;
        // any other marker gives false.
        boolean interrupted = false;

        SaveInfo2 saveInfo = SaveInfoDatabase.getInstance(context).loadSaveInfo();
        if (hasEditInfo()) {
            if ("STEP_0_START".equals(saveInfo.getSaveStatus())) {
                interrupted = true;
            } else if ("STEP_6_FINISH".equals(saveInfo.getSaveStatus())) {
            }
        }
        return interrupted;
    }

    /**
     * 編集ファイルのパスを取得する
     * 
     * @return 編集ファイルのパス
     */
    public String getCopyFilePath() {
        // Reloads the record on every call and returns its copy path as stored, so callers check
        // for null themselves.
        EditInfo editInfo = EditInfoStore.getInstance(context).load();
        String copyFilePath = editInfo.getCopyfilepath();
        return copyFilePath;
    }

    /**
     * 表示用のファイルパスを取得する
     * 
     * @return 編集中であればオリジナルファイルのパス、それ以外は設定されたオリジナルパス
     */
    public String getDisplayPath() {
        // Once a copy path is recorded, the original path from the record is shown instead of the
        // field set by setOriginalPath.
        EditInfo editInfo = EditInfoStore.getInstance(context).load();
        boolean hasEnteredEditMode = AbstractEditChecker.hasCopyFilePath(editInfo);
        return hasEnteredEditMode ? editInfo.getFilepath() : originalPath;
    }

    /**
     * 編集開始時より開いている文書のバージョンが新しいかどうかを返す
     * 
     * @return ファイル変更状態
     */
    public boolean isDocumentVersionChanged() {
        // Only in edit mode, and only a strictly higher current version counts as changed.
        boolean changed = false;
        if (editMode) {
            EditInfo editInfo = EditInfoStore.getInstance(context).load();
            int oldVersion = editInfo.getFileversion();
            int newVersion = BaseBridge.getInstance().getDocumentVersion();
            if (oldVersion < newVersion) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * 外部ストレージの空き容量を返す
     */
    private long getAvailableStorage() {
        // Free bytes on external storage: block size times available blocks, multiplied as longs,
        // for example 4096 × 1000 = 4,096,000.
        File directory;
        directory = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(directory.getAbsolutePath());
        long singleBlocksSize = statFs.getBlockSize();
        long availaBlockCount = statFs.getAvailableBlocks();
        return singleBlocksSize * availaBlockCount;
    }

    /**
     * 編集ファイルの絶対パスを作成する。
     * 
     * @param orgFilePath
     *            オリジナルファイルパス
     * @return 編集ファイルの絶対パス
     */
    private String createCopyFilePath(String orgFilePath) {
        // Joins the temp directory and the generated copy name with a separator.
        String copyFileDir = getTempDirectory();
        String copyFileName = createCopyFileName(orgFilePath);
        String copyFilePath = copyFileDir + File.separator + copyFileName;
        return copyFilePath;
    }

    /**
     * 編集ファイル(およびそのコピーファイル)を保存しているディレクトリのパスを取得します。
     * 利用者がTempディレクトリのパスを設定していない場合、アプリケーションの外部Filesディレクトリのパスを返します。
     * 
     * @return コピー保存しているディレクトリのパス
     */
    private String getTempDirectory() {
        // A missing or empty preference falls back to the application's external files directory.
        SharedPreferences preference = context.getSharedPreferences(
                TEMP_DIR_PREFS_NAME, Context.MODE_PRIVATE);
        String copyFileDir = preference.getString(TEMP_FILE_PATH_KEY,
                "");
        // 利用者が設定したTempディレクトリがない場合
        if (copyFileDir == null || copyFileDir.equals("")) {
            // デフォルトのTempディレクトリはアプリケーションの外部Filesディレクトリ
            copyFileDir = context.getExternalFilesDir(null).getAbsolutePath();
        }
        return copyFileDir;
    }

    /**
     * 編集ファイルのファイル名を作成する。
     * 
     * @param originalFilePath
     *            オリジナルファイルパス
     * @return 編集ファイルのファイル名
     */
    private String createCopyFileName(String originalFilePath) {
        // フルパス文字列から拡張子なしのファイル名だけを取り出す
        String originalFileName = originalFilePath.substring(
                originalFilePath.lastIndexOf(File.separator) + 1,
                originalFilePath.lastIndexOf("."));
        // The base name is the text between the last separator and the last dot of the original
        // path, so the original needs a dot after its last separator.
        String copyFileName = originalFileName;
        // 編集ファイル名にタイムスタンプを付加する。
        String timeStamp = createTimeStamp();
        // タイムスタンプ＋拡張子を付加しても最大バイト数に収まる長さを求める。
        int maxFileNameLength = MAX_FILE_NAME_BYTES
                - timeStamp.getBytes().length
                - COPY_FILE_SUFFIX.getBytes().length;
        // 収まるまでファイル名の末尾から1文字ずつ削る。
        if (copyFileName.getBytes().length > maxFileNameLength) {
            // for MultiBytes
            while (copyFileName.getBytes().length > maxFileNameLength) {
                // Trims from the end one character at a time until the base name fits in the
                // remaining bytes.
                copyFileName = copyFileName.substring(0,
                        copyFileName.length() - 1);
            }
        }
        // タイムスタンプ＋拡張子を付加して一時ファイルのファイル名にする。
        return copyFileName + timeStamp
                + COPY_FILE_SUFFIX;
    }

    /**
     * 現在日付時刻の文字列を作成する。
     * <p>
     * フォーマット:yyyyMMddHHmmss
     * <p>
     * 
     * @return 現在日付時刻からなる文字列
     */
    private String createTimeStamp() {
        // 日時の取得
        Calendar calendar = Calendar.getInstance();
        // 年の取得
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // 月の取得(0オリジンなので+1)
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        // Each field below the year is zero-padded to two digits, so month 3 becomes "03", giving
        // a 14-character stamp; calls in the same second return the same stamp.
        if (month.length() == 1) {
            month = "0" + month; //$NON-NLS-1$
        }
        // 日の取得
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (day.length() == 1) {
            day = "0" + day; //$NON-NLS-1$
        }
        // 時の取得
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        if (hour.length() == 1) {
            hour = "0" + hour; //$NON-NLS-1$
        }
        // 分の取得
        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        if (minute.length() == 1) {
            minute = "0" + minute; //$NON-NLS-1$
        }
        // 秒の取得
        String second = String.valueOf(calendar.get(Calendar.SECOND));
        if (second.length() == 1) {
            second = "0" + second; //$NON-NLS-1$
        }
        // Concatenates year, month, day, hour, minute and second with no separators.
        String result = year + month + day + hour + minute + second;
        return result;
    }

    /**
     * 予約語の正規表現
     */
    private static final String RESERVED_FILENAME_PATTERN = "(^((c|C)(o|O)(n|N))$|^((c|C)(o|O)(n|N)\\.)|^((p|P)(r|R)(n|N))$|^((p|P)(r|R)(n|N))\\.|^((a|A)(u|U)(x|X))$|^((a|A)(u|U)(x|X))\\.|^((n|N)(u|U)(l|L))$|^((n|N)(u|U)(l|L))\\.|^((c|C)(o|O)(m|M)[1-9])$|^((c|C)(o|O)(m|M)[1-9])\\.|^((l|L)(p|P)(t|T)[1-9])$|^((l|L)(p|P)(t|T)[1-9])\\.|([\\\\\\/\\:\\*\\?\\\"\\<\\>\\|]))";

    /**
     * Windowsで使用できない予約語や禁止文字を含むファイル名かどうかを判定する
     * 
     * @param fileName
     *            ファイル名
     * @return 使用できないファイル名であればtrue
     */
    private boolean isReservedFileName(final String fileName) {
        // Uses find, so a forbidden character such as "?" matches anywhere, while device names
        // match only at the start: "con" and "con.x" match, "icon" does not.
        Pattern p = Pattern.compile(RESERVED_FILENAME_PATTERN);
        Matcher m = p.matcher(fileName);
        return m.find();
    }

    /**
     * フルパスからファイル名とパスへ分割する
     * 
     * @param absolutePath
     *            ファイルのフルパス
     * @return 分割後の配列([0]ディレクトリパス [1]ファイル名)
     */
    private String[] splitPath(final String absolutePath) {
        // Null, empty or non-absolute input gives two empty strings; otherwise "/a/b.xdw" gives
        // "/a" and "b.xdw", and "/b.xdw" gives "" and "b.xdw".
        String[] returnCopyFilePathAndName = null;
        if (absolutePath == null || "".equals(absolutePath)
                || !absolutePath.startsWith(File.separator)) {
            returnCopyFilePathAndName = new String[] {
                    "", ""
            };
        } else {
            String filePath = absolutePath.substring(0,
                    absolutePath.lastIndexOf(File.separator));
            String fileName = absolutePath.substring(absolutePath
                    .lastIndexOf(File.separator) + 1);
            returnCopyFilePathAndName = new String[] {
                    filePath, fileName
            };
        }
        return returnCopyFilePathAndName;
    }

    /**
     * ファイルのコピーを行う
     * 
     * @param srcFile
     *            コピー元ファイル
     * @param desFile
     *            コピー先ファイル
     * @return true 成功した場合
     * @throws IOException
     */
    private boolean copyFile(File srcFile, File desFile) throws IOException {
        // Returns false without copying when createNewFile reports the target already exists; both
        // streams are closed in nested finally blocks.
        boolean copied = false;
        boolean result = desFile.createNewFile();
        if (result) {
            FileInputStream fis = new FileInputStream(srcFile);
            try {
                FileOutputStream fos = new FileOutputStream(desFile);
                try {
                    byte[] buf = new byte[1024];
                    int i = 0;
                    while ((i = fis.read(buf)) != -1) {
                        fos.write(buf, 0, i);
                    }
                } finally {
                    fos.close();
                }
            } finally {
                fis.close();
            }
            // Success requires equal lengths after the output stream is closed, so a short copy
            // returns false.
            if (srcFile.length() == desFile.length()) {
                copied = true;
            }
            return copied;
        }
        return copied;
    }

    /**
     * 外部メモリ残量チェック。未保存の編集があれば保存して編集情報を更新してから判定する。
     * @param context
     * @return 外部メモリの空き容量が編集ファイルのサイズより小さければtrue
     */
    private boolean isDiskFull(Context context) {// NOPMD
        // The size compared at the end comes from the record loaded here, before any save below
        // updates it.
        boolean diskIsFull = false;
        EditInfo editInfo = EditInfoStore.getInstance(context).load();
        DocumentRenderer mViewerOperator = DocumentRenderer.getInstance();
        // A non-zero edit state means unsaved annotation edits; they are saved and the record's
        // copy size and time updated so later status checks stay NORMAL.
        if (BaseBridge.getInstance().getEditState() != 0) {
            BaseBridge.getInstance().saveAnnotationEdit();
            String filepath = EditInfoStore.getInstance(context).load().getCopyfilepath();
            File file = new File(filepath);
            long filesize = file.length();
            long filelastmodified = file.lastModified();
            EditInfoStore.getInstance(context).updateCopyFileInfo(
                    filesize, filelastmodified);
        }
        File directory;
        directory = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(directory.getAbsolutePath());
        // totalBlocks holds the block size here, and multiplying it by availaBlock gives free
        // bytes, as in getAvailableStorage.
        long totalBlocks = statFs.getBlockSize();
        long availaBlock = statFs.getAvailableBlocks();
        long availa = totalBlocks * availaBlock;

        if (availa < editInfo.getCopyfilesize()) {
            diskIsFull = true;
        }
        return diskIsFull;
    }

    /**
     * Appends ".xct" when DocumentRenderer reports isContentDoc2, otherwise ".xbd" when a binder
     * is attached, otherwise ".xdw".
     */
    private String appendEditExtension(String fileName) {
        String result;
        if (DocumentRenderer.getInstance().isContentDoc2()) {
            // Document is xct.
            result = fileName + EXT_XCT;
        } else if (DocumentRenderer.getInstance().isBinderAttached()) {
            // Document is xbd.
            result = fileName + EXT_XBD;
        } else {
            result = fileName + EXT_XDW;
        }
        return result;
    }

    /**
     * DWAuthData をセットします。
     * 
     * @param authData
     * DWAuthDataオブジェクト
     */
    void setAuthData(DWAuthData authData) {
        // Used by the open calls and verifyRestoredDocument from then on; null means opening
        // without authentication data.
        this.authData = authData;
    }

    /**
     * Passes the flag to the EditCopyMonitor singleton; it does not change the saving field that
     * isSaving reads.
     */
    public void setSaveInProgress(final boolean isDuringSaveEditFile) {// NOPMD
        EditCopyMonitor fileHandler = EditCopyMonitor.getInstance();
        fileHandler.setSaving(isDuringSaveEditFile);
    }

    public boolean isSaving() {
        return saving;
    }

    /**
     * Reads the flag held by EditCopyMonitor, which setSaveInProgress sets, not the saving field.
     */
    public boolean isFileHandlerActive() {
        EditCopyMonitor fileHandler = EditCopyMonitor.getInstance();
        return (fileHandler.isSaving());
    }

    /**
     * アノテーション編集エラーを表示する
     */
    private void showAnnotationEditError() {
        // Always shows the dialog, unlike showErrorDialog; saveEditFile calls it only outside
        // silent mode.
        createErrorDialog(viewer != null ? viewer.getContext() : context);
        if (errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        errorDialog.setMessage(context.getResources().getString(
                R2.String.DW_MSG_EDIT_EDIT_ANNO));
        // OK reports onEditSaved, the same callback silent mode sends for a failed save.
        errorDialog.setButton(context.getString(R2.String.DW_BUTTON_TITLE_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(editListener != null) {
                    editListener.onEditSaved();
                }
            }
        });

        errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {


            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // サーチキーを捨てる
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        errorDialog.show();
    }

    /**
     * Shows a progress dialog that cannot be cancelled while doInBackground runs; onPreExecute and
     * onPostExecute run on the UI thread and set and clear the saving flag.
     */
    abstract class ProgressTask extends AsyncTask {
        private ProgressDialog progressDialog;
        private Context context;
        private String message;

        public ProgressTask(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saving = true;
            progressDialog = new ProgressDialog(context);

            // A null or empty message is replaced by the default wait text from resources.
            if (message == null || message.equals("")) {
                message = context.getString(R2.String.DW_WAIT_DIALOG_MSG);
            }
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {


                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // サーチキーを捨てる
                    return keyCode == KeyEvent.KEYCODE_SEARCH;
                }
            });
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The progress dialog closes before saving is cleared.
            progressDialog.dismiss();
            saving = false;
        }
    }

    /**
     * Runs performSaveSteps off the UI thread; its dialogs are posted to the main thread.
     */
    class SaveTask extends ProgressTask {
        private CheckResultListener listener;

        public SaveTask(Context context, String message,
                CheckResultListener listener) {
            super(context, message);
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object... params) {
            performSaveSteps(listener);
            return null;
        }
    }

    /**
     * Runs createEditCopy off the UI thread with the listener given here, and ignores its boolean
     * result.
     */
    class CreateEditCopyTask extends ProgressTask {
        private EditListener listener;

        public CreateEditCopyTask(Context context, String message,
                EditListener listener) {
            super(context, message);
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object... params) {
            createEditCopy(listener);
            return null;
        }
    }

    /**
     * Runs performSaveAs with the full target path built by saveAs2.
     */
    class SaveAsTask extends ProgressTask {
        private String filePath;
        private ErrorListener listener;

        public SaveAsTask(Context context, String message, String filePath,
                ErrorListener listener) {
            super(context, message);
            this.filePath = filePath;
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object... params) {
            performSaveAs(filePath, listener);
            return null;
        }
    }

    /**
     * States returned by getEditFileStatus; the callers above choose dialogs and listener
     * callbacks from these values.
     */
    public enum EditFileStatus {
        /**
         * 編集していない状態
         */
        NO_EDITFILE,
        /**
         * 編集ファイルのパスはあるが、編集情報が有効でない状態
         */
        NO_EDITINFO,
        /**
         * 編集中。保存できる状態
         */
        NORMAL,
        /**
         * 編集ファイルが変更されている
         */
        MODIFIED,
        /**
         * コピーファイルが存在しない
         */
        DELETED
    }

}
