/*
 * Validates the doctor certification form and, when every check passes, submits the user record
 * through ThirdPartyQueryTask, with CertifySubmitResultListener as its success callback. The
 * checks run in a fixed order and stop at the first failure with a toast: name, company,
 * department, areas (only when that row is visible), title, email binding, then mobile binding.
 * Each early return records the click for analytics itself, since the tracking call at the end
 * would be skipped.
 */
package cn.dorvebex.android.account.certify;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.login.task.ThirdPartyQueryTask;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorCertifySubmitClickListener implements View.OnClickListener {
    final DoctorCertifyUserInfoEditActivity activity;

    DoctorCertifySubmitClickListener(DoctorCertifyUserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (TextUtils.isEmpty(activity.nameView.getText().toString())) {
            ToastUtil.showToast(activity, "请填写姓名");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (TextUtils.isEmpty(activity.companyView.getText().toString())) {
            ToastUtil.showToast(activity, "请选择单位");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (TextUtils.isEmpty(activity.departmentView.getText().toString())) {
            ToastUtil.showToast(activity, "请选择专业");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // The areas field is required only while its layout is VISIBLE; an INVISIBLE or GONE row
        // skips this check.
        if (activity.areasLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(activity.areasView.getText().toString())) {
                ToastUtil.showToast(activity, "请选择擅长领域");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
        }
        if (TextUtils.isEmpty(activity.specialtyView.getText().toString())) {
            ToastUtil.showToast(activity, "请选择职称");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // A bind flag of exactly 0 blocks submission; any other value passes.
        if (activity.user.isBind == 0) {
            ToastUtil.showToast(activity, "请绑定邮箱");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (activity.user.isMobileBind == 0) {
            ToastUtil.showToast(activity, "请绑定手机号");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        //补充信息
        activity.user.jobType = activity.jobType;

        // An empty areas field clears user.research, so the submitted user matches the form.
        if (TextUtils.isEmpty(activity.areasView.getText().toString())) {
            // This runs after validation, so it only matters when the areas row is hidden, because
            // a visible empty row has already returned above.
            activity.user.research = "";
        }

        // The result listener keeps this click listener, which lets it and the resubmit dialog
        // reach the activity through host.activity.
        TaskSuccessListener success = new CertifySubmitResultListener(this);

        if (activity.pendingTask != null) {
            // A submit still held in pendingTask is cancelled before it is replaced, so repeated
            // taps leave the activity holding only the newest task.
            activity.pendingTask.cancel(true);
        }
        // The task gets the submit button, the user with jobType copied in, the current
        // certifyType and the spread source.
        this.activity.pendingTask = new ThirdPartyQueryTask(activity, activity.submitButton, activity.user, activity.certifyType, activity.certifyFromSpread, success);
        activity.pendingTask.execute();

        // The same event name goes to both analytics services, after the task has started.
        StatService.onEvent(activity.context, AnalyticsEvents.certifyInfoCompleteClick, "user_certify", 1);
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.certifyInfoCompleteClick, null);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
