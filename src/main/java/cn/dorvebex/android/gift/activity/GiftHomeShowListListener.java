/*
 * Opens the category popup from the gift home screen, but only once the home activity holds at
 * least one category.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftHomeShowListListener implements View.OnClickListener {
    final GiftHomeActivity homeActivity;

    GiftHomeShowListListener(GiftHomeActivity activity) {
        homeActivity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A null or empty category list leaves nothing to choose from, so the popup stays closed,
        // but the click is still tracked.
        if (homeActivity.categories == null || homeActivity.categories.size() == 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        homeActivity.showCategoryPopup();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
