/*
 * Handles the outcome of one download on the thread that created the handler. On what=-1 it drops
 * the URL from the service's in-flight map and logs any error text. On what=2 it drops the URL,
 * renames the temporary file to its final name when allowed, logs completion and posts the final
 * name on the default EventBus.
 */
package cn.dorvebex.android.group.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.dorvebex.android.home.AppLog;
import cn.dorvebex.android.common.util.StorageDirs;
import cn.dorvebex.android.common.util.TextValue;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

class DownloadResultHandler extends Handler {
    final DownLoadService service;
    final String url;

    DownloadResultHandler(DownLoadService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                Bundle data = msg.getData();
                if (data != null) {
                    // The handler removes its own constructor url, not the "url" value from the
                    // bundle.
                    service.downloadingUrls.remove(url);
                    data.getString("url");
                    String errorMsg = data.getString("errorMsg");
                    if (!TextUtils.isEmpty(errorMsg))
                        AppLog.log(errorMsg);
                }
                break;
            case 2:
                data = msg.getData();
                if (data != null) {
                    service.downloadingUrls.remove(url);
                    data.getString("url");
                    String fileName = data.getString("file_name");
                    String fileNameTemp = data.getString("file_name_temp");
                    // Both the temporary file and the target are resolved inside the group
                    // download directory by joining strings with the separator.
                    File file = new File(StorageDirs.getDownloadGroupDir() + File.separator + fileNameTemp);
                    File target = new File(StorageDirs.getDownloadGroupDir() + File.separator + fileName);
                    // The rename happens only when the temporary file exists and the target's
                    // canonical path stays under the download directory. Otherwise the temporary
                    // file keeps its name.
                    if (file.exists() && isInside(StorageDirs.getDownloadGroupDir(), target))
                        file.renameTo(target);
                    AppLog.log(fileName + "下载完成");
                    // The event is posted whether or not a rename took place.
                    EventBus.getDefault().post(TextValue.of(fileName));
                }
                break;
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the prefix test.
     * Appending the separator keeps "/dl/group2/x" from matching the base "/dl/group". An
     * IOException counts as outside.
     */
    private static boolean isInside(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
