/*
 * DWException subclass holding nothing new; constructors forward message and cause, and the
 * inherited errorCode comes back from getErrorCode.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * ストレージ操作に関するエラー
 */
public class DWStorageException extends DWException {

	public DWStorageException() {
	}

	public DWStorageException(String detailMessage) {
		super(detailMessage);
	}

	public DWStorageException(Throwable throwable) {
		super(throwable);
	}

	public DWStorageException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
