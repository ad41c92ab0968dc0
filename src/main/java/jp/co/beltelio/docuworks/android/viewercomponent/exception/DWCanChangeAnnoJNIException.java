/*
 * Checked exception extending Exception directly rather than DWException, so it has no error code;
 * the constructors forward message and cause unchanged.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * ネイティブ:xdw_GetAnnoCanChange関数に失敗した場合にスローされる例外
 */
public class DWCanChangeAnnoJNIException extends Exception {

	/**
	 * Fixed serialization id for this Serializable type.
	 */
	private static final long serialVersionUID = 1L;

	public DWCanChangeAnnoJNIException() {
	}

	public DWCanChangeAnnoJNIException(String detailMessage) {
		super(detailMessage);
	}

	public DWCanChangeAnnoJNIException(Throwable throwable) {
		super(throwable);
	}

	public DWCanChangeAnnoJNIException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
