/*
 * Reserves space equal to the status bar height, as this view's own fixed height in mode 0 (the
 * default) or as top padding in mode 1.
 */
package cn.dorvebex.android.guideline.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

/**
 * 添加一个用于占位的状态栏View
 */
public class StatusBarHeightView extends LinearLayout {
    private int statusBarHeight;
    // 0：高度等于状态栏高度；1：顶部padding等于状态栏高度
    private int heightMode;

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // The platform's status_bar_height dimension is looked up by name; if absent,
        // statusBarHeight stays 0 and a mode 0 view measures zero high.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.statusBarHeightView);
            heightMode = ta.getInt(R.styleable.statusBarHeightView_heightMode, 0);
            ta.recycle();
        }
        // Replaces any top padding from XML while keeping the other sides.
        if (heightMode == 1) {
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Mode 0 ignores heightMeasureSpec and measures no children; only the width follows the
        // spec.
        if (heightMode == 0) {
            int width = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            setMeasuredDimension(width, statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
