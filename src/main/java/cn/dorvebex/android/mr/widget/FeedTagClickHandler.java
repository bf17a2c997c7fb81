package cn.dorvebex.android.mr.widget;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Forwards a click on the feed tag image to the tab view's feed tag listener when one is set, then
 * reports the click to Sensors Data auto-tracking.
 */
class FeedTagClickHandler implements View.OnClickListener {
    final MrAccountHomeTabsView tabs;

    FeedTagClickHandler(MrAccountHomeTabsView view) {
        this.tabs = view;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (tabs.feedTagClickListener != null) {
            tabs.feedTagClickListener.onClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
