/*
 * Wraps one private SharedPreferences file with static int and boolean reads and writes. Each call
 * fetches the preferences again from the given context.
 */
package jp.co.beltelio.docuworks.android.viewercomponent.view;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the edit toolbar's settings (pen and note defaults, chosen registered
 * annotation) in the component's preference file.
 */
class PreferenceHelper {

    private static final String PREFS_NAME = "dwUiSetting";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void put(Context context, String key, int value) {
        // commit writes to disk before returning, so a value put here is readable at the next read
        // even if the process ends right after.
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
