// Stand-in for the Polyv live-streaming SDK (push core, renamed live.push.stream.sdk in this tree): only what the code calls; no capture or streaming here.
package live.push.stream.sdk.core.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs posted tasks on the main thread, in order. */
public class TaskQueue {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable task) {
        handler.post(task);
    }
}
