/*
 * Empty-state placeholder for a list, with a title, a description, an image and an optional action
 * button. Callers fill it in through the setters after construction.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.common.util.DensityUtils;

import cn.dorvebex.android.R;

import com.dramelor.sdk.admin.ShapeDrawables;

public class Zh_RecycleclyView_EmptyView extends LinearLayout {

    public Context mContext;
    public TextView tv_title;
    public TextView tv_decription;
    public TextView bt;
    public ImageView imageView;

    public Zh_RecycleclyView_EmptyView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public Zh_RecycleclyView_EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public Zh_RecycleclyView_EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        inflate(mContext, R.layout.zh_recycleview_empty, this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_decription = (TextView) findViewById(R.id.tv_discription);
        bt = findViewById(R.id.tv_bt);
        // Rounded button background with a 5dp radius, filled with the zh_blue color.
        bt.setBackground(ShapeDrawables.createRoundDrawable(DensityUtils.dpToPx(mContext, 5), mContext.getResources().getColor(R.color.zh_blue), false, 2));
        imageView = findViewById(R.id.image_empty);
    }

    /**
     * A null or empty label hides the button. The listener is attached only when the button is
     * shown.
     */
    public void setBt(String text, OnClickListener onClickListener) {
        if (TextUtils.isEmpty(text)) {
            bt.setVisibility(GONE);
        } else {
            bt.setVisibility(View.VISIBLE);
            bt.setText(text);
            bt.setOnClickListener(onClickListener);
        }
    }

    public void setTv_decription(String tv_decription) {
        this.tv_decription.setText(tv_decription);
    }

    public void setTv_title(String tv_title) {
        this.tv_title.setText(tv_title);
    }

    /**
     * Sets the drawable as the background, not as the image content.
     */
    public void setimageViewbg(int resId) {
        imageView.setBackground(mContext.getResources().getDrawable(resId));
    }
}
