/*
 * Opens the detail screen for one debate shown in the topic list's header strip, passing the
 * DebateInfo itself under the key data. After starting the screen it records an ARGUE_ITEM_CLICK
 * analytics event, then the generic view click. TopicListFragment.showArgues creates one of these
 * for each debate item it inflates.
 */
package cn.dorvebex.android.group.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.group.activity.ArgueDetailActivity;
import cn.dorvebex.android.discuss.model.DebateInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.AnalyticsEvents;

class ArgueItemClickListener implements View.OnClickListener {
    final TopicListFragment fragment;
    final DebateInfo argue;

    ArgueItemClickListener(TopicListFragment fragment, DebateInfo argue) {
        this.fragment = fragment;
        this.argue = argue;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle args = new Bundle();
        args.putSerializable("data", argue);
        Intent intent = new Intent(fragment.context, ArgueDetailActivity.class);
        intent.putExtras(args);
        // Started without a request code, so nothing about this screen comes back to the
        // fragment's onActivityResult.
        fragment.startActivity(intent);
        SensorsDataAPI.sharedInstance(fragment.context).track(AnalyticsEvents.ARGUE_ITEM_CLICK, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
