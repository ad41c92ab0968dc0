package jp.co.beltelio.docuworks.android.viewercomponent.listener;

/**
 * 文字列を通知するリスナーインタフェース
 */
public interface TextListener {

	/**
	 * 文字列を通知する
	 * @param text 通知する文字列
	 */
	void onText(String text);
	
}
