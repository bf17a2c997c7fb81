/*
 * Builds the gift mall home screen: a banner slider, five entry tabs, a two-column recommended
 * grid capped at four items, a three-column newest grid, and a two-column "more" grid for users
 * with a token. onCreate first fills the slide, recommended and newest lists from the AppDao
 * cache, so initViews can show them before any request returns. onCreateView then runs initViews,
 * bindListeners and the loading tasks in that order. Each task checks the network on the UI
 * thread, fetches in the background, ends the pull-refresh in onPostExecute, then parses the
 * response and updates its adapter and container. The banner, recommended and newest tasks write
 * the raw response back to the cache. onDestroy cancels every task.
 */
package cn.dorvebex.android.gift.detail;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.async.ItemClickReportTask;
import cn.dorvebex.android.async.ItemShowReportTask;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.adapter2.RecyclerGridAdapter;
import cn.dorvebex.android.model2.GiftInfo;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;
import cn.dorvebex.android.gift.widget.FixScrollerPtrFrameLayout;
import cn.dorvebex.android.gift.widget.FixScrollerSliderLayout;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.RefreshHeaderView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.d.a_2;
import com.zhouyou.recyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 麦粒商城首页 Fragment
 */
public class GiftHomeFragment extends BaseFragment {

    /**
     * Captured in onCreate. The tasks use it for network checks and toasts, and the views use it
     * for construction.
     */
    Activity activity;
    private ImageLoader imageLoader;

    /**
     * Parsed from the "user_id" preference in onCreateView. A value of 0 or less makes SlideTask
     * fall back to a stored promotion id.
     */
    private long userId;
    /**
     * Read from "user_token" with an empty default. When empty, ListLoadTask is never started and
     * the "more" grid gets no data.
     */
    String userToken;
    private ArrayList<Advert> slideList;
    /**
     * Declared as List rather than ArrayList because trimming to four items with subList yields a
     * plain List.
     */
    List<GiftInfo> recommendGifts; //推荐商品
    ArrayList<GiftInfo> newGifts; //最新商品
    ArrayList<GiftInfo> moreGifts; //更多商品

    /**
     * Cache store from DatabaseManager. It stays null if getInstance throws in onCreate, which is
     * why every write checks for null.
     */
    AppDao dataCache;
    /**
     * Cache keys for the raw JSON responses. onCreate reads them, and the tasks write them only
     * after a usable response.
     */
    private String slideCacheKey = "gift_slide_list";
    private String recommendCacheKey = "gift_recommend_list";
    private String newCacheKey = "gift_new_list";

    //幻灯片
    private NestedScrollView nestedScroll;
    private LinearLayout sliderContainer;
    private FixScrollerSliderLayout slider;

    //静态入口菜单导航栏
    private TextView categoryTab1;
    private TextView categoryTab2;
    private TextView categoryTab3;
    private TextView categoryTab4;
    private TextView categoryTab5;

    //推荐商品列表
    private LinearLayout recommendContainer;
    private XRecyclerView recommendList;

    //最新商品列表
    private LinearLayout newContainer;
    private XRecyclerView newList;

    //更多商品
    private LinearLayout moreContainer;
    private XRecyclerView moreList;

    /**
     * Each adapter is created in initViews with whatever list was cached. The tasks later replace
     * its items through setItems.
     */
    private RecyclerGridAdapter recommendAdapter;
    private RecyclerGridAdapter newAdapter;
    private RecyclerGridAdapter moreAdapter;

    //异步请求
    SlideTask slideTask;
    ItemClickReportTask pendingTask;
    private ItemShowReportTask pendingTaskTwo;
    RecommendTask recommendTask;
    NewListTask newTask;
    ListLoadTask listTask;

    /**
     * One listener instance is shared by all five category tabs. It is created at field
     * initialization, before onCreate runs.
     */
    View.OnClickListener tabClickListener = new GiftEntryClickListener(this);

    /**
     * Fetches the banner adverts, redraws the slider and caches the response.
     */
    class SlideTask extends AsyncTask<Object,Integer,String> {

        private Exception error = null;
        /**
         * Set on the UI thread in onPreExecute. When false, doInBackground sends no request and
         * returns null.
         */
        private boolean networkAvailable = false;
        private String userKey;

        @Override
        protected void onPreExecute() {
            networkAvailable = (NetworkUtil.getNetworkType(activity) != 0);
            if (networkAvailable) {
                // Logged-in users are identified by their id. Otherwise the "promotion_ad_userid"
                // preference is used, which may be null.
                if (userId > 0L) {
                    userKey = String.valueOf(userId);
                } else {
                    userKey = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String responseValue = null;
            try {
                if (networkAvailable) {
                    responseValue = PromotionApi.getAdList("dorvebex_wheat", null, userKey, 0, 5);
                }
            } catch (Exception e) {
                error = e;
            }
            return responseValue;
        }

        @Override
        protected void onPostExecute(String results) {
            // Every task ends the pull-refresh first, on every path including failure, so the
            // header never stays stuck in its refreshing state.
            PtrFrameLayout ptr = refreshLayout;
            if (ptr != null) {
                ptr.refreshComplete();
            }
            // Only this task toasts for a missing network. The other tasks return silently, so one
            // refresh produces a single network toast.
            if (!networkAvailable) {
                ToastUtil.showToast(activity,"网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
                return;
            }

            // An empty response leaves the cached slides on screen.
            if (TextUtils.isEmpty(results)) {
                return;
            }

            // The cache write comes after parsing and display, so a response that fails to parse
            // never replaces the cached slides.
            try {
                slideList = ShopResponseParser.parseCategories(results);
                //显示幻灯片
                showSlides();
                //设置幻灯片
                if (slideList != null && slideList.size() > 0) {
                    // Auto-cycling runs only when there are at least two slides. A single slide is
                    // held still.
                    if (slideList.size() > 1) {
                        slider.startAutoCycle();
                    } else {
                        slider.stopAutoCycle();
                    }
                }
                if (dataCache != null) {
                    dataCache.saveCacheData(slideCacheKey, results);
                }
            } catch (Exception e) {
                Log.e(className, e.toString());
            }
        }
    }

    //推荐商品
    class RecommendTask extends AsyncTask<Object,Integer,String> {

        private Exception error = null;
        private boolean networkAvailable = false;

        @Override
        protected void onPreExecute() {
            networkAvailable = (NetworkUtil.getNetworkType(activity) != 0);
        }

        @Override
        protected String doInBackground(Object... params) {
            String responseValue = null;
            try {
                if (networkAvailable) {
                    responseValue = GiftApi.getHotGiftList();
                }
            } catch (Exception e) {
                error = e;
            }
            return responseValue;
        }

        @Override
        protected void onPostExecute(String results) {
            PtrFrameLayout ptr = refreshLayout;
            if (ptr != null) {
                ptr.refreshComplete();
            }
            if (!networkAvailable) {
                return;
            }
            if (error != null) {
                ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(results)) {
                return;
            }

            try {
                recommendGifts = ShopResponseParser.parseMessages(results);
                // Keeps only the first four items, the same limit onCreate applies to cached data.
                // For example, ten parsed gifts become indices 0 to 3.
                if (recommendGifts != null && recommendGifts.size() > 4) {
                    recommendGifts = recommendGifts.subList(0, 4);
                }
                // The adapter is updated even when the list is null or empty, and the container is
                // then hidden.
                recommendAdapter.setItems(recommendGifts);
                recommendAdapter.notifyDataSetChanged();
                if (recommendGifts != null && recommendGifts.size() > 0) {
                    recommendContainer.setVisibility(View.VISIBLE);
                    // Caches only a non-empty result, so an empty response doesn't wipe the list
                    // shown on the next launch.
                    if (dataCache != null) {
                        dataCache.saveCacheData(recommendCacheKey, results);
                    }
                } else {
                    recommendContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //最新商品
    class NewListTask extends AsyncTask<Object,Integer,String> {

        private Exception error = null;
        private boolean networkAvailable = false;

        @Override
        protected void onPreExecute() {
            networkAvailable = (NetworkUtil.getNetworkType(activity) != 0);
        }

        @Override
        protected String doInBackground(Object... params) {
            String responseValue = null;
            try {
                if (networkAvailable) {
                    responseValue = GiftApi.getNewGiftList();
                }
            } catch (Exception e) {
                error = e;
            }
            return responseValue;
        }

        @Override
        protected void onPostExecute(String results) {
            PtrFrameLayout ptr = refreshLayout;
            if (ptr != null) {
                ptr.refreshComplete();
            }
            if (!networkAvailable) {
                return;
            }
            if (error != null) {
                ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(results)) {
                return;
            }

            try {
                newGifts = ShopResponseParser.parseMessages(results);
                newAdapter.setItems(newGifts);
                newAdapter.notifyDataSetChanged();
                if (newGifts != null && newGifts.size() > 0) {
                    newContainer.setVisibility(View.VISIBLE);
                    // As with the recommended list, only a non-empty result is cached.
                    if (dataCache != null) {
                        dataCache.saveCacheData(newCacheKey, results);
                    }
                } else {
                    newContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the token-based "more" gift list. Unlike the other tasks, it never caches its result.
     */
    class ListLoadTask extends AsyncTask<Object,Integer,String> {
        private Exception error = null;
        private boolean networkAvailable = false;

        /**
         * Expected values are "load_first", "load_pull_refresh" and "load_more". Only the first
         * two reset pageIndex.
         */
        private String loadType;

        ListLoadTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = (NetworkUtil.getNetworkType(activity) != 0);
            if (networkAvailable) {
                if ("load_first".equals(loadType)) {
                    //首次加载
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    //下拉刷新
                    pageIndex = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String responseValue = null;
            try {
                if (networkAvailable) {
                    // The request is one-based. A pageIndex of 0 asks for page 1.
                    responseValue = GiftApi.getLikeGiftList(userToken, pageIndex + 1, 4);
                }
            } catch (Exception e) {
                error = e;
            }
            return responseValue;
        }

        @Override
        protected void onPostExecute(String results) {
            PtrFrameLayout ptr = refreshLayout;
            if (ptr != null) {
                ptr.refreshComplete();
            }
            if (!networkAvailable) {
                return;
            }

            // A "load_first" run started no list refresh or footer, so it skips both completion
            // calls. "load_more" ends only the footer, and any other type ends both. These calls
            // run before the error check, so the indicators stop even when the request failed.
            if (!"load_first".equals(loadType)) {
                if ("load_more".equals(loadType)) {
                    moreList.loadMoreComplete();
                } else {
                    moreList.refreshComplete();
                    moreList.loadMoreComplete();
                }
            }

            if (error != null) {
                ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(results)) {
                return;
            }

            try {
                // After any non-empty response, load-more is turned off and marked finished.
                // setItems replaces the list rather than appending, so the grid holds only this
                // response.
                moreList.setNoMore(true);
                moreList.setLoadingMoreEnabled(false);
                moreGifts = ShopResponseParser.parseMessages(results);
                moreAdapter.setItems(moreGifts);
                moreAdapter.notifyDataSetChanged();
                // The container's visibility follows the parsed result. A null or empty list hides
                // the section.
                if (moreGifts != null && moreGifts.size() > 0) {
                    moreContainer.setVisibility(View.VISIBLE);
                } else {
                    moreContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //实例化
    public static GiftHomeFragment newInstance() {
        // Creates the fragment with no arguments. All of its state is set up in onCreate and
        // onCreateView.
        return new GiftHomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before the cache lookup and before any task's onPreExecute, because both use
        // it.
        activity = getActivity();
        try {
            // All three cache reads share one try block, in order. If the slide parse throws, the
            // recommended and newest lists stay null and their sections start hidden.
            dataCache = DatabaseManager.getInstance(activity.getApplicationContext());
            String cacheValue = dataCache.getCacheData(slideCacheKey);
            slideList = ShopResponseParser.parseCategories(cacheValue);
            //推荐商品
            cacheValue = dataCache.getCacheData(recommendCacheKey);
            recommendGifts = ShopResponseParser.parseMessages(cacheValue);
            // Applies the same four-item cap as RecommendTask, so cached and fresh data look the
            // same.
            if (recommendGifts != null && recommendGifts.size() > 4) {
                recommendGifts = recommendGifts.subList(0, 4);
            }
            //最新商品
            cacheValue = dataCache.getCacheData(newCacheKey);
            newGifts = ShopResponseParser.parseMessages(cacheValue);
        } catch (Exception e) {
            Log.e(className, e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gift_home, container, false);
        SharedPreferences userPrefs = PrefsHolder.userPrefs;
        // Credentials are read from the user preferences on every view creation, not in onCreate.
        userToken = userPrefs.getString("user_token","");
        String userIdString = userPrefs.getString("user_id","0");
        // A missing "user_id" parses as 0, which SlideTask treats as having no user id.
        userId = Long.parseLong(userIdString);
        // Must come before initViews, which passes the loader to all three adapters.
        imageLoader = ImageLoader.getInstance();

        //初始化页面组件
        initViews(rootView);
        //绑定事件监听
        bindListeners();
        //加载幻灯片
        slideTask = new SlideTask();
        // THREAD_POOL_EXECUTOR lets the banner, recommended, newest and "more" requests run
        // concurrently instead of queuing on AsyncTask's default serial executor.
        slideTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //推荐商品
        recommendTask = new RecommendTask();
        recommendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //最新商品
        newTask = new NewListTask();
        newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The "more" list needs a user token, so without one the task is not started.
        if (!TextUtils.isEmpty(userToken)) {
            listTask = new ListLoadTask("load_first");
            listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A task cancelled before it finishes gets onCancelled instead of onPostExecute. This
        // keeps finished requests from touching views after the fragment is destroyed.
        if (slideTask != null) {
            slideTask.cancel(true);
            slideTask = null;
        }
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        if (pendingTaskTwo != null) {
            pendingTaskTwo.cancel(true);
            pendingTaskTwo = null;
        }
        if (recommendTask != null) {
            recommendTask.cancel(true);
            recommendTask = null;
        }
        if (newTask != null) {
            newTask.cancel(true);
            newTask = null;
        }
        if (listTask != null) {
            listTask.cancel(true);
            listTask = null;
        }
    }

    //绑定事件监听
    private void bindListeners() {
        //导航栏
        categoryTab1.setOnClickListener(tabClickListener);
        // All five tabs share tabClickListener.
        categoryTab2.setOnClickListener(tabClickListener);
        categoryTab3.setOnClickListener(tabClickListener);
        categoryTab4.setOnClickListener(tabClickListener);
        categoryTab5.setOnClickListener(tabClickListener);
        //列表
        recommendAdapter.setItemClickListener(new FirstGiftListItemClickListener(this));
        newAdapter.setItemClickListener(new SecondGiftListItemClickListener(this));
        moreAdapter.setItemClickListener(new ThirdGiftListItemClickListener(this));

        //滚动事件
        nestedScroll.setOnScrollChangeListener(new LoadMoreScrollListener(this));
        // Pull-to-refresh is handled on the outer refreshLayout, not on the individual
        // XRecyclerViews.
        refreshLayout.setPtrHandler(new PullRefreshHandler2(this));
    }

    //显示幻灯片
    private void showSlides() {
        // Called by initViews with cached slides and again by SlideTask after a fetch. An empty or
        // null list hides the banner area before the slider is touched.
        if (slideList == null || slideList.size() == 0) {
            sliderContainer.setVisibility(View.GONE);
            return;
        }

        sliderContainer.setVisibility(View.VISIBLE);
        List<a_2> sliders = new ArrayList<>();

        Bundle bundle;
        a_2 textSliderView;
        for(Advert record:slideList){
            // A new Bundle is made for each advert, so the entries don't share one.
            bundle = new Bundle();
            bundle.putSerializable("data", record);
            textSliderView = new a_2();
            textSliderView.b = record.image;
            textSliderView.c = bundle;
            sliders.add(textSliderView);
        }
        // Replaces the slider's contents with one entry per advert, in list order.
        slider.a(sliders, new BannerSliderClickListener(this));
    }

    /**
     * Public and assigned in initViews. Every task's onPostExecute reads it to end the refresh,
     * and null-checks it first.
     */
    public FixScrollerPtrFrameLayout refreshLayout;

    private void initViews(View root) {
        //下拉刷新容器
        RefreshHeaderView headerView = new RefreshHeaderView(activity);
        // Adds a 15dp top padding to the header, converted to pixels for the current screen.
        headerView.setPadding(0, NetworkUtil.dipToPx(activity, 15.0F), 0, 0);
        headerView.setLastUpdateTimeRelateObject(this);
        refreshLayout = root.findViewById(R.id.xrefresh);
        refreshLayout.setHeaderView(headerView);
        // Registering the header as a UI handler lets it follow the pull and refresh states it
        // displays.
        refreshLayout.addPtrUIHandler(headerView);

        nestedScroll = root.findViewById(R.id.outer_scroller);

        //幻灯片
        sliderContainer = root.findViewById(R.id.slide_container);
        slider = sliderContainer.findViewById(R.id.global_slider);
        // The slider uses the layout's custom indicator instead of its built-in one.
        slider.setCustomIndicator((PagerIndicator) sliderContainer.findViewById(R.id.custom_indicator));
        slider.setDuration(5000L);
        // Shows cached slides right away. SlideTask redraws them when fresh data arrives.
        showSlides();

        //静态入口导航
        categoryTab1 = root.findViewById(R.id.category_tab_1);
        categoryTab2 = root.findViewById(R.id.category_tab_2);
        categoryTab3 = root.findViewById(R.id.category_tab_3);
        categoryTab4 = root.findViewById(R.id.category_tab_4);
        categoryTab5 = root.findViewById(R.id.category_tab_5);

        //推荐商品
        recommendContainer = root.findViewById(R.id.container_recommend);
        recommendList = root.findViewById(R.id.recommend_recycler_view);
        // GridLayoutManager extends LinearLayoutManager, which is why the variable is typed as the
        // parent and reused below.
        LinearLayoutManager lm = new GridLayoutManager(activity, 2);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recommendList.setLayoutManager(lm);
        // Each inner grid's own load-more and pull-refresh are turned off. Refreshing goes through
        // refreshLayout.
        recommendList.setLoadingMoreEnabled(false);
        recommendList.setPullRefreshEnabled(false);
        recommendAdapter = new RecyclerGridAdapter(activity,recommendGifts,2);
        recommendAdapter.setImageLoader(imageLoader);
        recommendList.setAdapter(recommendAdapter);
        // Initial visibility follows the cached list, so an empty cache hides the section until a
        // fetch fills it.
        if (recommendGifts != null && recommendGifts.size() > 0) {
            recommendContainer.setVisibility(View.VISIBLE);
        } else {
            recommendContainer.setVisibility(View.GONE);
        }

        //最新商品
        newContainer = root.findViewById(R.id.container_new);
        newList = root.findViewById(R.id.new_recycler_view);
        // The newest grid uses three columns, against two for the recommended and "more" grids.
        lm = new GridLayoutManager(activity, 3);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        newList.setLayoutManager(lm);
        newList.setLoadingMoreEnabled(false);
        newList.setPullRefreshEnabled(false);
        newAdapter = new RecyclerGridAdapter(activity,newGifts,3);
        newAdapter.setImageLoader(imageLoader);
        newList.setAdapter(newAdapter);
        if (newGifts != null && newGifts.size() > 0) {
            newContainer.setVisibility(View.VISIBLE);
        } else {
            newContainer.setVisibility(View.GONE);
        }

        //更多商品
        moreContainer = root.findViewById(R.id.container_more);
        moreList = root.findViewById(R.id.more_recycler_view);
        LinearLayoutManager moreManager = new GridLayoutManager(activity, 2);
        moreManager.setOrientation(LinearLayoutManager.VERTICAL);
        moreList.setLayoutManager(moreManager);
        // A custom footer is set for the "more" list's load-more state. ListLoadTask completes it
        // on refresh and load-more runs.
        CustomMoreFooter moreFooter = new CustomMoreFooter(activity);
        moreList.setLoadingMoreFooter(moreFooter);
        moreList.setPullRefreshEnabled(false);
        // Load-more starts disabled. The container's visibility is left as the layout defines it
        // until ListLoadTask sets it.
        moreList.setLoadingMoreEnabled(false);
        //设置Adapter
        moreAdapter = new RecyclerGridAdapter(activity,moreGifts,2);
        moreAdapter.setImageLoader(imageLoader);
        moreList.setAdapter(moreAdapter);
    }

    /**
     * Zero-based page counter. ListLoadTask resets it to 0 on first load and on pull refresh, and
     * requests pageIndex + 1.
     */
    int pageIndex = 0; //页码
    boolean refreshing = false;
    boolean isLoading = false;
}
