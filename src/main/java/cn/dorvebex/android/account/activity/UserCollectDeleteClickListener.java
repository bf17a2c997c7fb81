/*
 * Handles the action button revealed on a swiped row of the collection list. It passes that single
 * item to the adapter's shareItems and then hides the revealed button.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.account.adapter.NewsListAdapter;
import cn.dorvebex.android.model.ResourceItem;

import java.util.ArrayList;

class UserCollectDeleteClickListener implements NewsListAdapter.OnActionClickListener {
    final  UserCollectListActivity activity;

    UserCollectDeleteClickListener(UserCollectListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onActionClick(View view, int position) {
        final ResourceItem item = activity.collectItems.get(position);
        // A null entry at that position ends the tap without touching the list or the adapter.
        if (item == null) return;
        ArrayList<ResourceItem> items = new ArrayList<>();
        items.add(item);
        // The item is wrapped in a one-element list because shareItems takes a list; the second
        // argument is null.
        activity.adapter.shareItems(items, null);
        activity.listView.hideDelete();
    }
}
