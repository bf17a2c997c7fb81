/*
 * Keeps app-wide activity state through the lifecycle callbacks registered in onCreate. Each
 * created activity is appended to the static list and removed when it is destroyed. A counter of
 * started activities records the current time whenever a stop brings the count down to zero.
 * getInstance returns null until onCreate has run.
 */
package com.quick.core.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类：当前打开的 Activity 列表，应用最近一次退到后台的时间
 */
public class FrmApplication extends Application {

    private static FrmApplication instance;
    /** 打开中的 Activity，最后一个在最上面 */
    public static List<Activity> activityList = new ArrayList<>();

    /**
     * Counts activities between onStart and onStop; when it reaches zero, none of them is visible.
     */
    private int started;
    private long lastActiveTime;

    public static FrmApplication getInstance() {
        return instance;
    }

    /** 应用最近一次退到后台的时间（毫秒），还没有退到后台过时为 0 */
    public long getLastActiveTime() {
        return lastActiveTime;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                started++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The counter is decremented before the test, so only the stop of the last visible
                // activity records the time; e.g. with two started, one stop leaves 1 and records
                // nothing.
                if (--started <= 0) {
                    lastActiveTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
            }
        });
    }
}
