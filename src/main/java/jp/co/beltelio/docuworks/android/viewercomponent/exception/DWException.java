/*
 * Base of the DWException family, adding an integer error code to Exception that getErrorCode
 * returns.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

public class DWException extends Exception {

	/**
	 * Protected so subclasses can assign it; its int default is 0.
	 */
	protected int errorCode;

	public DWException() {
	}

	public DWException(String detailMessage) {
		super(detailMessage);
	}

	public DWException(Throwable throwable) {
		super(throwable);
	}

	public DWException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public int getErrorCode() {
		return errorCode;
	}

}
