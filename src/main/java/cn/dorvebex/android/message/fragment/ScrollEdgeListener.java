/*
 * Fetches more messages for MessageListFragment2 each time onDetached is called, and logs on both
 * callbacks. Any running task is cancelled first, and a load_more TaskLoadMessage for
 * mrInfo.userId replaces it in the fragment's task field.
 */
package cn.dorvebex.android.message.fragment;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.recyclerview.listener.AttachListener;

class ScrollEdgeListener
    implements AttachListener
{

    final MessageListFragment2 fragment;

    ScrollEdgeListener(MessageListFragment2 messagelistfragment2)
    {
        fragment = messagelistfragment2;
    }

    @Override
    public void onAttached(RecyclerView recyclerview)
    {
        // Only logs; no loading happens on this callback.
        Log.d(fragment.className, "onTopWhenScrollIdle...");
    }

    @Override
    public void onDetached(RecyclerView recyclerview)
    {
        Log.d(fragment.className, "onBottomWhenScrollIdle...");
        if(fragment.task != null)
            fragment.task.cancel(true);
        MessageListFragment2 messagelistfragment2 = fragment;
        messagelistfragment2.task = messagelistfragment2.new TaskLoadMessage("load_more", messagelistfragment2.mrInfo.userId);
        fragment.task.execute();
    }
}
