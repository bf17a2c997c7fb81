/*
 * Runs one download off the main thread by constructing an HttpFileDownloader with the shared
 * progress handler and a DownloadCallbackAdapter. Any exception is logged and sent as a what=-1
 * message, with the URL and error text, to the service's current result handler.
 */
package cn.dorvebex.android.group.download;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

class DownloadThread extends Thread {

    final DownLoadService service;
    final long userId;
    final String url;
    final String directory;
    final String fileName;

    DownloadThread(DownLoadService service, long userId, String url, String directory, String fileName) {
        this.service = service;
        this.userId = userId;
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            // Only the constructor is called, and no reference to the downloader is kept.
            new HttpFileDownloader(userId, url, directory, fileName, service.progressHandler, new DownloadCallbackAdapter(this));
        } catch (Exception e) {
            // String.valueOf gives the text "null" when the exception has no message.
            Log.e("DownLoadService", String.valueOf(e.getMessage()), e);
            Message msg = new Message();
            msg.what = -1;// 结果标志 -1：下载失败
            Bundle b = new Bundle();
            b.putString("url", url);//下载的文件地址
            b.putString("errorMsg", e.getMessage());
            msg.setData(b);
            service.resultHandler.sendMessage(msg);
        }
    }
}
