/*
 * Checked exception that can carry a message, a cause, or an integer error code in place of a
 * message.
 */
package jp.co.beltelio.docuworks.android.viewer.exception;

public class JNIException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 unless the int constructor was used, and that constructor sets no message.
	 */
	private int mErrorCode;

	public JNIException() {
	}

	public JNIException(int errorCode){
		mErrorCode = errorCode;
	}

	public JNIException(String detailMessage) {
		super(detailMessage);
	}

	public JNIException(Throwable throwable) {
		super(throwable);
	}

	public JNIException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public int getErrorCode(){
		return mErrorCode;
	}
}
