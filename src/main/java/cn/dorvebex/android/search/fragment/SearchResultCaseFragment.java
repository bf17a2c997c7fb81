/*
 * Shows case search results for a keyword as a paged, pull-to-refresh list, fetched 20 at a time.
 * onCreate builds the adapter and onCreateView wires the list and its listeners. onCreateView then
 * calls loadIfReady to start page one once the view exists, and searchKeyword restarts from page
 * one for a new keyword. Each load runs a CaseSearchTask: onPreExecute checks connectivity and
 * resets pageIndex, doInBackground calls SearchApi, and onPostExecute parses the JSON into
 * CaseItem objects and updates items, hasMore, pageIndex and the adapter. loadIfReady and
 * searchKeyword cancel the current task before replacing it.
 */
package cn.dorvebex.android.search.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.SearchApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.branch.model.BranchInfo;
import cn.dorvebex.android.common.util.AdapterConfig;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.news.model.CaseItem;
import cn.dorvebex.android.searchlist.adapter.SearchCaseAdapter;

import com.galvovik.listview.PullToRefreshPagingListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果-病例
 */
public class SearchResultCaseFragment extends BaseLazyFragment {
    PullToRefreshPagingListView listView;
    private SearchCaseAdapter adapter;
    private boolean viewCreated;
    String keyword;
    Context context;
    CaseSearchTask task;
    /**
     * Results from all loaded pages. Stays null until the first successful response, is cleared on
     * a first load or pull refresh, and is appended to for any other load type.
     */
    ArrayList<CaseItem> items;
    /**
     * Static, so all instances share the Handler made by the latest onCreate; it posts the
     * scroll-to-top after a first load.
     */
    private static Handler handler;
    String category;
    String sortOrder = "rel";          // 排序
    /**
     * Count of pages already loaded, so each request asks for page pageIndex + 1; 0 means nothing
     * loaded yet, which is what loadIfReady checks.
     */
    private int pageIndex = 0;
    private View progressView;
    /**
     * True only when the last page came back full (20 items), meaning another page may exist.
     */
    boolean hasMore = false;
    private LinearLayout noNetLayout;
    private LinearLayout noDataLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        handler = new Handler();
        // 获取关键字
        keyword = getArguments().getString("keyword");
        // Fixed category handed to every CaseSearchTask this fragment creates.
        category = "classical";

        // items is still null at this point; the adapter receives the real list through setData
        // after each load.
        adapter = new SearchCaseAdapter(context, items);
        adapter.setImageOptions(DisplayImageOptions.createSimple());
        adapter.setDisplaySetting(AdapterConfig.getDisplaySetting(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_result_list_fm, container, false);

        progressView = view.findViewById(R.id.progress);

        listView = (PullToRefreshPagingListView) view.findViewById(R.id.paging_list_view);
        // Paging stays off until a response with a full page of 20 turns it on.
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);

        noNetLayout = (LinearLayout) view.findViewById(R.id.layout_no_net);
        noDataLayout = (LinearLayout) view.findViewById(R.id.layout_no_data);

        bindListeners();

        // viewCreated must be true before loadIfReady runs, or it skips loading.
        viewCreated = true;
        loadIfReady();

        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // cancel(true) keeps onPostExecute from running, so a late result doesn't touch views of a
        // destroyed fragment.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    /**
     * 实例化搜索结果
     */
    public static SearchResultCaseFragment newInstance(String keyword) {
        SearchResultCaseFragment f = new SearchResultCaseFragment();
        Bundle b = new Bundle();
        b.putString("keyword", keyword);
        f.setArguments(b);
        return f;
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        listView.setOnItemClickListener(new CaseItemClickListener(this));
        listView.setPagingableListener(new CasePagingListener(this));
        listView.setOnRefreshListener(new CaseRefreshListener(this));
        noNetLayout.setOnClickListener(new CaseNoNetClickListener(this));
    }

    /**
     * view已创建、用户可见且尚未加载时，加载第1页
     */
    @Override
    protected void loadIfReady() {
        // The pageIndex check stops a reload once a page has arrived. Failed loads leave pageIndex
        // at 0, so the next call tries page one again.
        if (viewCreated && userVisible && pageIndex == 0) {
            if (task != null) {
                task.cancel(true);
            }
            task = new CaseSearchTask("load_first", category, keyword, sortOrder);
            task.execute();
        }
    }

    /**
     * 供外部调用更新搜索内容
     * @param keyword 关键词
     */
    public void searchKeyword(String keyword) {
        this.keyword = keyword;
        // Reset so the next load starts from page one for the new keyword.
        pageIndex = 0;
        // Without a view the first page is loaded later by loadIfReady from onCreateView.
        if (!viewCreated) {
            return;
        }
        if (task != null) {
            task.cancel(true);
        }
        task = new CaseSearchTask("load_first", category, keyword, sortOrder);
        task.execute();
    }

    /**
     * 搜索
     */
    class CaseSearchTask extends AsyncTask<Object, Integer, String> {
        /**
         * Written in onPreExecute on the main thread, which AsyncTask runs before doInBackground
         * reads it.
         */
        private boolean networkAvailable = false;
        private Exception error;
        private String loadType;
        private String category;
        private String keyword;
        private String sortOrder;
        private int retryCount;

        CaseSearchTask(String loadType, String category, String keyword, String sortOrder) {
            this.loadType = loadType;
            this.category = category;
            this.keyword = keyword;
            this.sortOrder = sortOrder;
        }

        @Override
        protected String doInBackground(Object... params) {
            String r = null;
            try {
                if (networkAvailable) {
                    // Page numbers start at 1 with 20 per page; for example, pageIndex 2 requests
                    // page 3.
                    r = SearchApi.search(category, keyword, retryCount, null, null, sortOrder, pageIndex + 1, 20);
                }
            } catch (Exception e) {
                // 捕获异常
                error = e;
            }
            // An empty reply with no exception becomes an error, so onPostExecute shows a busy
            // message instead of silently showing nothing.
            if (networkAvailable && error == null
                    && TextUtils.isEmpty(r)) {
                error = new Exception("服务器繁忙，请稍后再试");
            }

            return r;
        }

        @Override
        protected void onPreExecute() {
            noDataLayout.setVisibility(View.GONE);
            // A network type of 0 is treated as offline: nothing is fetched and onPostExecute only
            // shows a toast.
            if (NetworkUtil.getNetworkType(context) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                // 第一次加载
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    // First loads and pull refreshes restart at page one; any other load type
                    // keeps pageIndex and so fetches the following page.
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {//下拉刷新
                    pageIndex = 0;
                }
            }
        }

        @Override
        protected void onPostExecute(String r) {
            // Ends the refresh animation before any early return below, so it can't stay spinning.
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }
            // The offline path never showed the progress view, so it can return before hiding it.
            if (!networkAvailable) {
                ToastUtil.show(
                        getActivity(),
                        "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }

            progressView.setVisibility(View.GONE);
            if (error != null) {
                ToastUtil.show(getActivity(), error.getMessage(),
                        MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(r)) return;

            try {
                JSONObject resp = new JSONObject(r);

                // 是否有错误信息
                String errMsg = resp.optString("err_msg");
                // A non-empty err_msg from the server is shown as-is, and the list is left
                // untouched.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showMessage(getActivity(), errMsg);
                    return;
                }

                JSONArray jsonArray = resp.optJSONArray("data_list");
                ArrayList<CaseItem> arrayList = null;
                if (jsonArray != null && jsonArray.length() > 0) {
                    arrayList = new ArrayList<CaseItem>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.optJSONObject(i);
                        CaseItem item = new CaseItem();
                        item.contentId = j.optLong("contentid");
                        item.title = j.optString("title");
                        item.content = j.optString("content");
                        item.inputTime = j.optInt("inputtime");
                        item.commentCount = j.optInt("comment_count", 0);
                        // Web and app view counts are summed; for example, view_count 10 and
                        // appview_count 5 give 15.
                        item.viewCount = j.optInt("view_count", 0) + j.optInt("appview_count", 0);
                        item.newsType = j.optInt("news_type");
                        item.thumb = j.optString("thumb");
                        item.commentCount = j.optInt("comment_count");
                        item.imgCount =j.optInt("img_count");
                        int branchId = j.optInt("branchid");
                        // A branch is attached only for a positive id; otherwise item.branch keeps
                        // its default.
                        if (branchId > 0) {
                            BranchInfo pb = new BranchInfo();
                            pb.branchId = branchId;
                            pb.branchName = j.optString("branchname", "");
                            item.branch = pb;
                        }
                        arrayList.add(item);
                    }
                }

                // Clearing happens only after a parse succeeds, so a failed first load or refresh
                // keeps the old list.
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    if (items != null) {
                        items.clear();
                    } else {
                        items = new ArrayList<CaseItem>();
                    }
                }

                if (arrayList != null && arrayList.size() > 0) {
                    // Fewer than 20 items marks the last page; for example, 13 items turn paging
                    // off, while exactly 20 keep it on until a later empty page turns it off.
                    if (arrayList.size() < 20) {
                        hasMore = false;
                        listView.setHasMoreItems(false);
                    } else {
                        hasMore = true;
                        listView.setHasMoreItems(true);
                    }
                    items.addAll(arrayList);
                    // pageIndex advances only when items arrived, so an empty page is requested
                    // again next time.
                    pageIndex += 1;
                    listView.loadComplete(hasMore, arrayList);
                } else {
                    hasMore = false;
                    listView.setHasMoreItems(false);
                }
                // 没有数据显示
                if (items == null || items.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    if ("load_first".equals(loadType)) {
                        // Posted to the handler so the scroll runs after the list has taken in the
                        // new data.
                        handler.post(new ScrollToTopRunnable(this));
                    }
                }

                adapter.setData(items);
                adapter.setDisplaySetting(AdapterConfig.getDisplaySetting(context));
                adapter.notifyDataSetChanged();//刷新UI
            } catch (Exception e) {
                ToastUtil.show(getActivity(),"网络异常", MessageType.NET);
            }
        }
    }
}
