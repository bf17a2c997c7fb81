/*
 * Implements a filter bar with four controls (sort order, series, subject and date range) that
 * edits the query held in an OdataBean and its Where. Each confirmed choice changes that Where or
 * the bean's order field, sends empty message 0 to mHandler so the host can reload, and then
 * refreshes the control's right-side indicator. IsRememberLastSearchCriteria decides, control by
 * control, whether a choice is saved in PrefsHolder and restored when the controls are set up.
 * Setup runs from setOdataBean and again from setIsRememberLastSearchCriteria once both the bean
 * and its Where exist, so either call order works. mHandler must be set before a series, subject
 * or time choice is confirmed, because those paths call it without a null check.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.common.util.DensityUtils;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.entry.Buy_Subject_Data;
import com.dramelor.sdk.entry.SearchFiled;
import com.dramelor.sdk.entry.Series;
import com.dramelor.sdk.entry.Where;
import com.dramelor.sdk.http.cnki.OdataBean;

import d.SearchFiledAdapter2;
import d.SeriesAdapter;
import adapter.SubjectAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import api.ContentApi;

import com.google.gson.Gson;

import cn.dorvebex.android.common.util.PrefsHolder;

import com.google.gson.reflect.TypeToken;

public class Zh_subject_Seies_Time_View extends LinearLayout {
    public TextView tv_series,tv_xueke,tv_time;
    public Context mContext;
    public View v_order;
    /**
     * Subjects currently chosen or restored from preferences; handed to the subject popup as its
     * preselection.
     */
    public List<Buy_Subject_Data> list;
    public OdataBean odataBean;
    public Where where;
    /**
     * Created lazily on the first order click and reused afterwards.
     */
    public PopupWindow order_PopupWindow;
    public SearchFiledAdapter2 zhSearchFiledAdapter;
    public Handler mHandler;
    public List<Series> list_serier;
    public GetViewIds getViewIds;
    /**
     * Pool of subjects the popup offers; when null or empty, a subject click fetches it through
     * ContentApi first.
     */
    public List<Buy_Subject_Data> subjectZhList;
    public SubjectAdapter zhContentListAdapter;
    public ZhPopWindow_ChooseContentXueke zhPopWindow_chooseXueke;
    public ZhPopWindow_ChooseXilie zhPopWindow_chooseXilie;
    public IsRememberLastSearchCriteria isRememberLastSearchCriteria;
    public SeriesAdapter adapter_xilie;
    public Zh_subject_Seies_Time_View(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public Zh_subject_Seies_Time_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }


    public Zh_subject_Seies_Time_View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        initView();
    }




    /**
     * Inflates the layout into this view, so that layout must contain the tv_series, order,
     * tv_xueke and tv_time ids looked up here.
     */
    private void initView(){
        LayoutInflater.from(mContext).inflate(R.layout.zh_subject_series_time,this);
        tv_series=findViewById(R.id.tv_series);
        v_order=findViewById(R.id.order);
        tv_xueke=findViewById(R.id.tv_xueke);
        tv_time=findViewById(R.id.tv_time);
    }

    /**
     * Hides each view whose id the callback returns; ids not found in this layout are skipped.
     */
    public void setGetViewIds(GetViewIds getViewIds) {
        this.getViewIds = getViewIds;
        if(getViewIds!=null){
            int[] ids=getViewIds.getHideIds();
            for (int id:ids){
                View view=findViewById(id);
                if(view!=null){
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * odataBean must be non-null because getWhere is called on it directly; the controls are set
     * up only when the bean carries a Where.
     */
    public void setOdataBean(OdataBean odataBean) {
        this.odataBean = odataBean;
        where=odataBean.getWhere();
        if(where!=null){
            initSearch_Order_view();
        }
    }

    /**
     * Order runs first so odataBean.order is set before the others; the other three each write
     * their own field of where. If the remember flags are not set yet, each control is treated as
     * not remembered and gets its default.
     */
    private void initSearch_Order_view() {
        this.initOrderView();
        this.initSeriesView();
        this.initTimeView();
        this.initXukeView();
    }

    private void initXukeView() {
        // Remembered subjects are kept as a JSON array under "search_subject".
        if(isRememberLastSearchCriteria!=null&&isRememberLastSearchCriteria.isRememberLastSearchCriteriaXueke()){
            String list_xueke_string=PrefsHolder.getInstance().getString("search_subject","");
            list= new Gson().fromJson(list_xueke_string, new TypeToken<List<Buy_Subject_Data>>() {}.getType());
            // An empty stored string makes Gson return null, so the selection falls back to an
            // empty list.
            if(list==null){
                list=new ArrayList<>();
            }
            where.setSubject_zhList(list);
        }else{
            // Not remembered: the local selection is emptied and a null subject list in where
            // means no subject filter.
            list=new ArrayList<>();
            this.where.setSubject_zhList(null);
        }

        this.RefreshSubjectView();
        tv_xueke.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Uses the cached pool when it has entries; otherwise fetches the purchased
                // subjects and then opens the popup.
                if(subjectZhList!=null&& subjectZhList.size()!=0){
                    showXuekKeWindow();
                }else{
                    ContentApi.getInstance().getBuyAllSubject(new OnLoadListener<Buy_Subject_Data>() {
                        @Override
                        public void onLoadError(String msg) {
                            ToastUtil.show(mContext,"您没有定制学科！");
                        }

                        @Override
                        public void onLoadSucceed(List<Buy_Subject_Data> list, int total) {
                            if(list==null){
                                subjectZhList=new ArrayList<>();
                            }else{
                                subjectZhList=list;
                            }
                            // The popup receives the pool in its constructor, so it is discarded
                            // here to be rebuilt with the freshly fetched list.
                            zhPopWindow_chooseXueke=null;
                            showXuekKeWindow();
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initSeriesView() {
        if(isRememberLastSearchCriteria!=null&&isRememberLastSearchCriteria.isRememberLastSearchCriteriaXilie()){
            // -1 stands for no series, both as the stored default and as the value
            // RefreshSeriesView tests.
            int where_series=PrefsHolder.getInstance().getInt("search_series",-1);
            where.setSeries(where_series);
        }else{
            where.setSeries(-1);
        }
        this.RefreshSeriesView();
        tv_series.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showXilie();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initTimeView() {
        if(isRememberLastSearchCriteria!=null&&isRememberLastSearchCriteria.isRememberLastSearchCriteriaTime()){
            // Stored as "start,end", for example "2020-1-5 00:00:00,2021-3-1 00:00:00", which
            // splits into the two strings passed below. When time is not remembered, where keeps
            // whatever range it already had.
            String where_time=PrefsHolder.getInstance().getString("time_where");
            if(TextUtils.isEmpty(where_time)){
                where.setStartAndEndYear("", "");
            }else{
                String[] timestring=where_time.split(",");
                where.setStartAndEndYear(timestring[0], timestring[1]);
            }
        }
        // Clicking toggles: if both start and end are set the range is cleared, otherwise the date
        // picker opens.
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //清理年份
                if(where.getSearchData()!=null&&!TextUtils.isEmpty(where.getSearchData().startTime)&&!TextUtils.isEmpty(where.getSearchData().endTime)){
                    //清理搜索记录
                    if(isRememberLastSearchCriteria!=null&&isRememberLastSearchCriteria.isRememberLastSearchCriteriaTime()){
                        // Clearing the stored string makes the next setup restore an empty range.
                        PrefsHolder.getInstance().putString("time_where","");
                    }
                    where.setStartAndEndYear("", "");
                    mHandler.sendEmptyMessage(0);
                    Zh_subject_Seies_Time_View.this.RefreshTimeView();
                }else{
                    //显示年份
                    Calendar now = Calendar.getInstance();
                    // The picker opens on today's date.
                    DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(mContext, 3, new DoubleDatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
                                              DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
                            // A range of zero length is rejected before the order check.
                            if(endYear==startYear&&startMonthOfYear==endMonthOfYear&&startDayOfMonth==endDayOfMonth){
                                ToastUtil.show(mContext, "结束时间不能等于开始时间！");
                                return;
                            }
                            // Compares year, then month, then day; for example start 2021-5-10 and
                            // end 2021-5-3 share year and month, and 10 > 3, so the range is
                            // rejected.
                            if(endYear<startYear||(endYear==startYear&&startMonthOfYear>endMonthOfYear)||(endYear==startYear&&startMonthOfYear==endMonthOfYear&&startDayOfMonth>endDayOfMonth)){
                                ToastUtil.show(mContext, "结束时间不能小于开始时间！");
                                return;
                            }

                            if(where!=null){
                                // Calendar months are zero-based, so one is added; January 5, 2021
                                // becomes "2021-1-5 00:00:00", with no zero padding. The end bound
                                // is midnight at the start of the end day.
                                String start_time=String.format("%d-%d-%d 00:00:00", startYear,startMonthOfYear+1,startDayOfMonth);
                                String end_time=String.format("%d-%d-%d 00:00:00", endYear,endMonthOfYear+1,endDayOfMonth);
                                if(isRememberLastSearchCriteria!=null&&isRememberLastSearchCriteria.isRememberLastSearchCriteriaTime()){
                                    PrefsHolder.getInstance().putString("time_where",start_time+","+end_time);
                                }
                                where.setStartAndEndYear(start_time, end_time);
                                mHandler.sendEmptyMessage(0);
                                Zh_subject_Seies_Time_View.this.RefreshTimeView();
                            }
                        }
                    }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), true, R.string.start_time_);
                    dialog.show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.RefreshTimeView();
    }

    /**
     * A remembered order is applied only when the stored field code is non-empty; otherwise the
     * order is cleared. Both branches install the same click handler, and RefreshOrderView then
     * picks the background from the resulting order.
     */
    private void initOrderView() {
        Drawable drawable_order1=mContext.getResources().getDrawable(R.drawable.zh_paixu);
        Drawable drawable_order2=mContext.getResources().getDrawable(R.drawable.zh_paixu);
        if(isRememberLastSearchCriteria!=null&&isRememberLastSearchCriteria.isRememberLastSearchCriteriaOrder()
                &&!TextUtils.isEmpty(PrefsHolder.getInstance().getString("search_order",""))){
            v_order.setBackground(drawable_order1);
            if(odataBean!=null){
                // The stored value is a field code, and " desc" is appended, so a stored "x"
                // becomes "x desc".
                odataBean.order=PrefsHolder.getInstance().getString("search_order","")+" desc";
            }
            v_order.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    showOrderView();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            this.RefreshOrderView();
        }else{
            v_order.setBackground(drawable_order2);
            if(odataBean!=null){
                odataBean.order="";
            }
            v_order.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    showOrderView();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            this.RefreshOrderView();
        }
    }

    /**
     * Shows zh_paixu1 while an order is set and zh_paixu when it is empty; odataBean must be
     * non-null here.
     */
    private void RefreshOrderView(){
        Drawable drawable_order1=mContext.getResources().getDrawable(R.drawable.zh_paixu1);
        Drawable drawable_order2=mContext.getResources().getDrawable(R.drawable.zh_paixu);
        if(TextUtils.isEmpty(odataBean.order)){
            v_order.setBackground(drawable_order2);
        }else{
            v_order.setBackground(drawable_order1);
        }
    }

    private void RefreshSeriesView(){
        if(this.where.getSeries()!=-1){
            setDrawLeft(tv_series);
        }else{
            setNullDrawLeft(tv_series);
        }
    }
    /**
     * Pushes the current subject list into the external adapter, if one was given, before updating
     * the indicator.
     */
    private void RefreshSubjectView(){
        if(zhContentListAdapter!=null){
            zhContentListAdapter.setDataList(where.getSubject_zhList());
        }
        if(this.where.getSubject_zhList()!=null&&this.where.getSubject_zhList().size()>0){
            setDrawLeft(tv_xueke);
        }else{
            setNullDrawLeft(tv_xueke);
        }
    }
    private void RefreshTimeView(){
        if(this.where.getSearchData()!=null&&!TextUtils.isEmpty(where.getSearchData().endTime)&&!TextUtils.isEmpty(where.getSearchData().startTime)){
            setDrawLeft(tv_time);
        }else{
            setNullDrawLeft(tv_time);
        }
    }

    /**
     * Despite the name, the indicator goes into the right-hand compound-drawable slot; bounds must
     * be set first because setCompoundDrawables does not size the drawable itself. The 15 is in
     * pixels.
     */
    private void setDrawLeft(TextView view){
        Drawable drawable_1= mContext.getResources().getDrawable(R.drawable.zh_zhishiqied);
        drawable_1.setBounds(0, 0, drawable_1.getMinimumWidth(), drawable_1.getMinimumHeight());//设置边界
        view.setCompoundDrawables(null, null, drawable_1, null);//画在右边
        view.setCompoundDrawablePadding(15);
    }

    /**
     * Same as setDrawLeft but with the unselected indicator, so exactly one of the two images is
     * shown.
     */
    private void setNullDrawLeft(TextView view){
        Drawable drawable_1= mContext.getResources().getDrawable(R.drawable.zh_zhishiqi);
        drawable_1.setBounds(0, 0, drawable_1.getMinimumWidth(), drawable_1.getMinimumHeight());//设置边界
        view.setCompoundDrawables(null, null, drawable_1, null);//画在右边
        view.setCompoundDrawablePadding(15);
    }

    private void showOrderView() {
        if (order_PopupWindow== null) {
            order_PopupWindow = new PopupWindow();
            RecyclerView rv_order = new RecyclerView(mContext);
            rv_order.setBackgroundColor(Color.parseColor("#F4F4F4"));
            rv_order.setLayoutManager(new LinearLayoutManager(mContext));
            // The adapter gets the remember flags along with the fixed list of sort fields.
            zhSearchFiledAdapter = new SearchFiledAdapter2(mContext, SearchFiled.getListSearchOrder(),isRememberLastSearchCriteria);
            zhSearchFiledAdapter.setOnItemClickListener(new SearchFiledAdapter2.OnItemClickListener() {
                @Override
                public void onClick(int position, SearchFiled data) {
                    // A null item means the order was cleared; otherwise the chosen field code is
                    // sorted descending.
                    if(data==null){
                        odataBean.order="";
                    }else{
                        odataBean.order=data.getFiledcode()+" desc";
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                    order_PopupWindow.dismiss();
                }
            });
            rv_order.setAdapter(zhSearchFiledAdapter);
            order_PopupWindow.setContentView(rv_order);
            order_PopupWindow.setOutsideTouchable(true);
            order_PopupWindow.setFocusable(true);
            // Width is fixed at 80 dp converted to pixels; height follows the list.
            order_PopupWindow.setWidth(DensityUtils.dp2px(mContext, 80));
            order_PopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            order_PopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The icon is refreshed on every dismissal, including outside touches, so it
                    // always matches odataBean.order.
                    Zh_subject_Seies_Time_View.this.RefreshOrderView();
                }
            });
        }
        order_PopupWindow.showAsDropDown(this, 0, 0, 5);
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * The series popup and its adapter are built once; on later opens only the adapter's selection
     * is reset from where, so an unconfirmed selection from a previous open is discarded.
     */
    private void showXilie() {
        if (zhPopWindow_chooseXilie == null) {
            zhPopWindow_chooseXilie = new ZhPopWindow_ChooseXilie(mContext, R.style.ActionSheetDialogStyle);
            adapter_xilie=new SeriesAdapter(mContext,isRememberLastSearchCriteria);
            list_serier = Series.getListSerise();
            adapter_xilie.setData(list_serier,where.getSeries());
            zhPopWindow_chooseXilie.setAdapter(new GridLayoutManager(mContext, 1), adapter_xilie);
            zhPopWindow_chooseXilie.setOnClickSure(new ZhPopWindow_ChooseXilie.OnClickSure() {
                @Override
                public void onClickSure() {
                    // A selected position of -1 maps to -1 (no series); otherwise it maps to the
                    // code of the series at that position, for example position 2 gives
                    // list_serier.get(2).getCode().
                    int where_series=(adapter_xilie.getSelectedPosition()==-1?-1:list_serier.get(adapter_xilie.getSelectedPosition()).getCode());
                    if(isRememberLastSearchCriteria!=null&&isRememberLastSearchCriteria.isRememberLastSearchCriteriaXilie()){
                        PrefsHolder.getInstance().putInt("search_series",where_series);
                    }
                    where.setSeries(where_series);
                    mHandler.sendEmptyMessage(0);
                    Zh_subject_Seies_Time_View.this.RefreshSeriesView();
                }
            });
        }else{
            adapter_xilie.setData(list_serier,where.getSeries());
        }
        zhPopWindow_chooseXilie.show();
    }


    /**
     * Built once with the pool and the current selection; it is rebuilt only after the subject
     * click fetches a new pool and sets this field to null.
     */
    private void showXuekKeWindow() {
        if (zhPopWindow_chooseXueke == null) {
            zhPopWindow_chooseXueke = new ZhPopWindow_ChooseContentXueke(mContext, R.style.ActionSheetDialogStyle,subjectZhList,list);
            zhPopWindow_chooseXueke.setOnClickSure(new ZhPopWindow_ChooseContentXueke.OnClickSure() {
                @Override
                public void onClickSure(List<Buy_Subject_Data> list) {

                    if(isRememberLastSearchCriteria!=null&&isRememberLastSearchCriteria.isRememberLastSearchCriteriaXueke()){
                        // An empty selection is stored as "", which restores to an empty list
                        // through the fallback in initXukeView.
                        if(list.size()>0){
                            PrefsHolder.getInstance().putString("search_subject",new Gson().toJson(list));
                        }else{
                            PrefsHolder.getInstance().putString("search_subject","");
                        }

                    }
                    where.setSubject_zhList(list);
                    mHandler.sendEmptyMessage(0);
                    Zh_subject_Seies_Time_View.this.RefreshSubjectView();
                }
            });
        }
        zhPopWindow_chooseXueke.show();
    }
    /**
     * Supplies ids of child views in this layout that should be hidden.
     */
    public interface GetViewIds{
        int[] getHideIds();
    }

    /**
     * Providing a non-empty pool here lets the subject click open the popup without a network
     * fetch.
     */
    public void setSubjectZhList(List<Buy_Subject_Data> subjectZhList) {
        this.subjectZhList = subjectZhList;
    }

    public void setZhContentListAdapter(SubjectAdapter zhContentListAdapter) {
        this.zhContentListAdapter = zhContentListAdapter;
    }


    /**
     * Setup is repeated here so that remembered values are applied even when the bean was set
     * first; the click listeners are replaced, not added.
     */
    public void setIsRememberLastSearchCriteria(IsRememberLastSearchCriteria isRememberLastSearchCriteria) {
        this.isRememberLastSearchCriteria = isRememberLastSearchCriteria;
        if(where!=null&&odataBean!=null){
            initSearch_Order_view();
        }
    }

    /**
     * Each flag is read during setup to restore a saved value and again when a choice is confirmed
     * to decide whether to save it.
     */
    public interface IsRememberLastSearchCriteria{
        boolean isRememberLastSearchCriteriaOrder();
        boolean isRememberLastSearchCriteriaTime();
        boolean isRememberLastSearchCriteriaXilie();
        boolean isRememberLastSearchCriteriaXueke();
    }
}
