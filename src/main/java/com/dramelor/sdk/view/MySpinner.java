/*
 * Provides a button that opens a drop-down list and shows the chosen entry as its text. Entries
 * come from the android:entries attribute at construction, from setListData, or from a
 * string-array resource via resetDataList. Each of these skips indices in mHideId, fills mTexts
 * and mlistSetupData, and widens maxNum. A click builds a PopupWindow sized from maxNum. Picking a
 * row sets mId, the text and mLock, then notifies mListener.
 */
package com.dramelor.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class MySpinner extends Button {
	public Context mContext;
	/**
	 * Visible entries in display order; popup positions, mId and getTextId all index into this
	 * list, not into the source array.
	 */
	public ArrayList<String> mTexts = new ArrayList<String>();
	public OnItemSelectedListener mListener;
	
	public static final int ZIFUWIDTH=16;
	public static final String TAG = "MySpinner";
	public boolean mOnTop = false;
	public PopupWindow mGeneralPopupWindow;
	public ListView mGeneralPopupWindowListView;
	public GeneralPopupWindowListAdapter mGeneralPopupWindowAdapter;

	/**
	 * Holds the same entries as mTexts, each paired with its index in the source array; this is
	 * what the popup adapter receives.
	 */
	public List<Pair<String, Object>> mlistSetupData = new ArrayList<Pair<String, Object>>();
	/**
	 * Widest entry length seen so far, in character units, starting at 5. clear and the data
	 * setters never lower it, so the popup keeps the widest width reached.
	 */
	public double maxNum = 5;

	public void clear() {
		mTexts.clear();
		mlistSetupData.clear();
	}
	
	public MySpinner(Context context) {
		super(context);
		init(context, null);
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public void init(Context context, AttributeSet attrs) {
		setAllCaps(false);
		this.mContext = context;
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MySpinner);
		final CharSequence[] texts = array.getTextArray(R.styleable.MySpinner_android_entries);
		if (texts != null) {
			for (int i = 0; i < texts.length; i++) {
				
				/**
				 * 是否需要自己对某些List前多少个做隐藏处理
				 */
				if(mHideId!=null && mHideId.contains(i)){
					
				}else{
					mTexts.add(texts[i].toString());
					mlistSetupData.add(new Pair<String, Object>(texts[i].toString(), i));
					// Text whose first character is an ASCII letter or a space counts as half.
					// "Hello" gives 2.5, while a six-character Chinese label gives 6 and raises
					// maxNum from 5 to 6.
					double num = texts[i].length();
					String regex = "^[a-z A-Z]+.*[a-z A-Z]*";
					if(texts[i].toString().matches(regex)){
						num =num/2;
					}
					if(num>maxNum){
						maxNum = num;
					}
				}
			}
		}
		mOnTop = array.getBoolean(R.styleable.MySpinner_onTop, false);
		array.recycle();
		this.setOnClickListener(new OnClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				showPopupWindowView(v, mlistSetupData);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	// popupwindow列表项的点击监听
	public AdapterView.OnItemClickListener generalPopupWindow_item_click_listener = new AdapterView.OnItemClickListener() {

		@SensorsDataInstrumented
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			try {
				// 选择之后--pop消失
				mGeneralPopupWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Setting mLock marks a user choice, after which setSelectionDefault leaves the
			// selection alone.
			mId=position;
			mLock=true;
			setText(mTexts.get(position));
			if(mListener!=null)
			mListener.onItemSelected(null, null, position, 0);
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		}

	};

	public int mId=0;
	
	public ArrayList<Integer> mHideId;//需要隐藏显示的ID号
	
	public void setListData(String[] datas,ArrayList<Integer> hideId) {
		mTexts.clear();
		mlistSetupData.clear();
		mHideId=hideId;
		for (int i = 0; i < datas.length; i++) {
			// hideId is kept in mHideId, so later resetDataList calls skip the same indices.
			if(mHideId!=null && mHideId.contains(i)){
				
			}else{
				mTexts.add(datas[i]);
				mlistSetupData.add(new Pair<String, Object>(datas[i], i));
				double num = datas[i].length();
				String regex = "^[a-z A-Z]+.*[a-z A-Z]*";
				if(datas[i].toString().matches(regex)){
					num =num/2;
				}
				if(num>maxNum){
					maxNum = num;
				}
			}
		}
		// Selects the first visible entry; an empty result leaves mId and the button text
		// unchanged.
		if(mTexts.size()>0){
			setSelection(0);
		}
	}
	public List<String> getAlltext(){
		return mTexts;
	}
	/**
	 * 获取当前选择ID
	 * 
	 * @return
	 */
	public int getCurId(){
		return mId;
	}
	public String getCurText(){
		// mId can hold a value past the end from setSelection, so the range check returns an empty
		// string instead of throwing.
		if (mId > -1 && mId < mTexts.size()) {
			return mTexts.get(mId);
		}
		return "";
	}
	/**
	 * popup菜单项点击监听
	 */
	public PopupMenu.OnPopupItemClickListener popupItemClickListener = new PopupMenu.OnPopupItemClickListener() {
		@Override
		public boolean onPopupItemClick(int position) {
			// Has the same effect as a list pick except that mLock is not set. The false return is
			// ignored by PopupMenu's click listener.
			mId=position;
			setText(mTexts.get(position));
			if(mListener!=null){
				mListener.onItemSelected(null, null, position, 0);
			}
			return false;
		}
	};
	
	/**
	 * 构建列表popup view
	 * 
	 * @param v
	 */
	private void showPopupWindowView(View v, List<Pair<String, Object>> listSetupData) {
		mGeneralPopupWindowAdapter = new GeneralPopupWindowListAdapter(mContext, listSetupData);
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mContainView = mLayoutInflater.inflate(R.layout.general_popup_window_view, null, false);
		LinearLayout mContainView_top = (LinearLayout) LayoutInflater.from(mContext.getApplicationContext())
				.inflate(R.layout.general_popup_window_classview, null);

		LinearLayout mPopWinView = mContainView.findViewById(R.id.popup_in_view);
		mGeneralPopupWindowListView = mContainView_top.findViewById(R.id.listView1);
		mGeneralPopupWindowListView.setAdapter(mGeneralPopupWindowAdapter);
		mGeneralPopupWindowListView.setOnItemClickListener(generalPopupWindow_item_click_listener);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.class_popupwindow_width), LinearLayout.LayoutParams.WRAP_CONTENT);
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width is 16 scaled pixels per character unit, so scaledDensity 3 and maxNum 6 give
		// 3*16*6 = 288 px.
		params.width = (int)(dm.scaledDensity*ZIFUWIDTH*maxNum);
		mPopWinView.addView(mContainView_top, params);

		// A new adapter and PopupWindow are created on every click. The latest one replaces
		// mGeneralPopupWindow, which is what the item listener dismisses.
		mGeneralPopupWindow = new PopupWindow(mContainView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mContainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mGeneralPopupWindow.setContentView(mContainView);

		mGeneralPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		try {

			mGeneralPopupWindow.setFocusable(true);
			mGeneralPopupWindow.setOutsideTouchable(true);
			mGeneralPopupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
			mGeneralPopupWindow.showAsDropDown(v,  -mGeneralPopupWindow.getWidth(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mContainView.getLeft() == 0 && v.getLeft() == 0) {
			mContainView.setPadding(5, mContainView.getTop(), mContainView.getRight() + 5, mContainView.getBottom());
		}
	}
	
	/**
	 * Returns the first exact match in mTexts, or -1, which setSelectionText treats as no change.
	 */
	public int getTextId(String text) {
		for (int i = 0; i < mTexts.size(); i++) {
			if (mTexts.get(i).equals(text)) {
				return i;
			}
		}
		return -1;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener _listener) {
		this.mListener = _listener;
	}

	/**
	 * mId is stored even when id is past the end; in that case only the text update is skipped.
	 */
	public void setSelection(int id) {
		this.mId=id;
		if (id < mTexts.size())
			setText(mTexts.get(id));
	}
	
	public boolean mLock=false;//是否允许外部修改
	
	public void setSelectionDefault(int id) {
		
		// Does nothing once the user has picked from the popup, so a programmatic default cannot
		// override that choice.
		if(mLock)return;
		
		this.mId=id;
		if (id < mTexts.size()){
			setText(mTexts.get(id));
		}
	}

	public void setSelectionText(String text) {
		int id = getTextId(text);

		if (id != -1)
			setSelection(id);
	}
	

	public interface OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> adapter, View view, int position, long id);

		public void onNothingSelected(AdapterView<?> adapter);
	}

	/**
	 * 重置 spinner数据源
	 */
	public void resetDataList(int maxNumber){

		// maxNumber is used as a string-array resource id, and -1 means none. Unlike setListData,
		// this uses the raw length without halving, and it resets neither the selection nor the
		// button text.
		if(-1==maxNumber)return;
		mlistSetupData.clear();
		mTexts.clear();
		final CharSequence[] texts = mContext.getResources().getStringArray(maxNumber);;
		if (texts != null) {
			for (int i = 0; i < texts.length; i++) {

				/**
				 * 是否需要自己对某些List前多少个做隐藏处理
				 */
				if (mHideId != null && mHideId.contains(i)) {

				} else {
					mTexts.add(texts[i].toString());
					mlistSetupData.add(new Pair<String, Object>(texts[i].toString(), i));
					if (texts[i].length() > maxNum) {
						maxNum = texts[i].length();
					}
				}
			}
		}
		
	}
	
}
