package tracker;

import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Event;
import com.google.gson.Gson;

/**
 * Usage events of the reader (searches, reads, downloads). Reported to the log.
 */
public class EventTracker {
    public static void track(Event event) {
        DramelorSDK.Log("event: " + new Gson().toJson(event));
    }

    public static void record(Event event) {
        track(event);
    }

    public static void sendEventToServer(Event event) {
        track(event);
    }
}
