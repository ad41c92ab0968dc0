/*
 * Unchecked exception on RuntimeException, outside the DWException hierarchy, so a catch of
 * DWException does not see it and no throws clause is needed.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * editModeにてサポートしていない機能をコールした場合にスローされる例外
 */
public class DWNotSupportInEditException extends RuntimeException {

	/**
	 * Fixed serialization id for this exception.
	 */
	private static final long serialVersionUID = 1L;

	public DWNotSupportInEditException() {
	}

	public DWNotSupportInEditException(String detailMessage) {
		super(detailMessage);
	}

	public DWNotSupportInEditException(Throwable throwable) {
		super(throwable);
	}

	public DWNotSupportInEditException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
