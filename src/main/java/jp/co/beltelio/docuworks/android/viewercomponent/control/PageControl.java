package jp.co.beltelio.docuworks.android.viewercomponent.control;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWOperationIrregularitiesException;

/**
 * ページの移動、見開き表示
 * ページの表示サイズ変更及び取得等
 */
public interface PageControl {

	/**
	 * 全ページ数取得
	 * @return 全ページ数
	 * @exception DWOperationIrregularitiesException
	 *            ドキュメントが閲覧状態ではない
	 */
	int getPageCount() throws DWOperationIrregularitiesException;
	
	/**
	 * ページの表示サイズ変更
	 * @param width 設定される幅
	 * @param height 設定される高さ
	 * @exception DWOperationIrregularitiesException
	 *            ドキュメントが閲覧状態ではない
	 */
	void setPageSize(int width, int height) throws DWOperationIrregularitiesException;

	/**
	 * 現在表示しているページ取得
	 * @return -1; 未オープン
	 */
	int getCurrentPage() throws DWOperationIrregularitiesException;
	
	/**
	 * ページ移動
	 * @param page 移動後にカレントになるページ
	 * @param mode 1から始まる移動後の位置モード。見開き表示時のみ有効で、
	 * 				 0:ページの右側、1:ページの左側へ移動する。
	 * 				 単ページ表示時は 0 のみ有効とする。
	 * @exception  DWOperationIrregularitiesException
	 */
	void moveToPage(int page, int mode) throws DWOperationIrregularitiesException;

	/**
	 * ズームレベルの取得
	 * -1: 未オープン
	 * -3: ページ幅に合わせる
	 * -4: 画面高さに合わせる
	 * -5: ページ全体を表示する
	 * -6: 画面幅に合わせる
	 */
	int getZoomLevel() throws DWOperationIrregularitiesException;
	
	/**
	 * ズームの設定
	 * @param axis 設定される軸
	 * 			0:X軸、1:Y軸
	 * @param point 設定される倍率を決める位置
	 * 				文字列からお点の位置
	 * 				画像は左上
	 * @exception DWOperationIrregularitiesException
	 */
	void setZoomFactor(int axis,int point) throws DWOperationIrregularitiesException;

	/**
	 * 見開き表示可否を返す
	 * @return true 見開き表示中, false 単ページ表示中。
	 * @exception DWOperationIrregularitiesException
	 */
	boolean isDoublePage() throws DWOperationIrregularitiesException;


	/**
	 * 連続ページ表示可否を返す
	 * @return true 連続表示中, false 単ページ表示中。
	 * @exception DWOperationIrregularitiesException
	 */
	boolean isContinuous() throws DWOperationIrregularitiesException;

}
