/*
 * Watches the case search input. Once the trimmed query has at least two characters, it fills the
 * suggestion tags with up to 100 matching search-log entries from case_communication, showing each
 * entry's url field.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

import cn.dorvebex.android.data.model2.HistoryItem;

class SearchTextWatcher implements TextWatcher {
    final CaseSearchActivity activity;

    SearchTextWatcher(CaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 不需要处理
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 不需要处理
    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = activity.searchInput.getText().toString().trim();
        // Queries of 0 or 1 characters, such as "a", leave the current list untouched.
        if (query.length() >= 2) {
            ArrayList<HistoryItem> searchResults = activity.dbHelper.getSearchLogs(query, null, 100, "case_communication");
            // A null or empty result keeps the previous suggestions instead of clearing them.
            if (searchResults != null && searchResults.size() > 0) {
                // hotList is reused when it exists and created on first use otherwise, and then
                // handed to the adapter.
                if (activity.hotList != null) {
                    activity.hotList.clear();
                } else {
                    activity.hotList = new ArrayList<>();
                }
                for (HistoryItem item : searchResults) {
                    activity.hotList.add(item.url);
                }
                activity.hotAdapter.setItems(activity.hotList);
                activity.hotAdapter.notifyDataChanged();
            }
        }
    }
}
