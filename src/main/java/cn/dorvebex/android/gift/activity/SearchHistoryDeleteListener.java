/*
 * Removes one keyword from the gift search history when its tag is closed. The keyword is deleted
 * from the store and dropped from the adapter's list, the tags are redrawn, and the history
 * section is hidden once the list is empty.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import java.util.List;

import cn.dorvebex.android.course.adapter.RemovableTagAdapter;

class SearchHistoryDeleteListener implements RemovableTagAdapter.OnRemoveListener {
    final GiftSearchActivity activity;

    SearchHistoryDeleteListener(GiftSearchActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onRemove(int position) {
        List<String> items = activity.tagAdapter.getItems();
        // The keyword is read before remove(position), since afterwards that index holds the next
        // item.
        String keyword = items.get(position);
        activity.historyStore.deleteSearchLogByQuery(keyword, "gift");
        items.remove(position);
        activity.tagAdapter.setItems(items);
        activity.tagAdapter.notifyChanged();
        if (items.size() == 0) {
            activity.historyLayout.setVisibility(View.GONE);
        }
    }
}
