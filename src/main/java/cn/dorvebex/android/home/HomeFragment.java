/*
 * Home feed screen: a fragment whose list header holds an ad banner, a recommended-class marquee
 * and a paged grid of function tabs, above a pull-to-refresh list that mixes articles, courses
 * pinned at the top and promotional feed items. onCreate fills the articles and the banner and
 * class ads from the local cache, and onCreateView starts AsyncTasks that replace them from the
 * network. Most tasks check connectivity in onPreExecute on the UI thread, fetch in
 * doInBackground, and update the shared lists and adapters in onPostExecute. For a logged-in user
 * the pushed-course task runs first and then starts the special-column task and the feed-ad task,
 * whose first page shrinks by the number of courses shown; a logged-out user gets the feed ads
 * directly. Login state, the sign-in button and the unread badge are recomputed by
 * refreshUserState after login screens return, and onDestroy cancels every task kept in a field.
 */
package cn.dorvebex.android.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.AppApplication;
import cn.dorvebex.android.R;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.login.task.OneClickBindTask;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.intent.LoginUiConfigs;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.api.SchoolApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.ItemClickReportTask;
import cn.dorvebex.android.async.ItemShowReportTask;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.home.adapter.HomeFeedAdapter;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.feed.adapter.HomeItemAdapter;
import cn.dorvebex.android.learning.model.LearningItem;
import cn.dorvebex.android.learning.model.LearningItem3;
import cn.dorvebex.android.learning.model.MiniAppItem;
import cn.dorvebex.android.learning.vajraDistrict.widget.GridViewPager;
import cn.dorvebex.android.learning.widget.MarqueeView;
import cn.dorvebex.android.mr.model.MessageData;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.course.model.Course;
import cn.dorvebex.android.mr.activity.FeedListActivity;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.netease.nis.quicklogin.QuickLogin;
import com.nostra13.universalimageloader.core.ImageLoader;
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

/**
 * 首页
 */
public class HomeFragment extends LazyLoadFragment implements ViewPagerEx.OnPageChangeListener {

    /**
     * Log tag used by the Log.e calls in the fragment and in its inner tasks.
     */
    private static final String TAG = "cn.dorvebex.android.m.c.s";
    /**
     * Two ad place names joined by a comma and sent as one listType, so a single FeedTask request
     * returns banner items and recommended classes together; onPostExecute then splits them by
     * each Advert's placeName.
     */
    static String adListCode = "dorvebex_app_banner_v6,app_recommend_class_v2";
    /**
     * Place name of the promotional items merged into the article list. FeedTask pages through
     * this list, while the ad-list code above is always fetched in one request at offset 0.
     */
    static String feedListCode = "dorvebex_app_index";
    /**
     * Default feed-ad page size. A logged-in user's first page asks for this minus the number of
     * pushed courses, and every later page asks for 5; see FeedTask.doInBackground.
     */
    static int pageSize = 6;
    /**
     * Static, so it is shared by every instance of this fragment. onDestroy clears it, and
     * refreshUserState starts the unread-count request only while it is false.
     */
    public static boolean isVisible; // 是否可见页面

    // 首页广告列表
    private ArrayList<Advert> feedItems;
    /**
     * Ads whose placeName is the recommended-class place; they feed the marquee. parseAds fills
     * the list from the cache in onCreate, and the ad-list FeedTask clears and refills it.
     */
    private ArrayList<Advert> recommendClasses;
    /**
     * Adapter of the main list. It receives articles (mItems) from ContentListTask, top items
     * (recommendCourses) from the two course tasks, and extra items (feedItems) from the feed-ad
     * FeedTask.
     */
    HomeFeedAdapter feedAdapter;
    /**
     * Taken from the application object only when a user token exists at view creation, so it
     * stays null for logged-out users; prefetchPhoneNumber checks it, while requestOnePass does
     * not.
     */
    private QuickLogin quickLogin;
    /**
     * Each task field keeps the latest instance so it can be cancelled before a replacement
     * starts, and again in onDestroy.
     */
    ContentListTask contentListTask;
    /**
     * Banner and marquee request, made with adListCode.
     */
    FeedTask adTask;
    PushColumnTask pushColumnTask;
    private SpecialColumnTask specialColumnTask;
    /**
     * Feed-ad request made with feedListCode. It is started directly for logged-out users, or by
     * PushColumnTask once the pushed courses are known.
     */
    FeedTask indexAdTask;
    private PopupTask popupTask;
    /**
     * Only the report for the latest ad click is kept; handleAdClick cancels the previous one
     * before starting a new one.
     */
    private ItemClickReportTask adItemClickReportTask;
    ItemShowReportTask itemShowReportTask;
    MarqueeTask marqueeTask;
    /**
     * Started only for logged-in users without a bound phone, on roughly every tenth start; see
     * onCreateView.
     */
    private UserInfoTask userInfoTask;
    /**
     * Paged grid of function tabs in the list header. refresh() is called after a tab's read flag
     * changes so that the badge redraws.
     */
    private GridViewPager gvp;
    private MagicIndicator magicIndicator;
    private HomeItemAdapter gridAdapter;
    private CommonNavigator navigator;
    TabTask tabTask;
    /**
     * Sign-in button. It is hidden once today's sign-in is known and shown when logged out or not
     * yet signed in.
     */
    ImageView ivFeedListCheckIn;
    private LinearLayout contentLayout;
    /**
     * Made visible only when a load_first ContentListTask has network, and hidden when that task
     * finishes.
     */
    private View progressView;
    private XRecyclerView recyclerView;
    private FrameLayout bannerContainer;
    private Banner banner;
    /**
     * Popup ad dialog. onPause and onDestroy dismiss it and clear the field, so it never outlives
     * the visible page.
     */
    Dialog dialogMainAd;
    private MarqueeView marqueeView;
    /**
     * Captured in onCreate; every task, toast and dialog uses it as the context.
     */
    Activity activity;
    /**
     * Empty when logged out. refreshUserState and handleAdClick read it again from preferences
     * because a login screen may have changed it.
     */
    String userToken;
    /**
     * Local database holding cached JSON responses, the cached tab list and the viewed-article
     * history.
     */
    AppDao cache;
    /**
     * 0 when logged out. It is sent to the content, popup and feed-ad APIs and forms part of the
     * preference keys of the per-user counters.
     */
    long userId;
    private ImageLoader requestManager;
    /**
     * Branch ids passed to the content and ad requests. The value starts from the arguments, and
     * onResume recomputes it from the cache and the user id.
     */
    String bid;
    /**
     * Comes from the arguments; when true, onCreateView requests the popup ad once.
     */
    private boolean isFirstLoad;
    UnreadCountTask unreadCountTask;
    private CheckInTask checkInTask;
    OneClickBindTask pendingTask;
    // cache key
    String contentCacheKey;
    /**
     * Built from the bid present in onCreate; it holds the last ad-list response, which parseAds
     * reads on the next creation.
     */
    private String newsCacheKey;
    // 文章推荐
    ArrayList<LearningItem> mItems;
    /**
     * Set by parseContentList when two or more case_book entries were merged into one item;
     * ContentListTask then counts 19 items, not 20, as a full page.
     */
    private boolean hasMultipleCases;
    /**
     * Ads whose placeName is the banner place. They come from cache in onCreate, then the ad-list
     * FeedTask clears and refills them.
     */
    private ArrayList<Advert> bannerItems;
    private final int maxPageCount = 9999;
    /**
     * Set to 1 once today's sign-in is known. Only resetLoginState puts it back to 0, so after one
     * success refreshUserState keeps the button hidden without asking the server again.
     */
    private int checkIn = 0;
    /**
     * Number of article pages loaded so far; the next load_more request asks for page currentPage
     * + 1.
     */
    private int currentPage = 0;
    /**
     * Whether the last article page was full; it drives setNoMore and whether load-more is
     * enabled.
     */
    boolean hasMore = false;
    // 专栏推荐
    private ArrayList<Course> recommendCourses = new ArrayList<>();
    /**
     * Feed-ad pages received since the last refresh; 0 means the next request is treated as the
     * first page at offset 0.
     */
    private int mrAdPageCount = 0;
    /**
     * Number of feed ads requested for the first page since the last refresh.
     */
    private int mrAdFirstPageSize = pageSize;
    /**
     * True when the last feed-ad response held more items than the page size expected for that
     * page.
     */
    boolean mrAdHasMore = false;
    /**
     * Function tabs. They are loaded from the cache in onCreateView, replaced by TabTask, filtered
     * in place by setupTabs and shared by reference with gridAdapter.
     */
    ArrayList<MiniAppItem> tabs = new ArrayList<>();

    /**
     * Acts only on RESULT_OK. Codes 2, 3, 4, 5 and 21 re-read login state after a login screen
     * returns, and code 2 then opens the feed list. Code 6 restarts the article list from page 1
     * as a pull refresh. Code 4 is the request code handleAdClick uses.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Stays null unless code 2 matched. The start happens after the switch, so
            // refreshUserState has already run when the feed list opens.
            Intent intent = null;
            switch (requestCode){
                case 2:
                    refreshUserState();
                    intent = new Intent(activity, FeedListActivity.class);
                    break;
                case 3:
                    refreshUserState();
                    break;
                case 4:
                    refreshUserState();
                    break;
                case 5:
                    refreshUserState();
                    break;
                case 6:// 刷新feed列表的数据
                    // cancel(true) keeps the older request's onPostExecute from running, so its
                    // page cannot land on top of the refreshed list.
                    if (contentListTask != null) {
                        contentListTask.cancel(true);
                    }
                    contentListTask = new ContentListTask("load_pull_refresh", bid);
                    contentListTask.execute();
                    break;
                case 21:
                    refreshUserState();
                    break;
            }
            if (intent!=null) startActivity(intent);
        }
    }

    /**
     * Reads the arguments and login state, then fills mItems and the banner and class ads from the
     * cache before any view exists, so initViews can show them at once. It needs the bundle set by
     * newInstance. Any failure is logged and leaves the cached data unset.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bid = getArguments().getString("branch_ids");
        isFirstLoad = getArguments().getBoolean("isFirstLoad");
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // Preferences hold the id as a string; "0" is the logged-out default.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        activity = getActivity();

        try {
            cache = DatabaseManager.getInstance(activity.getApplicationContext());
            contentCacheKey = "home_content_list";
            newsCacheKey = "news_recommend_"+bid;
            // 首页推荐文章
            mItems = parseContentList(cache.getCacheData(contentCacheKey));
            // 查询已读和点赞
            ArrayList<FavoriteRecord> viewList = cache.getViewedHistory(contentCacheKey, ArticleParser.extractArticleIds(mItems));
            // Viewed-history records for the cached article ids are turned into an id map and
            // applied to mItems, so the read state survives a restart.
            if (viewList != null && viewList.size() > 0) {
                Map<String, Integer> idMap = ArticleParser.buildIdMap(viewList);
                ArticleParser.markReadRelated(idMap, mItems);
            }
            //缓存广告
            parseAds(cache.getCacheData(newsCacheKey), null);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Builds the views and starts the first round of requests. tabs is read from the cache before
     * initViews so setupTabs can run on it there, and setListeners must follow initViews because
     * it uses feedAdapter, recyclerView and the sign-in button created there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        try {
            tabs = cache.getHomeNavs();
            requestManager = ImageLoader.getInstance();
            initViews(view);
            setListeners();

            // executeOnExecutor lets this request run alongside the others; plain execute() queues
            // on AsyncTask's single serial executor.
            tabTask = new TabTask();
            tabTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // load_first shows the progress view and requests page 1.
            contentListTask = new ContentListTask("load_first", bid);
            contentListTask.execute();
            
            // pageLimit 0 turns off paging, so the request goes out at offset 0 with the default
            // page size.
            adTask = new FeedTask("load_first", adListCode,0);
            adTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // The popup ad is requested only when the caller passed isFirstLoad.
            if (this.isFirstLoad) {
                this.popupTask = new PopupTask();
                this.popupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // 是否已经登录，登录一键绑定手机号检测
            if (!TextUtils.isEmpty(userToken)) {
                // 网易一键登录组件
                quickLogin = ((AppApplication) activity.getApplication()).quickLogin;
                // 一键绑定手机号码设置对话框配置
                this.quickLogin.setUnifyUiConfig(
                        LoginUiConfigs.buildBindDialogConfig(activity, 0)
                );
                // 获取e信使推送课程信息
                if (this.pushColumnTask != null) this.pushColumnTask.cancel(true);
                // This task then starts SpecialColumnTask and the feed-ad FeedTask, so a logged-in
                // user gets feed ads only by way of it.
                this.pushColumnTask = new PushColumnTask("load_first");
                this.pushColumnTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // 检测是否绑定手机号码
                if (PrefsHolder.userPrefs.getInt("mobile_bind", 0) == 0) {
                    // 程序进入次数统计功能
                    int app_start_count = PrefsHolder.appPrefs.getInt(
                            "user_app_start_" + userId, 0);
                    // The count is stored per user id. The check runs on starts 1, 11, 21 and so
                    // on: the count read is 0, the task starts, the count resets, and 1 is stored;
                    // on the eleventh start the stored value is 10, which is divisible again.
                    if (app_start_count % 10 == 0) {
                        if (this.userInfoTask != null) {
                            this.userInfoTask.cancel(true);
                        }
                        this.userInfoTask = new UserInfoTask();
                        this.userInfoTask
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        app_start_count = 0;
                    }
                    // apply() writes the incremented count to disk in the background.
                    SharedPreferences.Editor editor = PrefsHolder.appPrefs
                            .edit();
                    editor.putInt("user_app_start_" + userId,
                            app_start_count + 1);
                    editor.apply();
                }
            } else {
                // 签到按钮显示
                this.ivFeedListCheckIn.setVisibility(View.VISIBLE);
                // 未登录直接加载首页广告
                this.indexAdTask = new FeedTask("load_first", feedListCode, pageSize);
                // With no pushed courses to make room for, the first page takes the full pageSize
                // of 6.
                this.indexAdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            AppLog.e("发现-"+e.getMessage());
        }
        return view;
    }

    /**
     * Cancels each task held in a field so none posts results into destroyed views; with
     * cancel(true), AsyncTask calls onCancelled instead of onPostExecute. The fields are nulled
     * afterwards so a later check does not find a stale task.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isVisible = false;
        // Set only when a user token existed at view creation.
        if (quickLogin != null) {
            quickLogin.quitActivity();
        }
        if (unreadCountTask != null) {
            unreadCountTask.cancel(true);
            unreadCountTask = null;
        }
        if (checkInTask != null) {
            checkInTask.cancel(true);
            checkInTask = null;
        }
        if (contentListTask != null) {
            contentListTask.cancel(true);
            contentListTask = null;
        }
        if (adTask != null) {
            adTask.cancel(true);
            adTask = null;
        }
        if (pushColumnTask != null) {
            pushColumnTask.cancel(true);
            pushColumnTask = null;
        }
        if (specialColumnTask != null) {
            specialColumnTask.cancel(true);
            specialColumnTask = null;
        }
        if (indexAdTask != null) {
            indexAdTask.cancel(true);
            indexAdTask = null;
        }
        if (popupTask != null) {
            popupTask.cancel(true);
            popupTask = null;
        }
        if (adItemClickReportTask != null) {
            adItemClickReportTask.cancel(true);
            adItemClickReportTask = null;
        }
        if (itemShowReportTask != null) {
            itemShowReportTask.cancel(true);
            itemShowReportTask = null;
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
            pendingTask = null;
        }
        if (tabTask != null) {
            tabTask.cancel(true);
            tabTask = null;
        }
        if (dialogMainAd != null) {
            dialogMainAd.dismiss();
            dialogMainAd = null;
        }
    }

    /**
     * The popup is dismissed, not kept for later; PopupTask runs again only when a new view is
     * created with isFirstLoad.
     */
    @Override
    public void onPause() {
        if (dialogMainAd != null) {
            dialogMainAd.dismiss();
            dialogMainAd = null;
        }
        super.onPause();
    }

    /**
     * Later ContentListTask and FeedTask requests use the recomputed branch ids, while
     * newsCacheKey keeps the value built in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        bid = ArticleParser.getBranchIdsString(this.cache, this.userId);
    }

    /**
     * Stops banner autoplay. Nothing in onResume restarts it; the next ad-list FeedTask result
     * calls start again when there are two or more items.
     */
    @Override
    public void onStop() {
        super.onStop();
        banner.stop();
    }

    /**
     * Each listener class receives this fragment, not single views, so its handlers reach the
     * fragment's fields and package-visible methods such as handleAdClick and openMessageDetail.
     */
    private void setListeners() {
        // 列表点击
        feedAdapter.setOnItemClickListener(new HomeFeedItemClickListener(this));
        feedAdapter.setCaseBookClickListener(new HomeNewsItemClickListener(this));
        // 刷新和加载更多监听
        recyclerView.setLoadingListener(new HomeRefreshListener(this));
        // 列表滚动监听
        recyclerView.setOnScrollListener(new HomeScrollListener(this));
        // 首页用户签到监听事件
        ivFeedListCheckIn.setOnClickListener(new HomeSignInClickListener(this));
    }

    /**
     * 预取手机号码
     */
    private void prefetchPhoneNumber() {
        if (this.quickLogin == null) {
            return;
        }
        this.quickLogin.prefetchMobileNumber(new MobileNumberListener(this));
    }

    /**
     * Runs after a forced logout. refreshUserState comes first and finds the cleared token, which
     * sets userId to 0; the badge on the messenger tab is then cleared by marking it read, and the
     * sign-in button is shown again.
     */
    private void resetLoginState() {
        refreshUserState();

        int miniAppIndex = -1;
        // The loop keeps going after a match, so with duplicate names the last matching tab is
        // used.
        for (int i2 = 0; i2 < this.tabs.size(); i2++) {
            if (this.tabs.get(i2).getName().equals("e信使")) {
                miniAppIndex = i2;
            }
        }
        if (miniAppIndex >= 0 && miniAppIndex < this.tabs.size() && !this.tabs.get(miniAppIndex).isRead()) {
            MiniAppItem miniAppItem = this.tabs.get(miniAppIndex);
            miniAppItem.setRead(true);
            this.tabs.set(miniAppIndex, miniAppItem);
            this.gvp.refresh();
        }
       // Setting checkIn back to 0 lets refreshUserState query the server again after the next
       // login.
       this.checkIn = 0;
       this.ivFeedListCheckIn.setVisibility(View.VISIBLE);
    }

    /**
     * Removes from tabs, in place, every "app" tab whose link is none of the listed modules, keeps
     * tabs of other open types, then builds the grid adapter and the indicator. Because TabTask
     * saves this same list afterwards, the cache holds the filtered tabs. Example: app links emr,
     * shop, news leave emr and news.
     */
    private void setupTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            String openType = tabs.get(i).getOpenType();
            String link = tabs.get(i).getLink();
            if (openType.equals("app")) {
                // True when the link matches none of the listed modules; such a tab is dropped.
                boolean isOpenApp = (!link.equals("emr") && !link.equals("meeting") && !link.equals("guide") && !link.equals("drug")
                        && !link.equals("wiki") && !link.equals("task") && !link.equals("research") && !link.equals("classical")
                        && !link.equals("group") && !link.equals("news") && !link.equals("gift") && !link.equals("case_communicate")
                        && !link.equals("survey")
                );
                if (isOpenApp) {
                    tabs.remove(i);
                    // 删除后下一项前移，需重新检查当前位置
                    i--;
                }
            }
        }
        // The adapter gets the filtered list itself, so later read-flag changes made through
        // tabs.set appear after gvp.refresh().
        gridAdapter = new HomeItemAdapter(R.layout.gvp_home_item_layout, tabs, activity);
        gridAdapter.initImageLoader(ImageLoader.getInstance());
        gvp.setGVPAdapter(gridAdapter);
        Log.i("datas", "" + (int) Math.ceil(tabs.size() / 10));
        // The navigator's adapter gets the fragment, and ViewPagerHelper.bind keeps the indicator
        // in step with the grid's pages.
        navigator = new CommonNavigator(activity);
        navigator.setAdapter(new BranchPagerAdapter(this));

        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, gvp);
    }

    /**
     * Re-reads token and user id from preferences, then for a logged-in user starts the
     * unread-count request and decides whether the sign-in button shows, from the locally stored
     * date or from the server's monthly history.
     */
    private void refreshUserState() {
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // A missing token forces userId to 0 even if a user_id is still present in preferences.
        if (TextUtils.isEmpty(userToken)) {
            userId = 0L;
        } else {
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id",
                    "0"));
        }
        if (userId > 0) {
            // 未读取消息数量查询
            if (!isVisible) {
                if (this.unreadCountTask != null) {
                    this.unreadCountTask.cancel(true);
                }
                this.unreadCountTask = new UnreadCountTask();
                this.unreadCountTask
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            String signInDate = PrefsHolder.settingPrefs
                    .getString("user_check_in_" + userId, "");
            // The stored sign-in date is compared with today formatted as yyyy-MM-dd; a match
            // skips the server check.
            if (signInDate.equals(DateUtil2.format2(new Date(), "yyyy-MM-dd"))) {
                checkIn = 1;
            }
            // Not yet known as signed in: the current month's history is fetched, and CheckInTask
            // sets the button's visibility.
            if (checkIn == 0) {
                Date date = new Date();
                int dateYear = DateUtil2.getYear(date);
                int dateMonth = DateUtil2.getMonth(date);
                if (this.checkInTask != null) {
                    this.checkInTask.cancel(true);
                }
                this.checkInTask = new CheckInTask(dateYear, dateMonth);
                this.checkInTask
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // 签到完成隐藏签到按钮
                ivFeedListCheckIn.setVisibility(View.GONE);
            }
        } else {
            // Logged-out users always see the button.
            ivFeedListCheckIn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理登录校验失败错误
     */
    private void handleLoginError(String resultCode) {
        if (TextUtils.equals(resultCode, "20002")) {
            try {
                // 注销操作
                LoginHelper.logout(activity);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            // 重置登录状态
            resetLoginState();
        }
    }

    // 初始化控件
    private void initViews(View view) {
        // The header comes from a separate layout with no parent and is later added to the list as
        // a header view, so the banner, marquee and grid scroll with the articles.
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        LinearLayout headerView = (LinearLayout) layoutInflater.inflate(R.layout.header_home, null);
        bannerContainer = headerView.findViewById(R.id.banner_container);
        bannerContainer.setVisibility(View.GONE);
        banner = headerView.findViewById(R.id.banner);
        banner.setIndicator(new CircleIndicator(activity));
        // The Banner library takes the loop time in milliseconds, so slides change every 5
        // seconds.
        banner.setLoopTime(5000);
        // The banner starts only if onCreate's cache parse produced items; the ad-list FeedTask
        // later swaps in a fresh adapter.
        if (bannerItems == null || bannerItems.size() == 0) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            banner.setAdapter(new BannerImageLoader(this.bannerItems)).start();
        }

        marqueeView = headerView.findViewById(R.id.marqueeView);
        // 首页功能入口
        gvp = headerView.findViewById(R.id.gvp);
        magicIndicator = headerView.findViewById(R.id.magic_indicator);

        // With no cached tabs, setupTabs waits until TabTask's response arrives.
        if(tabs.size() > 0) setupTabs();

        // fragment_home is also the home tab's layout: its search bar, channel tabs and pager are not this page's
        view.findViewById(R.id.home_search_bar).setVisibility(View.GONE);
        view.findViewById(R.id.home_channel_bar).setVisibility(View.GONE);
        view.findViewById(R.id.view_pager).setVisibility(View.GONE);
        contentLayout = view.findViewById(R.id.content_layout);
        progressView = view.findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        recyclerView = view.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshHeader(new CustomRefreshHeader(activity));
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(activity));
        // 用户签到积分按钮
        ivFeedListCheckIn = view.findViewById(R.id.iv_feed_list_icon);
        // The display width is passed to the adapter as the width of the content.
        int contentWidth = activity.getResources().getDisplayMetrics().widthPixels - NetworkUtil.dip2px(activity, 0f);
        feedAdapter = new HomeFeedAdapter(activity, mItems, recommendCourses, contentWidth);
        feedAdapter.setImageLoader(requestManager);
        // Whether list items show images follows the display mode from AppUtils, and
        // ContentListTask applies it again after each load.
        feedAdapter.setShowImages(AppUtils.getDisplayMode(activity));
        recyclerView.addHeaderView(headerView);
        recyclerView.setAdapter(feedAdapter);

        // Nested scrolling lets the list take part in scrolling with an enclosing scrolling
        // parent.
        ViewCompat.setNestedScrollingEnabled(recyclerView, true);
        // 百度统计列表埋点
        StatService.enableListTrack(recyclerView);
        StatService.setListName(recyclerView, "首页发现内容列表");
    }

    /**
     * The intended way to create this fragment: onCreate reads both arguments from this bundle.
     */
    public static HomeFragment newInstance(String branchIds, boolean isFirstLoad) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("branch_ids", branchIds);
        bundle.putBoolean("isFirstLoad", isFirstLoad);
        fragment.setArguments(bundle);
        return fragment;
    }

    //设置圆角
    public static void setRoundedCorners(View view, float radius) {
        view.setOutlineProvider(new RoundCornerOutlineProvider(radius));
        view.setClipToOutline(true);
    }

    /**
     * Only the id of the MessageData is set, from the course id, and the course source goes along
     * as "from".
     */
    void openMessageDetail(Course course) {
        MessageData message = new MessageData();
        message.id = course.courseId;

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", message);
        bundle.putString("from", course.source);

        Intent intent = new Intent(activity, MessageDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // 解析广告
    private void parseAds(String jsonText, String listType) throws Exception {
        if (TextUtils.isEmpty(jsonText)) return;

        JSONObject json = new JSONObject(jsonText);

        JSONArray jsonArray = json.optJSONArray("data");
        if (jsonArray == null) return;
        if (bannerItems == null) { bannerItems = new ArrayList<>(); }
        if (recommendClasses == null) { recommendClasses = new ArrayList<>(); }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject dataObject = jsonArray.optJSONObject(i);
            Advert ad = new Advert(dataObject);
            if ("app_recommend_class_v2".equals(ad.placeName)) {
                recommendClasses.add(ad);
            } else if ("dorvebex_app_banner_v6".equals(ad.placeName)) {
                bannerItems.add(ad);
            }
        }
    }

    /**
     * Ads that need login open the login screen when no token exists and stop there, without a
     * click report. Otherwise the ad's target opens and a click report is sent.
     */
    void handleAdClick(Advert ad) {
        if (ad == null) return;
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (ad.loginRequired == 1 && TextUtils.isEmpty(userToken)) {
            // 需要登录
            Intent intent = LoginHelper.getLoginIntent(activity, "HomeActivity", "首页-广告推广", null);
            // Started from the parent activity with request code 4, so the result is delivered to
            // that activity's onActivityResult.
            if (intent != null) activity.getParent().startActivityForResult(intent, 4);
            return;
        }
        // createIntent may return null, for example when no target can be built; then nothing
        // opens, but the click is still reported.
        Intent intent = PromotionIntentUtil.createIntent(activity, ad, "tanchuang");
        if (intent != null) startActivity(intent);

        if (PrefsHolder.userPrefs.getString("user_id", null) == null) {
            PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
        }
        if (adItemClickReportTask != null) adItemClickReportTask.cancel(true);
        adItemClickReportTask = new ItemClickReportTask(activity, cache, ad);
        adItemClickReportTask.execute();
    }

    /**
     * Shows the popup only when the ad has both an image and a target URL; otherwise it does
     * nothing and nothing is reported. The dialog and the Glide request use the parent activity.
     */
    public void showPopupAd(Advert ad) {
        if (ad != null && !TextUtils.isEmpty(ad.image) && !TextUtils.isEmpty(ad.realUrl)) {
            Activity parent = this.activity.getParent();

            this.dialogMainAd = new Dialog(parent, R.style.ActivityDialog);
            LayoutInflater inflater = LayoutInflater.from(parent);
            View layout = inflater.inflate(R.layout.fragment_dialog_main_ad, null, false);
            ImageView imageView = layout.findViewById(R.id.dialog_main_ad_image);
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(parent).load(ad.image);
            // The placeholder shows until Glide has loaded the image.
            drawableRequestBuilder.apply(new RequestOptions().placeholder(R.drawable.ic_dynamic_default));
            drawableRequestBuilder.into(imageView);

            // Tapping the image goes to HomeFindingDialogClickListener with the ad; the close
            // button goes to HomeDialogDismissListener.
            imageView.setOnClickListener(new HomeFindingDialogClickListener(this, ad));
            layout.findViewById(R.id.ib_close).setOnClickListener(new HomeDialogDismissListener(this));
            this.dialogMainAd.setContentView(layout);
            this.dialogMainAd.setCanceledOnTouchOutside(true);

            // Full-width, centred window; tapping outside it cancels the dialog.
            Window window = this.dialogMainAd.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);

            this.dialogMainAd.show();

            // The show report is not kept in itemShowReportTask, so each display starts its own
            // independent report.
            new ItemShowReportTask(this.activity, this.cache, ad).execute();
        }
    }

    /**
     * Returns null for empty input and throws with the server's err_msg when present; otherwise it
     * returns a list, which is empty when data_list is missing or empty. hasMultipleCases changes
     * only when data_list has entries.
     */
    private ArrayList<LearningItem> parseContentList(String jsonText) throws Exception {
        if (TextUtils.isEmpty(jsonText)) {
            return null;
        }

        JSONObject json = new JSONObject(jsonText);

        String e = json.optString("err_msg");
        if (!TextUtils.isEmpty(e)) {
            throw new Exception(e);
        }

        ArrayList<LearningItem> dataList = new ArrayList<>();
        JSONArray jsonDataList = json.optJSONArray("data_list");

        if (jsonDataList != null && jsonDataList.length() > 0) {
            LearningItem briefCases = new LearningItem();
            briefCases.goodsList = new ArrayList<>();
            int position = 0;
            for (int i = 0; i < jsonDataList.length(); i++) {
                JSONObject data = jsonDataList.optJSONObject(i);
                String articleGroupType = data.optString("type");
                // 病例集合并为一项，其余逐项添加
                if (articleGroupType.equals("case_book")) {
                    briefCases.type = data.optString("type");
                    briefCases.goodsList.add(new LearningItem.GoodsItem(data));
                    // position keeps the index, in the merged list, of the last case_book entry.
                    position = dataList.size();
                } else {
                    dataList.add(new LearningItem(data));
                }
            }
            // The merged case book goes into dataList at that index. Example: article,
            // case_book, article, article gives three articles, and the merged item goes in at 1,
            // between the first and second article.
            if (!briefCases.goodsList.isEmpty()) {
                dataList.add(position, briefCases);
            }
            // True only when two or more case_book entries were merged into the one item.
            if (briefCases.goodsList != null && briefCases.goodsList.size() > 1) {
                hasMultipleCases = true;
            } else {
                hasMultipleCases = false;
            }
        }
        return dataList;
    }

    /**
     * quickLogin must already be set, which happens only for users logged in at view creation; the
     * result arrives in LoginTokenListener with the given context.
     */
    void requestOnePass(final Context context) {
        quickLogin.onePass(new LoginTokenListener(this, context));
    }

    /**
     * Lazy-load hook left empty; all requests start in onCreateView instead.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // NoOp
    }

    @Override
    public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
        // NoOp
    }

    @Override
    public void onPageSelected(int page) {
        // NoOp
    }

    // 获取首页功能入口
    class TabTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        /**
         * Written in onPreExecute on the UI thread; AsyncTask runs that before doInBackground,
         * which reads it to skip the request offline.
         */
        private boolean networkAvailable = false;

        /**
         * Offline or on an exception, a toast appears and the cached tabs stay. Empty responses
         * change nothing. Any parse or server error shows a generic toast.
         */
        @Override
        public void onPostExecute(String jsonText) {
            // 检查网络是否可用
            if (!networkAvailable) {
                ToastUtil.showToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            // 判断error是否为空
            if (error != null) {
                ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
                return;
            }

            // 判断是否得到数据
            if (TextUtils.isEmpty(jsonText))
                return;

            try {
                JSONObject json = new JSONObject(jsonText);

                // 抛出服务器返回的异常
                String e = json.optString("err_msg");
                if (!TextUtils.isEmpty(e)) {
                    throw new Exception(e);
                }

                // 功能入口列表
                JSONArray dataList = json.getJSONArray("data_list");
                // Old tabs are dropped only once the response has come back with a data_list and
                // without err_msg.
                if (tabs.size() > 0) {
                    tabs.clear();
                }
                // getJSONArray throws when data_list is missing, so a null list never reaches this
                // check; an empty array leaves tabs cleared.
                if (dataList != null && dataList.length() > 0) {
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject data = dataList.optJSONObject(i);
                        MiniAppItem item = new MiniAppItem(data);
                        tabs.add(item);
                    }
                }
                // setupTabs filters before the save, and clearHomeNavs runs first so that the
                // saved list replaces the old cache instead of adding to it.
                setupTabs();
                cache.clearHomeNavs();
                cache.saveHomeNavs(tabs);
            } catch (Exception e) {
                ToastUtil.showToast(activity, "网络异常", MessageType.NET);
            }
        }

        @Override
        public void onPreExecute() {
            // 网络状态检查
            networkAvailable = NetworkUtil.getNetworkState(activity) != 0;
        }

        @Override
        public String doInBackground(Object... params) {
            String jsonText = null;
            try {
                if (networkAvailable) {
                    // The app version name goes along with the token.
                    jsonText = BaseApi.getModuleList(userToken, AppUtils.getVersionName(activity.getApplicationContext()));
                }
            } catch (Exception e) {
                error = e;
            }
            return jsonText;
        }
    }

    /**
     * Asks the server whether the phone is bound. If it is not, the number is prefetched for
     * one-click binding. A null or unparseable response is swallowed.
     */
    class UserInfoTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;

        @Override
        public void onPostExecute(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                UserInfo userInfo = new UserInfo(jsonObject.optJSONObject("data"));
                if (userInfo.isMobileBind == 0) {
                    prefetchPhoneNumber();
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onPreExecute() {
            // 网络状态检查
            networkAvailable = NetworkUtil.getNetworkState(activity) != 0;
        }

        @Override
        public String doInBackground(Object... params) {
            String json = null;
            try {
                if (networkAvailable) {
                    json = UserApi.getUserInfo(userToken, null);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }
    }

    /**
     * Fetches the notice with the token, without a connectivity check. A response that parses and
     * carries no "error" field hides the marquee; errors are only logged.
     */
    class MarqueeTask extends AsyncTask<Object, Integer, String> {

        private Exception error;

        @Override
        protected void onPostExecute(String s) {
            if (error != null) {
                Log.e(TAG, error.toString());
                return;
            }

            if (TextUtils.isEmpty(s)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(s);
                String errorMsg = json.optString("error");
                if (!TextUtils.isEmpty(errorMsg)) {
                    Log.e(TAG, errorMsg);
                    return;
                }
                marqueeView.setVisibility(View.GONE);

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String json;
            try {
                json = SchoolApi.getNotice(userToken);
            } catch (Exception e) {
                error = e;
                json = null;
            }
            return json;
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Requests the popup ad once per first load and shows only the first entry. The show cap and
     * the request interval use per-user, per-ad counters in app preferences; a limit of 0 turns
     * that rule off.
     */
    private class PopupTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected void onPostExecute(String s) {
            // 检查网络是否可用
            if (!networkAvailable) {
                return;
            }

            if (error != null) {
                Log.e(TAG, error.toString());
                return;

            }

            if (TextUtils.isEmpty(s)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(s);
                String errorMsg = json.optString("error");
                if (!TextUtils.isEmpty(errorMsg)) {
                    Log.e(TAG, errorMsg);
                    return;

                }
                boolean adShowSwitch = true;
                JSONArray jsonArray = json.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.optJSONObject(0);
                    Advert ad = new Advert(jsonObject);

                    // 展示次数上限与请求间隔, 0为不限制
                    int appearCount = 0;
                    int showCount = 0;

                    // Show cap: with appearNum 2, the ad appears on two eligible loads and never
                    // again for that user and ad.
                    if (ad.appearNum > 0) {
                        appearCount = PrefsHolder.appPrefs.getInt(
                                "user_ad_show_count_index_popup_" + userId + "_" + ad.id,
                                0
                        );
                        if (appearCount >= ad.appearNum) {
                            adShowSwitch = false;
                        }
                    }

                    // Interval: with spaceNum 3 the request counter reads 0, 1, 2, 3 on successive
                    // loads, and only 0 and 3 leave a remainder of 0, so the ad shows on the first
                    // load and then every third.
                    if (ad.spaceNum > 0) {
                        showCount = PrefsHolder.appPrefs.getInt(
                                "user_ad_request_count_index_popup_" + userId + "_" + ad.id,
                                0
                        );
                        if (showCount % ad.spaceNum > 0) {
                            adShowSwitch = false;
                        }
                    }

                    if (adShowSwitch) {
                        showPopupAd(ad);
                        // The show counter rises only when the popup was actually shown.
                        if (ad.appearNum > 0) {
                            appearCount++;
                            SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                            editor.putInt("user_ad_show_count_index_popup_" + userId + "_" + ad.id, appearCount);
                            editor.apply();
                        }
                    }

                    // The request counter rises on every response that holds an ad, shown or not,
                    // which is what makes the interval rule advance.
                    if (ad.spaceNum > 0) {
                        SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                        editor.putInt("user_ad_request_count_index_popup_" + userId + "_" + ad.id, ++showCount);
                        editor.apply();
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkState(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonText = null;
            try {
                if (networkAvailable) {
                    // Fixed popup place name at offset 0 with page size 0.
                    jsonText = PromotionApi.getAdList("dorvebex_app_index_popup", null, String.valueOf(userId), 0, 0);
                }
            } catch (Exception e) {
                error = e;
            }
            return jsonText;
        }
    }

    /**
     * Serves the two ad lists, chosen by listType. The ad list refills the banner and marquee in
     * one request. The feed list is paged by mrAdPageCount and appended to feedItems, which the
     * adapter shows as extra items.
     */
    class FeedTask extends AsyncTask<Object, Integer, String> {
        final HomeFragment home = HomeFragment.this;
        private Exception error;
        private String userIdParam;
        private boolean networkAvailable = false;
        private String loadType;
        private String listType;
        private int pageLimit;

        public FeedTask(String loadType, String listType,int pageLimit){
            this.loadType = loadType;
            this.listType = listType;
            this.pageLimit = pageLimit;
        }

        @Override
        protected void onPostExecute(String s) {
            // 判断网络是否可用
            if (!networkAvailable) {
                return;
            }

            if (error != null) {
                Log.e(TAG, error.toString());
                return;
            }

            if (TextUtils.isEmpty(s)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(s);
                String errorMsg = json.optString("error");
                if (!TextUtils.isEmpty(errorMsg)) {
                    Log.e(TAG, errorMsg);
                    return;
                }
                // Feed items are cleared only for load_first and pull refresh, so load_more
                // appends; the ad lists are cleared on every response.
                if (listType.equals(HomeFragment.feedListCode)) {
                    if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                        if (feedItems != null) {
                            feedItems.clear();
                        } else {
                            feedItems = new ArrayList<>();
                        }
                    }
                } else if (listType.equals(HomeFragment.adListCode)) {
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

                JSONArray jsonArray = json.optJSONArray("data");
                // Without a data array, the ad lists stay cleared but the banner and marquee keep
                // showing their previous adapters.
                if (jsonArray == null) return;

                if (listType.equals(HomeFragment.adListCode)){
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject dataObject = jsonArray.optJSONObject(i);
                        Advert ad = new Advert(dataObject);
                        if ("app_recommend_class_v2".equals(ad.placeName)) {
                            recommendClasses.add(ad);
                        } else if ("dorvebex_app_banner_v6".equals(ad.placeName)) {
                            bannerItems.add(ad);
                        }
                    }

                    // A single banner item stops autoplay, while two or more keep it looping.
                    if (bannerItems != null && bannerItems.size() > 0) {
                        banner.setVisibility(View.VISIBLE);
                        banner.setAdapter(new BannerImageLoader(bannerItems)).start();
                        if (bannerItems.size() == 1) {
                            banner.stop();
                        }
                        if (bannerItems.size() > 1) {
                            banner.start();
                        }
                    } else {
                        banner.setVisibility(View.GONE);
                    }
                    // The marquee is shown only when classes arrived; this code does not hide it
                    // when they did not.
                    if (recommendClasses != null && recommendClasses.size() > 0) {
                        marqueeView.setVisibility(View.VISIBLE);
                        marqueeView.bindData(recommendClasses,requestManager);
                        marqueeView.setOnItemClickListener(new HomeMarqueeClickListener(this));
                    }
                    // The raw response goes under newsCacheKey, which parseAds reads back in the
                    // next onCreate.
                    if (cache != null) {
                        cache.saveCacheData(newsCacheKey, s);
                    }
                }else if (listType.equals(HomeFragment.feedListCode)){
                    ArrayList<Advert> dataItems = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject dataObject = jsonArray.optJSONObject(i);
                        dataItems.add(new Advert(dataObject));
                    }
                    if (dataItems.size() > 0) {
                        // Expected size of this page. A first page from load_first or pull refresh
                        // uses pageLimit, and that value is stored in mrAdFirstPageSize for the
                        // offsets of later pages; any later page uses 5. Example: pageLimit 4 with
                        // 4 items returned leaves mrAdHasMore false, with 5 it is true.
                        int dataSize = pageSize;
                        if (mrAdPageCount == 0) {
                            if (TextUtils.equals(loadType, "load_first") || TextUtils.equals(loadType, "load_pull_refresh")) {
                                dataSize = pageLimit;
                            }
                            mrAdFirstPageSize = dataSize;
                        } else {
                            dataSize = 5;
                        }
                        if (dataItems.size() <= dataSize) {
                            mrAdHasMore = false;
                        } else {
                            mrAdHasMore = true;
                        }
                        feedItems.addAll(dataItems);
                        mrAdPageCount++;
                    } else {
                        mrAdHasMore = false;
                    }
                    // The adapter gets the whole accumulated list, not only this page.
                    if (feedItems != null && feedItems.size() > 0) {
                        feedAdapter.setImageLoader(ImageLoader.getInstance());
                        feedAdapter.setExtraItems(feedItems);
                        feedAdapter.notifyDataSetChanged();
                    }
                    if (cache != null) {
                        cache.saveCacheData("mr_ad_list", s);
                    }
                }
            } catch (Exception e) {
                ToastUtil.showToast(activity, "网络异常", MessageType.NET);
            }
        }

        /**
         * A pull refresh resets the page count only when a request will go out, so an offline
         * refresh leaves the offset where it was.
         */
        @Override
        protected void onPreExecute() {
            // 判断网络是否可用
            networkAvailable = NetworkUtil.getNetworkState(activity) != 0;
            // 下拉刷新
            if (networkAvailable && "load_pull_refresh".equals(loadType)) {
                mrAdPageCount = 0;
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (networkAvailable) {
                    // 每页数据条数
                    int pageSize = HomeFragment.pageSize;
                    int page = 0;
                    if (listType.equals(HomeFragment.feedListCode) && pageLimit>0){
                        if (mrAdPageCount == 0) {
                            // 首次加载
                            if (TextUtils.equals(loadType, "load_first") || TextUtils.equals(loadType, "load_pull_refresh")) {
                                pageSize = pageLimit;
                            } else{
                                pageSize = HomeFragment.pageSize;
                            }
                        } else {
                            // 减去已显示的推荐专栏数量
                            // page is an item offset, not a page number. The first request took
                            // pageLimit (6 minus the pushed courses) and every later one takes 5.
                            // Example with 2 courses: the first call asks for 4 items at offset 0,
                            // the next for 5 at offset 4, and the one after for 5 at offset 9.
                            // The first page's size is the one stored when it arrived, so a
                            // special-column course added in the meantime does not shift it.
                            page = mrAdFirstPageSize + (mrAdPageCount -1) * 5;
                            pageSize = 5;
                        }
                    }
                    // Logged-out users send a promotion id kept in app preferences, which may be
                    // null.
                    if (userId > 0) {
                        userIdParam = String.valueOf(userId);
                    } else {
                        userIdParam = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                    }
                    // The current bid is read here on the background thread, so a value recomputed
                    // in onResume applies to the next request.
                    json = PromotionApi.getAdListV2(listType,bid,userIdParam,page,pageSize);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }
    }

    // 获取专栏推荐信息
    private class SpecialColumnTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;

        public SpecialColumnTask() {
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // 判断网络是否可用
                if (!networkAvailable) throw new Exception("网络连接不可用，请稍后再试");

                if (error != null) {
                    Log.e(TAG, error.toString());
                    throw new Exception(error.getMessage());
                }

                if (TextUtils.isEmpty(s)) throw new Exception("服务器数据错误，请稍后再试");
                JSONObject json = new JSONObject(s);

                String errorMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    Log.e(TAG, errorMsg);
                    throw new Exception(errorMsg);
                }
                JSONObject jsonResult = json.optJSONObject("data");
                String more = jsonResult.optString("more");
                JSONArray dataList = json.optJSONArray("data_list");
                if (recommendCourses == null) {
                    recommendCourses = new ArrayList<>();
                }
                Course course;
                List<LearningItem3> lessonList = new ArrayList<>();
                if (dataList != null) {
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject dataObject = dataList.optJSONObject(i);
                        lessonList.add(new LearningItem3(dataObject));
                    }
                    // With no lessons, nothing is added and the adapter is left as it was.
                    if (lessonList.size()>0){
                        course = new Course();
                        course.setLessons(lessonList);
                        course.setRemark(more);
                        recommendCourses.add(0, course);
                        feedAdapter.setImageLoader(requestManager);
                        feedAdapter.setTopItems(recommendCourses);
                        feedAdapter.notifyDataSetChanged();
                        // 百度统计专栏展现
                        StatService.onEvent(activity.getApplicationContext(), AnalyticsEvents.HOME_SPECIAL_COLUMN_SHOW, "首页-专栏推送显示", 1);
                        // 神策统计
                        SensorsDataAPI.sharedInstance(activity).track(AnalyticsEvents.HOME_SPECIAL_COLUMN_SHOW, null);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            // 判断网络是否可用
            networkAvailable = NetworkUtil.getNetworkState(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (networkAvailable) {
                    // The user id is narrowed to int for this API.
                    json = BaseApi.getRecommendList((int) userId);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }
    }

    // e信使推送
    class PushColumnTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;
        private String loadType;

        public PushColumnTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // 判断网络是否可用
                if (!networkAvailable) throw new Exception("网络连接不可用，请稍后再试");

                if (error != null) {
                    Log.e(TAG, error.toString());
                    throw new Exception(error.getMessage());
                }

                if (TextUtils.isEmpty(s)) throw new Exception("服务器数据错误，请稍后再试");
                JSONObject json = new JSONObject(s);

                boolean success = json.optBoolean("success");
                String errorMsg = json.optString("msg");

                if (!success) {
                    Log.e(TAG, errorMsg);
                    throw new Exception(errorMsg);
                }
                JSONArray dataList = json.optJSONArray("datalist");
                // The list is replaced, not appended to, so courses from an earlier run or from
                // SpecialColumnTask are dropped.
                recommendCourses = new ArrayList<>();
                if (dataList != null) {
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject dataObject = dataList.optJSONObject(i);
                        Course course = new Course(dataObject);
                        // The response's msg text becomes each course's subject.
                        course.subject = errorMsg;
                        recommendCourses.add(course);
                        // Stops after index 2, so at most three courses are kept.
                        if (i == 2) {
                            break;
                        }
                    }
                }

                if (recommendCourses != null && recommendCourses.size() > 0) {
                    feedAdapter.setImageLoader(requestManager);
                    feedAdapter.setTopItems(recommendCourses);
                    feedAdapter.notifyDataSetChanged();
                    // 百度统计e信使课程展现
                    StatService.onEvent(activity.getApplicationContext(), AnalyticsEvents.HOME_MR_PUSH_SHOW, "首页-e信使推送显示", 1);
                    // 神策统计
                    SensorsDataAPI.sharedInstance(activity).track(AnalyticsEvents.HOME_MR_PUSH_SHOW, null);
                }
                if (cache != null) {
                    cache.saveCacheData("mr_ad_list", s);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

            // 获取专栏推荐和首页广告
            try {
                if (specialColumnTask != null) {
                    specialColumnTask.cancel(true);
                }
                specialColumnTask = new SpecialColumnTask();
                specialColumnTask.execute();

                // The feed's first page gives up one slot per course shown. Example: 2 courses
                // leave a limit of 6 - 2 = 4, so the first feed request asks for 4 items.
                int recommendSize = recommendCourses == null ? 0 : recommendCourses.size();
                if (indexAdTask != null) {
                    indexAdTask.cancel(true);
                }
                indexAdTask = new FeedTask(loadType, feedListCode, pageSize - recommendSize);
                indexAdTask.execute();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            // 判断网络是否可用
            networkAvailable = NetworkUtil.getNetworkState(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (networkAvailable) {
                    json = MrApi.getNews(userToken);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }
    }

    // 获取首页推荐列表数据
    class ContentListTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;
        private String loadType;
        private String branchId;

        ContentListTask(String loadType, String branchId) {
            this.loadType = loadType;
            this.branchId = branchId;
        }

        @Override
        protected void onPostExecute(String jsonText) {
            // 1.收起动画
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            // 2.判断网络是否可用
            if (!networkAvailable) {
                ToastUtil.showToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            // 3.判断error是否为空
            if (error != null) {
                ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
                return;
            }

            // 4.判断是否得到数据
            if (TextUtils.isEmpty(jsonText)) return;

            ArrayList<LearningItem> dataList;
            try {
                dataList = parseContentList(jsonText);
            } catch (Exception e) {
                ToastUtil.showToast(activity, "网络异常", MessageType.NET);
                return;
            }
            // 如果是下拉刷新或加载第一页需要清空原记录
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                // 下拉刷新回到顶部
                recyclerView.scrollToPosition(0);
                if (mItems != null) mItems.clear();
                else mItems = new ArrayList<>();
                currentPage = 0;
            }


            if (dataList != null && dataList.size() > 0) {
                // 一页加载20条记录，如果少于20条即到尾页
                int pageCount = hasMultipleCases ? 19 : 20;
                if (dataList.size() < pageCount) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                // Read marks come from the viewed history for this page's ids, as in onCreate.
                ArrayList<FavoriteRecord> viewList = cache.getViewedHistory(contentCacheKey, ArticleParser.extractArticleIds(dataList));
                if (viewList != null && viewList.size() > 0) {
                    ArticleParser.markReadRelated(ArticleParser.buildIdMap(viewList), dataList);
                }
                mItems.addAll(dataList);
                currentPage++;
            } else {
                hasMore = false;
            }
            // 没有更多
            recyclerView.setNoMore(!hasMore);
            // Load-more is enabled only while pages are full, so a short page ends paging until
            // the next refresh.
            if (!hasMore) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
            feedAdapter.setArticles(mItems);
            feedAdapter.setShowImages(AppUtils.getDisplayMode(activity));
            feedAdapter.notifyDataSetChanged();

            // 首次加载或下拉刷新时，把第一页数据写进缓存
            if (cache != null && !"load_more".equals(loadType)) {
                cache.saveCacheData(contentCacheKey, jsonText);
            }
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkState(activity) != 0;

            // contentLayout is hidden and paging reset only when a request will actually go out.
            // Offline, currentPage keeps its value; a refresh resets it once its items arrive.
            if (networkAvailable) {
                // Hides contentLayout before the request goes out.
                contentLayout.setVisibility(View.GONE);

                if ("load_first".equals(loadType)) {
                    // 首次加载
                    progressView.setVisibility(View.VISIBLE);
                    currentPage = 0; // 重置分页
                } else if ("load_pull_refresh".equals(loadType)) {
                    // 下拉刷新
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String s = null;
            try {
                // Page number sent: pull refresh always asks for 1, and otherwise currentPage + 1.
                // Example: load_first resets currentPage to 0 and asks for 1, and after two pages
                // a load_more asks for 3.
                if (networkAvailable) {
                    // 请求数据
                    s = CmsApi.getContentList(userId, branchId, "load_pull_refresh".equals(loadType) ? 1 : currentPage + 1);
                }
            } catch (Exception e) {
                error = e;
            }
            return s;
        }
    }

    /**
     * Fetches the unread message count and sets the read flag of each tab with the messenger name
     * to match; the grid refreshes only when a flag actually changes.
     */
    class UnreadCountTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected void onPostExecute(String s) {
            // 判断网络是否可用
            if (!networkAvailable) return;
            // 未读消息异常
            if (error != null) {
                ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
                return;
            }
            // 如果返回结果为空
            if (TextUtils.isEmpty(s)) return;

            try {
                JSONObject jsonObject = new JSONObject(s).optJSONObject("datalist");
                if (jsonObject == null) return;
                // 未读消息数量
                int unreadAllCount = jsonObject.optInt("unread_all_count");
                for (int i = 0; i < tabs.size(); i++) {
                    if (tabs.get(i).getName().equals("e信使")) {
                        if (unreadAllCount > 0) {
                            // 设置消息未读
                            if (i >= 0 && tabs.get(i).isRead()) {
                                MiniAppItem miniAppItem = tabs.get(i);
                                miniAppItem.setRead(false);
                                tabs.set(i, miniAppItem);
                                gvp.refresh();
                            }
                        } else if (i >= 0 && !tabs.get(i).isRead()) {
                            // 设置消息已读
                            MiniAppItem miniAppItem = tabs.get(i);
                            miniAppItem.setRead(true);
                            tabs.set(i, miniAppItem);
                            gvp.refresh();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            // 判断网络是否可用
            networkAvailable = NetworkUtil.getNetworkState(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (networkAvailable) {
                    // 查询未读消息数量
                    json = MrApi.getUnreadCount(userToken);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }
    }

    /**
     * Fetches the user's sign-in history for the given year and month, without a connectivity
     * check, and hides the sign-in button when the server's active date is today.
     */
    private class CheckInTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private int dateYear;
        private int dateMonth;

        CheckInTask(int dateYear, int dateMonth) {
            this.dateYear = dateYear;
            this.dateMonth = dateMonth;
        }

        @Override
        protected void onPostExecute(String s) {
            if (error != null) {
                ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(s))
                return;

            try {
                JSONObject json = new JSONObject(s);
                // 如果接口返回错误信息
                String errorMessage = json.optString("err_msg");
                if (!TextUtils.isEmpty(errorMessage)) {
                    // 如果是无效用户信息，注销登录
                    if ("无效用户".equals(errorMessage)) {
                        handleLoginError(json.optString("result_code"));
                    } else {
                        ToastUtil.showToast(activity, errorMessage);
                    }
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) return;
                // 用户当天活跃状态
                String curDateString = data.optString("active_date");
                // The active date must equal today formatted as yyyy-MM-dd; any other date leaves
                // checkIn unchanged.
                if (!TextUtils.isEmpty(curDateString)
                        && DateUtil2.format2(new Date(), "yyyy-MM-dd").equals(curDateString)) {
                    // 已经签到
                    checkIn = 1;
                }
                // A checkIn already set to 1, from the stored date or an earlier response, also
                // hides the button.
                if (checkIn == 1) {
                    // 签到完成隐藏签到按钮
                    ivFeedListCheckIn.setVisibility(View.GONE);
                } else {
                    ivFeedListCheckIn.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String s;
            try {
                // 按月查询用户签到历史
                s = UserApi.getCheckInHistory(userToken, dateYear, dateMonth);
            } catch (Exception e) {
                error = e;
                s = null;
            }
            return s;
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /***
     * 轮播图资源加载
     */
    public class BannerImageLoader extends BannerImageAdapter<Advert> {
        final HomeFragment home = HomeFragment.this;

        BannerImageLoader(List<Advert> items) {
            super(items);
        }

        @Override
        public void onBindView(BannerImageHolder holder, Advert path, int position, int size) {
            ImageView imageView = holder.imageView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //Api 21以上才能使用该方式
                setRoundedCorners(imageView, 20.0F);
            }
            Advert data = path;
            // The default thumbnail is set first, so a reused view does not show the previous
            // slide's image while the new one loads.
            imageView.setImageResource(R.drawable.app_default_thumb_690x388);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image comes from the ad's banner URL through Universal Image Loader, not Glide.
            requestManager.displayImage(data.banner, imageView);
            // Each bind attaches a new listener holding this slide's ad.
            imageView.setOnClickListener(new HomeBannerClickListener(this,data));
        }
    }
}
