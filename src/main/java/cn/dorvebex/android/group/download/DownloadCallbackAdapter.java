/*
 * Turns the downloader's completion callback into a what=2 message on the service's current result
 * handler. The message carries the URL, the final name and the temporary name.
 */
package cn.dorvebex.android.group.download;

import android.os.Bundle;
import android.os.Message;

import cn.dorvebex.android.guideline.download.DownloadListener;

class DownloadCallbackAdapter implements DownloadListener {

    final DownloadThread downloadThread;

    DownloadCallbackAdapter(DownloadThread downloadThread) {
        this.downloadThread = downloadThread;
    }

    @Override
    public void onResult(int i, String resultUrl, String fileNameReal, String url) {
        Message msg = new Message();
        msg.what = 2;// 结果标志 2：完成
        Bundle b = new Bundle();
        b.putString("url", url);//下载的文件地址
        // resultUrl is stored as the final name and fileNameReal as the temporary one.
        // DownloadResultHandler renames the temporary file to the final name.
        b.putString("file_name", resultUrl);
        b.putString("file_name_temp", fileNameReal);
        msg.setData(b);
        downloadThread.service.resultHandler.sendMessage(msg);//向Handler发送消息,更新UI
    }
}
