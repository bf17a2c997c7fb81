/*
 * A horizontal scroller that keeps horizontal drags for itself and lets its ancestors take
 * vertical ones. It decides on each move event by comparing the offset against the stored down
 * position.
 */
package cn.dorvebex.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

/**
 *  requestDisallowInterceptTouchEvent(disallowIntercept)这个方法的主要功能是
 *  不允许父视图拦截touch事件，
 *  调用parent.requestDisallowInterceptTouchEvent(true)方法，就是告诉父布局view，
 *  不要拦截我的触摸事件，由我自己处理，这样父布局就不会拦截我的事件了，子布局响应事件。
 *
 * onInterceptTouchEvent方法首先在down事件中初始化downX和downY，
 * 当滑动的距离△x>△y的时候，我们认为是水平滑动，这时候告诉parent不拦截滑动事件，由我自己来处理。
 * 当竖着滑动的时候，我们需要让父view来处理滑动事件，所以需要调用parent.requestDisallowInterceptTouchEvent(false);
 *
 */
class HorizontalScrollView2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private var downX: Float = 0.toFloat() //按下点的x坐标
    private var downY: Float = 0.toFloat() //按下点的y坐标

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        super.onInterceptTouchEvent(ev)
        // Set on every event, so a parent released earlier is claimed again by the next event.
        parent.requestDisallowInterceptTouchEvent(true)
        when (ev.action) {
            // Equal offsets count as vertical and hand the gesture back to the parent.
            MotionEvent.ACTION_MOVE -> if (Math.abs(downX - ev.x) > Math.abs(downY - ev.y)) {
                return true
            } else {
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
        }

        // Down and other events fall through to the default scroll-view decision.
        return super.onInterceptTouchEvent(ev)
    }
}
