/*
 * Handles the sort control on the topic circle detail screen. Tapping the control opens the sort
 * popup. Each popup item sets sortType, updates the label, dismisses the popup and reloads the
 * current tab.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import cn.dorvebex.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicSortClickListener implements View.OnClickListener {

    final TopicCircleDetailActivity activity;

    TopicSortClickListener(TopicCircleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            // Here order_hot sets latest reply ("reply") and order_latest_post sets latest post
            // ("release"). hiddenSortItem is always deselected.
            case R.id.order_hot:
                activity.latestPostItem.setSelected(false);
                activity.latestReplyItem.setSelected(true);
                activity.hiddenSortItem.setSelected(false);
                activity.sortText.setText("最新回复");
                activity.sortPopup.dismiss();
                // sortType is set before the reload; here selectTab runs before the pager is
                // notified, the reverse of the classify listener's order.
                activity.sortType = "reply";
                activity.selectTab(activity.currentTab);
                activity.pagerAdapter.notifyDataSetChanged();
                break;
            case R.id.order_latest_post:
                activity.latestPostItem.setSelected(true);
                activity.latestReplyItem.setSelected(false);
                activity.hiddenSortItem.setSelected(false);
                activity.sortText.setText("最新发布");
                activity.sortPopup.dismiss();
                activity.sortType = "release";
                activity.selectTab(activity.currentTab);
                activity.pagerAdapter.notifyDataSetChanged();
                break;
            // Only opens the popup; sortType and the label change when an item is chosen.
            case R.id.sort_ly:
                activity.showSortPopup(activity.sortText);
                break;
            // Other ids leave the sort unchanged but are still tracked.
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
