/*
 * A ViewPager meant to sit inside a scrolling parent, deciding for each gesture whether the pager
 * or the parent gets the touches. On down it records the start point and stops the parent from
 * intercepting. Each move compares the distance on both axes with the touch slop and hands the
 * gesture back to the parent in two cases: when the move is mainly vertical, or when it is mainly
 * horizontal but the pager can't scroll that way. Up and cancel lift the block.
 */
package cn.dorvebex.android.eclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

public class ChildViewPager extends ViewPager {

    //记录手指按下时的坐标
    private float downX;
    private float downY;
    //系统定义的最小滑动距离
    private int touchSlop;

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        // The slop is scaled to the screen density, so it is in pixels like the event coordinates
        // it is compared with.
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                //通知父视图不要拦截触摸事件
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float distanceX = Math.abs(moveX - downX);
                float distanceY = Math.abs(moveY - downY);
                // Example with a slop of 8 px: a down at (100,100) and a move to (102,130) give dx
                // 2 and dy 30, so the parent may take the vertical scroll and the pager stops
                // intercepting.
                if (distanceY > touchSlop && distanceY > distanceX) {
                    //滑动距离大于最小滑动距离，且上下滑动距离大于左右滑动距离
                    //则允许ParentView拦截触摸事件
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                } else if (distanceX > touchSlop && distanceX > distanceY) {
                    //滑动距离大于最小滑动距离，且左右滑动距离大于上下滑动距离
                    //判断控件是否可滑动，如果不可滑动，则允许父类拦截事件
                    if (!this.canScrollHorizontally(((int) (downX - event.getX())))) {
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                //通知父类拦截触摸事件
                this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                //通知父类拦截触摸事件
                this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
