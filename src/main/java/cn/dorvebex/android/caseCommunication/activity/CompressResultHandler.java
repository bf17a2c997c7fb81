package cn.dorvebex.android.caseCommunication.activity;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.dorvebex.android.community.task.VideoUploadTask;

/**
 * Receives messages from CompressProgressListener on the handler's thread.
 */
class CompressResultHandler implements Handler.Callback {
    final ReleaseActivity activity;

    CompressResultHandler(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // 压缩进度中
                break;
            case 1:
                // 压缩完成，开始上传
                Uri uri = (Uri) msg.obj;
                VideoUploadTask task = new VideoUploadTask(
                        this.activity, this.activity.userId,
                        this.activity.pendingText, uri,
                        "app_qa", this.activity.mediaListener
                );
                this.activity.uploadTasks.put(uri, task);
                task.execute();
                break;
        }
        // Returning false lets the Handler's own handleMessage run too.
        return false;
    }
}
