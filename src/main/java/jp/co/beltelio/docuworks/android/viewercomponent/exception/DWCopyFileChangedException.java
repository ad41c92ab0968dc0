/*
 * Checked exception extending Exception directly; it stores nothing beyond the message and cause
 * that each constructor hands to Exception.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * コピーしたファイルに変更があった場合スローされる例外
 */
public class DWCopyFileChangedException extends Exception {

	/**
	 * Constant serialization id; serialized instances read back only while this value matches.
	 */
	private static final long serialVersionUID = 1L;

	public DWCopyFileChangedException() {
	}

	public DWCopyFileChangedException(String detailMessage) {
		super(detailMessage);
	}

	public DWCopyFileChangedException(Throwable throwable) {
		super(throwable);
	}

	public DWCopyFileChangedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
}
