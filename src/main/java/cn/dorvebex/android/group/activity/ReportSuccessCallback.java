/*
 * On a successful report, closes the report dialog held by the topic post list and shows a fixed
 * confirmation toast, reaching the activity through the submit listener's parent chain.
 */
package cn.dorvebex.android.group.activity;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.ToastUtil;

class ReportSuccessCallback implements TaskSuccessListener {
    final ReplySubmitClickListener parent;

    ReportSuccessCallback(ReplySubmitClickListener replySubmitClickListener) {
        this.parent = replySubmitClickListener;
    }

    @Override
    public void onTaskSuccessListener(JSONObject jSONObject) {
        this.parent.parent.activity.moreWidget.dismiss();
        ToastUtil.showToast(this.parent.parent.activity, "\u4e3e\u62a5\u6210\u529f");
    }
}
