/*
 * Runs LoadingActivity's delayed steps on the looper given at construction. Messages 1 and 2 both
 * start user info sync, 4 finishes the activity, and any other code is ignored.
 */
package cn.dorvebex.android.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LoadingHandler extends Handler {
    final LoadingActivity activity;

    LoadingHandler(LoadingActivity a, Looper looper) {
        super(looper);
        activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.startUserInfoSync();
                break;
            case 2:
                activity.startUserInfoSync();
                break;
            case 4:
                activity.finish();
                break;
        }
    }
}
