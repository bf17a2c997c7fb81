package cn.dorvebex.android.guideline.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Attached to the guideline WebView, so the page cannot be scrolled or tapped by touch.
 */
class TouchBlockListener implements View.OnTouchListener {
    final GuidelineWebViewActivity activity;

    TouchBlockListener(GuidelineWebViewActivity activity) {
        this.activity = activity;
    }

    // Consumes every touch event so the view does not react to it
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
