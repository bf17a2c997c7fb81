/*
 * Turns AppUpdateTask's download messages into UI changes on the main thread. The handler reads
 * the task's progressBar, downloadProgress, dialog, activity and apkPath fields directly. The task
 * must therefore set downloadProgress before sending message 2 and apkPath before sending message
 * 3.
 */
package cn.dorvebex.android.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.dorvebex.android.common.util.AppUtils;

class UpdateHandler extends Handler {
    final AppUpdateTask updateTask;

    UpdateHandler(AppUpdateTask updateTask) {
        // Bound to the main looper so that messages sent from the download thread update views on
        // the UI thread.
        super(Looper.getMainLooper());
        this.updateTask = updateTask;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value is ignored.
        switch (msg.what) {
            case 1:
                // 开始下载安装包
                if (updateTask.progressBar != null) {
                    updateTask.progressBar.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // 下载安装包进度
                if (updateTask.progressBar != null) {
                    updateTask.progressBar.setProgress(updateTask.downloadProgress);
                }
                break;
            case 3:
                // 下载安装包完成
                if (updateTask.dialog != null) {
                    updateTask.dialog.dismiss();
                }
                AppUtils.installApk(updateTask.activity, updateTask.apkPath);
                break;
        }
    }
}
