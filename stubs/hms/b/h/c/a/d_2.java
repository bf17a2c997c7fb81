// Stand-in for the HMS Task completion listener (short name b.h.c.a.d_2).
package b.h.c.a;

public interface d_2<TResult> {
    void onComplete(g_2<TResult> task);
}
