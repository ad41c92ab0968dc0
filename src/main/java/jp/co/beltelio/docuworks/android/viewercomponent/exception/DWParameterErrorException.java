/*
 * Checked exception on Exception itself; its constructors store just a message and optional cause,
 * with no error code.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * パラメータに異常があったときにスローされる例外
 */
public class DWParameterErrorException extends Exception {

	/**
	 * Fixed serialization id for this exception.
	 */
	private static final long serialVersionUID = 1L;

	public DWParameterErrorException() {
	}

	public DWParameterErrorException(String detailMessage) {
		super(detailMessage);
	}

	public DWParameterErrorException(Throwable throwable) {
		super(throwable);
	}

	public DWParameterErrorException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
