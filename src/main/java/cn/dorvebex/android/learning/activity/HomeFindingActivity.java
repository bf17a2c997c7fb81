package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.AppApplication;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.api.SchoolApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.ItemClickReportTask;
import cn.dorvebex.android.async.ItemShowReportTask;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.course.model.Course;
import cn.dorvebex.android.feed.adapter.HomeItemAdapter;
import cn.dorvebex.android.home.adapter.HomeFeedAdapter;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.learning.model.LearningItem;
import cn.dorvebex.android.learning.model.LearningItem3;
import cn.dorvebex.android.learning.model.MiniAppItem;
import cn.dorvebex.android.learning.vajraDistrict.widget.GridViewPager;
import cn.dorvebex.android.learning.widget.MarqueeView;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.login.task.OneClickBindTask;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.intent.LoginUiConfigs;
import cn.dorvebex.android.mr.model.MessageData;
import cn.dorvebex.android.mr.activity.FeedListActivity;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.netease.nis.quicklogin.QuickLogin;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFindingActivity extends BaseCompatActivity implements ViewPagerEx.OnPageChangeListener {
    private static final String TAG = HomeFindingActivity.class.getName();

    // banner广告推广位
    static String bannerCodes = "dorvebex_app_banner_v6,app_recommend_class_v2";
    // 底部推广位
    static String indexCode = "dorvebex_app_index";
    // 推广列表默认请求数量
    static int pageSize = 6;

    AppDao cacheStore;
    /**
     * This is 1 once today's check-in is known, from the saved date or the server record, and 0
     * otherwise. Only resetCheckIn sets it back to 0.
     */
    private int checkedIn = 0;
    private CheckInTask checkInTask;
    /**
     * This counts the bottom promotion pages loaded. 0 means the next request is the first page,
     * sized by the task's limit.
     */
    private int indexPage = 0;
    /**
     * This is true only when the last bottom promotion page returned more items than its page
     * limit.
     */
    boolean indexHasMore = false;

    AdListTask bannerTask;
    LoadMarqueeTask marqueeTask;

    private PopupAdTask popupTask;
    // 专栏列表模块广告
    private SpecialPushTask specialTask;
    private ArrayList<Course> specialItems = new ArrayList<>();
    MessagePushTask messageTask;
    ContentListTask contentTask;
    LearningListTask moduleTask;
    private ArrayList<Advert> bannerItems;
    private ArrayList<Advert> recommendClasses;
    private ArrayList<Advert> indexItems;
    ArrayList<LearningItem> contentItems;
    /**
     * This is static, so it is shared by every instance. While true, refreshUserState skips the
     * unread-count request.
     */
    public static boolean popupLoading = false;
    ArrayList<MiniAppItem> moduleItems = new ArrayList<>();

    //------------view-------------------
    Activity hostActivity;
    private FrameLayout bannerContainer;
    private Banner banner;
    private MarqueeView marqueeView;
    HomeFeedAdapter contentAdapter;
    ImageView floatButton;
    private View progressView;
    private XRecyclerView recyclerView;

    //------------user data-------------------
    String userToken;
    long userId;

    //------------other-------------------
    UnreadCountTask unreadTask;

    private ItemClickReportTask adClickTask;
    ItemShowReportTask adStatTask;
    String branchIds;

    // 广告弹窗控件
    Dialog popupDialog;
    private final int defaultLimit = 9999;
    /**
     * This counts the feed pages loaded. The request asks for page pageIndex + 1, so the first
     * request is page 1.
     */
    private int pageIndex = 0;
    /**
     * This is true when the last feed page held 20 or more items.
     */
    boolean hasMore = false;
    private boolean hasLoaded = false;

    // 首页内容列表
    String contentCacheKey;
    // 新闻推荐
    private String newsCacheKey;
    AdListTask indexTask;
    private UserInfoTask userInfoTask;
    // 用于初始化banner
    private com.nostra13.universalimageloader.core.ImageLoader imageManager;

    OneClickBindTask pendingTask;
    private CommonNavigator navigator;
    private GridViewPager gridPager;
    private HomeItemAdapter gridAdapter;
    private MagicIndicator magicIndicator;
    private QuickLogin quickLogin;

    /**
     * On a successful result, codes 2, 3 and 4 re-read the login state, and code 2 then opens the
     * feed list. Code 6 reloads the feed as a pull refresh. Other codes and non-OK results are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
        case 2:
            if (resultCode == Activity.RESULT_OK) {
                refreshUserState();
                Intent intent = new Intent(hostActivity, FeedListActivity.class);
                startActivity(intent);
            }
            break;
        case 3:
            if (resultCode == Activity.RESULT_OK) {
                refreshUserState();
            }
            break;
        case 4:
            if (resultCode == Activity.RESULT_OK) {
                refreshUserState();
            }
            break;
        case 6:
            if (resultCode == Activity.RESULT_OK) {
                // The running load is cancelled first so an older response cannot land on the list
                // after the new one.
                if (contentTask != null) {
                    contentTask.cancel(true);
                }
                contentTask = new HomeFindingActivity.ContentListTask("load_pull_refresh", branchIds);
                contentTask.execute();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_finding_old_2);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            branchIds = extra.getString("branch_ids");
        }
        hostActivity =  this;
        // Cached feed and banner data are read before the views exist, so the first layout can
        // show them. Failures here are only logged and leave the fields unset.
        try {
            cacheStore = DatabaseManager.getInstance(hostActivity
                    .getApplicationContext());
            contentCacheKey = "home_content_list";
            newsCacheKey = "news_recommend_" + branchIds;
            // parseContent returns null for an empty cache, so contentItems can stay null until
            // the first successful load creates it.
            contentItems = parseContent(cacheStore.getCacheData(contentCacheKey));
            // Items the user has already viewed are marked read before display.
            ArrayList<FavoriteRecord> viewedHistory = cacheStore.getViewedHistory(contentCacheKey, ArticleParser.extractArticleIds(contentItems));
            if (viewedHistory != null && viewedHistory.size() > 0) {
                Map<String, Integer> historyArticleId = ArticleParser.buildIdMap(viewedHistory);
                ArticleParser.markReadRelated(historyArticleId, contentItems);
            }
            String newsTemp = cacheStore.getCacheData(newsCacheKey);
            parseBanners(newsTemp, null);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        userToken = PrefsHolder.userPrefs.getString(
                    "user_token", "");

        // Any exception in this block skips every later step, including view setup and all first
        // loads. It is only reported.
        try {
            String userIdStr = PrefsHolder.userPrefs.getString("user_id", "0");
            userId = Long.parseLong(userIdStr.toString());
            // This must be loaded before initHeader, which builds the grid only when this list is
            // non-empty.
            moduleItems = cacheStore.getHomeNavs();
            imageManager = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            // initHeader creates contentAdapter and floatButton. It must run before setListeners
            // and before the logged-out branch below, which uses floatButton.
            initHeader();
            setListeners();

            // 获取宫格信息
            moduleTask = new HomeFindingActivity.LearningListTask();
            // This task runs on the parallel pool. contentTask and the bottom promotion task use
            // execute(), which runs AsyncTasks one at a time on the serial executor.
            moduleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // 初始化列表
            contentTask = new HomeFindingActivity.ContentListTask("load_first", branchIds);
            contentTask.execute();
            // banner推广
            bannerTask = new HomeFindingActivity.AdListTask("load_first", bannerCodes, 0);
            bannerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // 弹窗广告
            popupTask = new HomeFindingActivity.PopupAdTask();
            popupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Logged-in users get the push list, which then starts the column and bottom promotion
            // loads. Logged-out users get bottom promotions directly with the full page size.
            if (!TextUtils.isEmpty(userToken)) {
                quickLogin = ((AppApplication) getApplication()).quickLogin;
                quickLogin.setUnifyUiConfig(LoginUiConfigs.buildBindDialogConfig(this,0));
                if (messageTask != null) {
                    messageTask.cancel(true);
                }
                // 初始化消息推送
                messageTask = new HomeFindingActivity.MessagePushTask("load_first");
                messageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                int mobileBind = PrefsHolder.userPrefs.getInt("mobile_bind", 0);
                // 用户手机号是否绑定
                if (mobileBind == 0) {
                    // This is a launch counter per user. A stored value that is a multiple of 10
                    // triggers a user-info fetch and restarts the count, so an unbound user is
                    // checked on launches 1, 11, 21 and so on. For example, stored 10 leads to a
                    // fetch and stores 1.
                    int start = PrefsHolder.appPrefs.getInt("user_app_start_" + userId, 0);
                    if (start % 10 == 0) {
                        if (userInfoTask != null) {
                            userInfoTask.cancel(true);
                        }
                        userInfoTask = new HomeFindingActivity.UserInfoTask();
                        userInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        start = 0;
                    }
                    SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                    editor.putInt("user_app_start_" + userId, start + 1);
                    editor.apply();
                }
            } else {
                floatButton.setVisibility(View.VISIBLE);
                // 不登录获取非用户相关信息
                // 底部运营数据
                indexTask = new HomeFindingActivity.AdListTask("load_first", indexCode, pageSize);
                indexTask.execute();
            }
        } catch (Exception e) {
            b.n.a.b_2.c("发现-" + e.getMessage());
        }
    }

    /**
     * 页面销毁时取消未完成的请求
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This flag is static, so it is reset here to keep it from outliving this screen.
        popupLoading = false;
        if (quickLogin != null) {
            quickLogin.quitActivity();
        }
        if (unreadTask != null) {
            unreadTask.cancel(true);
            unreadTask = null;
        }

        if (checkInTask != null) {
            checkInTask.cancel(true);
            checkInTask = null;
        }

        if (contentTask != null) {
            contentTask.cancel(true);
            contentTask = null;
        }

        if (bannerTask != null) {
            bannerTask.cancel(true);
            bannerTask = null;
        }

        if (messageTask != null) {
            messageTask.cancel(true);
            messageTask = null;
        }

        if (specialTask != null) {
            specialTask.cancel(true);
            specialTask = null;
        }

        if (indexTask != null) {
            indexTask.cancel(true);
            indexTask = null;
        }

        if (popupTask != null) {
            popupTask.cancel(true);
            popupTask = null;
        }

        if (adClickTask != null) {
            adClickTask.cancel(true);
            adClickTask = null;
        }

        if (adStatTask != null) {
            adStatTask.cancel(true);
            adStatTask = null;
        }

        if (marqueeTask != null) {
            marqueeTask.cancel(true);
            marqueeTask = null;
        }

        if (userInfoTask != null) {
            userInfoTask.cancel(true);
            userInfoTask = null;
        }

        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask =null;
        }


        if (moduleTask != null) {
            moduleTask.cancel(true);
            moduleTask = null;
        }


        // dismiss 广告
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
    }

    @Override
    protected void onPause() {
        // dismiss 广告
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 查询branch id
        if (TextUtils.isEmpty(branchIds)) {
            branchIds = ArticleParser.getBranchIdsString(cacheStore, userId);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // 设置按钮事件监听函数
    private void setListeners() {
        // This needs initHeader to have created contentAdapter, recyclerView and floatButton.
        contentAdapter.setOnItemClickListener(new HomeFindingItemClickListener(this));
        recyclerView.setLoadingListener(new HomeFindingRefreshListener(this));
        recyclerView.setOnScrollListener(new HomeFindingScrollListener(this));
        floatButton.setOnClickListener(new SignInClickListener(this));
    }

    // 初始化头部和列表控件
    protected void initHeader() {
        initBaseView();
        // 获取头部的View,并绑定控件
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(hostActivity).inflate(
                R.layout.activity_home_finding_old_3,
                (ViewGroup) findViewById(android.R.id.content), false);
        bannerContainer = headerView.findViewById(R.id.expand_container);
        bannerContainer.setVisibility(View.GONE);
        banner = headerView.findViewById(R.id.banner_2);
        // 轮播间隔5秒
        banner.setLoopTime(5000);
        banner.setIndicator(new CircleIndicator(this));
        // The banner starts hidden when the cache gave no items. AdListTask shows it once data
        // arrives.
        if (bannerItems == null || bannerItems.size() ==0) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
        }
        // 设置图片集合
        banner.setAdapter(new BannerImageLoader(bannerItems))
                //启动轮播图
                .start();


        marqueeView = headerView.findViewById(R.id.home_marquee);

        gridPager= headerView.findViewById(R.id.grid_viewpager);

        magicIndicator =headerView.findViewById(R.id.grid_indicator);

        // The grid is built from cached modules only when there are any. LearningListTask rebuilds
        // it after its response.
        if (moduleItems.size()>0) {
            setupModules();
        }

        progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        recyclerView = findViewById(R.id.home_finding_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshHeader(new CustomRefreshHeader(hostActivity));
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(hostActivity));
        floatButton = findViewById(R.id.check_in);
        // 宽度
        Resources resources = hostActivity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Subtracting 0 dp leaves the full screen width in pixels for the adapter.
        int width = dm.widthPixels - NetworkUtil.dip2px(hostActivity, 0.0F);
        contentAdapter = new HomeFeedAdapter(hostActivity, contentItems, specialItems, width);
        contentAdapter.setImageLoader(imageManager);
        contentAdapter.setShowImages(AppUtils.getDisplayOption(hostActivity));
        recyclerView.addHeaderView(headerView);
        recyclerView.setAdapter(contentAdapter);
        /*
         * 百度统计列表区域的点击量、曝光量，listName为列表唯一标识名称
         */
        StatService.enableListTrack(recyclerView);
        StatService.setListName(recyclerView,"首页发现内容列表");
    }

    /**
     * 执行一键登录预取号
     */
    private void prefetchPhone() {
        // quickLogin is assigned only for logged-in users in onCreate, so otherwise this does
        // nothing.
        if (quickLogin == null) {
            return;
        }
        quickLogin.prefetchMobileNumber(new HomeFindingLoginListener(this));
    }

    // 重置签到
    private void resetCheckIn() {
        // This is called after a forced logout. refreshUserState reads the now-empty token and
        // shows the check-in button. The "e信使" badge is then hidden and the checked-in flag
        // cleared.
        refreshUserState();
        int index= -1;
        // If several modules have this name, the last one wins.
        for (int i = 0; i < moduleItems.size(); i++) {
            if (moduleItems.get(i).getName().equals("e信使")) {
                index = i;
            }
        }
        // The grid is notified only when the badge state actually changes.
        if (index >= 0 && index < moduleItems.size() && !moduleItems.get(index).isRead()) {
            MiniAppItem module = moduleItems.get(index);
            module.setRead(true);
            moduleItems.set(index, module);
            gridPager.notifyDataChanged();
        }
        checkedIn = 0;
        floatButton.setVisibility(View.VISIBLE);
    }

    // 初始化宫格按钮
    private void setupModules() {

        // Items are removed by index inside the loop, and i-- re-checks the element that shifts
        // into the freed slot. Only "app" modules whose code is outside the listed set are
        // dropped; other classifies are kept. moduleItems is changed in place, so the filtered
        // list is what LearningListTask saves to the cache.
        for (int i = 0; i < moduleItems.size(); i++) {
            String classify = moduleItems.get(i).getOpenType();
            String code = moduleItems.get(i).getLink();
            // 过滤不支持的app按钮数据
            if (classify.equals("app") && !code.equals("emr") && !code.equals("meeting") && !code.equals("guide") && !code.equals("drug") && !code.equals("wiki") && !code.equals("task") && !code.equals("research")  && !code.equals("classical") && !code.equals("group") && !code.equals("news") && !code.equals("gift")&& !code.equals("case_communicate") && !code.equals("survey") ) {
                moduleItems.remove(i);
                i--;
            }
        }


        gridAdapter = new HomeItemAdapter(R.layout.activity_home_finding_old_4,moduleItems,this);
        gridAdapter.initImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        gridPager.setGVPAdapter(gridAdapter);




        Log.i("datas",""+(int) Math.ceil(moduleItems.size() / 10));

        // 可滑动title
        navigator = new CommonNavigator(this);
        navigator.setAdapter(new HomeFindingTitleAdapter(this));
        magicIndicator.setNavigator(navigator);

        ViewPagerHelper.bind(magicIndicator, gridPager);
    }



    //------------------------other method------------------------------------
    /**
     * 更新用户状态
     */
    private void refreshUserState() {
        // An empty token means logged out, and userId becomes 0 whatever user_id holds.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(userToken)) {
            userId = 0;
        } else {
            // 取得user id，用户已经登录
            String userIdStr = PrefsHolder.userPrefs.getString("user_id", "0");
            userId = Long.parseLong(userIdStr.toString());
        }

        if (userId <= 0) {
            // 未登录
            floatButton.setVisibility(View.VISIBLE);
        } else {
            // 获取未读消息数量
            if (!popupLoading) {
                if (unreadTask != null) {
                    unreadTask.cancel(true);
                }
                unreadTask = new HomeFindingActivity.UnreadCountTask();
                unreadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // 查看用户今天的签到记录
            String CheckDate = PrefsHolder.settingPrefs.getString("user_check_in_" + userId, "");
            String currentDate = DateUtil2.format2(new Date(), "yyyy-MM-dd");
            if (CheckDate.equals(currentDate)) {
                checkedIn = 1;
            }

            // 今天是否签到
            if (checkedIn == 0) {
                Date now = new Date();
                int year = DateUtil2.getYear(now);
                int month = DateUtil2.getMonth(now);

                // 检测是否签到
                if (checkInTask != null) {
                    checkInTask.cancel(true);
                }
                checkInTask = new HomeFindingActivity.CheckInTask(year, month);
                checkInTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                floatButton.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 重新查询branch id并刷新内容列表
     */
    public void refreshContent() {
        // branchIds is looked up again on every call, unlike onResume, which only fills it when
        // empty.
        branchIds = ArticleParser.getBranchIdsString(cacheStore, userId);
        if (contentTask != null) {
            contentTask.cancel(true);
        }
        contentTask = new HomeFindingActivity.ContentListTask("load_pull_refresh", branchIds);
        contentTask.execute();
    }


    /**
     * 获取宫格信息
     */
    class LearningListTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private boolean hasNetwork = false;

        @Override
        public void onPostExecute(String s) {
            // With no network or an exception, this returns before the list is touched, so the
            // cached grid stays.
            if (!hasNetwork) {
                ToastUtil.showToast(HomeFindingActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (exception != null) {
                ToastUtil.showToast(HomeFindingActivity.this, exception.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(s))  {
                return;
            }
            try {
                JSONObject json = new JSONObject(s);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                // 获取数据列表
                if (moduleItems.size() > 0) {
                    moduleItems.clear();
                }
                JSONArray dataList = json.getJSONArray("data_list");
                if (dataList != null && dataList.length() > 0) {
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject obj = dataList.optJSONObject(i);
                        MiniAppItem item = new MiniAppItem(obj);
                        moduleItems.add(item);
                    }
                }
                // setupModules filters before the save, so the cache holds only supported modules.
                setupModules();
                // The cached grid is replaced, not merged.
                cacheStore.clearHomeNavs();
                cacheStore.saveHomeNavs(moduleItems);
            } catch (Exception e) {
                ToastUtil.showToast(HomeFindingActivity.this, "网络异常", MessageType.NET);
            }
        }
        @Override
        public void onPreExecute() {
            // 如果没有网络
            hasNetwork = NetworkUtil.getNetworkType(hostActivity) != 0;
        }
        @Override
        public String doInBackground(Object... params) {
            String json = null;
            try {
                if (hasNetwork) {
                    json = BaseApi.getHomeModules(userToken, AppUtils.getClientVersion(hostActivity.getApplicationContext()));
                }
            } catch (Exception e) {
                exception = e;
            }
            return json;
        }
    }
    /**
     * 获取用户信息，未绑定手机号时预取号
     */
    class UserInfoTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private boolean hasNetwork = false;

        @Override
        public void onPostExecute(String s) {
            // Every failure is swallowed, including a null response when offline, which makes the
            // JSONObject constructor throw. The phone prefetch runs only when the server reports
            // no bound mobile.
            try {
                JSONObject json = new JSONObject(s);
                if (new UserInfo(json.optJSONObject("data")).isMobileBind == 0) {
                    prefetchPhone();
                }
            } catch (Exception e) {
            }
        }
        @Override
        public void onPreExecute() {
            // 如果没有网络
            hasNetwork = NetworkUtil.getNetworkType(hostActivity) != 0;
        }
        @Override
        public String doInBackground(Object... params) {
            String json = null;
            try {
                if (hasNetwork) {
                    json = UserApi.getUserInfo(userToken, null);
                }
            } catch (Exception e) {
                exception = e;
            }
            return json;
        }
    }
    /**
     * 请求成功后隐藏滚动推荐
     */
    class LoadMarqueeTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;

        @Override
        protected void onPostExecute(String s) {
            if (exception != null) {
                Log.e(TAG, exception.toString());
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                String err = new JSONObject(s).optString("error");
                if (!TextUtils.isEmpty(err)) {
                    Log.e(TAG, err);
                    return;
                }
                marqueeView.setVisibility(View.GONE);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String stringRet;
            try {
                stringRet = SchoolApi.getRecommendClass(userToken);
            } catch (Exception e) {
                exception = e;
                stringRet = null;
            }
            return stringRet;
        }

        @Override
        protected void onPreExecute() {
        }
    }
    /**
     * 获取未读消息数量任务
     */
    class UnreadCountTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private boolean hasNetwork = false;
        @Override
        protected void onPostExecute(String s) {
            if (!hasNetwork) {
                return;
            }
            if (exception != null) {
                ToastUtil.showToast(HomeFindingActivity.this, exception.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(s);
                // A missing "datalist" leaves the badge unchanged.
                JSONObject resultArr = json.optJSONObject("datalist");
                if (resultArr == null) {
                    return;
                }
                // 未读消息总数
                int circleUnread = resultArr.optInt("unread_all_count");
                for (int i = 0; i < moduleItems.size(); i++) {
                    if (moduleItems.get(i).getName().equals("e信使") ) {
                        if(circleUnread> 0) {
                            if (i >= 0 && moduleItems.get(i).isRead()) {
                                MiniAppItem module = moduleItems.get(i);
                                module.setRead(false);
                                moduleItems.set(i, module);
                                gridPager.notifyDataChanged();
                            }
                        } else if (i >= 0 && !moduleItems.get(i).isRead()) {
                            MiniAppItem module = moduleItems.get(i);
                            module.setRead(true);
                            moduleItems.set(i, module);
                            gridPager.notifyDataChanged();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }


        @Override
        protected void onPreExecute() {
            // 如果没有网络
            hasNetwork = NetworkUtil.getNetworkType(hostActivity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String stringRet = null;
            try {
                if (hasNetwork) {
                    stringRet = MrApi.getUnreadCount(userToken);
                }
                return stringRet;
            } catch (Exception e) {
                exception = e;
            }
            return stringRet;
        }

    }

    /**
     * 推广列表
     */
    class AdListTask extends AsyncTask<Object, Integer, String> {
        final HomeFindingActivity homeActivity = HomeFindingActivity.this;
        private Exception exception;
        private String adUserId;
        private boolean hasNetwork = false;
        private String loadType;
        private String code;
        private int limit;


        /**
         * method is the load type. code is either bannerCodes or indexCode. limit is the
         * first-page size for the bottom list and 0 for the banner request.
         */
        public AdListTask(String method, String code, int limit) {
            this.loadType = method;
            this.code = code;
            this.limit = limit;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!hasNetwork) {
                return;
            }
            if (exception != null) {
                Log.e(TAG, exception.toString());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String err = json.optString("error");
                if (!TextUtils.isEmpty(err)) {
                    Log.e(TAG, err);
                    return;
                }
                // For the bottom list, only a first load or a pull refresh clears the items, and
                // any other load type appends. The banner and recommendation lists are always
                // rebuilt from scratch.
                if (code.equals(indexCode)) {
                    if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                        if (indexItems != null) {
                            indexItems.clear();
                        } else {
                            indexItems = new ArrayList<>();
                        }
                    }
                } else if (code.equals(bannerCodes)) {
                    // 推送
                    if (bannerItems != null) {
                        bannerItems.clear();
                    } else {
                        bannerItems = new ArrayList<>();
                    }
                    if (recommendClasses != null) {
                        recommendClasses.clear();
                    } else {
                        recommendClasses = new ArrayList<>();
                    }
                }
                JSONArray data = json.optJSONArray("data");
                if (data == null) {
                    return;
                }
                // One request covers both banner codes. Each item is sorted by its own code, and
                // items with any other code are dropped.
                if (code.equals(bannerCodes)) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.optJSONObject(i);
                        Advert ad = new Advert(obj);
                        if ("app_recommend_class_v2".equals(ad.placeName)) {
                            recommendClasses.add(ad);
                        } else if ("dorvebex_app_banner_v6".equals(ad.placeName)) {
                            bannerItems.add(ad);
                        }
                    }
                    // 如果bannerItems数据为空，隐藏banner
                    if (bannerItems == null || bannerItems.size() <= 0) {
                        banner.setVisibility(View.GONE);
                    } else {
                        banner.setVisibility(View.VISIBLE);
                        // 设置图片集合
                        banner.setAdapter(new BannerImageLoader(bannerItems))
                                //启动轮播图
                                .start();
                        // A single banner does not auto-scroll.
                        if (bannerItems.size() == 1) {
                            // 设置停止轮播
                            banner.stop();
                        }
                        if (bannerItems.size() > 1) {
                            // 设置自动轮播放
                            banner.start();
                        }
                    }
                    // An empty recommendation list leaves the marquee's visibility unchanged.
                    if (recommendClasses != null && recommendClasses.size() > 0) {
                        marqueeView.setVisibility(View.VISIBLE);
                        marqueeView.bindData(recommendClasses, imageManager);
                        marqueeView.setOnItemClickListener(new HomeFindingMarqueeClickListener(this));
                    }
                    // The raw response is cached so parseBanners can read it on the next start.
                    if (cacheStore != null) {
                        cacheStore.saveCacheData(newsCacheKey, result);
                    }
                } else if (code.equals(indexCode)) {
                    // 底部
                    ArrayList<Advert> temp = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.optJSONObject(i);
                        temp.add(new Advert(obj));
                    }
                    if (temp.size() > 0) {
                        // 获取该页的limit
                        int pageLimit= pageSize;
                        // 第一页的limit
                        if (indexPage == 0) {
                            if (TextUtils.equals(loadType, "load_first") || TextUtils.equals(loadType, "load_pull_refresh")) {
                                pageLimit = limit;
                            }
                        } else {
                            pageLimit = 5;
                        }
                        if (temp.size() <= pageLimit) {
                            // 设置不能加载更多数据
                            indexHasMore = false;
                        } else {
                            // 设置能加载更多数据
                            indexHasMore = true;
                        }
                        indexItems.addAll(temp);
                        indexPage += 1;
                    } else {
                        indexHasMore = false;
                    }
                    // The adapter is updated only when there are bottom items.
                    if (indexItems != null && indexItems.size() > 0) {
                        contentAdapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
                        contentAdapter.setExtraItems(indexItems);
                        contentAdapter.notifyDataSetChanged();
                    }
                    if (cacheStore != null) {
                        cacheStore.saveCacheData("mr_ad_list", result);
                    }
                }
            } catch (Exception e) {
                ToastUtil.showToast(HomeFindingActivity.this, "网络异常", MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            // 如果没有网络
            hasNetwork = NetworkUtil.getNetworkType(hostActivity) != 0;
            // 下拉刷新时，重置indexPage
            if (hasNetwork) {
                if ("load_pull_refresh".equals(loadType)) {
                    indexPage = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String stringRet = null;
            try {
                if (hasNetwork) {
                    int offset = 0;
                    int requestLimit = pageSize;
                    // 底部
                    if (code.equals(indexCode) && limit > 0) {
                        if (indexPage==0) {
                            if (!TextUtils.equals(loadType, "load_first") && !TextUtils.equals(loadType, "load_pull_refresh")) {
                                requestLimit = pageSize;
                            } else {
                                requestLimit = limit;
                            }
                        } else {
                            int listSize = 0;
                            if (specialItems != null) {
                                listSize = specialItems.size();
                            }
                            // Later bottom pages continue after the first page, which held
                            // pageSize minus the push items. For example, with pageSize 6 and 2
                            // push items, the first page is 4 items at offset 0, page 1 starts at
                            // offset 4 and page 2 at offset 9, each asking for 5.
                            offset = pageSize - listSize + (indexPage - 1) * 5;
                            requestLimit = 5;
                        }
                    }
                    // Logged-in users are identified by userId. Otherwise the stored promotion id
                    // is sent, which may be null.
                    if (userId > 0) {
                        adUserId = String.valueOf(userId);
                    } else {
                        adUserId = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                    }
                    stringRet = PromotionApi.getAdList(code, null, adUserId, offset, requestLimit);
                }
                return stringRet;
            } catch (Exception e) {
                exception = e;
            }
            return stringRet;
        }

    }

    /**
     * 首页内容列表
     */
    class ContentListTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private boolean hasNetwork = false;
        private String loadType;
        private String requestBranchIds;
        /**
         * The branch ids are captured at creation, so later changes to branchIds do not affect
         * this request.
         */
        ContentListTask(String method, String mBranchIds) {
            this.loadType = method;
            this.requestBranchIds = mBranchIds;
        }
        @Override
        protected void onPostExecute(String result) {
            // The loading indicators end first so the spinner stops on every return path below.
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            // 如果没有网络
            if (!hasNetwork) {
                ToastUtil.showToast(HomeFindingActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            // 加载数据失败
            if (exception != null) {
                ToastUtil.showToast(HomeFindingActivity.this, exception.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            ArrayList<LearningItem> temp;
            try {
                temp = parseContent(result);
            } catch (Exception e) {
                ToastUtil.showToast(HomeFindingActivity.this, "网络异常", MessageType.NET);
                return;
            }
            // A first load or pull refresh replaces the list, and "load_more" appends to it.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                // 重置recyclerview
                recyclerView.scrollToPosition(0);
                if (contentItems != null) {
                    contentItems.clear();
                } else {
                    contentItems = new ArrayList<>();
                }
                pageIndex = 0;
            }
            if (temp != null && temp.size() > 0) {
                // 设定是否能加载更多数据
                if (temp.size() < 20) {
                    // 设置不能加载更多数据
                    hasMore = false;
                } else {
                    // 设置能加载更多数据
                    hasMore = true;
                }
                // 获取浏览记录
                ArrayList<FavoriteRecord> viewedHistory = cacheStore.getViewedHistory(contentCacheKey, ArticleParser.extractArticleIds(temp));
                if (viewedHistory != null && viewedHistory.size() > 0) {
                    Map<String, Integer> historyArticleId = ArticleParser.buildIdMap(viewedHistory);

                    ArticleParser.markReadRelated(historyArticleId, temp);
                }
                contentItems.addAll(temp);
                // pageIndex advances only on a non-empty page.
                pageIndex += 1;
            } else {
                hasMore = false;
            }
            // 设置是否刷新到最后一页
            recyclerView.setNoMore(!hasMore);
            if (!hasMore) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
            contentAdapter.setArticles(contentItems);
            contentAdapter.setShowImages(AppUtils.getDisplayOption(hostActivity));
            contentAdapter.notifyDataSetChanged();
            // Only the first page is cached, for onCreate to show on the next start.
            if (cacheStore != null && !"load_more".equals(loadType)) {
                cacheStore.saveCacheData(contentCacheKey, result);
            }
        }
        @Override
        protected void onPreExecute() {
            // 如果没有网络
            hasNetwork = NetworkUtil.getNetworkType(hostActivity) != 0;
            if (hasNetwork) {
                // 第一页时，重置pageIndex
                if ("load_first".equals(loadType)) {
                    pageIndex = 0;
                }
            }
        }
        @Override
        protected String doInBackground(Object... params) {
            String stringRet = null;
            try {
                if (hasNetwork) {
                    // Server pages are 1-based, so pageIndex 0 requests page 1.
                    stringRet = CmsApi.getRecommendList(userId, requestBranchIds, "load_pull_refresh".equals(loadType) ? 1 : pageIndex+1);
                }
                return stringRet;
            } catch (Exception e) {
                exception = e;
            }
            return stringRet;
        }
    }
    /**
     * 弹窗广告
     */
    private class PopupAdTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private boolean hasNetwork = false;

        @Override
        protected void onPostExecute(String result) {
            if (!hasNetwork) {
                return;
            }
            if (exception != null) {
                Log.e(TAG, exception.toString());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                int showCount = 0;
                int requestCount = 0;
                boolean loadAd = true;
                JSONObject json = new JSONObject(result);
                String err = json.optString("error");
                if (!TextUtils.isEmpty(err)) {
                    Log.e(TAG, err);
                    return;
                }
                JSONArray data = json.optJSONArray("data");
                if (data == null || data.length() <= 0) {
                    return;
                }
                // 只处理第一条弹窗广告
                JSONObject obj = data.optJSONObject(0);
                Advert ad = new Advert(obj);
                // 已展示次数达到上限则不再展示
                if (ad.appearNum > 0) {
                    // The keys include userId, so each user has separate counters, and logged-out
                    // users share the counters for id 0.
                    showCount = PrefsHolder.appPrefs.getInt("user_ad_show_count_index_popup_" + userId + "_" + ad.id, 0);
                    if (showCount >= ad.appearNum) {
                        loadAd = false;
                    }
                }
                // 按请求次数间隔展示
                if (ad.spaceNum > 0) {
                    requestCount = PrefsHolder.appPrefs.getInt("user_ad_request_count_index_popup_" + userId + "_" + ad.id, 0);
                    if (requestCount % ad.spaceNum > 0) {
                        loadAd = false;
                    }
                }
                if (loadAd) {
                    showPopupAd(ad);

                    // 记录广告弹窗展示次数
                    if (ad.appearNum > 0) {
                        SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                        editor.putInt("user_ad_show_count_index_popup_" + userId + "_" + ad.id, (showCount + 1));
                        editor.apply();
                    }
                }
                // 记录广告弹窗请求次数
                if (ad.spaceNum > 0) {
                    SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                    editor.putInt("user_ad_request_count_index_popup_" + userId + "_" + ad.id, (requestCount + 1));
                    editor.apply();
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            // 如果没有网络
            hasNetwork =  NetworkUtil.getNetworkType(hostActivity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String stringRet = null;
            try {
                if (hasNetwork) {
                    String moduleCode = "dorvebex_app_index_popup";
                    // Logged-out users are sent as user id 0.
                    stringRet = PromotionApi.getAdList(moduleCode, null, String.valueOf(userId), 0, 0);
                }
                return stringRet;
            } catch (Exception e) {
                exception = e;
            }
            return stringRet;
        }
    }
    /**
     * 获取专栏文章列表
     */
    private class SpecialPushTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private boolean hasNetwork = false;
        // 构造函数
        public SpecialPushTask() {
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // Every failure becomes an exception that is only logged, and no toast is shown.
                if (!hasNetwork) {
                    throw new Exception("网络连接不可用，请稍后再试");
                }
                if (exception != null) {
                    Log.e(TAG, exception.toString());
                    throw new Exception(exception.getMessage());
                }
                if (TextUtils.isEmpty(result)) {
                    throw new Exception("服务器数据错误，请稍后再试");
                }
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    Log.e(TAG, errMsg);
                    throw new Exception(errMsg);
                }
                JSONObject jsonData = json.optJSONObject("data");
                String more = jsonData.optString("more");
                JSONArray data = json.optJSONArray("data_list");
                if (specialItems == null) {
                    specialItems = new ArrayList<>();
                }
                List<LearningItem3> dataBeans =  new ArrayList<>();

                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.optJSONObject(i);
                        LearningItem3 article = new LearningItem3(obj);
                        dataBeans.add(article);
                    }
                    if (dataBeans.size() > 0) {
                        Course special = new Course();
                        special.setLessons(dataBeans);
                        special.setRemark(more);
                        // The column block goes in front of the push items from MessagePushTask.
                        specialItems.add(0, special);
                        contentAdapter.setImageLoader(imageManager);
                        contentAdapter.setTopItems(specialItems);
                        contentAdapter.notifyDataSetChanged();
                        StatService.onEvent(hostActivity.getApplicationContext(),
                                AnalyticsEvents.homeScAdShow,
                                "首页-专栏推送显示",
                                1);
                        SensorsDataAPI.sharedInstance(hostActivity).track( AnalyticsEvents.homeScAdShow, null);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        @Override
        protected void onPreExecute() {
            // 如果没有网络
            hasNetwork = NetworkUtil.getNetworkType(hostActivity) != 0;
        }
        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (hasNetwork) {
                    json = BaseApi.getSpecialColumns((int) userId);
                }
                return json;
            } catch (Exception e) {
                exception = e;
            }
            return json;
        }
    }
    /**
     * 获取e信使推送列表
     */
    class MessagePushTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private boolean hasNetwork = false;
        private String loadType;

        public MessagePushTask(String method) {
            loadType = method;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if (!hasNetwork) {
                    throw new Exception("网络连接不可用，请稍后再试");
                }
                if (exception != null) {
                    Log.e(TAG, exception.toString());
                    throw new Exception(exception.getMessage());
                }
                if (TextUtils.isEmpty(s)) {
                    throw new Exception("服务器数据错误，请稍后再试");
                }
                JSONObject json = new JSONObject(s);
                boolean success = json.optBoolean("success");
                if (success) {
                    JSONArray data = json.optJSONArray("datalist");
                    // specialItems is replaced with a new list, not cleared. The adapter only sees
                    // it through setTopItems.
                    specialItems = new ArrayList<>();
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.optJSONObject(i);
                            Course item = new Course(obj);
                            specialItems.add(item);
                            // Keeps at most the first three push items, indexes 0 to 2.
                            if (i == 2) {
                                break;
                            }
                        }
                    }
                    // 显示数据
                    if (specialItems != null && specialItems.size() > 0) {
                        contentAdapter.setImageLoader(imageManager);
                        contentAdapter.setTopItems(specialItems);
                        contentAdapter.notifyDataSetChanged();
                        StatService.onEvent(hostActivity.getApplicationContext(),
                                AnalyticsEvents.homeMrAdShow,
                                "首页-e信使推送显示",
                                1);
                        SensorsDataAPI.sharedInstance(hostActivity).track( AnalyticsEvents.homeMrAdShow, null);
                    }

                    if (cacheStore != null) {
                        cacheStore.saveCacheData("mr_ad_list", s);
                    }
                } else {
                    String errMsg = json.optString("msg");
                    Log.e(TAG, errMsg);
                    throw new Exception(errMsg);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

            // 加载专栏和底部推广列表
            try {
                if (specialTask != null) {
                    specialTask.cancel(true);
                }
                specialTask = new HomeFindingActivity.SpecialPushTask();
                specialTask.execute();

                // This is counted before SpecialPushTask finishes, so only push items shrink the
                // first bottom page. For example, 3 push items leave 6 - 3 = 3.
                int listSize = 0;
                if (specialItems != null) {
                    listSize = specialItems.size();
                }


                if (indexTask != null) {
                    indexTask.cancel(true);
                }
                // The push task's load type is passed on, so "load_first" makes this a first-page
                // bottom load.
                indexTask = new HomeFindingActivity.AdListTask(loadType, indexCode, pageSize - listSize);
                indexTask.execute();

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            // 如果没有网络
            hasNetwork = NetworkUtil.getNetworkType(hostActivity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (hasNetwork) {
                    json = MrApi.getNews(userToken);
                }
                return json;
            } catch (Exception e) {
                exception = e;
            }
            return json;
        }
    }
    /**
     * 用户签到
     */
    private class CheckInTask extends AsyncTask<Object, Integer, String> {

        private Exception exception;
        private int year;
        private int month;

        CheckInTask(int year, int month) {
            this.year = year;
            this.month = month;
        }

        @Override
        protected void onPostExecute(String s) {
            // This runs without a network check. Failures toast the exception message.
            if (exception != null) {
                ToastUtil.showToast(HomeFindingActivity.this, exception.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(s);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    // For "无效用户" the result code decides whether to log out, and other server
                    // errors are shown as a message.
                    if ("无效用户".equals(errMsg)) {
                        String resultCode = json.optString("result_code");
                        handleErrorCode(resultCode);
                    } else {
                        ToastUtil.showMessage(HomeFindingActivity.this, errMsg);
                    }
                    return;
                }
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson != null) {
                    String active_date = dataJson.optString("active_date");
                    if (!TextUtils.isEmpty(active_date)) {
                        String today = DateUtil2.format2(new Date(), "yyyy-MM-dd");
                        // Only today's date in active_date counts. The button is hidden once
                        // checked in and shown otherwise.
                        if (today.equals(active_date)) {
                            checkedIn = 1;
                        }
                    }
                    if (checkedIn == 1) {
                        floatButton.setVisibility(View.GONE);
                    } else {
                        floatButton.setVisibility(View.VISIBLE);
                    }

                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }


        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                json = UserApi.getCheckInRecords(userToken, year, month);
            } catch (Exception e) {
                exception = e;
            }
            return json;
        }

        @Override
        protected void onPreExecute() {
        }
    }
    /**
     * 解析首页内容列表
     *
     * @param content
     * @return
     */
    private ArrayList<LearningItem> parseContent(final String content) throws Exception {
        // Returns null for empty input and an empty list when "data_list" is missing or empty. It
        // throws with the server's err_msg when one is present.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject json = new JSONObject(content);
        String errMsg = json.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }

        ArrayList<LearningItem> withDatalist = new ArrayList<>();

        JSONArray data = json.optJSONArray("data_list");
        if (data != null && data.length() > 0) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                withDatalist.add(new LearningItem(obj));
            }
        }
        return withDatalist;
    }
    /**
     * 解析缓存的banner和推荐课程数据
     */
    private void parseBanners(String response, String code) throws Exception {
        // Appends to the existing lists rather than clearing them. At start-up it reads the cached
        // banner response.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        JSONArray data = new JSONObject(response).optJSONArray("data");
        if (data == null) {
            return;
        }
        if (bannerItems == null) {
            bannerItems = new ArrayList<>();
        }
        if (recommendClasses == null) {
            recommendClasses = new ArrayList<>();
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.optJSONObject(i);
            Advert ad = new Advert(obj);
            if ("app_recommend_class_v2".equals(ad.placeName)) {
                recommendClasses.add(ad);
            } else if ("dorvebex_app_banner_v6".equals(ad.placeName)) {
                bannerItems.add(ad);
            }
        }
    }
    private void handleErrorCode(String errorCode) {
        // 用户信息错误，退出登录
        if (TextUtils.equals(errorCode, "20002")) {
            try {
                LoginHelper.logout2(hostActivity);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            resetCheckIn();
        }
    }
    /**
     * 推广点击记录
     *
     * @param promotion
     */
    void openAdvert(final Advert promotion) {
        if (promotion == null) {
            return;
        }
        // 如果是必须登录的，先登录
        if(promotion.loginRequired == 1 && TextUtils.isEmpty(userToken)) {

            Intent intent =  LoginHelper.loginIntent(hostActivity,"HomeActivity","首页-广告推广",null);
            if (intent != null) {
                // getParent() is non-null only when this activity is embedded in a parent.
                getParent().startActivityForResult(intent, 4);
            }
        } else {
            Intent intent = PromotionIntentUtil.createIntent(hostActivity, promotion, "tanchuang");
            if (intent != null) {
                startActivity(intent);
            }
            if (PrefsHolder.userPrefs.getString("user_id", null) == null) {
                PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
            }
            if (adClickTask != null) {
                adClickTask.cancel(true);
            }
            adClickTask = new ItemClickReportTask(hostActivity, cacheStore, promotion);
            adClickTask.execute();
        }


    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * setOutlineProvider and setClipToOutline exist from API 21, so callers must check the
     * version, as BannerImageLoader does.
     */
    public static void clipViewCorners(View view, float radius) {
        view.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View v, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * 点击专栏进入消息详情
     *
     * @param course
     */
    void openCourse(final Course course) {
        MessageData message = new MessageData();
        // Only the course id and obj.from are passed on.
        message.courseId = course.courseId;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", message);
        bundle.putString("from", course.source);
        Intent intent = new Intent(hostActivity, MessageDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    void startOnePass(final Context activity) {
        // quickLogin must be non-null here, which holds only when onCreate ran with a token.
        quickLogin.onePass(new QuickLoginListener2(this,activity));
    }

    public class BannerImageLoader extends BannerImageAdapter<Advert> {
        final HomeFindingActivity single = HomeFindingActivity.this;

        BannerImageLoader(List<Advert> items) {
            super(items);
        }

        @Override
        public void onBindView(BannerImageHolder holder, Advert path, int position, int size) {
            ImageView imageView = holder.imageView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                clipViewCorners(imageView, 20);
            }
            // path is an Advert because setImages receives bannerItems.
            Advert ad = path;
            // The placeholder is set first so a reused view does not keep its previous image while
            // the new one loads.
            imageView.setImageResource(R.drawable.app_default_thumb_690x388);
            imageManager.displayImage(ad.banner, imageView);
            imageView.setOnClickListener(new HomeFindingBannerClickListener(this, ad));
        }
    }
    public void showPopupAd(Advert ad) {
        // Nothing is shown unless the ad has both an image and a target url.
        if (ad == null) {
            return;
        }
        if (TextUtils.isEmpty(ad.image) || TextUtils.isEmpty(ad.url)) {
            return;
        }
        // The dialog is built on the parent activity.
        Activity activity = getParent();
        popupDialog = new Dialog(activity, R.style.feedback_activity_dialog_style);
        RelativeLayout credentialView = findViewById(R.id.home_root);
        View customView = LayoutInflater.from(activity).inflate(R.layout.activity_home_finding_old, credentialView, false);
        ImageView image = customView.findViewById(R.id.dialog_image);
        // 获取ad图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.app_default_thumb);
        Glide.with(activity)
                .load(ad.image)
                .apply(options)
                .into(image);

        image.setOnClickListener(new HomeFindingDialogClickListener(this,ad));

        customView.findViewById(R.id.dialog_close).setOnClickListener(new HomeFindingDismissClickListener(this));

        popupDialog.setContentView(customView);
        // A tap outside the dialog dismisses it.
        popupDialog.setCanceledOnTouchOutside(true);

        final Window window = popupDialog.getWindow();

        final WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog takes the full window width and is centred.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        // The showing is reported right after show().
        popupDialog.show();
        // 记录广告弹窗展示
        new ItemShowReportTask(hostActivity, cacheStore, ad).execute();
    }
}
