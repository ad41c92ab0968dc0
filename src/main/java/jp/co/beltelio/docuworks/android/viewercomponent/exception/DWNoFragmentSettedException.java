/*
 * Checked exception extending Exception directly; it holds only a message and cause, and callers
 * must catch or declare it.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * DWViewerFragmentがフラグメントに設定されていない時に
 * DWViewerFragmentに関するメソッドをコールした場合にスローされる例外
 */
public class DWNoFragmentSettedException extends Exception {

	/**
	 * Fixed serialization id for the Serializable exception.
	 */
	private static final long serialVersionUID = 1L;

	public DWNoFragmentSettedException() {
	}

	public DWNoFragmentSettedException(String detailMessage) {
		super(detailMessage);
	}

	public DWNoFragmentSettedException(Throwable throwable) {
		super(throwable);
	}

	public DWNoFragmentSettedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
