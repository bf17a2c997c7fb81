/*
 * Click handler for the picker dialog. It always closes the dialog first. It then opens the
 * activity's camera when NetworkUtil reports a connection; otherwise it shows NetworkUtil's
 * unavailable message as a toast. The analytics auto-track helper records the click in both cases.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

/**
 * Closes the picker dialog and opens the camera when available.
 */
class DoctorLicenceEditClickListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorLicenceEditClickListener(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        //隐藏选择照片
        activity.pickerDialog.dismiss();
        if (NetworkUtil.isAvailable()) {
            activity.openCamera(activity);
        } else {
            ToastUtil.showToast(activity,
                    NetworkUtil.getUnavailableMessage());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
