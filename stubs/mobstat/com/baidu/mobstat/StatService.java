// Stand-in for the Baidu Mobstat analytics SDK (com.baidu.mobstat): only what this app calls.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import java.util.Map;

/** Logs each event and page it is told of; sends nothing. */
public class StatService {
    private static final String TAG = "StatService";

    /**
     * Only logs, here and in every method below; Baidu Mobstat would record the event and upload
     * it, but this stub sends nothing anywhere.
     */
    public static void onEvent(Context context, String eventId, String label, int acc) {
        Log.i(TAG, "onEvent " + eventId + " " + label + " " + acc);
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
        Log.i(TAG, "onEvent " + eventId + " " + label + " " + acc + " " + attributes);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context);
    }

    public static void setAuthorizedState(Context context, boolean authorized) {
        Log.i(TAG, "setAuthorizedState " + authorized);
    }

    public static void bindJSInterface(Context context, WebView webView) {
        Log.d(TAG, "bindJSInterface " + webView);
    }

    public static void enableListTrack(View listView) {
        Log.d(TAG, "enableListTrack " + listView);
    }

    public static void setListName(View listView, String name) {
        Log.d(TAG, "setListName " + name);
    }
}
