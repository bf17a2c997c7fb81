/*
 * Opens search results for a tapped tag in the history/suggestion list. It reads historyKeywords,
 * which the text watcher fills with matches and the clear-history listener sets to null, then
 * saves the tapped keyword to history.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flowlayout.FlowLayout;

/**
 * 搜索建议项点击监听
 */
class DrugsSearchHomeSuggestTagClickListener implements com.flowlayout.TagFlowLayout.OnTagClickListener {

    private final DrugsSearchHomeActivity homeActivity;

    DrugsSearchHomeSuggestTagClickListener(DrugsSearchHomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // A null list, as left by clearing history, or an empty one returns false, so the tap is
        // not handled.
        if (homeActivity.historyKeywords == null || homeActivity.historyKeywords.size() == 0) {
            return false;
        }
        // The list is read at tap time, so the keyword searched is whatever the text watcher last
        // wrote at this position.
        String historyKeyword = homeActivity.historyKeywords.get(position);
        //启动搜索结果页面
        Intent intent = new Intent(homeActivity.mContext,DrugsSearchResultHomeActivity.class);
        Bundle b = new Bundle();
        b.putString("keyword", historyKeyword);
        intent.putExtras(b);
        homeActivity.startActivity(intent);
        //保存本地搜索记录
        homeActivity.saveSearchHistory(historyKeyword);
        return true;
    }
}
