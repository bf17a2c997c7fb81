/*
 * Handles pinned-view events of the sort fragment's list. Attach only logs. Detach counts as
 * reaching the bottom: it cancels any running task and starts a "load_more" TagMessageLoadTask
 * with the fragment's current tag and sort.
 */
package cn.dorvebex.android.message.fragment;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.recyclerview.listener.AttachListener;

class MessageSortLoadMoreListener implements AttachListener {
    final MessageSortFragment fragment;

    MessageSortLoadMoreListener(MessageSortFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAttached(final RecyclerView recyclerView) {
        Log.d(fragment.className,"onTopWhenScrollIdle...");
    }
    @Override
    public void onDetached(final RecyclerView recyclerView) {
        Log.d(fragment.className,"onBottomWhenScrollIdle...");
        // 加载更多
        if (fragment.loadTask != null) {
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask = fragment.new TagMessageLoadTask("load_more", fragment.mrInfo.userId, fragment.selectedTagId, fragment.messageSort);
        fragment.loadTask.execute();
    }
}
