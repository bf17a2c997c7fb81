/*
 * Handles a successful task reply for a guideline download. A non-empty err_msg is shown as a
 * toast; otherwise the group download starts for the activity's guideline.
 */
package cn.dorvebex.android.guideline.activity;

import android.text.TextUtils;

import org.json.JSONObject;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.ToastUtil;

class GuidelineDownloadCallback2 implements TaskSuccessListener {
    final GuidelineDetailActivity activity;

    GuidelineDownloadCallback2(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject object) {
        String errMsg = object.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtil.showToast(this.activity, errMsg);
        } else {
            // This is copied first because buildRecordFromGroup takes the record's branch name,
            // and therefore the analytics branch_name, from this object.
            this.activity.guideline.branchName = this.activity.branchName;
            this.activity.downloadManager.startGroupDownload(this.activity.guideline, AnalyticsEvents.guideDetailDownload, this.activity.vipDownloadAllowed);
        }

    }
}
