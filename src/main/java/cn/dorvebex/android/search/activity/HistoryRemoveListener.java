/*
 * Removes one history tag: deletes its query from the store, reloads the visible list from
 * storage, and hides the history section when nothing remains.
 */
package cn.dorvebex.android.search.activity;

import android.view.View;

import java.util.List;

import cn.dorvebex.android.course.adapter.RemovableTagAdapter;

class HistoryRemoveListener implements RemovableTagAdapter.OnRemoveListener {

  final SearchHomeActivity activity;

  HistoryRemoveListener(final SearchHomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRemove(int position) {
    List<String> list = activity.historyAdapter.getData();
    // Positions past the end are ignored.
    if (list.size() <= position) return;
    String value = list.get(position);
    activity.historyStore.deleteSearchLogByQuery(value, "global");
    list.remove(position);
    // Reloading replaces the locally edited list and reapplies loadHistory's two-entry collapse.
    List<String> history = activity.loadHistory();
    activity.historyAdapter.setData(history);
    activity.historyAdapter.notifyDataChanged();
    if (history.size() == 0) {
      activity.historyLayout.setVisibility(View.GONE);
    }
  }
}
