package jp.co.beltelio.docuworks.android.viewercomponent.listener;

/**
 * 通知リスナーインタフェース
 */
public interface NotifyListener {

	/**
	 * 通知
	 */
	void onNotify();
	
}
