// Stand-in for a renamed copy of an OkHttp request helper's string callback (b.c.c.b.c_2): error or response body.
package b.c.c.b;

public abstract class c_2 {
    public abstract void a(h.f_2 call, Exception e, int id);

    public abstract void a(String response, int id);
}
