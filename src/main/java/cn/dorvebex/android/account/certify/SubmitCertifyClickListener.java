/*
 * Validates the student certification form and, if every check passes, submits it on a background
 * ThirdPartyQueryTask. The checks run in a fixed order: name, school, department, area when its
 * row is visible, then the userInfo.isBind and isMobileBind flags. The first failure shows a toast
 * and returns, and the click is still reported to auto-track on each early exit. On success the
 * listener sets the job and card type, cancels any earlier task, starts a new one and logs the
 * completion event to both analytics services.
 */
package cn.dorvebex.android.account.certify;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.login.task.ThirdPartyQueryTask;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SubmitCertifyClickListener implements View.OnClickListener {
    final StudentCertifyUserInfoEditActivity activity;

    SubmitCertifyClickListener(StudentCertifyUserInfoEditActivity studentCertifyUserInfoEditActivity) {
        activity = studentCertifyUserInfoEditActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (TextUtils.isEmpty(activity.tvRealName.getText().toString())) {
            ToastUtil.showToast(activity, "\u8bf7\u586b\u5199\u59d3\u540d");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (TextUtils.isEmpty(activity.tvSchool.getText().toString())) {
            ToastUtil.showToast(activity, "\u8bf7\u9009\u62e9\u5b66\u6821");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (TextUtils.isEmpty(activity.tvDepartment.getText().toString())) {
            ToastUtil.showToast(activity, "\u8bf7\u9009\u62e9\u4e13\u4e1a");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // The area is required only while its row is visible; a hidden row lets an empty area
        // pass.
        if (activity.areaLayout.getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(activity.tvArea.getText().toString())) {
            ToastUtil.showToast(activity, "\u8bf7\u9009\u62e9\u64c5\u957f\u9886\u57df");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // A value of zero in either bind flag blocks submission.
        if (activity.userInfo.isBind == 0) {
            ToastUtil.showToast(activity, "\u8bf7\u7ed1\u5b9a\u90ae\u7bb1");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (activity.userInfo.isMobileBind == 0) {
            ToastUtil.showToast(activity, "\u8bf7\u7ed1\u5b9a\u624b\u673a\u53f7");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // These values are written onto the shared userInfo object before the task receives it.
        activity.userInfo.jobType = "student";
        activity.userInfo.cardType = 4;
        // An empty area field clears research, so a value left over from earlier is not sent.
        if (TextUtils.isEmpty(activity.tvArea.getText().toString())) {
            activity.userInfo.research = "";
        }
        CertifyResponseHandler certifyResponseHandler = new CertifyResponseHandler(this);
        // Any earlier task is cancelled before the field is replaced, so only the newest
        // submission keeps its reference in the activity.
        if (activity.researchTask != null) {
            activity.researchTask.cancel(true);
        }
        activity.researchTask = new ThirdPartyQueryTask(activity, activity.btnSubmit, activity.userInfo, activity.status, activity.certifyFromSpread, certifyResponseHandler);
        activity.researchTask.execute();
        StatService.onEvent(activity.context, AnalyticsEvents.certifyInfoCompleteClick, "user_certify", 1);
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.certifyInfoCompleteClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
