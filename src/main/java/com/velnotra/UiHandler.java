/*
 * Puts the String carried in each message's obj into the activity's resultView; obj must be a
 * String or null, or the cast throws.
 */
package com.velnotra;

import android.os.Handler;
import android.os.Message;

class UiHandler extends Handler {
    final MKeyActivity activity;

    UiHandler(MKeyActivity ma) {
        this.activity = ma;
    }

    @Override
    public void handleMessage(Message msg) {
        String result = (String)msg.obj;
        activity.resultView.setText(result);
    }
}
