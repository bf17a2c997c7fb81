/*
 * Animator listener for slideOutGone: it shows the view when the slide starts and sets it to GONE
 * when the slide ends.
 */
package cn.dorvebex.android.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class GoneOnEndListener extends AnimatorListenerAdapter {
    final View view;
    private boolean cancelled = false;

    GoneOnEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Cancelling an animator also calls onAnimationEnd, so this flag stops a cancelled
        // slide-out from removing a view that a new slide is showing.
        this.cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (!this.cancelled) {
            this.view.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.cancelled = false;
        this.view.setVisibility(View.VISIBLE);
    }
}
