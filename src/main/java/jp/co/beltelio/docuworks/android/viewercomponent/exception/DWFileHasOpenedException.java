/*
 * DWException subclass with a fixed serialization id; it inherits the error code and forwards
 * message and cause to DWException unchanged.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * openDocが複数回呼び出された場合に開きなおそしたい場合にスローされる例外
 */
public class DWFileHasOpenedException extends DWException {

	/**
	 * Keeps the serialized form stable across builds.
	 */
	private static final long serialVersionUID = 1L;

	public DWFileHasOpenedException() {
	}

	public DWFileHasOpenedException(String detailMessage) {
		super(detailMessage);
	}

	public DWFileHasOpenedException(Throwable throwable) {
		super(throwable);
	}

	public DWFileHasOpenedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
}
