/*
 * DWException subclass with a fixed serialization id, so a catch of DWException also handles it
 * and getErrorCode returns the inherited errorCode.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.exception;

/**
 * ページ遷移時にエラーとなった場合に投げられる例外
 * 既に別のスレッドでページ遷移中に、moveToPageメソッドやnext/puroSlidePageメソッド等
 * にてページ遷移要求があった場合にスローされる。
 */
public class DWMovePageInterruptedException extends DWException {

	/**
	 * Explicit id keeps serialized instances readable across builds of this class.
	 */
	private static final long serialVersionUID = 8939383847467518186L;

	public DWMovePageInterruptedException() {
		super();
	}

	public DWMovePageInterruptedException(String detailMessage) {
		super(detailMessage);
	}

	public DWMovePageInterruptedException(String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DWMovePageInterruptedException(Throwable throwable) {
		super(throwable);
	}

}
