/*
 * ScrollView that tracks whether it sits at its top or bottom edge and notifies a
 * ScrollEdgeListener. The edge state comes from onOverScrolled, or from onScrollChanged before API
 * 9. Both set atTop and atBottom and then call sendMessage, which invokes one listener method per
 * event while an edge flag is set.
 */
package cn.dorvebex.android.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 继承{@link ScrollView},添加上下拉边界监听器
 * 
 * @see {@link ScrollEdgeListener}
 */

public class SmartScrollView extends ScrollView {
	private boolean atTop = false;
	private boolean atBottom = false;
	
	private ScrollEdgeListener scrollListener;

	protected SmartScrollView() {
		super(null);
	}

	public SmartScrollView(Context context) {
		super(context);
	}

	public SmartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 使用在 API level 9 可以直接判断上下拉边界
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// A negative scrollY counts as the top. At exactly 0 it counts as the top only when the
		// scroll was clamped.
		if (scrollY < 0) {
			atTop = true;
			atBottom = false;
		} else if (scrollY == 0) {
			atTop = clampedY;
			atBottom = false;
		} else if (getScrollY() + getHeight() - getPaddingTop()
				- getPaddingBottom() == getChildAt(0).getHeight()) {
			atTop = false;
			atBottom = true;
		} else {
			atTop = false;
			atBottom = clampedY;
		}
		sendMessage();
	}

	/**
	 * 下拉到顶部listener
	 */
	public interface ScrollEdgeListener {
		/**
		 * 在底部
		 */
		void onScrollTop();
		
		/**
		 * 在顶部
		 */
		void onScrollBottom();
	}

	// 兼容对 API level 9 以前的版本判断
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// From API 9 on this path does nothing, leaving edge checks to onOverScrolled.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			if (getScrollY() == 0) {
				atTop = true;
				atBottom = false;
			} else if ((getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom()) == getChildAt(
					0).getHeight()) {
				atBottom = true;
				atTop = false;
			} else {
				atTop = false;
				atBottom = false;
			}
			sendMessage();
		}
	}

	private void sendMessage() {
		// At most one callback fires per event, and none when no listener is set.
		if (atTop && scrollListener != null) {
			scrollListener.onScrollBottom();
		} else if (atBottom && scrollListener != null) {
			scrollListener.onScrollTop();
		}
	}

	/**
	 * Passing null stops the callbacks.
	 */
	public void setScanScrollChangedListener(ScrollEdgeListener listener) {
		scrollListener = listener;
	}

}
