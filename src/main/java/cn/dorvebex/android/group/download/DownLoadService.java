/*
 * A background service that runs one download per start command. Each start records the URL in
 * downloadingUrls, creates a result handler for that URL, and launches a DownloadThread that
 * writes into the group download directory. Progress goes to one shared ProgressHandler, while
 * results go to resultHandler, which removes the URL once the download finishes or fails.
 */
package cn.dorvebex.android.group.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.StorageDirs;

import java.util.HashMap;

public class DownLoadService extends Service {

    private Context context;
    /**
     * Maps each in-flight URL to the marker value 1. A repeated URL just overwrites its entry, and
     * DownloadResultHandler removes it on finish or failure.
     */
    HashMap<String, Integer> downloadingUrls = new HashMap<>();
    Handler progressHandler = new ProgressHandler(this);
    /**
     * Reassigned on every startDownload. Threads read this field at the moment they report, so it
     * refers to the handler of the most recently started URL.
     */
    Handler resultHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    /**
     * 每次调用startService都会回调它，这里是一个url下载文件的任务
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = (String) intent.getSerializableExtra("url");
        String fileName = (String) intent.getSerializableExtra("file_name");
        downloadingUrls.put(url, 1);
        startDownload(url, fileName);
        return START_NOT_STICKY;// 被系统杀死后不会自动重新创建Service
    }

    /**
     * 真正执行下载的逻辑
     */
    private synchronized void startDownload(String url, String fileName) {
        resultHandler = new DownloadResultHandler(this, url);
        // A missing user id falls back to "0", so parseLong yields 0.
        long userId = Long.parseLong(
                PrefsHolder.userPrefs.getString("user_id", "0")
        );
        String dir = StorageDirs.getDownloadGroupDir().getAbsolutePath();
        // Only the last path segment of the supplied name is passed on, so the file lands directly
        // in the group download directory.
        new DownloadThread(this, userId, url, dir, baseName(fileName)).start();
    }

    private static String baseName(String fileName) {
        if (fileName == null)
            return null;
        // Backslashes become slashes before getName, so "a\\b/c.pdf" and "a/b/c.pdf" both give
        // "c.pdf". A null input, an empty name, "." and ".." all give null.
        String name = new java.io.File(fileName.replace('\\', '/')).getName();
        if (name.isEmpty() || name.equals(".") || name.equals(".."))
            return null;
        return name;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
