/*
 * An ImageView whose setOnClickListener wraps each given listener in a ThrottledClickListener
 * before passing it to the superclass. Only the context-and-attributes constructor exists, so it
 * is built from layout XML or with explicit attributes.
 */
package com.netease.nis.quicklogin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;


/**
 * 重写ImageView，防止快速疯狂点击
 *
 */
@SuppressLint("AppCompatCustomView")
public class FastClickImageView extends ImageView {
    private ThrottledClickListener clickListener;

    public FastClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = new ThrottledClickListener(l);
        super.setOnClickListener(clickListener);
    }
}
