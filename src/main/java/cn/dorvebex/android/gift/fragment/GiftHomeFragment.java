/*
 * Builds the points-mall home screen: a promotion slider, a row of entry links, and three gift
 * grids (hot picks, new arrivals, and "guess you like" for signed-in users). onCreate fills the
 * slider, hot and new lists from the local cache so onCreateView can show them at once.
 * onCreateView then starts background tasks that fetch fresh data and replace each list. Each task
 * checks the network in onPreExecute, calls the API off the main thread, and on the main thread
 * ends the pull-to-refresh, toasts errors, refreshes its adapter and section visibility, and
 * caches good responses. onDestroy cancels every task still held.
 */
package cn.dorvebex.android.gift.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.cache.CacheDao;
import cn.dorvebex.android.cache.CacheDaoFactory;
import cn.dorvebex.android.common.config.AppConfig;
import com.quick.core.util.device.DeviceUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.gift.adapter.GiftAdapter;
import cn.dorvebex.android.gift.model.Gift;
import cn.dorvebex.android.gift.util.GiftJsonParser;
import cn.dorvebex.android.promotion.PromotionAd;
import cn.dorvebex.android.task.FirstLoadTask;
import cn.dorvebex.android.task.PrefetchTask;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.RefreshHeaderView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.zhouyou.recyclerview.XRecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城主页
 */

public class GiftHomeFragment extends BaseFragment {

    /**
     * Set in onCreate and used by every task for network checks and toasts, so it must be assigned
     * before any task starts.
     */
    Activity activity;
    private NestedScrollView scrollView;
    private SliderLayout sliderLayout;
    private LinearLayout sliderContainer;
    private TextView goldInfoView;
    private TextView goldEarnView;
    private TextView myOrderView;
    private TextView goldLotteryView;
    private TextView collectView;
    private LinearLayout hotLayout;
    private XRecyclerView hotRecycler;
    private LinearLayout newLayout;
    private XRecyclerView newRecycler;
    private LinearLayout likeLayout;
    private XRecyclerView likeRecycler;
    /**
     * Each list starts with cached data from onCreate and is replaced wholesale when its task
     * finishes; none is appended to.
     */
    private ArrayList<PromotionAd> slideList;
    List<Gift> hotList;
    ArrayList<Gift> newList;
    ArrayList<Gift> likeList;
    private GiftAdapter hotAdapter;
    private GiftAdapter newAdapter;
    private GiftAdapter likeAdapter;
    /**
     * Stays null if the factory call in onCreate throws, which is why each task checks it before
     * writing.
     */
    CacheDao cache;
    /**
     * Each key is read in onCreate and written by the matching task; the "guess you like" list has
     * no key, so it is never cached.
     */
    private String slideCacheKey = "gift_slide_list";
    private String hotCacheKey = "gift_recommend_list";
    private String newCacheKey = "gift_new_list";
    boolean initialized = false;
    /**
     * Stays 0 unless a user token is found in onCreateView; SlideTask uses a value above 0 to mean
     * signed in.
     */
    private long userId;
    String userToken;
    /**
     * Zero-based: the request sends pageIndex + 1, so a reset to 0 asks for page 1.
     */
    private int pageIndex = 0;
    boolean refreshing = false;
    // 下拉刷新
    public PtrFrameLayout refreshLayout;

    /**
     * Task references are kept so onDestroy can cancel them; each is cleared to null once
     * cancelled.
     */
    SlideTask slideTask;
    FirstLoadTask firstLoadTask;
    private PrefetchTask prefetchTask;
    HotListTask hotListTask;
    NewListTask newListTask;
    UserGiftTask userGiftTask;

    /**
     * One shared ImageLoader instance is handed to all three adapters.
     */
    private ImageLoader imageOptions;

    public GiftHomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reading the cache here, before any view exists, lets initViews build the adapters with
        // the last saved lists.
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // If any step throws, it is only logged, and the lists not yet read stay null; the views
        // then start empty or hidden.
        try {
            cache = CacheDaoFactory.getInstance(activity.getApplicationContext());
            slideList = GiftJsonParser.parsePromotionAdList(cache.getCache(slideCacheKey));
            hotList = GiftJsonParser.parseGiftList(cache.getCache(hotCacheKey));
            // Only the first four hot items are shown; for example, seven cached items become
            // items 0 to 3.
            if (hotList != null && hotList.size() > 4) {
                hotList = hotList.subList(0, 4);
            }
            newList = GiftJsonParser.parseGiftList(cache.getCache(newCacheKey));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment's container attaches the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.gift_home_fm, container, false);
        imageOptions = ImageLoader.getInstance();
        // Must run before refreshSlider and bindListeners, since both use the views and adapters
        // it creates.
        initViews(rootView);
        refreshSlider();
        bindListeners();

        // The tasks run on the thread pool, so they overlap and can finish in any order; each one
        // ends the pull-to-refresh on its own.
        hotListTask = new HotListTask();
        hotListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        newListTask = new NewListTask();
        newListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // 判断用户是否登录
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // A non-empty token is taken to mean the user is signed in; only then is the personal list
        // loaded.
        if (!TextUtils.isEmpty(userToken)) {
            // The id is stored as a string; "0" is the fallback when the key is absent.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            // 加载猜你喜欢
            userGiftTask = new UserGiftTask("load_first");
            userGiftTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // 推广小图标
        slideTask = new SlideTask();
        slideTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // AsyncTask.cancel(true) interrupts a running task, and a cancelled task does not get
        // onPostExecute, so no finished task touches views after the fragment is destroyed.
        super.onDestroy();
        if (slideTask != null) {
            slideTask.cancel(true);
            slideTask = null;
        }
        if (firstLoadTask != null) {
            firstLoadTask.cancel(true);
            firstLoadTask = null;
        }
        if (prefetchTask != null) {
            prefetchTask.cancel(true);
            prefetchTask = null;
        }
        if (hotListTask != null) {
            hotListTask.cancel(true);
            hotListTask = null;
        }
        if (newListTask != null) {
            newListTask.cancel(true);
            newListTask = null;
        }
        if (userGiftTask != null) {
            userGiftTask.cancel(true);
            userGiftTask = null;
        }
    }

    /**
     * Every listener is built with this fragment, which gives it access to the fragment's fields.
     */
    private void bindListeners() {
        goldInfoView.setOnClickListener(clickListener);
        goldEarnView.setOnClickListener(clickListener);
        myOrderView.setOnClickListener(clickListener);
        goldLotteryView.setOnClickListener(clickListener);
        collectView.setOnClickListener(clickListener);
        hotAdapter.setOnItemClickListener(new HotGiftItemClickListener(this));
        newAdapter.setOnItemClickListener(new NewGiftItemClickListener(this));
        likeAdapter.setOnItemClickListener(new LikeGiftItemClickListener(this));
        // 滑动到底部
        scrollView.setOnScrollChangeListener(new GiftScrollChangeListener(this));
        // 下拉刷新
        refreshLayout.setPtrHandler(new GiftRefreshHandler(this));
    }

    /**
     * A field initializer, so it already exists when bindListeners runs.
     */
    View.OnClickListener clickListener = new GiftEntryClickListener(this);

    /**
     * 初始化幻灯页
     */
    private void refreshSlider() {
        // With no ads the whole slider area is hidden and the slider keeps whatever it held
        // before.
        if (slideList == null || slideList.size() == 0) {
            sliderContainer.setVisibility(View.GONE);
            return;
        } else {
            sliderContainer.setVisibility(View.VISIBLE);
        }
        // One slider entry per ad, in list order.
        List<com.daimajia.slider.library.d.a_2> sliders = new ArrayList<com.daimajia.slider.library.d.a_2>();
        for (PromotionAd banner : slideList) {
            Bundle bundle = new Bundle();
            // Each entry carries its own Bundle holding the ad under the key "data".
            bundle.putSerializable("data", banner);

            com.daimajia.slider.library.d.a_2 textSliderView = new com.daimajia.slider.library.d.a_2();
            textSliderView.b = banner.imageUrl;
            textSliderView.c = bundle;
            sliders.add(textSliderView);
        }
        // Hands the entries to the slider together with a click listener built with this fragment.
        sliderLayout.a(sliders, new GiftSliderClickListener(this));
    }

    /**
     * Builds every view and adapter from the lists onCreate loaded; the tasks later update these
     * same adapters.
     */
    private void initViews(View rootView) {
        RefreshHeaderView refreshHeaderView = new RefreshHeaderView(activity);
        // 15 dp of top padding, converted to pixels for this device.
        refreshHeaderView.setPadding(0, DeviceUtil.dipToPx(activity, 15), 0, 0);
        // Ties the header's last-update time to this fragment instance.
        refreshHeaderView.setLastUpdateTimeRelateObject(this);
        // 下拉刷新
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.frame_pull_to_refresh);
        refreshLayout.setHeaderView(refreshHeaderView);
        // The header is both shown as the header and registered for pull UI events, so it follows
        // the pull progress.
        refreshLayout.addPtrUIHandler(refreshHeaderView);

        scrollView = (NestedScrollView) rootView.findViewById(R.id.scroll_view);

        // 推广小图标
        sliderContainer = (LinearLayout) rootView.findViewById(R.id.layout_gift_slide_image);
        sliderLayout = (SliderLayout) sliderContainer.findViewById(R.id.gift_slider);
        sliderLayout.setCustomIndicator((PagerIndicator) sliderContainer.findViewById(R.id.custom_gift_indicator));
        // The slide interval is 5 * 1000 ms, that is five seconds.
        sliderLayout.setDuration(5 * 1000);

        // 积分入口区
        goldInfoView = (TextView) rootView.findViewById(R.id.gift_home_gold_info);
        goldEarnView = (TextView) rootView.findViewById(R.id.gift_home_gold_earn);
        myOrderView = (TextView) rootView.findViewById(R.id.gift_home_my_order);
        goldLotteryView = (TextView) rootView.findViewById(R.id.gift_home_gold_lottery);
        collectView = (TextView) rootView.findViewById(R.id.gift_home_collect);

        // 编辑热荐
        hotLayout = (LinearLayout) rootView.findViewById(R.id.layout_gift_hot);
        hotRecycler = (XRecyclerView) rootView.findViewById(R.id.recyclerview_hot);
        // 两列 Grid
        LinearLayoutManager layoutHot = new GridLayoutManager(activity, 2);
        layoutHot.setOrientation(OrientationHelper.VERTICAL);
        hotRecycler.setLayoutManager(layoutHot);
        // The inner grids neither pull to refresh nor load more; the outer PtrFrameLayout handles
        // refresh for the whole page.
        hotRecycler.setLoadingMoreEnabled(false);
        hotRecycler.setPullRefreshEnabled(false);
        // The adapter gets the same number as the grid's span count, 2 here and 3 for the new
        // list.
        hotAdapter = new GiftAdapter(activity, hotList, 2);
        hotAdapter.setImageLoader(imageOptions);
        hotRecycler.setAdapter(hotAdapter);

        // The section shows only when there is at least one item, so a failed or empty cache read
        // hides it.
        if (hotList != null && hotList.size() > 0) {
            hotLayout.setVisibility(View.VISIBLE);
        } else {
            hotLayout.setVisibility(View.GONE);
        }

        // 新上线
        newLayout = (LinearLayout) rootView.findViewById(R.id.layout_gift_new);
        newRecycler = (XRecyclerView) rootView.findViewById(R.id.recyclerview_new);
        // 3列 Grid
        LinearLayoutManager layoutNew = new GridLayoutManager(activity, 3);
        layoutNew.setOrientation(OrientationHelper.VERTICAL);
        newRecycler.setLayoutManager(layoutNew);
        newRecycler.setLoadingMoreEnabled(false);
        newRecycler.setPullRefreshEnabled(false);
        newAdapter = new GiftAdapter(activity, newList, 3);
        newAdapter.setImageLoader(imageOptions);
        newRecycler.setAdapter(newAdapter);

        if (newList != null && newList.size() > 0) {
            newLayout.setVisibility(View.VISIBLE);
        } else {
            newLayout.setVisibility(View.GONE);
        }

        // 猜你喜欢
        likeLayout = (LinearLayout) rootView.findViewById(R.id.layout_gift_like);
        likeRecycler = (XRecyclerView) rootView.findViewById(R.id.recyclerview_like);
        LinearLayoutManager layoutLike = new GridLayoutManager(activity, 2);
        layoutLike.setOrientation(OrientationHelper.VERTICAL);
        likeRecycler.setLayoutManager(layoutLike);

        // The footer is set in advance, but loading more stays off until it is turned on
        // elsewhere.
        likeRecycler.setLoadingMoreFooter(new CustomMoreFooter(activity));
        likeRecycler.setPullRefreshEnabled(false);
        // 默认关闭加载更多
        likeRecycler.setLoadingMoreEnabled(false);

        // likeList is still null when the view is first built, because only UserGiftTask assigns
        // it; the section keeps its layout default until that task finishes.
        likeAdapter = new GiftAdapter(activity, likeList, 2);
        likeAdapter.setImageLoader(imageOptions);
        likeRecycler.setAdapter(likeAdapter);
    }

    /*
     * 滑动到底加载
     * @param mode：
     * load_first 首次加载列表
     * load_more 向下滑动加载更多
     * load_pull_refresh 下拉刷新
     * */
    class UserGiftTask extends AsyncTask<Object, Integer, String> {

        /**
         * One of "load_first", "load_more" or "load_pull_refresh"; it decides the page reset and
         * which recycler states are closed.
         */
        private String mode;
        private Exception error;
        private boolean loaded = false;

        UserGiftTask(String mode) {
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 is treated as offline; in that case the request is skipped.
            loaded = DeviceUtil.getNetworkType(activity) != 0;
            if (loaded) {
                // First load and pull refresh both go back to page 0; "load_more" keeps the
                // current page.
                if("load_first".equals(mode)) {
                    pageIndex = 0;
                } else if("load_pull_refresh".equals(mode)) {
                    pageIndex = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (loaded) {
                    // Requests four items of the one-based page pageIndex + 1.
                    response = GiftApi.getLikeGiftList(userToken, pageIndex + 1, 4);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // 取消下拉刷新对话框
            if (refreshLayout != null) {
                // Runs even when this task did nothing, so a pull gesture always ends once the
                // task returns.
                refreshLayout.refreshComplete();
            }
            // Offline, this task returns silently; SlideTask is the one that shows the offline
            // toast.
            if (!loaded) {
                return;
            }
            // A first load opened no loading state on the recycler, so only the other modes need
            // closing.
            if(!"load_first".equals(mode)) {
                if("load_more".equals(mode)) {
                    likeRecycler.loadMoreComplete();
                } else {
                    likeRecycler.refreshComplete();
                    likeRecycler.loadMoreComplete();
                }
            }
            if (error != null) {
                ToastUtil.show(activity, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                // After each successful response the list is marked complete and loading more is
                // turned off, so no further page is asked for.
                likeRecycler.setNoMore(true);
                likeRecycler.setLoadingMoreEnabled(false);
                // The parsed result replaces the whole list instead of being appended to it.
                likeList = GiftJsonParser.parseGiftList(response);
                likeAdapter.setData(likeList);
                likeAdapter.notifyDataSetChanged();
                if (likeList != null && likeList.size() > 0) {
                    likeLayout.setVisibility(View.VISIBLE);
                } else {
                    likeLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 新上线列表加载
     * */
    class NewListTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private boolean loaded = false;

        @Override
        protected void onPreExecute() {
            // Offline detection matches the other tasks: network type 0 skips the request.
            loaded = DeviceUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (loaded) {
                    response = GiftApi.getNewGiftList();
                }
            } catch (Exception e) {
                this.error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // 取消下拉刷新对话框
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
            if (!loaded) {
                return;
            }
            if (error != null) {
                ToastUtil.show(activity, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }
            try {
                // If parsing throws, the catch below leaves the old list and its cache entry in
                // place.
                newList = GiftJsonParser.parseGiftList(response);
                newAdapter.setData(newList);
                newAdapter.notifyDataSetChanged();
                if (newList != null && newList.size() > 0) {
                    newLayout.setVisibility(View.VISIBLE);
                    // 列表内容保存到缓存
                    if (cache != null) {
                        cache.putCache(newCacheKey, response);
                    }
                } else {
                    newLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class HotListTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private boolean loaded = false;

        @Override
        protected void onPreExecute() {
            // Same offline rule as the other tasks: network type 0 means no request is sent.
            loaded = DeviceUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (loaded) {
                    response = GiftApi.getHotGiftList();
                }
            } catch (Exception e) {
                this.error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // 取消下拉刷新对话框
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
            if (!loaded) {
                return;
            }
            if (error != null) {
                ToastUtil.show(activity, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                hotList = GiftJsonParser.parseGiftList(response);
                // The same cap of four as in onCreate, applied again because the cache stores the
                // full raw response.
                if (hotList != null && hotList.size() > 4) {
                    hotList = hotList.subList(0, 4);
                }
                hotAdapter.setData(hotList);
                hotAdapter.notifyDataSetChanged();
                if (hotList != null && hotList.size() > 0) {
                    hotLayout.setVisibility(View.VISIBLE);
                    // 列表内容保存到缓存
                    if (cache != null) {
                        cache.putCache(hotCacheKey, response);
                    }
                } else {
                    hotLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载营销推广小图标
     */
    class SlideTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        /**
         * A string copy that shadows the fragment's numeric userId; it is what the ad request
         * sends.
         */
        private String userId;
        private boolean loaded = false;

        @Override
        protected void onPreExecute() {
            loaded = DeviceUtil.getNetworkType(activity) != 0;
            if (loaded) {
                // 公司推广活动参数
                if (GiftHomeFragment.this.userId > 0) {
                    userId = String.valueOf(GiftHomeFragment.this.userId);
                } else {
                    userId = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (loaded) {
                    // The request sends the user id chosen in onPreExecute; the other arguments
                    // are fixed.
                    response = PromotionApi.getAdList("dorvebex_wheat", null, userId, 0, 5, AppConfig.APP_NAME);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // 取消下拉刷新对话框
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
            // The only task that toasts when offline, so a page opened without a network shows one
            // message instead of four.
            if (!loaded) {
                ToastUtil.show(activity, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.show(activity, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                slideList = GiftJsonParser.parsePromotionAdList(response);
                // refreshSlider hides the slider area when the new list is empty; the cycling
                // choice below then applies only to a non-empty list.
                refreshSlider();
                if (slideList != null && slideList.size() > 0) {
                    // One ad stops auto-cycling and two or more start it; for example, a single
                    // banner stays still.
                    if (slideList.size() == 1) {
                        // 控制单张小图片时幻灯片不轮播
                        sliderLayout.stopAutoCycle();
                    }
                    if (slideList.size() > 1) {
                        // 开启轮播
                        sliderLayout.startAutoCycle();
                    }
                }
                // 列表信息内容保存到缓存
                if (cache != null) {
                    cache.putCache(slideCacheKey, response);
                }
            } catch (Exception e) {
                // Any parse or slider failure shows a generic network toast and skips the cache
                // write.
                ToastUtil.show(activity, "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * 实例化 Fragment
     */
    public static GiftHomeFragment newInstance() {
        // No argument bundle is set; the fragment reads all of its inputs from preferences and the
        // cache.
        GiftHomeFragment f = new GiftHomeFragment();
        return f;
    }
}
