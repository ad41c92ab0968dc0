/*
 * Checked exception extending Exception directly, holding only the message and cause that its
 * constructors forward unchanged.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * ネイティブ:xdw_OpenDoc関数に失敗した場合にスローされる例外
 */
public class DWOpenDocJNIException extends Exception {

	/**
	 * Fixed serialization id for this type.
	 */
	private static final long serialVersionUID = 1L;

	public DWOpenDocJNIException() {
	}

	public DWOpenDocJNIException(String detailMessage) {
		super(detailMessage);
	}

	public DWOpenDocJNIException(Throwable cause) {
		super(cause);
	}

	public DWOpenDocJNIException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
	
}
