/*
 * RuntimeException subclass, so throwing it needs no throws clause; it carries no error code and
 * only forwards message and cause.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * VIEWModeにてサポートしていない機能をコールした場合にスローされる例外
 */
public class DWNotSupportInViewException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DWNotSupportInViewException() {
	}

	public DWNotSupportInViewException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * RuntimeException takes the message from cause.toString() when the cause is non-null.
	 */
	public DWNotSupportInViewException(Throwable throwable) {
		super(throwable);
	}

	public DWNotSupportInViewException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
