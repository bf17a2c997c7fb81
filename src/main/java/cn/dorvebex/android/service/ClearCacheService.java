/*
 * A started, unbound service that clears caches off the main thread. Each start reads is_manual,
 * resets cancelled and launches a new CacheCleanThread. That thread posts to handler when done,
 * and handler then toasts if needed and stops the service.
 */
package cn.dorvebex.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import cn.dorvebex.android.common.util.StorageDirs;

public class ClearCacheService extends Service {

    /**
     * 外部缓存目录，按文件时间戳清理
     */
    static String cachePath = StorageDirs.getCacheDir() + "/";

    Context context;
    /**
     * 是否手动清理：
     * true=用户点击清理并提示，
     * false=app启动时自动清理，不提示
     */
    boolean isManual = false;

    /**
     * 用于取消后台清理
     */
    volatile boolean cancelled = false;
    Thread cleanThread = null;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * service, which is the main thread for a service. The toast and stopSelf therefore run there.
     */
    Handler handler = new ClearCacheHandler(this);

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells a running CacheCleanThread to stop at its next external-file check.
        this.cancelled = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Without extras, isManual keeps its earlier value, false on a fresh service.
        Bundle bundle = intent.getExtras();
        if(bundle!=null){
            isManual = bundle.getBoolean("is_manual");
        }

        cancelled = false;

        // Each start replaces cleanThread with a new thread without joining the previous one.
        cleanThread = new CacheCleanThread(this);
        cleanThread.start();

        // START_NOT_STICKY: the system does not restart the service if it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
