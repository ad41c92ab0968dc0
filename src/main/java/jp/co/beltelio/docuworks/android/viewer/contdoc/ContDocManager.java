package jp.co.beltelio.docuworks.android.viewer.contdoc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewer.activity.ContDocActivity;
import jp.co.beltelio.docuworks.android.viewer.activity.DocumentActivity;
import jp.co.beltelio.docuworks.android.viewer.data.FileEntry;
import jp.co.beltelio.docuworks.android.viewer.data.FileMetadata;
import jp.co.beltelio.docuworks.android.viewer.db.ContDocInfoStore;
import jp.co.beltelio.docuworks.android.viewer.util.ValueCache;
import jp.co.beltelio.docuworks.android.viewer.util.ViewerHolder;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWComponetNotOpenedException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWInputException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWPrintException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWRenderException;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWDocumentProtectedState;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DocumentEditor;

/**
 * One instance serves one DocumentActivity. The list click handlers write fileIndex, fileName and
 * fileType, and the save dialog and tasks read them. copyFileToPath reports RESULT_SUCCESS,
 * RESULT_NO_SPACE or RESULT_ERROR, which the tasks turn into an errorMessageId for the error
 * dialogs.
 */
public class ContDocManager {
    /** Dialog listing the contained documents. */
    private AlertDialog listDialog;

    /** Selected position in the contained document list, -1 if none. */
    public int selectedPosition = -1;

    /** Contained documents of the current document. */
    private List<FileEntry> contDocList;

    /** List view of the contained documents. */
    public ListView contDocListView;

    /** Adapter of the contained document list. */
    private ContDocListAdapter contDocAdapter;

    /** Copy succeeded. */
    private static final int RESULT_SUCCESS = 0;

    /** Not enough free space. */
    private static final int RESULT_NO_SPACE = 3;

    /** Other copy error. */
    private static final int RESULT_ERROR = -1;

    /** Maximum length of a file name in bytes. */
    private static final int MAX_FILE_NAME_BYTES = 255;

    /** File type (extension) of the selected contained document. */
    private String fileType;

    /** File name of the selected contained document. */
    private String fileName;

    /** Full path the selected contained document is saved to. */
    private String filePath;

    /** Index of the selected contained document. */
    private int fileIndex;

    /** Resource ID of the error message to show. */
    private int errorMessageId;

    /** Owning DocumentActivity. */
    private DocumentActivity activity;

    /** Task extracting a contained document for opening. */
    private OpenFileTask openTask;

    /** Task saving a contained document. */
    private SaveFileTask saveTask;

    /**
     * Constructor.
     * @param documentActivity documentActivity
     */
    public ContDocManager(DocumentActivity documentActivity) {
        // Keeps the activity to build dialogs, resolve getFilesDir and read the current document
        // path. Nothing else is prepared here; prepareTempDirectories and createContDocListDialog
        // set up the rest.
        activity = documentActivity;
    }

    /**
     * Prepare and clear the temporary folder for contained document.
     */
    public void prepareTempDirectories() {
        // Both temp folders live in app-internal storage. othertmp receives files handed to other
        // apps and dwtmp receives xdw and xbd files opened in ContDocActivity.
        File externalFile = activity.getFilesDir();
        String otherTmpPath = externalFile.getAbsolutePath()
                + File.separator + "othertmp";
        File othertmpFolder = new File(otherTmpPath);
        // mkdir creates only the last path element, which is enough because getFilesDir returns an
        // existing directory.
        if (!othertmpFolder.exists()) {
            othertmpFolder.mkdir();
        }
        String dwTmpPath = externalFile + File.separator + "dwtmp";
        File dwtmpFolder = new File(dwTmpPath);
        if (!dwtmpFolder.exists()) {
            dwtmpFolder.mkdir();
        }
        // The folders and the whole store are emptied so that no extracted copy or record from an
        // earlier document can be matched by name in openContent.
        clearDirectory(otherTmpPath);
        clearDirectory(dwTmpPath);
        ContDocInfoStore.getInstance(activity).deleteAll();

        // remember the state of the opened document
        FileMetadata contDocInfo = new FileMetadata();
        // The record of the opened document is what isFileModified and checkContDocOnResume
        // compare against: same name, same lastModified and same length count as unchanged. It has
        // to be inserted after deleteAll, or that wipe would remove it too.
        File file = new File(activity.getCurrentFilePath());
        contDocInfo.setLastModified(file.lastModified());
        contDocInfo.setName(file.getName());
        contDocInfo.setPath(activity.getCurrentFilePath());
        contDocInfo.setSize(file.length());
        ContDocInfoStore.getInstance(activity).insert(contDocInfo);
    }

    /**
     * Restore saved state.
     * @param savedInstanceState savedInstanceState
     */
    public void restoreState(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so the fields keep their current values. The keys
        // match saveState; missing int entries fall back to -1 and missing strings to null.
        if (null != savedInstanceState) {
            selectedPosition = savedInstanceState.getInt("contDocDialogPosition",
                    -1);
            errorMessageId = savedInstanceState.getInt("errorMessageId", -1);
            fileName = savedInstanceState.getString("handlerFileName");
            fileIndex = savedInstanceState.getInt("handlerFileIndex", -1);
            filePath = savedInstanceState.getString("handlerFilePath");
            fileType = savedInstanceState.getString("handlerFileType");
        }
    }

    /**
     * Save current state.
     * @param bundle bundle
     */
    public void saveState(Bundle bundle) {
        // Persists the selection and the pending error message, so dialogs rebuilt after
        // recreation show the same content: the save dialog reads fileName and fileType, and the
        // error dialogs read errorMessageId.
        if (null != bundle) {
            bundle.putInt("contDocDialogPosition", selectedPosition);
            bundle.putInt("handlerFileIndex", fileIndex);
            bundle.putString("handlerFilePath", filePath);
            bundle.putString("handlerFileName", fileName);
            bundle.putString("handlerFileType", fileType);
            bundle.putInt("errorMessageId", errorMessageId);
        }
    }

    /**
     * Cancel tasks.
     */
    public void cancelTasks() {
        // Progress is dismissed before cancel so no progress dialog outlives the activity.
        // cancel(true) interrupts the worker thread and makes AsyncTask call onCancelled, which
        // sets the task's cancelled flag checked by its completion handler.
        if (null != openTask) {
            openTask.dismissProgress();
            openTask.cancel(true);
        }
        if (null != saveTask) {
            saveTask.dismissProgress();
            saveTask.cancel(true);
        }
    }

    /**
     * Refresh the contained document list and restore its scroll position.
     */
    public void refreshList() {
        // The list view and adapter exist only after createContDocListDialog has run, so calls
        // before that do nothing.
        if (null != contDocListView) {
            if (null != contDocAdapter) {
                contDocAdapter.notifyDataSetChanged();
                // Posting defers the scroll until the list has laid out the rows from
                // notifyDataSetChanged, so getChildAt(0) returns a measured row. Example: with
                // 60-pixel rows and selectedPosition 5, row 5 is placed 60 pixels below the top
                // edge, leaving one row visible above it.
                contDocListView.post(new Runnable() {
                    @Override
                    public void run() {
                        View v = contDocListView.getChildAt(0);
                        if (null != v) {
                            contDocListView.setSelectionFromTop(
                                    selectedPosition, v.getHeight());
                        }
                    }
                });
            }
        }
    }

    /**
     * Create the dialog shown when the document file has been deleted.
     *
     * @return Dialog
     */
    public Dialog createFileMissingDialog() {
        // Shown when the opened document was deleted or changed on disk. Back, outside touches and
        // the search key cannot close it, so OK is the only way out, and OK finishes the activity.
        AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setCanceledOnTouchOutside(false);
        alert.setMessage(activity.getString(R.string.MSG_FILE_HAVE_DELETED));
        alert.setButton(activity.getString(R.string.BUTTON_TITLE_OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });
        alert.setCancelable(false);
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Returning true consumes the search key so it does nothing while this dialog is
                // up. Other keys return false and get default handling, which does not cancel
                // because the dialog is not cancelable.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        return alert;
    }

    /**
     * On resume after returning from a contained document, check that the
     * document file is unchanged and reopen it.
     */
    public void checkContDocOnResume() {
        // ValueCache carries the isFromContDoc flag across activities. It is cleared at once, so
        // the check runs only on the first resume after returning from a contained document.
        ValueCache session = ValueCache.getInstance();
        Boolean isFromContDoc = (Boolean) session.getValue("isFromContDoc");
        // A missing key yields null, which counts as false.
        if ((isFromContDoc != null) && isFromContDoc) {
            session.putValue("isFromContDoc", false);
            File file = new File(activity.getCurrentFilePath());
            if (!file.exists()) {
                // The missing-file dialog is shown and the document closed only while showingError
                // is false and pendingPath is null, so a dialog is not stacked over another error.
                if (!activity.showingError && (activity.pendingPath == null)) {
                    activity.showDialog(DocumentActivity.DIALOG_XCT_FILE_MISSING);
                    activity.closeDocument();
                }
            } else {
                // A stored record for this file name means the store was prepared for this
                // document. It is reopened only if its time and size still equal the recorded
                // values.
                if (0 < ContDocInfoStore.getInstance(activity)
                        .countByFileName(file.getName())) {
                    FileMetadata contDocInfo = ContDocInfoStore
                            .getInstance(activity).findByFileName(
                                    file.getName());
                    // Example: recorded 52,340 bytes at time T. A file on disk with 52,340 bytes
                    // and time T is reopened and its display state restored; any other size or
                    // time is handled like a missing file.
                    if (contDocInfo.getLastModified() == file.lastModified()
                            && contDocInfo.getSize() == file.length()) {
                        boolean result = activity.openDocument(
                                activity.getCurrentFilePath());
                        if (result)
                            activity.restoreXctDisplayState();
                    } else {
                        if (!activity.showingError
                                && (activity.pendingPath == null)) {
                            activity.showDialog(DocumentActivity.DIALOG_XCT_FILE_MISSING);
                            activity.closeDocument();
                        }
                    }
                } else {
                    // With no record for this name, the store belongs to another document. The
                    // temp folders are wiped and a fresh record for the current file is inserted
                    // before reopening, as in prepareTempDirectories but without deleteAll, so
                    // records under other names remain.
                    File externalFile = activity.getFilesDir();
                    String otherTmpPath = externalFile.getAbsolutePath()
                            + File.separator + "othertmp";
                    String dwTmpPath = externalFile + File.separator + "dwtmp";
                    clearDirectory(otherTmpPath);
                    clearDirectory(dwTmpPath);

                    FileMetadata contDocInfo = new FileMetadata();
                    File fileTemp = new File(activity.getCurrentFilePath());
                    contDocInfo.setLastModified(fileTemp.lastModified());
                    contDocInfo.setName(fileTemp.getName());
                    contDocInfo.setPath(activity.getCurrentFilePath());
                    contDocInfo.setSize(fileTemp.length());
                    ContDocInfoStore.getInstance(activity).insert(contDocInfo);
                    // This reopen is posted to the UI thread, whereas the branch for an unchanged
                    // file opens directly.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean result = activity.openDocument(
                                    activity.getCurrentFilePath());
                            if (result) {
                                activity.restoreXctDisplayState();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Dismiss dialogs when destroy.
     */
    public void removeDialogs() {
        // Drops the activity's cached instances of every dialog this manager creates, so none of
        // them refers to the activity after it is destroyed.
        activity.removeDialog(DocumentActivity.DIALOG_XCT_LIST);
        activity.removeDialog(DocumentActivity.DIALOG_XCT_FILE_MISSING);
        activity.removeDialog(DocumentActivity.DIALOG_XCT_SAVE_FILE);
        activity.removeDialog(DocumentActivity.DIALOG_XCT_OPEN_ERROR);
        activity.removeDialog(DocumentActivity.DIALOG_XCT_SAVE_ERROR);
        activity.removeDialog(DocumentActivity.DIALOG_XCT_COPY_ERROR);
    }

    /**
     * Create ContDoc List Dialog.
     * @return ContDoc List Dialog
     */
    public Dialog createContDocListDialog() {
        // Builds the list of contained documents. Returns null when the embedded file list cannot
        // be read, so the caller receives a null dialog in that case.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View temp = inflater.inflate(R.layout.contdoc_dialog, null);
        // The list view is kept in a field because refreshList and the cancel and dismiss
        // listeners use it after this method returns.
        contDocListView = (ListView) temp.findViewById(R.id.contdoc_listview);

        AlertDialog dialog = null;

        try {
            contDocList = loadContDocList();
        } catch (DWException | DWComponetNotOpenedException e1) {
            return dialog;
        }

        // The adapter shares contDocList with the click handlers, so a clicked position indexes
        // the same entry the row shows.
        contDocAdapter = new ContDocListAdapter(activity, contDocList);
        contDocListView.setAdapter(contDocAdapter);

        contDocListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // Selection is recorded and the list redrawn first, so the row is highlighted even
                // if a later check stops the action.
                selectedPosition = arg2;
                contDocAdapter.notifyDataSetChanged();

                FileEntry contDoc = contDocList.get(arg2);
                // fileIndex is the entry's index in the document, not its list position. The two
                // differ when loadContDocList skipped entries with null names.
                fileIndex = contDoc.getIndex();
                fileName = contDoc.getFileName();
                fileType = contDoc.getFileType();

                File file1 = new File(activity.getCurrentFilePath());
                // Each action re-checks that the opened document exists and matches its stored
                // record. If not, the document is closed and the missing-file dialog shown, since
                // the embedded file would come from a changed document.
                if (!file1.exists() || isFileModified(file1, activity)) {
                    activity.showDialog(DocumentActivity.DIALOG_XCT_FILE_MISSING);
                    activity.closeDocument();
                    return;
                } else {
                    boolean isLimited = false;
                    try {
                        isLimited = isCopyLimited();
                    } catch (DWInputException | DWRenderException e1) {
                        activity.showDialog(DocumentActivity.DIALOG_XCT_FILE_MISSING);
                        return;
                    }

                    // When copying is restricted, a tap neither opens nor saves, because both
                    // would extract a copy of the embedded file.
                    if (isLimited) {
                        activity.showDialog(DocumentActivity.DIALOG_XCT_COPY_ERROR);
                        return;
                    }
                }

                // xct files can only be saved
                if ("xct".equalsIgnoreCase(fileType)) {
                    // removeDialog before showDialog discards the cached save dialog, so it is
                    // rebuilt with the newly selected fileName and fileType instead of the
                    // previous ones.
                    activity.removeDialog(DocumentActivity.DIALOG_XCT_SAVE_FILE);
                    activity.showDialog(DocumentActivity.DIALOG_XCT_SAVE_FILE);
                    // xbd and xdw files are opened in the viewer
                } else if ("xbd".equalsIgnoreCase(fileType)
                        || "xdw".equalsIgnoreCase(fileType)) {
                    // xdw and xbd entries are extracted into dwtmp and opened in ContDocActivity.
                    // All other types go to othertmp, the folder the content URI in
                    // openWithExternalApp points into.
                    File externalFile = activity.getFilesDir();
                    String dwTmpPath = externalFile.getAbsolutePath()
                            + File.separator + "dwtmp";
                    openContent(dwTmpPath, fileName, fileIndex, fileType);
                } else {
                    // other files are opened with an external application
                    File externalFile = activity.getFilesDir();
                    String otherTmpPath = externalFile.getAbsolutePath()
                            + File.separator + "othertmp";
                    openContent(otherTmpPath, fileName, fileIndex, fileType);
                }
            }
        });

        contDocListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    public boolean onItemLongClick(AdapterView<?> arg0,
                                                   View arg1, int arg2, long arg3) {
                        // A long press saves an entry of any type, not only xct. It runs the same
                        // document and copy checks as a tap, but records the selection only after
                        // they pass.
                        File file1 = new File(activity.getCurrentFilePath());
                        if (!file1.exists() || isFileModified(file1, activity)) {
                            activity.showDialog(DocumentActivity.DIALOG_XCT_FILE_MISSING);
                            activity.closeDocument();
                            return true;
                        } else {
                            boolean isLimited = false;
                            try {
                                isLimited = isCopyLimited();
                            } catch (DWInputException | DWRenderException e1) {
                                activity.showDialog(DocumentActivity.DIALOG_XCT_FILE_MISSING);
                                return true;
                            }
                            if (isLimited) {
                                activity.showDialog(DocumentActivity.DIALOG_XCT_COPY_ERROR);
                            } else {
                                FileEntry contDoc = contDocList.get(arg2);
                                fileIndex = contDoc.getIndex();
                                fileName = contDoc.getFileName();
                                fileType = contDoc.getFileType();
                                selectedPosition = arg2;
                                contDocAdapter.notifyDataSetChanged();

                                activity.removeDialog(DocumentActivity.DIALOG_XCT_SAVE_FILE);
                                activity.showDialog(DocumentActivity.DIALOG_XCT_SAVE_FILE);
                            }
                        }
                        // Returning true consumes the long press so no normal item click follows
                        // it.
                        return true;
                    }
                });

        listDialog = builder.create();
        listDialog
        .setTitle(activity.getString(R.string.TITLE_CONTDOC_LISTVIEW));
        // Cancel and dismiss both reset the selection to -1 and scroll back to the top, so the
        // list shows no highlighted row the next time the dialog opens.
        listDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                selectedPosition = -1;
                contDocAdapter.notifyDataSetChanged();
                contDocListView.setSelection(0);
            }
        });
        listDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                selectedPosition = -1;
                contDocAdapter.notifyDataSetChanged();
                contDocListView.setSelection(0);
            }
        });
        // Zero spacing lets the inflated layout fill the dialog. Outside touches are ignored, so
        // the list closes only by back or by being dismissed.
        listDialog.setView(temp, 0, 0, 0, 0);
        listDialog.setCanceledOnTouchOutside(false);
        dialog = listDialog;
        return dialog;
    }

    /**
     * Load the contained documents of the opened document.
     *
     * @return List
     * @throws DWException DWException
     * @throws DWComponetNotOpenedException DWComponetNotOpenedException
     */
    private List<FileEntry> loadContDocList() throws DWException, DWComponetNotOpenedException {
        // Builds one FileEntry per embedded file with a non-null name and keeps the document's
        // index i, so getContentsSize and exportContents later address the right entry.
        List<FileEntry> contDocList = new ArrayList<FileEntry>();
        DocumentEditor documentEditor = ViewerHolder.getViewer().getConverter();
        int mContDocCount = documentEditor.getContentsCount();
        for (int i = 0; i < mContDocCount; i++) {
            String fileName = documentEditor.getContentsName(i);
            if (null != fileName) {
                FileEntry temp = new FileEntry();
                temp.setFileName(fileName);
                temp.setIndex(i);
                String fileType = "";
                // The type is the text after the last dot: report.final.PDF gives PDF and README
                // gives an empty string. Case is kept, and callers compare with equalsIgnoreCase.
                if (0 <= fileName.lastIndexOf(".")) {
                    fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
                }
                temp.setFileType(fileType);
                contDocList.add(temp);
            }
        }
        return contDocList;
    }

    /**
     * Check whether copying is restricted for the opened document.
     *
     * @return boolean
     * @throws DWInputException DWInputException
     * @throws DWRenderException DWRenderException
     */
    private boolean isCopyLimited() throws DWInputException, DWRenderException {
        // The protection state is read from the current document path on every call, so it
        // reflects the file as it is now.
        DWDocumentProtectedState documentProtectedState =
                ViewerHolder.getViewer().getProtectedState(activity.getCurrentFilePath());
        return documentProtectedState.isLimitCopyOperation(activity);
    }

    /**
     * Create the dialog shown when copying is restricted.
     *
     * @return Dialog
     */
    public Dialog createCopyErrorDialog() {
        // OK only removes the cached dialog, which also dismisses it; the list dialog underneath
        // stays open.
        AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setCanceledOnTouchOutside(false);
        alert.setMessage(activity.getString(R.string.CONTDOC_COPYOPEN_ERROR));
        alert.setButton(activity.getString(R.string.BUTTON_TITLE_OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.removeDialog(DocumentActivity.DIALOG_XCT_COPY_ERROR);
                    }
                });
        return alert;
    }

    /**
     * Open an extracted file with an external application.
     *
     * @param mContext
     *            Context
     * @param fileName
     *            String
     */
    private void openWithExternalApp(Context mContext, String fileName) {
        // Example: Photo.JPG gives the extension JPG, lowercased to jpg for the lookup. With no
        // dot the extension stays empty. When the lookup returns null, the placeholder NOMIMETYPE
        // is used as the type.
        String url = "";
        if (0 <= fileName.lastIndexOf('.')) {
            url = fileName.substring(fileName.lastIndexOf('.') + 1);
        }
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(url.toLowerCase());
        if (null == mimeType) {
            mimeType = "NOMIMETYPE";
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        // hand the file out through the content provider
        String convertFileName = Uri.encode(fileName);
        Uri uri =
                Uri.parse("content://jp.co.beltelio.docuworks.android.viewer.datafiles/othertmp/"
                        + convertFileName);
        intent.setDataAndType(uri, mimeType);
        // FLAG_ACTIVITY_NEW_TASK lets the other app's activity start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> list = activity.getPackageManager()
                .queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        // Activities matching the intent are queried before launching, so when there is no handler
        // the user gets a toast and startActivity is not called.
        if (list.size() <= 0) {
            Toast.makeText(activity,
                    activity.getString(R.string.OPEN_APPLICATION_NOT_FINDED),
                    Toast.LENGTH_SHORT).show();
        } else {
            // For plain text the IntentFrom marker is set in ValueCache, recording that the launch
            // came from DocumentActivity.
            if ("text/plain".equalsIgnoreCase(mimeType)) {
                ValueCache.getInstance().putValue(
                        "IntentFrom",
                        "DocumentActivity");
            }

            // The chooser is shown even when only one app matches.
            Intent chooserIntent = Intent.createChooser(intent,
                    activity.getString(R.string.TITLE_CONTDOC_OPEN));
            activity.startActivity(chooserIntent);

        }
    }

    /**
     * Export a contained document to the given path.
     *
     * @param position
     *            int
     * @param filePath
     *            String
     * @param fileName
     *            String
     * @return int
     */
    private int copyFileToPath(int position, String filePath, String fileName) {
        // The result starts as RESULT_NO_SPACE, and each path through the method overwrites it.
        int result = ContDocManager.RESULT_NO_SPACE;
        try {
            DocumentEditor documentEditor = ViewerHolder.getViewer().getConverter();
            long fileSize = documentEditor.getContentsSize(position);
            // StatFs is taken on the destination folder, so the free space is that of the volume
            // being written. Block size times available blocks gives the free byte count.
            StatFs statFs = new StatFs(filePath);
            long totalBlocks = statFs.getBlockSize();
            long availaBlock = statFs.getAvailableBlocks();
            long availa = totalBlocks * availaBlock;

            // keep at least 1 MB free beyond the file size
            if (availa < fileSize + Math.pow((double) 1024, (double) 2)) {
                result = ContDocManager.RESULT_NO_SPACE;
            } else {
                // Folder and name are joined with no separator, so filePath must already end with
                // one; saveFile and openContent both ensure this before starting a task.
                documentEditor.exportContents(position, filePath + fileName);
                result = ContDocManager.RESULT_SUCCESS;
            }
        } catch (DWPrintException e) {
            result = ContDocManager.RESULT_NO_SPACE;
        } catch (DWException e) {
            result = ContDocManager.RESULT_ERROR;
        }
        return result;
    }

    /**
     * Create Save File Dialog.
     * @return save file dialog
     */
    public Dialog createSaveFileDialog() {
        // Builds the save dialog from the current fileName and fileType, so a list click or
        // restoreState must have set a non-null fileName before this runs.
        LayoutInflater inflater1 = LayoutInflater.from(activity);
        View dialogView = inflater1.inflate(R.layout.savefiledialog, null);
        TextView message = (TextView) dialogView.findViewById(R.id.saveFileMsg);
        message.setText(activity.getString(R.string.SAVE_MESSAGE_FOR_FILE_SAVE));

        final EditText saveFilePath = (EditText) dialogView.findViewById(R.id.saveFilePath);
        final EditText saveFileName = (EditText) dialogView.findViewById(R.id.saveFileName);

        // The folder field defaults to the external storage root with a trailing separator, and
        // the cursor is placed at its end.
        String sdRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        saveFilePath.setText(sdRootDir + File.separator);

        // The name field shows the name without its last extension, e.g. minutes.pdf becomes
        // minutes. The extension is added back from fileType when OK is pressed.
        if (0 <= fileName.lastIndexOf(".")) {
            saveFileName.setText(fileName.substring(0, fileName.lastIndexOf(".")));
        } else {
            saveFileName.setText(fileName);
        }

        final Button ok = (Button) dialogView.findViewById(R.id.button_ok);
        saveFilePath.setSelection(saveFilePath.length());
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.SAVE_FILE)
                .setView(dialogView).create();
        dialog.setCanceledOnTouchOutside(false);
        // OK re-checks the opened document first, because time may have passed since the list
        // click.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(activity.getCurrentFilePath());
                if (!file.exists() || isFileModified(file, activity)) {
                    activity.showDialog(DocumentActivity.DIALOG_XCT_FILE_MISSING);
                    dialog.dismiss();
                    activity.closeDocument();
                    return;
                }

                // The local filePath and fileName shadow the fields; only the field filePath
                // receives the full path, for saveState. Example: folder /sdcard, name minutes and
                // type pdf give folder /sdcard/ and name minutes.pdf, stored as
                // /sdcard/minutes.pdf.
                String filePath = saveFilePath.getText().toString();
                String fileName = saveFileName.getText().toString();
                if (!filePath.endsWith(File.separator)) {
                    filePath += File.separator;
                }
                if (null != fileType && fileType.length() > 0) {
                    fileName = fileName + "." + fileType;
                }
                ContDocManager.this.filePath = filePath + fileName;

                // The soft keyboard is hidden and all managed dialogs removed before saving
                // starts, so only the progress dialog stays on screen.
                InputMethodManager manager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(ok.getWindowToken(), 0);
                activity.removeAllDialogs();

                // saveFile receives the name with its extension, e.g. minutes.pdf, together with
                // the bare type pdf.
                saveFile(fileIndex, filePath, fileName, fileType, dialog);
            }
        });

        final Button cancel = (Button) dialogView.findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager manager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(cancel.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        // OK is disabled only while both fields are empty; text in either field enables it. Both
        // watchers apply the same rule, so editing either field updates the button.
        saveFilePath.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String filePath = saveFilePath.getText().toString();
                String fileName = saveFileName.getText().toString();
                if (("".equals(filePath) && filePath.length() == 0)
                        && ("".equals(fileName) && fileName.length() == 0)) {
                    ok.setEnabled(false);
                } else {
                    ok.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        saveFileName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String filePath = saveFilePath.getText().toString();
                String fileName = saveFileName.getText().toString();
                if (("".equals(filePath) && filePath.length() == 0)
                        && ("".equals(fileName) && fileName.length() == 0)) {
                    ok.setEnabled(false);
                } else {
                    ok.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The same rule is applied once at creation, because the watchers fire only on later
        // edits.
        String filePathValue = saveFilePath.getText().toString();
        String fileNameValue = saveFileName.getText().toString();
        if (("".equals(filePathValue) || filePathValue == null)
                && ("".equals(fileNameValue) || fileNameValue == null)) {
            ok.setEnabled(false);
        } else {
            ok.setEnabled(true);
        }

        return dialog;
    }

    /**
     * Validate the save destination and start saving the contained document.
     *
     * @param fileIndex
     *            int
     * @param savePath
     *            String
     * @param saveName
     *            String
     * @param fileType
     *            String
     * @param dialog
     *            AlertDialog
     */
    private void saveFile(int fileIndex, String savePath, String saveName,
            String fileType, AlertDialog dialog) {
        // The folder gets a trailing separator so it can be joined with the name by concatenation.
        if (!savePath.endsWith(File.separator)) {
            savePath = savePath + File.separator;
        }
        File createFile = new File(savePath + saveName);
        File savePathDir = new File(savePath);
        // The name checks below run on saveName with fileType's length cut from its end. Example:
        // minutes.pdf with type pdf gives minutes. with the dot still there; with an empty type
        // the name is unchanged. If the user cleared the name field, .pdf gives a lone dot, which
        // the leading-dot check refuses.
        String fileName = saveName.substring(0,
                saveName.length() - fileType.length());
        // Checks run in this order: folder exists and is writable, name length in bytes, reserved
        // or illegal name, file already present. Only the first failure is shown. errorMessageId
        // is set before showDialog(DIALOG_XCT_SAVE_ERROR) because the error dialog reads it when it is created.
        if (!savePathDir.exists() || !savePathDir.canWrite()) {
            errorMessageId = R.string.SAVE_FILEPATH_ERROR;
            activity.showDialog(DocumentActivity.DIALOG_XCT_SAVE_ERROR);
        } else {
            // A name too long in bytes is reported before any other name problem, with its own
            // message.
            if (isNameTooLong(fileName)) {
                errorMessageId = R.string.SAVE_FILENAMELONG_ERROR;
                activity.showDialog(DocumentActivity.DIALOG_XCT_SAVE_ERROR);
            } else if (isReservedName(fileName) || fileName.length() == 0
                    || fileName.startsWith(".")) {
                // An empty name or one starting with a dot gets the same message as a reserved
                // name or an illegal character.
                errorMessageId = R.string.SAVE_FILENAME_ERROR;
                activity.showDialog(DocumentActivity.DIALOG_XCT_SAVE_ERROR);
            } else {
                // An existing file is never overwritten; the user has to pick another name after
                // the error dialog reopens the save dialog.
                if (createFile.exists()) {
                    errorMessageId = R.string.SAVE_FILENAMESAME_ERROR;
                    activity.showDialog(DocumentActivity.DIALOG_XCT_SAVE_ERROR);
                } else {
                    // The task keeps folder and name apart and joins them in copyFileToPath. The
                    // save dialog is passed so the task can dismiss it when saving ends.
                    saveTask = new SaveFileTask(activity, savePath, saveName,
                            fileIndex, fileType, dialog);
                    saveTask.execute();
                }
            }
        }
    }

    /**
     * Check whether the file name is longer than allowed.
     *
     * @param fileName
     *            String
     * @return boolean
     */
    private boolean isNameTooLong(String fileName) {
        // getBytes uses the platform default charset, UTF-8 on Android, so the limit counts
        // encoded bytes: 100 three-byte characters make 300 bytes and exceed 255, though the name
        // is only 100 characters long.
        boolean flag = false;
        if (fileName.getBytes().length > MAX_FILE_NAME_BYTES) {
            flag = true;
        }
        return flag;
    }

    /**
     * Check whether the file name is a reserved device name or contains a
     * character that is not allowed in file names.
     *
     * @param fileName
     *            String
     * @return boolean
     */
    private boolean isReservedName(String fileName) {
        // Matches, case-insensitively through explicit letter pairs, the device names CON, PRN,
        // AUX, NUL, COM1 to COM9 and LPT1 to LPT9, alone or followed by a dot. It also matches any
        // backslash, slash, colon, asterisk, question mark, double quote, less-than, greater-than
        // or vertical bar anywhere. Example: aux.txt matches, auxiliary does not, and a:b matches.
        Pattern p = Pattern
                .compile("(^((c|C)(o|O)(n|N))$|^((c|C)(o|O)(n|N)\\.)|^((p|P)(r|R)(n|N))$|^((p|P)(r|R)(n|N))\\.|^((a|A)(u|U)(x|X))$|^((a|A)(u|U)(x|X))\\.|^((n|N)(u|U)(l|L))$|^((n|N)(u|U)(l|L))\\.|^((c|C)(o|O)(m|M)[1-9])$|^((c|C)(o|O)(m|M)[1-9])\\.|^((l|L)(p|P)(t|T)[1-9])$|^((l|L)(p|P)(t|T)[1-9])\\.|([\\\\\\/\\:\\*\\?\\\"\\<\\>\\|]))");
        Matcher matcher = p.matcher(fileName);
        // find is used rather than matches, so the anchored names are tested at the start while
        // the character class can match at any position.
        boolean result = matcher.find();
        return result;
    }

    /**
     * Create the save error dialog; closing it reopens the save dialog.
     *
     * @return Dialog
     */
    public Dialog createSaveErrorDialog() {
        // The message is read from errorMessageId only when this dialog is built. OK reopens a
        // freshly built save dialog so the user can correct the folder or name.
        AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setCanceledOnTouchOutside(false);
        alert.setMessage(activity.getString(errorMessageId));
        alert.setButton(activity.getString(R.string.BUTTON_TITLE_OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.removeDialog(DocumentActivity.DIALOG_XCT_SAVE_FILE);
                        activity.showDialog(DocumentActivity.DIALOG_XCT_SAVE_FILE);
                    }
                });
        return alert;
    }

    /**
     * Create the error dialog shown when extracting a file failed.
     *
     * @return Dialog
     */
    public Dialog createOpenErrorDialog() {
        // Used for failures both in extraction and in saving. OK only removes the dialog.
        AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.setCanceledOnTouchOutside(false);
        alert.setMessage(activity.getString(errorMessageId));
        alert.setButton(activity.getString(R.string.BUTTON_TITLE_OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.removeDialog(DocumentActivity.DIALOG_XCT_OPEN_ERROR);
                    }
                });
        return alert;
    }

    /**
     * Open a contained document, extracting it first unless an unchanged
     * copy already exists.
     *
     * @param filePath
     *            String
     * @param fileName
     *            String
     * @param fileIndex
     *            int
     * @param fileType
     *            String
     */
    private void openContent(String filePath, String fileName, int fileIndex,
            String fileType) {
        // The folder gets a trailing separator so folder and name can be joined by concatenation
        // here and in copyFileToPath.
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }

        File file = new File(filePath + fileName);
        // The name comes from the document, so the joined path must resolve inside the temp
        // folder. A name such as ../x that resolves outside it is refused with the generic error
        // instead of being written.
        if (!isInsideDirectory(new File(filePath), file)) {
            errorMessageId = R.string.SAVE_OTHER_ERROR;
            activity.removeDialog(DocumentActivity.DIALOG_XCT_OPEN_ERROR);
            activity.showDialog(DocumentActivity.DIALOG_XCT_OPEN_ERROR);
            return;
        }
        // An existing copy is reused only when its time and size match the record stored under its
        // name; otherwise it is deleted and extracted again. onCopyFinished inserts the record
        // that this lookup finds.
        if (file.exists()) {
            FileMetadata contDocInfo = ContDocInfoStore.getInstance(activity)
                    .findByFileName(fileName);
            if (file.lastModified() == contDocInfo.getLastModified()
                    && file.length() == contDocInfo.getSize()) {
                if ("xbd".equalsIgnoreCase(fileType)
                        || "xdw".equalsIgnoreCase(fileType)) {
                    Intent intentToContDoc = new Intent(activity,
                            ContDocActivity.class);
                    intentToContDoc.setData(Uri.fromFile(file));
                    intentToContDoc.putExtra("OriginalFileName", fileName);
                    activity.startActivity(intentToContDoc);
                    // The viewer state of the current document is saved as ContDocActivity starts,
                    // so checkContDocOnResume can restore it on return.
                    activity.saveXctDisplayState();
                } else {
                    openWithExternalApp(activity, fileName);
                }
            } else {
                file.delete();
                // The same name is used as the temp file name and as the original name passed on
                // to ContDocActivity.
                openTask = new OpenFileTask(activity, filePath, fileName,
                        fileIndex, fileType, fileName);
                openTask.execute();
            }
        } else {
            openTask = new OpenFileTask(activity, filePath, fileName, fileIndex,
                    fileType, fileName);
            openTask.execute();
        }
    }

    /**
     * Check whether the file lies inside the given directory.
     *
     * @param dir directory
     * @param file file
     * @return boolean
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            // Both paths are made canonical, which resolves .. and symbolic links. The trailing
            // separator stops a sibling folder with a longer name from passing: /files/dwtmp2/a
            // does not start with /files/dwtmp/. An IOException counts as outside.
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @return selected position of contdoc list view
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Delete everything inside the given directory.
     *
     * @param sPath sPath
     */
    public void clearDirectory(String sPath) {
        // Deletes the folder's contents but keeps the folder itself, and does nothing when the
        // folder is missing. Files are deleted directly and subfolders through deleteDirectory,
        // which recurses.
        File file = new File(sPath);
        if (!file.exists()) {
            return;
        } else {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    deleteFile(files[i].getAbsolutePath());
                } else {
                    deleteDirectory(files[i].getAbsolutePath());
                }
            }
        }
    }

    /**
     * Delete a single file.
     * @param sPath sPath
     */
    public void deleteFile(String sPath) {
        File file = new File(sPath);
        // Only regular files are deleted; a directory path is ignored.
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    /**
     * Delete a directory and its contents.
     * @param deletePath deletePath
     */
    public void deleteDirectory(String deletePath) {
        // The path gets a trailing separator before the File is made.
        if (!deletePath.endsWith(File.separator)) {
            deletePath = deletePath + File.separator;
        }
        File dirFile = new File(deletePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return;
        } else {
            // Depth-first: each subfolder is emptied before it is deleted, because File.delete
            // removes only empty folders. The folder itself is deleted last.
            File[] files = dirFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    deleteFile(files[i].getAbsolutePath());
                } else {
                    deleteDirectory(files[i].getAbsolutePath());
                }
            }
            dirFile.delete();
        }
    }

    /**
     * @return int
     */
    public int getErrorMessageId() {
        return errorMessageId;
    }

    /**
     * @return fileIndex
     */
    public int getFileIndex() {
        return fileIndex;
    }

    /**
     * @return String
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return String
     */
    public String getFileType() {
        return fileType;
    }

    /**
     * @return String
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Check whether the file differs from its recorded modification time or size.
     *
     * @param file file
     * @param context Context
     * @return boolean
     */
    public static boolean isFileModified(File file, Context context) {
        // Compares the file with the record stored under its name and returns true when either the
        // modification time or the length differs. Example: recorded 52,340 bytes, file now 52,900
        // bytes gives true even when the time is the same.
        FileMetadata contDocInfo = ContDocInfoStore.getInstance(context)
                .findByFileName(file.getName());
        return (file.lastModified() != contDocInfo.getLastModified())
                || (file.length() != contDocInfo.getSize());
    }

    /**
     * Task saving a contained document to a user chosen path.
     */
    public class SaveFileTask extends AsyncTask <Integer, Integer, String> {

        /** Context. */
        private Context context;
        /** Index of the contained document. */
        private int fileIndex;
        /** Destination file name. */
        private String fileName;
        /** Destination directory. */
        private String filePath;
        /** File type. */
        private String fileType;
        /** Result of the copy. */
        private int result = ContDocManager.RESULT_SUCCESS;
        /** user cancelled for task */
        private boolean cancelled = false;
        /** save dialog, dismissed when saving finished */
        private AlertDialog dialog;
        /** Progress dialog. */
        private ProgressDialog progressDialog;

        /**
         * Progress update, nothing to do.
         */
        protected void showSaveProgress(Integer... progress) {
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Runs on the worker thread. The copy result goes into the result field; the returned
            // string is always empty.
            return saveInBackground(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            showSaveProgress(values);
        }

        private String saveInBackground(Integer... params) {
            // Writes through the outer copyFileToPath into the chosen folder, which already ends
            // with a separator, under the name including its extension.
            result = copyFileToPath(fileIndex, filePath, fileName);
            return "";
        }

        @Override
        protected void onCancelled() {
            // Set when cancelTasks cancels the task, so onSaveFinished does nothing afterwards.
            this.cancelled = true;
        }

        /**
         * Dismiss the progress dialog.
         */
        public void dismissProgress() {
            if (null != progressDialog) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            onSaveFinished(result);
        }

        /**
         * Show the result of saving.
         */
        protected void onSaveFinished(String result) {
            // errorMessageId is set before showDialog because the error dialog reads it when
            // built. Failures use the open error dialog and success shows a toast with the full
            // saved path. The save dialog is dismissed in every outcome that was not cancelled.
            if (!cancelled) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (ContDocManager.RESULT_NO_SPACE == this.result) {
                    errorMessageId = R.string.SAVE_DEVICE_ERROR;
                    activity.showDialog(DocumentActivity.DIALOG_XCT_OPEN_ERROR);
                } else if (ContDocManager.RESULT_SUCCESS != this.result) {
                    errorMessageId = R.string.SAVE_OTHER_ERROR;
                    activity.showDialog(DocumentActivity.DIALOG_XCT_OPEN_ERROR);
                } else {
                    Toast.makeText(
                            activity,
                            String.format(
                                    activity.getString(R.string.SAVE_SUCCESS),
                                    filePath + fileName), Toast.LENGTH_SHORT)
                            .show();
                }

                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        }

        /**
         * Constructor.
         *
         * @param context Context
         * @param filePath String
         * @param fileName String
         * @param fileIndex int
         * @param fileType String
         * @param dialog AlertDialog
         */
        public SaveFileTask(Context context, String filePath, String fileName,
                int fileIndex, String fileType, AlertDialog dialog) {
            this.context = context;
            this.filePath = filePath;
            this.fileName = fileName;
            this.fileIndex = fileIndex;
            this.fileType = fileType;
            this.dialog = dialog;

            // The progress dialog is built in the constructor on the calling thread and shown in
            // onPreExecute. It is not cancelable, so it goes away only when the task finishes or
            // through dismissProgress.
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage(this.context
                    .getString(R.string.WAIT_DIALOG_MSG));
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Task extracting a contained document to a temporary folder and opening it.
     */
    public class OpenFileTask extends AsyncTask<Integer, Integer, String> {

        /** Context. */
        private Context context;

        /** Temporary directory. */
        private String filePath;

        /** Index of the contained document. */
        private int fileIndex;

        /** File type. */
        private String fileType;

        /** File name in the temporary directory. */
        private String fileName;

        /**
         * Original name of the contained document.
         */
        private String originalFileName;

        /**
         * Result of the copy.
         */
        private int result = RESULT_SUCCESS;

        /** user cancelled for task */
        private boolean cancelled = false;

        /** Progress dialog. */
        private ProgressDialog progressDialog;

        /**
         * Progress update, nothing to do.
         * @param progress progress
         */
        protected void showCopyProgress(Integer... progress) {
        }

        @Override
        protected String doInBackground(Integer... params) {
            return copyInBackground(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            showCopyProgress(values);
        }

        private String copyInBackground(Integer... params) {
            // Extracts into the temp folder, whose path openContent has already given a trailing
            // separator.
            result = copyFileToPath(fileIndex, filePath, fileName);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            onCopyFinished(result);
        }

        @Override
        protected void onCancelled() {
            // Set when cancelTasks cancels the task, so onCopyFinished neither shows an error nor
            // opens the file.
            this.cancelled = true;
        }

        /**
         * Dismiss the progress dialog.
         */
        public void dismissProgress() {
            if (null != progressDialog) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        /**
         * Record the extracted file and open it, or show the error.
         * @param result result
         */
        protected void onCopyFinished(String result) {
            // The error dialog is removed before it is shown, so it is rebuilt with the
            // errorMessageId just set.
            if (!cancelled) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (ContDocManager.RESULT_NO_SPACE == this.result) {
                    errorMessageId = R.string.SAVE_DEVICE_ERROR;
                    ((DocumentActivity) context)
                            .removeDialog(DocumentActivity.DIALOG_XCT_OPEN_ERROR);
                    ((DocumentActivity) context)
                            .showDialog(DocumentActivity.DIALOG_XCT_OPEN_ERROR);
                } else if (ContDocManager.RESULT_SUCCESS != this.result) {
                    errorMessageId = R.string.SAVE_OTHER_ERROR;
                    ((DocumentActivity) context)
                            .removeDialog(DocumentActivity.DIALOG_XCT_OPEN_ERROR);
                    ((DocumentActivity) context)
                            .showDialog(DocumentActivity.DIALOG_XCT_OPEN_ERROR);
                } else {
                    // On success the extracted file's time and size are stored under its name,
                    // which lets openContent reuse this copy on the next tap.
                    FileMetadata contDocInfo = new FileMetadata();
                    File file = new File(filePath + fileName);
                    contDocInfo.setLastModified(file.lastModified());
                    contDocInfo.setName(file.getName());
                    contDocInfo.setPath(filePath + fileName);
                    contDocInfo.setSize(file.length());
                    ContDocInfoStore.getInstance(context).insert(contDocInfo);
                    // xdw and xbd go to ContDocActivity with the original name as an extra. Other
                    // types go through openWithExternalApp, whose URI points into othertmp.
                    if ("xbd".equalsIgnoreCase(fileType)
                            || "xdw".equalsIgnoreCase(fileType)) {
                        Intent intentToContDoc = new Intent(context,
                                ContDocActivity.class);
                        intentToContDoc.setData(Uri.fromFile(file));
                        intentToContDoc.putExtra("OriginalFileName",
                                originalFileName);
                        activity.startActivity(intentToContDoc);
                        activity.saveXctDisplayState();
                    } else {
                        openWithExternalApp(context, fileName);
                    }
                }
            }
        }

        /**
         * Constructor.
         *
         * @param context Context
         * @param filePath filePath
         * @param fileName fileName
         * @param fileIndex index of the contained document
         * @param fileType fileType
         * @param originalFileName originalFileName of contdoc
         */
        public OpenFileTask(Context context, String filePath, String fileName,
                int fileIndex, String fileType, String originalFileName) {
            this.context = context;
            this.filePath = filePath;
            this.fileIndex = fileIndex;
            this.fileType = fileType;
            this.fileName = fileName;
            this.originalFileName = originalFileName;

            // Built here and shown in onPreExecute. It is not cancelable, so only completion or
            // cancelTasks removes it.
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage(this.context
                    .getString(R.string.WAIT_DIALOG_MSG));
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Adapter of the contained document list.
     */
    public class ContDocListAdapter extends BaseAdapter {
        /**
         * Layout inflater.
         */
        private LayoutInflater inflater;

        /**
         * Contained documents.
         */
        private List<FileEntry> contDocs;

        /**
         * Constructor.
         */
        public ContDocListAdapter(Context context, List<FileEntry> templateDocs) {
            // The adapter holds the same list object as the manager, so notifyDataSetChanged shows
            // the list's current contents.
            inflater = LayoutInflater.from(context);
            this.contDocs = templateDocs;
        }

        /**
         * @see android.widget.Adapter#getCount()
         */
        public int getCount() {
            return contDocs.size();
        }

        /**
         * @see android.widget.Adapter#getItem(int)
         */
        public Object getItem(int arg0) {
            // Returns null for every position; getView and the click handlers read entries from
            // the list directly.
            return null;
        }

        /**
         * @see android.widget.Adapter#getItemId(int)
         */
        public long getItemId(int arg0) {
            // The position serves as the row id.
            return arg0;
        }

        /**
         * Show the icon and the name of a contained document, highlighting
         * the selected row.
         *
         * @see android.widget.Adapter#getView(int, View, ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder listItemView;
            // Recycled rows carry their ViewHolder as a tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                listItemView = new ViewHolder();
                convertView = inflater.inflate(R.layout.contdoc_list_item, null);
                listItemView.iconView = (ImageView) convertView
                        .findViewById(R.id.list_img);
                listItemView.nameView = (TextView) convertView
                        .findViewById(R.id.list_filename);
                convertView.setTag(listItemView);
            } else {
                listItemView = (ViewHolder) convertView.getTag();
            }
            FileEntry contDoc = contDocs.get(position);
            String fileType = contDoc.getFileType();
            // The icon is chosen by extension, ignoring case. An empty or unlisted type gets the
            // generic icon.
            if ("xdw".equalsIgnoreCase(fileType)) {
                listItemView.iconView
                        .setBackgroundResource(R.drawable.ic_file_xdw);
            } else if ("xbd".equalsIgnoreCase(fileType)) {
                listItemView.iconView
                        .setBackgroundResource(R.drawable.ic_file_binder);
            } else if ("xct".equalsIgnoreCase(fileType)) {
                listItemView.iconView
                        .setBackgroundResource(R.drawable.icon_xct);
            } else if ("pdf".equalsIgnoreCase(fileType)) {
                listItemView.iconView
                        .setBackgroundResource(R.drawable.icon_pdf);
            } else if ("doc".equalsIgnoreCase(fileType)) {
                listItemView
                        .iconView.setBackgroundResource(R.drawable.icon_doc);
            } else if ("docx".equalsIgnoreCase(fileType)) {
                listItemView
                        .iconView.setBackgroundResource(R.drawable.icon_docx);
            } else if ("xls".equalsIgnoreCase(fileType)) {
                listItemView
                        .iconView.setBackgroundResource(R.drawable.icon_xls);
            } else if ("xlsx".equalsIgnoreCase(fileType)) {
                listItemView
                        .iconView.setBackgroundResource(R.drawable.icon_xlsx);
            } else if ("ppt".equalsIgnoreCase(fileType)) {
                listItemView
                        .iconView.setBackgroundResource(R.drawable.icon_ppt);
            } else if ("pptx".equalsIgnoreCase(fileType)) {
                listItemView.iconView
                        .setBackgroundResource(R.drawable.icon_pptx);
            } else if ("rtf".equalsIgnoreCase(fileType)) {
                listItemView
                        .iconView.setBackgroundResource(R.drawable.icon_rtf);
            } else if ("jpg".equalsIgnoreCase(fileType)
                    || "jpeg".equalsIgnoreCase(fileType)
                    || "png".equalsIgnoreCase(fileType)
                    || "bmp".equalsIgnoreCase(fileType)
                    || "tif".equalsIgnoreCase(fileType)
                    || "tiff".equalsIgnoreCase(fileType)) {
                listItemView.iconView
                        .setBackgroundResource(R.drawable.icon_image);
            } else if ("txt".equalsIgnoreCase(fileType)) {
                listItemView
                        .iconView.setBackgroundResource(R.drawable.icon_txt);
            } else if ("csv".equalsIgnoreCase(fileType)) {
                listItemView
                        .iconView.setBackgroundResource(R.drawable.icon_csv);
            } else {
                listItemView.iconView
                        .setBackgroundResource(R.drawable.icon_other);
            }
            listItemView.nameView.setText(contDoc.getFileName());
            // Both branches set colours because a recycled row keeps the colours of the row it
            // last showed. Setting only the highlight would leave stale blue rows.
            if (position == selectedPosition) {
                convertView.setBackgroundColor(Color.BLUE);
                listItemView.nameView.setTextColor(Color.WHITE);
            } else {
                convertView.setBackgroundColor(Color.WHITE);
                listItemView.nameView.setTextColor(Color.BLACK);
            }
            return convertView;
        }

        /**
         * Views of a list row.
         */
        public final class ViewHolder {
            /**
             * File type icon.
             */
            public ImageView iconView;

            /**
             * File name.
             */
            public TextView nameView;
        }
    }
}
