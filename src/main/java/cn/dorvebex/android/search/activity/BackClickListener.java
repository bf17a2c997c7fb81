/*
 * Handles the back control on the search result screen: it hides the soft keyboard through the
 * activity's input method manager, finishes the activity, and only then reports the click to
 * Sensors analytics.
 */
package cn.dorvebex.android.search.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 导航返回上一页
 */
class BackClickListener implements View.OnClickListener {
    final SearchResultActivity activity;

    BackClickListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.hideKeyboard(activity.inputMethodManager);
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
