/*
 * Detects the end of a scroll by polling. startScrollCheck records the scroll x, then every
 * checkDelay milliseconds the runnable compares it with the current position, re-scheduling itself
 * while the position changes and calling the listener once it holds still.
 */
package cn.dorvebex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewListener extends HorizontalScrollView {
    private int lastScrollX;
    /**
     * Polling interval in milliseconds; a stop is reported once two samples taken this far apart
     * match.
     */
    private int checkDelay = 100;
    private OnScrollStoppedListener onScrollStoppedListener;
    private Runnable scrollCheckRunnable = new Runnable() {
        @Override
        public void run() {
            //当前的滚动位置
            int newPos = getScrollX();
            // Equal samples mean no movement, and the chain then ends, so startScrollCheck must be
            // called again for the next scroll.
            if (lastScrollX - newPos == 0) {
                if (onScrollStoppedListener != null) {
                    onScrollStoppedListener.onScrollStopped();
                }
            } else {
                lastScrollX = getScrollX();
                postDelayed(scrollCheckRunnable, checkDelay);
            }
        }
    };

    public HorizontalScrollViewListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call posts another runnable, so calling it while a check is pending runs two chains
     * side by side.
     */
    public void startScrollCheck() {
        lastScrollX = getScrollX();
        postDelayed(scrollCheckRunnable, checkDelay);
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
        onScrollStoppedListener = listener;
    }

    public interface OnScrollStoppedListener {
        void onScrollStopped();
    }

}
