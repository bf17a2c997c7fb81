/*
 * Reloads messages on pull-to-refresh by cancelling any running loadTask and starting a
 * load_pull_refresh task for the current feedType. A refresh therefore replaces an unfinished page
 * load.
 */
package cn.dorvebex.android.message.fragment;

import cn.dorvebex.android.widget.PullToRefreshListView;

class RefreshListener
    implements PullToRefreshListView.OnRefreshListener
{

    final MessageListFragment fragment;

    RefreshListener(MessageListFragment messagelistfragment)
    {
        fragment = messagelistfragment;
    }

    @Override
    public void onRefresh()
    {
        // cancel(true) also interrupts the running task's thread.
        if(fragment.loadTask != null)
            fragment.loadTask.cancel(true);
        MessageListFragment messagelistfragment = fragment;
        messagelistfragment.loadTask = messagelistfragment.new LoadMessagesTask("load_pull_refresh", messagelistfragment.feedType);
        fragment.loadTask.execute();
    }
}
