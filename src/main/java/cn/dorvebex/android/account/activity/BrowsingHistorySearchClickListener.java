/*
 * Starts a browsing history search from the search button. It stores the trimmed query in the
 * activity's token and replays a click on the current tab, which makes that tab's fragment search.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

class BrowsingHistorySearchClickListener implements View.OnClickListener {
    final UserBrowsingHistoryActivity activity;
    final HorizontalScrollTabView.TabClickListener tabListener;

    BrowsingHistorySearchClickListener(UserBrowsingHistoryActivity activity, HorizontalScrollTabView.TabClickListener tabListener) {
        this.activity = activity;
        this.tabListener = tabListener;
    }

    @Override
    public void onClick(View view) {
        // The token is overwritten even when the trimmed text is empty, but in that case no search
        // is triggered.
        activity.token = activity.searchEditText.getText().toString().trim();
        if (activity.token.length() > 0) {
            activity.searchEditText.clearFocus();
            activity.hideKeyboard(activity.inputMethodManager);
            tabListener.onItemClick(activity.currentTab);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
