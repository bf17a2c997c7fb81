/*
 * Connects the rich text editor's image uploads to a comment-posting activity. Each upload starts
 * an ImageUploadTask for the picked Uri and records it in the activity's uploadTasks map. Cancel
 * looks up the task by that same Uri.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.net.Uri;
import android.os.AsyncTask;

import cn.dorvebex.android.community.task.ImageUploadTask;

import io.github.sydelor.richeditor.UploadEngine;

class ImageUploadEngine implements UploadEngine {
    final PostCommentActivity activity;

    ImageUploadEngine(PostCommentActivity activity) {
        this.activity = activity;
    }
    @Override
    public void upload(final Uri uri, final UploadEngine.UploadCallback callback) {
        // 异步上传图片
        AsyncTask<Object, Integer, String> task = new ImageUploadTask(activity, activity.userId, uri,
                "app_reply", callback);
        // Stored before execute so a later cancel for this Uri can find the task; uploading the
        // same Uri again replaces the earlier map entry.
        activity.uploadTasks.put(uri,task);
        task.execute();
    }

    @Override
    public void cancel(Uri uri) {
        AsyncTask task = activity.uploadTasks.get(uri);
        // Tasks already cancelled are skipped, and a Uri with no recorded task is ignored.
        if(task != null && !task.isCancelled()){
            task.cancel(true);
        }
    }
}
