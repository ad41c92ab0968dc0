package jp.co.beltelio.docuworks.android.viewercomponent.control;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWOperationIrregularitiesException;

/**
 * スクロール操作
 */
public interface ScrollControl {

	/**
	 * 現在のX方向の表示位置を取得する。
	 * 
	 * @return 現在のX座標を取得する。
	 * 
	 * @exception DWOperationIrregularitiesException スクロールが出来ない
	 */
	int getScrollX() throws DWOperationIrregularitiesException;

	/**
	 * 現在のY方向の表示位置を取得する。
	 * 
	 * @return 現在のY座標を取得する。
	 * 
	 * @exception DWOperationIrregularitiesException スクロールが出来ない
	 */
	int getScrollY() throws DWOperationIrregularitiesException;

	/**
	 * 指定座標に表示位置を移動する。
	 * 
	 * @param x
	 *            X座標
	 * @param y
	 *            Y座標
	 * @exception DWOperationIrregularitiesException スクロールが出来ない
	 */
	void scrollTo(int x, int y) throws DWOperationIrregularitiesException;

	/**
	 * 指定量だけ表示位置を移動する。
	 * 
	 * @param dx
	 * @param dy
	 * @exception DWOperationIrregularitiesException スクロールが出来ない
	 */
	void scrollBy(int dx, int dy) throws DWOperationIrregularitiesException;

	/**
	 * スクロールの可否を返す。
	 * 
	 * @return true:スクロール可, false:スクロール不可
	 * @exception DWOperationIrregularitiesException スクロールが出来ない
	 */
	boolean isScrollable() throws DWOperationIrregularitiesException;

	/**
	 * オフセットを更新する。
	 * 
	 * @param offsetX
	 * @param offsetY
	 * @exception DWOperationIrregularitiesException スクロールが出来ない
	 */
	void setOffset(int offsetX, int offsetY)
			throws DWOperationIrregularitiesException;

}
