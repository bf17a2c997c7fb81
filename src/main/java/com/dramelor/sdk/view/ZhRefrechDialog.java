/*
 * Message dialog whose layout supplies one title text view; setTv_view sets that view's size and
 * its HTML-formatted text.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.R;

public class ZhRefrechDialog extends ZhBaseDialog{
    public TextView Tv_view;
	public ZhRefrechDialog(Context context) {
		super(context);
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_refrece;
	}

	@Override
	public int getcanviewId() {
		return 0;
	}

	@Override
	public void initview(View mView) {
		Tv_view=mView.findViewById(R.id.tv_title);
	}

	/**
	 * Needs initview to have run first, or Tv_view is null; the size is in sp, so it scales with
	 * the user's font setting.
	 */
	public void setTv_view(String message,int sp){
		Tv_view.setTextSize(TypedValue.COMPLEX_UNIT_SP,sp);
		Tv_view.setText(Html.fromHtml(message));
	}

}
