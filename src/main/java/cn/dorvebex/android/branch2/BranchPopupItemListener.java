/*
 * Row handler for the BranchListFragment popup list. It closes the popup, stores the tapped row
 * position as the fragment's selectedIndex and passes that index to selectTab. It then reports the
 * row click to Sensors.
 */
package cn.dorvebex.android.branch2;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BranchPopupItemListener implements AdapterView.OnItemClickListener {
    final BranchListFragment popup;

    BranchPopupItemListener(BranchListFragment popup) {
        this.popup = popup;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.popup.dismiss();
        popup.selectedIndex = position;
        popup.selectTab(popup.selectedIndex);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
