package jp.co.beltelio.docuworks.android.viewercomponent.listener;

/**
 * インデックスを通知するリスナーインタフェース
 */
public interface IndexListener {

	/**
	 * インデックスが選択された場合に通知する
	 * @param index 選択されたインデックス
	 */
	void onIndexSelected(int index);
	
	/**
	 * インデックス変更通知
	 * @param index 変更されたインデックス
	 */
	void onIndexChanged(int index);
	
	/**
	 * インデックスがリセットされたことを通知する
	 * @param index 変更後のインデックス
	 */
	void onIndexReset(int index);
	
}
