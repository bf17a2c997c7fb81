/*
 * Switches the licence edit screen to card type 3. The first two tip icons get the selected_on
 * drawable and the third gets selected_in. Only the third tip layout stays visible, and
 * user.cardType is set to 3.
 */
package cn.dorvebex.android.account.certify;

import android.view.View;

import cn.dorvebex.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorOccupationTypeClickListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorOccupationTypeClickListener(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.tipIcon1.setBackgroundResource(R.drawable.selected_on);
        activity.tipIcon2.setBackgroundResource(R.drawable.selected_on);
        activity.tipIcon3.setBackgroundResource(R.drawable.selected_in);
        activity.tipLayout1.setVisibility(View.GONE);
        activity.tipLayout2.setVisibility(View.GONE);
        activity.tipLayout3.setVisibility(View.VISIBLE);
        activity.user.cardType = 3;

        // Both stored photo paths are cleared on this switch, so photos picked under another card
        // type are not kept.
        activity.photoPath1 = null;
        activity.photoPath2 = null;

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
