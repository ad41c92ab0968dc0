/*
 * Checked exception built directly on Exception, holding only an optional message and cause;
 * callers must catch or declare it.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * open処理されていない場合にスローされる例外
 */
public class DWComponetNotOpenedException extends Exception {

	private static final long serialVersionUID = 1L;

	public DWComponetNotOpenedException() {
	}

	public DWComponetNotOpenedException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Exception derives the message from cause.toString(), or leaves it null for a null cause.
	 */
	public DWComponetNotOpenedException(Throwable throwable) {
		super(throwable);
	}

	public DWComponetNotOpenedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
}
