/*
 * Handles a pick in the theme popup. It turns the position into the two Y/N flags isTypeSelected
 * and isSubTypeSelected, then closes the popup, shows the picked name on themeLabel and reapplies
 * filters.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MedicalFilterSelectListener implements AdapterView.OnItemClickListener {

    final MeetingMedicalActivity activity;

    MedicalFilterSelectListener(MeetingMedicalActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 gives Y/N, position 2 gives N/Y, and 0 or any other position gives N/N, so
        // the two flags are never both Y.
        if (position == 1) {
            activity.isTypeSelected = "Y";
            activity.isSubTypeSelected = "N";
        } else if (position == 2) {
            activity.isTypeSelected = "N";
            activity.isSubTypeSelected = "Y";
        } else {
            activity.isTypeSelected = "N";
            activity.isSubTypeSelected = "N";
        }
        activity.themePopup.dismiss();
        // themeNames is read by the same index as the tapped row, so it needs an entry for every
        // row in the list.
        activity.themeLabel.setText(activity.themeNames.get(position));
        activity.themeLabel.setSelected(true);
        activity.applyFilters();
        activity.themeAdapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
