/*
 * Shows paged article search results for a keyword within the fixed classical category.
 * LoadNewsTask checks the network, calls SearchApi with the category as the search type and 20
 * rows per page, builds Article objects from the JSON, then replaces or extends newsList and
 * refreshes the adapter. On its early exits (no network, a request error, an empty response or a
 * server err_msg), a load_more still calls loadComplete, and a successful first load posts a
 * scroll back to the top. Listener classes bound in bindListeners trigger the loads through the
 * package-private fields.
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

import com.galvovik.listview.PullToRefreshPagingListView;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.api.SearchApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.course.adapter.ArticleListAdapter;

/**
 * 文章搜索fragment
 */
public class NewsSearchFragment extends LazyLoadFragment {

    PullToRefreshPagingListView listView;
    private ArticleListAdapter adapter;
    ArrayList<Article> newsList;

    private View progressView;
    private LinearLayout emptyView;
    private LinearLayout topLayout;

    // 默认排序
    String sortOrder = "rel";
    // 页号
    private int pageIndex = 0;
    // 是否有更多
    boolean hasMore = false;
    // 关键词
    String keyword;
    // 分类
    String category;

    Context context;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the UI thread.
     */
    private static Handler uiHandler;
    /**
     * The one live load; every trigger cancels it before replacing it, so only the newest task
     * reaches onPostExecute.
     */
    NewsSearchFragment.LoadNewsTask loadTask;
    private boolean viewCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        uiHandler = new Handler();
        Bundle bundle = getArguments();
        keyword = bundle.getString("keyword");
        // The category is fixed here and is sent to SearchApi as the search type on every load.
        category = "classical";

        // newsList is still null here; adapter.setItems supplies the real list after a load.
        adapter = new ArticleListAdapter(context, newsList);
        adapter.setImageLoader(ImageLoader.getInstance());
        adapter.setShowImages(AppUtils.shouldLoadImage(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_result, container, false);

        progressView = rootView.findViewById(R.id.progress);
        listView = rootView.findViewById(R.id.list);
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);
        // topLayout holds the load-failure layout, which gets the reload click listener.
        topLayout = rootView.findViewById(R.id.layout_load_fail);
        emptyView = rootView.findViewById(R.id.layout_empty_view);
        bindListeners();
        viewCreated = true;
        loadData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling keeps a pending onPostExecute from touching the views of a destroyed
        // fragment.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public static NewsSearchFragment newInstance(String keyword) {
        NewsSearchFragment fragment = new NewsSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new NewsItemClickListener(this));
        listView.setPagingableListener(new NewsLoadMoreListener(this));
        listView.setOnRefreshListener(new NewsRefreshListener(this));
        topLayout.setOnClickListener(new NewsReloadClickListener(this));
    }

    @Override
    protected void loadData() {
        // Loads only when the views exist, the inherited dataLoaded flag is set and no page has
        // been shown yet.
        if (viewCreated && dataLoaded && pageIndex == 0) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new NewsSearchFragment.LoadNewsTask("load_first", category, keyword, sortOrder);
            loadTask.execute();
        }
    }

    /**
     * 搜索
     * @param key 关键词
     */
    public void search(String key) {
        this.keyword = key;

        // Reset so the new request asks for page 1, that is pageIndex + 1.
        pageIndex = 0;

        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new NewsSearchFragment.LoadNewsTask("load_first", category, key, sortOrder);
        loadTask.execute();
    }

    /**
     * One article search request: onPreExecute checks the network on the UI thread, doInBackground
     * calls SearchApi, and onPostExecute parses the JSON and updates the list state. loadType
     * (load_first, load_more or load_pull_refresh) picks the page number and whether newsList is
     * replaced.
     */
    class LoadNewsTask extends AsyncTask<Object, Integer, String> {
        // 所属fragment，供滚动回顶部使用
        final NewsSearchFragment fragment = NewsSearchFragment.this;
        private String loadType;
        private String type;
        private String keyword;
        private String sort;
        private boolean networkAvailable = false;
        private Exception error;
        private int loadedCount;

        LoadNewsTask(String loadType, String type, String keyword, String s) {
            this.loadType = loadType;
            this.type = type;
            this.keyword = keyword;
            this.sort = s;
        }

        /**
         * Ends the list's load-more state with no new rows, passing hasMore as it stands; other
         * load types skip it, since they did not start a load_more.
         */
        private void finishLoadMore() {
            if ("load_more".equals(this.loadType)) {
                listView.loadComplete(hasMore, new ArrayList<Article>());
            }
        }

        @Override
        protected void onPostExecute(String results) {
            // The refresh header is closed first, so it finishes even when the load fails below.
            if ("load_pull_refresh".equals(this.loadType)) {
                NewsSearchFragment.this.listView.onRefreshComplete();
            }

            // No request was made; after the toast the progress view is left as it was.
            if (!this.networkAvailable) {
                ToastUtil.showToast(NewsSearchFragment.this.getActivity(), "网络连接不可用，请稍后再试",
                        MessageType.NET);
                finishLoadMore();
                return;
            }

            // 隐藏加载动画
            progressView.setVisibility(android.view.View.GONE);

            if (error != null) {
                ToastUtil.showToast(NewsSearchFragment.this.getActivity(), error.getMessage(),
                        MessageType.NET);
                finishLoadMore();
                return;
            }
            // A null or empty response with no recorded exception changes nothing.
            if (TextUtils.isEmpty(results)) {
                finishLoadMore();
                return;
            }
            try {
                JSONObject json = new JSONObject(results);
                String msg = json.optString("err_msg");
                // A non-empty err_msg from the server is shown as is, and the list is left
                // unchanged.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(NewsSearchFragment.this.getActivity(), msg);
                    finishLoadMore();
                    return;
                }
                JSONArray jsonArray = json.optJSONArray("data_list");
                ArrayList<Article> newArticles = null;
                // Each row becomes an Article; viewCount is the sum of view_count and
                // appview_count, so 100 and 30 give 130.
                if (jsonArray != null && jsonArray.length() > 0) {
                    newArticles = new ArrayList<Article>();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        Article article = new Article();
                        // contentid
                        article.contentId = jsonObject.optLong("contentid");
                        // title
                        article.title = jsonObject.optString("title");
                        // 内容
                        article.content = jsonObject.optString("content");
                        // 更新时间
                        article.inputTime = jsonObject.optInt("inputtime");
                        // 评论数
                        article.commentCount = jsonObject.optInt("comment_count", 0);
                        // 阅读数
                        article.viewCount = jsonObject.optInt("view_count", 0)
                                + jsonObject.optInt("appview_count", 0);

                        // news type
                        article.newsType = jsonObject.optInt("news_type");
                        // thumb
                        article.thumb = jsonObject.optString("thumb");
                        // 评论
                        article.commentCount = jsonObject.optInt("comment_count");
                        // 图片数量
                        article.imageCount = jsonObject.optInt("img_count");

                        // 分类
                        int branchid = jsonObject.optInt("branchid");
                        // Only a positive branchid gets a Category, with branchname defaulting to
                        // an empty string; otherwise article.branch stays unset.
                        if (branchid > 0) {
                            Category branch = new Category();
                            branch.categoryId = branchid;
                            branch.name = jsonObject.optString("branchname", "");
                            article.branch = branch;
                        }
                        newArticles.add(article);
                    }
                }


                // First and pulled loads replace the list: it is cleared in place, or created on
                // first use, and pageIndex starts over at 0.
                if ("load_first".equals(this.loadType) || "load_pull_refresh".equals(this.loadType)) {
                    if (newsList != null) {
                        newsList.clear();
                    } else {
                        newsList = new ArrayList<Article>();
                    }
                    pageIndex = 0;
                }

                if (newArticles != null && newArticles.size() > 0) {
                    // Page size is 20. Getting 20 rows sets hasMore, and with pageIndex then 1 the
                    // next load_more asks for page 2; 7 rows means the last page was reached.
                    if (newArticles.size() < 20) {
                        // 不超过一页，认为到了底部，不可加载更多
                        hasMore = false;
                        listView.setHasMoreItems(false);
                    } else {
                        // 可加载更多
                        hasMore = true;
                        listView.setHasMoreItems(true);
                    }

                    newsList.addAll(newArticles);
                    pageIndex++;
                    listView.loadComplete(hasMore, newArticles);
                } else {
                    // 到底了，无可加载
                    hasMore = false;
                    listView.setHasMoreItems(false);
                }
                // An empty result shows the empty view. Otherwise a first load posts
                // NewsScrollToTopRunnable, so the jump to row 0 runs after this callback,
                // including notifyDataSetChanged, has finished.
                if (newsList == null || newsList.size() == 0) {
                    emptyView.setVisibility(android.view.View.VISIBLE);
                } else if ("load_first".equals(this.loadType)) {
                    // 首次加载
                    uiHandler.post(new NewsScrollToTopRunnable(this));
                }
                // Passes the list to the adapter each time, since the adapter was built while
                // newsList was still null.
                adapter.setItems(newsList);
                adapter.setShowImages(AppUtils.shouldLoadImage(context));
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                // Any parse error ends in a generic network toast; unlike the early exits, this
                // path does not call finishLoadMore.
                ToastUtil.showToast(NewsSearchFragment.this.getActivity(), "网络异常", MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            emptyView.setVisibility(android.view.View.GONE);
            // Network type 0 is treated as no connection, which makes doInBackground skip the
            // request.
            if (NetworkUtil.getNetworkType(context) == 0) {
                this.networkAvailable = false;
                return;
            }

            this.networkAvailable = true;

            // Only first loads show the progress view and reset pageIndex; load_more and refresh
            // leave it hidden.
            if ("load_first".equals(this.loadType)) {
                progressView.setVisibility(android.view.View.VISIBLE);
                // 显示加载框
                pageIndex = 0;
            }

        }

        @Override
        protected String doInBackground(Object... objects) {
            try {
                if (this.networkAvailable) {
                    String userToken = PrefsHolder.userPrefs.getString("user_token", "");

                    // A pull refresh always asks for page 1; other loads ask for pageIndex + 1, at
                    // 20 rows, with the token saved under user_token (empty if missing).
                    return SearchApi.search(userToken, this.type, keyword, this.loadedCount, null, null,
                            this.sort, "load_pull_refresh".equals(this.loadType) ? 1 : pageIndex + 1, 20);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return null;
        }
    }

}
