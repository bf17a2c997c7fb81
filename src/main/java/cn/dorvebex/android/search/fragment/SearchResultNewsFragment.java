/*
 * Shows paged article search results in a pull-to-refresh paging list. Category and keyword come
 * from the arguments set by newInstance. onCreateView marks the view ready and calls lazyLoad,
 * which starts the first load once the tab is visible and nothing has been loaded yet. Every load
 * (first, pull refresh, load more, reload) runs through one NewsLoadTask kept in searchTask, and
 * starting a new one cancels the one in flight. The task checks connectivity on the main thread,
 * fetches in the background, parses the JSON into CaseItem objects, then resets or appends the
 * shared items list, advances page and updates the adapter and paging footer.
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
import android.widget.ListView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.SearchApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.branch.model.BranchInfo;
import cn.dorvebex.android.common.util.AdapterConfig;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.news.adapter.ResearchAdapter;
import cn.dorvebex.android.news.model.CaseItem;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯搜索结果列表 tab
 */
public class SearchResultNewsFragment extends BaseLazyFragment {

    /**
     * Activity captured in onCreate, used for the connectivity check and for reading the adapter
     * config.
     */
    Context context;

    /**
     * Backing list for the adapter: null until the first successful parse creates it, cleared on a
     * first load or pull refresh, appended to on load more.
     */
    ArrayList<CaseItem> items;
    /**
     * Sort value sent with every request; nothing in this class changes it.
     */
    String sort = "rel";
    String keyword,category;
    /**
     * Becomes true at the end of onCreateView; lazyLoad does nothing before then because the views
     * it touches do not exist yet.
     */
    private boolean viewReady;
    private View progressView;
    PullToRefreshPagingListView listView;
    private ResearchAdapter adapter;
    private LinearLayout noNetLayout;
    private LinearLayout noDataLayout;

    /**
     * Only the latest task is referenced; each entry point cancels it before replacing it, so a
     * cancelled task's onPostExecute does not run.
     */
    NewsLoadTask searchTask;


    /**
     * Static, so each onCreate replaces it for every instance; it is created on the main thread,
     * so posted runnables run there.
     */
    private static Handler handler;
    /**
     * Count of pages loaded so far; 0 means nothing shown yet. It rises only when a non-empty page
     * arrives.
     */
    private int page = 0;
    /**
     * True only when the last page held at least 20 items.
     */
    boolean hasMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        handler = new Handler();
        // Requires the arguments Bundle that newInstance sets; without it getArguments() returns
        // null and this line throws.
        keyword = getArguments().getString("keyword");
        category = getArguments().getString("cat");
        // A missing or empty "cat" argument falls back to "news".
        if(TextUtils.isEmpty(category)){
            category = "news";
        }
        // items is still null here; the adapter receives the real list through setItems after the
        // first parse.
        adapter = new ResearchAdapter(context,items);
        adapter.setImageOptions(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        adapter.setConfig(AdapterConfig.getConfig(context));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_result_list_fm, container, false);

        progressView = view.findViewById(R.id.progress);
        listView = (PullToRefreshPagingListView) view.findViewById(R.id.paging_list_view);
        // The load-more footer stays off until a page reports that more data exists.
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);
        noNetLayout = (LinearLayout) view.findViewById(R.id.layout_no_net);
        noDataLayout = (LinearLayout) view.findViewById(R.id.layout_no_data);

        bindListeners();

        // viewReady must be set before lazyLoad, or the call would skip the first load even when
        // the tab is already visible.
        viewReady = true;
        lazyLoad();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending result from touching views of a destroyed fragment.
        if(searchTask != null){
            searchTask.cancel(true);
            searchTask = null;
        }

    }



    /**
     * 事件监听
     */
    private void bindListeners() {

        //列表点击事件监听
        listView.setOnItemClickListener(new NewsItemClickListener(this));

        //加载更多监听
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // page is not reset, so the new task asks for the page after the last loaded one.
                if(searchTask != null){
                    searchTask.cancel(true);
                }

                searchTask = new NewsLoadTask("load_more",category,keyword, sort);
                searchTask.execute();
            }
        });

        //下拉刷新监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(searchTask != null){
                    searchTask.cancel(true);
                }

                // The page reset for a refresh happens in the task's onPreExecute, not here.
                searchTask = new NewsLoadTask("load_pull_refresh", category,keyword, sort);
                searchTask.execute();
            }
        });

        //无网络点击事件
        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with the current category and keyword, starting again from the first
                // page.
                reload(category,keyword);
            }
        });
    }

    /**
     * Switches category and keyword and restarts from the first page; the old list is cleared only
     * when the new result arrives.
     */
    public void reload(String cat, String keyword){
        this.category = cat;
        this.keyword = keyword;
        // 回到第一页
        this.page = 0;
        // 取消数据加载任务
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        // 执行数据加载任务
        searchTask = new NewsLoadTask("load_first",category, keyword, sort);
        searchTask.execute();
    }

    @Override
    public void lazyLoad() {
        // visibleToUser comes from BaseLazyFragment. Loading happens only while page is 0, so
        // returning to a tab that already has data does not reload it, while a failed first load
        // leaves page at 0 and is retried on the next call.
        if (viewReady && visibleToUser) {
            if (page == 0) {
                if (searchTask != null) {
                    searchTask.cancel(true);
                }
                searchTask = new NewsLoadTask("load_first",category, keyword, sort);
                searchTask.execute();
            }
        }
    }





    /**
     * 加载列表数据
     */
    class NewsLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * Set in onPreExecute on the main thread before doInBackground reads it; false skips the
         * request entirely.
         */
        private boolean networkOk = false;
        private Exception error;

        private String keyword;
        private String sort;
        private String loadMode;
        private int pageSize;
        private String category;


        /**
         * Category, keyword and sort are copied at construction, but page is read from the
         * fragment when the request runs.
         */
        NewsLoadTask(String loadMode, String category,String keyword, String sort){
            this.loadMode = loadMode;
            this.keyword = keyword;
            this.sort = sort;
            this.category = category;
        }

        @Override
        public String doInBackground(Object... params) {
            String result = null;
            try{
                if (networkOk) {
                    // Pages sent to the API are 1-based: page 0 requests page 1, and after two
                    // loaded pages a load more requests page 3, 20 per page.
                    result = SearchApi.search(category,
                            keyword,
                            pageSize,
                            null,
                            null, sort,page+1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            // 网络正常且无异常时，数据为空
            if (networkOk && error == null) {
                if (TextUtils.isEmpty(result)) {
                    // Turning an empty body into an error makes onPostExecute show a toast instead
                    // of returning silently.
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            noDataLayout.setVisibility(View.GONE);
            // 检查网络是否可用
            networkOk = NetworkUtil.getNetworkType(context)!=0;
            if(networkOk){
                // A first load shows the spinner and resets page; a pull refresh only resets page
                // because the pull header shows progress; load more keeps page.
                if ("load_first".equals(loadMode)) {
                    progressView.setVisibility(View.VISIBLE);
                    page = 0;
                }else if ("load_pull_refresh".equals(loadMode)) {
                    page = 0;
                }


            }
        }

        @Override
        public void onPostExecute(String resp) {
            // 停止下拉刷新的动画
            if ("load_pull_refresh".equals(loadMode)) {
                // Stopped before any early return, so the pull animation ends even on error or
                // offline.
                listView.onRefreshComplete();
            }
            // The spinner is not hidden here because onPreExecute never showed it while offline.
            if (!networkOk) {
                ToastUtil.show(getActivity(), "网络连接不可用，请稍后再试",
                            MessageType.NET);

            } else {
                progressView.setVisibility(View.GONE);
                if (error != null) {
                    ToastUtil.show(getActivity(), error.getMessage(),MessageType.NET);
                    return;
                }
                if(TextUtils.isEmpty(resp)){
                    return;
                }

                try {
                    // A malformed body or any failure while parsing falls to the catch below and
                    // shows a generic toast.
                    JSONObject json = new JSONObject(resp);
                    // 接口返回错误信息时停止后续执行并提示相关信息
                    String errMsg = json.optString("err_msg");
                    // Returning here leaves the current list and page unchanged.
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.show(getActivity(), errMsg);
                        return;
                    }
                    JSONArray list = json.optJSONArray("data_list");
                    JSONObject elem;
                    // This local list shadows the field; it stays null when data_list is missing
                    // or empty.
                    ArrayList<CaseItem> items = null;
                    if (list != null && list.length() > 0) {
                        items = new ArrayList<CaseItem>();
                        for (int i = 0; i < list.length(); i++) {
                            elem = list.optJSONObject(i);
                            CaseItem item = new CaseItem();
                            item.contentId = elem.optLong("contentid");
                            item.title = elem.optString("title");
                            item.content = elem.optString("content");
                            item.inputTime = elem.optInt("inputtime");

                            item.commentCount = elem.optInt("comment_count",0);
                            // appview_count is read from each item, so every item adds its own
                            // amount. For example, view_count 10 plus appview_count 5
                            // gives 15.
                            item.viewCount = elem.optInt("view_count",0) + elem.optInt("appview_count", 0);

                            item.newsType = elem.optInt("news_type");

                            item.thumb = elem.optString("thumb");

                            // A branch is attached only for a positive branchid; otherwise
                            // item.branch keeps its default.
                            int branchId = elem.optInt("branchid");
                            if (branchId > 0) {
                                BranchInfo branch = new BranchInfo();
                                branch.branchId = branchId;
                                branch.branchName = elem.optString("branchname", "");
                                item.branch = branch;
                            }
                            items.add(item);
                        }
                    }
                    // 加载第一页或下拉刷新时，清空数据源 items（为空时新建），其他情况追加列表数据
                    if ("load_first".equals(loadMode) ||
                                "load_pull_refresh".equals(loadMode)) {
                        // The clear happens even when the new page is empty, so a refresh with no
                        // results empties the list and shows the no-data layout below.
                        if (SearchResultNewsFragment.this.items != null) {
                            SearchResultNewsFragment.this.items.clear();
                        } else {
                            SearchResultNewsFragment.this.items = new ArrayList<CaseItem>();
                        }
                    }
                    // A full page of 20 sets hasMore true; 7 items set it false and turn off the
                    // footer.
                    if (items != null && items.size() > 0) {
                        // 本页不足20条时表示没有更多数据
                        if(items.size()<20){
                            hasMore = false;
                        }else{
                            hasMore = true;
                        }

                        SearchResultNewsFragment.this.items.addAll(items);
                        // 当前页加1
                        page ++;
                        // 有更多数据
                        listView.setHasMoreItems(hasMore);
                        // 列表加载一页数据
                        listView.loadComplete(hasMore, items);
                    } else {
                        // 没有更多数据
                        hasMore = false;
                        listView.setHasMoreItems(hasMore);
                    }
                    // 无数据时显示无数据布局，首次加载有数据时在主线程继续处理列表
                    if (SearchResultNewsFragment.this.items == null ||
                                SearchResultNewsFragment.this.items.size() == 0) {
                        // 无数据
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else if ("load_first".equals(loadMode)) {
                        // Posted only for a first load that produced data; the runnable runs after
                        // this method returns, so after the adapter update below.
                        handler.post(new NewsFirstLoadRunnable(this));
                    }

                    // 刷新适配器数据
                    adapter.setItems(SearchResultNewsFragment.this.items);
                    adapter.setConfig(AdapterConfig.getConfig(context));
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    ToastUtil.show(getActivity(), "网络异常",MessageType.NET);
                }

            }
        }

    }

    /**
     * The "cat" and "keyword" keys written here are the ones onCreate reads.
     */
    public static SearchResultNewsFragment  newInstance(String category,String keyword) {
        SearchResultNewsFragment fragment = new SearchResultNewsFragment();
        Bundle args = new Bundle();
        args.putString("cat", category);
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

}
