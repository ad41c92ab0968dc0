/*
 * Checked exception extending Exception, not DWException, so it exposes no error code; message and
 * cause pass straight through to Exception.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * ネイティブ:xdw_GetAnnoList関数でエラーが発生した場合にスローされる例外
 */
public class DWGetAnnoListJNIException extends Exception {

	/**
	 * Fixed serialization id for this Serializable exception.
	 */
	private static final long serialVersionUID = 1L;

	public DWGetAnnoListJNIException() {
	}

	public DWGetAnnoListJNIException(String detailMessage) {
		super(detailMessage);
	}

	public DWGetAnnoListJNIException(Throwable throwable) {
		super(throwable);
	}

	public DWGetAnnoListJNIException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
