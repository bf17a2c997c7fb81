/*
 * Click handler for the student licence page's photo option: it closes that page's dialog, then
 * starts camera capture when a network is available and shows the network error toast otherwise,
 * and finally reports the click to the analytics SDK.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class StudentLicenceClickListener implements View.OnClickListener {
    final StudentLicenceEditActivity activity;

    StudentLicenceClickListener(StudentLicenceEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View paramView) {
        // The dialog is dismissed before any branch, so it also closes when the camera does not
        // start.
        activity.dialog.dismiss();

        //执照照片拍照
        if (NetworkUtil.isNetworkAvailable()) {
            activity.startCameraCapture(activity);
        } else {
            ToastUtil.showToast(activity, NetworkUtil.getNetworkError());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(paramView);
    }
}
