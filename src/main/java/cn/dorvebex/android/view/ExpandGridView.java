/*
 * Grid view that measures itself tall enough for every row, so it can sit inside a scrolling
 * parent without scrolling on its own.
 */
package cn.dorvebex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 实现gridview在Scrollview中显示全部数据的功能
 * MATE：UNSPECIFIED 如果父元素要完全根据子元素来决定大小的话，就用这个值吧
 *  AT_MOST 子元素至多达到指定大小的值。
 *  EXACTLY  这个值代表父视图希望子视图的大小应该是由specSize的值来决定的
 */
public class ExpandGridView extends GridView {

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 is the largest size that fits the 30 bits MeasureSpec leaves for
        // the size. AT_MOST with that size lets the grid take its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
