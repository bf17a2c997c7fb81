/*
 * Selects the second licence tab on the doctor licence editor: it marks that icon selected, shows
 * only the second tip layout, sets the card type to 2, and clears both stored photo paths so
 * photos chosen under another tab are dropped.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import cn.dorvebex.android.R;

class DoctorLicenceTabTwoListener implements View.OnClickListener {
        private final DoctorOccupationLicenceEditActivity activity;

        DoctorLicenceTabTwoListener(DoctorOccupationLicenceEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.tipIcon1.setBackgroundResource(R.drawable.ic_certify_shape_unselect);
            activity.tipIcon2.setBackgroundResource(R.drawable.ic_certify_shape_selected);
            activity.tipIcon3.setBackgroundResource(R.drawable.ic_certify_shape_unselect);
            activity.tipLayout1.setVisibility(View.GONE);
            activity.tipLayout2.setVisibility(View.VISIBLE);
            activity.tipLayout3.setVisibility(View.GONE);
            activity.user.cardType = 2;
            // Both paths are cleared even when the second tab was already active, so tapping it
            // again discards the photos already chosen.
            activity.photoPath1 = null;
            activity.photoPath2 = null;
        }
    }
