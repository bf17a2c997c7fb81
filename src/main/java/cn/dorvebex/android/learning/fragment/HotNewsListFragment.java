/*
 * Drives a home-screen news list whose header holds a slide carousel and a few promotion rows.
 * onCreate first fills the news and slide lists from the local cache and reads the saved user id
 * and token. onCreateView then builds the list, header and adapter and starts the network tasks.
 * SlideTask and NewsListTask always run; a logged-in user gets RecommendTask, which chains
 * IndexTask sized to fill six header rows, while a guest gets IndexTask directly. Each task checks
 * connectivity in onPreExecute, fetches in doInBackground, then merges into shared fragment lists,
 * refreshes the adapter and caches the raw reply. Paging counters live on the fragment so each
 * later task continues where the previous one stopped.
 */
package cn.dorvebex.android.learning.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.api.NewsApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.config.ApiConfig;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.ReadRecord;
import cn.dorvebex.android.news.adapter.NewsListAdapter;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.news.model.SlideItem;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.model.PromotionAd;
import cn.dorvebex.android.message.PushMessageItem;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.mr.model.MessageData;

import com.baidu.mobstat.StatService;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.galvovik.listview.PagingListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页新闻列表
 */
public class HotNewsListFragment extends BaseFragment implements ViewPagerEx.OnPageChangeListener {
    private static final String TAG = "HotNewsListFragment";
    Context context;
    String userToken;
    AppDao dataCache;
    PagingListView listView;
    NewsListAdapter adapter;
    ArrayList<Article> newsList;
    ArrayList<SlideItem> slideList;
    ArrayList<PushMessageItem> pushMessageList;
    ArrayList<PromotionAd> indexArticleList;
    String newsCacheKey;
    private String slideCacheKey;
    private long userId;
    private SliderLayout sliderLayout;
    private LinearLayout slideLayout;
    NewsListTask newsListTask;
    private SlideTask slideTask;
    private RecommendTask recommendTask;
    IndexTask indexTask;
    /**
     * Held only so onDestroy can cancel them along with the other tasks.
     */
    AsyncTask<Object, Integer, String> firstLoadTask;
    AsyncTask<Object, Integer, String> prefetchTask;
    /**
     * Fixed at 9999 by the constructor; it builds both cache keys ("news_9999" and
     * "news_recommend_9999") and is passed as the second NewsListTask argument.
     */
    final int categoryId;
    /**
     * Number of 20-item news pages already appended; multiplied by 20 it gives the offset of the
     * next news request.
     */
    private int page;
    boolean hasMoreNews;
    /**
     * Read by onResume to decide whether to start or stop the carousel; onStop clears it.
     */
    private boolean autoCycling;
    // 已经从服务端加载的 IndexArticle 记录的页数
    private int indexPage;
    // IndexArticle 列表是否还有更多的
    boolean indexHasMore;

    public HotNewsListFragment() {
        this.categoryId = 9999;
        this.page = 0;
        this.hasMoreNews = false;
        this.autoCycling = false;
        this.indexPage = 0;
        this.indexHasMore = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        // Cache errors only log, so a missing or malformed cached reply leaves newsList null and
        // the adapter is created with that null list.
        try {
            this.newsCacheKey = "news_" + categoryId;
            this.slideCacheKey = "news_recommend_" + categoryId;
            this.dataCache = DatabaseManager.getInstance(context.getApplicationContext());
            this.newsList = parseNewsList(this.dataCache.getCache(this.newsCacheKey));
            // Read records are looked up by the cached article ids under the same key, so articles
            // opened earlier show as read before any network reply.
            ArrayList<ReadRecord> cacheList = this.dataCache.getReadRecords(newsCacheKey, ArticleParser.extractArticleIdStrings(newsList));
            if (cacheList != null && cacheList.size() > 0) {
                Map<String, Integer> cacheMap = ArticleParser.buildReadMap(cacheList);
                ArticleParser.markReadArticles(cacheMap, newsList);
            }
            // A null idName makes parseSlides take the "circle" array.
            parseSlides(this.dataCache.getCache(slideCacheKey), null);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        try {
            // A missing or non-numeric user_id falls back to 0, which IndexTask treats as a guest.
            this.userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception e) {
            this.userId = 0;
        }
        // An empty token marks a guest; onCreateView then skips RecommendTask and starts IndexTask
        // itself.
        this.userToken = PrefsHolder.userPrefs.getString("user_token", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_hot_news_list_fm, container, false);
        listView = view.findViewById(R.id.paging_list_view);
        // Paging stays off until NewsListTask reports a full page.
        listView.setHasMoreItems(false);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        LayoutInflater mInflater = LayoutInflater.from(context);
        LinearLayout sliderHeader = (LinearLayout) mInflater.inflate(R.layout.home_hot_news_list_header, listView, false);
        slideLayout = sliderHeader.findViewById(R.id.layout_slide_image);
        sliderLayout = slideLayout.findViewById(R.id.slider);
        sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        sliderLayout.setDuration(5000);
        sliderLayout.addOnPageChangeListener(this);
        // Cached slides are shown at once; SlideTask replaces them when the network reply arrives.
        if (slideList != null && slideList.size() > 0) {
            updateSlider();
        }
        // 获取屏幕的宽度，减去边距
        int mWidth = context.getResources().getDisplayMetrics().widthPixels - NetworkUtil.dpToPx(context, 0.0F);
        adapter = new NewsListAdapter(context, newsList, pushMessageList, mWidth);
        adapter.setImageOptions(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        adapter.setDisplayMode(AppUtils.getDisplayMode(context));
        // 给ListView添加ListHeader
        listView.addHeaderView(sliderHeader);
        // The header is added before setAdapter because older Android ListView versions refuse
        // addHeaderView once an adapter is set.
        listView.setAdapter(adapter);

        // 初始化 ListView 事件监听器
        initListeners();

        // Tasks start only after the adapter exists, since every onPostExecute calls adapter
        // methods.
        slideTask = new SlideTask();
        slideTask.execute();

        // A load_first task resets page to 0 in onPreExecute, so this request starts at offset 0.
        newsListTask = new NewsListTask("load_first", categoryId);
        newsListTask.execute();
        // Only one path starts IndexTask here: guests get a first page of 6, while logged-in users
        // get it later from RecommendTask sized to 6 minus the pushes shown.
        if (!TextUtils.isEmpty(userToken)) {
            // Any earlier RecommendTask is cancelled so two replies do not both rebuild
            // pushMessageList and chain two IndexTasks.
            if (recommendTask != null) {
                recommendTask.cancel(true);
            }
            recommendTask = new RecommendTask("load_first");
            recommendTask.execute();
        } else {
            indexTask = new IndexTask("load_first", 6);
            indexTask.execute();
        }
        LinearLayout indicatorLayout = view.findViewById(R.id.layout_pager_indicator);
        final TextView tvPagerNum = indicatorLayout.findViewById(R.id.tv_pager_num);
        final ImageView ivPagerPre = indicatorLayout.findViewById(R.id.iv_pager_pre);
        final ImageView ivPagerNext = indicatorLayout.findViewById(R.id.iv_pager_next);
        // A second page-change listener receives the indicator views; the fragment's own page
        // callbacks do nothing.
        sliderLayout.addOnPageChangeListener(new SlidePageListener(this, tvPagerNum, ivPagerPre, ivPagerNext));
        return view;
    }

    /**
     * Loads promotion rows for the header area below the pushes. indexPage counts loaded pages and
     * indexHasMore records whether the last batch was full; both are fragment fields shared across
     * task instances.
     */
    class IndexTask extends AsyncTask<Object, Integer, String> {
        private String userIdParam;
        private int pageSize;
        private String loadType;
        private Exception error;
        private boolean networkAvailable = false;

        /**
         * pageSize is only used while indexPage is 0 and the load type is load_first or
         * load_pull_refresh; later pages always ask for 5.
         */
        public IndexTask(String loadType, int pageSize) {
            this.loadType = loadType;
            this.pageSize = pageSize;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                // networkAvailable is set in onPreExecute on the UI thread before this runs; when
                // false, null is returned and onPostExecute exits silently.
                if (networkAvailable) {
                    int start = 0;
                    int limit = 6;
                    // On the first page a load_first or refresh asks for pageSize rows from 0; any
                    // other type on page 0 keeps the defaults, start 0 and limit 6.
                    if (indexPage == 0) { // 首次加载
                        if (TextUtils.equals(loadType, "load_first")
                                || TextUtils.equals(loadType, "load_pull_refresh")) {
                            limit = pageSize;
                            start = 0;
                        }
                    } else {
                        // 除了首次加载外，后面加载始终 5 条
                        limit = 5;
                        // 计算从哪条数据开始加载
                        int recommendSize = (pushMessageList != null) ? pushMessageList.size() : 0;
                        // Example: with three pushes the first page held 3 rows (0 to 2) and the
                        // second 5 rows (3 to 7); at indexPage 2 start = 6 - 3 + (2 - 1) * 5 = 8.
                        start = 6 - recommendSize + (indexPage - 1) * 5;
                    }
                    // 加载首页的 IndexArticle 记录
                    if (userId > 0) {
                        userIdParam = String.valueOf(userId);
                    } else {
                        // A guest sends the promotion user id stored by onPostExecute from an
                        // earlier first ad; on the very first run it is null.
                        userIdParam = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                    }
                    String advIds = "dorvebex_app_index";
                    String appChannel = "99";
                    response = PromotionApi.getAdList(advIds, appChannel, userIdParam, start, limit, ApiConfig.APP_KEY);
                }
            } catch (Exception e) {
                error = e;
            }
            // A reply that is empty without an exception becomes an error, so onPostExecute just
            // logs it.
            if (networkAvailable && error == null) {
                if (TextUtils.isEmpty(response)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Offline, error and empty cases return without a toast; only JSON handling failures
            // below show one.
            if (!networkAvailable) {
                return;
            }
            if (error != null) {
                Log.e(TAG, error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject response = new JSONObject(result);
                String errorMsg = response.optString("error");
                if (!TextUtils.isEmpty(errorMsg)) {
                    Log.e(TAG, errorMsg);
                    return;
                }
                // When "data" is missing optJSONArray returns null, data.length() then throws, and
                // the catch shows the network toast.
                JSONArray data = response.optJSONArray("data");
                ArrayList<PromotionAd> itemList = new ArrayList<>();
                // 遍历每个item节点
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.optJSONObject(i);
                    PromotionAd indexArticle = new PromotionAd(item);
                    itemList.add(indexArticle);
                }
                // First load and refresh replace the list; any other type appends to it.
                if ("load_first".equals(loadType)
                        || "load_pull_refresh".equals(loadType)) {
                    if (indexArticleList != null) {
                        indexArticleList.clear();
                    } else {
                        indexArticleList = new ArrayList<>();
                    }
                }
                if (itemList.size() > 0) {
                    // Expected batch size: this.pageSize for a first-page load_first or refresh, 6
                    // for another type on page 0, else 5. A short batch, e.g. 2 rows when 3 were
                    // expected, sets indexHasMore false.
                    int pageSize = 5;
                    if (indexPage == 0) {
                        pageSize = 6;
                        if (TextUtils.equals(loadType, "load_first")
                                || TextUtils.equals(loadType, "load_pull_refresh")) {
                            pageSize = this.pageSize;
                        }
                    }
                    if (itemList.size() < pageSize) {
                        indexHasMore = false;
                    } else {
                        indexHasMore = true;
                    }
                    indexArticleList.addAll(itemList);
                    // indexPage advances only when rows arrived, so an empty reply leaves the next
                    // start offset unchanged.
                    indexPage++;
                } else {
                    indexHasMore = false;
                }
                // The adapter is updated only once a list exists.
                if (indexArticleList != null) {
                    adapter.setImageOptions(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
                    adapter.setIndexArticleList(indexArticleList);
                    adapter.notifyDataSetChanged();
                }
                // Saved under "mr_ad_list", the same key RecommendTask writes, so whichever reply
                // finishes last stays cached.
                if (dataCache != null) {
                    // 保存到缓存
                    dataCache.saveCache("mr_ad_list", result);
                }
                // 未登录时，记录第一条推广的用户ID
                if (userId == 0 && itemList.size() > 0) {
                    // Only the first promotion user id is kept; once set it is never overwritten,
                    // and guest requests in doInBackground send it.
                    if (TextUtils.isEmpty(PrefsHolder.appPrefs.getString("promotion_ad_userid", null))) {
                        SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                        editor.putString("promotion_ad_userid", itemList.get(0).userid);
                        editor.apply();
                    }
                }
            } catch (Exception e) {
                ToastUtil.show(getActivity(), "网络异常", MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            // 检测网络是否可用
            int netType = NetworkUtil.getNetworkType(context);
            // A network type of 0 is treated as no connection.
            networkAvailable = netType != 0;
            if (networkAvailable) {
                // Index paging restarts only for an online pull refresh, so an offline refresh
                // leaves indexPage as it was.
                if ("load_pull_refresh".equals(loadType)) {
                    indexPage = 0;
                }
            }
        }
    }

    /**
     * Fetches push messages for the logged-in user's token, keeps at most three, then always
     * chains an IndexTask sized to fill the remaining header rows.
     */
    private class RecommendTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private boolean networkAvailable = false;
        private String loadType;

        public RecommendTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String response = null;
            try {
                if (networkAvailable) {
                    response = MrApi.getRecommendList(userToken);
                }
            } catch (Exception e) {
                error = e;
            }
            if (networkAvailable && error == null) {
                if (TextUtils.isEmpty(response)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Every failure throws into the catch below, so the IndexTask start after it runs
            // whether or not the pushes loaded.
            try {
                // 网络连接不可用
                if (!networkAvailable) {
                    throw new Exception("网络连接不可用，请稍后再试");
                }
                if (error != null) {
                    Log.e(TAG, error.getMessage());
                    throw new Exception(error.getMessage());
                }
                if (TextUtils.isEmpty(result)) {
                    throw new Exception("服务器数据错误，请稍后再试");
                }

                JSONObject json = new JSONObject(result);
                boolean success = json.optBoolean("success");
                if (!success) {
                    String errorMsg = json.optString("msg");
                    Log.e(TAG, errorMsg);
                    throw new Exception(errorMsg);
                }
                JSONArray datalist = json.optJSONArray("datalist");
                // The list is rebuilt on each successful reply, not appended.
                pushMessageList = new ArrayList<>();
                for (int i = 0; i < datalist.length(); i++) {
                    json = datalist.optJSONObject(i);
                    PushMessageItem item = new PushMessageItem(json);
                    pushMessageList.add(item);
                    // 只显示三行
                    if (i == 2) {
                        break;
                    }
                }
                // Adapter and analytics run only for at least one push; an empty reply leaves the
                // adapter's previous push list in place.
                if (pushMessageList != null && pushMessageList.size() > 0) {
                    adapter.setImageOptions(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
                    adapter.setPushMessageList(pushMessageList);
                    adapter.notifyDataSetChanged();
                    // 统计
                    StatService.onEvent(context.getApplicationContext(),
                            AnalyticsEvents.HOME_PUSH_SHOW,
                            "首页-e信使推送显示",
                            1);
                    // Both analytics services get the same event once per non-empty load.
                    SensorsDataAPI.sharedInstance(context).track(AnalyticsEvents.HOME_PUSH_SHOW, null);
                }
                // 保存到缓存
                if (dataCache != null) {
                    // Raw reply shares the "mr_ad_list" key with IndexTask.
                    dataCache.saveCache("mr_ad_list", result);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            try {
                if (indexTask != null) {
                    indexTask.cancel(true);
                }
                // Example: 3 pushes give IndexTask a first page of 3, so pushes plus promotions
                // make six rows. If loading failed before the list was rebuilt, the previous
                // pushMessageList (or 0 when null) is used.
                int recommendSize = (pushMessageList == null) ? 0 : pushMessageList.size();
                // loadType is passed through, so a pull refresh here also resets index paging.
                indexTask = new IndexTask(loadType, 6 - recommendSize);
                indexTask.execute();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            // 检测网络是否可用
            int netType = NetworkUtil.getNetworkType(context);
            networkAvailable = netType != 0;
        }
    }

    /**
     * Fetches the carousel, replaces slideList, rebuilds the slider, sets cycling by slide count
     * and caches the reply under slideCacheKey.
     */
    private class SlideTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected String doInBackground(Object... arg0) {
            String response = null;
            try {
                if (networkAvailable) {
                    response = NewsApi.getSlideList(null);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // 网络连接不可用
            if (!networkAvailable) {
                // Unlike IndexTask and RecommendTask, this task shows a toast when offline.
                ToastUtil.show(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.show(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                // 返回是JSON格式，需要解析，转换到JSON对象
                JSONObject response = new JSONObject(result);
                // 服务端是否报错
                String errMsg = response.optString("err_msg");
                // A server err_msg goes to the catch, which shows a toast and skips the cache
                // write.
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                // 解析 幻灯片 列表
                parseSlides(result, null);
                // 刷新幻灯片
                updateSlider();
                // 启动幻灯片切换
                if (slideList != null && slideList.size() > 0) {
                    // One slide stops cycling; two or more start it.
                    if (slideList.size() == 1) {
                        sliderLayout.stopAutoCycle();
                    }
                    if (slideList.size() > 1) {
                        sliderLayout.startAutoCycle();
                    }
                }
                // 刷新列表
                adapter.setPushMessageList(pushMessageList);
                // 保存到缓存
                if (dataCache != null) {
                    // Saved only after parsing and the slider update succeeded, so the next
                    // onCreate restores a reply that already parsed.
                    dataCache.saveCache(slideCacheKey, result);
                }
            } catch (Exception e) {
                ToastUtil.show(getActivity(), "网络异常", MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            // 检测网络是否可用
            int netType = NetworkUtil.getNetworkType(context);
            networkAvailable = netType != 0;
        }
    }

    /**
     * Fetches news 20 items per request at offset page * 20, appending or replacing newsList by
     * load type.
     */
    class NewsListTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;
        private String loadType;
        private int pageSize;

        /**
         * pageSize is forwarded as the third getNewsList argument; onCreateView passes categoryId
         * here.
         */
        NewsListTask(String loadType, int pageSize) {
            this.loadType = loadType;
            this.pageSize = pageSize;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String response = null;
            try {
                if (networkAvailable) {
                    // Example: with page 2 the request asks for 20 items starting at offset 40.
                    response = NewsApi.getNewsList(null, "news", pageSize, page * 20, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            if (networkAvailable && error == null) {
                if (TextUtils.isEmpty(response)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // 网络连接不可用
            if (!networkAvailable) {
                ToastUtil.show(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.show(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            ArrayList<Article> itemList;
            try {
                // parseNewsList returns null for an empty data_list and throws on err_msg or bad
                // JSON; a throw shows a toast and leaves list and page unchanged.
                itemList = parseNewsList(result);
            } catch (Exception e) {
                ToastUtil.show(getActivity(), "网络异常", MessageType.NET);
                return;
            }
            // The list is cleared before the batch is checked, so a refresh that returns nothing
            // empties the list.
            if ("load_first".equals(loadType)
                    || "load_pull_refresh".equals(loadType)) {
                if (newsList != null) {
                    newsList.clear();
                } else {
                    newsList = new ArrayList<>();
                }
            }
            // A full batch of 20 means more may follow; e.g. 13 items set hasMoreNews false and
            // stop paging.
            if (itemList != null && itemList.size() > 0) {
                // 判断是否有更多，加载的记录数小于限制的记录数，说明没有更多
                if (itemList.size() < 20) {
                    hasMoreNews = false;
                } else {
                    hasMoreNews = true;
                }
                // Read marks are applied to the new batch only, before it is appended.
                ArrayList<ReadRecord> cacheList = dataCache.getReadRecords(newsCacheKey, ArticleParser.extractArticleIdStrings(itemList));
                if (cacheList != null && cacheList.size() > 0) {
                    Map<String, Integer> cacheMap = ArticleParser.buildReadMap(cacheList);
                    ArticleParser.markReadArticles(cacheMap, itemList);
                }
                newsList.addAll(itemList);
                // page advances only for a non-empty batch, so the next request's offset moves by
                // exactly 20.
                page++;
                listView.setHasMoreItems(hasMoreNews);
                listView.onFinishLoading(hasMoreNews, itemList);
            } else {
                hasMoreNews = false;
                listView.setHasMoreItems(false);
            }
            // Passing the list again covers the case where newsList was created here rather than
            // the one given to the adapter in onCreateView.
            adapter.setNewsList(newsList);
            adapter.setDisplayMode(AppUtils.getDisplayMode(context));
            adapter.notifyDataSetChanged();
            // load_more replies are not cached because each holds only its own page; the cache
            // keeps a first page that onCreate can restore whole.
            if (dataCache != null) {
                // 加载更多时不缓存
                if (!"load_more".equals(loadType)) {
                    // 保存到缓存
                    dataCache.saveCache(newsCacheKey, result);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // 检测网络是否可用
            int netType = NetworkUtil.getNetworkType(context);
            // Offline, page stays as it was because the request is skipped anyway.
            networkAvailable = netType != 0;
            if (networkAvailable) {
                // First load and refresh both restart at page 0 so doInBackground requests offset
                // 0.
                if ("load_first".equals(loadType)) {
                    page = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    page = 0;
                }
            }
        }
    }

    /**
     * Hides the slide area when there are no slides; otherwise builds one entry per slide carrying
     * its image URL and a bundle with the SlideItem under "data", and hands them to the slider
     * with a SlideClickListener.
     */
    private void updateSlider() {
        if (slideList == null || slideList.size() == 0) {
            slideLayout.setVisibility(View.GONE);
            return;
        }
        slideLayout.setVisibility(View.VISIBLE);
        List<com.daimajia.slider.library.d.a_2> sliderDataList = new ArrayList<>();
        for (SlideItem item : slideList) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", item);
            com.daimajia.slider.library.d.a_2 sliderData = new com.daimajia.slider.library.d.a_2();
            sliderData.b = item.imageUrl;
            sliderData.c = bundle;
            sliderDataList.add(sliderData);
        }
        // 调用SliderLayout类的方法，设置页面集合，执行刷新
        sliderLayout.a(sliderDataList, new SlideClickListener(this));
    }

    private void initListeners() {
        // The header count includes the slider header added in onCreateView, so this must run
        // after addHeaderView for the listeners to get the right count.
        final int headerViewsCount = listView.getHeaderViewsCount();
        listView.setOnItemClickListener(new NewsItemClickListener(this,headerViewsCount));
        listView.setOnScrollListener(new NewsListScrollListener(this,headerViewsCount));
        listView.setPagingableListener(new NewsListPagingListener(this));
    }

    /**
     * 解析新闻列表
     *
     * @param result String
     * @throws Exception e
     */
    private ArrayList<Article> parseNewsList(String result) throws Exception {
        // Returns null for empty input or an empty data_list; callers treat null as no items.
        if (TextUtils.isEmpty(result)) return null;
        // 返回是JSON格式，需要解析，转换到JSON对象
        JSONObject response = new JSONObject(result);
        // 服务端是否报错
        String mErrMsg = response.optString("err_msg");
        if (!TextUtils.isEmpty(mErrMsg)) {
            throw new Exception(mErrMsg);
        }
        // 解析列表
        JSONArray dataList = response.getJSONArray("data_list");
        // getJSONArray throws when "data_list" is missing, so a reply without it fails rather than
        // yielding an empty list.
        if (dataList == null || dataList.length() == 0) return null;
        ArrayList<Article> itemList = new ArrayList<>();
        for (int i = 0; i < dataList.length(); i++) {
            JSONObject object = dataList.getJSONObject(i);
            Article item = new Article(object);
            itemList.add(item);
        }
        return itemList;
    }

    /**
     * 打开消息详情
     *
     * @param item
     */
    void openMessageDetail(PushMessageItem item) {
        // 转换为FeedItem
        MessageData feedItem = new MessageData();
        // Only the id is copied into the MessageData; the item's source travels separately as
        // "from".
        feedItem.id = item.id;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", feedItem);
        bundle.putString("from", item.source);
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each task is cancelled and its reference dropped; a cancelled AsyncTask does not reach
        // onPostExecute, so no adapter or view is touched after destruction.
        if (newsListTask != null) {
            newsListTask.cancel(true);
            newsListTask = null;
        }
        if (slideTask != null) {
            slideTask.cancel(true);
            slideTask = null;
        }
        if (recommendTask != null) {
            recommendTask.cancel(true);
            recommendTask = null;
        }
        if (indexTask != null) {
            indexTask.cancel(true);
            indexTask = null;
        }
        if (firstLoadTask != null) {
            firstLoadTask.cancel(true);
            firstLoadTask = null;
        }
        if (prefetchTask != null) {
            prefetchTask.cancel(true);
            prefetchTask = null;
        }
    }

    /**
     * 解析滑动幻灯片列表
     *
     * @param result String
     * @throws Exception
     */
    private void parseSlides(String result, final String idName) throws Exception {
        // Empty input returns without changing slideList.
        if (TextUtils.isEmpty(result)) return;
        // 返回是JSON格式，需要解析，转换到JSON对象
        JSONObject response = new JSONObject(result);
        // 服务端是否报错
        String mErrMsg = response.optString("err_msg");
        if (!TextUtils.isEmpty(mErrMsg)) {
            throw new Exception(mErrMsg);
        }
        // 解析幻灯片列表
        JSONArray dataList = response.optJSONObject("data_list").optJSONArray("circle");
        // A null idName or "ad_slide" accepts the array; any other value leaves slideList
        // unchanged.
        if (TextUtils.isEmpty(idName) || idName.equals("ad_slide")) {
            if (dataList != null) {
                // slideList is replaced only when the "circle" array is present; otherwise the
                // previous slides remain.
                slideList = new ArrayList<>();
                for (int i = 0; i < dataList.length(); i++) {
                    JSONObject object = dataList.optJSONObject(i);
                    SlideItem obj = new SlideItem(object);
                    slideList.add(obj);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // One slide stops cycling if the flag says it runs; several slides start it if the flag
        // says it does not.
        if (slideList != null && slideList.size() > 0) {
            if (slideList.size() == 1 && autoCycling) {
                sliderLayout.stopAutoCycle();
            }
            if (slideList.size() > 1 && !autoCycling) {
                sliderLayout.startAutoCycle();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The carousel stops whenever the fragment is stopped, and clearing the flag lets onResume
        // start it again.
        sliderLayout.stopAutoCycle();
        this.autoCycling = false;
    }

    /**
     * Page callbacks are empty; indicator updates are handled by SlidePageListener.
     */
    @Override
    public void onPageSelected(int position) {

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
