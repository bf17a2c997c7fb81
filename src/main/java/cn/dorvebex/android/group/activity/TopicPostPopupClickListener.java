/*
 * Toggles the more popup on the topic post list. A click shows it when it does not exist yet or is
 * hidden, and dismisses it when it is showing. Every click is tracked.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicPostPopupClickListener implements View.OnClickListener {
    final TopicPostListActivity activity;
    TopicPostPopupClickListener(TopicPostListActivity activity) { this.activity = activity; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.morePopup == null || !activity.morePopup.isShowing()) {
            activity.showMorePopup();
        } else {
            activity.morePopup.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
