/*
 * Builds a home-screen row of four tappable entries from item_home_type1, each opening an
 * activity. Every constructor stores the context and runs initView. initView finds the four
 * TextViews, attaches their click listeners and then calls initbanner to size and space them
 * across the screen width. Three of the listeners record an Event with type 1 and a library type
 * of 1, 2 or 3 through EventTracker before the click is passed to the Sensors Data auto-track
 * helper.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.dorvebex.android.common.util.DensityUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;
import com.dramelor.sdk.activity.ZhMeActivity;
import com.dramelor.sdk.activity.ZhSearchGuideCaseJournalActivity;
import com.dramelor.sdk.activity.ZhSiteListActivity;
import com.dramelor.sdk.entry.DbFrom;
import com.dramelor.sdk.entry.Event;

import tracker.EventTracker;

import java.io.Serializable;
import java.util.Date;

public class View_Item_Home_Type1 extends LinearLayout {
    public Context mContext;

    public View_Item_Home_Type1(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }


    public View_Item_Home_Type1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public View_Item_Home_Type1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }


    /**
     * These are assigned in initView and read by initbanner, so initbanner must run after the
     * findViewById calls.
     */
    public TextView tv_zh_booklib, tv_zh_guilib, tv_zh_caselib, tv_zh_jourlib;


    /**
     * Gives all four entries a fixed 55x76 dp size. The guide entry gets a 25 dp start margin, and
     * the other three get an equal start margin taken from the leftover screen width.
     */
    private void initbanner() {

        int itemWidthDp = 55;
        int itemHeightDp = 76;
        int rightandLeftDp = 25;
        int sub = DensityUtils.dpToPx(mContext, itemWidthDp);
        LayoutParams lay01 = new LayoutParams(DensityUtils.dpToPx(mContext, itemWidthDp), DensityUtils.dpToPx(mContext, itemHeightDp));
        lay01.setMarginStart(DensityUtils.dpToPx(mContext, rightandLeftDp));
        tv_zh_guilib.setLayoutParams(lay01);
        // The gap is the screen width minus four item widths and two 25 dp edges, divided by
        // three. At density 2 on a 1080 px screen, items are 110 px and edges 50 px, so each gap
        // is (1080 - 440 - 100) / 3 = 180 px. On a screen narrower than the items plus edges the
        // result is negative.
        int jianxi = (mContext.getResources().getDisplayMetrics().widthPixels - sub * 4 - DensityUtils.dpToPx(mContext, rightandLeftDp) * 2) / 3;
        LayoutParams lay = new LayoutParams(DensityUtils.dpToPx(mContext, itemWidthDp), DensityUtils.dpToPx(mContext, itemHeightDp));
        lay.setMarginStart(jianxi);
        tv_zh_caselib.setLayoutParams(lay);
        LayoutParams lay_mid = new LayoutParams(DensityUtils.dpToPx(mContext, itemWidthDp), DensityUtils.dpToPx(mContext, itemHeightDp));
        lay_mid.setMarginStart(jianxi);
        tv_zh_jourlib.setLayoutParams(lay_mid);
        LayoutParams lay_all = new LayoutParams(DensityUtils.dpToPx(mContext, itemWidthDp), DensityUtils.dpToPx(mContext, itemHeightDp));
        lay_all.setMarginStart(jianxi);
        tv_zh_booklib.setLayoutParams(lay_all);

    }


    /**
     * Each call inflates item_home_type1 into this view again.
     */
    public void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.item_home_type1, this);
        tv_zh_booklib = findViewById(R.id.zh_booklib);
        tv_zh_guilib = findViewById(R.id.zh_guilib);
        tv_zh_caselib = findViewById(R.id.zh_caselib);
        tv_zh_jourlib = findViewById(R.id.zh_jourlib);
        tv_zh_booklib.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // This entry opens ZhMeActivity with no extra and, unlike the other three, records
                // no Event.
                mContext.startActivity(new Intent(mContext, ZhMeActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tv_zh_guilib.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZhSearchGuideCaseJournalActivity.class);
                // Passes the first DbFrom.getList() element as the intent_dbfrom extra. The list
                // needs at least one element, or get(0) throws IndexOutOfBoundsException.
                intent.putExtra("intent_dbfrom", (Serializable) DbFrom.getList().get(0));
                mContext.startActivity(intent);

                // The event is recorded after the activity start is requested. Library type 1
                // marks this entry; 2 and 3 mark the case and journal entries.
                Event event = new Event();
                event.setType(1);
                event.setCreateTime(new Date(System.currentTimeMillis()));
                event.setLibraryType(1);
                EventTracker.track(event);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tv_zh_caselib.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZhSearchGuideCaseJournalActivity.class);
                // Opens the same activity as the guide entry but with the second DbFrom element,
                // so the list needs at least two elements.
                intent.putExtra("intent_dbfrom", (Serializable) DbFrom.getList().get(1));
                mContext.startActivity(intent);

                Event event = new Event();
                event.setType(1);
                event.setCreateTime(new Date(System.currentTimeMillis()));
                event.setLibraryType(2);
                EventTracker.track(event);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tv_zh_jourlib.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens ZhSiteListActivity with no extra but still logs an event with library type
                // 3.
                mContext.startActivity(new Intent(mContext, ZhSiteListActivity.class));

                Event event = new Event();
                event.setType(1);
                event.setCreateTime(new Date(System.currentTimeMillis()));
                event.setLibraryType(3);
                EventTracker.track(event);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Runs last because it sets layout params on the four TextViews found above.
        initbanner();
    }
}
