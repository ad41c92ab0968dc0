package jp.co.beltelio.docuworks.android.viewercomponent.listener;

/**
 * ライフサイクル連動リスナー
 */
public interface LifecycleListener {

	/**
	 *　onResume時のアクション
	 */
	void onResume();

	/**
	 *　onPause時のアクション
	 */
	void onPause();
}
