/*
 * DWException subclass with no extra state; every constructor calls the matching DWException
 * constructor, and it inherits getErrorCode.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * セキュリティにより拒否されたことに関するエラー
 */
public class DWSecurityException extends DWException {

	public DWSecurityException() {
		super();
	}

	public DWSecurityException(String detailMessage) {
		super(detailMessage);
	}

	public DWSecurityException(Throwable throwable) {
		super(throwable);
	}

	public DWSecurityException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
