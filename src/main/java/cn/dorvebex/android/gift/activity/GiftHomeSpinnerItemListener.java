/*
 * Handles a pick in the home screen's category popup list. It dismisses the popup, stores the
 * chosen position as selectedTab, and switches the home screen to that tab.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftHomeSpinnerItemListener implements AdapterView.OnItemClickListener {
    final GiftHomeActivity homeActivity;

    GiftHomeSpinnerItemListener(GiftHomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        homeActivity.categoryPopup.dismiss();
        // 切换tab
        homeActivity.selectedTab = position;
        homeActivity.setCurrentTab(homeActivity.selectedTab);
        // List clicks are tracked with trackListView, which takes the parent and position, rather
        // than with trackViewOnClick.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
