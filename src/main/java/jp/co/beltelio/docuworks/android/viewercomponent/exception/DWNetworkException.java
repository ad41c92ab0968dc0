/*
 * DWException subclass holding no extra state; its constructors pass message and cause to
 * DWException and it inherits getErrorCode.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * ネットワークに関するエラー
 */
public class DWNetworkException extends DWException {

	public DWNetworkException() {
	}

	public DWNetworkException(String detailMessage) {
		super(detailMessage);
	}

	public DWNetworkException(Throwable throwable) {
		super(throwable);
	}

	public DWNetworkException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
