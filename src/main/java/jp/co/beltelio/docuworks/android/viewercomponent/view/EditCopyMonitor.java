/*
 * Tracks the temporary copy used when a document is edited in copy mode. createCopyFile writes the
 * open document to a timestamped .cpy file, saveEditInfo stores the size and modification time of
 * the original and of the copy in EditInfoStore, and checkCopyChanged later compares the copy on
 * disk with that record. If the copy was changed or deleted, checkCopyChanged either notifies the
 * EditListener directly or shows a blocking error dialog that notifies it. The static saving and
 * ready flags are shared by every caller of the single instance.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import java.io.File;
import java.text.MessageFormat;

import jp.co.beltelio.docuworks.android.viewercomponent.R2;
import jp.co.beltelio.docuworks.android.viewercomponent.listener.EditListener;

/**
 * 編集モードEDIT COPYの仕様のモニタークラス
 *
 *
 */
final class EditCopyMonitor extends AbstractEditChecker{

	protected static final String fileChangedKey = "fileChanged";
	protected static final String fileDeletedKey = "fileDeleted";
	protected static final String otherErrorKey = "otherError";
	protected static final String saveAsSuccessKey = "saveAsSuccess";

	// シングルトンインスタンス
	private static EditCopyMonitor instance;

	// ファイル名の最大バイト数
	private static final int MAX_FILE_NAME_BYTES = 255;
	// タイムスタンプのトレランス
	// 1000ms譲歩している
	private static final int TIMESTAMP_TOLERANCE_MS = 1000;
	/** 仮ファイルのsuffix */
	private static final String COPY_FILE_SUFFIX = ".cpy";

	/**
	 * While saving is true, checkCopyChanged returns without checking; reset puts both flags back
	 * to these starting values.
	 */
	private static boolean saving = false;
	private static boolean ready = true;

	/**
	 * Kept so that dismissDialog can close the dialog that checkCopyChanged showed last.
	 */
	private AlertDialog alertDialog;
	private String gmailFilePath = "";

	/**
	 * コンストラクタはprivate。
	 */
	private EditCopyMonitor(){
	}

	public static void reset() {
		EditCopyMonitor.saving = false;
		EditCopyMonitor.ready = true;
	}

	public static boolean isReady() {
		return EditCopyMonitor.ready;
	}

	/**
	 * インスタンスを取得するポイント
	 *
	 * @return
	 */
	public static EditCopyMonitor getInstance(){
		// The instance is created on the first call, and the same one is returned after that.
		if(EditCopyMonitor.instance == null){
			EditCopyMonitor.instance = new EditCopyMonitor();
		}
		return EditCopyMonitor.instance;
	}


	/**
	 * 表示中のダイアログを閉じます<br>
	 *
	 */
	public void dismissDialog() {
		if (this.alertDialog != null) {
			if (this.alertDialog.isShowing()) {
				this.alertDialog.dismiss();
			}
		}
	}

	/**
	 * Gmailから起動用の元ファイルのフルパス<br>
	 *
	 * @return gmailFilePath
	 */
	public String getGmailFilePath() {
		return this.gmailFilePath;
	}

	/**
	 * Gmailから起動用の元ファイルのフルパス<br>
	 *
	 * @param gmailFilePath ファイルフルパス
	 */
	public void setGmailFilePath(String gmailFilePath) {
		this.gmailFilePath = gmailFilePath;
	}


	/**
	 * エラー用Builderを作成
	 * @param activity
	 * @param filepath ファイルパス
	 * @param isDelete ファイル削除するか
	 * @return
	 */
	private AlertDialog.Builder buildErrorDialog(final Activity activity, DialogInterface.OnClickListener listenerOfConfirmButton, final String filepath, boolean isDelete){

		AlertDialog.Builder errorAlert = new HashedAlertDialogBuilder(activity);

		errorAlert.setTitle(R2.String.DW_TITLE_ALERT_ERROR);

		String errorMessage;
		// A deleted copy gets a fixed message. A changed copy gets a message whose placeholder is
		// filled with the path, but the raw template is used when the path is null or empty.
		if(isDelete){
			errorMessage = activity.getString(R2.String.DW_MSG_EDIT_COPYFILE_DELETED);

		} else{
			errorMessage = activity.getString(R2.String.DW_MSG_EDIT_SAVE_ERROR_COPYFILECHANGED);
			if ( null!=filepath && !"".equals(filepath) ) {
				errorMessage = MessageFormat.format(errorMessage, filepath);
			}
		}
		errorAlert.setMessage(errorMessage);
		// The dialog cannot be cancelled, so it closes only through the OK button and its
		// listener.
		errorAlert.setCancelable(false);
		errorAlert.setPositiveButton(R2.String.DW_BUTTON_TITLE_OK, listenerOfConfirmButton);
		errorAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// 検索キーを無視する
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					// Returning true consumes the search key; any other key returns false and gets
					// the default handling.
					return true;
				}
				return false;
			}
		});

		return errorAlert;
	}

	/**
	 * 仮編集ファイルを作成
	 * @param activity
	 * @param srcFileName
	 * @return
	 */
	public String createCopyFile(Activity activity, String srcFileName)throws FileSaveException{
		// An empty stored setting means no directory was configured, so the app's external files
		// directory is used instead. A null from that call means no storage is available, and it
		// is reported as a disk-full error.
		String tempDirpath = activity.getSharedPreferences("dwTempDirPathSetting", Activity.MODE_PRIVATE).getString("tempFilePath", "");
		if ( null==tempDirpath || tempDirpath.equals("") ) {  // 未設定の場合はアプリの外部ファイルディレクトリを使う
			File tempDir = activity.getExternalFilesDir(null);
			if ( null == tempDir) {
				throw new FileSaveException("DiskFullError");
			}
			tempDirpath = tempDir.getAbsolutePath();
		}


		String time =getCurrentTimestamp();
		// Takes the text between the last separator and the last dot, so "/docs/report.xdw" gives
		// "report". A name with no dot is used whole.
		String filename = srcFileName.substring( srcFileName.lastIndexOf(File.separator) + 1 );
		int dotIndex = filename.lastIndexOf(".");
		if (dotIndex >= 0) {
			filename = filename.substring(0, dotIndex);
		}
		// These are the bytes left for the base name after the timestamp and the four-byte suffix.
		// For example, a 14-byte timestamp leaves 255 - 14 - 4 = 237. Bytes are counted in the
		// platform default charset, so one character can count as several bytes.
		int mayFileNameLength = MAX_FILE_NAME_BYTES - time.getBytes().length - COPY_FILE_SUFFIX.getBytes().length;

		if(filename.getBytes().length > mayFileNameLength){ //ファイル名が上限バイト数を超えている場合、
			// Removes one character at a time and measures again, so the name always ends on a
			// whole character and fits within the byte limit.
			while(filename.getBytes().length > mayFileNameLength){ //上限以下になるまで末尾を切る
				filename = filename.substring(0, filename.length() - 1);
			}
		}
		File file = new File( tempDirpath + File.separator + filename + time +COPY_FILE_SUFFIX);
		DocumentRenderer viewer = DocumentRenderer.getInstance();
		int res =viewer.saveAs3(file.getAbsolutePath());
		// A result of 3 is reported as disk full, and any other nonzero result as an unexpected
		// error. In both cases the partly written file is deleted before the exception is thrown.
		if (3 == res) {
			file.delete();
			throw new FileSaveException("DiskFullError");
		} else if (0!=res) {
			file.delete();
			throw new FileSaveException("UNEXPECT");
		}

		return file.getAbsolutePath();
	}

	/**
	 * EDITモード情報を保存
	 *
	 * オリジナルファイルの最終更新日時、ファイルサイズ、仮ファイル名を保存、比較対象とする
	 *
	 * @param srcFilePath
	 * @param tempFilePath
	 */
	public void saveEditInfo(Activity activity, String srcFilePath, String tempFilePath){
		// オリジナルファイル
		File originalFile = new File(srcFilePath);
		// 仮ファイル
		File copyFile = new File(tempFilePath);
		// 編集モード情報管理
		EditInfo editInfoNew = new EditInfo();
		// オリジナルパス
		editInfoNew.setFilepath(originalFile.getAbsolutePath());
		// オリジナルファイルサイズ
		editInfoNew.setFilesize(originalFile.length());
		// オリジナル更新日時
		editInfoNew.setFilelastmodify(originalFile.lastModified());

		// 仮ファイルパス
		editInfoNew.setCopyfilepath(copyFile.getAbsolutePath());
		// 仮ファイルサイズ
		editInfoNew.setCopyfilesize(copyFile.length());
		// 仮ファイル更新日時
		long time = copyFile.lastModified();
		// The copy's modification time is also stored as its creation time. checkCopyChanged
		// compares the copy against the size and last-modified values stored here.
		editInfoNew.setCopylastmodify(time);
		// 仮ファイル作成時
		editInfoNew.setCopycreatedtime(time);

		int fileversion = DocumentRenderer.getInstance().getDocumentVersion2();
		editInfoNew.setFileversion(fileversion);
		EditInfoStore.getInstance(activity).save(editInfoNew);

	}

	/**
	 * 仮編集ファイルの変更・削除を確認します<br>
	 *
	 * @param activity
	 */
	public void checkCopyChanged(Activity activity){
	    EditInfo editInfo = EditInfoStore.getInstance(activity).load();
		// Nothing is checked while a save of the edit file is in progress, or when no valid record
		// is stored.
		if( saving || !isValidEditInfo(editInfo) ){
			return;
		}
		String errorfilepath = editInfo.getCopyfilepath();
		File copyfile = new File(editInfo.getCopyfilepath());
		long filesize = 0;
		long lastmodified = 0;
		boolean isChanged = false;
		boolean isDelete = false;
		if(copyfile.exists()){
			filesize = copyfile.length();
			lastmodified = copyfile.lastModified();
			// The size must match exactly, but the time may differ by up to 1000 ms either way.
			// For example, with a stored time of 10,000 ms, a file time of 10,999 passes and
			// 11,001 counts as changed.
			if(filesize != editInfo.getCopyfilesize()){
				isChanged = true;
			}else if (lastmodified > editInfo.getCopylastmodify() + TIMESTAMP_TOLERANCE_MS
					|| lastmodified < editInfo.getCopylastmodify() - TIMESTAMP_TOLERANCE_MS) {
				isChanged = true;
			}
		}else{
			// A missing copy counts as both changed and deleted.
			isChanged = true;
			isDelete = true;
		}

		if(isChanged) {

				//警告アラートダイアログを表示する
				final AlertDialog.Builder builder;
				
				// Silent設定されている場合
				SharedPreferences preference = activity.getSharedPreferences("dwUiSetting", Activity.MODE_PRIVATE);
				boolean isSilent = preference.getBoolean("isSilent", false);
				
				// In silent mode the listener is told directly, no dialog is shown, and the stored
				// record is kept. The dialog path clears the record before it notifies.
				if (isSilent) {

					EditListener listener = DWEditInfoManager.getInstance().getEditListener();
					if (isDelete) {
						if (null != listener) {
							listener.onCancelRequested();
						}
					} else {
						if (null != listener) {
							listener.onEditChanged();
						}
					}

				} else {

					// A final copy, so that the anonymous listener can read the value.
					final boolean tempIsDelete = isDelete;
					builder = buildErrorDialog(activity, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 仮ファイル変更(削除)通知
							EditInfoStore.getInstance(activity).clear();
							EditListener listener = DWEditInfoManager.getInstance().getEditListener();
							if (null != listener) {
								if (tempIsDelete) {
									listener.onCancelRequested();
								} else {
									listener.onEditChanged();
								}
							}
						}

					}, errorfilepath, isDelete);

					// Stored in the field so that dismissDialog can close it later.
					this.alertDialog = builder.create();
					this.alertDialog.show();
				}
		}
	}
	
	/**
	 * This flag is static and shared; setting it to true makes checkCopyChanged skip its
	 * comparison.
	 */
	void setSaving(boolean isDuringSaveEditFile){
		saving = isDuringSaveEditFile;
	}
	
	boolean isSaving() {
		return saving;
	}

}
