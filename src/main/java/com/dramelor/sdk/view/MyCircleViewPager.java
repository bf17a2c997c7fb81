/*
 * Draws a row of page-indicator dots, with length circles right-aligned so the last one ends at
 * nine tenths of the view width, centred vertically. The dot at index is drawn in selectColor and
 * the rest in unselectColor. setConnt and setIndex store the new value and call invalidate, so
 * onDraw repaints with it.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.dorvebex.android.common.util.DensityUtils;

public class MyCircleViewPager extends View {
	public Paint paint = new Paint();
	public int index=0;
	public int length=3;
	public Context context;
	public String selectColor="#ffffff";
	public String unselectColor="#50ffffff";
	public int w=0;
	public int measuredHeight=0;
	public int pading;
	public int jiaodu=4;
	public int endx=0;
	public int endh=0;
	public MyCircleViewPager(Context context) {
		super(context);
		this.context=context;
		pading=DensityUtils.dp2px(context, 8);
		setWillNotDraw(false);
	}
	
	public MyCircleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		pading=DensityUtils.dp2px(context, 8);
		setWillNotDraw(false);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint.setAntiAlias(true);

		w = this.getMeasuredWidth();
   	 	measuredHeight = this.getMeasuredHeight();
		// Integer division runs first, so a width of 1000 px gives 1000/10*9 = 900. Dot i sits
		// (length-i-1)*pading*2 to the left of that. With pading at 24 px (8 dp) and length 3, the
		// centres are at 804, 852 and 900.
		endx=w/10*9;
		endh=measuredHeight/2;
		
		for(int i=0;i<length;i++){
			if(i==index){
				paint.setColor(Color.parseColor(selectColor));
				canvas.drawCircle(endx-((length-i-1)*pading*2), endh, DensityUtils.dp2px(context, jiaodu), paint);
			}else{
				paint.setColor(Color.parseColor(unselectColor));
				canvas.drawCircle(endx-((length-i-1)*pading*2), endh, DensityUtils.dp2px(context, jiaodu), paint);
			}
		}
	}
	public void setConnt(int coutnt){
		this.length=coutnt;
		invalidate();
	}
	public void setIndex(int index){
		this.index=index;
		invalidate();
	}
	
}
