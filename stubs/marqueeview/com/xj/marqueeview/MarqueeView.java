// Stand-in for the MarqueeView library (com.xj.marqueeview): only what this app calls.
package com.xj.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/** Shows the adapter's rows one at a time, moving to the next every three seconds. */
public class MarqueeView extends ViewFlipper {
    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(com.xj.marqueeview.base.CommonAdapter<?> adapter) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i));
        }
        if (getChildCount() > 1) {
            setFlipInterval(3000);
            startFlipping();
        }
    }
}
