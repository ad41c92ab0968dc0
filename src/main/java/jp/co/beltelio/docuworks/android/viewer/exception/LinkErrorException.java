/*
 * Checked exception with the four standard Throwable constructor forms (none, message, cause, or
 * both); it adds no fields or behaviour of its own.
 */
package jp.co.beltelio.docuworks.android.viewer.exception;

/**
 * リンク先の不正(不正なfileパス/ 不正なpageID)があった時、スローする例外クラス
 *
 */
public class LinkErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public LinkErrorException() {
	}

	public LinkErrorException(String detailMessage) {
		super(detailMessage);
	}

	public LinkErrorException(Throwable throwable) {
		super(throwable);
	}

	public LinkErrorException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
