package jp.co.beltelio.docuworks.android.viewercomponent.listener;

/**
 * メッセージを通知するリスナーインタフェース
 */
public interface MessageListener {

	/**
	 * メッセージを通知する
	 * @param text 通知するメッセージ
	 */
	void onMessage(String text);
	
}
