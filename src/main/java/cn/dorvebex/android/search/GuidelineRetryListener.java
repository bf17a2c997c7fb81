/*
 * Handles a tap on the failure layout: it cancels any running task, restarts the guideline search
 * from the first page with a load_first task, then records the click for analytics.
 */
package cn.dorvebex.android.search;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * View.OnClickListener - 页面加载失败-重试事件
 */
class GuidelineRetryListener implements View.OnClickListener {

    final GuidelineSearchFragment fragment;

    GuidelineRetryListener(GuidelineSearchFragment search) {
        this.fragment = search;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (fragment.loadTask != null) fragment.loadTask.cancel(true);
        fragment.loadTask = fragment.new GuidelineLoadTask("load_first", fragment.keyword);
        fragment.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
