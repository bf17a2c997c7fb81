/*
 * Runnable that, when run, schedules a HintRevealTask three seconds later on a new Handler for the
 * calling thread's Looper, passing along the listener and state it was built with.
 */
package cn.dorvebex.android.learning.fragment;

import android.os.Handler;

class DelayedPostTask implements Runnable {
    final HomeFindingFragment.FeedScrollListener feedScrollListener;
    final int state;

    DelayedPostTask(HomeFindingFragment.FeedScrollListener feedScrollListener, int i) {
        this.feedScrollListener = feedScrollListener;
        this.state = i;
    }

    @Override
    public void run() {
        new Handler().postDelayed(new HintRevealTask(this), 3000L);
    }
}
