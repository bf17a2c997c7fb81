// Stand-in for the HTTP client library (OkGo/OkHttp-style) used by com.dramelor.sdk: a response handed to a callback.
package model;

public class ResponseData<T> {
    public final int code;
    public final T body;

    public ResponseData(int code, T body) {
        this.code = code;
        this.body = body;
    }
}
