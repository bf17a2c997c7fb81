/*
 * Sizes the square view to match the online count view's height once layout has measured it, then
 * unregisters itself so the sizing happens only once.
 */
package cn.dorvebex.android.chat.room;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class SquareLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ChatFragment owner;

    SquareLayoutListener(ChatFragment fragment) {
        owner = fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // make the view a square as high as the online count view
        int width = owner.onlineCountView.getMeasuredHeight();
        // Width and height both take the measured height, which is only non-zero after layout.
        RelativeLayout.LayoutParams parames = new RelativeLayout.LayoutParams(width, width);
        owner.squareView.setLayoutParams(parames);

        // The removal method was renamed at API 16, so older devices need the deprecated spelling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            owner.onlineCountView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            owner.onlineCountView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
