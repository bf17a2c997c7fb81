/*
 * Completion callback for a report request: it reaches the case detail screen through the submit
 * listener's parent, closes the report dialog and shows a success toast.
 */
package cn.dorvebex.android.caseCommunication.activity;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.ToastUtil;

class ReportSuccessListener implements TaskSuccessListener {

    final SubmitClickListener submitter;

    ReportSuccessListener(SubmitClickListener submitter) {
        this.submitter = submitter;
    }

    @Override
    public void onTaskSuccessListener(JSONObject jsonObject) {
        submitter.parent.activity.reportDialog.dismiss();
        ToastUtil.show(submitter.parent.activity, "举报成功");
    }
}
