/*
 * Checks that the licence screen has the photos its server status demands before starting an
 * upload. The owner's checkStatus flags choose which blocks are required: showUploadCertify asks
 * for a licence photo in photoPath1, and showUploadIdcard asks for an ID photo in photoPath3. A
 * block counts as missing only when its path is empty and the server has no matching card on file.
 * If neither flag is 1 the screen simply closes. Otherwise a fresh SubmitCertifyTask is started
 * and the click is logged to both analytics services.
 */
package cn.dorvebex.android.account.certify;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model.CardInfo;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

class SubmitClickListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity owner;

    SubmitClickListener(DoctorOccupationLicenceEditActivity activityRef) {
        owner = activityRef;
    }

    @Override
    public void onClick(View v) {
        // No checkUser (from the result page): both blocks show, as for 1 and 1 with nothing uploaded.
        if (owner.checkStatus == null) owner.checkStatus = new CardInfo(new JSONObject());
        if (owner.checkStatus.showUploadCertify == 1 && owner.checkStatus.showUploadIdcard == 1) {
            // The licence card checked depends on user.cardType (1, 2 or 3). For example, cardType
            // 2 with practiceCard false and an empty photoPath1 blocks submission, while cardType
            // 2 with practiceCard true passes without a new photo. Any other cardType never blocks
            // on the licence.
            if (TextUtils.isEmpty(owner.photoPath1) && (!owner.checkStatus.certificateCard && owner.user.cardType
                    == 1 || !owner.checkStatus.practiceCard && owner.user.cardType == 2 || !owner.checkStatus.employeeCard && owner.user.cardType == 3)
                    || TextUtils.isEmpty(owner.photoPath3) && !owner.checkStatus.identityCard) {
                ToastUtil.showToast(owner, "信息不完整");
                return;
            }
        } else if (owner.checkStatus.showUploadCertify == 1 && owner.checkStatus.showUploadIdcard == 0) {
            if (TextUtils.isEmpty(owner.photoPath1) && (
                    !owner.checkStatus.certificateCard && owner.user.cardType == 1
                            || !owner.checkStatus.practiceCard && owner.user.cardType == 2 || !owner.checkStatus.employeeCard && owner.user.cardType == 3)) {
                ToastUtil.showToast(owner, "信息不完整");
                return;
            }
        } else if (owner.checkStatus.showUploadCertify == 0 && owner.checkStatus.showUploadIdcard == 1) {
            if (TextUtils.isEmpty(owner.photoPath3) && !owner.checkStatus.identityCard) {
                ToastUtil.showToast(owner, "信息不完整");
                return;
            }
        } else {
            owner.finish();
            return;
        }

        // The earlier task is cancelled so repeated clicks leave only the newest task held in
        // submitTask.
        if (owner.submitTask != null)
            owner.submitTask.cancel(true);
        owner.submitTask = owner.new SubmitCertifyTask();
        owner.submitTask.execute();

        StatService.onEvent(owner.mContext, AnalyticsEvents.certifySubmitClick, "user", 1);
        SensorsDataAPI.sharedInstance(owner.mContext).track(AnalyticsEvents.certifySubmitClick, null);

    }
}
