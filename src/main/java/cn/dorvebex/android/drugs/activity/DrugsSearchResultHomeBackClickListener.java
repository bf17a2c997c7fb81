/*
 * Leaves the search result page from its back button. The soft keyboard is hidden through the
 * activity's input method manager before finish() is called, and the click is then reported to
 * analytics.
 */
package cn.dorvebex.android.drugs.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 返回按钮点击监听
 */
class DrugsSearchResultHomeBackClickListener implements android.view.View.OnClickListener {

    private final DrugsSearchResultHomeActivity resultActivity;

    DrugsSearchResultHomeBackClickListener(DrugsSearchResultHomeActivity resultActivity) {
        this.resultActivity = resultActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        resultActivity.hideSoftKeyboard(resultActivity.inputMethodManager);
        resultActivity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
