// Stand-in for Huawei HMSAgent (com.huawei.android.hms.agent): no HMS here; callbacks get NO_HMS.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.util.Log;

public final class HMSAgent {
    /** Result code passed to every callback: there is no HMS service in this build. */
    public static final int NO_HMS = -1;

    public interface ConnectCallback {
        void onConnect(int result);
    }

    public static void connect(Activity activity, ConnectCallback callback) {
        Log.i("HMSAgent", "connect: no HMS service in this build");
        callback.onConnect(NO_HMS);
    }

    public static final class Push {
        public interface NotifyCallback {
            void onResult(int result);
        }

        public static void enableReceiveNotifyMsg(boolean enable, NotifyCallback callback) {
            Log.i("HMSAgent", "enableReceiveNotifyMsg(" + enable + "): no HMS service in this build");
            callback.onResult(NO_HMS);
        }
    }
}
