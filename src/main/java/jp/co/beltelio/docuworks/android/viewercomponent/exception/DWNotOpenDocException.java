/*
 * Unchecked RuntimeException subclass, so it can escape methods with no throws clause;
 * constructors forward message and cause unchanged.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * WPTFを開いていない状態でWPTF関連のAPIをコールした場合にスローされる例外
 */
public class DWNotOpenDocException extends RuntimeException {

	/**
	 * Fixed id keeps the serialized form stable.
	 */
	private static final long serialVersionUID = 1L;

	public DWNotOpenDocException() {
	}

	public DWNotOpenDocException(String detailMessage) {
		super(detailMessage);
	}

	public DWNotOpenDocException(Throwable throwable) {
		super(throwable);
	}

	public DWNotOpenDocException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
