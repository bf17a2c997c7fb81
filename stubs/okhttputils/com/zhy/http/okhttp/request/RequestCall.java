// Stand-in for OkHttpUtils' request call (com.zhy.http.okhttp.request.RequestCall): posts the form on a background
// thread through HttpURLConnection and hands the body or the error to the callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class RequestCall {
    final String url;
    final Map<String, String> params;

    public RequestCall(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * Unlike OkHttpUtils, which sends the request through the OkHttpClient, this stub uses a new
     * thread and HttpURLConnection, taking only the client's hostname verifier and timeouts.
     */
    public void execute(final com.zhy.http.okhttp.callback.StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final String body = post();
                main.post(() -> callback.onResponse(body, 0));
            } catch (final Exception e) {
                main.post(() -> callback.onError(new okhttp3.Call(url), e, 0));
            }
        }).start();
    }

    String post() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        okhttp3.OkHttpClient client = com.zhy.http.okhttp.OkHttpUtils.getOkHttpClient();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (conn instanceof HttpsURLConnection && client.hostnameVerifier != null) {
            ((HttpsURLConnection) conn).setHostnameVerifier(client.hostnameVerifier);
        }
        conn.setConnectTimeout(client.connectTimeoutMs);
        conn.setReadTimeout(client.readTimeoutMs);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        int code = conn.getResponseCode();
        // Only codes of 400 and up fail here; OkHttpUtils by default fails any non-2xx response.
        if (code >= 400) {
            throw new java.io.IOException("HTTP " + code);
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        return buf.toString("UTF-8");
    }
}
