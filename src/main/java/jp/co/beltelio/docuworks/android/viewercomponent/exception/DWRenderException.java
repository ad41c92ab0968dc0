/*
 * Subclass of DWException with no fields of its own, so a catch of DWException also catches it;
 * constructors only delegate.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * レンダラーに関するエラー
 */
public class DWRenderException extends DWException {

	public DWRenderException() {
	}

	public DWRenderException(String detailMessage) {
		super(detailMessage);
	}

	public DWRenderException(Throwable throwable) {
		super(throwable);
	}

	public DWRenderException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
