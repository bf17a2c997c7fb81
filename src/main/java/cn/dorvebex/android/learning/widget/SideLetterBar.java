/*
 * Draws a vertical index bar with one label per equal-height slot and reports the label under the
 * finger. dispatchTouchEvent maps the touch y to a slot, then calls the listener and updates the
 * optional overlay only when the slot changes. Release clears the selection. onDraw falls back to
 * the built-in 置顶 plus A–Z labels when no list is set.
 */
package cn.dorvebex.android.learning.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.R;

import java.util.ArrayList;
import java.util.List;

public class SideLetterBar extends View {
	// 触摸事件
	private OnLetterChangedListener letterListener;
	// 是否显示背景
	private boolean touching = false;

	private static final String[] indexLabels = {"置顶", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X",
			"Y", "Z" };

	// 要绘制的letter
	private List<String> barList = new ArrayList<>();
	private List<String> letters = new ArrayList<>();
	
	// 选中的项
	private int selectedIndex = -1;
	private Paint paint = new Paint();
	
	private TextView overlayView;

	public SideLetterBar(Context context) {
		super(context);
	}

	public SideLetterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideLetterBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelectedIndex = selectedIndex;
		final OnLetterChangedListener listener = letterListener;
		// The slot is y scaled by the list size. For example, y 150 on a 270px bar with 27 labels
		// gives slot 15. Touches beyond either end produce indexes that the range check below
		// ignores.
		final int selectedIndex = (int) (y / getHeight() * barList.size());
		switch (action) {
		case MotionEvent.ACTION_UP:
			touching = false;
			// Resetting to -1 means the next press reports its slot again, even if it is the slot
			// just released.
			this.selectedIndex = -1;
			invalidate();
			if (overlayView != null) {
				overlayView.setVisibility(View.GONE);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			touching = true;
		//$FALL-THROUGH$
		case MotionEvent.ACTION_MOVE:
			if (oldSelectedIndex != selectedIndex && listener != null) {
				if (selectedIndex >= 0 && selectedIndex < barList.size()) {
					listener.onLetterChanged(barList.get(selectedIndex));
					this.selectedIndex = selectedIndex;
					invalidate();
					if (overlayView != null) {
						overlayView.setVisibility(View.VISIBLE);
						overlayView.setText(barList.get(selectedIndex));
					}
				}
			}
			break;
		}
		// Always consumes the event, so the whole gesture stays with the bar.
		return true;
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			// 画子控件的背景色
			canvas.drawColor(Color.TRANSPARENT);
		}
		// 准备letter
		if (letters.isEmpty()) {
			for (int i = 0; i < indexLabels.length; i++) {
				letters.add(indexLabels[i]);
			}
		}
		// barList becomes the same list object as letters, so the two share entries.
		if (barList == null || barList.size() <= 0) {
			barList = letters;
		}
		// 画每个字母
		int height = getHeight();
		int width = getWidth();
		// This uses integer division, and each label's baseline sits at the bottom of its slot.
		int singleHeight = height / barList.size();
		for (int i = 0; i < barList.size(); i++) {
			paint.setTextSize(getResources().getDimension(R.dimen.letter_text));
			if (i == 0 || i == 1) {
				paint.setColor(Color.parseColor("#509DFF"));  //置顶
			} else {
				paint.setColor(Color.parseColor("#509DFF"));
			}
			// Non-zero resource ids from setLetters replace the default color and size. The
			// selected label then gets the fixed color and fake bold.
			if (textColor != 0) paint.setColor(getResources().getColor(textColor));
			if (textSize != 0) paint.setTextSize(getResources().getDimension(textSize));
			paint.setAntiAlias(true);
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#509DFF"));
				paint.setFakeBoldText(true);
			}
			float x = width / 2 - paint.measureText(barList.get(i)) / 2;
			float y = singleHeight * i + singleHeight;
			canvas.drawText(barList.get(i), x, y, paint);
			// reset clears bold and color so that the next label starts from the defaults.
			paint.reset();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * 设置索引表
	 *   
	 */
	// 文字颜色、大小的资源 id（0 为默认）
	private int textColor, textSize;

	/** 设置索引表（不加“置顶”）及文字颜色、大小的资源 id */
	public void setLetters(List<String> list, int textColor, int textSize) {
		this.barList = list;
		this.textColor = textColor;
		this.textSize = textSize;
	}

	public void setBarList(List<String> list) {
		this.barList = list;
		// Inserts 置顶 into the caller's own list. The list must therefore be modifiable, and
		// calling this twice adds the label twice.
		this.barList.add(0, "置顶");
	}
	
	public void setOnLetterChangedListener(OnLetterChangedListener l) {
		letterListener = l;
	}

	public void setOverlay(TextView overlay) {
		this.overlayView = overlay;
	}

	public interface OnLetterChangedListener {
		void onLetterChanged(String letter);
	}
}
