/*
 * Resets the student screen's third photo slot: photoThreePath is dropped, the view returns to the
 * identity upload placeholder, and its controls are hidden.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class StudentClearFrontPhotoListener implements View.OnClickListener {
    final StudentLicenceEditActivity activity;

    StudentClearFrontPhotoListener(StudentLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // StudentSubmitListener treats an empty photoThreePath as missing unless
        // certifyStatus.identityCard is true.
        activity.photoThreePath = null;
        activity.removeThree.setVisibility(View.GONE);
        activity.photoThree.setBackgroundResource(R.drawable.account_user_info_certify_upload_identity);
        activity.photoThree.setImageBitmap(null);
        activity.deleteThree.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
