/*
 * Adds no state to DWException; it inherits errorCode and getErrorCode, and every constructor
 * delegates to the matching DWException constructor.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * レイアウト及びデザインに関するエラー
 */
public class DWLayoutException extends DWException {

	public DWLayoutException() {
	}

	public DWLayoutException(String detailMessage) {
		super(detailMessage);
	}

	public DWLayoutException(Throwable throwable) {
		super(throwable);
	}

	public DWLayoutException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
