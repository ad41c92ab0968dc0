/*
 * Stores the viewer's UI options in one private SharedPreferences file and, for some of them,
 * applies the change to the live viewer at once. Setters check their arguments where they have
 * rules, write their key (two keys for the title-bar colours) and commit synchronously. The
 * display-mode setters then call the viewer's frame handler if one exists, and the
 * background-colour setter rebuilds or redraws the preview or edit view. Getters read the same
 * keys with fixed defaults, so a value that was never written comes back as the default. Every
 * call reaches the preferences through viewer.getHost().getActivity2(), so that activity must be
 * available.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.util.Log;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWInputException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWNotSupportInEditException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWOpenDocJNIException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWOperationIrregularitiesException;

public final class DWUiSettings {
	// < ui表示設定のプレファレンスキー >
	final static String textFontStylePopWidthKey       = "textFontStylePopWidth";
	final static String textFontSizePopWidthKey        = "textFontSizePopWidth";
	final static String textDisplayModePopWidthKey     = "textDisplayModePopWidht";
	final static String titleBarBackgroundColorKey     = "titleBarBackgroundColor";
	final static String titleBarFontColorKey           = "titleBarFontColor";

	/** 共有プレファレンスファイル名 */
	final static String prefsName                      = "dwUiSetting";
	/** タイトルバーの表示/非表示のプレファレンスキー */
	final static String titleBarKey                    = "titleBar";
	/** シークバーの表示/非表示のプレファレンスキー */
	final static String seekBarKey                     = "seekBar";
	/** ページ番号表示のプレファレンスキー */
	final static String pageNumKey                     = "pageNum";
	/** 拡大縮小のプレファレンスキー */
	final static String zoomKey                        = "zoom";
	/** 保存ダイアログ表示のプレファレンスキー */
	final static String saveDialogKey                  = "saveDialog";
	/** 編集ビューの背景色のプレファレンスキー */
	final static String editViewBackgroundColorKey     = "editViewbackgroundColor";
	/** プレビューの背景色のプレファレンスキー */
	final static String previewBackgroundColorKey      = "previewbackgroundColor";
	/**
	 * Key for the clean-session flag; its setter refuses to write while a document is open.
	 */
	final static String cleanSessionKey                = "isCleanSession";
	final static String silentKey                      = "isSilent";

	/**
	 * Popup-width keys. Each setter below rejects values under its minimum, and that minimum is
	 * also the getter's default.
	 */
	final static String registeredAnnoPopWidthKey      = "registeredAnnoPopWidth";
	final static String freehandColorPopWidthKey       = "freehandColorPopWidth";
	final static String freehandTransparentPopWidthKey = "freehandTransparentPopWidth";
	final static String freehandSizePopWidthKey        = "freehandSizePopWidth";
	final static String notepadTextBgColorPopWidthKey  = "notepadtextBgColorPopWidth";
	final static String notepadTextFontColorPopWidthKey= "notepadtextFontColorPopWidth";
	final static String notepadTextFontSizePopWidthKey = "notepadtextFontSizePopWidth";

	/**
	 * Keys for the menu bar and menu button flags. The menu bar flag cannot be changed while
	 * getViewState() returns 1, but the menu button flag has no such check.
	 */
	final static String menuBarDisplayKey              = "isMenuBarDisplay";
	final static String menuButtonDisplayKey           = "isMenuButtonDisplay";

	final static String textMarkerColorPopWidthKey     = "textmarkerColorPopWidth";
	final static String rectBorderColorPopWidthKey     = "rectBorderColorPopWidth";
	final static String rectBorderSizePopWidthKey      = "rectBorderSizePopWidth";
	final static String rectFillColorPopWidthKey       = "rectFillColorPopWidth";
	final static String rectFillColorTransparentPopWidthKey = "rectFillColorTransparentPopWidth";
	final static String textBgColorPopWidthKey         = "textBgColorPopWidth";
	final static String textFontColorPopWidthKey       = "textFontColorPopWidth";

	/**
	 * Source of the frame handler, the document and edit views and the host activity used to open
	 * the preferences. The class holds no other state, so every setting lives in the preferences
	 * file.
	 */
	private DWViewer viewer;

	DWUiSettings(DWViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * <ul>
	 * 	<li>DWUiSettings.UiDisplayMode.MODE_AUTO - 自動的に表示/非表示が切り替わる</li>
	 * 	<li>DWUiSettings.UiDisplayMode.MODE_SHOW - 常に表示する</li>
	 * 	<li>DWUiSettings.UiDisplayMode.MODE_HIDE - 常に表示しない</li>
	 * </ul>
	 */
	public void setTitleBarDisplayMode(final UiDisplayMode displayMode) throws DWInputException {
		// Null is rejected before anything is written, so a bad call leaves the stored mode
		// unchanged.
		if (displayMode == null) {
			throw new DWInputException("引数に誤りがある。");
		}
		SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		editor.putString(titleBarKey, displayMode.name());
		// commit() writes synchronously, so the new mode is stored before the frame handler reacts
		// below.
		editor.commit();

		// With no frame handler, only the preference changes. Otherwise each mode maps to one
		// handler call, and MODE_AUTO takes the final else because it is the only other value.
		final ViewerController frameHandler = viewer.getFrameHandler();
		if (null != frameHandler) {
			if (displayMode.equals(UiDisplayMode.MODE_SHOW)) {
				frameHandler.setFullScreen(false);
			} else if (displayMode.equals(UiDisplayMode.MODE_HIDE)) {
				frameHandler.rotateRight();
			} else {
				frameHandler.setFullScreen(true);
			}
		}
	}

	public void setSeekBarDisplayMode(final UiDisplayMode displayMode) throws DWInputException {
		if (displayMode == null) {
			throw new DWInputException("引数に誤りがある。");
		}
		SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		editor.putString(seekBarKey, displayMode.name());
		editor.commit();

		// Same pattern as the title bar: the mode is stored first, then one frame handler call is
		// made per mode, and that call is skipped when no handler exists.
		final ViewerController frameHandler = viewer.getFrameHandler();
		if (frameHandler != null) {
			if (displayMode.equals(UiDisplayMode.MODE_SHOW)) {
				frameHandler.setScrollable(false);
			} else if (displayMode.equals(UiDisplayMode.MODE_HIDE)) {
				frameHandler.fitWidth();
			} else {
				frameHandler.setScrollable(true);
			}
		}
	}

	public void setPageNumDisplayMode(final UiDisplayMode displayMode) throws DWInputException {
		if (displayMode == null) {
			throw new DWInputException("引数に誤りがある。");
		}
		SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		editor.putString(pageNumKey, displayMode.name());
		editor.commit();

		// MODE_SHOW and MODE_AUTO call the same method with false and true, while MODE_HIDE calls
		// a different one.
		final ViewerController frameHandler = viewer.getFrameHandler();
		if (frameHandler != null) {
			if (displayMode.equals(UiDisplayMode.MODE_SHOW)) {
				frameHandler.setShowToolbar(false);
			} else if (displayMode.equals(UiDisplayMode.MODE_HIDE)) {
				frameHandler.fitPage();
			} else {
				frameHandler.setShowToolbar(true);
			}
		}
	}

	/**
	 * No validation is done. isSaveDialogDisplay reads this flag back and defaults to true.
	 */
	public void setSaveDialogDisplay(boolean isDisplay) {
		SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		editor.putBoolean(saveDialogKey, isDisplay);
		editor.commit();
	}

	/**
	 * ビューの背景色を設定する<br/>
	 */
	public void setViewBackgroundColor(ViewType viewType, int colorCode) throws DWInputException {
		// Same null check as the display-mode setters; nothing is written when viewType is null.
		if (viewType == null) {
			throw new DWInputException("引数に誤りがある。");
		}
		SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		// The preference is committed before any view work, so the colour persists even when no
		// document view exists yet, and viewer.setPreviewBackground is called in every case.
		if (viewType.equals(ViewType.VIEW_PREVIEW)) {
			editor.putInt(previewBackgroundColorKey, colorCode);
			editor.commit();
			DocumentView view = viewer.getDocumentView();
			viewer.setPreviewBackground(colorCode);
			if (null != view) {
				DocumentPagerAdapter adapter = (DocumentPagerAdapter)view.getAdapter();
				view.setBackgroundColor(colorCode);
				// Setting the same adapter again after removeAllViews makes the pager rebuild its
				// pages with the adapter's new colour. saveHistory runs before the rebuild and
				// restoreViewState(false) runs after it, so the viewer's saved state brackets the
				// reset.
				if (null != adapter) {
					viewer.saveHistory();
					adapter.setBackgroundColor(colorCode);
					view.removeAllViews();
					view.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					try {
						viewer.restoreViewState(false);
					} catch (DWOpenDocJNIException e) {
						Log.d("setBackgroundColor", "DWOpenDocJNIException");
					}
				}
			}
		}
		else if (viewType.equals(ViewType.VIEW_EDIT)) {
			editor.putInt(editViewBackgroundColorKey, colorCode);
			editor.commit();
			EditPageView view = viewer.getEditPageView();
			viewer.setEditBackground(colorCode);
			// The edit view holds the colour in two places, the view background and the current
			// SinglePageView's backgroundColor field, and invalidate() redraws with it. The cast
			// requires getPage() to return a SinglePageView.
			if (null != view) {
				view.setBackgroundColor(colorCode);
				SinglePageView singlePageView = (SinglePageView)view.getPage();
				if (singlePageView != null) {
					singlePageView.backgroundColor = colorCode;
					view.invalidate();
				}
			}
		}
	}

	/**
	 * ビューの背景色を取得する(設定値がない場合:DEFAULT=GRAY(0xFF888888))<br/>
	 */
	public int getViewBackgroundColor(ViewType viewType) {
		// Unlike the setter, there is no null check here, so a null viewType throws
		// NullPointerException from equals.
		SharedPreferences prefs = getPreferences();
		int colorCode = Color.GRAY;
		if (viewType.equals(ViewType.VIEW_PREVIEW)) {
			colorCode = prefs.getInt(previewBackgroundColorKey, Color.GRAY);
		}
		else if (viewType.equals(ViewType.VIEW_EDIT)) {
			colorCode = prefs.getInt(editViewBackgroundColorKey, Color.GRAY);
		}
		return colorCode;
	}


	public UiDisplayMode getTitleBarDisplayMode() {
		SharedPreferences prefs = getPreferences();
		// Modes are stored by enum name() and mapped back with valueOf, so a stored string that
		// matches no constant (for example after a constant is renamed) makes valueOf throw
		// IllegalArgumentException. The default is MODE_AUTO.
		String uiSetting = prefs.getString(titleBarKey, UiDisplayMode.MODE_AUTO.name());
		return UiDisplayMode.valueOf(uiSetting);
	}

	public UiDisplayMode getSeekBarDisplayMode() {
		SharedPreferences prefs = getPreferences();
		String uiSetting = prefs.getString(seekBarKey, UiDisplayMode.MODE_AUTO.name());
		return UiDisplayMode.valueOf(uiSetting);
	}

	public UiDisplayMode getPageNumDisplayMode() {
		SharedPreferences prefs = getPreferences();
		String uiSetting = prefs.getString(pageNumKey, UiDisplayMode.MODE_AUTO.name());
		return UiDisplayMode.valueOf(uiSetting);
	}

	public boolean isSaveDialogDisplay() {
		SharedPreferences prefs = getPreferences();
		boolean uiSetting = prefs.getBoolean(saveDialogKey, true);
		return uiSetting;
	}

	/**
	 * Looks the file up through the host activity on each call in MODE_PRIVATE. Because the name
	 * is fixed, every DWUiSettings in the app reads and writes the same file.
	 */
	private SharedPreferences getPreferences() {
		return viewer.getHost().getActivity2().getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
	}

	/**
	 * セッションクリーンモードの設定.
	 */
	public void setCleanSession(final boolean isCleanToolBarSession)
			throws DWOperationIrregularitiesException {
		// 文書を開いている場合は設定できない
		if (viewer.getDocumentView() != null && viewer.getDocumentView().getAdapter() != null) {
			// An adapter on the document view counts as an open document. The check runs before
			// the write, so the stored flag is unchanged when this throws.
			throw new DWOperationIrregularitiesException();
		}
		SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		editor.putBoolean(cleanSessionKey, isCleanToolBarSession);
		editor.commit();
	}

	public boolean isCleanSession(){
		// Returns false when the flag was never set.
		return getPreferences().getBoolean(cleanSessionKey, false);
	}

	public void setZoomDisplayMode(final UiDisplayMode displayMode)
			throws DWInputException {
		if (displayMode == null) {
			throw new DWInputException("引数に誤りがある。");
		}
		SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		editor.putString(zoomKey, displayMode.name());
		editor.commit();

		// Same stored-then-applied pattern as the other display modes, with no effect beyond the
		// preference when the handler is null.
		final ViewerController frameHandler = viewer.getFrameHandler();
		if (null != frameHandler) {
			if (displayMode.equals(UiDisplayMode.MODE_SHOW)) {
				frameHandler.setAnnotationMode(false);
			} else if (displayMode.equals(UiDisplayMode.MODE_HIDE)) {
				frameHandler.share();
			} else {
				frameHandler.setAnnotationMode(true);
			}
		}
	}

	public UiDisplayMode getZoomDisplayMode() {
		SharedPreferences prefs = getPreferences();
		String uiSetting = prefs.getString(zoomKey, UiDisplayMode.MODE_AUTO.name());
		return UiDisplayMode.valueOf(uiSetting);
	}

	/**
	 * メニューバーを表示/非表示にするための設定.<br>
	 * 編集中は設定できない。
	 */
	public void setMenuBarDisplay(boolean isDisplay) {
		// DWNotSupportInEditException is thrown without a throws clause, so it must be unchecked.
		// It fires when getViewState() returns 1, before anything is written.
		if (viewer.getViewState() == 1) {
			throw new DWNotSupportInEditException();
		}

		SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		editor.putBoolean(menuBarDisplayKey, isDisplay);
		editor.commit();
	}

	public boolean isMenuBarDisplay() {
		SharedPreferences prefs = getPreferences();
		// The default is true, so the menu bar counts as shown until it is set otherwise.
		boolean uiSetting = prefs.getBoolean(menuBarDisplayKey, true);
		return uiSetting;
	}

	/**
	 * 登録済みアノテーションのポップアップ幅を指定する。<br>
	 * @param width 510以上(デフォルトは510)
	 * @throws DWOperationIrregularitiesException 510未満の場合
	 */
	public void setRegisteredAnnoPopWidth(int width) throws DWOperationIrregularitiesException {
		// With this minimum, 509 throws and leaves the stored value alone while 510 is stored;
		// there is no upper bound.
		if (510 > width) {
			throw new DWOperationIrregularitiesException();
		}
		SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		editor.putInt(registeredAnnoPopWidthKey, width);
		editor.commit();
	}

	public int getRegisteredAnnoPopWidth() {
		SharedPreferences prefs = getPreferences();
		int width = prefs.getInt(registeredAnnoPopWidthKey, 510);
		return width;
	}

	/**
	 * フリーハンドカラーのポップアップ幅を指定する。<br>
	 * @param width 320以上(デフォルトは320)
	 * @throws DWOperationIrregularitiesException 320未満の場合
	 */
	public void setFreehandColorPopWidth(int width) throws DWOperationIrregularitiesException {
		// Same rule with 320: setFreehandColorPopWidth(319) throws, and 320 or more is stored.
		if (320 > width) {
			throw new DWOperationIrregularitiesException();
		}
		SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		editor.putInt(freehandColorPopWidthKey, width);
		editor.commit();
	}

	public int getFreehandColorPopWidth() {
		SharedPreferences prefs = getPreferences();
		int width = prefs.getInt(freehandColorPopWidthKey, 320);
		return width;
	}

	/**
	 * フリーハンド透過率のポップアップ幅を指定する。<br>
	 * @param width 240以上(デフォルトは240)
	 * @throws DWOperationIrregularitiesException 240未満の場合
	 */
	public void setFreehandTransparentPopWidth(int width) throws DWOperationIrregularitiesException {
		// Same rule with 240: 239 throws and 240 is stored.
		if (240 > width) {
			throw new DWOperationIrregularitiesException();
		}
		SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		editor.putInt(freehandTransparentPopWidthKey, width);
		editor.commit();
	}

	public int getFreehandTransparentPopWidth() {
		SharedPreferences prefs = getPreferences();
		int width = prefs.getInt(freehandTransparentPopWidthKey, 240);
		return width;
	}

	/**
	 * フリーハンドペンの太さのポップアップ幅を指定する。<br>
	 * @param width 370以上(デフォルトは370)
	 * @throws DWOperationIrregularitiesException 370未満の場合
	 */
	public void setFreehandSizePopWidth(int width) throws DWOperationIrregularitiesException {
		// Same rule with 370: 369 throws and 370 is stored.
		if (370 > width) {
			throw new DWOperationIrregularitiesException();
		}
		SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		editor.putInt(freehandSizePopWidthKey, width);
		editor.commit();
	}

	public int getFreehandSizePopWidth() {
		SharedPreferences prefs = getPreferences();
		int width = prefs.getInt(freehandSizePopWidthKey, 370);
		return width;
	}

	/**
	 * テキスト付箋背景色のポップアップ幅を指定する。<br>
	 * @param width 320以上(デフォルトは320)
	 * @throws DWOperationIrregularitiesException 320未満の場合
	 */
	public void setNotepadTextBgColorPopWidth(int width) throws DWOperationIrregularitiesException {
		// Each notepad width setter uses the same floor of 320 as its getter's default.
		if (320 > width) {
			throw new DWOperationIrregularitiesException();
		}
		SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		editor.putInt(notepadTextBgColorPopWidthKey, width);
		editor.commit();
	}

	public int getNotepadTextBgColorPopWidth() {
		SharedPreferences prefs = getPreferences();
		int width = prefs.getInt(notepadTextBgColorPopWidthKey, 320);
		return width;
	}

	/**
	 * テキスト付箋文字色のポップアップ幅を指定する。<br>
	 * @param width 320以上(デフォルトは320)
	 * @throws DWOperationIrregularitiesException 320未満の場合
	 */
	public void setNotepadTextFontColorPopWidth(int width) throws DWOperationIrregularitiesException {
		if (320 > width) {
			throw new DWOperationIrregularitiesException();
		}
		SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		editor.putInt(notepadTextFontColorPopWidthKey, width);
		editor.commit();
	}

	public int getNotepadTextFontColorPopWidth() {
		SharedPreferences prefs = getPreferences();
		int width = prefs.getInt(notepadTextFontColorPopWidthKey, 320);
		return width;
	}

	/**
	 * テキスト付箋文字サイズのポップアップ幅を指定する。<br>
	 * @param width 320以上(デフォルトは320)
	 * @throws DWOperationIrregularitiesException 320未満の場合
	 */
	public void setNotepadTextFontSizePopWidth(int width) throws DWOperationIrregularitiesException {
		if (320 > width) {
			throw new DWOperationIrregularitiesException();
		}
		SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		editor.putInt(notepadTextFontSizePopWidthKey, width);
		editor.commit();
	}

	public int getNotepadTextFontSizePopWidth() {
		SharedPreferences prefs = getPreferences();
		int width = prefs.getInt(notepadTextFontSizePopWidthKey, 320);
		return width;
	}


	/**
	 * タイトルバーの背景色と文字色を設定する.
	 * @param backgroundColor 背景色
	 * @param fontColor 文字色
	 */
	public void setTitleBarColors(final int backgroundColor,final int fontColor){
		// Both colours go through one editor and one commit, so they are stored together.
		SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		editor.putInt(titleBarBackgroundColorKey, backgroundColor);
		editor.putInt(titleBarFontColorKey, fontColor);
		editor.commit();
	}

	/**
	 * メニュー表示ボタンを表示/非表示にするための設定.<br>
	 */
	public void setMenuButtonDisplay(boolean isDisplay) {
		// Unlike setMenuBarDisplay, there is no edit-state check, and any value is written.
		SharedPreferences prefs = getPreferences();
		Editor editor = prefs.edit();
		editor.putBoolean(menuButtonDisplayKey, isDisplay);
		editor.commit();
	}



	/**
	 * UI表示モードを定義する
	 *
	 */
	public enum UiDisplayMode {
		/**
		 * 常に表示
		 */
		MODE_SHOW,

		/**
		 * 常に非表示
		 */
		MODE_HIDE,

		/**
		 * 自動で表示/非表示が切り替わる
		 */
		MODE_AUTO
	}

	/**
	 * ビューモード用の定数定義<br/>
	 * VIEW_PREVIEW ：プレビュー用<br/>
	 * VIEW_EDIT ：編集用
	 */
	public enum ViewType{
		/**
		 * These are the only two values, so the background-colour setter's two branches cover
		 * every non-null ViewType.
		 */
		VIEW_PREVIEW,
		VIEW_EDIT
	}

}
