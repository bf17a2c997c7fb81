/*
 * Hands a list of counts to the fragment's tabs when run. Wrapping the call as a Runnable lets it
 * be posted to run later, for example on the UI thread.
 */
package cn.dorvebex.android.message.fragment;

import java.util.List;

class SetCountRunnable
    implements Runnable
{

    final MessageListFragment fragment;
    final List counts;

    SetCountRunnable(MessageListFragment messagelistfragment, List list)
    {
        fragment = messagelistfragment;
        counts = list;
    }

    @Override
    public void run()
    {
        fragment.tabs.setAllCount(counts);
    }
}
