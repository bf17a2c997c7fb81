/*
 * Draws a horizontal row of option cells inside one rounded outline. Each cell is labelled with
 * its item's title, and every item whose flag is set gets a marker bitmap. onMeasure splits the
 * width evenly by item count, and onDraw draws the outline and then walks the items. A touch finds
 * the cell under the finger and hands the whole list and that index to the listener. Touches
 * change no flag themselves, so a marker moves only after something sets isSelect and the view
 * redraws; three default items, the first flagged, are created on construction.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.dorvebex.android.R;
import com.dramelor.sdk.admin.DramelorSDK;

import java.util.ArrayList;
import java.util.List;

public class ZhSwitOrderView extends View {
	
	public Context mContext;
	/**
	 * h and w are replaced in onMeasure, so the defaults matter only before the first measure
	 * pass; textsize is in pixels because paint1 takes it unchanged.
	 */
	public int h=100,w=0,StrokeWidth=3,textsize=30,color=DramelorSDK.getTingColor();
	public List<ZhSwitOrderViewItem> list=new ArrayList<ZhSwitOrderViewItem>();
    public int jiaodu=10,itemWidth,mBitHeight,mBitWidth;
    public Paint paint=new Paint(),paint1;
    public float actionx,actiony;
    public BitmapDrawable mBitmap;
    public Paint paintbitmap=new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set at the start of each onDraw and used by setSelectIndex, so that helper is valid only
     * during a draw.
     */
    public Canvas canvas;
    
    public OnChooseListener onClickItemListener;
	public ZhSwitOrderView(Context context) {
		super(context);
		mContext=context;
		initView();
	}
	
	public ZhSwitOrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initView();
	}

	public ZhSwitOrderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		initView();
	}
	 
	private void drawBitmap(Canvas canvas,Rect currentItemRect){
		Rect src=new Rect(0, 0,mBitmap.getBitmap().getWidth(), mBitmap.getBitmap().getHeight());
		// Places the marker in a square of side h/2 that ends one marker width before the cell's
		// right edge, centred vertically; for h=100 and a cell ending at x=297 it spans x 197 to
		// 247 and y 25 to 75.
		RectF dst=new RectF(currentItemRect.right-mBitWidth*2, h/4,currentItemRect.right-mBitWidth, h/4*3);
		canvas.drawBitmap(mBitmap.getBitmap(), src, dst, paintbitmap);

	}
	
	private void drawTextStroce(Canvas canvas,Rect rect,String text){
        paint1.setColor(color);
	    FontMetricsInt fontMetrics = paint1.getFontMetricsInt();
	    // Centres the text's glyph box vertically: for a rect from 3 to 97 with font top -32 and
	    // bottom 8, baseline = (97+3-8+32)/2 = 62.
	    int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
	    paint1.setTextAlign(Align.CENTER);						
	    canvas.drawText(text, rect.centerX(), baseline,paint1);
	}
	/**
	 * Draws dividers, markers and titles in one pass, with cells inset by the stroke width so
	 * their content stays inside the outline.
	 */
	private void setSelectIndex() {
		for (int i = 0; i < list.size(); i++) {
			if (i!=0) {
				canvas.drawLine(itemWidth*i-StrokeWidth/2, StrokeWidth, itemWidth*i-StrokeWidth/2+StrokeWidth, h-StrokeWidth, paint);	
			}
			// Any number of items may be flagged, and each flagged one gets its own marker.
			if (list.get(i).isSelect) {
				Rect currentItemRect = new Rect(itemWidth*i+StrokeWidth,StrokeWidth,itemWidth*(i+1)-StrokeWidth,h-StrokeWidth);			
				drawBitmap(canvas, currentItemRect);
			}
			Rect currentItemRect = new Rect(itemWidth*i+StrokeWidth,StrokeWidth,itemWidth*(i+1)-StrokeWidth,h-StrokeWidth);			
			drawTextStroce(canvas, currentItemRect,list.get(i).getTitle());
 
		
		}
	}
	
	public void initView(){
    	list.add(new ZhSwitOrderView.ZhSwitOrderViewItem("学科筛选", true));
    	list.add(new ZhSwitOrderView.ZhSwitOrderViewItem("系列筛选", false));
    	list.add(new ZhSwitOrderView.ZhSwitOrderViewItem("时间筛选", false));
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(StrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint1=new Paint();
        paint1.setAntiAlias(true);
        paint1.setTextSize(textsize);
        paintbitmap.setFilterBitmap(true);
        paintbitmap.setDither(true);
    // The cast requires zh_savestate to be a bitmap drawable; any other kind of drawable throws
    // here.
    mBitmap=(BitmapDrawable) getResources().getDrawable(R.drawable.zh_savestate);
		
	}


	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas=canvas;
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
    	// The list must not be empty here, or the integer division throws; leftover pixels go
    	// unused, so w=301 with three items gives 100-pixel cells and one spare pixel.
    	itemWidth=w/list.size();
    	mBitWidth=mBitHeight=h/2;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			actionx=event.getX();
			actiony=event.getY();
			for (int i = 0; i < list.size(); i++) {
		    	// Cells are half-open ranges, so x=100 with itemWidth 100 hits cell 1; touches in
		    	// the spare pixels past the last cell match nothing.
		    	if (actionx>=itemWidth*i&&actionx<itemWidth*(i+1)) {
					invalidate();
					if (onClickItemListener!=null) {
						onClickItemListener.onClickItem(list,i);
					}
					return true;
				}
			}
		
		}
		// Every event is reported as consumed, so move and up events also stay with this view.
		return true;
	}
	
	/**
	 * itemWidth is recomputed only in onMeasure, so a new list asks for a layout pass, which
	 * sizes the items for the new count before the redraw.
	 */
	public void setList(List<ZhSwitOrderViewItem> list) {
		this.list = list;
		requestLayout();
		invalidate();
	}
	public void setOnClickItemListener(OnChooseListener onClickItemListener) {
		this.onClickItemListener = onClickItemListener;
	}

	public void setTextsize(int textsize) {
		this.textsize = textsize;
		// Applied to the paint at once so the next draw measures text at the new size.
		paint1.setTextSize(textsize);
		invalidate();
	}



	public static class ZhSwitOrderViewItem {
		public ZhSwitOrderViewItem(String title, boolean isSelect) {
			super();
			this.title = title;
			this.isSelect = isSelect;
		}
		public String title;
		public boolean isSelect;
		public String getTitle() {
			return title;
		}
		public boolean isSelect() {
			return isSelect;
		}
		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	
	}
	
	public interface OnChooseListener {
		
		/**
		 * Receives the view's live list, so changes made to its items here show on the next
		 * redraw.
		 */
		void onClickItem(List<ZhSwitOrderViewItem> list,int p);
	}

}
