/*
 * Measures a ViewPager to the natural height of its current page, and never intercepts touch
 * events, so children see every gesture first. Callers register page views with addPageView and
 * call updateLayoutHeight when the page changes. onMeasure measures the selected page with no
 * height limit and stores that height, and updateLayoutHeight writes it into the layout params.
 * Swiping can be switched off with setScrollble.
 */
package cn.dorvebex.android.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 自定义ViewPager，按当前页面的View高度测量自身，并且不拦截触摸事件
 *
 */
public class ViewPagerForNestedScrollView extends ViewPager {
	// 存储所有要添加到ViewPager中的View
	private HashMap<Integer, View> pageViews = new LinkedHashMap<Integer, View>();

	// 用来记录当前页面的索引
	private int pageIndex;

	// 当前页面的高度
	private int pageHeight = 0;

	// 如果不为true，就阻止本控件触发滚动事件
	private boolean scrollable = true;

	public ViewPagerForNestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stores the new index, then applies the height from the last measure pass; setLayoutParams
	 * requests a new layout, whose onMeasure then measures the newly selected page. The cast
	 * requires a LinearLayout parent.
	 */
	public void updateLayoutHeight(int pos) {
		pageIndex = pos;
		if (pageViews.size() > pos) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
			if (params == null) {
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight);
			} else {
				params.height = pageHeight;
			}
			this.setLayoutParams(params);
		}
	}

	public void addPageView(View pageView, int index) {
		pageViews.put(index, pageView);
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves every touch to the children; the pager only drags pages on events
        // that no child consumed.
        return false;
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (pageViews.size() > pageIndex) {
			View view = pageViews.get(pageIndex);
			// UNSPECIFIED lets the page report its full content height, for example 800px, which
			// then becomes the pager's exact height.
			view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			pageHeight = view.getMeasuredHeight();
		}

		int heightSpec = heightMeasureSpec;
		// With no pages registered, the parent's height spec is passed through unchanged.
		if (pageViews.size() != 0){
			heightSpec = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightSpec);
	}

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // Consuming the event without calling the superclass stops page dragging while scrolling
        // is disabled.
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
