/*
 * Builds a vertical menu of TextView items separated by divider views and shows it in a
 * PopupWindow placed in the anchor's window. Each item's view id carries the value reported on
 * click. tv_click_listener dismisses the popup and passes that id to mPopupItemClickListener. show
 * creates mPopup, so it must run before a click can reach an item, and each call wraps the same
 * mRootView in a new PopupWindow.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;

import java.util.List;

public class PopupMenu {
	public static final String TAG = "PopupMenu";

	// 上下文对象
	public Context mContext;
	// 锚地对象
	public View mAnchor;
	// Popup对象
	public PopupWindow mPopup;
	// 菜单项的根视图
	public LinearLayout mRootView;

	public LayoutInflater mInflater;

	// 菜单项点击监听器对象
	public OnPopupItemClickListener mPopupItemClickListener;

	// 根视图的高，宽
	public int mRootViewHeight = 0;
	/**
	 * Cached measured size of mRootView; 0 means it has not been measured yet.
	 */
	public int mRootViewWidth = 0;

	// 动画样式
	public int mAnimationStyle = 0;

	/**
	 * 构造函数 <br>
	 * 参数：<br>
	 * context - 上下文<br>
	 * anchor - 锚地对象,用于定位PopupWindow显示的位置<br>
	 * labels - 标题数组<br>
	 * ids - 每个标题的ID<br>
	 * 
	 * 如：<br>
	 * <code>
	 * popupmenu = new PopupMenu(this, v, new String[]{"Top", "Middle", "Buttom"}, new int[]{0, 1, 2});
	 * </code>
	 * 
	 * @param context
	 * @param anchor
	 * @param labels
	 * @param ids
	 */
	public PopupMenu(Context context, View anchor, String[] labels, int[] ids) {
		mContext = context;
		mAnchor = anchor;
		mInflater = LayoutInflater.from(context);
		mRootView = (LinearLayout) mInflater.inflate(R.layout.popupmenu, null);
		// A divider goes before every item except the first, so n labels give 2n-1 children. ids
		// must have at least labels.length entries, or the loop throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < labels.length; i++) {
			if (i != 0) {
				View divider = mInflater.inflate(R.layout.popupmenuitem_line, null);
				mRootView.addView(divider);
			}
			TextView item = (TextView) mInflater.inflate(R.layout.popupmenuitem,
					null);
			item.setText(labels[i]);
			item.setId(ids[i]);
			item.setOnClickListener(tv_click_listener);
			mRootView.addView(item);
		}
	}
	/**
	 * 
	 * @param vs  同PopupMenu创建
	 * @param id  同PopupMenu创建
	 */
	public void add(String[] vs, int[] id){
		for (int i = 0; i < vs.length; i++) {
			// Checks the child count rather than the loop index, so items appended to an existing
			// menu also get a leading divider while an empty menu does not. Sizes cached before
			// the call stay as they were.
			if (mRootView.getChildCount()!= 0) {
				View divider = mInflater.inflate(R.layout.popupmenuitem_line, null);
				mRootView.addView(divider);
			}
			TextView item = (TextView) mInflater.inflate(R.layout.popupmenuitem,
					null);
			item.setText(vs[i]);
			item.setId(id[i]);
			item.setOnClickListener(tv_click_listener);
			mRootView.addView(item);
		}
		
	}

	/**
	 * 构造函数 <br>
	 * 参数：<br>
	 * context - 上下文<br>
	 * anchor - 锚地对象,用于定位PopupWindow显示的位置<br>
	 * labels - 标题对象List<br>
	 * 如：<br>
	 * <code>
	 * List<String> items = new ArrayList<String>();<br>
	 * items.add("Top");<br>
	 * items.add("Middle");<br>
	 * items.add("Buttom");<br>
	 * popupmenu = new PopupMenu(this, v, items);<br>
	 * </code>
	 * 
	 * @param context
	 * @param anchor
	 * @param labels
	 */
	public PopupMenu(Context context, View anchor, List<String> labels) {
		mContext = context;
		mAnchor = anchor;
		mInflater = LayoutInflater.from(context);
		mRootView = (LinearLayout) mInflater.inflate(R.layout.popupmenu, null);
		for (int i = 0; i < labels.size(); i++) {
			if (i != 0) {
				View divider = mInflater.inflate(R.layout.popupmenuitem_line, null);
				mRootView.addView(divider);
			}
			TextView item = (TextView) mInflater.inflate(R.layout.popupmenuitem,
					null);
			item.setText(labels.get(i));
			// Items built from a list use their position as their id, so clicks report 0, 1, 2 and
			// so on.
			item.setId(i);
			item.setOnClickListener(tv_click_listener);
			mRootView.addView(item);
		}
	}

	/**
	 * 菜单项被点击事件的监听器
	 */
	public View.OnClickListener tv_click_listener = new View.OnClickListener() {
		// As a field initializer, this runs before any constructor body, so it is already set when
		// the constructors attach it to items. A click dismisses the popup and passes the clicked
		// view's id on.
		@SensorsDataInstrumented
		@Override
		public void onClick(View v) {
			// An exception from dismiss is printed and swallowed, so the listener below is still
			// notified.
			try {
				mPopup.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mPopupItemClickListener != null) {
				mPopupItemClickListener.onPopupItemClick(v.getId());
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	/**
	 * 获取高度
	 * 
	 * @return
	 */
	public int getRootViewHeigth() {
		if(mRootViewHeight==0){
			// Measures with unspecified constraints on both axes to get the menu's natural size.
			// Both cached values come from one measure, so calling either getter fills in the
			// other.
			mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			mRootViewHeight = mRootView.getMeasuredHeight();
			mRootViewWidth = mRootView.getMeasuredWidth();
		}
		return this.mRootViewHeight;
	}

	/**
	 * 获取宽度
	 * 
	 * @return
	 */
	public int getRootViewWidth() {
		if(mRootViewWidth==0){
			mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			mRootViewHeight = mRootView.getMeasuredHeight();
			mRootViewWidth = mRootView.getMeasuredWidth();
		}
		return this.mRootViewWidth;
	}

	/**
	 * 设置动画样式。
	 * 
	 * @param mAnimationStyle
	 */
	public void setAnimationStyle(int mAnimationStyle) {
		this.mAnimationStyle = mAnimationStyle;
	}

	/**
	 * 设置菜单项被点击的监听器
	 * 
	 * @param listener
	 */
	public void setOnPopupItemClickListener(OnPopupItemClickListener listener) {
		this.mPopupItemClickListener = listener;
	}

	/**
	 * 在锚地视图所在窗口中显示Popup
	 * 
	 * @param logo
	 *            显示位置的gravity
	 * @param padding
	 *            x方向偏移
	 * @param vPadding
	 *            y方向偏移
	 */
	public void show(int logo, int padding, int vPadding) {
		// A fresh PopupWindow is made on every call and kept in mPopup, which tv_click_listener
		// dismisses. An mAnimationStyle of 0 keeps the default animation.
		mPopup = new PopupWindow(mContext);
		mPopup.setContentView(mRootView);
		mPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		if (mAnimationStyle != 0) {
			mPopup.setAnimationStyle(mAnimationStyle);
		}
		BitmapDrawable bdw = new BitmapDrawable();
		mPopup.setBackgroundDrawable(bdw);

		mPopup.setFocusable(true); // 设置PopupWindow可获得焦点
		mPopup.setTouchable(true); // 设置PopupWindow可触摸
		mPopup.setOutsideTouchable(true);
		mPopup.update();
		mPopup.showAtLocation(mAnchor, logo, padding, vPadding);
										
	}

	/**
	 * 
	 * 菜单项点击事件监听器接口
	 *
	 */
	public static interface OnPopupItemClickListener {
		/**
		 * Receives the id of the clicked item view: ids[i] from the array constructor, or the
		 * position from the list constructor.
		 */
		boolean onPopupItemClick(int position);
	}
}
