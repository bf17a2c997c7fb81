/*
 * Loads the next page of messages when the paging list asks for more. It shares the fragment's
 * single loadTask with RefreshListener, so any running task is cancelled before a load_more task
 * for the current feedType starts.
 */
package cn.dorvebex.android.message.fragment;

import com.galvovik.listview.PagingListView;

class PagingListener
    implements PagingListView.Pagingable
{

    final MessageListFragment fragment;

    PagingListener(MessageListFragment messagelistfragment)
    {
        fragment = messagelistfragment;
    }

    @Override
    public void onLoadMoreItems()
    {
        if(!fragment.hasMore)
        {
            // With no more pages, the list is told that loading has finished and nothing is
            // fetched.
            fragment.listView.loadComplete(false, null);
            return;
        }
        if(fragment.loadTask != null)
            fragment.loadTask.cancel(true);
        MessageListFragment messagelistfragment = fragment;
        messagelistfragment.loadTask = messagelistfragment.new LoadMessagesTask("load_more", messagelistfragment.feedType);
        fragment.loadTask.execute();
    }
}
