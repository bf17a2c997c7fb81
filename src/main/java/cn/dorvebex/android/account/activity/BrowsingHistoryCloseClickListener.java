/*
 * Closes the browsing history screen. It hides the soft keyboard through the activity's input
 * method manager before finishing, then reports the click to Sensors Data.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

class BrowsingHistoryCloseClickListener implements View.OnClickListener {
    final UserBrowsingHistoryActivity activity;

    BrowsingHistoryCloseClickListener(UserBrowsingHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hideKeyboard(activity.inputMethodManager);
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
