/*
 * Stores and reads the app's version string, version code and first-start flag in a private
 * shared-preferences file named "info". Each getter opens that file through the held context and
 * falls back to a default when the key is absent; each setter writes one key and commits it at
 * once. No values are cached, so each read goes to the preferences for the latest committed value.
 */
package jp.co.beltelio.docuworks.android.viewer.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * このクラスは、DocuWorks Viewerのバージョンの設定にかんするクラスです。<br>
 */
public class VersionPreferences {

    /** コンテキスト */
    private final Context context;

    /*** SharedPreferencesのファイル名です */
    private static final String PREFS_NAME = "info";

    /** 「バージョン（String型）」の保存キーです */
    private static final String KEY_VERSION = "Version";

    /** 「バージョン（String型）」のデフォルト値です */
    private static final String DEFAULT_VERSION = "Version 1.0.0";

    /** 「初回起動フラグ」の保存キーです */
    private static final String KEY_FIRST_START = "isFirstStart";

    /** 「バージョンコード（Int型）」の保存キーです */
    private static final String KEY_VERSION_CODE = "VersionCode";

    /** 「バージョンコード（Int型）」のデフォルト値です */
    private static final int DEFAULT_VERSION_CODE = 100;

    /**
     * インスタンスを生成して、返します。
     * 
     * @param context
     *            コンテキスト
     */
    public VersionPreferences(Context context) {
        // The context is kept for the object's lifetime and used for every read and write.
        this.context = context;
    }

    /**
     * バージョン（String型）を返します。
     * 
     * @return String バージョン
     */
    public String getVersion() {
        // Mode 0 equals Context.MODE_PRIVATE; the same file and mode are used by every method
        // here.
        SharedPreferences preferences = this.context.getSharedPreferences(PREFS_NAME, 0);
        return preferences.getString(KEY_VERSION, DEFAULT_VERSION);
    }

    /**
     * バージョンコード（Int型）を返します。
     * 
     * @return int バージョンコード
     */
    public int getVersionCode() {
        SharedPreferences preferences = this.context.getSharedPreferences(PREFS_NAME, 0);
        // Returns 100 when no code has been saved yet.
        return preferences.getInt(KEY_VERSION_CODE, DEFAULT_VERSION_CODE);
    }

    /**
     * バージョン（String型）を引数で指定した値に保存します。
     * 
     * @param version
     *            String バージョン
     */
    public void setVersion(String version) {
        SharedPreferences preference = this.context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(KEY_VERSION, version);
        // commit writes synchronously on the calling thread, so the value is stored before this
        // method returns.
        editor.commit();
    }

    /**
     * バージョンコード（Int型）を引数で指定した値に保存します。
     * 
     * @param versionCode
     *            Integer バージョンコード
     */
    public void setVersionCode(int versionCode) {
        SharedPreferences preference = this.context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(KEY_VERSION_CODE, versionCode);
        editor.commit();
    }

    /**
     * 初回起動かどうかのフラグを返します。
     * 
     * @return true:初回起動、false:すでに起動済み
     */
    public boolean isFirstStart() {
        SharedPreferences preferences = this.context.getSharedPreferences(PREFS_NAME, 0);
        // An absent key yields true, so a fresh install counts as a first start until
        // setFirstStart(false) is saved.
        return preferences.getBoolean(KEY_FIRST_START, true);
    }

    /**
     * 初回起動かどうかのフラグを引数で指定した値に変更します。
     * 
     * @param isFirst
     *            true:初回起動、false:すでに起動済み
     */
    public void setFirstStart(boolean isFirst) {
        SharedPreferences preference = this.context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(KEY_FIRST_START, isFirst);
        editor.commit();
    }
}
