/*
 * Validates the feedback text, then starts a new SubmitTask only when none is running, and records
 * the click with Sensors Data.
 */
package cn.dorvebex.android.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 提交反馈：反馈内容必填，提交中不重复提交
 */
class FeedbackSubmitClickListener implements View.OnClickListener {

    private final FeedbackActivity activity;

    FeedbackSubmitClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Text is trimmed first, so input of only spaces counts as empty.
        if (TextUtils.isEmpty(activity.contentEditText.getText().toString().trim())) {
            ToastUtil.showToast(activity, "请输入反馈内容");
        } else if (activity.submitTask == null || activity.submitTask.getStatus() == android.os.AsyncTask.Status.FINISHED) {
            activity.hideSoftInput(activity.inputMethodManager);
            activity.submitTask = activity.new SubmitTask();
            activity.submitTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
