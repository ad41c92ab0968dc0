/*
 * Checked exception extending Exception, outside the DWException hierarchy, so it has no error
 * code and passes message and cause straight through.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * ネイティブ:xdw_SetAnnoDisplayInfo関数に失敗した場合にスローされる例外
 */
public class DWSetAnnoDisplayJNIException extends Exception {

	/**
	 * Fixed serialization id.
	 */
	private static final long serialVersionUID = 1L;

	public DWSetAnnoDisplayJNIException() {
	}

	public DWSetAnnoDisplayJNIException(String detailMessage) {
		super(detailMessage);
	}

	public DWSetAnnoDisplayJNIException(Throwable throwable) {
		super(throwable);
	}

	public DWSetAnnoDisplayJNIException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
