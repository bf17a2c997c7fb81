/*
 * Suggests matching past searches while the user types in the search home input. Once the trimmed
 * text has at least two characters, the history DAO is queried with it, 100 and the "drugs"
 * category. The url values of the returned items replace the contents of historyKeywords, and the
 * history adapter is refreshed to show them.
 */
package cn.dorvebex.android.drugs.activity;

import android.text.Editable;

import java.util.ArrayList;

import cn.dorvebex.android.data.model2.HistoryItem;

/**
 * 搜索输入框文本变化监听（关键词联想）
 */
class DrugsSearchHomeTextWatcher implements android.text.TextWatcher {

    private final DrugsSearchHomeActivity homeActivity;

    DrugsSearchHomeTextWatcher(DrugsSearchHomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = homeActivity.searchInput.getText().toString().trim();
        //自动联想关键词
        if (keyword.length() >= 2) {
            ArrayList<HistoryItem> dbHistories = homeActivity.historyDao.getSearchLogs(keyword, null, 100, "drugs");
            // A query with no results also leaves the current list as it is rather than clearing
            // it.
            if (dbHistories != null && dbHistories.size() > 0) {
                // The existing list is cleared in place. After a history clear it is null, so a
                // new list is created instead.
                if (homeActivity.historyKeywords != null) {
                    homeActivity.historyKeywords.clear();
                } else {
                    homeActivity.historyKeywords = new ArrayList<String>();
                }
                for (HistoryItem item:dbHistories) {
                    // Each suggestion is taken from the item's url field.
                    homeActivity.historyKeywords.add(item.url);
                }
                homeActivity.historyAdapter.setData(homeActivity.historyKeywords);
                homeActivity.historyAdapter.notifyDataChanged();
            }
        }
    }
}
