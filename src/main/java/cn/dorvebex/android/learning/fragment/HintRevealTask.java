/*
 * Second step of DelayedPostTask, run three seconds after it; it reads and writes the fragment's
 * reveal flags through HomeFindingFragment's static accessors. It acts only when the captured
 * state is 0 and a reveal is pending, then clears pending and sets revealed, so any later run does
 * nothing.
 */
package cn.dorvebex.android.learning.fragment;

class HintRevealTask implements Runnable {
    final DelayedPostTask delayedPostTask;

    HintRevealTask(DelayedPostTask delayedPostTask) {
        this.delayedPostTask = delayedPostTask;
    }

    @Override
    public void run() {
        if (this.delayedPostTask.state == 0 && HomeFindingFragment.isPendingReveal(this.delayedPostTask.feedScrollListener.fragment)) {
            // The animations are started only if the fragment is not revealed yet; the flags below
            // are updated in both cases.
            if (!HomeFindingFragment.isRevealed(this.delayedPostTask.feedScrollListener.fragment)) {
                HomeFindingFragment.getRevealAnimation(this.delayedPostTask.feedScrollListener.fragment).cancel();
                HomeFindingFragment.getPrimaryView(this.delayedPostTask.feedScrollListener.fragment).startAnimation(HomeFindingFragment.getPrimaryAnimation(this.delayedPostTask.feedScrollListener.fragment));
                HomeFindingFragment.getSecondaryView(this.delayedPostTask.feedScrollListener.fragment).startAnimation(HomeFindingFragment.getRevealAnimation(this.delayedPostTask.feedScrollListener.fragment));
            }
            HomeFindingFragment.setPendingReveal(this.delayedPostTask.feedScrollListener.fragment, false);
            HomeFindingFragment.setRevealed(this.delayedPostTask.feedScrollListener.fragment, true);
        }
    }
}
