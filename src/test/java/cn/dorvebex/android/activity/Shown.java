package cn.dorvebex.android.activity;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Whether the app showed a message to the user (a toast, or the app's toast log). */
public final class Shown {

    private Shown() {
    }

    public static boolean message(String text) {
        if (text.equals(ShadowToast.getTextOfLatestToast())) {
            return true;
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (text.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}
