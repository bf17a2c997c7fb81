/*
 * Runs a search from the search home button with the same steps as the keyboard search action. The
 * trimmed text goes into lastQuery, the keyboard is hidden, the query is saved to history, and the
 * result activity is started with the "keyword" extra.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 搜索按钮点击监听
 */
class DrugsSearchHomeSubmitClickListener implements android.view.View.OnClickListener {

    private final DrugsSearchHomeActivity homeActivity;

    DrugsSearchHomeSubmitClickListener(DrugsSearchHomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        homeActivity.lastQuery = homeActivity.searchInput.getText().toString().trim();
        // Only a non-empty trimmed query triggers a search. For blank input nothing happens except
        // the analytics report at the end, which runs on every click.
        if (homeActivity.lastQuery.length() > 0) {
            //隐藏键盘
            homeActivity.searchInput.clearFocus();
            homeActivity.hideKeyboard(homeActivity.inputMethodManager);
            //保存本地搜索记录
            homeActivity.saveSearchHistory(homeActivity.lastQuery);
            //启动搜索结果页面
            Intent intent = new Intent(homeActivity.mContext,DrugsSearchResultHomeActivity.class);
            Bundle b = new Bundle();
            b.putString("keyword", homeActivity.lastQuery);
            intent.putExtras(b);
            homeActivity.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
