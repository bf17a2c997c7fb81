/*
 * Checks that the student certification screen has the photos the server asks for, then starts the
 * activity's asynchronous submit task and logs the click to two analytics services. The flags
 * showUploadCertify and showUploadIdcard on certifyStatus decide which photos are required. A
 * photo counts as present if its local path is set or its already-uploaded flag, studentCard or
 * identityCard, is true.
 */
package cn.dorvebex.android.account.certify;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.model.CardInfo;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONObject;

class StudentSubmitListener implements View.OnClickListener {
    final StudentLicenceEditActivity activity;

    StudentSubmitListener(StudentLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // No checkUser (from the result page): both sections show, as for 1 and 1 with nothing uploaded.
        if (activity.certifyStatus == null) activity.certifyStatus = new CardInfo(new JSONObject());
        // Both flags are 1 here. For example, an empty photoOnePath with studentCard false fails
        // even when the identity photo is present, and either gap shows the incomplete-information
        // toast.
        if (activity.certifyStatus.showUploadCertify == 1
                && activity.certifyStatus.showUploadIdcard == 1) {
            if ((TextUtils.isEmpty(activity.photoOnePath) && !activity.certifyStatus.studentCard)
                    || (TextUtils.isEmpty(activity.photoThreePath) && !activity.certifyStatus.identityCard)) {
                ToastUtil.showToast(activity, "信息不完整");
                // The click is reported before each early return, because the tracking call at the
                // end is skipped.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
        } else if (activity.certifyStatus.showUploadCertify == 1
                && activity.certifyStatus.showUploadIdcard == 0) {
            // Only the student photo is required in this case; photoThreePath may be empty.
            if (TextUtils.isEmpty(activity.photoOnePath) && !activity.certifyStatus.studentCard) {
                ToastUtil.showToast(activity, "信息不完整");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
        } else if (activity.certifyStatus.showUploadCertify == 0
                && activity.certifyStatus.showUploadIdcard == 1) {
            // Only the identity photo is required in this case; photoOnePath may be empty.
            if (TextUtils.isEmpty(activity.photoThreePath) && !activity.certifyStatus.identityCard) {
                ToastUtil.showToast(activity, "信息不完整");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
        } else {
            // This branch covers any other flag pair, such as 0 and 0. finish() only schedules the
            // close, so execution continues into the submit below.
            activity.finish();
        }
        // Any earlier task is asked to cancel, interrupting it if it is running, before a new one
        // is created, so repeated taps do not stack submits.
        if (activity.submitTask != null) {
            activity.submitTask.cancel(true);
        }
        // CertifySubmitTask is an inner class, so it is created through the activity instance and
        // can reach that activity's fields.
        activity.submitTask = activity.new CertifySubmitTask();
        activity.submitTask.execute();
        StatService.onEvent(activity.context, AnalyticsEvents.certifySubmitClick, "user", 1);
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.certifySubmitClick, null);
        // When an identity photo path is set, the same event is sent to both services a second
        // time.
        if (!TextUtils.isEmpty(activity.photoThreePath)) {
            StatService.onEvent(activity.context, AnalyticsEvents.certifySubmitClick, "user", 1);
            SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.certifySubmitClick, null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
