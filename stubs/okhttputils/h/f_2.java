// Stand-in for a renamed copy of OkHttp's Call (h.f_2): the request that failed, as handed to an error callback.
package h;

public class f_2 {
    public final String url;

    public f_2(String url) {
        this.url = url;
    }
}
