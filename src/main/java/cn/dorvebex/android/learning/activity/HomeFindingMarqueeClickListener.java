/*
 * Restarts the home activity's marquee load whenever any marquee item is clicked, reaching the
 * activity through the ad-list task passed in.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import cn.dorvebex.android.learning.widget.MarqueeView;

/**
 * 跑马灯项点击监听器
 */
class HomeFindingMarqueeClickListener implements MarqueeView.OnItemClickListener {
    final HomeFindingActivity.AdListTask holder;

    HomeFindingMarqueeClickListener(HomeFindingActivity.AdListTask holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(int position, View view) {
        // Cancels an earlier marquee task first so that only the new one delivers results; the
        // clicked position and view are not used.
        if (holder.homeActivity.marqueeTask != null) {
            holder.homeActivity.marqueeTask.cancel(true);
        }
        holder.homeActivity.marqueeTask = holder.homeActivity.new LoadMarqueeTask();
        holder.homeActivity.marqueeTask.execute();
    }
}
