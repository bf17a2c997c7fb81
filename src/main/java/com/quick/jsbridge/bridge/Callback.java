/*
 * Sends a native result back to the page by formatting a JSON object into a javascript: URL and
 * loading it in the WebView.
 */
package com.quick.jsbridge.bridge;

import android.webkit.WebView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把原生 API 的结果回传给网页：javascript:JSBridge._handleMessageFromNative({port, code, msg, result})，
 * code 1 成功，0 失败
 */
public class Callback {

    private static final String JS_HANDLE = "javascript:JSBridge._handleMessageFromNative(%s);";

    private final WebView webView;
    private final String port;

    public Callback(WebView webView, String port) {
        this.webView = webView;
        this.port = port;
    }

    public void applySuccess() {
        apply(1, "", null);
    }

    public void applySuccess(Object result) {
        apply(1, "", result);
    }

    public void applyFail(String msg) {
        apply(0, msg, null);
    }

    private void apply(int code, String msg, Object result) {
        JSONObject object = new JSONObject();
        try {
            object.put("port", port);
            object.put("code", code);
            object.put("msg", msg == null ? "" : msg);
            // A Map result becomes a JSON object, null becomes an empty object, and anything else
            // is put as is; e.g. applySuccess() sends {"port":…,"code":1,"msg":"","result":{}}.
            object.put("result", result instanceof Map ? new JSONObject((Map<?, ?>) result)
                    : result == null ? new JSONObject() : result);
        } catch (JSONException e) {
            // If the JSON cannot be built, the page receives nothing for this port.
            return;
        }
        final String js = String.format(JS_HANDLE, object);
        if (webView != null) {
            // Posting runs loadUrl on the WebView's thread, so apply may be called from any
            // thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(js);
                }
            });
        }
    }
}
