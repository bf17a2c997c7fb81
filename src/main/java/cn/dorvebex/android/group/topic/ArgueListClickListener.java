/*
 * Opens the full debate list from the topic list's header: TopicListFragment.bindListeners
 * attaches it to the header's empty-text view. A tap starts ArgueListActivity with no extras and
 * no request code, then logs an ARGUE_MORE_CLICK event before the generic click record.
 */
package cn.dorvebex.android.group.topic;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.group.activity.ArgueListActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.AnalyticsEvents;

class ArgueListClickListener implements View.OnClickListener {
    final TopicListFragment fragment;

    ArgueListClickListener(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(fragment.context, ArgueListActivity.class);
        fragment.startActivity(intent);
        SensorsDataAPI.sharedInstance(fragment.context).track(AnalyticsEvents.ARGUE_MORE_CLICK, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
