/*
 * Turns download outcomes from a FileDownloader into Messages for the owning service's handler,
 * with the details packed into a Bundle. A success posts what = 2 with the task entry and both
 * file names. An error first marks the task's guideline as deleted when both objects exist, then
 * posts what = -1000 with the url, message and code.
 */
package cn.dorvebex.android.guideline.download;

import android.os.Bundle;
import android.os.Message;

import java.io.Serializable;

class OfflineDownloadListener implements DownloadStatusListener {
    final PdfDownloadThread downloadTask;


    OfflineDownloadListener(PdfDownloadThread task) {
        this.downloadTask = task;
    }

    @Override
    public void onResult(int code, String tmp_file, String new_file, String ext_fileName) {
        Message msg = new Message();
        msg.what = 2;
        Bundle bundle = new Bundle();
        bundle.putString("url", ext_fileName);
        // ext_fileName is both the key for this lookup in downloadingTasks and the value sent
        // under "url", which ties the message to its task entry.
        Serializable g = (Serializable) this.downloadTask.service.downloadingTasks.get(ext_fileName);
        bundle.putSerializable("mGuidelineOffline", g);
        bundle.putString("file_name", tmp_file);
        bundle.putString("file_new_name", new_file);
        msg.setData(bundle);
        this.downloadTask.service.handler.sendMessage(msg);
    }

    @Override
    public void onError(int code, String err_msg) {
        // The guideline and the service's downloader must both be present before the guideline id
        // is marked deleted; the error message is posted either way.
        if (this.downloadTask.handler != null && this.downloadTask.service.downloader != null) {
            this.downloadTask.service.downloader.markGuidelineDeleted(this.downloadTask.handler.id);
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", this.downloadTask.url);
        bundle.putString("msg", err_msg);
        bundle.putInt("code", code);
        Message msg = this.downloadTask.service.handler.obtainMessage();
        // -1000 marks errors reported through the listener, apart from the -1 that
        // PdfDownloadThread posts when the download setup itself throws.
        msg.what = -1000;
        msg.setData(bundle);
        this.downloadTask.service.handler.sendMessage(msg);
    }
}
