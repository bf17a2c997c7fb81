/*
 * Completes one drag step in BranchDragGridView: it sets isMoving while an animation runs and,
 * when the last animation ends, swaps the start and drop items in the adapter.
 */
package cn.dorvebex.android.learning.view;

import android.view.animation.Animation;

import cn.dorvebex.android.feed.adapter.DragGridAdapter;

class DragAnimationListener implements Animation.AnimationListener {

    final BranchDragGridView gridView;

    DragAnimationListener(BranchDragGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Other animations end without effect. Only the one whose toString matches lastAnimationId
        // swaps the items and moves the start and drag positions to the drop slot.
        if (animation.toString().equalsIgnoreCase(gridView.lastAnimationId)) {
            ((DragGridAdapter) gridView.getAdapter()).exchange(gridView.startPosition, gridView.dropPosition);
            gridView.startPosition = gridView.dropPosition;
            gridView.dragPosition = gridView.dropPosition;
            gridView.isMoving = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) { gridView.isMoving = true; }
}
