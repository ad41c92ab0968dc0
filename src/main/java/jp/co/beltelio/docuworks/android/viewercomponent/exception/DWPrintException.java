/*
 * DWException subclass adding no state; its constructors forward message and cause, and
 * getErrorCode returns the inherited errorCode.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * 印刷に関するエラー
 */
public class DWPrintException extends DWException {

	public DWPrintException() {
	}

	public DWPrintException(String detailMessage) {
		super(detailMessage);
	}

	public DWPrintException(Throwable throwable) {
		super(throwable);
	}

	public DWPrintException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
