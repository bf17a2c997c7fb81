/*
 * Handles a click on the doctor licence screen that empties slot three while keeping uploaded
 * photos packed toward the first slot of the three/four pair. If slot four holds a path, that
 * photo moves into slot three and slot four returns to its empty upload placeholder. Otherwise
 * slot three itself is reset and slot four is hidden. All state is in fields of the owning
 * activity, which this listener reads and writes directly.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.ImageUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorBackPhotoPreviewListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorBackPhotoPreviewListener(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Move case: for example, photoPath2 = "b.jpg" is copied into photoPath1, and photoPath2
        // is nulled further down so the same file is not held by both slots.
        if (!TextUtils.isEmpty(activity.photoPath2)) {
            activity.photoPath1 = activity.photoPath2;
            // The decode target is photoImage3's current size, so the view should already be laid
            // out; before layout, a width or height of 0 is passed straight to the helper.
            Bitmap bmp = ImageUtil.decodeScaledBitmap(activity.photoPath1,
                    activity.photoImage3.getWidth(),
                    activity.photoImage3.getHeight());
            // Zero padding lets the decoded photo fill the whole view.
            activity.photoImage3.setPadding(0, 0, 0, 0);
            activity.photoImage3.setImageBitmap(bmp);
            activity.photoImage3.setVisibility(View.VISIBLE);
            activity.removeButton3.setVisibility(View.VISIBLE);
            activity.photoPath2 = null;
            activity.deleteButton4.setVisibility(View.GONE);
            activity.photoImage4.setBackgroundResource(R.drawable.account_user_info_certify_upload_student);
            activity.photoImage4.setImageBitmap(null);
            activity.removeButton4.setVisibility(View.GONE);
        } else {
            // There is nothing to move, so slot three goes back to its placeholder background and
            // slot four is hidden.
            activity.photoPath1 = null;
            activity.deleteButton3.setVisibility(View.GONE);
            activity.photoImage3.setBackgroundResource(R.drawable.account_user_info_certify_upload_student);
            activity.photoImage3.setImageBitmap(null);
            activity.photoImage4.setVisibility(View.GONE);
            activity.removeButton3.setVisibility(View.GONE);
            // applyUploadMarks runs only on this path, after the views are reset, so it sees the
            // emptied state.
            activity.applyUploadMarks();
        }
        // This runs after either branch, so each click is reported exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
