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

    /**
     * Must run before any field is read. Until then all three are null. Each call replaces all
     * three.
     */
    public static void init(Context c) {
        appPrefs = c.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        userPrefs = c.getSharedPreferences("user_config", Context.MODE_PRIVATE);
        settingPrefs = c.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
    }
}
