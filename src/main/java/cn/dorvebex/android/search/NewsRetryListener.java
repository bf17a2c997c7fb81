/*
 * Handles a tap on the failure layout: it cancels any running news task, starts a load_first task
 * with the current category, keyword and sort type, then records the click for analytics.
 */
package cn.dorvebex.android.search;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * View.OnClickListener - 页面加载失败-重试事件
 */
class NewsRetryListener implements View.OnClickListener {

    final NewsListFragment fragment;

    NewsRetryListener(NewsListFragment course) {
        this.fragment = course;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (fragment.loadTask != null) fragment.loadTask.cancel(true);
        fragment.loadTask = fragment.new LoadNewsTask("load_first", fragment.cat, fragment.keyword, fragment.sortType);
        fragment.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
