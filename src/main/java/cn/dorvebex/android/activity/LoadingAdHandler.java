/*
 * Routes delayed messages for LoadingAdActivity: a message whose what is 2 calls openNextPage, and
 * any other value is ignored.
 */
package cn.dorvebex.android.activity;

import android.os.Handler;
import android.os.Message;

class LoadingAdHandler extends Handler {

    final LoadingAdActivity activity;

    LoadingAdHandler(LoadingAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Must match the code sent in onCreate and removed in onDestroy and on click.
            case 2:
                activity.openNextPage();
                break;
            default:
                break;
        }
    }
}
