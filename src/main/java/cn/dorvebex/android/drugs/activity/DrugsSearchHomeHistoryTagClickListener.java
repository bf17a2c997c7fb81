/*
 * Opens search results for a tapped tag in the hot-search list of the search home page, then
 * records that keyword in local history.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flowlayout.FlowLayout;

/**
 * 热门搜索项点击监听
 */
class DrugsSearchHomeHistoryTagClickListener implements com.flowlayout.TagFlowLayout.OnTagClickListener {

    private final DrugsSearchHomeActivity homeActivity;

    DrugsSearchHomeHistoryTagClickListener(DrugsSearchHomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // A missing or empty hotSearchKeywords list returns false, which leaves the tap unhandled.
        if (homeActivity.hotSearchKeywords == null || homeActivity.hotSearchKeywords.size() == 0) {
            return false;
        }

        // position indexes hotSearchKeywords directly, so the tags must be in the same order as
        // this list.
        String historyKeyword = homeActivity.hotSearchKeywords.get(position);
        //启动搜索结果页面
        Intent intent = new Intent(homeActivity.mContext,DrugsSearchResultHomeActivity.class);
        Bundle b = new Bundle();
        b.putString("keyword", historyKeyword);
        intent.putExtras(b);
        homeActivity.startActivity(intent);
        //保存本地搜索记录
        homeActivity.saveSearchHistory(historyKeyword);
        // Returning true marks the tap as handled after the result page is requested and history
        // is saved.
        return true;
    }
}
