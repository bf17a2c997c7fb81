// Stand-in for the OkHttp client (okhttp3.OkHttpClient and its Builder): keeps the hostname check and timeouts that requests use.
package okhttp3;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

public class OkHttpClient {
    public final HostnameVerifier hostnameVerifier;
    public final int connectTimeoutMs;
    public final int readTimeoutMs;

    OkHttpClient(Builder b) {
        hostnameVerifier = b.hostnameVerifier;
        connectTimeoutMs = b.connectTimeoutMs;
        readTimeoutMs = b.readTimeoutMs;
    }

    public static class Builder {
        HostnameVerifier hostnameVerifier;
        int connectTimeoutMs = 10000;
        int readTimeoutMs = 10000;

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            hostnameVerifier = verifier;
            return this;
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            // No range check here; OkHttp rejects negative or too large timeouts, while this cast
            // can wrap.
            connectTimeoutMs = (int) unit.toMillis(timeout);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            readTimeoutMs = (int) unit.toMillis(timeout);
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(this);
        }
    }
}
