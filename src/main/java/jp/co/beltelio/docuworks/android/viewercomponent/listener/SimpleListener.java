package jp.co.beltelio.docuworks.android.viewercomponent.listener;

/**
 * 処理が単純なリスナーインタフェース
 */
public interface SimpleListener {

	/**
	 * 通知
	 */
	void onClosed();
	
}
