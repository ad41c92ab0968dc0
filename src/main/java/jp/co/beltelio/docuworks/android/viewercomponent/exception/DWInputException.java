/*
 * DWException subclass with no fields of its own, so catching DWException also catches it;
 * constructors only forward message and cause.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * 入力情報に関するエラー
 */
public class DWInputException extends DWException {

	public DWInputException() {
	}

	public DWInputException(String detailMessage) {
		super(detailMessage);
	}

	public DWInputException(Throwable throwable) {
		super(throwable);
	}

	public DWInputException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
