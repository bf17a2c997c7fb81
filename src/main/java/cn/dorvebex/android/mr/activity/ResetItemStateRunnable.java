/*
 * Delayed task that clears a chat session's unread count, writes the session back at its list
 * index and refreshes the adapter.
 */
package cn.dorvebex.android.mr.activity;

import cn.dorvebex.android.mr.model.ChatSession;

class ResetItemStateRunnable implements Runnable {
    final SessionItemClickListener outer;
    final ChatSession item;
    final int position;

    ResetItemStateRunnable(SessionItemClickListener outer, ChatSession item, int position) {
        this.outer = outer;
        this.item = item;
        this.position = position;
    }

    @Override
    public void run() {
        this.item.oneSessionUnread = 0;
        // position is the data index, already shifted past the header row by
        // SessionItemClickListener.
        this.outer.activity.sessions.set(this.position, this.item);
        this.outer.activity.adapter.notifyDataSetChanged();
    }
}
