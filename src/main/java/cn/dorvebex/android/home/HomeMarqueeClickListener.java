/*
 * Restarts the home fragment's marquee task whenever any marquee item is tapped, cancelling a
 * running one first; the tapped position and view are not used.
 */
package cn.dorvebex.android.home;

import android.view.View;

import cn.dorvebex.android.learning.widget.MarqueeView;

/**
 * 首页跑马灯点击监听，点击后重新执行 {@link HomeFragment.MarqueeTask}。
 */
class HomeMarqueeClickListener implements MarqueeView.OnItemClickListener {

    final HomeFragment.FeedTask owner;

    HomeMarqueeClickListener(HomeFragment.FeedTask owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int position, View textView) {
        if (owner.home.marqueeTask != null) {
            owner.home.marqueeTask.cancel(true);
        }
        // The fragment is reached through the owning FeedTask, and the new task is an inner
        // instance of that fragment.
        owner.home.marqueeTask = owner.home.new MarqueeTask();
        owner.home.marqueeTask.execute();
    }
}
