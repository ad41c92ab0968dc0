/*
 * Fronts several singleton stores obtained from the context: a remember flag, page history, edit
 * info, save info and search suggestions. Most methods fetch the store with getInstance on each
 * call and do nothing when context is null; setRememberLastPage and isRememberLastPage call their
 * stores without that check. The class also holds key names and the static sizePercent, which
 * defaults to 25 and is written by both setSizePercent methods.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.ContentValues;
import android.content.Context;

import jp.co.beltelio.docuworks.android.viewercomponent.exception.DWInputException;

/**
 * Viewerで使用するDB操作クラス
 */
public final class ViewerDatabaseManager {

    /** 作業ファイルのパスを保持するキー */
    static final String tempFilePath = "tempFilePath";
    /** 作業ファイルのパスを保持する別のキー */
    static final String tempFilePathAlt = "tempFilePathForC";
    /** 作業フォルダのパスを保持するキー */
    static final String tempDirPathSetting = "dwTempDirPathSetting";
    /** 再表示機能ON時の値 */
    private static final int REMEMBER_ON = 1;
    /** 再表示機能OFF時の値  */
    private static final int REMEMBER_OFF = 0;
    /** サイズ変形時の比率 */
    static int sizePercent = 25;

    /** アプリケーションのコンテキスト */
    private Context context;


    /**
     * コンストラクタ。
     * @param context アプリケーションのコンテキスト
     */
    ViewerDatabaseManager(final Context context) {
        // A null context is accepted; the guarded methods then do nothing.
        this.context = context;
    }


    /**
     * 前回ページ機能の設定を行う。
     * @param isRemember 再表示機能を行うか否か
     */
    public void setRememberLastPage(final boolean isRemember) {
        // Turning the feature off also clears all page history, while turning it on leaves the
        // history in place.
        RememberDatabase reDBFactory = RememberDatabase.getInstance(context);
        HistoryDatabase pageDBFactory = HistoryDatabase.getInstance(context);
        if (isRemember) {
            reDBFactory.setRemember(REMEMBER_ON);
        } else {
            reDBFactory.setRemember(REMEMBER_OFF);
            pageDBFactory.clearHistory();
        }
    }


    /**
     * 前回ページ機能の設定状態を返す。
     * @return 前回ページ機能の設定状態
     */
    public boolean isRememberLastPage() {
        final RememberDatabase dbFactory = RememberDatabase.getInstance(context);
        // Any stored value other than REMEMBER_OFF counts as on, not only REMEMBER_ON.
        int isRemember = dbFactory.getRemember();

        // 0: 前回ページ機能無効 , 1: 前回ページ機能有効
        if (isRemember != REMEMBER_OFF) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * サイズ変形時の比率を設定する。
     * @param percent サイズ変形時の比率
     * @throws DWInputException 比率が0～100の範囲外の場合の例外
     */
    public void setSizePercent(final int percent) throws DWInputException {
        // The same inclusive 0 to 100 check as UiSettingsPrefs.setSizePercent; both write the same
        // static field.
        if ((percent < 0) || (percent > 100)) {
            throw new DWInputException("\u5f15\u6570\u306b\u8aa4\u308a\u304c\u3042\u308b\u3002");
        }
        sizePercent = percent;
    }


    /**
     * ページ情報を保存し、前回ページ機能の設定を行うメソッド。
     * @param pageInfoValues ページ情報の入ったContentValues
     * @param isRemember 前回ページ機能を行うか否か
     */
    public void saveRememberedPage(final ContentValues pageInfoValues, final boolean isRemember) {
        if (context != null) {
            HistoryDatabase pageDBFactory = HistoryDatabase.getInstance(context);
            RememberDatabase rememberDBFactory = RememberDatabase.getInstance(context);

            // The record is inserted whatever isRemember is; only the remember flag follows the
            // argument.
            pageDBFactory.insertRecord(pageInfoValues);
            if (isRemember) {
                // 前回ページ機能有効の場合
                rememberDBFactory.setRemember(REMEMBER_ON);
            } else {
                // 前回ページ機能無効の場合
                rememberDBFactory.setRemember(REMEMBER_OFF);
            }
        }
    }


    /**
     * ページ保持情報を破棄するメソッド。（前回ページ・次ページ）
     */
    public void clearPageState() {
        if (context != null) {
            HistoryDatabase pageDBFactory = HistoryDatabase.getInstance(context);
            RememberDatabase rememberDBFactory = RememberDatabase.getInstance(context);

            // Clears the history and then resets the remember flag through clearRemember rather
            // than setRemember.
            pageDBFactory.clearHistory();
            rememberDBFactory.clearRemember();
        }
    }


    /**
     * ファイルパスを指定してページ情報のデータベースを更新するメソッド。
     * @param filePath ファイルパス
     */
    public void storePageFilePath(final String filePath) {
        if (context != null) {
            HistoryDatabase pageDBFactory = HistoryDatabase.getInstance(context);
            // Only deletes the history record for filePath; nothing is inserted.
            pageDBFactory.deleteRecord(filePath);
        }
    }



    /**
     * ページ情報のデータベースのクリアを行うメソッド。
     */
    public void clearPageInfo() {
        if (context != null) {
            HistoryDatabase pageDBFactory = HistoryDatabase.getInstance(context);
            // Clears the history but leaves the remember flag as it was.
            pageDBFactory.clearHistory();
        }
    }


    /**
     * 編集情報を保存するメソッド。
     * @param editInfoValues 編集情報の入ったContentValues
     */
    public void saveEditInfo(final ContentValues editInfoValues) {
        if (context != null) {
            EditInfoStore editInfoDBFactory = EditInfoStore.getInstance(context);
            // The ContentValues are passed on without any check.
            editInfoDBFactory.insert(editInfoValues);
        }
    }


    /**
     * 編集情報を保存したデータベースをクリアするメソッド。
     */
    public void clearEditInfo() {
        if (context != null) {
            EditInfoStore editInfoDBFactory = EditInfoStore.getInstance(context);
            // Clears the whole edit-info store, not single records.
            editInfoDBFactory.clear();
        }
    }


    /**
     * ファイル保存に用いる情報をデータベースに保存するメソッド。
     * @param saveInfoValues ファイル情報の入ったContentValues
     */
    public void saveFileInfo(final ContentValues saveInfoValues) {
        if (context != null) {
            SaveInfoDatabase saveInfoDBFactory = SaveInfoDatabase.getInstance(context);
            // The ContentValues go to the save-info store unchanged.
            saveInfoDBFactory.insertSaveInfo(saveInfoValues);
        }
    }


    /**
     * ファイル保存に用いる情報を保存したデータベースをクリアするメソッド。
     */
    public void clearFileInfo() {
        if (context != null) {
            SaveInfoDatabase saveInfoDBFactory = SaveInfoDatabase.getInstance(context);
            // Empties the save-info store.
            saveInfoDBFactory.clearSaveInfo();
        }
    }

    /**
     * 文字列検索サジェスチョンを保存するメソッド。
     * @param searchSuggestionObject 文字列検索サジェスチョン情報の入ったContentValues
     */
    public void saveSearchSuggestion(final ContentValues searchSuggestionObject) {
        if (context != null) {
            SearchSuggestionStore suggestionDBHelper = SearchSuggestionStore.getInstance(context);
            // Each call inserts one suggestion record.
            suggestionDBHelper.insertRecord(searchSuggestionObject);
        }
    }


    /**
     * 文字列検索サジェスチョンを保存したデータベースをクリアするメソッド。
     */
    public void clearSearchSuggestions() {
        if (context != null) {
            // Removes every stored suggestion.
            SearchSuggestionStore.getInstance(context).clearAll();
        }
    }
}
