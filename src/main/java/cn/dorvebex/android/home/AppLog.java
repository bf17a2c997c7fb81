/*
 * show logs at info level and print at debug level before each raises a toast, while log and e
 * write only to Logcat. String.valueOf lets a null message log as "null".
 */
package cn.dorvebex.android.home;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.dorvebex.android.AppApplication;

/**
 * 应用提示与日志（tag "AppLog"）：print/show 把消息以 Toast 显示给用户（ToastUtil 的每条提示都经过 print），log/e 只写日志
 */
public class AppLog {

    private static final String TAG = "AppLog";

    public static void show(String msg) {
        Log.i(TAG, String.valueOf(msg));
        toast(msg);
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
        toast(msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    private static void toast(final String msg) {
        final AppApplication app = AppApplication.instance;
        // Before the application instance exists, nothing is posted and the message is only
        // logged.
        if (app == null) {
            return;
        }
        // shown while the application that asked for it still runs
        new Handler(Looper.getMainLooper()).post(() -> {
            if (app == AppApplication.instance) {
                Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
