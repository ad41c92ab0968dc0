/*
 * Subclass of DWException, sharing its errorCode and getErrorCode; the constructors add no state
 * and only forward message and cause.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * コア機能に関するエラー
 */
public class DWCoreException extends DWException {

	public DWCoreException() {
	}

	public DWCoreException(String detailMessage) {
		super(detailMessage);
	}

	public DWCoreException(Throwable throwable) {
		super(throwable);
	}

	public DWCoreException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
