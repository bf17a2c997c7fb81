/*
 * Handles a click that empties slot five of the doctor licence screen while keeping photos packed
 * toward the first slot of the five/six pair. If photoPath2 is set, that photo moves into slot
 * five and slot six is reset to its placeholder. Otherwise slot five is reset and slot six is
 * hidden. All reads and writes go through fields of the owning activity.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.ImageUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorExtraPhotoPreviewListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorExtraPhotoPreviewListener(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Move case: for example, photoPath2 = "c.jpg" becomes photoPath1 and is shown in slot
        // five, then photoPath2 is nulled.
        if (!TextUtils.isEmpty(activity.photoPath2)) {
            activity.photoPath1 = activity.photoPath2;
            // Decoding is scaled to photoImage5's current width and height, which are 0 if the
            // view has not been laid out yet.
            Bitmap bmp = ImageUtil.decodeScaledBitmap(activity.photoPath1,
                    activity.photoImage5.getWidth(),
                    activity.photoImage5.getHeight());
            // Zero padding lets the decoded photo fill the whole view.
            activity.photoImage5.setPadding(0, 0, 0, 0);
            activity.photoImage5.setImageBitmap(bmp);
            activity.photoImage5.setVisibility(View.VISIBLE);
            activity.removeButton5.setVisibility(View.VISIBLE);
            activity.photoPath2 = null;
            activity.deleteButton6.setVisibility(View.GONE);
            activity.photoImage6.setBackgroundResource(R.drawable.account_user_info_certify_upload_student);
            activity.photoImage6.setImageBitmap(null);
            activity.removeButton6.setVisibility(View.GONE);
        } else {
            // With no second photo to move, slot five reverts to the student upload placeholder
            // and slot six is hidden.
            activity.photoPath1 = null;
            activity.deleteButton5.setVisibility(View.GONE);
            activity.photoImage5.setBackgroundResource(R.drawable.account_user_info_certify_upload_student);
            activity.photoImage5.setImageBitmap(null);
            activity.photoImage6.setVisibility(View.GONE);
            activity.removeButton5.setVisibility(View.GONE);
            // applyUploadMarks is called only on this reset path, once the views are already
            // emptied.
            activity.applyUploadMarks();
        }
        // This runs after either branch, so each click is reported once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
