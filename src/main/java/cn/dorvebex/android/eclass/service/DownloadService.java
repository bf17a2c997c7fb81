/*
 * Downloads files on request as a started service. An ACTION_START intent stores the request's
 * OffLineItem under the FileInfo id. It then either runs DownloadThread on DownloadTask's shared
 * executor, which checks the URL, sizes the local file and posts the result to the handler, or
 * creates a DownloadTask at once. An ACTION_STOP intent sets the stop field of the task kept for
 * that id. offLines is a synchronized map because the main thread writes it and executor threads
 * read it.
 */
package cn.dorvebex.android.eclass.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.dorvebex.android.account.model.OffLineItem;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.eclass.model.FileInfo;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadService extends Service {

    String logTag = "DownloadService";

    /**
     * Ends with the separator, so a full path is built by appending the file name, as the probe
     * does for OffLineItem.filePath.
     */
    public static final String downloadDir = FileUtils.getRootDir()+ File.separator;

    /**
     * Each start's item, by FileInfo.id, so a probe or task fills the item of its own request.
     */
    private Map<Long, OffLineItem> offLines = Collections.synchronizedMap(new HashMap<Long, OffLineItem>());

    /**
     * 全部下载任务集合
     */
    private Map<Long, DownloadTask> downloadTasks = new LinkedHashMap<Long, DownloadTask>();

    /**
     * 处理下载消息的handler
     */
    private Handler handler = new DownloadHandler(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With flag 0, the URL is first probed on the shared executor to learn the size and the
        // URL that was actually served. Any other flag starts the transfer at once with the
        // FileInfo as given. The item is kept by the file's id, so the probe fills in the item
        // of its own request. A sticky restart brings a null intent, which starts nothing.
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        if ("ACTION_START".equals(intent.getAction())) {
            FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
            offLines.put(fileInfo.id, (OffLineItem) intent.getSerializableExtra("offLine"));
            int flag = intent.getIntExtra("flag", 0);
            if (flag == 0) {
                DownloadThread downloadThread = new DownloadThread(fileInfo);
                DownloadTask.executor.execute(downloadThread);
            } else {
                startDownload(fileInfo);
            }
        } else if ("ACTION_STOP".equals(intent.getAction())) {
            FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
            // Only tasks created by startDownload are found here, so a stop for an id that is
            // still being probed, or was never started, does nothing.
            Log.i(logTag, "Stop:" + fileInfo.toString());
            DownloadTask task = downloadTasks.get(fileInfo.id);
            if (task != null) {
                task.stop = true;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // 启动下载
    public void startDownload(FileInfo fileInfo) {
        // The item looked up by id is the one onStartCommand stored for this file; the task is
        // started first and then recorded so later stop requests can find it.
        DownloadTask task = new DownloadTask(this, fileInfo, 3,offLines.get(fileInfo.id));
        task.start();
        downloadTasks.put(fileInfo.id, task);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 通过url获取文件信息
     */
    private class DownloadThread extends Thread {
        private FileInfo fileInfo = null;
        public DownloadThread(FileInfo fileInfo) {
            this.fileInfo = fileInfo;
        }
        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile randomAccessFile = null;
            try {
                URL url = new URL(fileInfo.url);
                // Only the connect timeout is set, at five seconds; no read timeout is set here.
                conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                conn.setConnectTimeout(5 * 1000);
                conn.setRequestMethod("GET");
                int length = -1;
                String downloadUrl = "";
                // Any status other than 200 leaves length at -1, and getContentLength also gives
                // -1 when the size is unknown; either way the next check returns with no file made
                // and no message sent.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 根据响应获取文件大小
                    length = conn.getContentLength();
                    // getURL gives the URL after any redirects the connection followed, and it
                    // replaces fileInfo.url below.
                    downloadUrl = conn.getURL().toString();
                }
                if (length <= 0) return;
                // 判断存储目录是否存在
                File dir = new File(downloadDir);
                // mkdir creates only the final directory level; if it cannot be made, opening the
                // file below throws, and the catch ends the probe.
                if (!dir.exists()) {
                    // 创建存储目录
                    dir.mkdir();
                }
                // 创建文件
                File file = new File(dir, fileInfo.fileName);
                // Mode rwd writes each content update to storage synchronously; setLength then
                // makes the file exactly length bytes, e.g. 2048 bytes for a Content-Length of
                // 2048.
                randomAccessFile = new RandomAccessFile(file, "rwd");
                // 设置文件大小
                randomAccessFile.setLength(length);
                fileInfo.fileSize = length;
                fileInfo.url = downloadUrl;
                // 通知主窗体
                OffLineItem offLine = offLines.get(fileInfo.id);
                offLine.url=downloadUrl;
                offLine.fileSize=length;
                offLine.filePath=downloadDir+fileInfo.fileName;
                // Message what 0 carries the same FileInfo object, which now holds the size and
                // the served URL.
                handler.obtainMessage(0, fileInfo).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != conn) {
                    conn.disconnect();
                    conn = null;
                }
                if (null != randomAccessFile){
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
