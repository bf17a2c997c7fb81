/*
 * Draws a segmented control of four fixed labels inside one rounded outline. The chosen segment is
 * filled in the theme color with white text, while the others show colored text. onMeasure divides
 * the width by the label count, and onDraw draws the outline and then each segment. A touch on a
 * different segment stores its index, redraws and tells the listener. The chosen segment's fill is
 * patched with plain rectangles so that only the corners on the control's outer edge stay rounded.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dramelor.sdk.admin.DramelorSDK;

public class ZhSwitView extends View {
	
	public Context mContext;
	public int h=100,w=0,StrokeWidth=3,textsize=30,color=DramelorSDK.getTingColor();
	public String arr[]={"进入热点","明日热点","后日热点","大后热点"};
    public int jiaodu=10,itemWidth;
    public Paint paint=new Paint(),paint1;
    /**
     * Index into arr of the filled segment; only touches change it in this class, and it starts on
     * the first label.
     */
    public int selectIndex=0;
    public float actionx,actiony;
    public OnClickItemListener onClickItemListener;
    public Canvas canvas;
	public ZhSwitView(Context context) {
		super(context);
		mContext=context;
		initView();
	}
	
	public ZhSwitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initView();
	}

	public ZhSwitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		initView();
	}
	 
	/**
	 * Fills the rounded cell, then fills rect1 with square corners over part of it, so the rounded
	 * corners on that side disappear; the text is drawn in white on top.
	 */
	private void drawTextFull(Canvas canvas,Rect currentItemRect,Rect rect1,String text) {
        paint.setStyle(Paint.Style.FILL);
        RectF rect;
        //得到控件的绘制矩形
        rect = new RectF((float)currentItemRect.left,(float)currentItemRect.top,(float)currentItemRect.right,(float)currentItemRect.bottom);
        canvas.drawRoundRect(rect,jiaodu,jiaodu, paint);
        canvas.drawRect(rect1.left,rect1.top,rect1.right,rect1.bottom,paint);
        paint1.setColor(Color.WHITE);
	    FontMetricsInt fontMetrics = paint1.getFontMetricsInt();
	    // Same vertical centring as drawTextStroce, measured on the whole cell rather than on the
	    // patch.
	    int baseline = (currentItemRect.bottom + currentItemRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
	    paint1.setTextAlign(Align.CENTER);						
	    canvas.drawText(text, currentItemRect.centerX(), baseline,paint1);

	}
	private void drawTextStroce(Canvas canvas,Rect rect,String text){
        paint1.setColor(color);
	    FontMetricsInt fontMetrics = paint1.getFontMetricsInt();
	    int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
	    paint1.setTextAlign(Align.CENTER);						
	    canvas.drawText(text, rect.centerX(), baseline,paint1);
	}
	private void setSelectIndex() {
		for (int i = 0; i < arr.length; i++) {
			if (i!=0) {
				canvas.drawLine(itemWidth*i-StrokeWidth/2, StrokeWidth, itemWidth*i-StrokeWidth/2, h-StrokeWidth, paint);	
			}
			if (i==selectIndex) {
				Rect currentItemRect = new Rect(itemWidth*i+StrokeWidth,StrokeWidth,itemWidth*(i+1)-StrokeWidth,h-StrokeWidth);
				// The first segment keeps its left corners round and squares the right ones by
				// filling the last jiaodu pixels up to the next boundary.
				if (i==0) {
					Rect rect1 = new Rect(itemWidth*(i+1)-jiaodu,StrokeWidth,itemWidth*(i+1),h-StrokeWidth);	
					drawTextFull(canvas, currentItemRect,rect1, arr[i]);
				}else if (i==arr.length-1) {
					// The last segment's fill runs to w minus the stroke, so pixels left over by
					// the integer cell width are covered; rect2 squares its left corners.
					Rect rect1 = new Rect(itemWidth*i+StrokeWidth,StrokeWidth,w-StrokeWidth,h-StrokeWidth);
					Rect rect2 = new Rect(itemWidth*i,StrokeWidth,itemWidth*i+jiaodu,h-StrokeWidth);	
					drawTextFull(canvas, rect1,rect2, arr[i]);
				}else {
					// A middle segment is drawn twice, once per patch, which squares both sides;
					// the label lands in the same place both times.
					Rect rect1 = new Rect(itemWidth*(i+1)-jiaodu,StrokeWidth,itemWidth*(i+1),h-StrokeWidth);
					drawTextFull(canvas, currentItemRect,rect1, arr[i]);
					Rect rect2 = new Rect(itemWidth*i,StrokeWidth,itemWidth*i+jiaodu,h-StrokeWidth);
					drawTextFull(canvas, currentItemRect, rect2,arr[i]);
				}
			} else {
				Rect currentItemRect = new Rect(itemWidth*i+StrokeWidth,StrokeWidth,itemWidth*(i+1)-StrokeWidth,h-StrokeWidth);
				drawTextStroce(canvas, currentItemRect,arr[i]);
			}
		
		}
	}
	public void initView(){
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(StrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint1=new Paint();
        paint1.setAntiAlias(true);
        paint1.setTextSize(textsize);
		
	}


	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas=canvas;
        // Resets the stroke style because drawTextFull leaves the shared paint on fill.
        paint.setStyle(Paint.Style.STROKE);
        RectF rect;
        //得到控件的绘制矩形
        rect = new RectF((float)StrokeWidth,(float)StrokeWidth,(float)(w-StrokeWidth),(float)(h-StrokeWidth));
        canvas.drawRoundRect(rect,jiaodu,jiaodu, paint);
        setSelectIndex();
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		h=MeasureSpec.getSize(heightMeasureSpec);
    	w=MeasureSpec.getSize(widthMeasureSpec);
    	// With four labels and w=400, each segment is 100 pixels wide, so a touch at x=250 selects
    	// index 2.
    	itemWidth=w/arr.length;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			actionx=event.getX();
			actiony=event.getY();
			for (int i = 0; i < arr.length; i++) {
		    	if (actionx>=itemWidth*i&&actionx<itemWidth*(i+1)) {
					// Touching the segment already chosen neither redraws nor notifies, so the
					// listener hears only real changes.
					if (i!=selectIndex) {
						selectIndex=i;
						invalidate();
						if (onClickItemListener!=null) {
							onClickItemListener.onClickItem(selectIndex);
						}
					}
					return true;
				}
			}
		
		}
		// Consumes every event, including touches that fall outside all segments.
		return true;
	}
	public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
		this.onClickItemListener = onClickItemListener;
	}

	public void setTextsize(int textsize) {
		this.textsize = textsize;
		paint1.setTextSize(textsize);
		invalidate();
	}



	public static interface OnClickItemListener {
		
		/**
		 * Receives the newly chosen index, which is already stored in selectIndex when this runs.
		 */
		public void onClickItem(int position);
	}

}
