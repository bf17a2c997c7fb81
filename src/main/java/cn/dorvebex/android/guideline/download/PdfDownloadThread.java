/*
 * Runs one download on its own thread. It builds a FileDownloader with the service handler and an
 * OfflineDownloadListener bound to this task. The listener later reads the url, guideline and
 * service back from these fields.
 */
package cn.dorvebex.android.guideline.download;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cn.dorvebex.android.article.model.Guideline;

/**
 * 封装下载信息
 */
class PdfDownloadThread extends Thread {

    final long downloadId;
    final String url;
    final String fileName;
    final Guideline handler;
    final PdfDownLoadService service;

    PdfDownloadThread(PdfDownLoadService service, long downloadId, String url, String fileName, Guideline handler) {
        super();
        this.service = service;
        this.downloadId = downloadId;
        this.url = url;
        this.fileName = fileName;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // The work is driven from the FileDownloader constructor. Any exception it throws is
            // logged and posted to the service handler as what = -1, with url and err_msg.
            new FileDownloader(this.downloadId, this.url, this.fileName, this.service.handler
                    , new OfflineDownloadListener(this));
        } catch (Exception e) {
            Log.e("PdfDownLoadService", e.toString());
            Message msg = new Message();
            msg.what = -1;
            Bundle bundle = new Bundle();
            bundle.putString("url", this.url);
            bundle.putString("err_msg", e.getMessage());
            msg.setData(bundle);
            this.service.handler.sendMessage(msg);
        }

    }
}
