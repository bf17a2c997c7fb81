/*
 * Acts as a text checkbox with an icon, sized from general_margin14, drawn to the left of the
 * text. Each click flips choosed and swaps the icon and the text colour. The view starts chosen
 * with the check icon, and setFlag(true) keeps every later click in the checked state.
 */
package com.dramelor.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;

@SuppressLint("AppCompatCustomView")
public class MyTextView extends TextView implements View.OnClickListener{
	
	public boolean choosed;
	
	public boolean flag = false;

	public MyTextView(Context context) {
		
		super(context);
		
		init();
		
	}
	
	public MyTextView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		init();
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		
		init();
	}
	
	private void init() {
		
		setOnClickListener(this);
		
		choosed = true;
		
		inintCheckBtn(R.drawable.search_checkbtn);
		
	}
	
	public boolean getChoosed() {
		
		
		return choosed;
		
	}
	
	/**
	 * Changes only the state; the icon and text colour stay as they are.
	 */
	public void setChoosed(boolean choosed){
		
		this.choosed = choosed;
	}

	
	/**
	 * 初始化griad checkbox
	 */
	public void inintCheckBtn(int checkBtnImgRes) {
		
		Drawable drawable = getResources().getDrawable(checkBtnImgRes);
		
		int size = getResources().getDimensionPixelSize(R.dimen.general_margin14);
		
		drawable.setBounds(0, 0, size, size);
		
		setCompoundDrawables(drawable, null, null, null);

	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		
		// Only a chosen view with flag false becomes unchosen, showing the uncheck icon and gray
		// text. Every other click forces choosed back to true with the check icon and green text,
		// so an unchosen view always returns to chosen.
		boolean wasChoosed = choosed;
		
		choosed = !choosed;
		
		if (wasChoosed && !flag) {
			
			inintCheckBtn(R.drawable.search_uncheckbtn);
			
			setTextColor(getResources().getColor(R.color.gray_99));
			
		} else {
			
			inintCheckBtn(R.drawable.search_checkbtn);
			
			setTextColor(getResources().getColor(R.color.accurate_green));
			
			choosed = true;
			
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
}
