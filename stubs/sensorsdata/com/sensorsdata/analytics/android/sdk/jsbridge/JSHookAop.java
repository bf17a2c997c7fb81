// Stand-in for the SensorsData analytics SDK (com.sensorsdata.analytics.android): only what this app calls.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.util.Log;
import android.view.View;

/** Told of each WebView load just before the caller performs it; only logs it. */
public class JSHookAop {
    public static void loadUrl(View webView, String url) {
        Log.d("JSHookAop", "loadUrl " + url);
    }

    public static void loadDataWithBaseURL(View webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        Log.d("JSHookAop", "loadDataWithBaseURL " + baseUrl + " " + mimeType);
    }
}
