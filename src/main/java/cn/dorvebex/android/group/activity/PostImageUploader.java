/*
 * Connects the rich editor's UploadEngine to the post editor. Each upload starts an
 * ImageUploadTask and records it in uploadTaskCache under its file Uri, and cancel finds the task
 * by that Uri.
 */
package cn.dorvebex.android.group.activity;

import android.net.Uri;
import android.os.AsyncTask;

class PostImageUploader implements io.github.sydelor.richeditor.UploadEngine {

    final PostEditActivity activity;

    PostImageUploader(PostEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void upload(Uri fileUri, io.github.sydelor.richeditor.UploadEngine.UploadCallback callback) {
        PostEditActivity.ImageUploadTask task = activity.new ImageUploadTask(fileUri, callback);
        activity.uploadTaskCache.put(fileUri, task);
        task.execute();
    }

    @Override
    public void cancel(Uri fileUri) {
        // A Uri with no cached task, or whose task is already cancelled, is ignored.
        AsyncTask task = activity.uploadTaskCache.get(fileUri);
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }
}
