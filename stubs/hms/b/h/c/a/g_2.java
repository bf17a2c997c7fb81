// Stand-in for the HMS Task type (short name b.h.c.a.g_2): an already finished task.
package b.h.c.a;

/** e() = isSuccessful, a() = getException, a(listener) = addOnCompleteListener. */
public class g_2<TResult> {
    private final Exception exception;

    public g_2(Exception exception) {
        this.exception = exception;
    }

    public boolean e() {
        return exception == null;
    }

    public Exception a() {
        return exception;
    }

    /** The task is already complete, so the listener is called at once. */
    public g_2<TResult> a(d_2<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
