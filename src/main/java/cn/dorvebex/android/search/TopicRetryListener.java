/*
 * Click handler that reloads the forum search from the start: it cancels any running load, starts
 * a load_first ForumLoadTask with the fragment's current search type, keyword and sort order, and
 * then reports the click to SensorsData.
 */
package cn.dorvebex.android.search;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicRetryListener implements View.OnClickListener {
    final ForumSearchFragment fragment;

    TopicRetryListener(ForumSearchFragment forumSearchFragment) {
        this.fragment = forumSearchFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = fragment.new ForumLoadTask("load_first", fragment.searchType, fragment.keyword, fragment.sortOrder);
        fragment.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
