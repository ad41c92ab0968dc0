package jp.co.beltelio.docuworks.android.viewercomponent.listener;

/**
 * 処理モードを通知するリスナーインタフェース
 */
public interface ModeListener {

	/**
	 * モード処理開始
	 */
	void onModeStart();

	/**
	 * モード処理通知
	 */
	void onModeChange();
	
	/**
	 * モード処理終了
	 */
	void onModeEnd();
	
	/**
	 * リセット終了
	 */
	void onModeReset();
	
}
