// Stand-in for a renamed copy of an OkHttp request helper (b.c.c.d_2): holds the client set at start and makes form-post builders.
package b.c.c;

public class d_2 {
    static h.C client = new h.C.a_2().a();

    public static void a(h.C c) {
        client = c;
    }

    public static h.C client() {
        return client;
    }

    public static b.c.c.a.b_2 d() {
        return new b.c.c.a.c_2();
    }
}
