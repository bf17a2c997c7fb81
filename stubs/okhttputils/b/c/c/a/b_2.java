// Stand-in for a renamed copy of an OkHttp request helper's request builder (b.c.c.a.b_2): the URL.
package b.c.c.a;

public class b_2 {
    protected String url;

    public b_2 a(String url) {
        this.url = url;
        return this;
    }
}
