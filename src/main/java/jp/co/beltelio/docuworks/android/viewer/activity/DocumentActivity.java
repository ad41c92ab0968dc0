/*
 * Shows one document at a time: an incoming intent becomes a local path, with content URIs copied
 * into the cache directory first. The file's protection state then chooses between a plain open,
 * an automatic open with an empty password, and a password prompt. After that, setupViewer
 * configures the viewer and wires it to three listener objects, one each for UI, open-error and
 * edit events. Editing works on a copy tracked by the edit-info manager, so finish(), onNewIntent
 * and several dialogs first ask whether to save, discard or reopen, and saveListener turns the
 * outcomes of a background save into further dialogs. onPause records the open file in the history
 * content provider and open errors remove it again, while container (XCT) documents get a
 * ContDocManager whose state and display settings survive recreation.
 */
package jp.co.beltelio.docuworks.android.viewer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnDismissListener;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.beltelio.docuworks.android.viewer.R;
import jp.co.beltelio.docuworks.android.viewer.contdoc.ContDocManager;
import jp.co.beltelio.docuworks.android.viewer.data.HistoryRecord;
import jp.co.beltelio.docuworks.android.viewer.purchase.PurchaseManager;
import jp.co.beltelio.docuworks.android.viewer.purchase.data.SaveInfo;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.google.GoogleMarketActivity;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.PurchaseDatabaseHelper;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.exception.ProductTimeoutException;
import jp.co.beltelio.docuworks.android.viewer.purchase.inappbilling.util.exception.ProductTryException;
import jp.co.beltelio.docuworks.android.viewer.util.Constants;
import jp.co.beltelio.docuworks.android.viewer.util.FileUtils;
import jp.co.beltelio.docuworks.android.viewer.util.ValueCache;
import jp.co.beltelio.docuworks.android.viewer.util.ViewerHolder;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.CheckResultListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.EditListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.EditableCheck;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.ErrorCallbackListener;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.UiCallbackListener;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWAnnotationEditForbiddenException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWAuxiliaryException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWCanChangeAnnoJNIException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWCoreException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWFormatException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWInputException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWNoFragmentSettedException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWNotOpenDocException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWNotSupportInEditException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWNotSupportInViewException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWOperationIrregularitiesException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWParameterErrorException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWPrintException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWRenderException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWSecurityException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWSetAnnoDisplayJNIException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWStorageException;
import jp.co.beltelio.docuworks.android.viewercomponent.view.CheckDataResult;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWDocumentProtectedState;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWEditInfoManager;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWEditInfoManager.EditFileStatus;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWPasswordAuthData;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWSupportFragment;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWUiSettings.UiDisplayMode;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWViewer;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWViewer.DWDocumentType;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWViewer.DocumentDisplayMode;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DWViewer.ExpandMode;
import jp.co.beltelio.docuworks.android.viewercomponent.view.DocumentEditor;
import jp.co.beltelio.docuworks.android.viewercomponent.view.ViewerController2;

/**
 * Activity behind the viewer screen, also reused by subclasses such as ContDocActivity, for which
 * showPopupMenu inflates a different menu resource. It receives popup-menu clicks itself, and as
 * the viewer's EditableCheck, registered in setupViewer, it answers isEditable() from the
 * popup-menu state.
 */
public class DocumentActivity extends VLTBaseActivity  implements OnMenuItemClickListener,EditableCheck{
	
	/**
	 * Set to this in onCreate. Anonymous listeners use it where a Context is needed, for example
	 * the background-save progress text and the PurchaseManager check in messageHandler.
	 */
	protected Context context;
	
	/** 終了時に履歴一覧へ戻るフラグ */
	private boolean returnToHistory = false;
	/** 表示させるファイルパス */
	protected String currentFilePath = "";
	/** XCT保持インスタンス */
	private ContDocManager xctController;
	/** 直前のXCT保持インスタンス */
	private ContDocManager previousXctController;
	/** Intent待避用 */
	private Intent pendingIntent;
	/**
	 * Keys into dialogArguments read by createSaveFileDialog. They say whether to prefill from a
	 * failed attempt, which folder to use, and whether the dialog runs in save-as mode or as the
	 * save-error fallback.
	 */
	public static final String KEY_IS_EXISTS = "isExists";
	public static final String KEY_FILE_PATH = "filePath";
	public static final String KEY_IS_SAVE_AS = "isSaveAs";
	/** Dialog ID */
	public static final int DIALOG_SAVE_FILE = 5;
	/** XCT関連画面遷移 */
	public static final int DIALOG_XCT_LIST = 60;
	/**
	 * These container dialog IDs are built by xctController in onCreateDialog, so they can only be
	 * shown while a ContDocManager exists.
	 */
	public static final int DIALOG_XCT_SAVE_FILE = 61;
	public static final int DIALOG_XCT_SAVE_ERROR = 62;
	public static final int DIALOG_XCT_OPEN_ERROR = 63;
	public static final int DIALOG_XCT_FILE_MISSING = 66;
	public static final int DIALOG_XCT_COPY_ERROR = 67;
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate when the activity is
	 * recreated.
	 */
	protected static final String KEY_STATE_FILE_PATH = "outStateFilePath";
	protected static final String KEY_STATE_EXPAND_MODE = "outstateIsExpandMode";
	/** DWSupportFragment インスタンス */
	protected DWSupportFragment supportFragment;
	/** ViewerController */
	protected ViewerController2 viewerManager;
	/** DWViewerインスタンス */
	protected DWViewer viewer;
	/** ポップアップメニュー */
	protected PopupMenu optionsMenu;
	/** エラーメッセージキー */
	private static final String KEY_ERROR_MESSAGE = "errorMessage";
	/** 編集開始のメッセージ*/
	private static final int MSG_EDIT_START = 1;
	private static final int MSG_RESERVED_TWO = 2;
	/**
	 * MSG_RESERVED_THREE has two uses: as a Handler message that messageHandler turns straight
	 * into startEdit, and as the dialog ID of the trial notice in onCreateDialog.
	 */
	private static final int MSG_RESERVED_THREE = 3;
	/** 有効期限切れ */
	private static final int MSG_OVERTIME_PROMPT = 4;
	/** 終了確認の画面 */
	private static final int DIALOG_FINISH_CONFIRM = 6;
	/**
	 * Dialog IDs passed to showDialog. Each maps to a builder in onCreateDialog, and all except
	 * DIALOG_XCT_LIST are also listed in removeAllDialogs.
	 */
	private static final int DIALOG_DEFAULT_ERROR = 7;
	private static final int DIALOG_ERROR_MESSAGE = 8;
	private static final int DIALOG_SAVE_OTHER_ERROR = 9;
	private static final int DIALOG_SAVE_RETRY = 12;
	private static final int DIALOG_SAVE_FAILED = 13;
	private static final int DIALOG_SAVE_SUCCESS = 14;
	/** file schema　*/
	private static final String SCHEME_FILE = "file";
	/** content schema */
	private static final String SCHEME_CONTENT = "content";
	/** Cache Directory File Name */
	private static final String CACHE_DIR_PREFIX = "cache";
	/** ファイル名最大長 */
	private static final int FILE_NAME_MAX_BYTES = 255;
	private static final int MAX_OPEN_ATTEMPTS = 4;
	/** Key for储存Thumbnail显示状态 */
	private static final String KEY_THUMBNAIL_DISPLAY = "outstateThumbnailDisplay";
	/** 前缀 "/data/data/" */
	private static final String APP_DATA_PREFIX = "/data/data/";
	/**
	 * Bundle key for the text of the save-retry and save-failed dialogs; onPrepareDialog copies it
	 * into the dialog message on each show.
	 */
	private static final String KEY_SAVE_ERROR_MESSAGE = "saveErrorMessage";
	/**
	 * Shown by validateAndSaveFile when the edit copy has vanished or has been changed. Both
	 * dialogs end in closeAndOpenIntent(getIntent()).
	 */
	private static final int DIALOG_COPY_DELETED = 16;
	private static final int DIALOG_COPY_CHANGED = 17;
	/** 文書のパスワード */
	private String documentPassword = null;
	/** attachment FileName */
	private String attachmentFileName = null;
	/** 密码保护Dialog */
	private static final int DIALOG_PASSWORD = 50;
	/** 错误密码 */
	private static final int DIALOG_WRONG_PASSWORD = 51;
	/** 非密码保护文件Dialog */
	private static final  int DIALOG_UNMATCH_CATEGORY = 52;
	/**
	 * Set by showErrorCode and cleared when closeErrorDocument reopens a container. While it is
	 * true, isRedrawNeeded always asks for a reload, onResume removes the container dialogs, and
	 * onConfigurationChanged skips refreshing the container list.
	 */
	public boolean showingError = false;
	/**
	 * onPostCreate hands this value to showErrorCode, which parses it with Integer.parseInt, so it
	 * holds a numeric error code as text. It is reset to null once shown.
	 */
	public String pendingPath = null;
	/**
	 * Static, so one value is shared by every instance in the process. deleteHistoryRecord sets it
	 * to false, and the next onPause then only sets it back to true and skips the history save
	 * once.
	 */
	private static boolean isPauseSaveSkipped = true;
	/**
	 * Static flag that lets onPause write history for a protected document. It is set when a
	 * document is opened with a typed or empty password, and cleared after a history write or when
	 * the category-mismatch dialog is prepared.
	 */
	private static boolean isPasswordPending = false;
	/**
	 * Remembers that the password prompt was raised for a container's inner file, so
	 * openWithStoredPassword takes the open-document route instead of starting an edit. onStart
	 * clears it when a container manager exists.
	 */
	private boolean pendingXctOpen = false;
	/**
	 * Static flag set by startEdit when editing begins on a file outside the app's private
	 * folders. onPause uses it to write a protected document to history once and then clears it.
	 */
	private static boolean needsSaveOnPause = false;
	/**
	 * Restored from the saved bundle in onCreate and applied in onWindowFocusChanged, once the
	 * window is focused and the viewer can toggle its thumbnail view.
	 */
	private boolean thumbnailDisplayPending = false;
	/**
	 * Arguments for the next save-file, save-retry or save-failed dialog. Writers fill it before
	 * calling showDialog, and createSaveFileDialog reads it and then clears it. Because showDialog
	 * caches dialogs, callers run removeDialog(DIALOG_SAVE_FILE) first so that the builder runs
	 * again with the new values.
	 */
	private Bundle dialogArguments = new Bundle();

	/**
	 * Shown by onPostCreate when an edit copy is expected but its file no longer exists.
	 */
	private static final int DIALOG_COPY_DELETED_ERROR = 53;
	private static final String KEY_FILE_NAME = "fileName";
	private static final String KEY_WHICH = "which";
	private static final String KEY_PASSWORD_COMMENT = "passwordComment";

	/**
	 * Dialogs of the edit-and-save flow. Most of them are raised by saveListener once the
	 * background save reports its outcome.
	 */
	private static final int DIALOG_EDIT_FILE_STATUS = 31;
	private static final int DIALOG_SAVE_ERROR_COPY_CHANGED = 32;

	private static final int DIALOG_NO_DISK = 33;

	private static final int DIALOG_EDIT_PROGRESS = 34;

	private static final int DIALOG_ANNOTATION_NO_DISK = 35;
	private static final int DIALOG_EDIT_ANNOTATION = 36;
	private static final int DIALOG_ORIGINAL_DELETE = 37;
	private static final int DIALOG_SAVE_TO_SAVE = 38;
	private static final int DIALOG_EMPTY = 39;
	private static final int DIALOG_COPY_FILE_ERROR = 40;
	private static final int DIALOG_DATA_CHECK_ERROR = 41;
	/**
	 * Intent without data or scheme, installed by the no-disk dialog. After that, getIntent() no
	 * longer points at the previous document.
	 */
	private Intent emptyIntent = new Intent();
	/**
	 * showDialog bundle keys. KEY_IS_ON_NEW_INTENT picks the OK action of the edit-file-status
	 * dialog, and KEY_ORIGINAL_PATH fills the original-delete message.
	 */
	private static final String KEY_IS_ON_NEW_INTENT = "isOnNewIntent";
	private static final String KEY_ORIGINAL_PATH = "originalPath";
	private static final String KEY_DOCUMENT_PASSWORD = "outStateDocumentPassword";
	private static final String KEY_ATTACHMENT_NAME = "outStateAttachmentFileName";
	private static final String KEY_XCT_ANNO_DISPLAY = "xctIsAnnodisplay";
	private static final String KEY_XCT_DISPLAY_MODE = "xctDocDisplayMode";
	private boolean xctAnnoDisplay = true; // true:表示
	private boolean xctDocDisplayMode = true; // true:横組み

	/**
	 * Local path of a content-scheme intent, copied into the cache by handleEditingIntent.
	 * openIntent reuses it for content intents instead of copying the stream again.
	 */
	private String contentSourcePath = "";
	/**
	 * Last error code. saveHistoryRecord writes history only while it equals 3. onNewIntent resets
	 * it to 3, and showErrorCode and the open-error callbacks overwrite it.
	 */
	private int pendingErrorCode = 3;
	/**
	 * True from showPopupMenu until the popup is dismissed. isEditable returns it, and
	 * onConfigurationChanged refreshes the menu only while it is set.
	 */
	private boolean isPopupMenuShowing = false;
	/**
	 * Ends a save or discard flow: with finishAfterAction set the activity finishes, otherwise the
	 * given intent, if any, is reopened. Both steps go through runOnUiThread, which posts them
	 * when called from another thread; in that case the save-in-progress flag below is cleared
	 * before the posted step runs.
	 */
	private void finishOrReopen(Intent mIntent){

		if (finishAfterAction) {
			runOnUiThread(new Runnable() {
				public void run() {
					finish();
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					if(mIntent != null){
						openIntent(mIntent);
					}
				}
			});
		}
		viewerManager.getEditInfoManager().setSaveInProgress(false);
	}

	/**
	 * Runs the base onCreate without this class's viewer setup, for subclasses that build their
	 * own screen. The other super* helpers further down do the same for the remaining lifecycle
	 * and menu methods.
	 */
	protected void superOnCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	/**
	 * 保存必要的参数，如当前文件路径、Dialog密码等
	 *
	 * @param outState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the bundle is written here. The viewer and document stay with the shared
		// controller, and onCreate reattaches to them through restoreViewer.
		super.onSaveInstanceState(outState);
		// Container state, annotation visibility and book direction are saved only while a
		// ContDocManager exists. onCreate reads them back only if the reattached viewer reports an
		// XCT document.
		if ( xctController != null ) {

			xctController.saveState(outState);
			// save xct display states
			outState.putBoolean(KEY_XCT_ANNO_DISPLAY, xctAnnoDisplay);
			outState.putBoolean(KEY_XCT_DISPLAY_MODE, xctDocDisplayMode);
		}

		if ( currentFilePath != null ) {
			outState.putString(KEY_STATE_FILE_PATH, currentFilePath);
		}
		// The password is kept so that, after recreation, openDocumentFile can go through
		// openWithStoredPassword instead of prompting again.
		if ( documentPassword != null ) {
			outState.putString(KEY_DOCUMENT_PASSWORD, documentPassword);
		}

		if ( attachmentFileName != null ) {
			outState.putString(KEY_ATTACHMENT_NAME, attachmentFileName);
		}

		// Save thumbnail display state
		if ( viewer != null && viewer.isThumbnailShowing() ) {
			// onCreate copies this into thumbnailDisplayPending, and onWindowFocusChanged then
			// toggles the thumbnail view back on.
			outState.putBoolean(KEY_THUMBNAIL_DISPLAY, true);
		} else {
			outState.putBoolean(KEY_THUMBNAIL_DISPLAY, false);
		}
		// Save single or double interface state
		if( viewer != null ) {
			// Only whether the viewer was in one of the two expand modes is recorded; onCreate
			// then picks one or two pages from the new orientation. Without an open document the
			// exception leaves the key unset, and getBoolean later reads it as false.
			try {
				// ExpandMode状態を取得
				final ExpandMode mExpandMode = viewer.getExpandMode();
				// 拡張モードが両方とも「いいえ」場合
				if (ExpandMode.ExpandWithSheet != mExpandMode && ExpandMode.ExpandWithoutSheet != mExpandMode) {
					outState.putBoolean(KEY_STATE_EXPAND_MODE, false);
				} else {
					outState.putBoolean(KEY_STATE_EXPAND_MODE, true);
				}
			} catch (DWNotOpenDocException e) {
			}
		}

	}

	/**
	 * Copies the viewer's annotation visibility and book direction into the fields used by
	 * onSaveInstanceState and restoreXctDisplayState. It does nothing unless an XCT document is
	 * shown. HorizontalBook is stored as true and every other mode as false.
	 */
	public void saveXctDisplayState(){
		if ( viewer != null && viewer.getDocumentType() == DWViewer.DWDocumentType.XCT ) {
			// save anno display state
			xctAnnoDisplay = viewer.isAnnotationDisplayed();
			// save horizontal/ vertical state
			if ( viewer.getDocumentDisplayMode() == DWViewer.DocumentDisplayMode.HorizontalBook ) {
				xctDocDisplayMode = true;
			} else {
				xctDocDisplayMode = false;
			}
		}
	}

	/**
	 * Reapplies the saved annotation visibility and book direction to an XCT viewer. It first
	 * returns to the previous ContDocManager that setupViewer kept, then applies the settings in a
	 * global-layout listener so they reach the viewer only after its views have been laid out.
	 */
	public void restoreXctDisplayState() {
		if ( viewer != null && viewer.getDocumentType() == DWViewer.DWDocumentType.XCT ) {
			if ( previousXctController != null ) {
				xctController = previousXctController;
			}
			final View view = findViewById(R.id.parentView);
			// all member views ready
			ViewTreeObserver vto = view.getViewTreeObserver();
			android.view.ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				public void onGlobalLayout(){
					// remove listener
					view.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);
					try {
						viewer.setAnnotationDisplay(xctAnnoDisplay);
					} catch (DWOperationIrregularitiesException e) {
					} catch (DWSetAnnoDisplayJNIException e) {
						// A failure from the native annotation call shows the copy-file error
						// dialog; the other two exceptions leave the display as it is.
						showCopyFileErrorDialog();
					} catch (DWAnnotationEditForbiddenException e) {
					}
					// restore horizontal/ vertical order
					try {
						if (xctDocDisplayMode) {
							viewer.setDocumentDisplayMode(DocumentDisplayMode.HorizontalBook);
						} else {
							viewer.setDocumentDisplayMode(DocumentDisplayMode.VerticalBook);
						}
					} catch (DWParameterErrorException e) {
						showCopyFileErrorDialog();
					}
				}
			};
			vto.addOnGlobalLayoutListener(layoutListener);
		}
	}

	/**
	 * Rebuilds the link to the viewer after recreation. The order matters: the holder is
	 * initialized, the controller fetched, and setupFragment sets viewer, which the listener
	 * registrations below need.
	 */
	private void restoreViewer(){
		ViewerHolder.initialize(this, false);

		initViewerController();
		setupFragment();
		// リスナの設定
		viewer.setOpenEventListener(openEventListener);
		viewer.setUiCallbackListener(viewerEventListener);
		viewerManager.getEditInfoManager().setEditListener(documentEventListener);
	}

	/**
	 * Takes the shared controller from ViewerHolder and sets its size percent from the memoryUsage
	 * preference: "high" gives 25, "medium" gives 13 and any other value gives 0. The default
	 * depends on screen size, so a large screen without the preference gets 25 and a small one
	 * gets 0.
	 */
	private void initViewerController(){

		viewerManager = ViewerHolder.getViewer();
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(this);
		String memoryUsageStr;
		// 大画面の場合は既定値を高画質にする
		if (isLargeScreen(this)) {
			memoryUsageStr = pre.getString("memoryUsage", "high");
		} else {
			memoryUsageStr = pre.getString("memoryUsage", "light");
		}
		int percent;
		try {
				if ("high".equals(memoryUsageStr)) {
					percent = 25;
				} else if ("medium".equals(memoryUsageStr)) {
					percent = 13;
				} else {
					percent = 0;
				}
				viewerManager.getConfigSettings().setSizePercent(percent);
		} catch (DWInputException e) {
			showCopyFileErrorDialog();
		}

	}

	/**
	 * Compares the longer display side with 1024 pixels. For example, 800x1280 gives 1280 > 1024
	 * and counts as large, while 600x1024 gives exactly 1024 and does not. A null context returns
	 * false.
	 */
	private boolean isLargeScreen(Context mContext){

		boolean isBigSize = false;
		if(mContext == null){
			return isBigSize;
		}
		int longSide = 0;
		int shortSide = 0;

		if(mContext != null){
			shortSide = mContext.getResources().getDisplayMetrics().widthPixels;
			longSide = mContext.getResources().getDisplayMetrics().heightPixels;
			if(shortSide > longSide){
				longSide = shortSide;
			}
		}
		if(longSide>1024){
			isBigSize = true;
		}
		return isBigSize;

	}


	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState) {
		// Two start paths. With saved state, the viewer is reattached and its settings restored.
		// Otherwise the intent is opened, unless an existing edit copy means the save-or-discard
		// flow has to run first.
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dw_viewer);
		if (savedInstanceState != null) {
			// restoreViewer reattaches to the shared controller instead of calling openDocument.
			// If the viewer then reports no open document, the rest of the restore, including path
			// and password, is skipped.
			restoreViewer();
			DWViewer.DWDocumentType documentType;
			try {
				documentType = viewer.getDocumentType();
				if (documentType == DWDocumentType.XCT ) {
					// The cached container-list dialog belongs to the old ContDocManager, so it is
					// dropped and will be rebuilt by the new one.
					removeDialog( DIALOG_XCT_LIST );
					xctController = new ContDocManager( this );
					xctController.restoreState( savedInstanceState );
					// get xct display states
					xctAnnoDisplay = savedInstanceState.getBoolean( KEY_XCT_ANNO_DISPLAY );
					xctDocDisplayMode = savedInstanceState.getBoolean( KEY_XCT_DISPLAY_MODE );
				}
			} catch (DWNotOpenDocException e1) {
				return;
			}
			// Use the stored state information to recreate the activity.
			if ( savedInstanceState.getString(KEY_STATE_FILE_PATH) != null ) {
				currentFilePath = savedInstanceState.getString(KEY_STATE_FILE_PATH);
			}
			// A null password or attachment name in the bundle simply leaves the field null.
			documentPassword = savedInstanceState.getString(KEY_DOCUMENT_PASSWORD);
			attachmentFileName = savedInstanceState.getString( KEY_ATTACHMENT_NAME);
			// Restore thumbnail display state
			thumbnailDisplayPending = savedInstanceState.getBoolean(KEY_THUMBNAIL_DISPLAY);
			// Restore single or double interface state
			boolean isExpandMode = savedInstanceState.getBoolean(KEY_STATE_EXPAND_MODE);
			// Landscape gets two pages and portrait one, the same rule used in setupViewer and
			// onConfigurationChanged.
			if(isExpandMode) {
				try {
					if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
						viewer.setSinglePageLayout(false);
					} else {
						viewer.setSinglePageLayout(true);
					}
				} catch (DWOperationIrregularitiesException | DWNotSupportInEditException e) {
				}
			}
		} else {

			initViewerController();

			EditFileStatus editFileStatus = viewerManager.getEditInfoManager().getEditFileStatus();
			// An edit copy exists and this is a fresh launch. handleEditingIntent keeps the intent
			// in pendingIntent until the user saves or discards the edit.
			if (editFileStatus != EditFileStatus.NO_EDITFILE && !isRelaunched()) {//正在编辑文件
				handleEditingIntent(getIntent(), getIntent(), true);
			} else {
				// On a relaunch, a copy that is modified or deleted outside edit mode shows the
				// status dialog, whose OK ends editing and finishes, so nothing is opened here.
				if (editFileStatus != EditFileStatus.NO_EDITFILE && isRelaunched()) {
					boolean mResult = checkEditFileStatus();
					if (!mResult) {
						return;
					}
				}
				Uri uri = resolveIntentUri(getIntent());
				if (uri != null) {
					// A URI with an empty path opens nothing and shows no error; only a null URI
					// shows the default error dialog.
					if (!TextUtils.isEmpty(uri.getPath())) {
						currentFilePath = uri.getPath();
						clearPassword();
						openDocument(currentFilePath);
					}
				} else {
					showDialog(DIALOG_DEFAULT_ERROR);
				}
				// With an edit copy present, the manager's display path replaces the intent path,
				// so later menu, save and history work uses that path.
				if (editFileStatus != EditFileStatus.NO_EDITFILE) {
					currentFilePath = viewerManager.getEditInfoManager().getDisplayPath();
				}
			}
		}
	}

	/**
	 * Completes viewer setup once the controller holds a document. It reattaches the fragment,
	 * colours the title bar, registers this as EditableCheck, optionally opens the viewer, applies
	 * the orientation layout and creates a ContDocManager for XCT documents. It returns false at
	 * the first failure; fragment and open exceptions also show the copy-file error dialog.
	 */
	protected  boolean setupViewer(boolean isNeedOpen) {

		boolean result = false;

		setupFragment();

		try {
			viewerManager.getUiSettings().setTitleBarColors(getResources().getColor(R.color.titlebar_bg_color), getResources().getColor(R.color.titlebar_text_color));
			viewerManager.getUiSettings().setMenuButtonDisplay(true);
		} catch (DWNoFragmentSettedException e) {
			showCopyFileErrorDialog();
			return result;
		}

		viewer.setEditableCheck((EditableCheck)this);

		if (isNeedOpen){
			try {
				// When isNeedOpen is false, the caller has started the document through
				// startEditing, which already received openEventListener, so the viewer is not
				// opened a second time.
				boolean isOpened = viewer.open(openEventListener);
				if (!isOpened) {
					return result;
				}
			} catch (DWRenderException | DWInputException e) {
				showCopyFileErrorDialog();
				return result;
			}
		}

		try {
			final ExpandMode currentExpandMode = viewer.getExpandMode();
			// Only expand modes depend on orientation: landscape shows two pages and portrait one.
			if (ExpandMode.ExpandWithSheet == currentExpandMode|| ExpandMode.ExpandWithoutSheet == currentExpandMode){
				final int orientation = getResources().getConfiguration().orientation;
				if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
					viewer.setSinglePageLayout(false);
				} else {
					viewer.setSinglePageLayout(true);
				}
			}
		} catch (DWNotOpenDocException | DWOperationIrregularitiesException e) {
		}

		try {
			DWDocumentType documentType = viewer.getDocumentType();
			if(documentType == DWDocumentType.XCT) {
				if ( xctController != null ) {
					// The old manager is kept in previousXctController so restoreXctDisplayState
					// can go back to it after an inner document. The fresh manager then prepares
					// its temporary directories.
					previousXctController = xctController;
				}
				xctController = new ContDocManager(this);
				xctController.prepareTempDirectories();
			}
		} catch (DWNotOpenDocException e) {
			return result;
		}

		viewer.setUiCallbackListener(viewerEventListener);

		result = true;
		return result;
	}

	/**
	 * Puts zoom, title bar, page number and seek bar back into automatic display. It runs when the
	 * popup menu closes.
	 */
	private void resetUiDisplayMode() throws DWNoFragmentSettedException {

		try {
			viewerManager.getUiSettings().setZoomDisplayMode(UiDisplayMode.MODE_AUTO);
			viewerManager.getUiSettings().setTitleBarDisplayMode(UiDisplayMode.MODE_AUTO);
			viewerManager.getUiSettings().setPageNumDisplayMode(UiDisplayMode.MODE_AUTO);
			viewerManager.getUiSettings().setSeekBarDisplayMode(UiDisplayMode.MODE_AUTO);
		} catch (DWInputException e) {
			showCopyFileErrorDialog();
		}
	}

	/**
	 * Forgets the stored password. The next open of a protected file then prompts again, unless
	 * the document reports an empty password.
	 */
	private void clearPassword(){
		documentPassword = null;
	}

	/**
	 * Open the document specified by filepath.
	 *
	 * @param filepath
	 *            The path of the document to open.
	 * @return True if the document was opened successfully.
	 */
	public boolean openDocument(String filepath) {
		// Always opens as a top-level file, never as a container's inner file.
		return openDocumentFile(filepath, false);
	}

	/**
	 * Open the document specified by filepath.
	 *
	 * @param filePath
	 *            The path of the document to open.
	 * @param isOpenXctInnerFile
	 *            True if opening ContainerDocument's inner file.
	 * @return True if the document was opened successfully.
	 */
	public boolean openDocumentFile(String filePath, boolean isOpenXctInnerFile) {
		// The protection state picks the route. A password-protected file with an empty password
		// opens at once with ""; a stored password goes to openWithStoredPassword; otherwise the
		// password dialog is shown and false is returned. Protection that is not by password shows
		// the category-mismatch dialog. Any DWException is mapped to an error dialog and the
		// file's history entry is removed.
		boolean result = false;
		try {

			// 获取文档的保护状态
			DWDocumentProtectedState documentProtectedState = viewerManager.getProtectedState(filePath);
			if (documentProtectedState.isProtected()) {
				if (documentProtectedState.isProtectedByPassword()) {
					// 如果文档的密码为""
					if (documentProtectedState.isPasswordEmpty()) {
						documentPassword = "";
						DWPasswordAuthData mAuthData = new DWPasswordAuthData();
						mAuthData.setPassword(documentPassword);

						DWEditInfoManager mEditInfoManager = viewerManager.getEditInfoManager();
						EditFileStatus mEditStatus = mEditInfoManager.getEditFileStatus();
						// 打开文件
						if ((mEditStatus != EditFileStatus.NO_EDITINFO && mEditStatus != EditFileStatus.NORMAL) || isOpenXctInnerFile) {
							if (viewerManager.openDocumentWithAuth(filePath, mAuthData, documentEventListener) && setupViewer(true)) {
								result = true;
							}
						} else {
							try {
								setupFragment();
								if (viewerManager.startEditingWithAuth(mAuthData, openEventListener, documentEventListener) && setupViewer(false)){
									result = true;
								}
							} catch (DWNoFragmentSettedException e) {
								showCopyFileErrorDialog();
							}
						}
						// Marks the empty-password open so that onPause still writes history for
						// this protected file.
						isPasswordPending = true;
					}else if(!TextUtils.isEmpty(documentPassword)){
						result = openWithStoredPassword(filePath);
					}else{
						// 设置Dialog数据
						Bundle mBundle = new Bundle();
						mBundle.putString(KEY_PASSWORD_COMMENT, documentProtectedState.getPasswordComment());
						// The dialog's OK button later calls openWithStoredPassword, which reads
						// this flag to choose the same route as the inner-file case here.
						pendingXctOpen = isOpenXctInnerFile;
						showDialog(DIALOG_PASSWORD,mBundle);
					}
				}else{
					result = false;
					showDialog(DIALOG_UNMATCH_CATEGORY);
				}
			}

			// 不以密码保护的打开方式
			else {
				DWEditInfoManager mEditInfoManager = viewerManager.getEditInfoManager();
				EditFileStatus mEditStatus = mEditInfoManager.getEditFileStatus();
				// Java precedence makes this (a && b) || isOpenXctInnerFile, the same test as the
				// parenthesised one in the password branch.
				if (mEditStatus != EditFileStatus.NO_EDITINFO && mEditStatus != EditFileStatus.NORMAL || isOpenXctInnerFile) {
					if (viewerManager.openDocument2(filePath, documentEventListener) && setupViewer(true)) {
						result = true;
					}
				} else {
					try {
						setupFragment();
						if (viewerManager.startEditing(openEventListener, documentEventListener) && setupViewer(false))
						{
							result = true;
						}
					} catch (DWNoFragmentSettedException e) {
						showCopyFileErrorDialog();
					}

				}
			}
		} catch (DWException e) {
			// History is removed for every DWException, including a wrong password.
			handleOpenError(e);
			deleteHistoryRecord();
		}
		return result;
	}

	/**
	 * 处理错误、异常的显示
	 *
	 * @param e
	 */
	private void handleOpenError(DWException e) {
		// 密码错误时，消除保存的密码
		if (e instanceof DWCoreException) {
			// A DWCoreException is treated as a wrong password: the stored password is dropped so
			// the next attempt prompts again.
			clearPassword();
			showDialog(DIALOG_WRONG_PASSWORD);
		}
		else if (e instanceof DWPrintException) {
			// The exception types are checked in this order and the first match wins: print gives
			// code 3; auxiliary, render and input give 6; format gives 7, security 19 and storage
			// 29; anything else gives 10000. getErrorMessage turns each code into text, for
			// example 7 into the file-type error message.
			showErrorCode(String.valueOf(3));
		} else if (e instanceof DWAuxiliaryException) {
			showErrorCode(String.valueOf(6));
		} else if (e instanceof DWFormatException) {
			showErrorCode(String.valueOf(7));
		} else if (e instanceof DWSecurityException) {
			showErrorCode(String.valueOf(19));
		} else if (e instanceof DWStorageException) {
			showErrorCode(String.valueOf(29));
		} else if (e instanceof DWRenderException) {
			showErrorCode(String.valueOf(6));
		} else if (e instanceof DWInputException) {
			showErrorCode(String.valueOf(6));
		} else {
			showErrorCode(String.valueOf(10000));
		}
	}

	/**
	 * Runs after onCreate. A code waiting in pendingPath is shown here, unless an edit copy is
	 * expected and its file is missing; in that case every other dialog is removed and the
	 * copy-deleted dialog shows instead.
	 */
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (pendingPath != null) {
			EditFileStatus editFileStatus = viewerManager.getEditInfoManager().getEditFileStatus();
			DWEditInfoManager dwEditInfoManager = viewerManager.getEditInfoManager();
			if(editFileStatus != EditFileStatus.NO_EDITFILE){
				String curFilePath = dwEditInfoManager.getCopyFilePath();
				File file = new File(curFilePath);
				if (!file.exists()) {
					removeAllDialogs();
					showDialog(DIALOG_COPY_DELETED_ERROR);
					pendingPath = null;
					return;
				}
			}
			showErrorCode(pendingPath);
			pendingPath = null;
		}
	}

	/**
	 * Resolve the framework-specific uri from the preferred uri based on the
	 * preferred uri scheme. Copy the preferred uri to the cache directory and
	 * return the uri of the file in the cache directory if it is a content uri.
	 *
	 * @param intent
	 *            The intent containing the preferred uir
	 * @return The framework-specific uri
	 */
	protected Uri resolveIntentUri(Intent intent) {
		// A file URI is returned unchanged. For a content URI, the stream is copied into the app
		// cache directory and a file URI to the copy is returned, so the rest of the activity only
		// deals with paths. Other or missing schemes, and an IOException or
		// IllegalArgumentException during the copy, give null; a SecurityException from the
		// resolver is not caught here.
		Uri uri = null;
		String scheme = intent.getScheme();
		if (scheme != null) {
			if (scheme.equals(SCHEME_FILE)) {
				uri = intent.getData();
			} else if (scheme.equals(SCHEME_CONTENT)) {
				// Save the attachment name from content resolver
				attachmentFileName = getContentDisplayName(intent);
				InputStream inputStream = null;
				FileOutputStream cacheStream = null;
				try {
					inputStream = getContentResolver().openInputStream(intent.getData());
					String cacheFilePath = getCacheDir().getCanonicalPath();
					File cacheFile = null;
					// The display name is used as the cache file name only if its canonical parent
					// is the cache directory itself. A name that resolves elsewhere falls back to
					// a temporary file with the "cache" prefix.
					if (attachmentFileName != null) {
						File namedFile = new File(cacheFilePath, attachmentFileName);
						if (cacheFilePath.equals(namedFile.getCanonicalFile().getParent())) {
							cacheFile = namedFile;
						}
					}
					if (cacheFile == null) {
						File dir = new File(cacheFilePath);
						cacheFile = File.createTempFile(CACHE_DIR_PREFIX, null, dir);
					}
					cacheStream = new FileOutputStream( cacheFile.getAbsolutePath());
					if (cacheStream != null) {
						byte[] buffer = new byte[256];
						// Reads at most 255 bytes per call and writes exactly the count read; a
						// read result of -1 ends the copy.
						int bytesRead = inputStream.read(buffer, 0, 255);
						buffer[buffer.length-1] = '\0';
						while (-1 != bytesRead) {
							cacheStream.write(buffer, 0, bytesRead);
							bytesRead = inputStream.read(buffer, 0, 255);
						}
						cacheStream.close();
					}
					inputStream.close();
					uri = Uri.fromFile(cacheFile);
				} catch (IOException ignored) {
				} catch ( IllegalArgumentException ignored ) {
				} finally {
					// Both streams are closed again here in case the copy threw before the
					// explicit close calls.
					closeQuietly(cacheStream);
					closeQuietly(inputStream);
				}
			}
		}
		return uri;
	}

	/**
	 * When the activity becomes visible, a container manager checks its container file, and the
	 * pendingXctOpen flag is dropped.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if ( xctController != null ) {
			xctController.checkContDocOnResume();
			pendingXctOpen = false;
		}
	}

	/**
	 * Builds the dialog for each ID. showDialog caches the result, so text that changes per show
	 * is set in onPrepareDialog, and builders that read fields or dialogArguments need
	 * removeDialog before showDialog to see new values. Unknown IDs return a plain Dialog, and the
	 * XCT IDs require xctController to be set.
	 */
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = new Dialog(this);
		switch (id) {
		/** 体验版*/
		case MSG_RESERVED_THREE:
			dialog = createTrialDialog();
			break;
		/** 体验版期限切れ*/
		case MSG_OVERTIME_PROMPT:
			dialog = createTrialExpiredDialog();
			break;
		/**文件保存ダイアログ*/
		case DIALOG_SAVE_FILE:
			dialog = createSaveFileDialog();
			break;
			/**关闭ファイルの確認ダイアログ*/
		case DIALOG_FINISH_CONFIRM:
			dialog = createFinishConfirmDialog();
			break;
		case DIALOG_DEFAULT_ERROR:
			dialog = createDefaultErrorDialog();
			break;
		case DIALOG_ERROR_MESSAGE:
			dialog = createErrorMessageDialog();
			break;
		case DIALOG_SAVE_OTHER_ERROR:
			dialog = createSaveOtherErrorDialog();
			break;
		case DIALOG_SAVE_RETRY:
			dialog = createSaveRetryDialog();
			break;
		case DIALOG_SAVE_FAILED:
			dialog = createSaveFailedDialog();
			break;
		case DIALOG_SAVE_SUCCESS:
			dialog = createSaveAsSuccessDialog();
			break;
		case DIALOG_COPY_DELETED:
			dialog = createCopyDeletedDialog();
			break;
		case DIALOG_COPY_CHANGED:
			dialog = createCopyChangedDialog();
			break;
			/**密码保护Dialog*/
		case DIALOG_PASSWORD:
			dialog = createPasswordDialog();
			break;
			/**密码错误Dialog*/
		case DIALOG_WRONG_PASSWORD:
			dialog = createWrongPasswordDialog();
			break;
			/**分类错误Dialog*/
		case DIALOG_UNMATCH_CATEGORY:
			dialog = createUnmatchCategoryDialog();
			break;
		case DIALOG_COPY_DELETED_ERROR:
			dialog = createCopyFileDeletedDialog();
			break;
		case DIALOG_EDIT_FILE_STATUS:
			dialog = createEditFileStatusDialog();
			break;
		case DIALOG_SAVE_ERROR_COPY_CHANGED:
			dialog = createSaveErrorCopyChangedDialog();
			break;
		case DIALOG_NO_DISK:
			dialog = createNoDiskDialog();
			break;
		case DIALOG_EDIT_PROGRESS:
			dialog = createEditErrorDialog();
			break;
		case DIALOG_ANNOTATION_NO_DISK:
			dialog = createAnnotationNoDiskDialog();
			break;
		case DIALOG_EDIT_ANNOTATION:
			dialog = createEditAnnotationDialog();
			break;
		case DIALOG_ORIGINAL_DELETE:
			dialog = createOriginalDeleteDialog();
			break;
		case DIALOG_SAVE_TO_SAVE:
			dialog = createSaveToSaveDialog();
			break;
		// DIALOG_EMPTY and DIALOG_EDIT_PROGRESS share one builder; onPrepareDialog gives each its
		// own message.
		case DIALOG_EMPTY:
			dialog = createEditErrorDialog();
			break;
		case DIALOG_COPY_FILE_ERROR:
			dialog = createCopyFileErrorDialog();
			break;
		case DIALOG_DATA_CHECK_ERROR:
			dialog = createDataCheckErrorDialog();
			break;
		case DIALOG_XCT_LIST:
			dialog = xctController.createContDocListDialog();
			break;
		case DIALOG_XCT_SAVE_FILE:
			dialog = xctController.createSaveFileDialog();
			break;
		case DIALOG_XCT_SAVE_ERROR:
			dialog = xctController.createSaveErrorDialog();
			break;
		case DIALOG_XCT_OPEN_ERROR:
			dialog = xctController.createOpenErrorDialog();
			break;
		case DIALOG_XCT_FILE_MISSING:
			dialog = xctController.createFileMissingDialog();
			break;
		case DIALOG_XCT_COPY_ERROR:
			dialog = xctController.createCopyErrorDialog();
			break;

		default:
			break;
		}
		return dialog;
	}

	/**
	 * While an error is shown or a code is waiting in pendingPath, the container dialogs are
	 * removed before the container list is refreshed.
	 */
	protected void onResume() {
		super.onResume();
		if ( xctController != null ) {
			if ( showingError || pendingPath != null ) {
				xctController.removeDialogs();
			}
			xctController.refreshList();
		}
	}

	/**
	 * Writes the open file to history. A protected document is written only just after a password
	 * open, or once after editing set needsSaveOnPause. After deleteHistoryRecord, one pause skips
	 * the write entirely.
	 */
	protected void onPause() {
		super.onPause();
		if (!isPauseSaveSkipped) {
			isPauseSaveSkipped = true;
		} else {
			try {
				// 保護された文書は保存フラグが立っている場合のみ履歴に保存する
				if(FileUtils.fileExists(currentFilePath)){
					DWDocumentProtectedState documentProtectedState = viewerManager.getProtectedState(currentFilePath);
					if(documentProtectedState.isProtected() && !isPasswordPending){
						if(needsSaveOnPause){
							needsSaveOnPause = false;
							saveHistoryRecord();
						}
						return;
					}
				}
			} catch (DWInputException | DWRenderException e) {
				showCopyFileErrorDialog();
			}
			saveHistoryRecord();
		}
	}

	/**
	 * 当设置发生改变时，此方法将被激活，如屏幕方向等
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Handles rotation without recreation. The open popup menu is refreshed so that double
		// spread follows the orientation, and an expanded viewer switches to two pages in
		// landscape and one in portrait.
		super.onConfigurationChanged(newConfig);
		if ( !showingError && xctController != null ) {
			xctController.refreshList();
		}
		if (viewer != null) {
			if(optionsMenu != null && isPopupMenuShowing){
				updateMenuState();
			}
			try {
				final ExpandMode currentExpandMode = viewer.getExpandMode();
				if (ExpandMode.ExpandWithSheet == currentExpandMode|| ExpandMode.ExpandWithoutSheet == currentExpandMode) {
					final int orientation = getResources().getConfiguration().orientation;
					if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
						viewer.setSinglePageLayout(false);
					} else {
						viewer.setSinglePageLayout(true);
					}
				}
			} catch (DWNotOpenDocException | DWOperationIrregularitiesException | DWNotSupportInEditException e) {
			}
		}
	}

	/**
	 * The thumbnail view is hidden first. A finishing activity resets the controller's forbidden
	 * flags to 0; otherwise the document is closed. Finally an open popup menu is dismissed.
	 */
	protected void onDestroy() {

		if(viewer != null){
			if (viewer.isThumbnailShowing()) {
				viewer.hideThumbnail();
			}
		}
		if (isFinishing()) {
			ViewerHolder.getViewer().setForbiddenFlags(this, 0);
		} else {
			closeDocument();
		}
		if(optionsMenu != null){
			optionsMenu.dismiss();
		}
		super.onDestroy();
	}

	public void onContentChanged() {
		super.onContentChanged();
	}

	@Override
	protected void onAppReady() {
	}

	/**
	 * Closes the document before finishing; finish() still applies its edit-status checks and may
	 * show the confirm dialog instead.
	 */
	@Override
	protected void exitActivity() {
		closeDocument();
		finish();
	}

	/**
	 * Asks the content provider for the display name and keeps only its last path segment. An
	 * empty name, a null cursor or any exception gives null.
	 */
	private String getContentDisplayName(Intent intent) {
		final String DISPLAY_NAME = OpenableColumns.DISPLAY_NAME;
		Cursor cursor = null;
		String openedFileName = null;
		Uri uri = intent.getData();
		if ((intent != null) && (uri != null)) {
			try {
				cursor = getContentResolver().query(uri,
						new String[] { DISPLAY_NAME }, null, null, null);
				if (cursor != null) {
					openedFileName = new File(getDisplayName(cursor)).getName();
					if (openedFileName.length() == 0) {
						openedFileName = null;
					}
				}
			} catch (Exception e) {
				openedFileName = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return openedFileName;
	}

	public String getCurrentFilePath() {
		return currentFilePath;
	}

	/**
	 * 从Cursor中取回File的名字
	 *
	 * @param cursor
	 * @return File的名字
	 */
	private static String getDisplayName(Cursor cursor) {
		// Returns "" when the cursor has no rows or no display-name column, which the caller then
		// turns into null.
		String displayName;
		if (!cursor.moveToFirst()) {
			displayName = "";
		} else {

			cursor.moveToFirst();
			final String DISPLAY_NAME = OpenableColumns.DISPLAY_NAME;
			int fileDisplayNameColumn = cursor.getColumnIndex(DISPLAY_NAME);
			if (fileDisplayNameColumn == -1) {
				displayName = "";
			} else {
				displayName = cursor.getString(fileDisplayNameColumn);
			}
		}
		return displayName;
	}

	/**
	 * 判断是否应该重新加载画面。
	 *
	 * 不显示错误的情况下，新旧文件的长度和更新时间一致时，
	 * 不重新加载画面。
	 *
	 * @param curFilePath
	 *            旧intent中所记录的文件
	 * @param newIntent
	 *            新的intent
	 */
	private boolean isRedrawNeeded(String curFilePath, Intent newIntent) {
		// The reload is skipped only when no error is shown, the old path is set, both files exist
		// with equal length and modification time, and either a password is held or the new file
		// is unprotected. For example, the same unprotected file sent again gives false, while the
		// same protected file after clearPassword gives true.
		boolean isRedraw = true;
		String oldFilePath = curFilePath;
		String newFilePath = "";
		final Uri uri = newIntent.getData();
		if (uri != null) {
			newFilePath = uri.getPath();
		}
		if (showingError) {

			isRedraw = true;

		}else {
			if (TextUtils.isEmpty(oldFilePath)) {

				isRedraw = true;

			} else {
				final File oldFile = new File(oldFilePath);
				final File newFile = new File(newFilePath);
				// 之前的ファイルが削除されたら画面再描画
				if (!oldFile.exists()) {
					isRedraw = true;
				} else if (!newFile.exists()) {
					// 新しいファイルが存在しない場合
					isRedraw = true;
				} else {
					if (oldFile.length() == newFile.length()) {
						if (oldFile.lastModified() == newFile.lastModified()) {
							isRedraw = false;
						}
					}
					if (documentPassword == null && !isRedraw) {
						try {
							DWDocumentProtectedState documentProtectedState = viewerManager.getProtectedState(newFilePath);
							if(documentProtectedState.isProtected()){
								isRedraw = true;
							}
						} catch (DWInputException | DWRenderException e) {
							showCopyFileErrorDialog();
						}
					}
				}
			}
		}
		return isRedraw;
	}

	/**
	 * Stores the current path in the shared ValueCache when the "IntentFrom" marker equals
	 * "DocumentActivity" (case ignored). closeErrorDocument can then return to that file if the
	 * new document fails to open.
	 */
	private void saveOldPath(){
		ValueCache session = ValueCache.getInstance();
		String sessionValue = (String) session.getValue("IntentFrom");
		if (!TextUtils.isEmpty(sessionValue)	&& "DocumentActivity".equalsIgnoreCase(sessionValue)) {
			session.putValue("oldPath", currentFilePath);
		}
	}

	/**
	 * Returns the path stored by saveOldPath and clears the marker, so a second call returns null
	 * until the marker is set again.
	 */
	private String takeOldPath(){
		ValueCache session = ValueCache.getInstance();
		String sessionValue = (String) session.getValue("IntentFrom");
		String xctFilePath = null;
		if (!TextUtils.isEmpty(sessionValue) && "DocumentActivity".equalsIgnoreCase(sessionValue)) {
			session.putValue("IntentFrom", "");
			 xctFilePath = (String) session.getValue("oldPath");
		}
		return xctFilePath;
	}

	/**
	 * 这是当新意图（Intent）被传送到现有的活动（Activity）时调用的回调（callback）函数。
	 *
	 * @param intent
	 *            从其他地方传递过来的Intent对象
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		// Handles a document sent to the running activity. Pending container work is cancelled,
		// the new intent is installed, and then either the edit save-or-discard flow starts or the
		// file is reopened when isRedrawNeeded asks for it.
		if(xctController != null){
			xctController.cancelTasks();
		}
		// Back to the code that lets saveHistoryRecord write again.
		pendingErrorCode = 3;

		saveOldPath();

		Intent originalIntent = getIntent();
		// setIntent runs before any early return, so getIntent() reflects the new request from
		// here on.
		setIntent(intent);

		// A new request means the flows below should end by reopening rather than finishing.
		setFinishAfterAction(false);

		if (viewer != null) {
			viewer.cancelOperation();
			try {
				// If the viewer refuses to end editing, the new intent stays installed but nothing
				// is opened.
				if(!viewer.finishEditing()){
					return;
				}
			} catch (DWNotSupportInViewException | DWNotOpenDocException e1) {
			}
		}

		// The container list belongs to the previous document and is rebuilt when needed.
		removeDialog( DIALOG_XCT_LIST );

		EditFileStatus editFileStatus = viewerManager.getEditInfoManager().getEditFileStatus();

		if (editFileStatus != EditFileStatus.NO_EDITFILE && !isRelaunched()) {	//正在编辑文件
			clearPassword();
			handleEditingIntent(intent, originalIntent, false);
		} else {
			String curFilePath = ViewerHolder.getViewer().getEditInfoManager().getDisplayPath();
			// The comparison path is the manager's display path, else currentFilePath. An empty
			// currentFilePath overrides both, which makes isRedrawNeeded always reload.
			if (curFilePath == null) {
				curFilePath = currentFilePath;
			}
			if (currentFilePath.equals("")) {
				curFilePath = currentFilePath;
			}

			boolean isRedraw = isRedrawNeeded(curFilePath, intent);

			Uri uri;
			try {
				uri = resolveIntentUri(intent);
			} catch (SecurityException ex ) {
				currentFilePath = "";
				showErrorCode(String.valueOf(29));
				return;
			}

			if (uri != null) {
				if (!TextUtils.isEmpty(uri.getPath())) {
					currentFilePath = uri.getPath();
					// Without a redraw the path is updated, but the document already shown stays
					// open as it is.
					if (isRedraw) {
						removeAllDialogs();
						closeDocument();
						try {
							DWDocumentProtectedState documentProtectedState = viewerManager.getProtectedState(currentFilePath);
							// A protected file loses its stored password, so the password prompt
							// appears again.
							if(documentProtectedState.isProtected()){
								clearPassword();
							}
						} catch (DWInputException e) {
							showCopyFileErrorDialog();
						} catch (DWRenderException e) {
							e.printStackTrace();
						}

						// 画面再描画
						openDocument(currentFilePath);
					}
				}
			} else {
				showDialog(DIALOG_DEFAULT_ERROR);
				closeDocument();
			}
		}
	}

	/**
	 * 设置菜单的Enable状态
	 */
	protected void updateMenuState() {
		// Refreshes the viewer's annotation and layout state, then enables annotation display,
		// edit and share for this document. Any DWException from these checks disables all three,
		// and double spread is enabled only in landscape.
		if(viewerManager == null || viewer == null){
			return;
		}
		//更新,避免获取到状态不是最新状态
		viewer.refreshAnnotationState();
		viewer.refreshLayoutState();
		try {
			boolean annoChangeEnable = viewer.canChangeAnnotationDisplay();
			DWDocumentProtectedState documentProtectedState = viewerManager.getProtectedState(currentFilePath);
			optionsMenu.getMenu()
					.findItem(R.id.annodisplay)
					.setEnabled(
							annoChangeEnable
									&& !documentProtectedState
											.isAnnotationEditForbidden());

			// set the edit menu
			DocumentEditor documentEditor = ViewerHolder.getViewer().getConverter();
			// Editing is disabled for a document with no pages or when the protection state limits
			// annotation editing.
			if ((0 == documentEditor.getPageCount())
					|| (documentProtectedState.isLimitAnnotationEditOperation(this))) {
				optionsMenu.getMenu().findItem(R.id.edit).setEnabled(false);
			} else {
				optionsMenu.getMenu().findItem(R.id.edit).setEnabled(true);
			}

			if (!viewer.canShare((Context)this)) {
				optionsMenu.getMenu().findItem(R.id.share)
						.setEnabled(false);
			} else {
				optionsMenu.getMenu().findItem(R.id.share)
						.setEnabled(true);
			}
		} catch (DWCanChangeAnnoJNIException e) {
			showErrorCode(String.valueOf(10000));
		} catch( DWInputException e ) {
			showCopyFileErrorDialog();
		} catch( DWRenderException e ) {
			optionsMenu.getMenu().findItem(R.id.edit).setEnabled(false);
			optionsMenu.getMenu().findItem(R.id.annodisplay).setEnabled(false);
			optionsMenu.getMenu().findItem(R.id.share).setEnabled(false);
		}catch(DWException ex){
			optionsMenu.getMenu().findItem(R.id.edit).setEnabled(false);
			optionsMenu.getMenu().findItem(R.id.annodisplay).setEnabled(false);
			optionsMenu.getMenu().findItem(R.id.share).setEnabled(false);
		}
		final MenuItem doublespread = optionsMenu.getMenu().findItem(R.id.doublespread);
		final int orientation = getResources().getConfiguration().orientation;
		if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
			doublespread.setEnabled(true);
		} else {
			doublespread.setEnabled(false);
		}
	}

	/**
	 * A new popup is built on each press. When it is dismissed, the fragment is reattached and the
	 * UI display modes return to automatic.
	 */
	private void showPopupMenu(View view){
		optionsMenu = new PopupMenu(this, view);

		if(this instanceof ContDocActivity){
			optionsMenu.getMenuInflater().inflate(R.menu.contdoc_activity_menu,optionsMenu.getMenu());
		}else{
			optionsMenu.getMenuInflater().inflate(R.menu.document_activity_menu,optionsMenu.getMenu());
		}

		try {
			updateMenuState();
		} catch (DWNotSupportInEditException e) {
			return;
		}

		optionsMenu.setOnDismissListener(new OnDismissListener (){

			@Override
			public void onDismiss(PopupMenu popupMenu) {
				isPopupMenuShowing = false;
				setupFragment();
				try {
					resetUiDisplayMode();
				} catch (DWNoFragmentSettedException e) {
					showCopyFileErrorDialog();
				}
			}

		});
		isPopupMenuShowing = true;
		optionsMenu.setOnMenuItemClickListener(this);
		optionsMenu.show();
	}

	/**
	 * 菜单点击响应函数
	 * @param item 被选中的Item
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {

		// Every branch returns false. Before the file list, settings and info screens open, the
		// "startMode" preferences get startFromMain set to true.
		SharedPreferences preference = getSharedPreferences("startMode", 0);
		SharedPreferences.Editor editor = preference.edit();
		switch (item.getItemId()) {

		case R.id.annodisplay:
			try {
				viewer.toggleAnnotationDisplay();
			} catch (DWOperationIrregularitiesException | DWCanChangeAnnoJNIException | DWAnnotationEditForbiddenException e) {
				showCopyFileErrorDialog();
			}
			break;
		case R.id.doublespread:
			viewer.toggleDoubleSpread();
			break;
		case R.id.thumbnail:
			viewer.toggleThumbnail();
			break;
		case R.id.oritation:
			viewer.toggleOrientation();
			break;
		case R.id.edit:
			// Editing starts through a one-millisecond timer that posts MSG_EDIT_START to
			// messageHandler, so startEdit runs on the handler's thread after this click has
			// returned.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					Message msg = messageHandler.obtainMessage();
					msg.what = MSG_EDIT_START;
					messageHandler.sendMessage(msg);
					timer.cancel();
				}

			}, 1);

			break;
		case R.id.share:
			// A file in the cache directory is first offered for saving. The save dialog with
			// which=2 then opens the saved file and shares it.
			if (isInCacheDir(currentFilePath)) {
				removeDialog(DIALOG_SAVE_FILE);
				dialogArguments.putInt(KEY_WHICH, 2);
				dialogArguments.putString(KEY_FILE_PATH, currentFilePath);
				dialogArguments.putBoolean(KEY_IS_EXISTS, false);
				showDialog(DIALOG_SAVE_FILE);
			} else {
				shareDocument();
			}
			break;
		case R.id.filelist:
			editor.putBoolean("startFromMain",true);
			editor.commit();
			// Setting returnToHistory makes the finish path call backToHistoryIfNeeded, which
			// opens the history list.
			returnToHistory = true;
			saveHistoryRecord();
			// 画面を閉じて履歴一覧へ戻る
			finish();
			break;
		case R.id.setting:
			editor.putBoolean("startFromMain",true);
			editor.commit();
			// 設定画面に遷移
			Intent intentToSetting = new Intent(this, SettingActivity.class);
			startActivity(intentToSetting);
			// Transition効果
			overridePendingTransition(0, 0);
			break;
		case R.id.releasenotes:
			FileUtils fileUtil = new FileUtils();
			// The release notes are extracted first and shown through an explicit HTML viewer
			// activity. A toast appears when no such activity exists, and nothing happens if
			// extraction fails.
			if (fileUtil.extractReleaseNotes(this)) {

				Intent myIntent = new Intent();
				myIntent.setAction(Intent.ACTION_VIEW);

				Uri myUri = Uri.parse("content://jp.co.beltelio.docuworks.android.viewer.datafiles/ReleaseNotes/"+fileUtil.getReadmeFileName(this));
				myIntent.setDataAndType(myUri, "text/html");
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				myIntent.setClassName("com.android.htmlviewer",
						"com.android.htmlviewer.HTMLViewerActivity");

				try {
					startActivity(myIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, getString(R.string.OPEN_APPLICATION_NOT_FINDED), Toast.LENGTH_SHORT).show();
				}

			}
			break;

		case R.id.support:
			Uri uri = Uri.parse(getString(R.string.MSG_WEB_SUPPORT));
			Intent supportIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(supportIntent);
			// Transition効果
			overridePendingTransition(0, 0);
			break;
		case R.id.info:
			editor.putBoolean("startFromMain",true);
			editor.commit();
			Intent intentToAbout = new Intent(this, AboutActivity.class);
			startActivity(intentToAbout);
			// Transition効果
			overridePendingTransition(0, 0);
			break;
		}
		return false;
	}

	/**
	 * Reports true only while the popup menu is shown; the viewer reads this through the
	 * EditableCheck registered in setupViewer.
	 */
	@Override
	public boolean isEditable() {
		return isPopupMenuShowing;
	}

	/**
	 * A prefix test against the canonical cache path; an IOException counts as outside the cache.
	 */
	private boolean isInCacheDir(String mFilePath) {
		boolean isInCache = false;
		try {
			String cacheFilePath = getCacheDir().getCanonicalPath();
			if ( mFilePath.startsWith(cacheFilePath) ) {
				isInCache = true;
			}
		} catch (IOException ignored) {
		}
		return isInCache;
	}

	/**
	 * Closes only when no edit copy needs a decision. NO_EDITFILE finishes at once, and
	 * NO_EDITINFO ends editing and then finishes. Any other status shows the finish-confirm dialog
	 * and returns without finishing. finishAfterAction is set first so that the dialog flows end
	 * by finishing.
	 */
	public void finish() {
		setFinishAfterAction(true);
		if (viewerManager.getEditInfoManager().getEditFileStatus() == EditFileStatus.NO_EDITFILE) {
			backToHistoryIfNeeded();
			super.finish();
		} else if (viewerManager.getEditInfoManager().getEditFileStatus() == EditFileStatus.NO_EDITINFO) {
			viewerManager.getEditInfoManager().finishEditing();
			backToHistoryIfNeeded();
			super.finish();
		} else {
			showDialog(DIALOG_FINISH_CONFIRM);
		}
	}

	/**
	 * Shares only when the manager holds no edit info; otherwise nothing happens.
	 */
	private void shareDocument() {
		if (!viewerManager.getEditInfoManager().hasEditInfo()) {
			startActivity(Intent.createChooser(createShareIntent(currentFilePath),
					getString(R.string.MENU_SHARE_TITLE)));
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * The MIME type is chosen by extension, case ignored: ".xdw" gets the document type, ".xct"
	 * the container type, and any other extension the binder type.
	 */
	private Intent createShareIntent(String filePath) {

		File file = new File(filePath);

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

		if (".xdw".equalsIgnoreCase(filePath.substring(filePath.lastIndexOf(".")))) {
			intent.setType("application/vnd.beltelio.docuworks");
		} else if (".xct".equalsIgnoreCase(filePath.substring(filePath.lastIndexOf(".")))) {
			intent.setType("application/vnd.beltelio.docuworks.container");
		} else {
			intent.setType("application/vnd.beltelio.docuworks.binder");
		}

		return intent;
	}

	@Override
	protected void onPrepareDialog(final int id, Dialog dialog, Bundle bundle) {
		AlertDialog alertDialog = (AlertDialog) dialog;
		if (id == DIALOG_ERROR_MESSAGE) {
			alertDialog.setMessage(bundle.getString(KEY_ERROR_MESSAGE));
		} else if (id == DIALOG_SAVE_RETRY) {
			alertDialog.setMessage(bundle.getString(KEY_SAVE_ERROR_MESSAGE));
		} else if (id == DIALOG_FINISH_CONFIRM){
			// Showing the finish-confirm dialog marks a save as in progress; the save and discard
			// flows clear the flag later.
			viewerManager.getEditInfoManager().setSaveInProgress(true);
		} else if (id == DIALOG_SAVE_FAILED) {
			alertDialog.setMessage(bundle.getString(KEY_SAVE_ERROR_MESSAGE));
		} else if (id == DIALOG_EMPTY) {
			alertDialog.setMessage(getString(R.string.SAVE_OTHER_ERROR));
		} else if (id == DIALOG_EDIT_PROGRESS) {
			alertDialog.setMessage(getString(R.string.MSG_EDIT_EDIT_ANNO));
		} else if (id == DIALOG_ORIGINAL_DELETE) {
			String originPath = bundle.getString(KEY_ORIGINAL_PATH);
			String errMessage = String.format(getString(R.string.MSG_ORIGINAL_FILE_TOBE_DELETED), originPath);
			alertDialog.setMessage(errMessage);
		} else if (id == DIALOG_EDIT_FILE_STATUS) {
			final boolean isOnNewIntent = bundle.getBoolean(KEY_IS_ON_NEW_INTENT);
			// From a new intent, OK ends editing and opens pendingIntent; at launch, OK ends
			// editing and finishes.
			if (isOnNewIntent) {
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
						getString(R.string.BUTTON_TITLE_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								DWEditInfoManager mux = viewerManager.getEditInfoManager();
								mux.finishEditing();
								runOnUiThread(new Runnable() {
									public void run() {
										openIntent(pendingIntent);
										pendingIntent = null;
									}
								});
								mux.setSaveInProgress(false);
							}
						});
			} else {
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.BUTTON_TITLE_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								DWEditInfoManager mux = viewerManager.getEditInfoManager();
								mux.finishEditing();
								backToHistoryIfNeeded();
								finish();
							}
						});
			}
		} else if (id == DIALOG_PASSWORD){

			EditText inputPasswordText = (EditText) alertDialog.findViewById(R.id.input_password_edittext);
			// The field is cleared on each show, so earlier input is not shown again.
			inputPasswordText.setText("");

			LinearLayout passwordCommentLayout = (LinearLayout)alertDialog.findViewById(R.id.input_password_comment_layout);
			String passwordComment = bundle.getString(KEY_PASSWORD_COMMENT);
			if(TextUtils.isEmpty(passwordComment)){
				// INVISIBLE keeps the space of the comment area when there is no comment to show.
				passwordCommentLayout.setVisibility(View.INVISIBLE);
			}else{
				passwordCommentLayout.setVisibility(View.VISIBLE);
				TextView passwordCommentTextView = (TextView) alertDialog.findViewById(R.id.input_password_comment_textview);
				passwordCommentTextView.setText(passwordComment);
			}

			inputPasswordText.setFocusable(true);
			inputPasswordText.setFocusableInTouchMode(true);
			inputPasswordText.requestFocus();
		} else if (id == DIALOG_UNMATCH_CATEGORY) {
			// A category mismatch ends the password flow, so onPause no longer treats this as a
			// pending password open.
			isPasswordPending = false;
		}
		super.onPrepareDialog(id, dialog, bundle);
	}

	/**
	 * ダイアログを閉じて、画面を終わらせる。
	 *
	 * @param dialog
	 *            ダイアログ
	 */
	protected void dismissAndClose(DialogInterface dialog) {
		// finish() may still show the confirm dialog instead of closing if an edit copy is waiting
		// for a decision.
		dialog.dismiss();
		closeDocument();
		finish();
	}

	/**
	 * Open the document protected by the password.
	 *
	 * @param filePath
	 *            The path of the document to open.
	 * @return True if open the password protected document successfully.
	 */
	private boolean openWithStoredPassword(String filePath) {
		// Opens with documentPassword through the same two routes as openDocumentFile, using
		// pendingXctOpen in place of the inner-file flag. The booleans returned by the open calls
		// are not checked, so true means only that no exception was raised; a DWException is
		// passed to handleOpenError.
		boolean isOpenSuccess = true;
		DWPasswordAuthData mAuthData = new DWPasswordAuthData();
		mAuthData.setPassword(documentPassword);
		try {
			DWEditInfoManager editInfoManager = viewerManager.getEditInfoManager();
			EditFileStatus fileStatus = editInfoManager.getEditFileStatus();
			if ((fileStatus != EditFileStatus.NO_EDITINFO && fileStatus != EditFileStatus.NORMAL)  || pendingXctOpen) {
				viewerManager.openDocumentWithAuth(filePath, mAuthData, documentEventListener);
				setupViewer(true);
			} else {
				try {
					setupFragment();
					viewerManager.startEditingWithAuth(mAuthData, openEventListener, documentEventListener);
					setupViewer(false);
				} catch (DWNoFragmentSettedException e) {
					showCopyFileErrorDialog();
					isOpenSuccess = false;
				}
			}
		} catch (DWException e) {
			handleOpenError(e);
			isOpenSuccess = false;
		}

		return isOpenSuccess;
	}

	/**
	 * 密码输入框
	 *
	 * @return 密码保护对话框
	 */
	protected Dialog createPasswordDialog() {

		// 取回密码输入画面
		final ScrollView dialogView = (ScrollView) LayoutInflater.from(this)
				.inflate(R.layout.input_password_dialog, null);

		final ScrollView commentScorllView = (ScrollView) dialogView.findViewById(R.id.password_comment_scrollview);
		// While a finger is down on the comment area, the outer ScrollView is asked not to
		// intercept, so the comment scrolls by itself. ACTION_UP hands scrolling back to the outer
		// view.
		commentScorllView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					dialogView.requestDisallowInterceptTouchEvent(false);
				}else{
					dialogView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}});

		final EditText inputPasswordEdittext = (EditText) dialogView
				.findViewById(R.id.input_password_edittext);
		// Non-cancelable prompt. OK stores the typed text, sets isPasswordPending and reopens
		// currentFilePath; Cancel closes the document and finishes. The search key is swallowed.
		final AlertDialog inputPasswordDialog = new AlertDialog.Builder(this).setView(
				dialogView).setTitle(getString(R.string.PASSWORD)).setCancelable(false).create();


		inputPasswordDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.BUTTON_TITLE_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// OK is made unclickable until the dialog is dismissed, and the dismiss
						// listener restores it, so repeated taps cannot start a second open.
						inputPasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(inputPasswordDialog.getCurrentFocus().getWindowToken(), 0);
						isPasswordPending = true;
						// Save Password
						documentPassword = inputPasswordEdittext.getText()
								.toString();
						openWithStoredPassword(currentFilePath);
						dialog.dismiss();
					}
				});
		inputPasswordDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(R.string.BUTTON_TITLE_CANCEL),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(inputPasswordDialog.getCurrentFocus().getWindowToken(), 0);
						dismissAndClose(dialog);
					}
				});
		inputPasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
		    @Override
		    public void onDismiss(DialogInterface dialog) {
			inputPasswordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(true);
		}});

		inputPasswordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							return true;
						} else {
							return false;
						}

					}
				});

		// Created at once so that onPrepareDialog finds its views on hosts that prepare before showing.
		inputPasswordDialog.create();
		return inputPasswordDialog;
	}

	/**
	 * 密码错误提示
	 *
	 * @return
	 */
	protected Dialog createWrongPasswordDialog() {
		// OK closes the document and finishes; only the search key is swallowed.
		final AlertDialog wrongPasswordDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.TITLE_ALERT_ERROR))
				.setMessage(getString(R.string.WRONG_PASSWORD_MSG))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.BUTTON_TITLE_OK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dismissAndClose(dialog);
							}
						})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
										 KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							return true;
						} else {
							return false;
						}

					}
				}).create();

		return wrongPasswordDialog;
	}

	/**
	 * 取得错误代码对应的信息
	 *
	 * @param result
	 * @return
	 */
	private String getErrorMessage(int result)
	{
		// Maps a numeric code to a message resource. A code without a case returns null, which the
		// error dialog receives as its message.
		String message = null;
		switch (result) {
		case 7:
			// 文档格式错误
			message = getResources().getString(R.string.MSG_ERROR_FILETYPEERROR);
			break;
		case 6:
			// 文档名称错误
			message = getResources().getString(R.string.MSG_ERROR_FILENAMEERROR);
			break;
		case 3:
			// 内存不足错误
			message = getString(R.string.MSG_ERROR_MEMORYOUTERROR);
			break;
		case 10000:
			// JNI error
			message = getString(R.string.MSG_ERROR_JNIEXCEPTION);
			break;
		case 19:
			// 版本号不正确
			message = getString(R.string.MSG_ERROR_FILEVERSIONERROR);
			break;
		case 29:
			// Default error
			message = getString(R.string.MSG_ERROR_FILEDEFAULTERROR);
			break;
		case 27:
			// Rights management/protected file error
			message = getString(R.string.MSG_ERROR_FILEPROTECTEDERROR);
			break;

		default:
			break;

		}
		return message;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The viewer gets each key first, and only unhandled keys reach the base class; viewer
		// must already be set.
		boolean isKeyProcess = viewer.handleKeyDown(keyCode);
		if( isKeyProcess ) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isKeyProcess = viewer.handleKeyUp(keyCode);
		if( isKeyProcess ) {
			return true;
		}
		return super.onKeyUp(keyCode, event);

	}

	/**
	 * 元のXCTファイルがあればそれを開き直し、なければ画面を閉じる。
	 */
	private void closeErrorDocument() {
		// After a failed open, the file kept by saveOldPath is reopened and the error state
		// cleared. Without a kept path, the document closes and the activity finishes.
		String xctFilePath = takeOldPath();
		if(xctFilePath != null){
			currentFilePath = xctFilePath;
			openDocument(xctFilePath);
			showingError = false;
		}else{
			closeDocument();
			finish();
		}
	}

	/**
	 * The message is set in onPrepareDialog. Close and Back both go to closeErrorDocument, search
	 * is swallowed, and other keys pass through.
	 */
	protected Dialog createErrorMessageDialog(){

		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setCancelable(false);
		alert.setTitle(getString(R.string.TITLE_ALERT_ERROR));
		alert.setMessage("");
		alert.setButton(getString(R.string.BUTTON_TITLE_CLOSE),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						closeErrorDocument();
					}
				});

		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean isHandled = true;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closeErrorDocument();
				} else if(keyCode != KeyEvent.KEYCODE_SEARCH){
					isHandled = false;
				}
				return isHandled;
			}
		});
		return alert;
	}



	/**
	 * Shows the trial end date taken from the stored purchase record. The purchase button opens
	 * the purchase activity; the try button posts MSG_RESERVED_THREE, which messageHandler turns
	 * into startEdit. The database helper is closed once the dialog has been built.
	 */
	private Dialog createTrialDialog(){
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		PurchaseDatabaseHelper purchaseDatabaseHelper = new PurchaseDatabaseHelper(this);
		SaveInfo saveInfo = purchaseDatabaseHelper.queryProductStatus("google", "edit_annotation");

		View dialogView = View.inflate(this, R.layout.dialog_try_intime_message, null);
		TextView timeTextView = (TextView) dialogView.findViewById(R.id.dialog_try_intime);
		// 試用期限は7日間
		String endTime = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Long.valueOf(saveInfo.getTimeStamp() + 604800000L));
		timeTextView.setText(String.format(getString(R.string.PURCHASE_NOTIFY_DIALOG_MSG_TIME), endTime) + getString(R.string.PURCHASE_NOTIFY_DIALOG_MSG_INTIME));

		mAlertDialog.setTitle(getString(R.string.PURCHASE_NOTIFY_DIALOG_TITLE));
		mAlertDialog.setView(dialogView);

		mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.PURCHASE_NOTIFY_DIALOG_BUTTON_POS), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Buttons are made unclickable when tapped and clickable again on dismiss.
				mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
				Intent intent = new Intent();
				intent.setClass(DocumentActivity.this, GoogleMarketActivity.class);
				startActivity(intent);
			}
		});

		mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.PURCHASE_NOTIFY_DIALOG_BUTTON_NEG_TRY), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setClickable(false);
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Message msg = messageHandler.obtainMessage();
						msg.what = MSG_RESERVED_THREE;
						messageHandler.sendMessage(msg);

					}
				}, 1);
			}
		});

		purchaseDatabaseHelper.close();
		mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(true);
				mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setClickable(true);
				Log.i("BUTTON_NEGATIVE nonDismiss",""+mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).isClickable());
			}
		});
		return mAlertDialog;
	}

	/**
	 * Same layout and end date as the trial dialog but with the expired text. Cancel only
	 * dismisses, so editing does not start.
	 */
	private Dialog createTrialExpiredDialog(){
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		PurchaseDatabaseHelper purchaseDatabaseHelper = new PurchaseDatabaseHelper(this);
		SaveInfo saveInfo = purchaseDatabaseHelper.queryProductStatus("google", "edit_annotation");

		View dialogView = View.inflate(this, R.layout.dialog_try_intime_message, null);
		TextView timeTextView = (TextView) dialogView.findViewById(R.id.dialog_try_intime);
		// 試用期限は7日間
		String endTime =  DateFormat.getDateInstance(DateFormat.MEDIUM).format(Long.valueOf(saveInfo.getTimeStamp() + 604800000L));
		timeTextView.setText(String.format(getString(R.string.PURCHASE_NOTIFY_DIALOG_MSG_TIME), endTime) + getString(R.string.PURCHASE_NOTIFY_DIALOG_MSG_OVERTIME));

		mAlertDialog.setTitle(getString(R.string.PURCHASE_NOTIFY_DIALOG_TITLE));
		mAlertDialog.setView(dialogView);

		mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.PURCHASE_NOTIFY_DIALOG_BUTTON_POS), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
				Intent intent = new Intent();
				intent.setClass(DocumentActivity.this, GoogleMarketActivity.class);
				startActivity(intent);
			}
		});

		mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.BUTTON_TITLE_CANCEL), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		purchaseDatabaseHelper.close();
		mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(true);
			}
		});
		return mAlertDialog;
	}


	/**
	 * 表示中の文書を閉じ、リソースを解放する
	 */
	public void closeDocument() {
		// Closes the viewer's document if a viewer is attached, then the controller's.
		if (viewer != null) {
			viewer.close();
		}
		viewerManager.closeDocument2();
	}

	/**
	 * 所有的ダイアログを削除する
	 */
	public void removeAllDialogs() {
		// DIALOG_XCT_LIST is not in this list; it is removed where a new document starts.
		removeDialog(MSG_RESERVED_THREE);
		removeDialog(MSG_OVERTIME_PROMPT);
		removeDialog(DIALOG_SAVE_FILE);
		removeDialog(DIALOG_FINISH_CONFIRM);
		removeDialog(DIALOG_DEFAULT_ERROR);
		removeDialog(DIALOG_ERROR_MESSAGE);
		removeDialog(DIALOG_SAVE_OTHER_ERROR);
		removeDialog(DIALOG_SAVE_RETRY);
		removeDialog(DIALOG_SAVE_FAILED);
		removeDialog(DIALOG_SAVE_SUCCESS);
		removeDialog(DIALOG_COPY_DELETED);
		removeDialog(DIALOG_COPY_CHANGED);
		removeDialog(DIALOG_PASSWORD);
		removeDialog(DIALOG_WRONG_PASSWORD);
		removeDialog(DIALOG_UNMATCH_CATEGORY);
		removeDialog(DIALOG_COPY_DELETED_ERROR);
		removeDialog(DIALOG_XCT_SAVE_FILE);
		removeDialog(DIALOG_XCT_SAVE_ERROR);
		removeDialog(DIALOG_XCT_OPEN_ERROR);
		removeDialog(DIALOG_XCT_FILE_MISSING);
		removeDialog(DIALOG_XCT_COPY_ERROR);
		removeDialog(DIALOG_EDIT_FILE_STATUS);
		removeDialog(DIALOG_SAVE_ERROR_COPY_CHANGED);
		removeDialog(DIALOG_NO_DISK);
		removeDialog(DIALOG_EDIT_PROGRESS);
		removeDialog(DIALOG_ANNOTATION_NO_DISK);
		removeDialog(DIALOG_EDIT_ANNOTATION);
		removeDialog(DIALOG_ORIGINAL_DELETE);
		removeDialog(DIALOG_SAVE_TO_SAVE);
		removeDialog(DIALOG_EMPTY);
		removeDialog(DIALOG_COPY_FILE_ERROR);
		removeDialog(DIALOG_DATA_CHECK_ERROR);

	}

	/**
	 * @param isFinish
	 *            if need finish
	 */
	public void setFinishAfterAction(boolean isFinish) {
		// Decides how save and discard flows end: true makes them finish, false makes them reopen
		// pendingIntent or the current intent. finish() sets it to true and onNewIntent sets it to
		// false.
		finishAfterAction = isFinish;
	}

	/**
	 * 错误信息
	 *
	 * @param errorMessage
	 */
	protected void showErrorCode(String errorMessage) {

		// errorMessage must be a decimal integer, or parseInt throws. The parsed code also goes
		// into pendingErrorCode, and showingError is set so that isRedrawNeeded and onResume treat
		// the screen as showing an error.
		String errMsg = getErrorMessage(Integer.parseInt(errorMessage));
		Bundle errorInfo = new Bundle();
		errorInfo.putString(KEY_ERROR_MESSAGE, errMsg);
		showDialog(DIALOG_ERROR_MESSAGE, errorInfo);
		pendingErrorCode = Integer.parseInt(errorMessage);
		showingError = true;
	}

	/**
	 * Read by finishOrReopen, closeAndOpenIntent and the dialog listeners; see
	 * setFinishAfterAction.
	 */
	private boolean finishAfterAction = false;

	private void startEdit() {
		// 是否内部ファイル
		if (isInCacheDir(currentFilePath) || currentFilePath.startsWith(APP_DATA_PREFIX)) {
			removeDialog(DIALOG_SAVE_FILE);
			dialogArguments.putInt(KEY_WHICH, 1);
			dialogArguments.putString(KEY_FILE_PATH, currentFilePath);
			dialogArguments.putBoolean(KEY_IS_EXISTS, false);
			showDialog(DIALOG_SAVE_FILE);
		} else{
			// Any other file enters edit mode directly and is marked so onPause records it in
			// history.
			needsSaveOnPause = true;
			viewer.enterEditMode(false);
		}
	}



	/**
	 * 在对话框创建一个保存文件位置的文本框
	 *
	 * @return AlertDialog
	 */
	private Dialog createSaveFileDialog() {
		// Builds the save dialog from dialogArguments and then clears them. Save-as mode asks
		// where to store the open document. The other mode, entered from
		// saveListener.onCheckStart, saves the edit copy elsewhere after a save error. After a
		// failed attempt (KEY_IS_EXISTS), the fields are refilled with the folder and name from
		// that attempt.
		View dialogView;
		LayoutInflater factory = LayoutInflater.from(this);
		boolean isSaveAs = dialogArguments.getBoolean(KEY_IS_SAVE_AS, true);
		// 保存ファイル Dialog
		if (isSaveAs) {
			dialogView = factory.inflate(R.layout.savefiledialog, null);
		} else {
			dialogView = factory.inflate(R.layout.savefiledialogforsaveerror, null);
		}
		TextView message = (TextView) dialogView.findViewById(R.id.saveFileMsg);
		final EditText saveFilePath = (EditText) dialogView.findViewById(R.id.saveFilePath);
		final EditText saveFileName = (EditText) dialogView.findViewById(R.id.saveFileName);
		boolean isExists = dialogArguments.getBoolean(KEY_IS_EXISTS);
		final String path = dialogArguments.getString(KEY_FILE_PATH);
		final String name = dialogArguments.getString(KEY_FILE_NAME);
		final int which = dialogArguments.getInt(KEY_WHICH);

		if (isSaveAs) {
			message.setText(R.string.SAVE_MESSAGE);
		} else {
			message.setText(String.format(getString(R.string.SAVE_MESSAGE_FOR_FILE_SAVE_ERROR), dialogArguments.getString(KEY_FILE_PATH)));
		}
		if (!isExists) {

			// Prefill order for a new save. The folder comes from the "savefolder" extra, else the
			// external storage root. The name comes from the "savename" extra, else the attachment
			// name or the data-directory file name, each without its extension.
			String saveFolder = getIntent().getStringExtra("savefolder");
			String saveName = getIntent().getStringExtra("savename");
			String sdRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			// 初始化画面显示
			if (saveFolder == null) {
				saveFilePath.setText(sdRootDir + File.separator);
			} else {
				// A folder that already ends in the separator is used as is; otherwise one is
				// added, so "/sdcard/docs" becomes "/sdcard/docs/".
				if (saveFolder.substring(saveFolder.length() - 1).equals(File.separator)) {
					saveFilePath.setText(saveFolder);
				} else {
					saveFilePath.setText(saveFolder + File.separator);
				}
			}
			if (saveName != null) {
				saveFileName.setText(saveName);
			} else if (isInCacheDir(currentFilePath) && attachmentFileName != null) {
				saveFileName.setText(attachmentFileName.substring(0, attachmentFileName.lastIndexOf(".")));
			} else if (currentFilePath.startsWith(APP_DATA_PREFIX)) {
				saveFileName.setText(currentFilePath.substring(
						currentFilePath.lastIndexOf(File.separator) + 1, currentFilePath.lastIndexOf(".")));
			}
		} else {
			saveFilePath.setText(path);
			// The stored name carries a four-character extension, which is removed, so "memo.xdw"
			// becomes "memo".
			saveFileName.setText(name.substring(0, name.length() - 4));
		}

		final Button ok = (Button) dialogView.findViewById(R.id.button_ok);
		// カーソルをパスの末尾に置く
		saveFilePath.setSelection(saveFilePath.length());
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.SAVE_FILE)
				.setView(dialogView).create();

		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String filePath = saveFilePath.getText().toString();
				String fileName = saveFileName.getText().toString();

				FileUtils fileUtil = new FileUtils();

				// The extension comes from the manager's display path. With no display path, an
				// empty extension is passed to buildFileNameWithExtension.
				String OriginFilePath = viewerManager.getEditInfoManager().getDisplayPath();
				String OriginFileType = "";
				if (OriginFilePath != null && !"".equals(OriginFilePath)) {
					String OriginFileName = fileUtil.getFileName(OriginFilePath);
					OriginFileType = fileUtil.getFileExtension(OriginFileName);
					OriginFileType = "." + OriginFileType;
				}

				fileName = FileUtils.buildFileNameWithExtension(viewer, fileName,
						OriginFileType);

				if (!filePath.endsWith(File.separator)) {
					filePath = filePath + File.separator;
				}

				// In save-as mode, success makes the new file current: which=1 opens it and posts
				// MSG_RESERVED_THREE to start editing, and which=2 opens it and shares it.
				// Otherwise editing ends and the success dialog names the new path.
				boolean result = validateAndSaveFile(filePath, fileName, which, isSaveAs);
				if (result) {
					if (isSaveAs) {
						currentFilePath = filePath + fileName;
						Toast.makeText(
								getApplicationContext(),
								String.format(getString(R.string.SAVE_SUCCESS),
										currentFilePath), Toast.LENGTH_SHORT).show();
						if (which == 1) {
							if (openDocument(currentFilePath)) {
								dialog.dismiss();
								final Timer timer = new Timer();
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										Message msg = messageHandler
												.obtainMessage();
										msg.what = MSG_RESERVED_THREE;
										messageHandler.sendMessage(msg);
										timer.cancel();

									}

								}, 1);
							}
						} else if (which == 2) {
							if (openDocument(currentFilePath)) {
								shareDocument();
							}
						}
					} else {
						viewerManager.getEditInfoManager().finishEditing();
						currentFilePath = filePath + fileName;
						showDialog(DIALOG_SAVE_SUCCESS);
					}
				}


				// Dismissed in every case; a failure has already shown the retry or failed dialog.
				dialog.dismiss();
			}
		});
		// Only the save-as layout has a Cancel button; it drops the arguments.
		if (isSaveAs) {
			final Button cancel = (Button) dialogView.findViewById(R.id.button_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialogArguments.clear();
					dialog.dismiss();
				}
			});
		}

		saveFilePath.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String filePath = saveFilePath.getText().toString();
				String fileName = saveFileName.getText().toString();
				// OK is disabled only when both folder and name are empty. For example, clearing
				// the folder while a name remains keeps it enabled.
				if ("".equals(filePath) && filePath.length() == 0
						&& "".equals(fileName) && fileName.length() == 0) {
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
		// 判断保存路径和文件名称是否为空
		String filePath = saveFilePath.getText().toString();
		String fileName = saveFileName.getText().toString();
		if ((filePath.equals("") || filePath == null)
				&& (fileName.equals("") || fileName == null)) {
			ok.setEnabled(false);
		} else {
			ok.setEnabled(true);
		}
		// Cleared after use, so a later showDialog without fresh arguments falls back to the
		// defaults above.
		dialogArguments.clear();

		return dialog;
	}

	/**
	 * Checks the target in order and stops at the first failure, each reported through
	 * showSaveError: existing file, missing or unwritable folder, a name over 255 bytes, then a
	 * reserved, empty or dot-leading base name. A valid target is written either by copying the
	 * edit copy (not save-as) or by viewer.saveAs.
	 */
	private boolean validateAndSaveFile(String path, String name, int which, boolean isSaveAs){
		boolean isSuccess = false;
		File copyFile = new File( path + name );
		File filePath = new File( path );
		Bundle errorInfo = new Bundle();
		// Base name without the four-character extension, used for the reserved-name test below.
		String fileName = name.substring(0, name.length() - 4);

		if ( copyFile.exists() ) {
			showSaveError( path, name, which, isSaveAs, R.string.SAVE_FILENAMESAME_ERROR);
		} else if( !(filePath.exists() && filePath.canWrite()) ) {
			showSaveError( path, name, which, isSaveAs, R.string.SAVE_FILEPATH_ERROR );
		} else if ( isFileNameTooLong(name) ){
			showSaveError( path, name, which, isSaveAs, R.string.SAVE_FILENAMELONG_ERROR );
		} else if ( isReservedFileName(fileName) || fileName.length() == 0 ||
				fileName.startsWith(".") ) {
			showSaveError( path, name, which, isSaveAs, R.string.SAVE_FILENAME_ERROR );
		} else {
			isSuccess = true;
			if ( !isSaveAs ) {
				// 編集中のコピーファイルを指定先へ複製する
				File tempFile = new File( viewerManager.getEditInfoManager().getCopyFilePath() );
				final DWEditInfoManager mux = viewerManager.getEditInfoManager();
				if (mux.hasEditInfo()) {
					// The copy is written only if the edit copy still exists and is not MODIFIED.
					// Each of those two cases gets its own dialog below.
					if (tempFile.exists()
							&& (mux.getEditFileStatus() != EditFileStatus.MODIFIED)) {
						FileInputStream fileInputStream = null;
						FileOutputStream fileOutputStream = null;
						try {
							// createNewFile returns false when the target already exists; that
							// case is handled like any other IO failure.
							if (!copyFile.createNewFile()) {
								throw new IOException();
							}
							fileInputStream = new FileInputStream(
									tempFile);
							fileOutputStream = new FileOutputStream(
									copyFile);
							byte[] buffer = new byte[1024];
							int n;
							while ((n = fileInputStream.read(buffer)) != -1) {
								fileOutputStream.write(buffer, 0, n);
							}
							// A length mismatch after copying is also treated as a failure.
							if (copyFile.length() != tempFile.length()) {
								throw new IOException();
							}
						} catch (IOException e) {
							isSuccess = false;
							removeAllDialogs();
							errorInfo.putString(KEY_SAVE_ERROR_MESSAGE,
									getString(R.string.SAVE_OTHER_ERROR));
							dialogArguments.putBoolean(KEY_IS_SAVE_AS,
									isSaveAs);
							showDialog(DIALOG_SAVE_FAILED, errorInfo);
						} finally {
							closeQuietly(fileInputStream);
							closeQuietly(fileOutputStream);
						}
						// コピーファイルが存在していない場合
					} else if (!tempFile.exists()) {

						isSuccess = false;
						showDialog(DIALOG_COPY_DELETED);

						// コピーファイルが変更された場合
					} else if (mux.getEditFileStatus() == EditFileStatus.MODIFIED) {

						isSuccess = false;
						showDialog(DIALOG_COPY_CHANGED);

					}
				}
			} else {

				// saveAs returns 0 on success. A result of 3 shows the device-error text, and any
				// other non-zero value shows the general text. In both failure cases the partly
				// written target is deleted.
				int result = viewer.saveAs(copyFile.getAbsolutePath());
				if (3 == result) {
					copyFile.delete();
					isSuccess = false;
					removeAllDialogs();
					errorInfo.putString(KEY_SAVE_ERROR_MESSAGE,
							getString(R.string.SAVE_DEVICE_ERROR));
					dialogArguments.putBoolean(KEY_IS_SAVE_AS, isSaveAs);
					showDialog(DIALOG_SAVE_FAILED, errorInfo);
				} else if (0 != result) {
					copyFile.delete();
					isSuccess = false;
					removeAllDialogs();
					errorInfo.putString(KEY_SAVE_ERROR_MESSAGE,
							getString(R.string.SAVE_OTHER_ERROR));
					dialogArguments.putBoolean(KEY_IS_SAVE_AS, isSaveAs);
					showDialog(DIALOG_SAVE_FAILED, errorInfo);
				}
			}
		}



		return isSuccess;
	}

	/**
	 * Stores the failed attempt in dialogArguments with KEY_IS_EXISTS true and shows the retry
	 * dialog. Its OK rebuilds the save dialog prefilled with that folder and name.
	 */
	private void showSaveError(String path, String name, int which, boolean isSaveAs, int stringID) {
		dialogArguments.putInt(KEY_WHICH, which);
		dialogArguments.putString(KEY_FILE_PATH, path);
		dialogArguments.putString(KEY_FILE_NAME, name);
		dialogArguments.putBoolean(KEY_IS_EXISTS, true);
		dialogArguments.putBoolean(KEY_IS_SAVE_AS, isSaveAs);
		removeAllDialogs();
		Bundle errorInfo = new Bundle();
		errorInfo.putString(KEY_SAVE_ERROR_MESSAGE, getString(stringID));
		showDialog(DIALOG_SAVE_RETRY, errorInfo);
	}

	/**
	 * 另存为成功打开对话框
	 *
	 * @return 另存为成功打开对话框
	 */
	private Dialog createSaveAsSuccessDialog() {
		// Back and search are swallowed, so only OK closes it. OK ends editing and then reopens or
		// finishes through closeAndOpenIntent.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(getString(R.string.TITLE_ALERT_CAUTION));
		alert.setCancelable(false);
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						|| (keyCode == KeyEvent.KEYCODE_SEARCH)) {
					return true;
				} else {
					return false;
				}
			}
		});

		alert.setMessage(getString(R.string.SAVEAS_SUCCESS) + currentFilePath);
		alert.setButton(getString(R.string.BUTTON_TITLE_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						closeAndOpenIntent(getIntent());
					}
				});
		return alert;
	}

	/**
	 * 予約されたデバイス名や使用できない文字を含むファイル名かを判定する
	 */
	private boolean isReservedFileName(String fileName) {
		// True when the base name is CON, PRN, AUX, NUL, COM1-9 or LPT1-9 in any letter case,
		// alone or followed by a dot, or when it contains any of \ / : * ? " < > |. For example
		// "aux", "Com3.draft" and "a:b" match, while "auxiliary" does not.
		boolean isError = false;
		Pattern pattern = Pattern
				.compile("(^((c|C)(o|O)(n|N))$|^((c|C)(o|O)(n|N)\\.)|^((p|P)(r|R)(n|N))$|^((p|P)(r|R)(n|N))\\.|^((a|A)(u|U)(x|X))$|^((a|A)(u|U)(x|X))\\.|^((n|N)(u|U)(l|L))$|^((n|N)(u|U)(l|L))\\.|^((c|C)(o|O)(m|M)[1-9])$|^((c|C)(o|O)(m|M)[1-9])\\.|^((l|L)(p|P)(t|T)[1-9])$|^((l|L)(p|P)(t|T)[1-9])\\.|([\\\\\\/\\:\\*\\?\\\"\\<\\>\\|]))");
		Matcher matcher = pattern.matcher(fileName);
		isError = matcher.find();
		return isError;
	}

	private boolean isFileNameTooLong(String fileName) {
		boolean flag = false;
		// Counts bytes in the platform default charset, UTF-8 on Android, so 86 three-byte
		// characters (258 bytes) already exceed the 255-byte limit.
		if (fileName.getBytes().length > FILE_NAME_MAX_BYTES) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 关闭元素确认对话框
	 *
	 * @return 关闭元素确认对话框
	 */
	private Dialog createFinishConfirmDialog() {
		// Asks whether to save the edit before closing. The message names the current file, or the
		// display path's file when no current path is set, and a changed document version switches
		// to the version message. Yes saves in the background through saveListener; No ends
		// editing and finishes.
		String message;
		DWEditInfoManager mux = viewerManager.getEditInfoManager();
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		message = getString(R.string.MSG_EDIT_SAVE_NOTICE);
		if (currentFilePath.equals("")) {
			if (mux.getDisplayPath() != null) {
				currentFilePath = mux.getDisplayPath();
			}
		}
		message = String.format(message, currentFilePath.substring(currentFilePath.lastIndexOf(File.separator) + 1));
		if (mux.isDocumentVersionChanged()) {
			if (mux.getCopyFilePath() != null) {
				String originFilePath = mux.getDisplayPath();
					message = MessageFormat.format(
							getString(R.string.MSG_EDIT_SAVE_NOTICE_VERSION),
							originFilePath.substring(originFilePath.lastIndexOf(File.separator) + 1));
			} else {
				return alert;
			}
		}
		alert.setMessage(message);
		alert.setCancelable(false);
		alert.setButton(
				AlertDialog.BUTTON_POSITIVE,
				getString(R.string.MSG_EDIT_SAVE_YES_BTN),
				createSaveClickListener(this, alert));
		alert.setButton(
				AlertDialog.BUTTON_NEGATIVE,
				getString(R.string.MSG_EDIT_SAVE_NO_BTN),
				createDiscardAndFinishListener(this, pendingIntent, alert));

		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
					return true;
				} else {
					return false;
				}
			}
		});

		// 对话框关闭后，按钮恢复为可用
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
						.setEnabled(true);
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE)
						.setEnabled(true);
			}
		});
		return alert;
	}

	/**
	 * Disables the button and starts the background save. Its outcome comes back through
	 * saveListener, which shows the next dialog or ends the flow.
	 */
	public OnClickListener createSaveClickListener(Activity activity,
			AlertDialog alertDialog) {
		return new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
						.setEnabled(false);
				viewerManager.getEditInfoManager().saveEditFileInBackground(
						context,
						context.getString(R.string.MSG_EDIT_PROGESS_SAVING),
						saveListener);
			}
		};
	}

	/**
	 * Ends editing without saving, posts finish(), returns to the history list if that was
	 * requested, and clears the save-in-progress flag.
	 */
	private OnClickListener createDiscardAndFinishListener(
			Activity activity, Intent mIntent, AlertDialog alertDialog) {
		return new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setEnabled(false);
				viewerManager.getEditInfoManager().finishEditing();
				runOnUiThread(new Runnable() {
					public void run() {
						finish();
					}
				});
				backToHistoryIfNeeded();
				DWEditInfoManager mux = viewerManager.getEditInfoManager();
				mux.setSaveInProgress(false);
			}
		};
	}


	/**
	 * Ends editing without saving. Then, on the UI thread, it opens the captured intent and clears
	 * pendingIntent, or finishes when there is no intent.
	 */
	private OnClickListener createDiscardAndOpenListener(
			Activity activity, Intent mIntent, AlertDialog alertDialog) {
		return new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
						.setEnabled(false);
				viewerManager.getEditInfoManager().finishEditing();

				runOnUiThread(new Runnable() {
					public void run() {
						if(mIntent == null){
							finish();
						}else{
							openIntent(mIntent);
							pendingIntent = null;
						}
					}
				});
				DWEditInfoManager mux = viewerManager.getEditInfoManager();
				mux.setSaveInProgress(false);
			}
		};
	}

	/**
	 * With finishAfterAction set, ends editing and finishes on the UI thread; otherwise opens the
	 * captured intent and clears pendingIntent.
	 */
	private OnClickListener createOpenIntentOkListener(
			Activity activity, Intent mIntent, AlertDialog alertDialog) {
		return new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
				.setEnabled(false);
				if (isFinishAfterAction()) {
					runOnUiThread(new Runnable() {
						public void run() {
							viewerManager.getEditInfoManager().finishEditing();
							finish();
						}
					});
				} else {
					if(mIntent == null){
						return;
					}
					openIntent(mIntent);
					pendingIntent = null;
				}
				DWEditInfoManager mux = viewerManager.getEditInfoManager();
				mux.setSaveInProgress(false);
			}
		};
	}

	/**
	 * 保存ファイル失敗時に再入力を促す対話框
	 *
	 * @return 保存ファイル再入力の対話框
	 */
	private Dialog createSaveRetryDialog() {
		// The message is set in onPrepareDialog. OK rebuilds the save dialog from the arguments
		// left by showSaveError.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setMessage("");
		alert.setButton(getString(R.string.BUTTON_TITLE_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						removeDialog(DIALOG_SAVE_FILE);
						showDialog(DIALOG_SAVE_FILE);
					}
				});
		return alert;
	}


	/**
	 * After a failure outside save-as, OK ends editing and reopens or finishes through
	 * closeAndOpenIntent; in save-as mode OK only closes the dialog. The mode comes from
	 * dialogArguments and defaults to save-as.
	 */
	private Dialog createSaveFailedDialog() {
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setMessage(getString(R.string.SAVE_OTHER_ERROR));
		alert.setButton(getString(R.string.BUTTON_TITLE_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						boolean isSaveAs = dialogArguments.getBoolean(KEY_IS_SAVE_AS, true);
						if (!isSaveAs) {
							closeAndOpenIntent(getIntent());
						}
					}
				});
		return alert;
	}



	private Dialog createCopyDeletedDialog() {
		// OK ends editing and then reopens or finishes through closeAndOpenIntent.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(getString(R.string.TITLE_ALERT_ERROR));
		alert.setMessage(getString(R.string.MSG_EDIT_COPYFILE_DELETED));
		alert.setButton(getString(R.string.BUTTON_TITLE_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						closeAndOpenIntent(getIntent());
					}
				});
		return alert;
	}

	private Dialog createCopyChangedDialog() {
		final DWEditInfoManager editInfoManager = viewerManager.getEditInfoManager();
		// The message lists the original, the edit copy and a same-named copy in the original's
		// folder, each only if that file exists.
		final String[] filePathAndName = splitPath(editInfoManager.getDisplayPath());
		final String[] copyfilePathAndName = splitPath(editInfoManager.getCopyFilePath());

		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(getString(R.string.TITLE_ALERT_ERROR));
		alert.setMessage(buildErrorMessage(filePathAndName, copyfilePathAndName));
		alert.setButton(getString(R.string.BUTTON_TITLE_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						closeAndOpenIntent(getIntent());
					}
				});
		return alert;
	}

	public void backToHistoryIfNeeded() {
	      // Acts once per request: the flag is reset, the document closed, and the history list
	      // started with CLEAR_TOP, which reuses an existing history activity and removes the
	      // activities above it.
	      if (returnToHistory == true) {
	    	  returnToHistory = false;

	          // 到履歴一覧として画面遷移
	          Intent intentToHistory = new Intent(this, HistoryRecordActivity.class);
			  intentToHistory.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			  closeDocument();

	          // Transition to History
	          startActivity(intentToHistory);
	          // Transition効果
	          overridePendingTransition(0, 0);
	      }
	}

	public void closeAndOpenIntent(Intent mIntent) {
		// Ends editing, then finishes or opens the intent on the UI thread depending on
		// finishAfterAction, and clears the save-in-progress flag.
		viewerManager.getEditInfoManager().finishEditing();

		if (finishAfterAction) {
			runOnUiThread(new Runnable() {
				public void run() {
					finish();
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					if(mIntent != null){
						openIntent(mIntent);
					}
				}
			});

		}
		viewerManager.getEditInfoManager().setSaveInProgress(false);
	}

	private void openIntent(Intent mIntent) {
		// Content intents reuse contentSourcePath, the cache copy made in handleEditingIntent, and
		// other intents are resolved again. An unresolved intent shows the default error.
		closeDocument();

		if (mIntent != null  && mIntent.getScheme() != null && "content".equals(mIntent.getScheme())) {
			currentFilePath = contentSourcePath;
			openDocument(currentFilePath);
		} else {
			Uri uri = resolveIntentUri(mIntent);
			if (uri != null) {
				currentFilePath = uri.getPath();
				openDocument(currentFilePath);
			} else {
				showDialog(DIALOG_DEFAULT_ERROR);
			}
		}
	}

	/**
	 * 临时ファイル夹中的ファイルを削除する
	 */
	protected void deleteTempFiles(){
		// Deletes the entries directly inside the tempFiles folder of the app files directory; the
		// folder itself stays.
		String tempFileDir = getFilesDir().getAbsolutePath() + File.separator + "tempFiles";
		File tempFolder = new File(tempFileDir);
		if(tempFolder.exists()){
			File[] tempFiles = tempFolder.listFiles();
			if(tempFiles != null){
				for(File file : tempFiles){
					file.delete();
				}
			}
		}
	}

	protected void superOnStart(){
		super.onStart();
	}

	protected void superOnResume(){
		super.onResume();
	}

	protected void superOnPause(){
		super.onPause();
	}

	protected void superOnStop(){
		super.onStop();
	}

	/**
	 * Finishes through the base class, bypassing this class's edit-status check in finish().
	 */
	protected void superFinish(){
		super.finish();
	}

	protected void superOnDestroy(){
		super.onDestroy();
	}

	protected boolean superOnCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	protected boolean superOnPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	protected boolean superOnOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	protected boolean superOnKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @param intent
	 *            ACTION_VIEW 时 Intent
	 */
	private void handleEditingIntent(Intent intent, Intent originalIntent, boolean isCreate) {
		// Starts the save-or-discard decision for an existing edit copy when another document is
		// requested. The request is kept in pendingIntent, and content URIs are copied now. While
		// a save is running nothing more happens, except at creation. A MODIFIED or DELETED copy
		// shows the status dialog. Otherwise, at creation, editing restarts on an unprotected
		// copy, and an interrupted save is resumed or the user is asked to save.
		DWEditInfoManager mux = viewerManager.getEditInfoManager();
		mux.setSaveInProgress(true);
		// Clearing the cached dialogs makes the dialogs below rebuild with the new pendingIntent.
		removeAllDialogs();
		if(intent != null && intent.getScheme() != null && "content".equals(intent.getScheme())){
			Uri uri = resolveIntentUri(intent);
			if (uri != null) {
				contentSourcePath = uri.getPath();
			}else{
				contentSourcePath = "";
			}
		}

		pendingIntent = intent;
		boolean isSaving = mux.isSaving();
		// 保存中であれば何もしない
		if (!isSaving || isCreate) {
			EditFileStatus editFileStatus = mux.getEditFileStatus();
			if (editFileStatus == EditFileStatus.MODIFIED | editFileStatus == EditFileStatus.DELETED) {
				Bundle bundle = new Bundle();
				bundle.putBoolean(KEY_IS_ON_NEW_INTENT, true);
				showDialog(DIALOG_EDIT_FILE_STATUS, bundle);
			} else {
				if (isCreate) {
					try {
						setupFragment();
						// Password-protected copies are not restarted here; a false result from
						// startEditing stops the flow.
						if(!viewerManager.getProtectedState(mux.getCopyFilePath()).isProtectedByPassword()){
							if (!viewerManager.startEditing(openEventListener, documentEventListener)) {
								return;
							}
						}
					} catch (DWInputException | DWRenderException | DWNoFragmentSettedException e) {
						showCopyFileErrorDialog();
					}
				}
				boolean isSaveInterrupt = mux.isSaveInterrupted();
				if (isSaveInterrupt && isCreate) {
					String msg = getString(R.string.MSG_EDIT_PROGESS_SAVING);
					mux.saveEditFileInBackground(this, msg, saveListener);
				} else {
					showDialog(DIALOG_SAVE_TO_SAVE);
				}
			}
		}
	}

	/**
	 * Returns false after showing the status dialog when the manager is not in edit mode and the
	 * copy is MODIFIED or DELETED. That dialog's OK then ends editing and finishes.
	 */
	private boolean checkEditFileStatus(){
		boolean result = true;
		DWEditInfoManager editInfoManager = viewerManager.getEditInfoManager();
		boolean isRestored = editInfoManager.isEditMode();
		if (!isRestored) {
			EditFileStatus editFileStatus = editInfoManager.getEditFileStatus();
			if (editFileStatus == EditFileStatus.MODIFIED
					| editFileStatus == EditFileStatus.DELETED) {
				Bundle bundle = new Bundle();
				bundle.putBoolean(KEY_IS_ON_NEW_INTENT, false);
				showDialog(DIALOG_EDIT_FILE_STATUS, bundle);
				result = false;
			}
		}
		return result;
	}

	private Dialog createSaveOtherErrorDialog() {
		// Close only dismisses the dialog.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(getString(R.string.TITLE_ALERT_ERROR));
		alert.setMessage(getString(R.string.SAVE_OTHER_ERROR));
		alert.setButton(getString(R.string.BUTTON_TITLE_CLOSE),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		return alert;
	}

	private Dialog createDefaultErrorDialog() {
		// Close and Back both close the document and finish; search is swallowed.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setCancelable(false);
		alert.setTitle(getString(R.string.TITLE_ALERT_ERROR));
		alert.setMessage(getString(R.string.MSG_ERROR_FILEDEFAULTERROR));
		alert.setButton(getString(R.string.BUTTON_TITLE_CLOSE),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						closeDocument();
						finish();
					}
				});
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean isHandled = true;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					exitActivity();
				} else if (keyCode != KeyEvent.KEYCODE_SEARCH) {
					isHandled = false;
				}
				return isHandled;
			}
		});
		return alert;
	}

	private Dialog createCopyFileDeletedDialog() {
		// OK ends any editing, closes the document and finishes; Back and search are swallowed.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setCancelable(false);
		alert.setTitle(getString(R.string.TITLE_ALERT_ERROR));
		alert.setMessage(getString(R.string.MSG_EDIT_COPYFILE_DELETED));
		alert.setButton(getString(R.string.BUTTON_TITLE_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						DWEditInfoManager mux = viewerManager.getEditInfoManager();
						EditFileStatus fileStatus = mux.getEditFileStatus();
						if (fileStatus != EditFileStatus.NO_EDITFILE) {
							mux.finishEditing();
						}
						closeDocument();
						finish();
					}
				});
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						|| (keyCode == KeyEvent.KEYCODE_SEARCH)) {
					return true;
				} else {
					return false;
				}
			}
		});
		return alert;
	}

	private Dialog createUnmatchCategoryDialog() {
		// For protected files that do not use a password; OK closes the document and finishes.
		final AlertDialog unpasswordProtectedDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.TITLE_ALERT_ERROR))
				.setCancelable(false)
				.setMessage(getString(R.string.UNMATCH_CATEGORY_DOCUMENT_MSG))
				.setPositiveButton(getString(R.string.BUTTON_TITLE_OK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dismissAndClose(dialog);
							}
						})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
										 KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							return true;
						} else {
							return false;
						}
					}
				}).create();
		return unpasswordProtectedDialog;
	}

	public boolean isFinishAfterAction() {
		return finishAfterAction;
	}

	private Dialog createEditFileStatusDialog() {
		// The OK listener here does nothing; onPrepareDialog replaces it with the one chosen by
		// KEY_IS_ON_NEW_INTENT.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(R.string.TITLE_ALERT_ERROR);
		alert.setCancelable(false);
		DWEditInfoManager mux = viewerManager.getEditInfoManager();
		EditFileStatus fileStatus = mux.getEditFileStatus();
		String filePath = mux.getCopyFilePath();
		String message;
		if (EditFileStatus.DELETED == fileStatus) {
			message = getString(R.string.MSG_EDIT_COPYFILE_DELETED);
		} else {
			message = getString(R.string.MSG_EDIT_SAVE_ERROR_COPYFILECHANGED);
			if (filePath != null && !"".equals(filePath)) {
				// MessageFormat inserts the copy path into the changed-copy message.
				message = MessageFormat.format(message, filePath);
			}
		}
		alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.BUTTON_TITLE_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alert.setMessage(message);
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
					return true;
				} else {
					return false;
				}
			}
		});
		return alert;
	}

	private Dialog createSaveErrorCopyChangedDialog() {
		// Builds the message in up to three parts: the original path, the copy path, and the
		// copy's file name in the original's folder if that file exists. For example, original
		// /sdcard/docs/a.xdw and copy /data/edit/b.xdw add /sdcard/docs/b.xdw when it exists. OK
		// follows createOpenIntentOkListener.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(R.string.TITLE_ALERT_ERROR);
		DWEditInfoManager mux = viewerManager.getEditInfoManager();
		String originalFilePath = mux.getDisplayPath();
		String copyfilePath = mux.getCopyFilePath();
		String filePathPrefix = "";
		String tempPath = "";
		String errMsg = getString(R.string.MSG_EDIT_SAVE_SAVEERR_COPYFILECHANGED_1);
		if (originalFilePath != null && !"".equals(originalFilePath)) {
			filePathPrefix = originalFilePath.substring(0, originalFilePath.lastIndexOf("/"));
			errMsg = errMsg + getString(R.string.MSG_EDIT_SAVE_SAVEERR_COPYFILECHANGED_4);
			errMsg = MessageFormat.format(errMsg, originalFilePath);
		}
		if (copyfilePath != null && !"".equals(copyfilePath)) {
			String copyfilePathSuffix = copyfilePath.substring(copyfilePath.lastIndexOf("/") + 1);
			tempPath = filePathPrefix + File.separator + copyfilePathSuffix;
			errMsg = errMsg + getString(R.string.MSG_EDIT_SAVE_SAVEERR_COPYFILECHANGED_2);
			errMsg = MessageFormat.format(errMsg, copyfilePath);
		}
		if (tempPath != null && !"".equals(tempPath)) {
			File tempFile = new File(tempPath);
			if (tempFile.exists()) {
				errMsg = errMsg + getString(R.string.MSG_EDIT_SAVE_SAVEERR_COPYFILECHANGED_3);
				errMsg = MessageFormat.format(errMsg, tempPath);
			}
		}
		alert.setMessage(errMsg);
		alert.setCancelable(false);
		alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.BUTTON_TITLE_OK),
				createOpenIntentOkListener(this, pendingIntent, alert));
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
					return true;
				} else {
					return false;
				}
			}
		});
		return alert;
	}

	private Dialog createNoDiskDialog() {
		// OK clears the save-in-progress flag. When not finishing, it also installs emptyIntent,
		// so getIntent() no longer points at the last document.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(R.string.TITLE_ALERT_ERROR);
		alert.setMessage(getString(R.string.MSG_EDIT_SAVE_SAVEERR_NODISK));
		alert.setCancelable(false);
		alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.BUTTON_TITLE_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!isFinishAfterAction()) {
							setIntent(emptyIntent);
						}
						viewerManager.getEditInfoManager().setSaveInProgress(false);
					}
				});
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
					return true;
				} else {
					return false;
				}
			}
		});
		return alert;
	}

	private Dialog createEditErrorDialog() {
		// Shared by DIALOG_EDIT_PROGRESS and DIALOG_EMPTY. onPrepareDialog sets the message, and
		// OK follows createOpenIntentOkListener.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(R.string.TITLE_ALERT_ERROR);
		alert.setCancelable(false);
		alert.setMessage("");
		alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.BUTTON_TITLE_OK),
				createOpenIntentOkListener(this, pendingIntent, alert));
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
					return true;
				} else {
					return false;
				}
			}
		});
		return alert;
	}

	private Dialog createAnnotationNoDiskDialog() {
		// OK ends editing and finishes; search is swallowed.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(R.string.TITLE_ALERT_ERROR);
		alert.setMessage(getString(R.string.MSG_EDIT_ANNOTATION_NODISK));
		alert.setCancelable(false);
		alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.BUTTON_TITLE_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DWEditInfoManager mux = viewerManager.getEditInfoManager();
						mux.finishEditing();
						finish();
					}
				});
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
					return true;
				} else {
					return false;
				}
			}
		});
		return alert;
	}

	private Dialog createEditAnnotationDialog() {
		// OK ends editing and finishes; search is swallowed.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(R.string.TITLE_ALERT_ERROR);
		alert.setMessage(getString(R.string.MSG_EDIT_EDIT_ANNO));
		alert.setCancelable(false);
		alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.BUTTON_TITLE_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DWEditInfoManager mux = viewerManager.getEditInfoManager();
						mux.finishEditing();
						finish();
					}
				});
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
					return true;
				} else {
					return false;
				}
			}
		});
		return alert;
	}

	private Dialog createOriginalDeleteDialog() {
		// The message with the original path comes from onPrepareDialog. OK finishes, or, when
		// reopening and an intent is pending, opens pendingIntent.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle(R.string.TITLE_ALERT_NOTICE);
		alert.setCancelable(false);
		alert.setMessage("");
		alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.BUTTON_TITLE_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
						if (isFinishAfterAction()) {
							runOnUiThread(new Runnable() {
								public void run() {
									finish();
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									if(pendingIntent == null){
										finish();
									}else{
										openIntent(pendingIntent);
										pendingIntent = null;
									}
								}
							});
						}
						DWEditInfoManager mux = viewerManager.getEditInfoManager();
						mux.setSaveInProgress(false);
					}
				});
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
					return true;
				} else {
					return false;
				}
			}
		});
		return alert;
	}

	private Dialog createSaveToSaveDialog() {
		// Asks whether to save the edit copy before another document opens; a changed document
		// version replaces the message. Yes saves in the background, and No discards and opens
		// pendingIntent.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		String message = getString(R.string.MSG_EDIT_SAVE_TOSAVE);
		DWEditInfoManager mux = viewerManager.getEditInfoManager();
		if (mux.getCopyFilePath() != null && !mux.getCopyFilePath().equals("")) {
			message = String.format(message,
					mux.getDisplayPath().substring(mux.getDisplayPath().lastIndexOf(File.separator) + 1));
		}
		if (mux.isDocumentVersionChanged()) {
			message = MessageFormat.format(getString(R.string.MSG_EDIT_SAVE_NOTICE_VERSION),
					mux.getDisplayPath().substring(mux.getDisplayPath().lastIndexOf(File.separator) + 1));
		}
		alert.setMessage(message);
		alert.setCancelable(false);
		alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.BUTTON_TITLE_YES),
				createSaveClickListener(this, alert));
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.BUTTON_TITLE_NO),
				createDiscardAndOpenListener(this, pendingIntent, alert));
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
					return true;
				} else {
					return false;
				}
			}
		});
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
						.setEnabled(true);
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE)
						.setEnabled(true);
			}
		});
		return alert;
	}


	/**
	 * 保存処理の結果を受け取るリスナ
	 */
	private CheckResultListener saveListener = new CheckResultListener() {
		// Turns background-save outcomes into dialogs: onModeEnd shows no disk, onModeStart and
		// onCheckEnd show copy changed, onModeChange shows the empty dialog, onCheckStart shows
		// save-elsewhere, onModeReset shows edit progress and onCheckResult shows data check.
		// onCheckReset ends the flow through finishOrReopen, and onCheckText shows the
		// original-delete notice.
		@Override
		public void onModeEnd() {
			runOnUiThread(new Runnable() {
				public void run() {
					showDialog(DIALOG_NO_DISK);
				}
			});
		}

		@Override
		public void onModeStart() {
			runOnUiThread(new Runnable() {
				public void run() {
					showDialog(DIALOG_SAVE_ERROR_COPY_CHANGED);
				}
			});
		}

		@Override
		public void onCheckEnd() {
			runOnUiThread(new Runnable() {
				public void run() {
					showDialog(DIALOG_SAVE_ERROR_COPY_CHANGED);
				}
			});
		}

		@Override
		public void onModeChange() {
			runOnUiThread(new Runnable() {
				public void run() {
					showDialog(DIALOG_EMPTY);
				}
			});
		}

		@Override
		public void onCheckStart() {
			runOnUiThread(new Runnable() {
				public void run() {
					// Non-save-as mode with the display path prefilled; KEY_IS_EXISTS false makes
					// the dialog use default folder and name.
					dialogArguments.putBoolean(KEY_IS_SAVE_AS, false);
					dialogArguments.putBoolean(KEY_IS_EXISTS, false);
					dialogArguments.putString(KEY_FILE_PATH, viewerManager.getEditInfoManager().getDisplayPath());
					showDialog(DIALOG_SAVE_FILE);
				}
			});
		}

		@Override
		public void onModeReset() {
			runOnUiThread(new Runnable() {
				public void run() {
					showDialog(DIALOG_EDIT_PROGRESS);
				}
			});
		}

		@Override
		public void onCheckReset() {
			finishOrReopen(pendingIntent);
		}

		@Override
		public void onCheckText(String originfilePath) {
			// Unlike the other callbacks, this one shows its dialog without runOnUiThread.
			Bundle bundle = new Bundle();
			bundle.putString(KEY_ORIGINAL_PATH, originfilePath);
			showDialog(DIALOG_ORIGINAL_DELETE, bundle);
		}

		@Override
		public void onCheckResult(CheckDataResult result) {
			runOnUiThread(new Runnable() {
				public void run() {
					showDialog(DIALOG_DATA_CHECK_ERROR);
				}
			});
		}
	};

	/**
	 * 包括error_default
	 */
	UiCallbackListener viewerEventListener = new UiCallbackListener() {
		// Viewer UI events. Only the menu button and the closing of a container's inner document
		// trigger any action.
		@Override
		public void onMenuButtonClicked(View clickedObject) {
			runOnUiThread(new Runnable() {
				public void run() {
					showPopupMenu(clickedObject);
				}
			});
		}

		@Override
		public void onViewerReady() {
		}

		@Override
		public void onThumbnailShown() {
		}

		@Override
		public void onToolbarHidden() {
		}

		@Override
		public void onToolbarShown() {
		}

		@Override
		public void onThumbnailHidden() {
		}

		@Override
		public void onAnnotationHidden() {
		}

		@Override
		public void onZoomChanged() {
		}

		@Override
		public void onScrollStarted() {
		}

		@Override
		public void onInnerDocumentClosed() {
			runOnUiThread(new Runnable() {
				public void run() {
					// The container list returns only if the container file exists and
					// ContDocManager reports it unmodified; otherwise the missing-file dialog
					// shows and the document closes.
					File file = new File(currentFilePath);
					if (file.exists() && !ContDocManager.isFileModified(file, context)) {
						showDialog(DIALOG_XCT_LIST);
					} else {
						showDialog(DIALOG_XCT_FILE_MISSING);
						closeDocument();
					}
				}
			});
		}

		@Override
		public void onAnnotationShown() {
		}

		@Override
		public void onLayoutChanged() {
		}

		@Override
		public void onScrollFinished() {

		}

		@Override
		public void onPageChanged(int pageNum) {
		}
	};

	/**
	 * open document 回调函数
	 */
	ErrorCallbackListener openEventListener = new ErrorCallbackListener() {
		// Open failures mostly reopen the previous file or close through closeErrorDocument,
		// record a code and remove the history entry, which also makes the next onPause skip its
		// history write. Cancel closes the document and finishes, while abort, interrupt and stop
		// only call closeErrorDocument.
		@Override
		public void onMemoryError() {
			runOnUiThread(new Runnable() {
				public void run() {
					closeErrorDocument();
					pendingErrorCode = 3;
					deleteHistoryRecord();
				}
			});
		}

		@Override
		public void onFileNameError() {
			runOnUiThread(new Runnable() {
				public void run() {
					closeErrorDocument();
					pendingErrorCode = 6;
					deleteHistoryRecord();
				}
			});
		}

		@Override
		public void onFileTypeError() {
			runOnUiThread(new Runnable() {
				public void run() {
					closeErrorDocument();
					pendingErrorCode = 7;
					deleteHistoryRecord();
				}
			});
		}

		@Override
		public void onFileVersionError() {
			runOnUiThread(new Runnable() {
				public void run() {
					closeErrorDocument();
					pendingErrorCode = 19;
					deleteHistoryRecord();
				}
			});
		}

		@Override
		public void onOpenCancelled() {
			runOnUiThread(new Runnable() {
				public void run() {
					closeDocument();
					finish();
				}
			});

		}

		@Override
		public void onFileDefaultError() {
			runOnUiThread(new Runnable() {
				public void run() {
					closeErrorDocument();
					pendingErrorCode = 29;
					deleteHistoryRecord();
				}
			});
		}

		@Override
		public void onJniError() {
			runOnUiThread(new Runnable() {
				public void run() {
					pendingErrorCode = 10000;
					deleteHistoryRecord();
					closeErrorDocument();
				}
			});
		}

		@Override
		public void onOpenAborted() {
			runOnUiThread(new Runnable() {
				public void run() {
					closeErrorDocument();
				}
			});
		}

		@Override
		public void onOpenInterrupted() {
			runOnUiThread(new Runnable() {
				public void run() {
					closeErrorDocument();
				}
			});
		}

		@Override
		public void onOpenStopped() {
			runOnUiThread(new Runnable() {
				public void run() {
					closeErrorDocument();
				}
			});
		}

		@Override
		public void onOpenSucceeded() {

		}
	};

	/**
	 * dw viewer edit 回调函数
	 *
	 */
	EditListener documentEventListener = new EditListener() {
		// A discarded or closed edit ends editing and finishes. Finish and cancel requests go
		// through finish(), which may ask to save, and copy-file errors show the copy error
		// dialog.
		@Override
		public void onEditDiscarded() {
			runOnUiThread(new Runnable() {
				public void run() {
					DWEditInfoManager mux = viewerManager.getEditInfoManager();
					mux.finishEditing();
					finish();
				}
			});
		}

		@Override
		public void onFinishRequested() {
			finish();
		}

		@Override
		public void onCancelRequested() {
			documentEventListener.onFinishRequested();
		}

		@Override
		public void onEditClosed() {
			runOnUiThread(new Runnable() {
				public void run() {
					DWEditInfoManager mux = viewerManager.getEditInfoManager();
					mux.finishEditing();
					finish();
				}
			});
		}

		@Override
		public void onCopyFileError() {
			showCopyFileErrorDialog();
		}

		@Override
		public void onCopyFileCreateError() {
			showCopyFileErrorDialog();
		}

		@Override
		public void onCopyFileReadError() {
			showCopyFileErrorDialog();
		}

		@Override
		public void onCopyFileWriteError() {
			showCopyFileErrorDialog();
		}

		@Override
		public void onEditStarted() {

		}

		@Override
		public void onEditChanged() {

		}

		@Override
		public void onEditSaved() {

		}
	};

	/**
	 * Created together with the activity, so its messages run on that thread. MSG_EDIT_START
	 * starts editing at once when BIZ_EDITION_FLAG is 1, otherwise only if PurchaseManager allows
	 * it; a timeout exception shows the expired dialog and a try exception the trial dialog.
	 * MSG_RESERVED_THREE starts editing without the check.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_EDIT_START) {
				if (Constants.BIZ_EDITION_FLAG == 1)
					startEdit();
				else {
					PurchaseManager mPurchaseManager = new PurchaseManager(context);
					try {
						// 判断体验版是否可用
						if (mPurchaseManager.isEditAvailable("google", "edit_annotation")) {
							startEdit();
						}
					} catch (ProductTimeoutException e) {
						showDialog(MSG_OVERTIME_PROMPT);
					} catch (ProductTryException e) {
						showDialog(MSG_RESERVED_THREE);
					}
				}
			} else if (msg.what == MSG_RESERVED_THREE) {
				startEdit();
			}

		}
	};

	/**
	 * Posts the dialog to the UI thread, so callers on any thread can use it.
	 */
	protected void showCopyFileErrorDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				showDialog(DIALOG_COPY_FILE_ERROR);
			}
		});

	}


	/**
	 * Null-tolerant close that ignores IOException, used in finally blocks.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * OK moves the edit file aside with moveEditFileToRemain, then finishes or opens
	 * pendingIntent, and clears the save-in-progress flag.
	 */
	protected Dialog createDataCheckErrorDialog(){
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setMessage("");
		alert.setCancelable(false);
		alert.setMessage(getResources().getString(R.string.DATACHECK_ERROR));
		alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.BUTTON_TITLE_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						DWEditInfoManager mux = viewerManager.getEditInfoManager();
						mux.moveEditFileToRemain();
						alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
						if (isFinishAfterAction()) {
							runOnUiThread(new Runnable() {
								public void run() {
									finish();
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									if(pendingIntent == null){
										finish();
									}else{
										openIntent(pendingIntent);
										pendingIntent = null;
									}
								}
							});
						}
						mux.setSaveInProgress(false);
					}

				});

		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
					return true;
				} else {
					return false;
				}
			}
		});
		return alert;
	}

	protected Dialog createCopyFileErrorDialog(){
		// OK ends editing and returns to the history list if that was requested; the activity is
		// not finished here.
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		String message = getString(R.string.DW_MSG_EDIT_COPY_FILE_ERROR);
		alert.setTitle(getString(R.string.TITLE_ALERT_ERROR));
		alert.setMessage(message);
		alert.setCancelable(false);
		alert.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(R.string.BUTTON_TITLE_OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DWEditInfoManager mux = viewerManager.getEditInfoManager();
						mux.finishEditing();
						backToHistoryIfNeeded();
					}
				});
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
					return true;
				} else {
					return false;
				}
			}
		});
		return alert;
	}

	protected void handleErrorCode(String errorMsg) {

		// Code 27 is treated as a wrong password: the password is cleared and the wrong-password
		// dialog shown. Any other code goes to showErrorCode.
		if (Integer.parseInt("27") == Integer.parseInt(errorMsg)) {
			documentPassword = null;
			// 「パスワードが間違いました」メッセージが表示される
			showDialog(DIALOG_WRONG_PASSWORD);
		} else {
			showErrorCode(errorMsg);
		}

	}

	private void saveHistoryRecord()
	{
		// Adds or updates the history row for the current file. It skips missing files, files with
		// an additional prohibition, cache files and ".cpy" files, and does nothing while
		// pendingErrorCode is not 3. Rows are written only when the protection type is known.
		File file = new File(currentFilePath);
		if(file.exists()){
			DWDocumentProtectedState documentProtectedState = null;
			try {
				documentProtectedState = viewerManager.getProtectedState(currentFilePath);
			} catch (DWInputException | DWRenderException e) {
				// A failed protection check closes the document and leaves documentProtectedState
				// null, so nothing is written.
				closeErrorDocument();
			}

			if(documentProtectedState != null){
				if(!documentProtectedState.hasAdditionalProhibit(this) && !isInCacheDir(currentFilePath)
						&& !currentFilePath.endsWith(".cpy") && pendingErrorCode == 3){
					int length = file.getName().length();
					// 拡張子を除いたファイル名
					String name = file.getName().substring(0,length - 4);
					String path = file.getAbsolutePath();
					long capacity = file.length();
					long lastModify = file.lastModified();
					FileUtils fileUtil = new FileUtils();
					String extention = fileUtil.getFileExtension(file.getAbsolutePath());

					ContentValues value = new ContentValues();

					value.put("fileName", name);
					value.put("filePath",path);
					value.put("fileCapacity",capacity);
					value.put("lastModified",lastModify);
					value.put("xdw",extention);

					if(documentProtectedState.getProtectedType() != null){
						String protectedTypeMsg = "";
						switch(documentProtectedState.getProtectedType()){
							case DW_PROTECTED_BY_PSWD:
								protectedTypeMsg = getString(R.string.PASSWROD_SECURITY_V4_CHANGE);
								break;
							case DW_PROTECTED_BY_PSWD128:
								protectedTypeMsg = getString(R.string.PASSWROD_SECURITY_128);
								break;
							case DW_PROTECTED_BY_PSWD256:
								protectedTypeMsg = getString(R.string.PASSWROD_SECURITY_256);
								break;
							default:
								break;
						}
						value.put("isProtected", documentProtectedState.isProtected()? 1 : 0);
						value.put("securityType", protectedTypeMsg);
						value.put("isDocumentEditForbidden", documentProtectedState.isDocumentEditForbidden()? 1 : 0);
						value.put("isAnnotationEditForbidden", documentProtectedState.isAnnotationEditForbidden()? 1 : 0);
						value.put("isPrintForbidden", documentProtectedState.isPrintForbidden()? 1 : 0);
						value.put("isCopyForbidden", documentProtectedState.isCopyForbidden()? 1 : 0);

						ContentResolver db = getContentResolver();
						// Rows are sorted by last view date, oldest first; the first row's id is
						// kept for eviction.
						Cursor cursor = db.query(HistoryRecord.CONTENT_URI,new String[] {"id","lastViewDate"},null,null,"lastViewDate ASC");
						int recordsCount = cursor.getCount();
						int oldID = 0;
						if(recordsCount >= 1){
							cursor.moveToNext();
							oldID = cursor.getInt(0);
						}
						cursor.close();

						// The same file may be stored with or without a "/mnt" prefix, so three
						// forms are matched: the path itself, "/mnt" plus the path, and the path
						// without its first four characters. For example, "/mnt/sdcard/a.xdw" also
						// matches a row holding "/sdcard/a.xdw".
						String pathAddPerfix=new StringBuffer("/mnt").append(path).toString();
						String pathSubPerfix=path.substring(4);
						cursor = db.query(
								HistoryRecord.CONTENT_URI,
								new String[] {"id"},
								"filePath like? or filePath like? or filePath like? "
								,new String[] {path,pathAddPerfix,pathSubPerfix},null);
						/** 已经存在当前记录,更新操作 */
						if(cursor.getCount() > 0){
							cursor.moveToNext();
							int id = cursor.getInt(0);
							Uri uri = ContentUris.withAppendedId(HistoryRecord.CONTENT_URI, id);
							db.update(uri, value, null, null);
							/** 当前表中数量未满，插入操作 */

						}else if(recordsCount < 100){
							// Below 100 rows a new row is inserted. At 100 or more, the oldest row
							// is deleted first, so the count stays the same.
							db.insert(HistoryRecord.CONTENT_URI, value);
							/** 当前表中数量已满，进行先删除、后插入操作 */

						}else{
							Uri uri = ContentUris.withAppendedId(HistoryRecord.CONTENT_URI, oldID);
							db.delete(uri, null, null);
							db.insert(HistoryRecord.CONTENT_URI, value);
						}
						cursor.close();

						isPasswordPending = false;
					}
				}
			}
		}
	}

	protected void deleteHistoryRecord(){
		// Removes the first history row that matches the current path in any of the three forms
		// used by saveHistoryRecord. It also sets isPauseSaveSkipped to false so the next onPause
		// does not add the row back. An empty path deletes nothing.
		isPauseSaveSkipped = false;
		ContentResolver db = getContentResolver();
		String pathAddPerfix=new StringBuffer("/mnt").append(currentFilePath).toString();
		if (!currentFilePath.equals("")) {
			String pathSubPerfix = currentFilePath.substring(4);
			Cursor cursor = db.query(HistoryRecord.CONTENT_URI,
					new String[] { "id" },
					"filePath like? or filePath like? or filePath like? ",
					new String[] { currentFilePath, pathAddPerfix,
							pathSubPerfix }, null);

			if (cursor.getCount() >= 1) {
				cursor.moveToNext();
				int deleteID = cursor.getInt(0);
				Uri uri = ContentUris.withAppendedId(HistoryRecord.CONTENT_URI,
						deleteID);
				db.delete(uri, null, null);
			}
			cursor.close();
		}
	}

	protected void setupFragment() {
		// Attaches the layout's viewer fragment to the controller and takes the viewer from it.
		// Callers run it before each use that needs a current viewer, because a recreated activity
		// has a new fragment.
		supportFragment = (DWSupportFragment) getSupportFragmentManager().findFragmentById(
				R.id.fragment);
		viewerManager.attachSupportFragment(supportFragment);
		try {
			viewer = viewerManager.getViewer();
		} catch (DWNoFragmentSettedException e) {
			showCopyFileErrorDialog();
		}
	}

	private String[] splitPath(final String absolutePath){
		// Splits at the last "/": "/sdcard/docs/a.xdw" gives {"/sdcard/docs", "a.xdw"}, and null
		// or empty gives two empty strings.
		String[] ss;
		if (absolutePath != null	&& !"".equals(absolutePath)) {
			final String filePath = absolutePath.substring(0,absolutePath.lastIndexOf("/"));
			final String fileName = absolutePath.substring(absolutePath.lastIndexOf("/") + 1);
			ss = new String[]{filePath,fileName};
		} else {
			ss = new String[]{"",""};
		}
		return ss;
	}

	private String buildErrorMessage(final String[] filePathAndName,final String[] copyfilePathAndName){
		// Appends one formatted fragment for each path that findExistingPaths found, in the order
		// original, copy, copy name in the original's folder.
		final String[] paths = findExistingPaths(filePathAndName,copyfilePathAndName);
		String errMsg =	getString(R.string.MSG_EDIT_SAVE_SAVEERR_COPYFILECHANGED_1);
		if (paths[0] != null	&& !"".equals(paths[0])) {
			errMsg = errMsg	+ getString(R.string.MSG_EDIT_SAVE_SAVEERR_COPYFILECHANGED_4);
			errMsg = MessageFormat.format(errMsg, paths[0]);
		}
		if (paths[1] != null	&& !"".equals(paths[1])) {
			errMsg = errMsg	+ getString(R.string.MSG_EDIT_SAVE_SAVEERR_COPYFILECHANGED_2);
			errMsg = MessageFormat.format(errMsg, paths[1]);
		}
		if (paths[2] != null	&& !"".equals(paths[2])) {
			errMsg = errMsg + getString(R.string.MSG_EDIT_SAVE_SAVEERR_COPYFILECHANGED_3);
			errMsg = MessageFormat.format(errMsg, paths[2]);
		}
		return errMsg;
	}

	private String[] findExistingPaths(final String[] filePathAndName,final String[] copyfilePathAndName){
		// Slots 0, 1 and 2 hold the original, the edit copy, and the copy's name in the original's
		// folder. Each is set only if that file exists and stays null otherwise.
		final String[] result = new String[3];
		final File originalFile = new File(filePathAndName[0] + "/"	+ filePathAndName[1]);
		if (originalFile.exists()) {
			result[0] = filePathAndName[0] + "/" + filePathAndName[1];
		}
		final File editFile = new File(copyfilePathAndName[0] + "/" + copyfilePathAndName[1]);
		if (editFile.exists()) {
			result[1] = copyfilePathAndName[0] + "/" + copyfilePathAndName[1];
		}
		final File tempCopyFile = new File(filePathAndName[0] + "/" + copyfilePathAndName[1]);
		if (tempCopyFile.exists()) {
			result[2] = filePathAndName[0] + "/" + copyfilePathAndName[1];
		}
		return result;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The thumbnail view saved in onSaveInstanceState comes back on the first focus gain. The
		// flag is cleared so that later focus changes do not toggle it again.
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (thumbnailDisplayPending) {
				viewer.toggleThumbnail();
				thumbnailDisplayPending = false;
			}
		}
	}


	}
