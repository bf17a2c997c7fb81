/*
 * Sets up app-wide services when the process starts and tracks whether any activity is visible.
 * onCreate publishes the static instance, then initializes preferences, crash handling, image
 * loading, one-tap login and the reader SDK. Manifest meta-data supplies the login business id and
 * the reader app id and key. A lifecycle callback raises a counter on each activity start and
 * lowers it on each stop, and isInBackground reads that counter. getApplicationMetaData returns a
 * meta-data value as text, or null.
 */
package cn.dorvebex.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import cn.dorvebex.android.common.util.CrashHandler;
import cn.dorvebex.android.common.util.ImageLoaderInit;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.dramelor.sdk.admin.DramelorManager;
import com.netease.nis.quicklogin.QuickLogin;

/**
 * 应用入口：初始化偏好设置、崩溃处理、图片加载和一键登录
 */
public class AppApplication extends com.quick.core.application.FrmApplication {

    private static final String TAG = "AppApplication";

    public static AppApplication instance;

    /**
     * 一键登录（LoginHelper 等在登录时取用）
     */
    public QuickLogin quickLogin;

    // 处于前台（已 start 未 stop）的 Activity 数
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup, so code reached from the calls below can already use
        // AppApplication.instance.
        instance = this;
        // Must run before the reader SDK init below, which reads user_id from
        // PrefsHolder.userPrefs and passes an empty string when none is stored.
        PrefsHolder.init(this);
        CrashHandler.getInstance().init(this);
        ImageLoaderInit.initImageLoader(this);
        quickLogin = QuickLogin.getInstance();
        // A missing QUICK_LOGIN_BUSINESS_ID entry is passed on as null.
        quickLogin.init(this, getApplicationMetaData(this, "QUICK_LOGIN_BUSINESS_ID"));
        // 文献阅读（指南全文）：appid/appkey 取自 manifest 的 meta-data，用户为已登录的用户
        DramelorManager.init(this, getApplicationMetaData(this, "DRAMELOR_APPID"), getApplicationMetaData(this, "DRAMELOR_APPKEY"),
                PrefsHolder.userPrefs.getString("user_id", ""));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: opening B over A starts B, raising the count from 1 to 2. A is then
                // stopped, which brings it back to 1.
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 应用是否在后台（没有可见的 Activity）
     */
    public boolean isInBackground() {
        // Compares with <= rather than ==, so any count at or below zero reads as background.
        return startedActivities <= 0;
    }

    /**
     * 读取 AndroidManifest 中 application 的 meta-data，没有时返回 null
     */
    public static String getApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                // Non-string values go through String.valueOf; for example, an integer entry 123
                // is returned as "123".
                return value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }
}
