/*
 * Clears the drug search history. It deletes the stored logs in the "drugs" category through the
 * activity's history DAO, then empties the on-screen history list and reports the click.
 */
package cn.dorvebex.android.drugs.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 清除搜索历史点击监听
 */
class DrugsSearchHomeClearHistoryClickListener implements android.view.View.OnClickListener {

    private final DrugsSearchHomeActivity homeActivity;

    DrugsSearchHomeClearHistoryClickListener(DrugsSearchHomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        homeActivity.historyDao.deleteSearchLogs(null, "drugs");
        //重新加载本地历史检索关键词
        homeActivity.historyKeywords = null;
        // historyKeywords is left null here. The text watcher creates a new list when it finds new
        // matches, and the suggestion tag listener treats null as empty.
        homeActivity.historyAdapter.setData(homeActivity.historyKeywords);
        homeActivity.historyAdapter.notifyDataChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
