/*
 * Click handler that hides the keyboard and sets the owner's currentSlot to 7 before calling
 * showPickerDialog, so the dialog opens with that slot already recorded.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import cn.dorvebex.android.common.util.AppUtils;

class OccupationPickerClickListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity ref;

    OccupationPickerClickListener(DoctorOccupationLicenceEditActivity activityRef) {
        ref = activityRef;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(ref.inputMethodManager, ref.photoImage7);
        ref.currentSlot = 7;
        ref.showPickerDialog();
    }
}
