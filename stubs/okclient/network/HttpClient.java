// Stand-in for the HTTP client library (OkGo/OkHttp-style) used by com.dramelor.sdk: the global client and its settings.
package network;

import android.app.Application;

import java.io.IOException;

import cache.CacheMode;
import callback.ResponseCallback;
import http.Interceptor;
import http.OkClient;
import http.Request;
import http.Response;

public class HttpClient {
    private static final HttpClient instance = new HttpClient();
    private OkClient client = new OkClient.Builder().build();
    private int retryCount = 0;

    public static HttpClient getInstance() {
        return instance;
    }

    public static Request get(String url) {
        return new Request(url);
    }

    public static Request request(String url) {
        return new Request(url);
    }

    public HttpClient init(Application app) {
        return this;
    }

    public HttpClient setClient(OkClient client) {
        this.client = client;
        return this;
    }

    /** Answers are never cached (NO_CACHE is the only mode): cache settings change nothing. */
    public HttpClient setCacheMode(CacheMode cacheMode) {
        return this;
    }

    public HttpClient setCacheTime(long cacheTime) {
        return this;
    }

    public HttpClient setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /** The settings carry no URL, so there is nothing to request; the callback is not called. */
    public void execute(ResponseCallback<String> callback) {
    }

    /** Sends request through the interceptors, trying again retryCount times on an I/O failure. */
    public Response send(Request request) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return proceed(request, 0);
            } catch (IOException e) {
                if (attempt >= retryCount) throw e;
            }
        }
    }

    private Response proceed(final Request request, final int index) throws IOException {
        if (index == client.interceptors().size()) {
            return client.connect(request);
        }
        return client.interceptors().get(index).intercept(new Interceptor.Chain() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public Response proceed(Request next) throws IOException {
                return HttpClient.this.proceed(next, index + 1);
            }
        });
    }
}
