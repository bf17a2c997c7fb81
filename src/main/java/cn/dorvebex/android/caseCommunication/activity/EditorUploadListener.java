/*
 * Acts as the upload engine for the rich editor on the release screen. It picks an upload path
 * from the file extension found in the URI and stores each PDF or image task by URI in the
 * activity's uploadTasks map, so the editor can cancel it later. Videos go through importMediaFile
 * instead, and the editor callback is saved on the activity for the compress and upload steps.
 * Every supported type ends by calling insertTextDelayed with its media type.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.net.Uri;
import android.os.AsyncTask;

import cn.dorvebex.android.community.task.ImageUploadTask;
import cn.dorvebex.android.community.task.PdfUploadTask;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.ToastUtil;

class EditorUploadListener implements io.github.sydelor.richeditor.UploadEngine {
    final ReleaseActivity activity;

    EditorUploadListener(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void upload(Uri uri, io.github.sydelor.richeditor.UploadEngine.UploadCallback callback) {
        // The progress dialog is created once and then reused for every later upload.
        if (activity.loadingDialog == null) {
            activity.loadingDialog = DialogUtils.createProgressDialog(activity.appContext, "正在上传...");
        }
        activity.loadingDialog.dismiss();
        activity.loadingDialog.show();

        String path = uri.toString();
        String mediaType;

        // The checks use contains on the whole URI string and run in order, so a path like
        // a.pdf.png is treated as a PDF.
        if (path.contains(".mp4") || path.contains(".3gp")) {
            // Video file
            activity.mediaListener = callback;
            activity.importMediaFile(uri);
            mediaType = "video";
        } else if (path.contains(".pdf")) {
            // PDF file
            AsyncTask task = new PdfUploadTask(activity, activity.userId, uri, "app_qa", callback);
            // Storing the task under its URI is what lets cancel(uri) find it.
            activity.uploadTasks.put(uri, task);
            task.execute();
            mediaType = "pdf";
        } else if (path.contains(".png") || path.contains(".jpg")
                || path.contains(".jpeg") || path.contains(".bmp")) {
            // Image file
            AsyncTask task = new ImageUploadTask(activity, activity.userId, uri, "app_qa", callback);
            activity.uploadTasks.put(uri, task);
            task.execute();
            mediaType = "img";
        } else {
            // Unsupported types close the dialog and return before insertTextDelayed is called.
            activity.loadingDialog.dismiss();
            ToastUtil.showToast(activity, "暂不支持此格式");
            return;
        }

        activity.insertTextDelayed(mediaType);
    }

    @Override
    public void cancel(Uri uri) {
        // An unknown URI or a task that is already cancelled makes this a no-op.
        AsyncTask task = activity.uploadTasks.get(uri);
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }
}
