/*
 * Unchecked exception extending RuntimeException, so methods may throw it without declaring it and
 * callers need not catch it; it has no error code.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * WPTFデータがないのにWPTFを編集しようとした場合にスローされる例外
 */
public class DWNoEditDocException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DWNoEditDocException() {
	}

	public DWNoEditDocException(String detailMessage) {
		super(detailMessage);
	}

	public DWNoEditDocException(Throwable throwable) {
		super(throwable);
	}

	public DWNoEditDocException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
