/*
 * Builds the advanced search screen, which fills an OdataBean query through its Where filter and
 * hands the bean to ZhSearchResultActivity when the search button is pressed. initView reads the
 * starting source tab from the launching Intent and creates the paging query. It then wires the
 * tab, add, remove and search buttons, adds three default field rows, and applies the tab styling
 * and source. In the shown code, field rows in listsearchview and fields in where are added and
 * removed together, so the n-th row matches the n-th field. The year range picked in the date
 * dialog is written both to the labels and to where.
 */
package com.dramelor.sdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.dorvebex.android.common.util.DensityUtils;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Event;
import com.dramelor.sdk.entry.SearchData;
import com.dramelor.sdk.entry.SearchFiled;
import com.dramelor.sdk.entry.SearchFiledItem;
import com.dramelor.sdk.entry.Where;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.dramelor.sdk.view.DoubleDatePickerDialog;
import com.dramelor.sdk.view.Zh_AdvanceSearch_Item_View;
import com.dramelor.sdk.view.Zh_AdvanceSearch_Item_ViewGroup;

import java.util.Calendar;
import java.util.Date;

import util.SearchConstants;
import com.dramelor.sdk.admin.ShapeDrawables;
import tracker.EventTracker;

public class ZhAdvancedSearchActivity extends ZhBaseActvity {
    /**
     * Holds the field rows; its child count decides which search field the next added row gets.
     */
    public Zh_AdvanceSearch_Item_ViewGroup listsearchview;

    public TextView start_time;
    public TextView add_searchlistview;
    public TextView minus_searchlistview;
    public TextView begin_search;
    public TextView durtime, endtime;

    /**
     * Filter part of odataBean, fetched once in initView; the tabs, the field rows and the year
     * range all write through this reference.
     */
    public Where where;
    public OdataBean odataBean;

    /**
     * Source names indexed by selectIndex, in the same order as arr: guide tab, case tab,
     * all-sources tab.
     */
    public String[] dbFromNames = {"指南",
            "病例报告",
            ""
    };
    /**
     * Index of the highlighted source tab; it indexes both arr and dbFromNames, so it must stay
     * within 0 to 2.
     */
    public int selectIndex = 0;
    public TextView tv_guide, tv_case,
            tv_alldb;
    public TextView[] arr;

    /**
     * Tab text sizes in sp: the selected tab uses bigsize, the others smallsize.
     */
    public int bigsize = 20, smallsize = 16;
    public String selectedTextColor = "#333333",
            unselectedTextColor = "#666666";

    @Override
    public int getLayout() {
        return R.layout.zh_activity_senior_search;
    }

    @Override
    public void initData() {
        // Records an event of type 6 whose creation time is the current time.
        Event event = new Event();
        event.setType(6);
        event.setCreateTime(new Date(System.currentTimeMillis()));
        EventTracker.track(event);
    }

    @Override
    public void initView() {
        Intent data = getIntent();
        // The caller picks the starting tab; the value goes straight into array lookups later, so
        // it must be 0, 1 or 2.
        selectIndex = data.getIntExtra("intent_select_index", 0);
        tv_title.setText(mContext.getString(R.string.zh_advance_search));
        tv_advance.setVisibility(View.GONE);
        Content content = new Content();
        odataBean = new OdataBean();
        where = odataBean.getWhere();
        // Requests the first page of results, ten per page; type and fields come from a fresh
        // Content.
        odataBean.start = 0;
        odataBean.length = 10;
        odataBean.type = content.getDbname();
        odataBean.fields = content.getFiled();
        tv_guide = findViewById(R.id.tv_guide);
        tv_case = findViewById(R.id.tv_case);
        tv_alldb = findViewById(R.id.tv_alldb);
        //初始化controltextview数组
        arr = new TextView[]{tv_guide, tv_case, tv_alldb};
        for (int index = 0; index < arr.length; index++) {
            // Copies the loop index into a final variable so each listener keeps its own tab
            // position.
            final int i = index;
            arr[i].setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Selecting a tab updates the source filter first, then restyles every tab so
                    // only this one is highlighted.
                    selectIndex = i;
                    where.setDbFrom(dbFromNames[selectIndex]);
                    initHotContent();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        where.setSearchData(new SearchData("year"));

        listsearchview = ((Zh_AdvanceSearch_Item_ViewGroup) this.findViewById(R.id.listsearchview));

        add_searchlistview = ((TextView) this.findViewById(R.id.add_searchlistview));
        add_searchlistview.setBackground(ShapeDrawables.roundRect(DensityUtils.dpToPx(mContext, 18), mContext.getResources().getColor(R.color.zh_blue), false, DensityUtils.dpToPxSmall(mContext, 1)));
        add_searchlistview.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Caps rows at MAX_SEARCH_ITEMS. The new row takes the search-list entry at the
                // current row count, e.g. with three rows shown it gets entry 3, so the list needs
                // at least MAX_SEARCH_ITEMS entries.
                if (listsearchview.getChildCount() < SearchConstants.MAX_SEARCH_ITEMS) {
                    Zh_AdvanceSearch_Item_View lv = createSearchItemView();
                    SearchFiledItem item = new SearchFiledItem(SearchFiled.getSearchList().get(listsearchview.getChildCount()));
                    // The row view and where receive the same item, keeping the n-th row paired
                    // with the n-th filter field.
                    lv.setSearchFiled(item);
                    where.addSearchField(item);
                    listsearchview.add_Zh_AdvanceSearch_Item_View(lv);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        minus_searchlistview = ((TextView) this.findViewById(R.id.minus_searchlistview));
        minus_searchlistview.setBackground(ShapeDrawables.roundRect(DensityUtils.dpToPx(mContext, 18), Color.parseColor("#FF8400"), false, DensityUtils.dpToPxSmall(mContext, 1)));
        minus_searchlistview.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Never drops below the three default rows; removes the last filter field and the
                // last row together so the pairing holds.
                if (listsearchview.getChildCount() > 3) {
                    where.removeSearchField();
                    listsearchview.Remove_Zh_AdvanceSearch_Item_View();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        start_time = findViewById(R.id.start_time);
        durtime = ((TextView) findViewById(R.id.durtime));
        endtime = findViewById(R.id.endtime);
        begin_search = ((TextView) findViewById(R.id.begin_search));
        begin_search.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View v) {
                                                // Hands the whole query bean, with paging, source,
                                                // fields and year range, to the results screen under
                                                // the key intent_odata.
                                                Intent intent = new Intent(mContext, ZhSearchResultActivity.class);
                                                intent.putExtra("intent_odata", odataBean);
                                                mContext.startActivity(intent);
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            }
                                        }

        );
        //添加默认需搜索的字段
        for (int i = 0; i < 3; i++) {
            // Adds the three default rows with search-list entries 0 to 2, matching the floor of
            // three kept by the remove button.
            Zh_AdvanceSearch_Item_View lv = createSearchItemView();
            SearchFiledItem item = new SearchFiledItem(SearchFiled.getSearchList().get(i));
            lv.setSearchFiled(item);
            where.addSearchField(item);
            listsearchview.add_Zh_AdvanceSearch_Item_View(lv);
        }
        // arr must already be filled here, since initHotContent loops over it to style the tabs.
        initHotContent();
        initTimeView();
        //按选中项设置数据来源
        where.setDbFrom(dbFromNames[selectIndex]);

    }


    public final void initHotContent() {
        // One drawable instance serves as the underline indicator; only the selected tab shows it.
        Drawable drawable = getResources().getDrawable(R.drawable.zh_advancesearch_zhishiqi);
        int w = drawable.getMinimumWidth();//动态设置图片的大小
        int h = drawable.getMinimumHeight();
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without this the indicator would have empty bounds.
        drawable.setBounds(0, 0, w, h);
        for (int i = 0; i < arr.length; i++) {
            if (selectIndex == i) {
                arr[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, bigsize);
                arr[i].setTextColor(Color.parseColor(selectedTextColor));
                arr[i].setCompoundDrawables(null, null, null, drawable);
                // The gap between text and indicator is 10 pixels, not scaled by density.
                arr[i].setCompoundDrawablePadding(10);
            } else {
                arr[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, smallsize);
                arr[i].setTextColor(Color.parseColor(unselectedTextColor));
                arr[i].setCompoundDrawables(null, null, null, null);
            }
        }
    }

    public final void initTimeView() {
        // Both the start and end labels open the same range dialog.
        start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showTimeRangeDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showTimeRangeDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public final Zh_AdvanceSearch_Item_View createSearchItemView() {
        return new Zh_AdvanceSearch_Item_View(mContext);
    }

    public final void showTimeRangeDialog() {
        Calendar calendar = Calendar.getInstance();
        // Opens on today's year, month and day.
        DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(mContext,
                3,
                new DoubleDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
                                  DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
                // Only years are compared; months and days are ignored. An end year equal to the
                // start year passes and gives a duration of 0.
                if (endYear < startYear) {
                    ToastUtil.show(mContext, "结束时间不能小于或等于开始时间！");
                    return;
                }

                // Years become strings by concatenation; the same strings go to the labels and to
                // where.
                start_time.setText(startYear + "");
                endtime.setText(endYear + "");
                where.setStartAndEndYear(startYear + "", endYear + "");
                // Duration in years, e.g. 2015 to 2020 shows 5.
                durtime.setText((endYear - startYear) + "");
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false, false, R.string.fabiao_time_);
        dialog.show();
    }


}
