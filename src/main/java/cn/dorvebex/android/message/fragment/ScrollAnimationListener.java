/*
 * Fades the fragment's scroll-to-top button out when the user starts dragging the list and fades
 * it back in when scrolling stops. The fragment flags touchScrolling and idle make each fade run
 * once per change of state. Each fade cancels the other one first, so the two never run at once.
 */
package cn.dorvebex.android.message.fragment;

import android.view.animation.Animation;
import android.widget.AbsListView;

class ScrollAnimationListener
    implements android.widget.AbsListView.OnScrollListener
{

    /**
     * Used only to reach its fragment.
     */
    final MessageListFragment.LoadUnreadCountTask holder;
    final Animation fadeInAnim;
    final Animation fadeOutAnim;

    ScrollAnimationListener(MessageListFragment.LoadUnreadCountTask loadunreadcounttask, Animation fadeIn, Animation fadeOut)
    {
        holder = loadunreadcounttask;
        fadeInAnim = fadeIn;
        fadeOutAnim = fadeOut;
    }

    @Override
    public void onScroll(AbsListView abslistview, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int scrollState)
    {
        switch(scrollState)
        {
        // Flinging, state 2, leaves the button and the flags as they are.
        default:
            break;

        // State 1 is touch scrolling.
        case 1:
            if(!holder.fragment.touchScrolling)
            {
                fadeInAnim.cancel();
                holder.fragment.scrollTopButton.startAnimation(fadeOutAnim);
            }
            holder.fragment.touchScrolling = true;
            holder.fragment.idle = false;
            return;

        // State 0 is idle.
        case 0:
            if(!holder.fragment.idle)
            {
                fadeOutAnim.cancel();
                holder.fragment.scrollTopButton.startAnimation(fadeInAnim);
            }
            holder.fragment.touchScrolling = false;
            holder.fragment.idle = true;
            return;
        }
    }
}
