package jp.co.beltelio.docuworks.android.viewercomponent.listener;

/**
 * 値を通知するリスナーインタフェース
 */
public interface ValueListener {

	/**
	 * 値変更通知
	 * @param value 変更された値
	 */
	void onValueChanged(int value);
	
	/**
	 * 値がリセットされたことを通知
	 * @param value 変更後の値
	 */
	void onValueReset(int value);

	/**
	 * フラグ変更通知
	 * @param value 変更後の値
	 */
	void onFlagChanged(boolean value);
}
