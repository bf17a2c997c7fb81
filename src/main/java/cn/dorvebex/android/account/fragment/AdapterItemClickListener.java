/*
 * Opens the detail view for a tapped row of the history list. It looks up the item at the clicked
 * position in the fragment's items list and passes it to openDetail.
 */
package cn.dorvebex.android.account.fragment;

import android.view.View;

import cn.dorvebex.android.account.adapter.ArticleAdapter;
import cn.dorvebex.android.model.BrowseItem;

class AdapterItemClickListener implements ArticleAdapter.OnItemClickListener {
    final UserHistoryListFragment fragment;

    AdapterItemClickListener(UserHistoryListFragment userHistoryListFragment) {
        this.fragment = userHistoryListFragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        BrowseItem item = this.fragment.items.get(position);
        // A null entry at that position is skipped, so no detail view opens for it.
        if (item != null) {
            this.fragment.openDetail(item);
        }
    }
}
