package cn.dorvebex.android.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.daimajia.slider.library.SliderLayout;

/**
 * 水平滑动时请求父容器不拦截触摸事件，使 Slider 可以滚动
 *
 */
public class FixScrollerSliderLayout extends SliderLayout {

    /**
     * Position of the previous event, in this view's coordinates. Deltas compare consecutive
     * events, not the gesture start.
     */
    private int lastY;
    private int lastX;

    /**
     * Default constructor, required by the android system to any view on which
     * specific inherited component.
     *
     * @param context The {@link Context} to process.
     */
    public FixScrollerSliderLayout(Context context) {
        super(context);
    }

    /**
     * Default constructor, required by the android system to any view on which
     * specific inherited component.
     *
     * @param context The {@link Context} to process.
     * @param attrs   The {@link AttributeSet} to process.
     */
    public FixScrollerSliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Default constructor, required by the android system to any view on which
     * specific inherited component.
     *
     * @param context  The {@link Context} to process.
     * @param attrs    The {@link AttributeSet} to process.
     * @param defStyle The style resources to process.
     */
    public FixScrollerSliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Claims every gesture on DOWN so the parent cannot take it before the direction
                // is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - lastX;
                int deltaY = y - lastY;
                // For example, dx = 5 and dy = 3 keeps the gesture here. A tie or a mostly
                // vertical move lets the parent intercept again.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        // Updated for every action, including DOWN, so the first MOVE is measured from the
        // touch-down point.
        lastX = x;
        lastY = y;
        return super.dispatchTouchEvent(ev);
    }
}
