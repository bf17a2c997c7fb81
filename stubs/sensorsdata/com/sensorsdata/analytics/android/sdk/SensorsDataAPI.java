// Stand-in for the SensorsData analytics SDK (com.sensorsdata.analytics.android): only what this app calls.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import org.json.JSONObject;

/** Logs every event, login and timer it is given; sends nothing. */
public class SensorsDataAPI {
    private static final String TAG = "SensorsDataAPI";
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();
    private final java.util.Map<String, Long> timers = new java.util.HashMap<>();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public static SensorsDataAPI sharedInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Only writes the event to the log; the SDK queues it and sends it to the configured data
     * server.
     */
    public void track(String eventName, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " " + properties);
    }

    public void login(String loginId) {
        Log.i(TAG, "login " + loginId);
    }

    public void logout() {
        Log.i(TAG, "logout");
    }

    public synchronized void trackTimerStart(String eventName) {
        timers.put(eventName, android.os.SystemClock.elapsedRealtime());
        Log.i(TAG, "trackTimerStart " + eventName);
    }

    /**
     * Only the elapsed time is logged; the SDK tracks the event with that duration added as a
     * property.
     */
    public synchronized void trackTimerEnd(String eventName, JSONObject properties) {
        Long start = timers.remove(eventName);
        long ms = start == null ? 0 : android.os.SystemClock.elapsedRealtime() - start;
        Log.i(TAG, "trackTimerEnd " + eventName + " " + ms + "ms " + properties);
    }

    public void showUpWebView(WebView webView, boolean isSupportJellyBean) {
        Log.i(TAG, "showUpWebView " + webView);
    }
}
