/*
 * Checked exception extending Exception, not DWException, so it has no error code; callers must
 * catch or declare it.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * ネイティブでエラーになった場合スローされる例外
 */
public class DWOperationIrregularitiesException extends Exception {

	private static final long serialVersionUID = 1L;

	public DWOperationIrregularitiesException() {
	}

	public DWOperationIrregularitiesException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Exception derives the message from cause.toString() here, or null for a null cause.
	 */
	public DWOperationIrregularitiesException(Throwable throwable) {
		super(throwable);
	}

	public DWOperationIrregularitiesException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
