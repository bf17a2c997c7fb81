/*
 * A RelativeLayout that wraps every listener passed to setOnClickListener in a
 * ThrottledClickListener and registers that wrapper with the superclass; its only constructor
 * takes context and attributes.
 */
package com.netease.nis.quicklogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;


/**
 * 重写RelativeLayout，防止点击过快
 *
 */
public class FastClickRelativeLayout extends RelativeLayout {
    private ThrottledClickListener clickListener;

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = new ThrottledClickListener(l);
        super.setOnClickListener(clickListener);
    }

    public FastClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
