// Stand-in for OPPO/HeyTap push (com.heytap.mcssdk, com.heytap.msp.push, com.coloros.mcssdk): no OPPO push service here; calls are logged.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class DataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        Log.i("OppoPush", "no OPPO push service in this build; not bound");
        return null;
    }

    public void processMessage(Context context, com.heytap.msp.push.mode.DataMessage message) {
    }
}
