// Stand-in for the HTTP client library (OkGo/OkHttp-style) used by com.dramelor.sdk: interceptors and timeouts of the requests.
package http;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OkClient {
    final List<Interceptor> interceptors;
    final int readTimeout, connectTimeout;

    OkClient(Builder builder) {
        interceptors = new ArrayList<>(builder.interceptors);
        // The write timeout is folded into the read timeout here (10 s read and 30 s write give
        // 30000 ms), unlike OkHttp, which applies each separately.
        readTimeout = (int) Math.max(builder.readTimeout, builder.writeTimeout);
        connectTimeout = (int) builder.connectTimeout;
    }

    public List<Interceptor> interceptors() {
        return interceptors;
    }

    /** Sends request as it is, after the interceptors. */
    public Response connect(Request request) throws java.io.IOException {
        return request.connect(connectTimeout, readTimeout);
    }

    public static class Builder {
        final List<Interceptor> interceptors = new ArrayList<>();
        long readTimeout = 10000, writeTimeout = 10000, connectTimeout = 10000;

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            readTimeout = unit.toMillis(timeout);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            writeTimeout = unit.toMillis(timeout);
            return this;
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            connectTimeout = unit.toMillis(timeout);
            return this;
        }

        public OkClient build() {
            return new OkClient(this);
        }
    }
}
