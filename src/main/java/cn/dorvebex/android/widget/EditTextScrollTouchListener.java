/*
 * Lets an EditText inside a scrolling parent scroll its own text. While the text can scroll, each
 * touch asks the parent not to intercept, and ACTION_UP withdraws that request. Returning false
 * leaves the EditText to handle the touch itself.
 */
package cn.dorvebex.android.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText 触摸监听器，使嵌套在一个 ScrollView 的 EditText 还能自动滑动
 * 
 */
public class EditTextScrollTouchListener implements View.OnTouchListener {

	private EditText editText;

	public EditTextScrollTouchListener(EditText editText) {
		this.editText = editText;
	}

	/**
	 * EditText竖直方向是否可以滚动
	 * 
	 * @param editText
	 *            需要判断的EditText
	 * @return true：可以滚动
	 */
	private boolean canScroll(EditText editText) {
		int b1, b2;
		b1 = editText.getScrollY();
		// b2 is how far the text layout is taller than the visible text area. Example: a layout
		// 300 high in a view 200 high with paddings of 10 and 10 gives 300 - 180 = 120.
		b2 = editText.getLayout().getHeight()
				- (editText.getHeight() - editText.getCompoundPaddingTop() - editText
						.getCompoundPaddingBottom());
		// A layout exactly as tall as the text area has nothing to scroll, so the parent keeps
		// intercepting.
		if (b2 == 0) {
			return false;
		} else {
			return (b1 > 0 || b1 < b2 - 1);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == editText.getId()) {
			if (canScroll(editText)) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		}
		return false;
	}

}
