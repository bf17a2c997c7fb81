/*
 * A LinearLayout that registers a ThrottledClickListener wrapping the caller's listener instead of
 * the listener itself. Layout inflation uses the context-and-attributes constructor.
 */
package com.netease.nis.quicklogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;


/**
 * 重写LinearLayout，防止点击过快
 *
 */
public class FastClickLinearLayout extends LinearLayout {
    private ThrottledClickListener clickListener;

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // A new wrapper is built on every call and replaces the previous one.
        clickListener = new ThrottledClickListener(l);
        super.setOnClickListener(clickListener);
    }

    protected FastClickLinearLayout() {
        super(null);
    }

    public FastClickLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
