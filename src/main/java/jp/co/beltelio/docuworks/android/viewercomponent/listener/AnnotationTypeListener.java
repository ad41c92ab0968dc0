package jp.co.beltelio.docuworks.android.viewercomponent.listener;

import jp.co.beltelio.docuworks.android.viewercomponent.view.DWViewer;

/**
 * アノテーション種別を通知するリスナーインタフェース
 */
public interface AnnotationTypeListener {

	/**
	 * アノテーション種別の変更を通知する
	 * @param type 変更されたアノテーション種別
	 */
	void onAnnotationTypeChanged(DWViewer.AnnotationType type);

}
