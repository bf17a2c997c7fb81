/*
 * A TextView that intercepts setOnClickListener, wraps the given listener in a
 * ThrottledClickListener, keeps the wrapper in clickListener and registers it with the superclass
 * in its place.
 */
package com.netease.nis.quicklogin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;


/**
 * 重写setOnClickListener，防止用户疯狂点击
 *
 */
@SuppressLint("AppCompatCustomView")
public class FastClickTextView extends TextView {
    private ThrottledClickListener clickListener;

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Clicks reach the caller's listener only through this wrapper.
        clickListener = new ThrottledClickListener(l);
        super.setOnClickListener(clickListener);
    }

    protected FastClickTextView() {
        super(null);
    }

    public FastClickTextView(Context context) {
        super(context);
    }

    public FastClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
