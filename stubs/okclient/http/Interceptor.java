// Stand-in for the HTTP client library (OkGo/OkHttp-style) used by com.dramelor.sdk: sees (and may replace) every request.
package http;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
