/*
 * Lays out text chips in rows, wrapping to a new row when the next chip would pass W. setListStr
 * builds one styled TextView per tag and requests layout. onMeasure computes each chip's box and
 * stores it in the child's tag as a "left,top,right,bottom" string. onLayout parses those tags
 * back to place the children, so it relies on a measure pass having written them.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorvebex.android.common.util.DensityUtils;

import cn.dorvebex.android.R;
import com.dramelor.sdk.admin.DramelorManager;

import java.util.ArrayList;
import java.util.List;

import com.dramelor.sdk.admin.ShapeDrawables;

public class MyLineTextView extends ViewGroup {
	// 最后测量的子项高度
	public int H = 0;
	
	public String[] arr;
	
	public List<TextView> list;
	
	public int pading=DensityUtils.dp2px(DramelorManager.getContext(), 15);
	
	public int W=DensityUtils.dp2px(DramelorManager.getContext(), 280);
	
	public Context mContext;

	public MyLineTextView(Context context) {
		super(context);
		this.mContext = context;
    }
	
	public MyLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
    }

	public MyLineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
    }

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		if(list==null){
			return;
		}
		
		for(int i=0;i<list.size();i++){
			TextView textView=list.get(i);
			
			String leftAndTop=(String) textView.getTag();
			String [] arr=leftAndTop.split(",");
			int left=Integer.parseInt(arr[0]);
			int top=Integer.parseInt(arr[1]);
			int right=Integer.parseInt(arr[2]);
			int bottom=Integer.parseInt(arr[3]);
			
			textView.layout(left, top, right, bottom);
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		
		int paddingLeft=0;//左边间隔
		
		int paddingTop=0;//上边间隔
		
		// Rows fill left to right. paddingLeft is the x where the next chip would start and
		// paddingTop is the top of the current row, with pading added as the gap each time.
		if(list!=null && list.size()!=0){
			for(int i=0;i<list.size();i++){
				TextView child=list.get(i);
				String tag=child.getText().toString();
				int textPadding = DensityUtils.dp2px(mContext, 9);
				//测量tag的宽度
				int textWidth = (int) (child.getPaint().measureText(tag) + textPadding*2);
				int childWidth=textWidth;
				
				H = child.getMeasuredHeight();
				
				int childHeight=child.getMeasuredHeight();
				
				int childLeft=paddingLeft;
				int childRight=childLeft+childWidth;
				int childBottom=childHeight+paddingTop;
				int childTop=paddingTop;//当前的高度,从0开始递增
				
				// Example with W at 840 px and pading at 45 px: chips of 300 px land at 0 to 300
				// and 345 to 645. The third would need 690+300 = 990 > 840, so it moves to left 0
				// on a new row whose top is the previous bottom plus 45. A chip wider than W wraps
				// even when it is the first.
				if(childWidth+paddingLeft>W){
					//子View排列到了末尾，需要换行显示在下一行页面
					paddingTop=childBottom+pading;//下一行递增的高度
					
					childLeft=0;
					childTop=paddingTop;
					childRight=childWidth;
					childBottom=childTop+childHeight;
					
					paddingLeft=childWidth+pading;
				}else{
					
					//子View是本行排列的
					
					paddingLeft=childRight+pading;
				}
				
				String tagStr=childLeft+","+childTop+","+childRight+","+childBottom;
				
				//这里将TAG的信息记录下
				child.setTag(tagStr);
			}
			
		}
		
		setMeasuredDimension(MeasureSpec.makeMeasureSpec(W, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(paddingTop+H, MeasureSpec.EXACTLY));
	}
	
	
	/**
	 * Tags are split on "!". An empty string still gives one empty tag. Each call replaces the
	 * children with the new ones, which are kept in list.
	 */
	public void setListStr(String listStr){
		removeAllViews();
		arr=listStr.split("!");
		list = new ArrayList<TextView>();
		for(String s : arr){
			TextView l_text = new TextView(mContext);
			l_text.setText(s);
			l_text.setSingleLine(true);
			l_text.setBackground(ShapeDrawables.createRoundDrawable(DensityUtils.dp2pxFloat(mContext,5f), mContext.getResources().getColor(R.color.zh_blue),true,1));
			l_text.setTextColor(0xffffffff);
			l_text.setMaxWidth(1000);
			l_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			l_text.setPadding(DensityUtils.dp2px(mContext, 9), DensityUtils.dp2px(mContext, 7), DensityUtils.dp2px(mContext, 9), DensityUtils.dp2px(mContext, 7));
			l_text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			addView(l_text);
			list.add(l_text);
		}
		requestLayout();
		
	}
	
}
