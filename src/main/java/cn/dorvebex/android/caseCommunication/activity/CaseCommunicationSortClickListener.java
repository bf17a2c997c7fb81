/*
 * Handles the two sort options of the sort popup and the layout that opens it, keyed by view id.
 * Each option marks its own view selected and the others unselected, sets the subtitle and closes
 * the popup. It then stores a filterType string and reselects the current tab before refreshing
 * the pager.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.R;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Handles the sort order popup. */
class CaseCommunicationSortClickListener implements View.OnClickListener {
    final CaseCommunicationActivity activity;

    CaseCommunicationSortClickListener(CaseCommunicationActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // These two option ids are the same ones the source filter listener switches on. Which
            // meaning a click gets depends on which listener is attached to the view, and here the
            // first id stores release.
            case R.id.popup_sort_hot_text:
                activity.sortLatestView.setSelected(true);
                activity.sortReplyView.setSelected(false);
                activity.sortHiddenView.setSelected(false);
                activity.subtitleText.setText("最新发布");
                // The popup and the option views are used without null checks here, so they must
                // exist before an option can be clicked.
                activity.sortPopup.dismiss();
                activity.filterType = "release";
                // filterType is set first, then selectTab runs before notifyDataSetChanged, which
                // is the opposite order of those two calls from the source filter listener.
                activity.selectTab(activity.currentPage);
                activity.pagerAdapter.notifyDataSetChanged();
                break;
            case R.id.popup_sort_top_text:
                activity.sortLatestView.setSelected(false);
                activity.sortReplyView.setSelected(true);
                activity.sortHiddenView.setSelected(false);
                activity.subtitleText.setText("最新回复");
                activity.sortPopup.dismiss();
                activity.filterType = "reply";
                activity.selectTab(activity.currentPage);
                activity.pagerAdapter.notifyDataSetChanged();
                break;
            case R.id.sort_layout:
                // This case only opens the popup and leaves the subtitle's icons unchanged.
                activity.showSortPopup(activity.subtitleText);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
