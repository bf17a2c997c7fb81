/*
 * Opens GiftSearchActivity from the gift home screen using the home activity's context, then
 * reports the click to SensorsData.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftHomeSearchListener implements View.OnClickListener {
    final GiftHomeActivity homeActivity;

    GiftHomeSearchListener(GiftHomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // 跳转搜索页
        Intent intent = new Intent(homeActivity.context, GiftSearchActivity.class);
        // This is a plain start with no result requested, so the search screen sends nothing back
        // to the home screen.
        homeActivity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
