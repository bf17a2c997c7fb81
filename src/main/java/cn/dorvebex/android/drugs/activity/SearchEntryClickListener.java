/*
 * Click handler on the category home that starts the drug search screen with the host activity's
 * context field, then reports the click to the analytics tracker.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 搜索图标点击：打开药品搜索
 */
class SearchEntryClickListener implements View.OnClickListener {
    private final DrugsCatHomeActivity activity;

    SearchEntryClickListener(DrugsCatHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.startActivity(new Intent(activity.context, DrugsSearchHomeActivity.class));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
