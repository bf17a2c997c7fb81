/*
 * A HorizontalScrollView that stops its parent from intercepting from the first touch. It lets the
 * parent take over only once the finger has moved past the scaled touch slop, and moved more
 * vertically than horizontally. Horizontal moves keep the parent blocked, and no branch returns
 * early, so the scroll view's own interception always decides the result.
 */
package cn.dorvebex.android.eclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    private float downX;
    private float downY;

    private int touchSlop;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                //通知父视图不要拦截触摸事件
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float distanceX = Math.abs(moveX - downX);
                float distanceY = Math.abs(moveY - downY);
                // For example, with a slop of 8 px, a move of dx 3 and dy 20 from the down point
                // releases the parent.
                if (distanceY > touchSlop && distanceY > distanceX) {
                    //滑动距离大于最小滑动距离，且上下滑动距离大于左右滑动距离
                    //则允许ParentView拦截触摸事件
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
