/*
 * Checked exception for failures during the DoStep3RenameEditTempFile step. Its constructors pass
 * an optional message and cause straight to Exception, so callers can wrap the underlying error.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

/**
 * DoStep3RenameEditTempFile処理中のエラー
 *
 */
class DoStep3RenameEditTempFileException extends Exception {

	private static final long serialVersionUID = 1L;
	private int errorCode;

	public DoStep3RenameEditTempFileException() {
		super();
	}

	public DoStep3RenameEditTempFileException(String message) {
		super(message);
	}

	public DoStep3RenameEditTempFileException(Throwable e) {
		super(e);
	}

	public DoStep3RenameEditTempFileException(String message, Throwable e) {
		super(message, e);
	}

	public int getErrorCode() {
		return errorCode;
	}

}
