/*
 * Checked exception on Exception itself, outside the DWException hierarchy; each constructor
 * forwards its arguments and stores nothing else.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * ネイティブ:xdw_GetDocList関数でエラーが発生した場合にスローされる例外
 */
public class DWGetDocListJNIException extends Exception {

	private static final long serialVersionUID = 1L;

	public DWGetDocListJNIException() {
	}

	public DWGetDocListJNIException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Exception fills the message from cause.toString() when the cause is non-null.
	 */
	public DWGetDocListJNIException(Throwable throwable) {
		super(throwable);
	}

	public DWGetDocListJNIException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
