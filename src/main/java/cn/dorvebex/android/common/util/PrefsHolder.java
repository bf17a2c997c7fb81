/*
 * Holds the app's three SharedPreferences files in static fields and offers a singleton whose
 * getters and setters work only on the user settings file. init must run before any of them is
 * used, because every field stays null until then, and the instance methods would then throw
 * NullPointerException.
 */
package cn.dorvebex.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences控制器
 */
public class PrefsHolder {
    /**
     * App配置
     */
    public static SharedPreferences appPrefs;

    /**
     * 用户配置对象
     */
    public static SharedPreferences userPrefs;

    /**
     * 用户设置
     */
    public static SharedPreferences settingPrefs;

    public static void init(Context c) {
        appPrefs = c.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        userPrefs = c.getSharedPreferences("user_config", Context.MODE_PRIVATE);
        settingPrefs = c.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
    }

    private static final PrefsHolder instance = new PrefsHolder();

    /**
     * Instance view over settingPrefs, for callers that read and write through an object.
     */
    public static PrefsHolder getInstance() {
        return instance;
    }

    public String getString(String key) {
        return settingPrefs.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return settingPrefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return settingPrefs.getInt(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        settingPrefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        settingPrefs.edit().putInt(key, value).apply();
    }
}
