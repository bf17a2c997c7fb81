/*
 * One listener serves the three options of the source filter popup and the layout that opens that
 * popup, told apart by view id. Each option sets the title text and marks only its own option view
 * as selected. It then closes the popup, stores a source type string on the activity, refreshes
 * the pager and reselects the current tab. Tapping the filter layout opens the popup and sets an
 * up-arrow on the title, and CaseCommunicationPopupDismissListener later sets a down-arrow on the
 * same view.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.R;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Handles the source filter popup and its title. */
class CaseCommunicationFilterClickListener implements View.OnClickListener {
    /**
     * The owning activity, whose title view, option views, popup, pager adapter and current page
     * are all read at click time.
     */
    final CaseCommunicationActivity activity;

    CaseCommunicationFilterClickListener(CaseCommunicationActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_sort_hot_text:
                activity.titleText.setText("全部");
                // The option views and the popup are null-checked, so if they are not set yet an
                // option click skips them. titleText and pagerAdapter are used without a check and
                // must already exist.
                if (activity.filterAllView != null) activity.filterAllView.setSelected(true);
                if (activity.filterCaseView != null) activity.filterCaseView.setSelected(false);
                if (activity.filterQuestionView != null) activity.filterQuestionView.setSelected(false);
                if (activity.filterPopup != null) activity.filterPopup.dismiss();
                // sourceType is set before notifyDataSetChanged and selectTab, so anything those
                // calls read from the activity already sees the new value.
                activity.sourceType = "all";
                activity.pagerAdapter.notifyDataSetChanged();
                activity.selectTab(activity.currentPage);
                break;
            case R.id.popup_sort_latest_text:
                activity.titleText.setText("病例分享");
                if (activity.filterAllView != null) activity.filterAllView.setSelected(false);
                if (activity.filterCaseView != null) activity.filterCaseView.setSelected(true);
                if (activity.filterQuestionView != null) activity.filterQuestionView.setSelected(false);
                if (activity.filterPopup != null) activity.filterPopup.dismiss();
                // For example, choosing the case-sharing option stores qa_share here, and the
                // question option below stores qa_discuss.
                activity.sourceType = "qa_share";
                activity.pagerAdapter.notifyDataSetChanged();
                activity.selectTab(activity.currentPage);
                break;
            case R.id.popup_sort_top_text:
                activity.titleText.setText("问题交流");
                if (activity.filterAllView != null) activity.filterAllView.setSelected(false);
                if (activity.filterCaseView != null) activity.filterCaseView.setSelected(false);
                if (activity.filterQuestionView != null) activity.filterQuestionView.setSelected(true);
                if (activity.filterPopup != null) activity.filterPopup.dismiss();
                activity.sourceType = "qa_discuss";
                activity.pagerAdapter.notifyDataSetChanged();
                activity.selectTab(activity.currentPage);
                break;
            case R.id.filter_layout:
                activity.showFilterPopup(activity.titleText);
                // Only the right-hand drawable slot gets the up-arrow, and the other three slots
                // are cleared by passing 0.
                activity.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.meeting_ic_pull_up, 0);
                break;
        }
        // This runs for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
