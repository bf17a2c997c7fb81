/*
 * Handles removal of a search-history tag on the case search screen. It deletes the entry from the
 * case_communication search log and reloads history into the adapter. Once nothing is left, it
 * hides the history area.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import java.util.List;

import cn.dorvebex.android.course.adapter.RemovableTagAdapter;

class SearchHistoryItemListener implements RemovableTagAdapter.OnRemoveListener {
    final CaseSearchActivity activity;

    SearchHistoryItemListener(CaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRemove(int position) {
        List items = activity.hotAdapter.getItems();
        String item = (String) items.get(position);
        activity.dbHelper.deleteSearchLogByQuery(item, "case_communication");
        items.remove(position);
        // The adapter is refilled from loadHistory after the delete, so it shows the stored
        // history rather than the locally edited list.
        List updatedItems = activity.loadHistory();
        activity.hotAdapter.setItems(updatedItems);
        activity.hotAdapter.notifyDataChanged();
        int count = updatedItems.size();
        if (count == 0) {
            activity.historyLayout.setVisibility(View.GONE);
        }
    }
}
