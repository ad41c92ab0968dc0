/*
 * Reads and writes viewer UI settings in one private SharedPreferences file: display modes,
 * save-dialog and menu-bar flags, per-view background colors and popup widths with minimums. Each
 * setter validates its argument, writes one key through a fresh Editor, commits at once and
 * returns this so calls can be chained; each getter reads the same key with a default. The
 * size-percent setter is the exception: it stores into a static field of ViewerDatabaseManager
 * instead of the file.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWInputException;
import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWOperationIrregularitiesException;

/**
 * 設定用Prefファイルのラッパ。
 */
public class UiSettingsPrefs {

    /** Androidが提供するコンテキスト */
    private Context context;

    /**
     * コンストラクタ。
     * @param context Androidが提供するコンテキスト
     */
    UiSettingsPrefs(final Context context) {
        // Every preference access goes through this context, so it must stay valid for the
        // wrapper's lifetime.
        this.context = context;
    }

    /**
     * 設定用Prefファイルを取得する。
     * @return 設定用Prefファイル
     */
    private SharedPreferences getUiPreferences() {
        // The file is looked up on each call instead of being cached; every key in this class
        // lives in this one "dwUiSetting" file.
        return context.getSharedPreferences("dwUiSetting", Context.MODE_PRIVATE);
    }

    /**
     * タイトルバーの表示モードの設定。
     * @param displayMode タイトルバーの表示モード
     * @return 現在オブジェクト
     * @throws DWInputException 引数の間違っている場合の例外
     */
    public UiSettingsPrefs setTitleBarMode(final DWUiSettings.UiDisplayMode displayMode) throws DWInputException {
        // A null mode is refused with a DWInputException carrying a fixed message, before anything
        // is written.
        if (displayMode == null) {
            throw new DWInputException("\u5f15\u6570\u306b\u8aa4\u308a\u304c\u3042\u308b\u3002");
        }
        SharedPreferences sharedPreferences = getUiPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The enum constant's name is stored, so renaming a UiDisplayMode constant would leave
        // older stored values unmatched by a reader that looks up constants by name.
        editor.putString("titleBar", displayMode.name());
        // commit writes synchronously before returning; its boolean success result is not checked.
        editor.commit();

        return this;
    }

    /**
     * シークバーの表示モードの設定。
     * @param displayMode シークバーの表示モード
     * @return 現在オブジェクト
     * @throws DWInputException 引数の間違っている場合の例外
     */
    public UiSettingsPrefs setSeekBarMode(final DWUiSettings.UiDisplayMode displayMode) throws DWInputException {
        if (displayMode == null) {
            throw new DWInputException("\u5f15\u6570\u306b\u8aa4\u308a\u304c\u3042\u308b\u3002");
        }
        SharedPreferences sharedPreferences = getUiPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same pattern as the title bar, under the key "seekBar".
        editor.putString("seekBar", displayMode.name());
        editor.commit();
        return this;
    }

    /**
     * ページ番号の表示モードの設定。
     * @param displayMode ページ番号の表示モード
     * @return 現在オブジェクト
     * @throws DWInputException 引数の間違っている場合の例外
     */
    public UiSettingsPrefs setPageNumMode(final DWUiSettings.UiDisplayMode displayMode) throws DWInputException {
        if (displayMode == null) {
            throw new DWInputException("\u5f15\u6570\u306b\u8aa4\u308a\u304c\u3042\u308b\u3002");
        }
        SharedPreferences sharedPreferences = getUiPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same pattern again, under the key "pageNum".
        editor.putString("pageNum", displayMode.name());
        editor.commit();
        return this;
    }

    /**
     * 保存ダイアログを出すかどうかの設定。
     * @param isDisplay 保存ダイアログを出す場合はtrue、出さない場合はfalse
     * @return 現在オブジェクト
     */
    public UiSettingsPrefs setSaveDialogDisplay(final boolean isDisplay) {
        SharedPreferences sharedPreferences = getUiPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A boolean needs no validation, so the value is written as given.
        editor.putBoolean("saveDialog", isDisplay);
        editor.commit();
        return this;
    }

    /**
     * ビューの背景色の設定。
     * @param viewType VIEW_PREVIEW：プレビュー表示、VIEW_EDIT：編集表示
     * @param color 表示色
     * @return 現在オブジェクト
     * @throws DWInputException 引数の間違っている場合の例外
     */
    public UiSettingsPrefs setViewBackgroundColor(final DWUiSettings.ViewType viewType, final int color) throws DWInputException {
        // Only the view type is checked; the color may be any int.
        if (viewType == null) {
            throw new DWInputException("\u5f15\u6570\u306b\u8aa4\u308a\u304c\u3042\u308b\u3002");
        }

        SharedPreferences sharedPreferences = getUiPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // 色データを追加する
        if (viewType.equals(DWUiSettings.ViewType.VIEW_PREVIEW)) {
            // Preview and edit colors use separate keys; a view type matching neither branch
            // writes and commits nothing, yet this is still returned.
            editor.putInt("previewbackgroundColor", color);
            editor.commit();
        } else if (viewType.equals(DWUiSettings.ViewType.VIEW_EDIT)) {
            editor.putInt("editViewbackgroundColor", color);
            editor.commit();
        }
        return this;
    }

    /**
     * ツールバーのセッションをクリアするか否かの設定。
     * @param isCleanToolBarSession セッションをクリアする場合はtrue
     * @return 現在オブジェクト
     * @throws DWOperationIrregularitiesException DWOperationIrregularitiesException
     */
    public UiSettingsPrefs setCleanToolBarSession(final boolean isCleanToolBarSession) throws DWOperationIrregularitiesException {

        // The declared DWOperationIrregularitiesException is never thrown by this body.
        SharedPreferences sharedPreferences = getUiPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isCleanSession", isCleanToolBarSession);
        editor.commit();
        return this;
    }

    /**
     * メニューバーの表示・非表示。
     * 初期値：表示
     * @param isDisplay 表示する場合はtrue、しない場合はfalse
     * @return 現在オブジェクト
     */
    public UiSettingsPrefs setMenuBarDisplay(final boolean isDisplay) {

        SharedPreferences sharedPreferences = getUiPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isMenuBarDisplay", isDisplay);
        editor.commit();
        return this;
    }

    /**
     * メニューバーの表示・非表示の設定取得用メソッド。
     * 初期値：表示
     * @return boolean(true:表示 , false:非表示)
     */
    public boolean isMenuBarDisplay() {
        // A missing key reads as true, so the menu bar is shown until it is set to false.
        boolean uiSetting = getUiPreferences().getBoolean("isMenuBarDisplay", true);
        return uiSetting;
    }


    /**
     * 付箋ポップアップの横幅の設定。
     * @param width 横幅（510以上）
     * @return 現在オブジェクト
     * @throws DWOperationIrregularitiesException 横幅が510未満の場合の例外
     */
    public UiSettingsPrefs setRegisteredAnnoPopWidth(final int width) throws DWOperationIrregularitiesException {
        // Only a lower bound is enforced: 509 throws, while 510 and anything larger is stored.
        if (510 > width) {
            throw new DWOperationIrregularitiesException();
        }
        SharedPreferences sharedPreferences = getUiPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("registeredAnnoPopWidth", width);
        editor.commit();
        return this;
    }

    /**
     * 付箋ポップアップの横幅の取得。
     * 初期値：510
     * @return int 横幅
     */
    public int getRegisteredAnnoPopWidth() {
        // The default equals the setter's minimum, so an unset value reads as 510.
        int width = getUiPreferences().getInt("registeredAnnoPopWidth", 510);
        return width;
    }

    /**
     * フリーハンド色設定ポップアップの横幅の設定。
     * @param width 横幅（320以上）
     * @return 現在オブジェクト
     * @throws DWOperationIrregularitiesException 横幅が320未満の場合の例外
     */
    public UiSettingsPrefs setFreehandColorPopWidth(final int width) throws DWOperationIrregularitiesException {
        // Lower bound 320: 319 throws and writes nothing, 320 is stored.
        if (320 > width) {
            throw new DWOperationIrregularitiesException();
        }
        SharedPreferences sharedPreferences = getUiPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("freehandColorPopWidth", width);
        editor.commit();

        return this;
    }

    /**
     * フリーハンド色設定ポップアップの横幅の取得。
     * 初期値：320
     * @return int 横幅
     */
    public int getFreehandColorPopWidth() {
        // An unset value reads as 320, the same as the minimum.
        int width = getUiPreferences().getInt("freehandColorPopWidth", 320);
        return width;
    }

    /**
     * フリーハンド透明度ポップアップの横幅の設定。
     * @param width 横幅（240以上）
     * @return 現在オブジェクト
     * @throws DWOperationIrregularitiesException 横幅が240未満の場合の例外
     */
    public UiSettingsPrefs setFreehandTransparentPopWidth(final int width) throws DWOperationIrregularitiesException {
        // Lower bound 240; smaller values throw before the file is touched.
        if (240 > width) {
            throw new DWOperationIrregularitiesException();
        }
        SharedPreferences sharedPreferences = getUiPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("freehandTransparentPopWidth", width);
        editor.commit();
        return this;
    }

    /**
     * フリーハンド透明度ポップアップの横幅の取得。
     * 初期値：240
     * @return int 横幅
     */
    public int getFreehandTransparentPopWidth() {
        // The default of 240 matches the setter's minimum.
        int width = getUiPreferences().getInt("freehandTransparentPopWidth", 240);
        return width;
    }

    /**
     * フリーハンド線の太さポップアップの横幅の設定。
     * @param width 横幅（370以上）
     * @return 現在オブジェクト
     * @throws DWOperationIrregularitiesException 横幅が370未満の場合の例外
     */
    public UiSettingsPrefs setFreehandSizePopWidth(final int width) throws DWOperationIrregularitiesException {
        // Lower bound 370: 369 throws, 370 and above are stored.
        if (370 > width) {
            throw new DWOperationIrregularitiesException();
        }
        SharedPreferences sharedPreferences = getUiPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("freehandSizePopWidth", width);
        editor.commit();
        return this;
    }

    /**
     * フリーハンド線の太さポップアップの横幅の取得。
     * 初期値：370
     * @return int 横幅
     */
    public int getFreehandSizePopWidth() {
        // An unset value reads as 370, the setter's minimum.
        int width = getUiPreferences().getInt("freehandSizePopWidth", 370);
        return width;
    }

    /**
     * 文字付箋背景色ポップアップの横幅の設定。
     * @param width 横幅（320以上）
     * @return 現在オブジェクト
     * @throws DWOperationIrregularitiesException 横幅が320未満の場合の例外
     */
    public UiSettingsPrefs setNotepadTextBgColorPopWidth(final int width) throws DWOperationIrregularitiesException {
        if (320 > width) {
            throw new DWOperationIrregularitiesException();
        }
        SharedPreferences sharedPreferences = getUiPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key starts with "notepadtext" in lower case, and the getter must use exactly this
        // spelling to find the value.
        editor.putInt("notepadtextBgColorPopWidth", width);
        editor.commit();
        return this;
    }

    /**
     * 文字付箋背景色ポップアップの横幅の取得。
     * 初期値：320
     * @return int 横幅
     */
    public int getNotepadTextBgColorPopWidth() {
        // An unset value reads as 320.
        int width = getUiPreferences().getInt("notepadtextBgColorPopWidth", 320);
        return width;
    }

    /**
     * 文字付箋フォント色ポップアップの横幅の設定。
     * @param width 横幅（320以上）
     * @return 現在オブジェクト
     * @throws DWOperationIrregularitiesException 横幅が320未満の場合の例外
     */
    public UiSettingsPrefs setNotepadTextFontColorPopWidth(final int width) throws DWOperationIrregularitiesException {
        // Lower bound 320 again, stored under a key of its own.
        if (320 > width) {
            throw new DWOperationIrregularitiesException();
        }
        SharedPreferences sharedPreferences = getUiPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("notepadtextFontColorPopWidth", width);
        editor.commit();

        return this;
    }

    /**
     * 文字付箋フォント色ポップアップの横幅の取得。
     * 初期値：320
     * @return int 横幅
     */
    public int getNotepadTextFontColorPopWidth() {
        // An unset value reads as 320.
        int width = getUiPreferences().getInt("notepadtextFontColorPopWidth", 320);
        return width;
    }

    /**
     * 文字付箋フォントサイズポップアップの横幅の設定。
     * @param width 横幅（320以上）
     * @return 現在オブジェクト
     * @throws DWOperationIrregularitiesException 横幅が320未満の場合の例外
     */
    public UiSettingsPrefs setNotepadTextFontSizePopWidth(final int width) throws DWOperationIrregularitiesException {
        // Lower bound 320, with the same lower-case "notepadtext" key prefix.
        if (320 > width) {
            throw new DWOperationIrregularitiesException();
        }
        SharedPreferences sharedPreferences = getUiPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("notepadtextFontSizePopWidth", width);
        editor.commit();

        return this;
    }

    /**
     * 文字付箋フォントサイズポップアップの横幅の取得。
     * 初期値：320
     * @return int 横幅
     */
    public int getNotepadTextFontSizePopWidth() {
        // An unset value reads as 320.
        int width = getUiPreferences().getInt("notepadtextFontSizePopWidth", 320);
        return width;
    }

    /**
     * サイズ変形時の比率を設定する。
     * @param percent サイズ変形時の比率
     * @throws DWInputException 比率が0～100の範囲外の場合の例外
     */
    public void setSizePercent(final int percent) throws DWInputException {
        // The range is inclusive: 0 and 100 are accepted, while -1 and 101 throw with the fixed
        // message.
        if ((percent < 0) || (percent > 100)) {
            throw new DWInputException("\u5f15\u6570\u306b\u8aa4\u308a\u304c\u3042\u308b\u3002");
        }
        // Writes the static field shared with ViewerDatabaseManager, so the value is process-wide
        // and is not saved in the preferences file.
        ViewerDatabaseManager.sizePercent = percent;
    }

}
