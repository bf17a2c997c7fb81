/*
 * Filters the search-history tags as the user types. Once the trimmed input has two or more
 * characters, up to 100 matching "meeting" logs are fetched and shown in place of the current
 * history. Only afterTextChanged does any work; the other two callbacks are empty.
 */
package cn.dorvebex.android.meeting.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

import cn.dorvebex.android.data.model2.HistoryItem;

class SearchTextWatcher implements TextWatcher {

    final MeetingSearchActivity activity;

    SearchTextWatcher(MeetingSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = activity.searchInput.getText().toString().trim();
        // Input shorter than two characters, or a lookup with no matches, leaves the shown history
        // unchanged, so deleting back to one character keeps the last filtered tags.
        if (keyword.length() >= 2) {
            ArrayList<HistoryItem> list = activity.historyDao.getSearchLogs(keyword, null, 100, "meeting");

            if (list != null && list.size() > 0) {

                if (activity.historyList != null) {
                    activity.historyList.clear();
                } else {
                    activity.historyList = new ArrayList<String>();
                }

                for (HistoryItem item : list) {
                    // Each log's url field supplies the tag text.
                    activity.historyList.add(item.url);
                }
                activity.historyAdapter.setData(activity.historyList);
                activity.historyAdapter.notifyDataChanged();
            }
        }
    }
}
