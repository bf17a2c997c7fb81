/*
 * Keeps one shared list of activities in the order they were pushed. Callers add a screen with
 * push and drop it with pop. clear finishes every listed screen that is not already finishing,
 * then empties the list; all three lock the same instance.
 */
package b;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's open screens, oldest first.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void push(Activity activity) {
        activities.add(activity);
    }

    public synchronized void pop(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Closes and forgets every screen still open.
     */
    public synchronized void clear() {
        // Walks a copy, so changes to the list while screens are being finished cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }
}
