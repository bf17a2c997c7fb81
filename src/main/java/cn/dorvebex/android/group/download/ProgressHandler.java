/*
 * Shared progress sink for all downloads. A what=0 message stores the total length from
 * "filelength", and a what=1 message reads progress fields without keeping them.
 */
package cn.dorvebex.android.group.download;

import android.os.Handler;
import android.os.Message;

/**
 * 用于处理下载的progressHandler,分别有设置文件大小与更新文件大小的回调
 */
class ProgressHandler extends Handler {

    /**
     * Holds the last reported total length, which stays 1 until a what=0 message arrives.
     */
    int fileLength = 1;
    final DownLoadService service;

    ProgressHandler(DownLoadService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                fileLength = msg.getData().getInt("filelength");
                break;
            case 1://进度更新
                msg.getData().getString("currentlength");
                msg.getData().getString("url_real");
                break;
        }
    }
}
