/*
 * Listener for the refresh banner's five-second fade-out started in LoadListTask.onPostExecute; it
 * keeps a reference to that task.
 */
package cn.dorvebex.android.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FadeOutListener extends AnimatorListenerAdapter {
    final RecommendListFragment.LoadListTask task;

    FadeOutListener(RecommendListFragment.LoadListTask t) {
        task = t;
    }

    @Override
    public void onAnimationEnd(Animator anim) {
    }

    @Override
    public void onAnimationStart(Animator anim) {
    }
}
