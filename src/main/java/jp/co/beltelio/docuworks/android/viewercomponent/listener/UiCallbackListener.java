package jp.co.beltelio.docuworks.android.viewercomponent.listener;

import android.view.View;

/**
 * 文書ビューアーの画面操作・表示状態の変化を通知するリスナーインタフェース
 */
public interface UiCallbackListener {

	/** メニューボタンが押された(押されたビュー) */
	void onMenuButtonClicked(View clickedObject);

	/** 文書の表示準備ができた */
	void onViewerReady();

	/** シークバーが表示された */
	void onThumbnailShown();

	/** シークバーが非表示になった */
	void onThumbnailHidden();

	/** タイトルバーが表示された */
	void onToolbarShown();

	/** タイトルバーが非表示になった */
	void onToolbarHidden();

	/** アノテーション表示がオンになった */
	void onAnnotationShown();

	/** アノテーション表示がオフになった */
	void onAnnotationHidden();

	/** ズームコントロールの表示・非表示が変わった */
	void onZoomChanged();

	/** ページ番号が表示された */
	void onScrollStarted();

	/** ページ番号が非表示になった */
	void onScrollFinished();

	/** 表示が切り替わった(画面タップ、文書・付箋の選択、空白部タップ) */
	void onLayoutChanged();

	/** コンテナ文書の一覧ボタンが押された */
	void onInnerDocumentClosed();

	/** 表示ページが変わった(0始まりのページ番号) */
	void onPageChanged(int pageNum);
}
