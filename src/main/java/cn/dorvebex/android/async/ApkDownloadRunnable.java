/*
 * Downloads the update package named by the owning AppUpdateTask's version info into its apkPath
 * on a worker thread. It reports progress through that task's handler with empty messages 1, 2 and
 * 3, the values AppUpdateTask keeps as MSG_START, MSG_PROGRESS and MSG_FINISH. Before each
 * progress message it writes the percentage into downloadProgress, and it reads the task's
 * cancelled flag after each chunk.
 */
package cn.dorvebex.android.async;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ApkDownloadRunnable implements Runnable {
    final AppUpdateTask updateTask;

    ApkDownloadRunnable(AppUpdateTask updateTask){
        this.updateTask = updateTask;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(updateTask.versionInfo.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            // getContentLength returns -1 when the server sends no length, and then nothing is
            // downloaded and no message is sent.
            int length = conn.getContentLength();
            Log.e(AppUpdateTask.LOG_TAG, length + "");
            if (length > 0) {
                // 开始下载更新包
                updateTask.handler.sendEmptyMessage(1);
                InputStream is = conn.getInputStream();
                File apkFile = new File(updateTask.downloadDir);
                if (!apkFile.exists()) {
                    // This creates only the last directory level, so the external files directory
                    // must already exist.
                    apkFile.mkdir();
                }
                FileOutputStream fos = new FileOutputStream(new File(updateTask.apkPath));
                int count = 0;
                byte[] buf = new byte[1024];
                while (true) {
                    int numRead = is.read(buf);
                    count += numRead;
                    // The float cast keeps integer division from giving 0 until the end, e.g.
                    // 512000 of 1024000 bytes gives 0.5 * 100 = 50.
                    int progress = (int) (((float) count / length) * 100);
                    updateTask.downloadProgress = progress;
                    // 更新进度条
                    Log.e(AppUpdateTask.LOG_TAG, progress + "");
                    // A progress message goes out for every 1024-byte read, so a 1 MB file sends
                    // about a thousand of them.
                    updateTask.handler.sendEmptyMessage(2);
                    if (numRead <= 0) {
                        // 下载完成
                        updateTask.handler.sendEmptyMessage(3);
                        break;
                    }
                    fos.write(buf, 0, numRead);
                    // 已取消则中断下载
                    if (updateTask.cancelled){
                        // The check comes after the write, so the chunk already read is saved
                        // before the loop stops, and no finish message is sent.
                        break;
                    }
                }
                is.close();
                fos.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
