/*
 * Handles a click that empties slot one of the student licence screen while keeping photos packed
 * toward slot one. If photoTwoPath is set, that photo moves into slot one and slot two is reset to
 * its placeholder. Otherwise slot one is reset, slot two is hidden, and applyPhotoBackgrounds
 * refreshes the backgrounds. State is read from and written to the owning activity's fields.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.ImageUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class StudentPhotoPreviewListener implements View.OnClickListener {
    final StudentLicenceEditActivity activity;

    StudentPhotoPreviewListener(StudentLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Move case: for example, photoTwoPath = "s.jpg" becomes photoOnePath and is shown in
        // photoOne, then photoTwoPath is nulled.
        if (!TextUtils.isEmpty(activity.photoTwoPath)) {
            activity.photoOnePath = activity.photoTwoPath;
            // photoOne's current width and height set the decode size; they are 0 before layout.
            Bitmap bmp = ImageUtil.decodeScaledBitmap(activity.photoOnePath,
                    activity.photoOne.getWidth(),
                    activity.photoOne.getHeight());
            // Zero padding lets the decoded photo fill the whole view.
            activity.photoOne.setPadding(0, 0, 0, 0);
            activity.photoOne.setImageBitmap(bmp);
            activity.removeOne.setVisibility(View.VISIBLE);
            activity.deleteOne.setVisibility(View.VISIBLE);
            activity.photoTwoPath = null;
            activity.removeTwo.setVisibility(View.GONE);
            activity.photoTwo.setBackgroundResource(R.drawable.account_user_info_certify_upload_student);
            activity.photoTwo.setImageBitmap(null);
            activity.deleteTwo.setVisibility(View.GONE);
        } else {
            // With no second photo, slot one reverts to the placeholder and slot two is hidden.
            activity.photoOnePath = null;
            activity.removeOne.setVisibility(View.GONE);
            activity.photoOne.setBackgroundResource(R.drawable.account_user_info_certify_upload_student);
            activity.photoOne.setImageBitmap(null);
            activity.photoTwo.setVisibility(View.GONE);
            activity.deleteOne.setVisibility(View.GONE);
            // applyPhotoBackgrounds runs only on this path, after the slot views have been reset.
            activity.applyPhotoBackgrounds();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
