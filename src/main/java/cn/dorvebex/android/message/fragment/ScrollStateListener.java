/*
 * Implements both scroll callbacks with empty bodies, so registering this listener changes nothing
 * in how the list behaves.
 */
package cn.dorvebex.android.message.fragment;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.recyclerview.listener.ScrollListener;

class ScrollStateListener
    implements ScrollListener
{

    final MessageListFragment2 fragment;

    ScrollStateListener(MessageListFragment2 messagelistfragment2)
    {
        fragment = messagelistfragment2;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerview, int newState)
    {
    }

    @Override
    public void onScrolled(RecyclerView recyclerview, int dx, int dy)
    {
    }
}
