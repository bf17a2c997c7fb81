/*
 * Shows a paged list of Site records from the SDK API, with a keyword search bar, a series filter
 * popup and a subject filter popup. All filter state sits in one shared Where, taken from the
 * intent's OdataBean or a default one, and its string form is sent with each page request. Each
 * search or filter change goes through refreshData, which clears the rows, resets the offset and
 * bumps a sequence number so that callbacks from older requests are dropped. Load-more moves the
 * offset by 10 and appends the result. initData reads where, which initView assigns, so initView
 * has to run first.
 */
package com.dramelor.sdk.activity;

import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import b.InputMethodUtils;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.DensityUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.DramelorManager;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Event;
import com.dramelor.sdk.entry.SearchFiled;
import com.dramelor.sdk.entry.SearchFiledItem;
import com.dramelor.sdk.entry.Series;
import com.dramelor.sdk.entry.Site;
import com.dramelor.sdk.entry.Site_Subject;
import com.dramelor.sdk.entry.Where;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.dramelor.sdk.view.SpacesItemDecoration;
import com.dramelor.sdk.view.ZhPopWindow_ChooseSiteXueke;
import com.dramelor.sdk.view.ZhPopWindow_ChooseXilie;
import com.dramelor.sdk.view.ZhRecyclerView;
import com.dramelor.sdk.view.swipetoloadlayout.OnLoadMoreListener;
import com.dramelor.sdk.view.swipetoloadlayout.OnRefreshListener;

import d.SiteAdapter;
import d.SeriesAdapter;

import tracker.EventTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.dramelor.sdk.admin.ShapeDrawables;

public class ZhSiteListActivity extends ZhBaseActvity {
    public OdataBean odataBean;
    public Where where;
    public Site site = new Site();
    public SiteAdapter adapter;
    public ZhRecyclerView zhRecyclerView;
    /**
     * Total reported by the latest accepted response. Load-more checks the next offset against it,
     * so while it is still 0 a load-more only shows the no-data toast.
     */
    public int totalCount = 0;
    /**
     * Rows collected across pages. The whole list is handed to the adapter after each non-empty
     * page.
     */
    public List<Site> list = new ArrayList<>();
    /**
     * Offset of the page last requested. It steps by 10, the page length passed in initData.
     */
    public int start = 0;
    /**
     * Request generation. Only refreshData increments it, and each callback returns early when the
     * value it captured no longer matches.
     */
    private int requestSeq = 0;

    public View toorbar, searchview;
    public EditText editText;
    public TextView tv_xueke, tv_series;
    public SeriesAdapter adapter_xilie;

    /**
     * Stops both spinners whichever one started, so it serves the refresh path, the load-more path
     * and the no-more-pages case alike.
     */
    public final void finishRefreshAndLoadMore() {
        // 加载完数据设置为不刷新状态，将下拉进度收起来
        zhRecyclerView.getSwipeToLoadLayout().setRefreshing(false);
        zhRecyclerView.getSwipeToLoadLayout().setLoadingMore(false);
    }

    @Override
    public int getLayout() {
        return R.layout.zh_activity_sitelist;
    }

    public List<Series> list_serier;
    public List<Site_Subject> list_site_subject;

    @Override
    public void initData() {
        // The generation is captured before the call, so a response that arrives after a refresh
        // can be recognised as stale.
        final int seq = requestSeq;
        // Asks for one page: the where string, the "ysj_index" argument, offset start and length
        // 10.
        DramelorSDK.getDramelorApiInstance().getListSite(new OnLoadListener<Site>() {
            @Override
            public void onLoadSucceed(List<Site> t, int totalCount) {
                if (seq != requestSeq) {
                    return;
                }
                DramelorManager.Log("返回的长度：" + t.size());
                // Both callbacks of the latest request stop the refresh and load-more spinners,
                // so the swipe layout never stays stuck after a request.
                finishRefreshAndLoadMore();
                // The total is stored even when the page is empty.
                ZhSiteListActivity.this.totalCount = totalCount;
                // A non-empty page is appended to the accumulated rows; an empty page switches the
                // view to the empty state.
                if (t.size() > 0) {
                    list.addAll(t);
                    zhRecyclerView.showListView();
                    adapter.setList(list);
                } else {
                    zhRecyclerView.showEmptyView();
                }
            }

            @Override
            public void onLoadError(String msg) {
                if (seq != requestSeq) {
                    return;
                }
                DramelorSDK.Log("msg" + msg);
                ZhSiteListActivity.this.finishRefreshAndLoadMore();
                // Rolls the offset back so the next load-more asks for the same page again. For
                // example, a failed request at 20 sets start to 10, and the next load-more retries
                // 20. A failure at offset 0 leaves start at 0.
                if (start > 0) {
                    start -= 10;
                }
                // Earlier pages stay visible after a failure; the empty view appears only when
                // nothing has loaded yet.
                if (list.isEmpty()) {
                    ZhSiteListActivity.this.zhRecyclerView.showEmptyView();
                }
                DramelorManager.Log("返回失败");
            }
        }, where.toString(), "ysj_index", start, 10);

    }

    @Override
    public void initView() {
        // With no "intent_odata" extra, a default bean is built: offset 0, length 10, and fields
        // and type taken from a new Site.
        this.odataBean = (OdataBean) getIntent().getSerializableExtra("intent_odata");
        if (this.odataBean == null) {
            this.odataBean = new OdataBean();
            odataBean.length = 10;
            odataBean.start = 0;
            odataBean.fields = site.getFiled();
            odataBean.type = site.getDbname();
            odataBean.order = "";
            odataBean.group = "";
        }
        // This Where is the one object that search, both filters and every request read and
        // change.
        this.where = odataBean.getWhere();
        // When the Where carries no search fields, each site search field is added as a copy
        // joined with "or".
        if (where.getListSearchField() == null || where.getListSearchField().size() == 0) {
            for (SearchFiled item : SearchFiled.getListSearchSiteWhere()) {
                SearchFiledItem sf = new SearchFiledItem(item);
                sf.setAnd_Or_Not("or");
                this.where.addSearchField(sf);
            }
        }
        tv_title.setText("杂志库");
        tv_advance.setText("");
        // The advance button becomes a search icon that swaps the toolbar for the search bar.
        tv_advance.setBackground(mContext.getResources().getDrawable(R.drawable.zh_search));
        tv_advance.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                toorbar.setVisibility(View.GONE);
                searchview.setVisibility(View.VISIBLE);
                // Focus has to be granted and requested before showSoftInput, or the keyboard has
                // no target.
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodUtils.showSoftInput(editText, mContext);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        editText = findViewById(R.id.ed_search);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts a hardware Enter (IME_NULL) or the keyboard search action. The event is
                // null for soft-keyboard actions, and the ACTION_DOWN check keeps a key press from
                // running the search a second time on key-up.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Blank or whitespace-only input only shows a toast and sends no request.
                        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                            where.setSearchField_And_Value("", "");
                            // After the setSearchField_And_Value call, a fresh "or" copy of each
                            // site search field is added, and every field then gets the trimmed
                            // text as its value, so the query matches the text in any of those
                            // fields.
                            for (SearchFiled item : SearchFiled.getListSearchSiteWhere()) {
                                SearchFiledItem sf = new SearchFiledItem(item);
                                sf.setAnd_Or_Not("or");
                                where.addSearchField(sf);
                            }
                            for (SearchFiledItem item : where.getListSearchField()) {
                                item.setFiledvalue(editText.getText().toString().trim());
                            }
                            // The reload starts before focus is cleared and the keyboard is
                            // hidden.
                            refreshData();
                            editText.clearFocus();
                            InputMethodUtils.hideSoftInput(editText, mContext);
                            // Records the search through EventTracker, with the trimmed term and
                            // the field label.
                            Event e = new Event();
                            e.setType(8);
                            e.setCreateTime(new Date());
                            e.setDbtype(3);
                            e.setSearchvalue(editText.getText().toString().trim());
                            e.setSearchfiled("刊名");
                            EventTracker.track(e);
                        } else {
                            ToastUtil.show(mContext, "搜索不能为空");
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so default editor handling still
                // runs.
                return false;
            }
        });
        // Input passes the emoji filter and the special-character filter and is capped at 50
        // characters.
        editText.setFilters(new InputFilter[]{ShapeDrawables.emojiFilter, ShapeDrawables.specialCharFilter, new InputFilter.LengthFilter(50)});
        toorbar = findViewById(R.id.toorbar);
        searchview = findViewById(R.id.searchview);
        zhRecyclerView = findViewById(R.id.listview);
        zhRecyclerView.getSwipeToLoadLayout().setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        zhRecyclerView.getSwipeToLoadLayout().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next offset is start + 10. With totalCount 25, start 20 gives 30 ≥ 25, so
                // the toast shows and the spinner stops; start 10 gives 20 < 25, so page 20 is
                // requested. start is updated before the request so that onLoadError can roll it
                // back.
                int newStart = start + 10;
                if (newStart >= totalCount) {
                    ToastUtil.show(mContext, mContext.getResources().getString(R.string.zh_nodata));
                    finishRefreshAndLoadMore();
                } else {
                    start = newStart;
                    initData();
                }
            }
        });
        zhRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts out empty and receives the accumulated list once a page arrives.
        adapter = new SiteAdapter(mContext, new ArrayList<Site>());

        zhRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(mContext, 30)));
        zhRecyclerView.setAdapter(adapter);
        // The loading view stays up until the first callback switches to the list or the empty
        // view.
        zhRecyclerView.showLoadingView();

        tv_xueke = findViewById(R.id.tv_xueke);
        tv_series = findViewById(R.id.tv_series);
        // Arrows are set at once so that filters already present in the intent's Where show as
        // active.
        updateFilterDrawables();
        tv_series.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showXilie();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_xueke.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showXuekKeWindow();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.cannel_search).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Cancelling closes the search bar, clears the text and the search values, and
                // reloads the list from offset 0.
                searchview.setVisibility(View.GONE);
                toorbar.setVisibility(View.VISIBLE);
                InputMethodUtils.hideSoftInput(editText, mContext);
                editText.setText("");
                where.setSearchField_And_Value("", "");
                refreshData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Subjects are fetched once. Both callbacks drop any existing subject popup so that the
        // next open builds it from the result; a failure leaves an empty list.
        DramelorSDK.getDramelorApiInstance().getListSite_Subject(new OnLoadListener<Site_Subject>() {
            @Override
            public void onLoadSucceed(List<Site_Subject> t, int totalCount) {
                list_site_subject = t;
                zhPopWindow_chooseXueke = null;
            }

            @Override
            public void onLoadError(String msg) {
                list_site_subject = new ArrayList<Site_Subject>();
                zhPopWindow_chooseXueke = null;
            }
        });
    }

    /**
     * Order matters: the rows and the offset reset first, and the generation rises before initData
     * captures it, so pages from older in-flight requests are ignored.
     */
    public final void refreshData() {
        list.clear();
        start = 0;
        requestSeq++;
        initData();
    }

    // Shows the "active" arrow on a filter tab when that filter is set
    public final void updateFilterDrawables() {
        // setCompoundDrawables draws with the drawable's own bounds, so both arrows get their
        // intrinsic size first.
        Drawable drawabled = getResources().getDrawable(R.drawable.zh_zhishiqied);
        drawabled.setBounds(0, 0, drawabled.getMinimumWidth(), drawabled.getMinimumHeight());
        Drawable drawable = getResources().getDrawable(R.drawable.zh_zhishiqi);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // A series of -1 means no series filter. The subject filter counts as active when its list
        // is non-empty.
        if (where.getSeries() != -1) {
            tv_series.setCompoundDrawables(null, null, drawabled, null);
            tv_series.setCompoundDrawablePadding(15);
        } else {
            tv_series.setCompoundDrawables(null, null, drawable, null);
            tv_series.setCompoundDrawablePadding(15);
        }
        if (where.getList_site_subject().size() != 0) {
            tv_xueke.setCompoundDrawables(null, null, drawabled, null);
            tv_xueke.setCompoundDrawablePadding(15);
        } else {
            tv_xueke.setCompoundDrawables(null, null, drawable, null);
            tv_xueke.setCompoundDrawablePadding(15);
        }
    }

    /**
     * Built on first open and reused afterwards.
     */
    public ZhPopWindow_ChooseXilie zhPopWindow_chooseXilie = null;

    public final void showXilie() {
        // The first open builds the adapter from the series list with nothing selected (-1).
        // Confirming maps the selected position to that series' code, and no selection clears the
        // series with -1.
        if (zhPopWindow_chooseXilie == null) {
            zhPopWindow_chooseXilie = new ZhPopWindow_ChooseXilie(mContext, R.style.ActionSheetDialogStyle);
            adapter_xilie = new SeriesAdapter(mContext, null);
            list_serier = Series.getListSerise();
            adapter_xilie.setData(list_serier, -1);
            zhPopWindow_chooseXilie.setAdapter(new GridLayoutManager(mContext, 1), adapter_xilie);
            zhPopWindow_chooseXilie.setOnClickSure(new ZhPopWindow_ChooseXilie.OnClickSure() {
                @Override
                public void onClickSure() {
                    if (adapter_xilie.getSelectedPosition() == -1) {
                        where.setSeries(-1);
                    } else {
                        where.setSeries(list_serier.get(adapter_xilie.getSelectedPosition()).getCode());
                    }
                    updateFilterDrawables();
                    refreshData();
                }
            });
        } else {
            // Later opens reload the series list with selection -1, so the popup opens with
            // nothing selected.
            adapter_xilie.setData(Series.getListSerise(), -1);
        }
        zhPopWindow_chooseXilie.show();
    }

    public ZhPopWindow_ChooseSiteXueke zhPopWindow_chooseXueke;

    public final void showXuekKeWindow() {
        if (zhPopWindow_chooseXueke == null) {
            // The subject window is built with whatever list_site_subject holds at this open, and
            // is rebuilt once the subject request returns.
            zhPopWindow_chooseXueke = new ZhPopWindow_ChooseSiteXueke(mContext, R.style.ActionSheetDialogStyle, list_site_subject);
            zhPopWindow_chooseXueke.setOnClickSure(new ZhPopWindow_ChooseSiteXueke.OnClickSure() {
                @Override
                public void onClickSure(List<Site_Subject> list) {
                    // Stores the confirmed subjects, updates the tab arrows and reloads from
                    // offset 0.
                    if (where != null) {
                        where.setList_site_subject(list);
                    }
                    updateFilterDrawables();
                    refreshData();
                }
            });
        }
        // Reuses the existing popup until a subject callback sets it back to null.
        zhPopWindow_chooseXueke.show();
    }
}
