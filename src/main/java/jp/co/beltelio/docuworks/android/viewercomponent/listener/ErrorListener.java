package jp.co.beltelio.docuworks.android.viewercomponent.listener;

/**
 * エラーに関連するリスナーインタフェース
 */
public interface ErrorListener extends ModeListener {

	/**
	 * エラーを表す文字列を通知する
	 * @param text エラーを表す文字列
	 */
	void onErrorText(String text);
	
	/**
	 * エラー処理開始
	 */
	void onErrorStart();
	
	/**
	 * エラー処理終了
	 */
	void onErrorEnd();
	
	/**
	 * エラーをリセットする
	 */
	void onErrorReset();
	
}
