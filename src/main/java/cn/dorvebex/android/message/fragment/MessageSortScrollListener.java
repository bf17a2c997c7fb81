/*
 * Scroll callbacks registered by MessageSortFragment; both handlers are empty, so scroll movement
 * and state changes cause no action.
 */
package cn.dorvebex.android.message.fragment;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.recyclerview.listener.ScrollListener;

class MessageSortScrollListener implements ScrollListener {
    final MessageSortFragment fragment;

    MessageSortScrollListener(MessageSortFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
    }
}
