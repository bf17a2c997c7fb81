// Stand-in for OPPO/HeyTap push (com.heytap.mcssdk, com.heytap.msp.push, com.coloros.mcssdk): no OPPO push service here; calls are logged.
package b.g.a.a;

import android.content.Context;
import android.util.Log;

import java.util.List;

/** Short-named push manager: a(ctx, debug) = init, a() = is push supported, a(ctx, key, secret, cb) = register, b() = pause, c() = resume, a(days, ...) = push time. */
public class a_2 {
    static final String TAG = "OppoPush";

    public static void a(Context context, boolean debug) {
        Log.i(TAG, "init: no OPPO push service in this build");
    }

    /** There is no OPPO push service here, so push is never supported. */
    public static boolean a() {
        return false;
    }

    public static void a(Context context, String appKey, String appSecret, b.g.a.a.a.a_2 callback) {
        Log.i(TAG, "register: no OPPO push service in this build; no regId");
    }

    public static void b() {
        Log.i(TAG, "pausePush: no OPPO push service in this build");
    }

    public static void c() {
        Log.i(TAG, "resumePush: no OPPO push service in this build");
    }

    public static void a(List<Integer> weekDays, int startHour, int startMinute, int endHour, int endMinute) {
        Log.i(TAG, "setPushTime " + weekDays + " " + startHour + ":" + startMinute + "-" + endHour + ":" + endMinute + ": no OPPO push service in this build");
    }
}
