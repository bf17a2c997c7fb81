/*
 * Marks one message as read and redraws the list when run. The unread count is refreshed, readFlag
 * is set to 1, the item is stored back at its position and the adapter is notified.
 */
package cn.dorvebex.android.message.fragment;

import cn.dorvebex.android.mr.model.MessageData;

class UpdateItemRunnable
    implements Runnable
{

    final MessageListFragment fragment;
    final MessageData message;
    final int position;

    UpdateItemRunnable(MessageListFragment messagelistfragment, MessageData messagedata, int i)
    {
        fragment = messagelistfragment;
        message = messagedata;
        position = i;
    }

    @Override
    public void run()
    {
        fragment.updateUnreadCount();
        message.readFlag = 1;
        // position must be a valid index into messages, or set throws.
        fragment.messages.set(position, message);
        fragment.adapter.notifyDataSetChanged();
    }
}
