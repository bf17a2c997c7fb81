/*
 * Writes debug-level messages to Logcat under one fixed tag.
 */
package cn.dorvebex.android.common.log;

import android.util.Log;

/**
 * 调试日志
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void debug(String msg) {
        // valueOf logs a null message as "null".
        Log.d(TAG, String.valueOf(msg));
    }
}
