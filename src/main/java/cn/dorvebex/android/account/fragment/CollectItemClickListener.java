/*
 * Opens a collected item when its row is tapped. It looks the item up by position in the
 * fragment's collects list and hands it to the fragment's openCollectItem.
 */
package cn.dorvebex.android.account.fragment;

import android.view.View;

import cn.dorvebex.android.account.adapter.NewsListAdapter;
import cn.dorvebex.android.model.ResourceItem;

class CollectItemClickListener implements NewsListAdapter.OnItemClickListener {
    final UserCollectListFragment fragment;

    CollectItemClickListener(UserCollectListFragment userCollectListFragment) {
        fragment = userCollectListFragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        ResourceItem item = fragment.collects.get(position);
        // A null entry in collects opens nothing.
        if (item == null) return;
        fragment.openCollectItem(item);
    }
}
