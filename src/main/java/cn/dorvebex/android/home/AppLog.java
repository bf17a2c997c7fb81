package cn.dorvebex.android.home;

import android.util.Log;

/**
 * 应用日志（tag "AppLog"）
 */
public class AppLog {

    private static final String TAG = "AppLog";

    public static void show(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
