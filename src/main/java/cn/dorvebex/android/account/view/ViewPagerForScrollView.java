/*
 * Sizes a ViewPager to the height of its current page plus an extra amount from
 * NetworkUtil.getExtraHeight, and can block swiping through setScrollble. Pages are registered
 * with addPageView. updateLayoutHeight records the selected index and pushes the last measured
 * height into the layout params, which triggers a new measure of that page. Unlike the nested
 * variant, touch interception is left to ViewPager.
 */
package cn.dorvebex.android.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

import cn.dorvebex.android.common.util.NetworkUtil;

/**
 * 自定义ViewPager，按当前页面的View高度测量自身
 *
 */
public class ViewPagerForScrollView extends ViewPager {
    // 存储所有要添加到ViewPager中的View
    private HashMap<Integer, View> pageViews = new LinkedHashMap<>();

    // 用来记录当前页面的索引
    private int pageIndex;

    // 当前页面的高度
    private int pageHeight = 0;

    // 如果不为true，就阻止本控件触发滚动事件
    private boolean scrollable = true;

    public ViewPagerForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateLayoutHeight(int pos) {
        pageIndex = pos;
        if (pageViews.size() > pos) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params == null) {
                // Plain ViewGroup params let this work under any parent layout type.
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pageHeight);
            } else {
                params.height = pageHeight;
            }
            setLayoutParams(params);
        }
    }

    public void addPageView(View pageView, int index) {
        pageViews.put(index, pageView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pageViews.size() > pageIndex) {
            View view = pageViews.get(pageIndex);
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // For example, a page measured at 600px with an extra height of 40px gives a pager
            // height of 640px.
            pageHeight = view.getMeasuredHeight() + NetworkUtil.getExtraHeight(getContext());
        }
        // The height is forced EXACTLY even before any page is measured, so the pager stays 0px
        // tall until a registered page exists at pageIndex.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // Returning true swallows the touch, so the superclass never starts a page drag.
        if (!scrollable)
            return true;
        else
            return super.onTouchEvent(arg0);
    }

    /**
     * 设置此控件是否可以被滚动
     */
    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
