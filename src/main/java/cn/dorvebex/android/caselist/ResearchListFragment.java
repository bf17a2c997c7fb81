/*
 * Shows a paged list of research articles for one or more branches, mixed with promotion ads, and
 * caches the first page. onCreate fills the list from the cached response for the branch key,
 * marks articles already viewed, and builds the adapter. onCreateView binds the listeners and
 * starts the first load once the views exist. ResearchLoadTask and RecommendLoadTask run as
 * AsyncTasks. They read and advance the shared paging counters loadedPages and recommendPage, then
 * write into items, recommendItems and the adapter on the main thread. The refresh and retry
 * listeners swap in new tasks through the package-visible task fields.
 */
package cn.dorvebex.android.caselist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.async.ItemClickReportTask;
import cn.dorvebex.android.async.ItemShowReportTask;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.feed.adapter.ContentListAdapter;

import com.baidu.mobstat.StatService;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最新进展列表
 *
 * 数据缓存：支持数据缓存，读取缓存显示后台更新数据
 */
public class ResearchListFragment extends LazyLoadFragment {

    /**
     * Gets articles through setArticles and ads through setFeedItems after each load;
     * notifyDataSetChanged then redraws the list.
     */
    ContentListAdapter adapter;
    /**
     * Seeded from the cache in onCreate; stays null when the cache is empty or fails to parse,
     * until a first or refresh load creates it.
     */
    ArrayList<Article> items;
    private LinearLayout retryLayout; // 重试布局
    PullToRefreshPagingListView listView;
    String category;
    ResearchLoadTask researchTask;
    AppDao cacheStore;
    /**
     * Key for both the cached JSON and the viewed history, "news_" plus branchIds; for branchIds
     * "12" it is "news_12".
     */
    String cacheKey;
    /**
     * 0 means nobody is logged in, which makes RecommendLoadTask fall back to the stored promotion
     * ad user id.
     */
    private long userId;
    Context context;
    boolean loggedIn = false;
    private Integer branchId;
    String branchIds;

    private View progressView;

    /**
     * Article pages appended since the last first or refresh load; a load-more request starts at
     * loadedPages * 20, so after two pages it asks from item 40.
     */
    private int loadedPages = 0;
    /**
     * True when the last article page came back full with 20 items, so another page may exist.
     */
    boolean hasMore = false;

    ArrayList<Advert> recommendItems;
    RecommendLoadTask recommendTask;

    ItemClickReportTask prefetchTask;
    ItemShowReportTask syncTask;

    /**
     * Set only in onCreateView, so loadData never starts tasks before listView and progressView
     * exist.
     */
    private boolean viewCreated;

    private int recommendPage = 0; // 推荐广告页数
    boolean recommendHasMore = false; // 推荐广告是否还有更多

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1 changes the login state; user_id is read
        // again from user prefs so later ad requests send the logged-in id.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // 登录成功
            loggedIn = true;
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        }
    }

    /**
     * A null branch lists every branch.
     */
    public static ResearchListFragment newInstance(Integer branchId) {
        ResearchListFragment f = new ResearchListFragment();
        Bundle b = new Bundle();
        // Without a branch the bundle stays empty, so onCreate reads branch_id as 0 and leaves
        // branchIds empty.
        if (branchId != null) {
            b.putInt("branch_id", branchId);
        }
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            // getInt yields 0 when branch_id is absent, so branchId is not null here; the > 0 test
            // below is what treats a missing branch as none.
            branchId = getArguments().getInt("branch_id");
            branchIds = getArguments().getString("branch_ids");
        }

        // A single branch id becomes branchIds unless an explicit branch_ids string was supplied;
        // createWithBranchId(12) gives branchIds "12".
        if (branchId != null && branchId > 0 && TextUtils.isEmpty(branchIds)) {
            branchIds = String.valueOf(branchId);
        }
        // Keeps branchIds non-null, so the cache key and requests never contain the text "null".
        if (branchIds == null) {
            branchIds = "";
        }
        category = "research";

        // 缓存
        try {
            // 读取缓存
            // 缓存key
            cacheKey = "news_" + branchIds;
            cacheStore = DatabaseManager.
                    getInstance(context.getApplicationContext());
            // parseItems returns null for an empty cache and throws on err_msg or bad JSON; the
            // catch below only logs, leaving items null.
            items = parseItems(cacheStore.getCacheData(cacheKey));

            // 检查缓存新闻是否已读
            // 优化：检查每条数据是否已读
            ArrayList<FavoriteRecord> historys =
                    cacheStore.getViewedHistory(cacheKey,
                            ArticleParser.extractArticleIdStrings(items));
            // Read flags are applied only when some cached article ids have history rows under
            // this cache key.
            if (historys != null && historys.size() > 0) {
                // 已阅读新闻read_id值map
                Map<String, Integer> idMap =
                        ArticleParser.buildIdMap(historys);

                // 保存已阅读标识
                ArticleParser.markReadArticles(idMap, items);
            }
        } catch (Exception e) {
            // 解析出错
            Log.e("ResearchListFragment", e.toString());
        }
        try {
            // A missing or non-numeric user_id leaves userId at 0, so the fragment starts logged
            // out.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception e) {
            userId = 0;
        }
        if (userId > 0) {
            loggedIn = true;
        }

        // adapter
        adapter = new ContentListAdapter(context, items);
        adapter.setImageLoader(
                ImageLoader.getInstance());
        adapter.setShowImages(AppUtils.shouldLoadImage(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_research_list_3, container, false);

        progressView = view.findViewById(R.id.progress);
        listView = view.findViewById(R.id.home_finding_list);

        // No paging footer until the first page reports whether more items exist.
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(listView, true);

        retryLayout = view.findViewById(R.id.no_network_layout);

        bindListeners();

        // Must be set before loadData, which refuses to start without it.
        viewCreated = true;
        loadData();

        StatService.enableListTrack(listView);
        StatService.setListName(listView, "进展列表");

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling with true stops onPostExecute from running, so no task touches the views or
        // adapter of a destroyed fragment.
        if (researchTask != null) {
            researchTask.cancel(true);
            researchTask = null;
        }
        if(recommendTask!=null){
            recommendTask.cancel(true);
            recommendTask=null;
        }
        if (prefetchTask != null) {
            prefetchTask.cancel(true);
            prefetchTask = null;
        }
        if (syncTask != null) {
            syncTask.cancel(true);
            syncTask = null;
        }
    }

    private void bindListeners() {
        // The header count is captured once at bind time and handed to the click and scroll
        // listeners.
        int headerViewsCount = listView.getHeaderViewsCount();
        listView.setOnItemClickListener(
                new ItemClickListener2(this, headerViewsCount));

        listView.setOnScrollListener(
                new ImpressionScrollListener(this, headerViewsCount));

        listView.setPagingableListener(new PagingListener(this));
        listView.setOnRefreshListener(new ResearchPullRefreshListener(this));
        retryLayout.setOnClickListener(new ResearchRetryClickListener(this));
    }

    /**
     * 视图已创建且尚未加载数据时，加载推荐广告和最新进展
     */
    @Override
    protected void loadData() {
        // dataLoaded comes from LazyLoadFragment; loadedPages == 0 stops a later call from
        // restarting the list once a page has arrived.
        if (viewCreated && dataLoaded && loadedPages == 0) {
            // 推荐广告
            recommendTask = new RecommendLoadTask("load_first", branchIds);
            recommendTask.execute();

            // 最新进展内容
            researchTask = new ResearchLoadTask("load_first", branchIds);
            researchTask.execute();
        }
    }

    /**
     * Both tasks are cancelled before being replaced, so a stale response cannot clear or append
     * to the list. load_first also shows the centre progress view.
     */
    public void reloadFirstPage() {
        // 最新进展内容
        if (researchTask != null) {
            researchTask.cancel(true);
        }
        researchTask = new ResearchLoadTask("load_first", branchIds);
        researchTask.execute();

        // 推荐广告
        if (recommendTask != null) {
            recommendTask.cancel(true);
        }
        recommendTask = new RecommendLoadTask("load_first", branchIds);
        recommendTask.execute();
    }

    public static ResearchListFragment createWithBranchId(int bid) {
        ResearchListFragment f = new ResearchListFragment();
        Bundle args = new Bundle();
        args.putInt("branch_id", bid);
        f.setArguments(args);
        return f;
    }

    /**
     * Returns null for an empty string or an empty data_list and throws when err_msg is set. JSON
     * errors propagate too: a missing data_list key makes getJSONArray throw.
     */
    private ArrayList<Article> parseItems(String result) throws Exception {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject jsonRes = new JSONObject(result);
        // 检查是否有错误信息
        String errMsg = jsonRes.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        JSONArray jsonArrayList = jsonRes.getJSONArray("data_list");
        if (jsonArrayList != null && jsonArrayList.length() != 0) {
            ArrayList<Article> contentItems = new ArrayList<Article>();
            for (int i = 0; i < jsonArrayList.length(); i++) {
                JSONObject itemObject = jsonArrayList.getJSONObject(i);
                contentItems.add(new Article(itemObject));
            }
            return contentItems;
        }
        return null;
    }

    public static ResearchListFragment createWithBranchIds(String branchIds) {
        ResearchListFragment f = new ResearchListFragment();
        Bundle args = new Bundle();
        args.putString("branch_ids", branchIds);
        f.setArguments(args);
        return f;
    }

    /**
     * 加载最新进展内容
     */
    class ResearchLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * "load_first", "load_pull_refresh" or another type such as "load_more"; it chooses the
         * offset, the progress view and whether the response is cached.
         */
        private String loadType;
        private Exception loadError;
        private boolean networkAvailable = false;
        /**
         * Set only in onPreExecute when the network is up; without a network doInBackground
         * returns before reading it.
         */
        private String category;
        private String branchIds;

        ResearchLoadTask(String loadType, String branchIds) {
            this.loadType = loadType;
            this.branchIds = branchIds;
        }

        @Override
        protected String doInBackground(Object... params) {

            String res = null;

            try {
                // With no network no request is made; onPostExecute then shows the network toast.
                if (!this.networkAvailable) {
                    return res;
                }
                // Pull refresh always asks from offset 0; other types ask from loadedPages * 20 in
                // pages of 20, for example offset 40 for the third page.
                res = CmsApi.fetchListByBranchs(this.category, this.branchIds, null, "load_pull_refresh".equals(loadType) ? 0 : loadedPages * 20, 20);
            } catch (Exception e) {
                loadError = e;
            }

            return res;
        }

        @Override
        protected void onPreExecute() {
            // Network state is sampled on the main thread before the background work, and that one
            // value decides the rest of the task.
            this.networkAvailable = NetworkUtil.getNetworkState(context)
                    != 0;
            if (this.networkAvailable) {
                this.category = "research";
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    // Resetting here makes first requests start at offset 0; a refresh asks for
                    // offset 0 and resets loadedPages once its articles replace the list.
                    loadedPages = 0;
                    //请求首页
                } else if ("load_pull_refresh".equals(loadType)) {
                    //请求首页
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            //下拉listView回调
            if ("load_pull_refresh".equals(loadType)) {
                // The refresh header is closed before any early return, so it stops even when the
                // load fails.
                listView.onRefreshComplete();
            }
            // Offline, onPreExecute never showed the progress view, so only the toast is needed.
            if (!networkAvailable) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }
            // 隐藏中间进度条
            progressView.setVisibility(View.GONE);
            // A request error shows its message and leaves the current list and cache unchanged;
            // an empty response does the same silently.
            if (loadError != null) {
                ToastUtil.showToast(getActivity(), loadError.getMessage(),
                        MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            ArrayList<Article> items;
            // Parse failures, including an err_msg from the server, show a generic network toast.
            try {
                items = parseItems(result);
            } catch (Exception e) {
                ToastUtil.showToast(getActivity(), "网络异常",
                        MessageType.NET);
                return;
            }
            // First and refresh loads empty the list and restart paging, so the new page becomes
            // page one; load-more appends instead.
            if (TextUtils.equals("load_first", loadType)
                    || TextUtils.equals("load_pull_refresh", loadType)) {
                if (ResearchListFragment.this.items != null) {
                    ResearchListFragment.this.items.clear();
                } else {
                    ResearchListFragment.this.items = new ArrayList<Article>();
                }
                loadedPages = 0;
            }
            // A page of 20 sets hasMore and a page of 13 clears it.
            if (items != null && items.size() > 0) {
                //请求每页条数20
                if (items.size() < 20) {
                    ResearchListFragment.this.hasMore = false;
                } else {
                    ResearchListFragment.this.hasMore = true;
                }

                // 优化：检查每条数据是否已读
                ArrayList<FavoriteRecord> historys =
                        cacheStore.getViewedHistory(cacheKey,
                                ArticleParser.extractArticleIdStrings(items));
                if (historys != null && historys.size() > 0) {
                    // 已阅读新闻read_id值map
                    Map<String, Integer> idMap = ArticleParser.buildIdMap(historys);
                    // 保存已阅读标识
                    ArticleParser.markReadArticles(idMap, items);
                }

                // loadedPages only grows when articles were appended, so an empty reply does not
                // move the next offset.
                ResearchListFragment.this.items.addAll(items);
                // 下次请求的页码
                loadedPages++;//递增请求page
                listView.setHasMoreItems(ResearchListFragment.this.hasMore);
                listView.loadComplete(ResearchListFragment.this.hasMore, items);
            } else {
                // 没有数据
                hasMore = false;
                listView.setHasMoreItems(false);
            }
            // 更新列表数据
            adapter.setArticles(ResearchListFragment.this.items);
            // 设置是否显示图片
            adapter.setShowImages(AppUtils.shouldLoadImage(context));
            adapter.notifyDataSetChanged();
            //保存缓存
            if (cacheStore != null && !TextUtils.equals("load_more", loadType)) {
                cacheStore.saveCacheData(cacheKey, result);
            }
        }
    }

    /**
     * 获取推荐广告
     */
    class RecommendLoadTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private Exception loadError;
        private boolean networkAvailable = false;
        private String branchIds;
        /**
         * Filled in doInBackground with the id sent to the ad service.
         */
        private String userIdText;

        RecommendLoadTask(String loadType, String branchIds) {
            this.loadType = loadType;
            this.branchIds = branchIds;
        }

        @Override
        protected String doInBackground(Object... params) {

            String res = null;

            try {
                if (!this.networkAvailable) {
                    return res;
                }

                //请求分页page
                int offset = recommendPage == 0 ?
                        0 : (recommendPage - 1) * 5 + 6;

                //请求条数page
                int count = recommendPage == 0 ? 6 : 5;
                // Logged-in users send their own id. Anonymous users send the ad user id saved
                // from an earlier response, or null before one exists.
                if (userId > 0) {
                    userIdText = String.valueOf(userId);
                } else {
                    userIdText = PrefsHolder.appPrefs.getString(
                            "promotion_ad_userid", null);
                }

                res = PromotionApi.getAdList(
                        "dorvebex_app_research",
                        branchIds,
                        userIdText,
                        offset,
                        count
                );

            } catch (Exception e) {
                loadError = e;
            }

            return res;
        }

        @Override
        protected void onPreExecute() {
            this.networkAvailable = NetworkUtil.getNetworkState(context)
                    != 0;
            if (this.networkAvailable) {
                // A first load or a pull refresh restarts ad paging.
                if ("load_first".equals(loadType)
                        || "load_pull_refresh".equals(loadType)) {
                    // 下拉刷新，设置load 0
                    recommendPage = 0;
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Ad failures only log; unlike article loads, no toast is shown.
            if (!this.networkAvailable) {
                return;
            }
            if (loadError != null) {
                Log.e("ResearchListFragment", String.valueOf(loadError.getMessage()));
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String error = json.optString("error");
                if (!TextUtils.isEmpty(error)) {
                    Log.e("ResearchListFragment", error);
                    return;
                }
                // Any failure here, including a missing data array, ends in the catch at the
                // bottom, which only logs.
                JSONArray listArray = json.optJSONArray("data");
                ArrayList<Advert> items = new ArrayList<Advert>();
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject jo = listArray.optJSONObject(i);
                    items.add(new Advert(jo));
                }
                // First and refresh loads drop the previous ads before this page is added.
                if (TextUtils.equals("load_first", loadType)
                        || TextUtils.equals(
                        "load_pull_refresh", loadType)) {
                    if (ResearchListFragment.this.recommendItems != null) {
                        ResearchListFragment.this.recommendItems.clear();
                    } else {
                        ResearchListFragment.this.recommendItems
                                = new ArrayList<Advert>();
                    }
                }
                if (items.size() > 0) {
                    int checkSize;
                    // recommendPage is still the page just requested, so checkSize matches the
                    // count asked for; 4 ads out of 5 means there are no more.
                    if (recommendPage == 0) {
                        checkSize = 6;
                    } else {
                        checkSize = 5;
                    }
                    //请求广告条数
                    if (items.size() < checkSize) {
                        ResearchListFragment.this.recommendHasMore = false;
                    } else {
                        ResearchListFragment.this.recommendHasMore = true;
                    }
                    ResearchListFragment.this.recommendItems.addAll(items);
                    // 下次请求的页码
                    recommendPage++;//加值请求page
                } else {
                    recommendHasMore = false;
                }
                // The adapter gets the ad list only when it holds ads.
                if (recommendItems != null && recommendItems.size() > 0) {
                    adapter.setImageLoader(
                            ImageLoader.getInstance());
                    adapter.setFeedItems(recommendItems);
                    adapter.notifyDataSetChanged();
                }

                // 推荐广告userid，用于未登录用户请求数据
                if (userId == 0 && items.size() > 0
                        && TextUtils.isEmpty(
                        PrefsHolder.appPrefs.getString(
                                "promotion_ad_userid", null))) {

                    SharedPreferences.Editor editor =
                            PrefsHolder.appPrefs.edit();
                    editor.putString("promotion_ad_userid",
                            items.get(0).userId);
                    editor.apply();
                }
            } catch (Exception e) {
                Log.e("ResearchListFragment", "网络异常");
            }
        }
    }
}
