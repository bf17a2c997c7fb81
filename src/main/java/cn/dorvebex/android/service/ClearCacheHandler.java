/*
 * Runs on the service's thread once cleaning ends. It shows a toast only for a manual clean, then
 * stops the service.
 */
package cn.dorvebex.android.service;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ClearCacheHandler extends Handler {

    final ClearCacheService service;

    ClearCacheHandler(ClearCacheService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if(service.isManual){
            Toast.makeText(service.context, "缓存清理完毕", Toast.LENGTH_LONG).show();
        }

        // stopSelf leads to onDestroy, which sets cancelled.
        service.stopSelf();
        service.cleanThread = null;
    }
}
