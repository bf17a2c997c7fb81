package cn.dorvebex.android.caseCommunication.activity;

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
        // Two options set filterType to release or reply. The third id only opens the popup, and
        // any other id only records the click.
        switch (v.getId()) {
            case 2131298354:
                activity.sortLatestView.setSelected(true);
                activity.sortReplyView.setSelected(false);
                activity.sortHiddenView.setSelected(false);
                activity.subtitleText.setText("最新发布");
                // sortPopup and the sort views are used without null checks, so they must exist
                // whenever an option can be tapped.
                activity.sortPopup.dismiss();
                activity.filterType = "release";
                // Here selectTab runs before notifyDataSetChanged, the opposite order from the
                // source filter listener.
                activity.selectTab(activity.currentPage);
                activity.pagerAdapter.notifyDataSetChanged();
                break;
            case 2131298352:
                activity.sortLatestView.setSelected(false);
                activity.sortReplyView.setSelected(true);
                activity.sortHiddenView.setSelected(false);
                activity.subtitleText.setText("最新回复");
                activity.sortPopup.dismiss();
                activity.filterType = "reply";
                activity.selectTab(activity.currentPage);
                activity.pagerAdapter.notifyDataSetChanged();
                break;
            case 2131297400:
                activity.showSortPopup(activity.subtitleText);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
