/*
 * Filters the home screen's history as the user types. Once the trimmed input has at least two
 * characters, it queries the store for matching global entries and, if any exist, replaces the
 * history tags with them.
 */
package cn.dorvebex.android.search.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

import cn.dorvebex.android.data.model2.HistoryItem;

class SearchTextWatcher implements TextWatcher {

  final SearchHomeActivity activity;

  SearchTextWatcher(final SearchHomeActivity activity) {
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
    try {
      String input = activity.searchInput.getText().toString().trim();
      // Shorter input returns early and leaves the current tags alone: "a" or " a " does nothing.
      if (input.length() < 2) {
        return;
      }
      ArrayList<HistoryItem> list = activity.historyStore.getSearchLogs(input, null, 100, "global");
      // No matches also leaves the tags unchanged rather than emptying them.
      if (list != null && list.size() > 0) {
        // Refilled in place when the list exists, otherwise created, then handed to the adapter
        // again.
        if (activity.historyWords != null) {
          activity.historyWords.clear();
        } else {
          activity.historyWords = new ArrayList<String>();
        }
        for (HistoryItem item : list) {
          activity.historyWords.add(item.url);
        }
        activity.historyAdapter.setData(activity.historyWords);
        activity.historyAdapter.notifyDataChanged();
      }
    } catch (Exception e) {
    }
  }
}
