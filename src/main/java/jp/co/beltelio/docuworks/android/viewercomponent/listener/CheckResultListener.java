package jp.co.beltelio.docuworks.android.viewercomponent.listener;

import jp.co.beltelio.docuworks.android.viewercomponent.view.CheckDataResult;

/**
 * 検索結果及びページ情報を通知するリスナーインタフェース
 */
public interface CheckResultListener extends ModeListener {

	/**
	 * 検索結果及びページ情報を通知する。
	 * @param result 結果
	 */
	void onCheckResult(CheckDataResult result);
	
	/**
	 * 検索文字列を通知する
	 * @param text 通知する文字列
	 */
	void onCheckText(String text);
	
	/**
	 * 処理開始
	 */
	void onCheckStart();
	
	/**
	 * 処理終了
	 */
	void onCheckEnd();
	
	/**
	 * リセットする
	 */
	void onCheckReset();
	
}
