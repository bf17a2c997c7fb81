// Stand-in for the HTTP client library (OkGo/OkHttp-style) used by com.dramelor.sdk: a GET request, run through the client's interceptors.
package http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import callback.ResponseCallback;
import cn.dorvebex.android.common.util.HttpUtil;
import model.ResponseData;
import network.HttpClient;

public class Request {
    private final Url url;
    private final Map<String, String> headers;

    public Request(String url) {
        this(new Url(url), new LinkedHashMap<String, String>());
    }

    private Request(Url url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public Url getUrl() {
        return url;
    }

    /** Nothing to ready: a GET has no body; headers are set through newBuilder. */
    public void prepare() {
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    /** Runs the request off the main thread and hands the answer to callback on the main thread. */
    public void execute(final ResponseCallback<String> callback) {
        // A new thread for each request, with no pool or queue, unlike OkHttp's dispatcher, which
        // runs calls on a shared executor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = HttpClient.getInstance().send(Request.this);
                } catch (IOException e) {
                    response = new Response(-1, e.getMessage());
                }
                final Response answer = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ResponseData<String> data = new ResponseData<>(answer.code, answer.body);
                        if (answer.code >= 200 && answer.code < 300) callback.onSuccess(data);
                        else callback.onError(data);
                    }
                });
            }
        }).start();
    }

    /** Sends this request as it is, without interceptors. */
    Response connect(int connectTimeout, int readTimeout) throws IOException {
        // Only GET: no method or body is ever set, so HttpURLConnection sends its default GET,
        // while the library's requests also support POST and other methods.
        HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtil.serverUrl(url.url)).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
        try {
            int code = conn.getResponseCode();
            // The whole body, including an error body for codes of 400 and up, is read into memory
            // as UTF-8 text, rather than streamed as OkHttp allows.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                in.close();
            }
            return new Response(code, out.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    public static class Url {
        final String url;

        Url(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Builder {
        private final Request request;
        private final Map<String, String> headers;

        Builder(Request request) {
            this.request = request;
            headers = new LinkedHashMap<>(request.headers);
        }

        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Request build() {
            return new Request(request.url, headers);
        }
    }
}
