/*
 * Tapping the retry view cancels any running load and starts a LOAD_FIRST LoadTask for the
 * category's treeCode. That task shows progress and resets paging before fetching the first page
 * again.
 */
package cn.dorvebex.android.drugs.category;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 首次加载，点击事件
 *
 */
class FirstLoadClickListener implements View.OnClickListener {

    final DrugsListFragment fragment;
    FirstLoadClickListener(DrugsListFragment frag){

        this.fragment = frag;
    }
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        if (this.fragment.loadTask != null) { // 停止异步请求
            this.fragment.loadTask.cancel(true);
        }
        this.fragment.loadTask = this.fragment.new LoadTask(DrugsListFragment.LoadTask.LOAD_FIRST, this.fragment.category.treeCode);
        this.fragment.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
