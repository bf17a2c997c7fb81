/*
 * Success callback for a report task. It reaches the activity through its two owning listeners,
 * closes the shared report dialog and shows a confirmation toast.
 */
package cn.dorvebex.android.group.activity;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.ToastUtil;

class TopicPostListReportSuccessCallback implements TaskSuccessListener {
    final TopicPostListReportSubmitClickListener owner;

    TopicPostListReportSuccessCallback(TopicPostListReportSubmitClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskSuccessListener(JSONObject object) {
        this.owner.owner.activity.moreWidget.dismiss();
        ToastUtil.showToast(this.owner.owner.activity, "举报成功");
    }
}
