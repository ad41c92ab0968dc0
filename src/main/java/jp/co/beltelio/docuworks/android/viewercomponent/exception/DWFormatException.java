/*
 * DWException subclass that adds no state; its constructors forward to DWException, so
 * getErrorCode reports the inherited errorCode.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * 読み込むことの出来ないフォーマットに関するエラー
 */
public class DWFormatException extends DWException {

	public DWFormatException() {
		super();
	}

	public DWFormatException(String detailMessage) {
		super(detailMessage);
	}

	public DWFormatException(Throwable throwable) {
		super(throwable);
	}

	public DWFormatException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
