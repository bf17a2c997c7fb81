/*
 * Opens the search home screen from group home, passing search_type set to group in the extras
 * bundle, then records the click for analytics auto-tracking. The screen is started without
 * expecting a result back.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.search.activity.SearchHomeActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GroupHomeSearchClickListener implements View.OnClickListener {
    final GroupHomeActivity activity;

    GroupHomeSearchClickListener(GroupHomeActivity groupHomeActivity) {
        this.activity = groupHomeActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Intent intent = new Intent(this.activity.activity, SearchHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("search_type", "group");
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
