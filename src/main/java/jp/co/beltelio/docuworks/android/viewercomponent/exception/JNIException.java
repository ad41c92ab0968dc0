/*
 * Checked exception extending Exception with a private integer error code exposed through
 * getErrorCode; constructors forward message and cause to Exception.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

public class JNIException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * Read by getErrorCode; as an int field it starts at 0.
	 */
	private int mErrorCode;

	public JNIException() {
	}

	public JNIException(String detailMessage) {
		super(detailMessage);
	}

	public JNIException(Throwable cause) {
		super(cause);
	}

	public JNIException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public int getErrorCode() {
		return mErrorCode;
	}

}
