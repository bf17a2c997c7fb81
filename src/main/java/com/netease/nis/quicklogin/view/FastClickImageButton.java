/*
 * An ImageButton that never registers a caller's click listener directly: setOnClickListener wraps
 * it in a new ThrottledClickListener, stores that wrapper and registers the wrapper with the
 * superclass instead.
 */
package com.netease.nis.quicklogin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;


/**
 * 重写ImageButton，防止快速疯狂点击
 *
 */
@SuppressLint("AppCompatCustomView")
public class FastClickImageButton extends ImageButton {
    private ThrottledClickListener clickListener;

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Each call builds a fresh wrapper and replaces the stored one.
        clickListener = new ThrottledClickListener(l);
        super.setOnClickListener(clickListener);
    }

    protected FastClickImageButton() {
        super(null);
    }

    public FastClickImageButton(Context context) {
        super(context);
    }

    public FastClickImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
