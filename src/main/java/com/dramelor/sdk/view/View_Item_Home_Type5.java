/*
 * Renders a two-tab switch between month and season hot content and reports which one is chosen.
 * selectIndex holds the choice. Each tab's click handler sets it, restyles both tabs through
 * initHotContent and then calls the OnChangePager listener if one is set. Tapping the tab that is
 * already selected only passes the click to the analytics helper, so the listener fires only on a
 * real change.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;

public class View_Item_Home_Type5 extends LinearLayout {
    public Context mContext;


    public View_Item_Home_Type5(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }


    public View_Item_Home_Type5(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public View_Item_Home_Type5(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public TextView tv_season, tv_month;

    /**
     * Only 0 and 1 are ever set here; initHotContent styles any value other than 0 as the season
     * tab.
     */
    public int selectIndex = 0;// 0 默认月  1 默认季

    /**
     * Text sizes are in sp. The selected tab uses bigsize and the other uses smallsize.
     */
    public float bigsize = 18, smallsize = 16;

    /**
     * Restyles both tabs from selectIndex. The selected tab gets the large text plus the indicator
     * drawable under its text with 10 px padding. The other tab gets the small text and no
     * drawable.
     */
    private void initHotContent() {
        Drawable drawable = getResources().getDrawable(R.drawable.zh_home_indicator);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so it is sized to its
        // minimum width and height here.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (selectIndex == 0) {
            tv_month.setCompoundDrawables(null, null, null, drawable);
            tv_month.setCompoundDrawablePadding(10);
            tv_month.setTextSize(TypedValue.COMPLEX_UNIT_SP, bigsize);
            tv_season.setCompoundDrawables(null, null, null, null);
            tv_season.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallsize);
        } else {
            tv_season.setTextSize(TypedValue.COMPLEX_UNIT_SP, bigsize);
            tv_season.setCompoundDrawables(null, null, null, drawable);
            tv_month.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallsize);
            tv_season.setCompoundDrawablePadding(10);
            tv_month.setCompoundDrawables(null, null, null, null);
        }
    }


    public void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.item_home_type5, this);

        tv_season = findViewById(R.id.this_season);
        tv_month = findViewById(R.id.this_month);
        tv_season.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (selectIndex != 1) {
                    selectIndex = 1;
                    initHotContent();
                    if (onChangePager != null) {
                        onChangePager.onChange(selectIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_month = findViewById(R.id.this_month);
        tv_month.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (selectIndex != 0) {
                    selectIndex = 0;
                    initHotContent();
                    if (onChangePager != null) {
                        onChangePager.onChange(selectIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Applies the initial month styling without calling the listener, which cannot be set yet
        // while the constructor is still running.
        initHotContent();
    }


    /**
     * Receives the new selectIndex, 0 or 1, after both tabs have been restyled.
     */
    public interface OnChangePager {

        void onChange(int index);
    }

    public OnChangePager onChangePager;

    /**
     * Can be set at any time; clicks made before it is set only restyle the tabs.
     */
    public void setOnChangePager(OnChangePager onChangePager) {
        this.onChangePager = onChangePager;
    }
}
