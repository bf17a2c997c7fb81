/*
 * Shows a paged list of guideline search results for a keyword passed in the launching intent, and
 * opens a guideline detail screen when a row is tapped. Every load (first load, retry, pull
 * refresh and load more) first cancels any running LoadGuidesTask and then starts a new one tagged
 * with an action string. The task checks connectivity in onPreExecute and calls
 * DrugGuideApi.search off the main thread. In onPostExecute it parses the JSON, replaces or
 * appends to the shared items list, and updates page and hasMore. Those two fields carry the
 * paging state from one task to the next: page counts the pages already shown, and hasMore decides
 * whether the load-more listener sends a request.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.dorvebex.android.api.DrugGuideApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.search.model.MedicalSearch;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import q3.SearchResultAdapter;

/**
 * 用药指南搜索结果页
 */
public class DrugGuideListActivity extends BaseCompatActivity{
    private Context activityContext;
    private String keyword;
    //指南搜索范围，默认 all
    private String scope = "all";
    /**
     * Sort order and the drug, category and source filters go unchanged into every search request;
     * nothing in this activity changes them.
     */
    private String sortOrder = "latest_publish";
    private String drugFilter = "";
    private String categoryFilter = "";
    private String sourceFilter ="";
    /**
     * Number of non-empty pages merged into items. The next load-more request asks for page + 1,
     * and a first load or refresh resets it to 0.
     */
    private int page = 0;
    /**
     * True only when the last non-empty page held a full 20 items. The load-more listener starts a
     * request only while it is true.
     */
    private boolean hasMore = false;

    private SearchResultAdapter adapter;
    /**
     * Stays null until the first parsed response of a first load or refresh creates it. The
     * adapter is built before that and receives the list through setItems.
     */
    private ArrayList<MedicalSearch> items;

    /**
     * The single in-flight load. Each starter cancels it first, and AsyncTask then calls
     * onCancelled instead of onPostExecute, so a superseded response never touches the list.
     */
    private AsyncTask loadTask;

    private LinearLayout emptyView;
    private View loadingView;
    private LinearLayout firstLoadButton;
    private PullToRefreshPagingListView pagingList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //显示 view
        setContentView(R.layout.o2);
        activityContext = this;

        //接收 intent 传值
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // Without extras keyword stays null and is passed to the search as is.
            keyword = bundle.getString("keyword","");
        }

        //初始化
        adapter = new SearchResultAdapter(activityContext,items);
        initView();
        bindListeners();

        //加载指南数据
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // The first load shows the loading view and resets page in onPreExecute.
        loadTask = new LoadGuidesTask(
                "load_first",
                keyword);
        loadTask.execute();
    }

    private void initView() {
        setWin4TransparentStatusBar();
        setHeaderTitle("用药指南");
        setHeaderBack();

        loadingView = findViewById(R.id.wj);
        //下拉刷新数据
        pagingList = findViewById(R.id.pj);
        // The paging footer stays off until a response fills a whole page.
        pagingList.setHasMoreItems(false);
        pagingList.setAdapter(adapter);

        // 加载失败时的重试区域
        firstLoadButton = findViewById(R.id.ye);

        // 查询结果为空时的显示内容
        emptyView = findViewById(R.id.ve);
    }

    /**
     * 绑定各个控件事件
     */
    private void bindListeners() {
        // 查阅原文
        pagingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows shift adapter positions, so subtract them to index items. For
                // example, with one header, position 3 maps to items[2].
                int n = position - pagingList.getHeaderViewsCount();
                if (n < 0 || n >= items.size()) {
                    // The analytics click is recorded on every exit path, ignored taps included.
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                if (items.size() <= n) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                MedicalSearch synthesisSearchHomeList = items.get(n);
                Intent to = new Intent();
                Bundle bd = new Bundle();
                // The detail screen is keyed by the tapped result's guide id and sub_type.
                bd.putLong("guideline_id", synthesisSearchHomeList.guide.id);
                bd.putInt("sub_type", synthesisSearchHomeList.guide.sub_type);
                to.putExtras(bd);
                to.setClass(activityContext, GuidelineDetailActivity.class);
                startActivity(to);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        //加载更多
        pagingList.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // 判断是否显示更多
                if (hasMore) {
                    //在后台查询数据
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    // Load more requests page + 1, and its result is appended to items.
                    loadTask = new LoadGuidesTask(
                            "load_more",
                            keyword);
                    loadTask.execute();
                } else {
                    // No further pages, so the footer is told loading finished with nothing more.
                    pagingList.loadComplete(false, null);
                }
            }
        });

        //下拉刷新
        pagingList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            public void onRefresh() {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // Refresh always requests page 1 and replaces items once its response parses.
                loadTask = new LoadGuidesTask(
                        "load_pull_refresh",
                        keyword);
                loadTask.execute();
            }
        });

        // 加载失败时再次连接
        firstLoadButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // Retry repeats the first load, showing the loading view again.
                loadTask = new LoadGuidesTask(
                        "load_first",
                        keyword);
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a late response from reaching views of a destroyed activity.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Runs one search request. Its action (load_first, load_more or load_pull_refresh) decides
     * which page is requested, whether items is cleared, and which list callbacks fire.
     */
    private class LoadGuidesTask extends AsyncTask<Object, Integer, String> {

        private String action;
        private String keyword;
        private Exception error;
        /**
         * Set on the main thread in onPreExecute before doInBackground reads it. When it is false,
         * no request is made and the result stays null.
         */
        private boolean networkAvailable = false;

        LoadGuidesTask(String action,
                        String keyword) {
            this.action    = action;
            this.keyword = keyword;
        }

        public String doInBackground(Object... args) {
            String result = null;
            try {
                if (networkAvailable) {
                    SharedPreferences save = PrefsHolder.userPrefs;
                    String user_id = save.getString("user_id", "0");

                    // A stored user_id that is not numeric throws NumberFormatException, which is
                    // kept in error and shown as a toast.
                    long uid = Long.parseLong(user_id);
                    String ud_id = NetworkUtil.getDeviceId(activityContext);
                    String app_version = NetworkUtil.getAppVersion(activityContext);
                    // Refresh asks for page 1, and other actions ask for page + 1, so after two
                    // merged pages load more requests page 3. The page size 20 must match the
                    // full-page check in onPostExecute.
                    result = DrugGuideApi.search(uid,
                            keyword,
                            "load_pull_refresh".equals(action) ? 1 : page + 1,
                            20,
                            "3",
                            scope,
                            ud_id,
                            app_version,
                            categoryFilter,
                            drugFilter,
                            sortOrder,
                            sourceFilter,
                            AppUtils.getToken(activityContext.getApplicationContext()),
                            0, "");
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // 刷新完毕
            if ("load_pull_refresh".equals(action)) {
                // The pull spinner stops before any of the early exits below.
                pagingList.onRefreshComplete();
            }

            //提示未连接
            if (!networkAvailable) {
                ToastUtil.showToast(DrugGuideListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                finishLoadMore();
            } else {
                // The loading view is hidden only here, since onPreExecute shows it only when the
                // network is available.
                loadingView.setVisibility(View.GONE);

                //数据加载失败
                if (error != null) {
                    ToastUtil.showToast(DrugGuideListActivity.this, error.getMessage(), MessageType.NET);
                    finishLoadMore();
                } else if (TextUtils.isEmpty(result)) {
                    //返回数据为空
                    finishLoadMore();
                } else {
                    //返回数据转为 json
                    try {
                        JSONObject obj = new JSONObject(result);

                        int code = obj.optInt("code");
                        // Any code other than 200, including a missing code read as 0, ends the
                        // load with a toast and leaves items untouched.
                        if(code != 200){
                            ToastUtil.showToast(activityContext,"网络异常");
                            finishLoadMore();
                            return;
                        }

                        JSONObject data = obj.optJSONObject("data");
                        JSONArray data_list = data.optJSONArray("data_list");
                        ArrayList<MedicalSearch> newItems = null;
                        if (data_list != null && data_list.length() > 0) {
                            newItems = new ArrayList<MedicalSearch>();
                            JSONObject singleJSON;
                            for (int i = 0; i < data_list.length(); i++) {
                                singleJSON = data_list.optJSONObject(i);
                                newItems.add(new MedicalSearch(singleJSON));
                            }
                        }

                        // 首次加载指南数据时需要清除旧的数据
                        if ("load_first".equals(action) || "load_pull_refresh".equals(action)) {
                            if(items != null){
                                items.clear();
                            }else {
                                items = new ArrayList<MedicalSearch>();
                            }
                            page = 0;
                        }

                        if (newItems != null && newItems.size() > 0) {
                            // 检查是否显示更多数据
                            if (newItems.size() < 20) {
                                hasMore = false;
                                pagingList.setHasMoreItems(false);
                            } else {
                                hasMore = true;
                                pagingList.setHasMoreItems(true);
                            }
                            //合并数据
                            items.addAll(newItems);
                            // page advances only for non-empty pages, so an empty response leaves
                            // the next request number unchanged.
                            page++;
                            pagingList.loadComplete(hasMore, newItems);
                        } else {
                            hasMore = false;
                            pagingList.setHasMoreItems(false);
                        }
                        // onPreExecute hid the empty view, and it returns only when the merged
                        // list ends up empty.
                        if (items == null || items.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        //刷新数据
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        ToastUtil.showToast(DrugGuideListActivity.this, "网络异常", MessageType.NET);
                        finishLoadMore();
                    }
                }
            }
        }

        /**
         * Only load more has a pending footer that must be closed when a load ends without new
         * data.
         */
        private void finishLoadMore() {
            if ("load_more".equals(action)) {
                pagingList.loadComplete(hasMore, new ArrayList<MedicalSearch>());
            }
        }

        @Override
        protected void onPreExecute() {
            emptyView.setVisibility(View.GONE);
            int type = NetworkUtil.getNetworkType(activityContext);
            // A network type of 0 counts as no connection.
            if (type == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                if ("load_first".equals(action)) {
                    // Only the first load shows the loading view. Pull refresh resets the page
                    // once its items arrive and shows no loading view.
                    loadingView.setVisibility(View.VISIBLE);
                    page = 0;
                }
            }
        }
    }

}
