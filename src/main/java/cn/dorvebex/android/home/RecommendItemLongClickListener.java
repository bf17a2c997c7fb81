/*
 * Prepares and shows the reason menu for a recommendation item. Each of the three option views in
 * the fragment's dialog is tagged with the tapped item and given the fragment's retryListener, and
 * then the dialog is shown.
 */
package cn.dorvebex.android.home;

import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.feed.adapter.LearningListAdapter;
import cn.dorvebex.android.learning.model.LearningItem2;

/**
 * 推荐列表条目菜单按钮点击监听，弹出不感兴趣原因菜单。
 */
class RecommendItemLongClickListener implements LearningListAdapter.ViewClickListener {

    final RecommendListFragment fragment;

    RecommendItemLongClickListener(RecommendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View view, int position) {
        // Out-of-range positions return before the dialog is touched.
        if (fragment.items.size() <= position) return;
        LearningItem2 item = fragment.items.get(position);
        TextView menuNoInterested = fragment.loadingDialog.findViewById(R.id.feed_item_menu_no_interested);
        TextView menuSeen = fragment.loadingDialog.findViewById(R.id.feed_item_menu_seen);
        TextView menuLowQuality = fragment.loadingDialog.findViewById(R.id.feed_item_menu_low_quality);
        // The tag tells the option listener which item to act on, as HomeItemMenuClickListener
        // reads it with getTag; tags are replaced on each call, so the menu refers to the last
        // item opened.
        menuNoInterested.setTag(item);
        menuSeen.setTag(item);
        menuLowQuality.setTag(item);
        menuNoInterested.setOnClickListener(fragment.retryListener);
        menuSeen.setOnClickListener(fragment.retryListener);
        menuLowQuality.setOnClickListener(fragment.retryListener);
        fragment.loadingDialog.show();
    }
}
