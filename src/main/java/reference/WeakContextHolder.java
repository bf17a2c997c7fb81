package reference;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its screen weakly, so pending messages do not keep a closed
 * screen alive.
 */
public class WeakContextHolder<T> extends Handler {
    private final WeakReference<T> reference;

    public WeakContextHolder(T context) {
        super(Looper.getMainLooper());
        reference = new WeakReference<>(context);
    }

    public T getContext() {
        return reference.get();
    }
}
