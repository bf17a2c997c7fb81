/*
 * Decides what a tap on the profile edit button does from the owning activity's certification
 * state and its hasEdits flag. A save through the activity's SaveProfileTask starts only when the
 * user is neither certifying nor certified, hasEdits is 1 and validation passes.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model.CertifyStatus;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserInfoEditClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    UserInfoEditClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // With no user loaded, the tap is only tracked.
        if (this.activity.userInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Certification is checked before edits, so a user who is certifying or already certified
        // never reaches the save path.
        if (this.activity.userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
            this.activity.showLoadingDialog("\u6b63\u5728\u8ba4\u8bc1\u4e2d\uff0c\u65e0\u6cd5\u4fee\u6539");
        } else if (this.activity.userInfo.certifyStatus == CertifyStatus.CERTIFIED) {
            this.activity.showReauthDialog();
        } else if (this.activity.hasEdits == 1) {
            if (!this.activity.validateInput()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Any save still running is cancelled so only the newest SaveProfileTask runs. The new
            // one is created as an inner instance of the activity and stored back on it.
            if (this.activity.saveProfileTask != null) {
                this.activity.saveProfileTask.cancel(true);
            }
            this.activity.saveProfileTask = this.activity.new SaveProfileTask();
            this.activity.saveProfileTask.execute();
        } else {
            ToastUtil.showToast(this.activity, "\u65e0\u4fe1\u606f\u4fee\u6539");
        }
        // Every path except the two early returns reaches this tracking call; those returns track
        // on their own.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
