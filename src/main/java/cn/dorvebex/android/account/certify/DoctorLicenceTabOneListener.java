/*
 * Selects the first licence tab on the doctor licence editor: it marks that icon selected, shows
 * only the first tip layout, sets the card type to 1, and clears both stored photo paths so photos
 * chosen under another tab are dropped.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import cn.dorvebex.android.R;

class DoctorLicenceTabOneListener implements View.OnClickListener {
        private final DoctorOccupationLicenceEditActivity activity;

        DoctorLicenceTabOneListener(DoctorOccupationLicenceEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.tipIcon1.setBackgroundResource(R.drawable.ic_certify_shape_selected);
            activity.tipIcon2.setBackgroundResource(R.drawable.ic_certify_shape_unselect);
            activity.tipIcon3.setBackgroundResource(R.drawable.ic_certify_shape_unselect);
            activity.tipLayout1.setVisibility(View.VISIBLE);
            activity.tipLayout2.setVisibility(View.GONE);
            activity.tipLayout3.setVisibility(View.GONE);
            activity.user.cardType = 1;
            // Both paths are cleared on every tap, even when this tab was already active.
            activity.photoPath1 = null;
            activity.photoPath2 = null;
        }
    }
