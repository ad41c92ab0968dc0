/*
 * Checked exception extending Exception directly, not DWException, so it carries no error code and
 * callers must catch or declare it; its four constructors pass message and cause straight to
 * Exception.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * 編集モードが、DWViewer, VIEWモード以外か、DWViewer.openDoc()のAnnotationModeにtrueが設定されていない時にアノテーションの編集に関する
 * メソッドをコールした場合にスローされる例外。
 */
public class DWAnnotationEditForbiddenException extends Exception {

	private static final long serialVersionUID = 1L;

	public DWAnnotationEditForbiddenException() {
	}

	public DWAnnotationEditForbiddenException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * With only a cause, Exception sets the message to cause.toString(), or null when the cause is
	 * null.
	 */
	public DWAnnotationEditForbiddenException(Throwable throwable) {
		super(throwable);
	}

	public DWAnnotationEditForbiddenException(String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
	}

}
