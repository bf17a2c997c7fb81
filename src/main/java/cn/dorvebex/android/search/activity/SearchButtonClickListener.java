/*
 * Runs a search when the search button beside the top input is tapped. The trimmed text becomes
 * the activity's keyword. A non-empty keyword is saved to history and then searched through the
 * shared tab listener in the tab now shown.
 */
package cn.dorvebex.android.search.activity;

import android.view.View;

import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 顶部输入框搜索按钮点击事件
 */
class SearchButtonClickListener implements View.OnClickListener {
    final SearchResultActivity activity;
    final HorizontalScrollTabView.OnItemClickListener tabListener;

    SearchButtonClickListener(SearchResultActivity activity, HorizontalScrollTabView.OnItemClickListener tabListener) {
        this.activity = activity;
        this.tabListener = tabListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The keyword is overwritten even when the trimmed text is empty, so blank input leaves an
        // empty keyword behind but starts no search.
        activity.keyword = activity.searchInput.getText().toString().trim();
        if(activity.keyword.length() > 0){
            activity.searchInput.clearFocus();
            activity.hideKeyboard(activity.inputMethodManager);
                
            activity.saveHistory(activity.keyword);
            // Reuses the tab click path with the current tab, so the new keyword is searched by
            // whichever result fragment is visible.
            tabListener.onItemClick(activity.currentTab);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
