package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.view.View;

/**
 * Activity とビューを提供するインターフェース
 */
interface ViewHost {
	/**
	 * Activity を返す。
	 */
	public Activity getActivity2();

	/**
	 * ビューを返す。
	 */
	public View getView2();
}
