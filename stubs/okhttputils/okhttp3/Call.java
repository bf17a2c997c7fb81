// Stand-in for OkHttp's Call (okhttp3.Call): the request that failed, as handed to an error callback.
package okhttp3;

public class Call {
    public final String url;

    public Call(String url) {
        this.url = url;
    }
}
