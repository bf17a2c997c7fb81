/*
 * Handles a click that empties slot one of the doctor licence screen while keeping photos packed
 * toward slot one. If photoPath2 is set, that photo moves into slot one and slot two is reset to
 * its placeholder. Otherwise slot one is reset, slot two is hidden, and applyUploadMarks refreshes
 * the screen. All state is held in the owning activity's fields.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.ImageUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorPhotoPreviewListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorPhotoPreviewListener(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Move case: for example, photoPath2 = "a.jpg" is copied to photoPath1 and displayed in
        // photoImage1, then photoPath2 is set to null.
        if (!TextUtils.isEmpty(activity.photoPath2)) {
            activity.photoPath1 = activity.photoPath2;
            // The decode size is photoImage1's current width and height, so the view needs to be
            // laid out for a sensible scale.
            Bitmap bmp = ImageUtil.decodeScaledBitmap(activity.photoPath1,
                    activity.photoImage1.getWidth(),
                    activity.photoImage1.getHeight());
            // Zero padding lets the decoded photo fill the whole view.
            activity.photoImage1.setPadding(0, 0, 0, 0);
            activity.photoImage1.setImageBitmap(bmp);
            activity.photoImage1.setVisibility(View.VISIBLE);
            activity.removeButton1.setVisibility(View.VISIBLE);
            activity.photoPath2 = null;
            activity.deleteButton2.setVisibility(View.GONE);
            activity.photoImage2.setBackgroundResource(R.drawable.account_user_info_certify_upload_student);
            activity.photoImage2.setImageBitmap(null);
            activity.removeButton2.setVisibility(View.GONE);
        } else {
            // No second photo exists, so slot one returns to the placeholder background and slot
            // two is hidden.
            activity.photoPath1 = null;
            activity.deleteButton1.setVisibility(View.GONE);
            activity.photoImage1.setBackgroundResource(R.drawable.account_user_info_certify_upload_student);
            activity.photoImage1.setImageBitmap(null);
            activity.photoImage2.setVisibility(View.GONE);
            activity.removeButton1.setVisibility(View.GONE);
            // applyUploadMarks is reached only after the reset, so it works from the emptied slot
            // state.
            activity.applyUploadMarks();
        }
        // This runs after either branch, so each click is reported once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
