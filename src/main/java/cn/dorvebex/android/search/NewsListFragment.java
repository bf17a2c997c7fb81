/*
 * Shows a paged, pull-to-refresh list of articles for a search keyword and category. LoadNewsTask
 * checks the network on the UI thread, calls SearchApi in the background for pages of 20, and
 * parses the JSON into Article objects on the UI thread. A first load or a refresh clears items
 * and resets page; other loads append to items and advance page. hasMore tells the list view
 * whether to offer another page. Only the task in loadTask is kept, and each new load cancels the
 * previous one.
 */
package cn.dorvebex.android.search;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.SearchApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.feed.adapter.ContentListAdapter;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果列表 Fragment
 */
public class NewsListFragment extends LazyLoadFragment {
    Context activity;
    PullToRefreshPagingListView listView;

    String keyword;
    String cat;
    /**
     * Sent with every search; nothing in this class changes it.
     */
    String sortType = "rel";

    /**
     * Counts the pages already merged. The next request asks for page + 1, so 0 means nothing has
     * been loaded yet.
     */
    private int page = 0;
    /**
     * Static and replaced by each onCreate. It is created on the main thread, so posted runnables
     * run there.
     */
    private static Handler handler;

    private ContentListAdapter adapter;
    private boolean viewCreated;
    private View progressView;

    ArrayList<Article> items;

    private LinearLayout emptyView;
    private LinearLayout topBar;

    boolean hasMore = false;
    LoadNewsTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        handler = new Handler();

        keyword = getArguments().getString("keyword");
        cat = getArguments().getString("cat");
        // A missing or empty category falls back to "news".
        if (TextUtils.isEmpty(cat)) {
            cat = "news";
        }

        // items is still null here; onPostExecute hands the real list to the adapter through
        // setArticles.
        this.adapter = new ContentListAdapter(activity, items);
        this.adapter.setImageLoader(ImageLoader.getInstance());
        this.adapter.setShowImages(AppUtils.shouldShowImages(activity));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_news_fragment, container, false);

        this.progressView = view.findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        this.listView = view.findViewById(R.id.news_list);
        // No paging footer appears until a load reports more items.
        this.listView.setHasMoreItems(false);
        this.listView.setAdapter(this.adapter);

        this.topBar = view.findViewById(R.id.top_bar);
        this.emptyView = view.findViewById(R.id.empty_retry_view);

        this.initListeners();

        // The flag lets loadData tell whether the views it touches already exist.
        viewCreated = true;

        loadData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background work, and AsyncTask then skips onPostExecute, so
        // a late response never touches this fragment's views.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    private void initListeners() {
        this.listView.setOnItemClickListener(new NewsItemClickListener2(this));
        this.listView.setPagingableListener(new NewsLoadMoreListener2(this));
        this.listView.setOnRefreshListener(new NewsRefreshListener2(this));

        this.topBar.setOnClickListener(new NewsRetryListener(this));
    }

    /**
     * 切换搜索关键字
     */
    public void updateQuery(String cat, String keyword) {
        this.cat = cat;
        this.keyword = keyword;
        // Resetting page lets the new load_first task replace the old results when it finishes.
        this.page = 0;

        // The previous query's task is cancelled so only the latest query can deliver results.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        this.loadTask = new LoadNewsTask("load_first", this.cat, this.keyword, this.sortType);
        this.loadTask.execute();
    }

    @Override
    public void loadData() {
        // Fetches only when the views exist, dataLoaded from LazyLoadFragment is true and no page
        // is loaded yet. Repeated lazy-load calls after a successful load therefore do not fetch
        // again.
        if (viewCreated && dataLoaded && page == 0) {
            if (this.loadTask != null) {
                this.loadTask.cancel(true);
            }
            this.loadTask = new LoadNewsTask("load_first", cat, keyword, sortType);
            this.loadTask.execute();
        }
    }

    /**
     * Arguments travel in the Bundle so that onCreate reads them and they survive the fragment
     * being recreated.
     */
    public static NewsListFragment newInstance(String cat, String keyword) {
        NewsListFragment newFragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cat", cat);
        bundle.putString("keyword", keyword);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    // ----------------------------------------------
    // 异步获取数据
    // ----------------------------------------------

    class LoadNewsTask extends AsyncTask<Object, Integer, String> {
        /**
         * Lets helpers such as ListScrollTopRunnable reach the outer fragment's views.
         */
        final NewsListFragment fragment = NewsListFragment.this;

        private String action;
        private String cat;
        private String keyword;
        private String sort;
        /**
         * Never assigned, so every request sends 0.
         */
        private int searchType;

        private boolean networkAvailable = false;
        private Exception error;

        LoadNewsTask(String action, String cat, String keyword, String sort) {
            this.action = action;
            this.cat = cat;
            this.keyword = keyword;
            this.sort = sort;
        }

        @Override
        public void onPreExecute() {
            emptyView.setVisibility(View.GONE);
            // Network type 0 counts as offline. doInBackground then makes no request, and
            // onPostExecute only shows a toast.
            if (NetworkUtil.getNetworkType(activity) == 0) {
                this.networkAvailable = false;
            } else {
                this.networkAvailable = true;

                if ("load_first".equals(action)) {
                    progressView.setVisibility(View.VISIBLE);
                    // Resetting page before the request makes a first load ask for page 1.
                    NewsListFragment.this.page = 0;
                }
            }
        }

        @Override
        public String doInBackground(Object... arg0) {
            String response = null;
            try {
                if (this.networkAvailable) {
                    String accessToken = PrefsHolder.userPrefs.getString("user_token", "");
                    // Pull-to-refresh always asks for page 1; other actions ask for page + 1. For
                    // example, after two pages a load_more requests page 3. The token is empty
                    // when none is stored.
                    response = SearchApi.search(accessToken, this.cat, this.keyword, this.searchType, null, null, this.sort, "load_pull_refresh".equals(action) ? 1 : NewsListFragment.this.page + 1, 20);
                }
            } catch (Exception e) {
                // The failure is kept for onPostExecute to show on the UI thread, and response
                // stays null.
                this.error = e;
            }
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            // The refresh indicator is stopped first so it ends even when the code below returns
            // early.
            if ("load_pull_refresh".equals(action)) {
                listView.onRefreshComplete();
            }

            if (!this.networkAvailable) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            // Hidden only after the network check; when offline this task never showed it.
            progressView.setVisibility(View.GONE);

            if (this.error != null) {
                ToastUtil.showToast(getActivity(), this.error.getMessage(), MessageType.NET);
                return;
            }

            // A null or empty response with no recorded error leaves the list unchanged.
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(response);

                String err_msg = json.optString("err_msg");

                // A non-empty err_msg means the server rejected the query. Its text is shown and
                // the list is left as it was.
                if (!TextUtils.isEmpty(err_msg)) {
                    ToastUtil.showToast(getActivity(), err_msg);
                    return;
                }

                // 文章列表
                JSONArray userArray = json.optJSONArray("data_list");
                ArrayList<Article> items = null;
                // A missing or empty data_list leaves items null, which below counts as no further
                // results.
                if (userArray != null && userArray.length() > 0) {
                    items = new ArrayList<Article>();
                    for (int i = 0; i < userArray.length(); i++) {
                        JSONObject tmpJson = userArray.optJSONObject(i);

                        Article article = new Article();
                        article.contentId = tmpJson.optLong("contentid");
                        article.title = tmpJson.optString("title");
                        article.content = tmpJson.optString("content");
                        article.inputTime = tmpJson.optInt("inputtime");
                        article.commentCount = tmpJson.optInt("comment_count", 0);
                        // The view count is the sum of the web and app counters, each 0 when
                        // absent.
                        article.viewCount = tmpJson.optInt("view_count", 0) + tmpJson.optInt("appview_count", 0);
                        article.newsType = tmpJson.optInt("news_type");
                        article.thumb = tmpJson.optString("thumb");

                        int branchId = tmpJson.optInt("branchid");
                        // A branch is attached only for a positive branchid.
                        if (branchId > 0) {
                            Category category = new Category();
                            category.categoryId = branchId;
                            category.name = tmpJson.optString("branchname", "");
                            article.branch = category;
                        }

                        items.add(article);
                    }
                }

                // A first load or refresh replaces the list. The old list is cleared in place so
                // the adapter's reference stays valid, and page restarts at 0 before the new page
                // is counted.
                if ("load_first".equals(action) || "load_pull_refresh".equals(action)) {
                    if (NewsListFragment.this.items != null) {
                        NewsListFragment.this.items.clear();
                    } else {
                        NewsListFragment.this.items = new ArrayList<Article>();
                    }
                    NewsListFragment.this.page = 0;
                }

                if (items != null && items.size() > 0) {
                    // Only a full page of 20 implies more results. For example, 20 items set
                    // hasMore true and page to 1, while 13 items set hasMore false.
                    if (items.size() < 20) {
                        NewsListFragment.this.hasMore = false;
                    } else {
                        NewsListFragment.this.hasMore = true;
                    }
                    NewsListFragment.this.items.addAll(items);
                    NewsListFragment.this.page++;
                    listView.setHasMoreItems(hasMore);
                    listView.loadComplete(hasMore, items);
                } else {
                    // An empty page ends paging, and items already shown stay.
                    NewsListFragment.this.hasMore = false;
                    listView.setHasMoreItems(hasMore);
                }

                // The empty view appears only when the whole list is empty, not when a later page
                // comes back empty.
                if (NewsListFragment.this.items == null || NewsListFragment.this.items.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    if ("load_first".equals(action)) {
                        // 首次进入页面，需要滚动回到第一条
                        handler.post(new ListScrollTopRunnable(this));
                    }
                }
                // The adapter receives the fragment's own list each time. The image setting is
                // read again so a changed preference applies on the next load.
                NewsListFragment.this.adapter.setArticles(NewsListFragment.this.items);
                NewsListFragment.this.adapter.setShowImages(AppUtils.shouldShowImages(activity));
                NewsListFragment.this.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                // A JSON parse failure, or any other exception in this block, only shows a generic
                // network toast.
                ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
            }
        }
    }
}
