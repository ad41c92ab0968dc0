/*
 * Subclass of DWException, so it inherits the errorCode field and getErrorCode; each constructor
 * only forwards its message and cause to DWException.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * 補助機能に関するエラー
 */
public class DWAuxiliaryException extends DWException {

	public DWAuxiliaryException() {
	}

	public DWAuxiliaryException(String detailMessage) {
		super(detailMessage);
	}

	public DWAuxiliaryException(Throwable throwable) {
		super(throwable);
	}

	public DWAuxiliaryException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
