/*
 * Receives guideline download events for the detail activity. When a download finishes, it looks
 * the guideline up by file path and opens it through DocumentHelper. A failed download shows a
 * toast saying the guideline file link does not exist.
 */
package cn.dorvebex.android.guideline.activity;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.guideline.download.DownloadCallback;
import cn.dorvebex.android.document.DocumentHelper;
import cn.dorvebex.android.article.model.Guideline;

class GuidelineDownloadCallback implements DownloadCallback {
    final GuidelineDetailActivity activity;

    GuidelineDownloadCallback(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.downloadLayout.setEnabled(true);
    }

    @Override
    public void onFinish(String path) {
        activity.downloadLayout.setEnabled(true);
        // Without a database helper the file is not opened, and only the download control is
        // re-enabled.
        if (activity.dbHelper != null) {
            // The finished download path is the lookup key, so the stored guideline record must
            // use that same path as its URL.
            Guideline guideline = activity.dbHelper.findGuidelineByUrl(path);
            DocumentHelper.openGuideline(activity.activity, activity.dbHelper, guideline);
        }
    }

    @Override
    public void onFailure() {
        ToastUtil.showToast(activity, "指南文件下载链接不存在");
    }
}
