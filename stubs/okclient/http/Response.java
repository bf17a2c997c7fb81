// Stand-in for the HTTP client library (OkGo/OkHttp-style) used by com.dramelor.sdk: an HTTP answer.
package http;

public class Response {
    public final int code;
    public final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
