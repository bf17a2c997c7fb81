/*
 * Clears the app's caches on a worker thread for ClearCacheService. It empties the internal cache
 * folder. It then deletes top-level files in the external cache path that are older than 48 hours,
 * checking the service's cancelled flag between files. It always posts a message to the service's
 * handler when done.
 */
package cn.dorvebex.android.service;

import cn.dorvebex.android.common.util.FileUtils;

import java.io.File;

class CacheCleanThread extends Thread {

    final ClearCacheService service;

    CacheCleanThread(ClearCacheService service) {
        this.service = service;
    }

    public void run(){
        try {
            // 清理内部缓存文件
            FileUtils.deleteFiles(service.getCacheDir());
            // 清理外部缓存文件
            File fileNew = new File(ClearCacheService.cachePath);
            File[] array = fileNew.listFiles();
            // listFiles returns null when the path is not a readable folder, and then no external
            // file is checked.
            if (array != null && array.length > 0) {
                for (int i = 0; i < array.length; i++) {
                    // Cancellation is checked only here, between external files; the internal
                    // cache is always cleared first.
                    if (service.cancelled) {
                        return;
                    }
                    // The limit is 2 × 24 × 3600 × 1000 = 172,800,000 ms, which fits in an int.
                    long differ = System.currentTimeMillis()
                            - array[i].lastModified();
                    // 如果该文件的缓存时间超过48小时，则删除
                    if ( differ > 2 * 24 * 3600 * 1000) {
                        array[i].delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Sent in finally, so the handler runs after an exception and after an early return on
            // cancel as well.
            service.handler.sendMessage(service.handler.obtainMessage());
        }
    }
}
