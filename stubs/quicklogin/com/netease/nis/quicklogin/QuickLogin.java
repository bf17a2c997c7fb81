// Stand-in for the NetEase quicklogin SDK (com.netease.nis.quicklogin): only what this app calls.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

/**
 * Carrier one-pass login. No carrier network answers here, so fetching the number and getting a
 * token each report an error (on the main thread), and the app falls back to its other login.
 */
public class QuickLogin {
    private static final String TAG = "QuickLogin";
    private static final String NO_CARRIER = "one-pass login is not available on this device";
    private static final QuickLogin INSTANCE = new QuickLogin();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String businessId;

    public static QuickLogin getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String businessId) {
        this.businessId = businessId;
        Log.i(TAG, "init " + businessId);
    }

    public void setDebugMode(boolean debug) {
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
        Log.d(TAG, "setUnifyUiConfig " + config);
    }

    public void prefetchMobileNumber(final QuickLoginPreMobileListener listener) {
        Log.i(TAG, "prefetchMobileNumber (business " + businessId + "): " + NO_CARRIER);
        main.post(() -> listener.onGetMobileNumberError("", NO_CARRIER));
    }

    public void onePass(final QuickLoginTokenListener listener) {
        Log.i(TAG, "onePass (business " + businessId + "): " + NO_CARRIER);
        main.post(() -> listener.onGetTokenError("", NO_CARRIER));
    }

    public void quitActivity() {
        Log.d(TAG, "quitActivity");
    }
}
