/*
 * Opens the search screen from the new home screen and passes the activity's current mode as
 * "search_type". It then sends a search-click event to Sensors Data and reports the view click to
 * auto-tracking.
 */
package cn.dorvebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.search.activity.SearchHomeActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class HomeSearchClickListener implements View.OnClickListener {

    private final HomeActivity activity;

    HomeSearchClickListener(HomeActivity activity){
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        //点击搜索按钮，跳转到搜索页面
        Intent intent = new Intent(activity.activity, SearchHomeActivity.class);
        Bundle bundle = new Bundle();
        // The mode is copied as it stands, so a null mode becomes a null extra.
        bundle.putString("search_type", activity.mode);
        intent.putExtras(bundle);
        // The search screen is started without a request code, so no result comes back to the home
        // screen.
        activity.startActivity(intent);
        SensorsDataAPI.sharedInstance(activity.activity)
                .track(AnalyticsEvents.homeSearchClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
