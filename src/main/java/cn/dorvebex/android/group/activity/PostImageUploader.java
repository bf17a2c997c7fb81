package cn.dorvebex.android.group.activity;

import android.net.Uri;
import android.os.AsyncTask;

class PostImageUploader implements io.github.sydelor.richeditor.j_2 {

    final PostEditActivity activity;

    PostImageUploader(PostEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Uri fileUri, io.github.sydelor.richeditor.j_2.a_2 callback) {
        // Each task is stored under its URI so the cancel method can find it. A second upload of
        // the same URI replaces the stored task.
        PostEditActivity.ImageUploadTask task = activity.new ImageUploadTask(fileUri, callback);
        activity.uploadTaskCache.put(fileUri, task);
        task.execute();
    }

    @Override
    public void a(Uri fileUri) {
        AsyncTask task = (AsyncTask) activity.uploadTaskCache.get(fileUri);
        // Unknown URIs and tasks that are already cancelled are ignored.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }
}
