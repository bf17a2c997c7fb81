/*
 * Runs the discovery home screen: a pull-to-refresh list whose header holds a banner slider, a
 * recommended-class marquee and a paged grid of category icons, with articles, column picks and
 * adverts below. onCreate first fills its lists from the local cache so the screen has content at
 * once, builds the views, then starts AsyncTasks for categories, content, banners and a popup
 * advert. For a logged-in user the e信使 push task chains into the column and index-ad loads; a
 * logged-out user gets the index ads directly. Each task checks the network in onPreExecute, calls
 * an API in the background, then updates shared fields and the FeedAdapter on the main thread and
 * writes the response back to the cache. Every task held in a field is cancelled in onDestroy.
 */
package cn.dorvebex.android.learning.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.AppApplication;
import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.api.SchoolApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.article.model.ArticleDetail;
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
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.home.adapter.FeedAdapter;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.course.model.Course;
import cn.dorvebex.android.feed.adapter.HomeItemAdapter;
import cn.dorvebex.android.learning.model.LearningItem3;
import cn.dorvebex.android.learning.model.MiniAppItem;
import cn.dorvebex.android.learning.vajraDistrict.widget.GridViewPager;
import cn.dorvebex.android.learning.widget.MarqueeView;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.intent.LoginUiConfigs;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.login.task.OneClickBindTask;
import cn.dorvebex.android.mr.model.MessageData;
import cn.dorvebex.android.mr.activity.FeedListActivity;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.netease.nis.quicklogin.QuickLogin;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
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
 * 发现首页
 */
public class HomeFindingOldActivity extends BaseCompatActivity implements ViewPagerEx.OnPageChangeListener  {
    /**
     * Class name used as the tag for the error and warning logging throughout this activity.
     */
    private static final String TAG = HomeFindingOldActivity.class.getName();
    // intent
    private final int requestCode = 9999;

    // context
    Activity activity;

    /**
     * Local store for cached JSON responses, the cached category list and viewed-article history;
     * set in onCreate and read by most tasks, which test it for null only before saving.
     */
    AppDao cacheManager;

    // 学习首页分类图标
    ArrayList<MiniAppItem> categories = new ArrayList<>();

    // 底部内容
    ArrayList<Object> contentItems;
    // 头部banner数据
    private ArrayList<Advert> bannerList;
    // 专栏列表
    private ArrayList<Course> specialColumns = new ArrayList<Course>();
    // 推荐班级
    private ArrayList<Advert> recommendClasses;
    // 是否已签到
    private int checkedIn = 0;
    /**
     * Content pages loaded so far: reset to 0 on first load and pull refresh, each request asks
     * for page contentPage + 1, and only a successful non-empty page increments it, so after two
     * pages it is 2 and load-more asks for page 3.
     */
    private int contentPage = 0;

    /**
     * Popup advert dialog; dismissed and dropped in onPause and onDestroy, and dismissed by its
     * own image and close listeners.
     */
    Dialog adDialog;

    // 页面ui
    private FrameLayout bannerContainer;
    /**
     * Banner carousel inside bannerContainer; auto-cycling is started when more than one banner is
     * present and stopped when the window loses focus.
     */
    private SliderLayout bannerSlider;
    /**
     * Shows recommended classes; made visible only when some exist and hidden again after a
     * successful cancel request.
     */
    private MarqueeView marqueeView;
    /**
     * Category grid; notifyDataChanged is called on it whenever a category's checked flag is
     * changed in place.
     */
    private GridViewPager gridPager;
    /**
     * Page indicator for the category grid, bound to gridPager in setupCategoryTabs.
     */
    private MagicIndicator tabIndicator;
    /**
     * Main list; its header view holds the banner, marquee and category grid, and
     * ContentListLoadTask signals refresh and load-more completion on it.
     */
    private XRecyclerView recyclerView;
    /**
     * Receives content items, topics and index-ad articles as separate lists; each setter is
     * followed by refreshItems to redraw.
     */
    FeedAdapter adapter;
    /**
     * First-load spinner, hidden when the first content task finishes, whatever its outcome.
     */
    private View progressView;
    /**
     * Shown when logged out or not checked in today, hidden once today's check-in is known.
     * Assigned in initViews, so any code that touches it must run after that.
     */
    ImageView checkInButton;

    // 一键登录
    private QuickLogin quickLogin;

    /**
     * Rebuilt on every setupCategoryTabs call from the filtered categories.
     */
    private HomeItemAdapter gridAdapter;
    /**
     * Holds the ImageLoader singleton set in onCreate, which is handed to the adapter and marquee.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageOptions;
    /**
     * Rebuilt together with its pager adapter on every setupCategoryTabs call.
     */
    private CommonNavigator navigator;

    // 未读消息ASyncTask
    UnreadCountLoadTask unreadTask;

    /**
     * Kept so a new check-in query can cancel the previous one and onDestroy can cancel it.
     */
    private CheckInStatusTask checkInTask;

    /**
     * Replaced on each first load or pull refresh; the previous task is cancelled before a new one
     * starts.
     */
    ContentListLoadTask contentTask;
    /**
     * Loads banners and recommended classes through bannerTypes; index ads use adListTask, a
     * separate instance of the same class.
     */
    AdListLoadTask adTask;
    /**
     * Started only for logged-in users; its completion starts specialColumnTask and adListTask.
     */
    EInfoPushLoadTask eInfoTask;
    /**
     * Started from EInfoPushLoadTask after the e信使 entries are in place.
     */
    private SpecialColumnLoadTask specialColumnTask;
    /**
     * Index-ad loader, started from onCreate for logged-out users and from EInfoPushLoadTask
     * otherwise.
     */
    AdListLoadTask adListTask;

    /**
     * Held so that onDestroy can cancel it.
     */
    private PopupAdLoadTask popupAdTask;
    /**
     * Click report for the last opened advert; a new click cancels the previous report before
     * starting another.
     */
    private ItemClickReportTask adClickTask;
    ItemShowReportTask bannerClickTask;
    MarqueeLoadTask marqueeTask;
    /**
     * Started at most once per onCreate, on the launch-count schedule for users without a bound
     * mobile number.
     */
    private MobileBindCheckTask mobileBindTask;
    OneClickBindTask pendingTask;
    /**
     * Fetches the category list on the thread pool.
     */
    HomeListTask homeListTask;

    // result of ASyncTask
    public static boolean unreadChecked = false;

    // user
    long userId;
    /**
     * Read with an empty default, so logged-in checks use TextUtils.isEmpty; loadUserState reloads
     * it on every focus gain.
     */
    String userToken;
    /**
     * Checked with the banner count when focus returns and set false when focus is lost.
     */
    private boolean sliderStopped = false;

    // 我的班级id列表
    String branchIds;
    // ad list request
    static String bannerTypes = "dorvebex_app_banner_v6,app_recommend_class";
    /**
     * True when the last index-ad page returned more entries than its limit, for example 7 entries
     * against a limit of 6.
     */
    boolean hasMoreAds = false;
    /**
     * Index-ad pages loaded so far: 0 selects the first-page size at offset 0, later pages use a
     * size of 5 with a computed offset, and a pull refresh resets it to 0.
     */
    private int adPageCount = 0;

    /**
     * Accumulates index ads across pages; cleared on first load and pull refresh so load-more
     * appends.
     */
    private ArrayList<Advert> indexAdList;

    /**
     * Place key for paged index ads; compared by equals in AdListLoadTask to pick the paging and
     * list branch.
     */
    static String indexAdKey = "dorvebex_app_index";

    // 每页条数默认值
    static int defaultPageSize = 6;

    // 缓存首页推荐内容
    private String newsCacheKey;
    /**
     * Cache key for the first content page and for viewed-history lookups; set in onCreate.
     */
    String homeCacheKey;

    /**
     * False when the last page had fewer than 20 items or none, which turns off load-more.
     */
    boolean hasMoreContent = false;

    /**
     * Banner page callbacks, registered in initViews; all three do nothing.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    // 签到状态异步任务
    private class CheckInStatusTask extends AsyncTask<Object,Integer,String> {
        /**
         * Fetches check-in history for the year and month that loadUserState passes as dateKeyOne
         * and dateKeyTwo, and hides the check-in button when the server's active_date is today.
         * Any exception from the call is kept in error so onPostExecute, on the main thread, can
         * report it instead of the worker thread failing.
         */
        private Exception error;
        private int dateKeyOne;
        private int dateKeyTwo;

        CheckInStatusTask(int dateKeyOne, int dateKeyTwo) {
            this.dateKeyOne = dateKeyOne;
            this.dateKeyTwo = dateKeyTwo;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Object... params) {
            String rs = null;
            try {
                // Called without a network pre-check, unlike most tasks here.
                rs = UserApi.getCheckInHistory(userToken, dateKeyOne, dateKeyTwo);
            } catch (Exception e) {
                error = e;
            }
            return rs;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // A request failure is shown as a network toast and the button is left as it was.
            if(error != null) {
                // 显示错误提示
                ToastUtil.showToast(HomeFindingOldActivity.this, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(jsonString)) return;

            try {
                JSONObject json = new JSONObject(jsonString);
                // 错误信息
                String strError = json.optString("err_msg");
                // A server message "无效用户" goes to handleInvalidUser with the result_code, which
                // acts only for one code; any other message is toasted. Both paths skip the date
                // check.
                if (!TextUtils.isEmpty(strError)) {
                    if ("无效用户".equals(strError)) {
                        handleInvalidUser(json.optString("result_code"));

                    } else {
                        ToastUtil.showToast(HomeFindingOldActivity.this, strError);
                    }
                    return;
                }

                JSONObject data = json.optJSONObject("data");
                // Without a data object the button visibility stays unchanged.
                if (data != null) {
                    // 获取签到日期
                    String dataCheckIn = data.optString("active_date");
                    if (!TextUtils.isEmpty(dataCheckIn)) {
                        // 今日已签到
                        String checkInDate = DateUtil2.format2(new Date(), "yyyy-MM-dd");
                        // Compares formatted strings, so the server must use the same yyyy-MM-dd
                        // layout; any other layout leaves checkedIn as it was.
                        if (checkInDate.equals(dataCheckIn)) {
                            checkedIn = 1;
                        }
                    }

                    // 发现页签到按钮显示/隐藏
                    if (checkedIn == 1) {
                        // checkedIn may already be 1 from the local record read in loadUserState,
                        // so the button is hidden even when active_date names another day.
                        checkInButton.setVisibility(View.GONE);
                    } else {
                        checkInButton.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // Malformed JSON is only logged, leaving the button unchanged.
                Log.e(TAG, e.toString());
            }
        }
    }

    // 未读消息异步任务
    class UnreadCountLoadTask extends AsyncTask<Object,Integer,String> {
        /**
         * Fetches the total unread e信使 count and sets the checked flag of every category named
         * e信使: a positive count clears the flag, zero sets it.
         */
        private Exception error;
        private boolean networkOk = false;

        @Override
        protected void onPreExecute() {
            // Network type 0 is treated as offline; the check runs on the main thread before any
            // background work.
            networkOk = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String rs = null;
            try {
                if (networkOk) {
                    rs = MrApi.getUnreadCount(userToken);
                }
            } catch (Exception e) {
                error = e;
            }
            return rs;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // Offline ends silently here, unlike the content loader, which toasts.
            if (!networkOk) {
                return;
            }

            if(error != null){
                // 显示错误提示
                ToastUtil.showToast(HomeFindingOldActivity.this, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(jsonString)) return;

            try {
                JSONObject json = new JSONObject(jsonString);
                // The count is read from datalist.unread_all_count; a missing datalist ends
                // quietly, while a missing count reads as 0 through optInt and so sets the flag.
                json = json.optJSONObject("datalist");
                if (json == null) return;
                int count = json.optInt("unread_all_count");

                // Every category is checked by name, so duplicates named e信使 are each updated; the
                // grid is redrawn only when a flag actually flips.
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getName().equals("e信使")) {
                        if (count > 0) { // 设置mr未读消息提示
                            if (i >= 0 && categories.get(i).isChecked()) {
                                MiniAppItem item = categories.get(i);
                                item.setChecked(false);
                                categories.set(i, item);
                                gridPager.notifyDataChanged();
                            }
                        } else {
                            if (i >= 0 && !categories.get(i).isChecked()) {
                                MiniAppItem item = categories.get(i);
                                item.setChecked(true);
                                categories.set(i, item);
                                gridPager.notifyDataChanged();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    // 全文推荐内容异步加载类
    class ContentListLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * Loads one page of recommended content for categoryKey, which the callers pass as
         * branchIds. loadType is load_first, load_pull_refresh or load_more and decides spinner
         * handling, page reset, whether the list is cleared and whether the response is cached.
         */
        private Exception error;
        private boolean networkOk = false;
        private String loadType;
        private String categoryKey;

        ContentListLoadTask(String loadType, String categoryKey){
            this.loadType = loadType;
            this.categoryKey = categoryKey;
        }

        @Override
        protected void onPreExecute() {
            // The page is reset only when the network is up, so an offline refresh keeps the
            // current page count.
            networkOk = NetworkUtil.getNetworkType(activity) != 0;

            if (networkOk) {
                if ("load_first".equals(loadType)) {
                    contentPage = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    contentPage = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String rs = null;
            try {
                if (networkOk) {
                    // Server pages start at 1, hence contentPage + 1.
                    rs = CmsApi.fetchListInfoV3(userId, categoryKey, contentPage + 1);
                }
            } catch (Exception e) {
                error = e;
            }
            return rs;
        }

        @Override
        protected void onPostExecute(String jsonString){
            // 隐藏加载loading
            if("load_first".equals(loadType)) {
                // The spinner and refresh states are stopped before any error check, so every
                // return below leaves them closed; a pull refresh ends both the refresh header and
                // load-more.
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)){
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            if(!networkOk){
                ToastUtil.showToast(HomeFindingOldActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if(error != null){
                // 显示错误提示
                ToastUtil.showToast(HomeFindingOldActivity.this, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(jsonString)) return;

            ArrayList<Object> itemList = null;
            try {
                // Parse failures, including a server err_msg thrown by parseContentList, all show
                // the same generic toast.
                itemList = parseContentList(jsonString);
            } catch (Exception e) {
                ToastUtil.showToast(HomeFindingOldActivity.this, "网络异常", MessageType.NET);
                return;
            }

            // First load and pull refresh scroll to the top and empty the list; contentItems may
            // still be null here when the cached parse in onCreate returned null.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                recyclerView.scrollToPosition(0);
                if (contentItems != null) {
                    contentItems.clear();

                } else {
                    contentItems = new ArrayList<>();
                }
            }

            if (itemList != null && itemList.size() > 0) {
                // A page with fewer than 20 items is taken as the last one: 20 items keep
                // load-more on, 19 turn it off.
                if (itemList.size() < 20) {
                    hasMoreContent = false;
                } else {
                    hasMoreContent = true;
                }

                // 设置已阅读文章
                ArrayList<FavoriteRecord> frList;
                // Viewed history is looked up twice, once for the ids from extractItemIds2 and
                // once for those from extractItemIds, and matches from each lookup mark items as
                // read before they are added.
                frList = cacheManager.getViewedHistory(homeCacheKey, ArticleParser.extractItemIds2(itemList));
                if(frList != null && frList.size() > 0) {
                    Map<String, Integer> mapRecord = ArticleParser.buildIdMap(frList);
                    ArticleParser.markReadItems(mapRecord, itemList);
                }
                frList = cacheManager.getViewedHistory(homeCacheKey, ArticleParser.extractItemIds(itemList));
                if(frList != null && frList.size() > 0) {
                    Map<String, Integer> mapRecord = ArticleParser.buildIdMap(frList);
                    ArticleParser.markReadItems(mapRecord, itemList);
                }

                // 添加到列表中
                contentItems.addAll(itemList);
                // Only a non-empty page advances the page counter, so an empty reply leaves the
                // next request on the same page.
                contentPage++;
            } else {
                hasMoreContent = false;
            }

            // The footer state and the load-more switch both follow hasMoreContent.
            recyclerView.setNoMore(!hasMoreContent);
            if(!hasMoreContent) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }

            // The adapter is handed the whole accumulated list each time, then redrawn.
            adapter.setMainItems(contentItems);
            adapter.setShowImages(AppUtils.shouldLoadImage(activity));
            adapter.refreshItems();

            // 缓存首页数据
            if (cacheManager != null) {
                // Only first-load and pull-refresh responses are cached, so the cache always holds
                // a first page, which onCreate parses on the next launch.
                if (!"load_more".equals(loadType)) cacheManager.saveCacheData(homeCacheKey, jsonString);
            }
        }
    }

    // 检查用户是否绑定手机号
    class MobileBindCheckTask extends AsyncTask<Object, Integer, String> {
        /**
         * Fetches the user profile and, when isMobileBind is 0, prefetches the phone number for
         * one-click binding; started on the launch-count schedule in onCreate.
         */
        private Exception error;
        private boolean networkOk = false;

        @Override
        protected void onPreExecute() {
            networkOk = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String rs = null;
            try {
                if (networkOk) {
                    rs = UserApi.getUserInfo(userToken, null);
                }
            } catch (Exception e) {
                error = e;
            }
            return rs;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            try {
                // Parse or field failures end in the empty catch below, so the user sees nothing
                // from this task.
                JSONObject json = new JSONObject(jsonString);
                UserInfo u = new UserInfo(json.optJSONObject("data"));

                if (u.isMobileBind == 0) {
                    prefetchMobileNumber();
                }
            } catch (Exception e) {
            }
        }
    }

    // 预取手机号
    private void prefetchMobileNumber() {
        // quickLogin is set in onCreate only for logged-in users, so for others this does nothing.
        if (null == quickLogin) return;
        quickLogin.prefetchMobileNumber(new MobileNumberPrefetchListener(this));
    }

    private class AdDialogCloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Checked for null because onPause and onDestroy may already have dropped the dialog.
            if (null != adDialog) adDialog.dismiss();
        }
    }

    private class AdDialogImageClickListener implements View.OnClickListener {
        /**
         * The advert shown in the dialog, opened when its image is tapped.
         */
        Advert advert;

        AdDialogImageClickListener(Advert advert) {
            this.advert = advert;
        }

        @Override
        public void onClick(View v) {
            // The dialog is closed first, then openAdClick handles the login gate, navigation and
            // click report.
            if (null != adDialog) adDialog.dismiss();
            openAdClick(this.advert);
        }
    }

    private class PopupAdLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * Requests the index popup advert and shows only the first entry, subject to two per-user
         * counters kept in app prefs under keys built from the user id and advert id.
         */
        private Exception error;
        private boolean networkOk = false;

        PopupAdLoadTask() {}

        @Override
        protected void onPreExecute() {
            networkOk = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String rs = null;
            try {
                if (networkOk) {
                    // Offset and limit are both passed as 0 for this request.
                    rs = PromotionApi.getAdList("dorvebex_app_index_popup", null, String.valueOf(userId), 0, 0);
                }
            } catch (Exception e) {
                error = e;
            }
            return rs;
        }

        @Override
        protected void onPostExecute(String jsonString){
            // Offline, failures and server errors are only logged or ignored; the user sees no
            // toast from this task.
            if (!networkOk) return;

            if (error != null) {
                Log.e(TAG, error.toString());
                return;
            }

            if (TextUtils.isEmpty(jsonString)) return;

            try {
                JSONObject json = new JSONObject(jsonString);
                String err = json.optString("error");
                if (!TextUtils.isEmpty(err)) {
                    Log.e(TAG, err);
                    return;
                }
                JSONArray data = json.optJSONArray("data");

                if (data != null && data.length() > 0) {
                    JSONObject jsonAd = data.optJSONObject(0);
                    Advert info = new Advert(jsonAd);
                    boolean show = true;
                    // 弹出次数 卡点
                    int showCount = 0;
                    // appearNum caps total showings: with appearNum 3, the request after the third
                    // showing finds showCount 3 and hides the advert. A value of 0 or less means
                    // no cap and no counting.
                    if (info.appearNum > 0) {
                        showCount = PrefsHolder.appPrefs.getInt("user_ad_show_count_index_popup_" + userId + "_" + info.id, 0);
                        if (showCount >= info.appearNum) {
                            show = false;
                        }
                    }
                    // 不展示卡点
                    int requestCount = 0;
                    // spaceNum spaces showings over requests: with spaceNum 3, stored request
                    // counts 0, 3 and 6 leave remainder 0 and allow showing, while 1, 2, 4 and 5
                    // hide it.
                    if (info.spaceNum > 0) {
                        requestCount = PrefsHolder.appPrefs.getInt("user_ad_request_count_index_popup_" + userId + "_" + info.id, 0);
                        if (requestCount % info.spaceNum > 0) {
                            show = false;
                        }
                    }
                    if (show) {
                        showPopupAd(info);
                        // The show count advances only when the advert was actually shown.
                        if (info.appearNum > 0) {
                            // 统计展示次数
                            SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                            editor.putInt("user_ad_show_count_index_popup_" + userId + "_" + info.id, ++showCount);
                            editor.apply();
                        }
                    }
                    // The request count advances on every reply that carries the advert, shown or
                    // not, which moves the spacing forward.
                    if (info.spaceNum > 0) {
                        // 统计请求次数，
                        SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                        editor.putInt("user_ad_request_count_index_popup_" + userId + "_" + info.id, ++requestCount);
                        editor.apply();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    // 首页广告异步加载类
    class AdListLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * Serves two keys: bannerTypes fills the banner and recommended-class lists, and
         * indexAdKey pages adverts into the feed. adLimit is the first-page size for index ads and
         * 0 for banners.
         */
        private Exception error;
        private boolean networkOk = false;
        private String loadType;
        private String userIdText;
        private String adKey;
        private int adLimit;

        AdListLoadTask(String loadType, String adKey, int adLimit) {
            this.loadType = loadType;
            this.adKey = adKey;
            this.adLimit = adLimit;
        }

        @Override
        protected void onPreExecute() {
            networkOk = NetworkUtil.getNetworkType(activity) != 0;

            // The page count is reset on pull refresh only while online, so an offline refresh
            // keeps paging state.
            if (networkOk) {
                if ("load_pull_refresh".equals(loadType)) {
                    adPageCount = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String rs = null;
            try {
                if (networkOk) {
                    // For index ads with adLimit above 0: a first page from load_first or refresh
                    // asks adLimit items at offset 0, a first page from load-more asks 6. Later
                    // pages ask 5 at offset 6 - specialColumns.size() + (adPageCount - 1) * 5;
                    // with three columns the second request uses offset 3 and the third uses 8.
                    // Other cases ask 6 at offset 0.
                    int limit = defaultPageSize;
                    int offset = 0;
                    // 如果是首页广告，且过滤数不为0
                    if (adKey.equals(indexAdKey) && adLimit > 0) {
                        if (adPageCount == 0) {
                            // 第一次分页加载
                            if (TextUtils.equals(loadType, "load_first")
                                    || TextUtils.equals(loadType, "load_pull_refresh")) {
                                // 首次加载/刷新，使用传入的条数
                                limit = adLimit;
                            } else {
                                // 上拉加载 ，默认加载数
                                limit = defaultPageSize;
                            }
                        } else {
                            // 非第一次请求，每页定义为5
                            limit = 5;
                            int filterCount = 0;
                            // 减去首次请求时被专栏占用的条数
                            if (specialColumns != null) {
                                filterCount += (specialColumns.size());

                            }
                            offset = defaultPageSize - filterCount + (adPageCount - 1) * limit;
                        }
                    } else {
                        limit = defaultPageSize;
                        offset = 0;
                    }

                    // parse parameter
                    if (userId > 0) {
                        // Logged-in users are identified by their id; otherwise the stored
                        // promotion_ad_userid value is sent, which may be null.
                        userIdText = String.valueOf(userId);
                    } else {
                        // 读取广告接口用户标识
                        userIdText = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                    }
                    rs = PromotionApi.getAdListV2(adKey, null, userIdText, offset, limit);
                }
            } catch (Exception e) {
                error = e;
            }
            return rs;
        }

        @Override
        protected void onPostExecute(String jsonString){
            // Offline ends silently and leaves the existing lists as they were.
            if (!networkOk) {
                return;
            }

            if(error != null){
                Log.e(TAG, error.toString());
                return;
            }

            if (TextUtils.isEmpty(jsonString)) return;

            try {
                JSONObject json = new JSONObject(jsonString);
                String err = json.optString("error");
                if (!TextUtils.isEmpty(err)) {
                    Log.e(TAG, err);
                    return;
                }

                // Index ads are cleared only on first load and refresh so that load-more appends,
                // while banner lists are cleared on each reply because each one replaces them.
                if (adKey.equals(indexAdKey)) {
                    // 分页加载首页广告列表
                    if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                        if (indexAdList != null) {
                            indexAdList.clear();

                        } else {
                            indexAdList = new ArrayList<>();
                        }
                    }

                } else if (adKey.equals(bannerTypes)) {
                    // 加载轮播及推荐班级
                    if (bannerList != null) {
                        bannerList.clear();
                    } else {
                        bannerList = new ArrayList<>();
                    }
                    if (recommendClasses != null) {
                        recommendClasses.clear();
                    } else {
                        recommendClasses = new ArrayList<>();
                    }
                }
                JSONArray data = json.optJSONArray("data");
                if (data == null) return;

                if (adKey.equals(bannerTypes)) {
                    // Entries are sorted into the two lists by placeId; any other place id is
                    // dropped.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonAd = data.optJSONObject(i);
                        Advert info = new Advert(jsonAd);
                        if("app_recommend_class".equals(info.placeId)) {
                            recommendClasses.add(info);
                        } else if ("dorvebex_app_banner_v6".equals(info.placeId)) {
                            bannerList.add(info);
                        }
                    }

                    // 展示广告
                    showBanners(bannerList);

                    // A single banner stops auto-cycling and two or more start it; an empty list
                    // leaves the slider as it was.
                    if (bannerList != null && bannerList.size() > 0) {
                        // 仅一张图不滚动
                        if (bannerList.size() == 1) bannerSlider.stopAutoCycle();
                        // 多张轮播图滚动
                        if (bannerList.size() > 1) bannerSlider.startAutoCycle();
                    }

                    // The click listener reads recommendClasses by position at tap time, so it
                    // sees the list as it stands after later replies.
                    if (recommendClasses != null && recommendClasses.size() > 0) {
                        marqueeView.setVisibility(View.VISIBLE);
                        marqueeView.bindData(recommendClasses, imageOptions);
                        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                openAdClick(recommendClasses.get(position));
                            }
                        });
                    }

                    // Saved under newsCacheKey, which parseBanners reads back in onCreate on the
                    // next launch.
                    if (cacheManager != null) cacheManager.saveCacheData(newsCacheKey, jsonString);

                } else if (adKey.equals(indexAdKey)) {
                    ArrayList<Advert> adList = new ArrayList<>();

                    JSONObject jsonAd;
                    for (int i = 0; i < data.length(); i++) {
                        jsonAd = data.optJSONObject(i);
                        Advert advert = new Advert(jsonAd);

                        adList.add(advert);
                    }

                    if (adList.size() > 0) {
                        // 添加到列表中
                        int limit = defaultPageSize;
                        // The page limit is worked out by the same rules as the request, so the
                        // more-pages test compares against what was asked for.
                        if (adPageCount == 0) {
                            if (TextUtils.equals(loadType, "load_first")
                                    || TextUtils.equals(loadType, "load_pull_refresh")) {
                                // 首次加载，过滤参数
                                limit = adLimit;
                            } else {
                                // 上拉加载 ，默认加载数
                                limit = defaultPageSize;
                            }
                        } else {
                            // 非第一次请求，每页定义为5
                            limit = 5;
                        }
                        // More pages are assumed only when a page exceeded its limit: 7 entries
                        // against 6 continue, exactly 6 stop.
                        if (adList.size() > limit) {
                            hasMoreAds = true;
                        } else {
                            hasMoreAds = false;
                        }
                        indexAdList.addAll(adList);
                        adPageCount++;

                    } else {
                        hasMoreAds = false;
                    }

                    // The adapter is updated only when index ads exist, so an empty first page
                    // keeps what it showed before.
                    if (indexAdList != null && indexAdList.size() > 0) {
                        adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
                        adapter.setArticles(indexAdList);
                        adapter.refreshItems();
                    }

                    // EInfoPushLoadTask writes the same mr_ad_list key, so whichever reply arrives
                    // last stays cached.
                    if (cacheManager != null) cacheManager.saveCacheData("mr_ad_list", jsonString);
                }

            } catch (Exception e) {
                // Any parse failure in either branch shows the generic network toast.
                ToastUtil.showToast(HomeFindingOldActivity.this, "网络异常", MessageType.NET);
            }
        }
    }

    // 专栏推荐
    private class SpecialColumnLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * Loads recommended column lessons, wraps them in one Course carrying the lessons and the
         * more text, and puts it at the front of specialColumns, ahead of the e信使 entries.
         */
        private Exception error;
        private boolean networkOk = false;

        SpecialColumnLoadTask() {}

        @Override
        protected void onPreExecute() {
            networkOk = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String rs = null;
            try {
                if (networkOk) {
                    // The user id is narrowed to int for this call.
                    rs = BaseApi.getRecommendList((int) userId);
                }
            } catch (Exception e) {
                error = e;
            }
            return rs;
        }

        @Override
        protected void onPostExecute(String jsonString){
            // Offline, request and server errors are turned into exceptions so the single catch
            // below logs them; the user sees no toast.
            try {
                if (!networkOk) {
                    throw new Exception("网络连接不可用，请稍后再试");
                }

                if(error != null){
                    // 显示错误提示
                    Log.e(TAG, error.toString());
                    throw new Exception(error.getMessage());
                }

                if (TextUtils.isEmpty(jsonString)) throw new Exception("服务器数据错误，请稍后再试");

                JSONObject json = new JSONObject(jsonString);
                String err = json.optString("err_msg");
                if (!TextUtils.isEmpty(err)) {
                    Log.e(TAG, err);
                    throw new Exception(err);
                }

                // 接收推荐课程content
                JSONObject data = json.optJSONObject("data");
                // The data object must be present; without it this line fails and processing ends
                // in the catch.
                String more = data.optString("more");
                // data_list is read from the top level of the reply, not from inside data.
                JSONArray dataList = json.optJSONArray("data_list");
                if (specialColumns == null) specialColumns = new ArrayList<>();

                List<LearningItem3> items = new ArrayList<>();
                if (dataList != null) {
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject jsonItem = dataList.optJSONObject(i);
                        // 推荐课程content
                        LearningItem3 lessonInfo = new LearningItem3(jsonItem);
                        items.add(lessonInfo);
                    }

                    // 添加到列表中
                    if (items.size() > 0) {
                        Course course = new Course();
                        course.setLessons(items);
                        course.setRemark(more);
                        // Index 0 places the column block before any e信使 entries that
                        // EInfoPushLoadTask already added.
                        specialColumns.add(0, course);
                        adapter.setImageLoader(imageOptions);
                        adapter.setTopics(specialColumns);
                        adapter.refreshItems();

                        // 首页专栏推荐数量
                        StatService.onEvent(activity.getApplicationContext(), AnalyticsEvents.homeScAdShow, "首页-专栏推送显示", 1);
                        // The same show event is recorded with both StatService and
                        // SensorsDataAPI.
                        SensorsDataAPI.sharedInstance(activity).track(AnalyticsEvents.homeScAdShow, null);
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
         }
    }

    // e信使推送
    class EInfoPushLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * Loads e信使 push messages into specialColumns, then starts the column recommendation and
         * index-ad tasks even when the push load failed, sizing the first index-ad page to what
         * these entries leave.
         */
        private Exception error;
        private boolean networkOk = false;
        private String loadType;

        EInfoPushLoadTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            networkOk = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String rs = null;
            try {
                if (networkOk) {
                    rs = MrApi.getPushList(userToken);
                }
            } catch (Exception e) {
                error = e;
            }
            return rs;
        }

        @Override
        protected void onPostExecute(String jsonString){
            try {
                if (!networkOk) {
                    throw new Exception("网络连接不可用，请稍后再试");
                }

                if(error != null){
                    // 显示错误提示
                    Log.e(TAG, error.toString());
                    throw new Exception(error.getMessage());
                }

                if (TextUtils.isEmpty(jsonString)) throw new Exception("服务器数据错误，请稍后再试");

                JSONObject json = new JSONObject(jsonString);
                // A false success flag turns the msg field into an exception that is only logged.
                Boolean success = json.optBoolean("success");
                if (!success) {
                    String err = json.optString("msg");
                    Log.e(TAG, err);
                    throw new Exception(err);
                }

                JSONArray data = json.optJSONArray("datalist");
                // The list is replaced, not cleared, so the adapter keeps its old reference until
                // setTopics below.
                specialColumns = new ArrayList<>();

                Course info;
                if (data != null) {
                    JSONObject jsonAd;
                    for (int i = 0; i < data.length(); i++) {
                        jsonAd = data.optJSONObject(i);
                        info = new Course(jsonAd);

                        specialColumns.add(info);
                        // Breaking after index 2 keeps at most three push entries.
                        if (i == 2) break;
                    }
                }

                if (specialColumns != null && specialColumns.size() > 0) {
                    adapter.setImageLoader(imageOptions);
                    adapter.setTopics(specialColumns);
                    adapter.refreshItems();

                    // 首页e信使推荐数量
                    StatService.onEvent(activity.getApplicationContext(), AnalyticsEvents.homeMrAdShow, "首页-e信使推送显示", 1);
                    SensorsDataAPI.sharedInstance(activity).track(AnalyticsEvents.homeMrAdShow, null);
                }

                // Shares the mr_ad_list cache key with the index-ad branch of AdListLoadTask.
                if (cacheManager != null) cacheManager.saveCacheData("mr_ad_list", jsonString);

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

            // e信使加载后，开始加载专栏推荐及首页广告数据
            try {
                // Runs in its own try so the follow-up loads still start when the push load above
                // failed.
                if (specialColumnTask != null) specialColumnTask.cancel(true);
                specialColumnTask = new SpecialColumnLoadTask();
                specialColumnTask.execute();

                // Read before the column task can post its result, because its onPostExecute runs
                // on the main thread only after this method returns; three e信使 entries give a
                // first index-ad page of 6 - 3 = 3.
                int subCount = specialColumns == null ? 0 : specialColumns.size();

                if (adListTask != null) adListTask.cancel(true);
                adListTask = new AdListLoadTask(loadType, indexAdKey, defaultPageSize - subCount);
                adListTask.execute();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    // 取消推荐班级
    class MarqueeLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * Asks the server to cancel recommended classes and hides the marquee when the reply has
         * no error field.
         */
        private Exception error;

        MarqueeLoadTask() {}

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... params) {
            String rs = null;
            try {
                // Called without a network pre-check.
                rs = SchoolApi.cancelRecommendClass(userToken);
            } catch (Exception e) {
                error = e;
            }
            return rs;
        }

        @Override
        protected void onPostExecute(String jsonString){
            if(error != null){
                Log.e(TAG, error.toString());
                return;
            }

            if (TextUtils.isEmpty(jsonString)) return;

            try {
                JSONObject json = new JSONObject(jsonString);
                String err = json.optString("error");
                if (!TextUtils.isEmpty(err)) {
                    Log.e(TAG, err);
                    return;

                } else {
                    marqueeView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Opens an advert's target and reports the click; a null advert does nothing.
     */
    void openAdClick(Advert advert) {
        if (advert == null) return;
        // 判断切换到登录页
        if (advert.loginRequired == 1 && TextUtils.isEmpty(userToken)) {
            // 当前是否登录状态
            if (TextUtils.isEmpty(userToken)) {
                // An advert needing login, tapped while logged out, starts login through the
                // parent activity with request code 4 and stops there, so the advert itself is not
                // opened.
                Intent intent = LoginHelper.loginIntent(activity, "HomeActivity", "首页-广告推广", null);
                if (intent != null) getParent().startActivityForResult(intent, 4);
            }
            return;
        }

        // 打开广告链接
        Intent intent = PromotionIntentUtil.createIntent(activity, advert, "tanchuang");
        // PromotionIntentUtil may return null, and then nothing is opened but the click is still
        // reported.
        if (intent != null) {
            startActivity(intent);
        }

        // 上报
        String drugUserId = PrefsHolder.userPrefs.getString("user_id", null);
        if (drugUserId == null) {
            drugUserId = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
        }
        // A new click report replaces any unfinished earlier one.
        if (adClickTask != null) adClickTask.cancel(true);
        adClickTask = new ItemClickReportTask(this.activity, cacheManager, advert);
        adClickTask.execute();
    }

    // 打开消息详情
    void openMessageDetail(Course course) {
        // Opens MessageDetailActivity for a course, passing only its id inside a MessageData under
        // data, plus its from value.
        MessageData messageData = new MessageData();
        messageData.id = course.id;
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", messageData);
        bundle.putString("from", course.from);
        Intent intent = new Intent(activity, MessageDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shows a popup advert as a full-width centered dialog on the parent activity; adverts without
     * an image or realUrl are skipped.
     */
    public void showPopupAd(final Advert advert) {
        if (null == advert) return;
        if (TextUtils.isEmpty(advert.image) || TextUtils.isEmpty(advert.realUrl)) return;

        // This local shadows the activity field within the method; the show report below uses the
        // field through this.activity.
        final Activity activity = getParent();
        adDialog = new Dialog(activity, R.style.feedback_activity_dialog_style);

        Window window;
        WindowManager.LayoutParams lp;

        RelativeLayout relativeLayout = findViewById(R.id.home_root);
        // Inflated with the root only for layout parameters and not attached, since the dialog
        // takes the view.
        View adRoot = LayoutInflater.from(activity).inflate(R.layout.activity_home_finding_old, relativeLayout, false);

        ImageView ivAd = adRoot.findViewById(R.id.dialog_image);
        RequestBuilder<Drawable> builder = Glide.with(activity).load(advert.image);
        // A default thumbnail is shown until the advert image loads.
        builder.apply(new RequestOptions().placeholder(R.drawable.app_default_thumb));
        builder.into(ivAd);
        ivAd.setOnClickListener(new AdDialogImageClickListener(advert));

        View ivClose = adRoot.findViewById(R.id.dialog_close);
        ivClose.setOnClickListener(new AdDialogCloseClickListener());

        adDialog.setContentView(adRoot);
        // Tapping outside closes the dialog without opening the advert.
        adDialog.setCanceledOnTouchOutside(true);

        window = adDialog.getWindow();
        lp = window.getAttributes();

        // The window is stretched to full width and centered before show is called.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        adDialog.show();

        // 广告展示手动记录
        new ItemShowReportTask(this.activity, cacheManager, advert).execute();
    }

    /**
     * Fills lists from the cache, builds the views and wires listeners, then starts the network
     * tasks. The cache step comes before initViews so the adapter, banner slider and category grid
     * start with cached data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // branch_ids from the launching intent selects the content and names the banner cache;
        // onResume reads it from local data when missing.
        setContentView(R.layout.activity_home_finding_old_2);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            branchIds = extras.getString("branch_ids");
        }
        activity = HomeFindingOldActivity.this;

        try {
            // Any failure in this block is only logged and setup continues, so an empty or broken
            // cache leaves the lists null or empty for the first network load to fill.
            cacheManager = DatabaseManager.getInstance(activity.getApplicationContext());

            homeCacheKey = "home_content_list";
            // The banner cache key includes the branch ids, so a missing extra gives a key ending
            // in null.
            newsCacheKey = "news_recommend_" + branchIds;

            // 首页内容缓存
            contentItems = parseContentList(cacheManager.getCacheData(homeCacheKey));
            // Cached items get the same two-step viewed-history marking as freshly loaded pages.
            ArrayList<FavoriteRecord> frList;
            frList = cacheManager.getViewedHistory(homeCacheKey, ArticleParser.extractItemIds2(contentItems));
            if(frList != null && frList.size() > 0) {
                Map<String, Integer> mapRecord = ArticleParser.buildIdMap(frList);
                ArticleParser.markReadItems(mapRecord, contentItems);
            }
            frList = cacheManager.getViewedHistory(homeCacheKey, ArticleParser.extractItemIds(contentItems));
            if(frList != null && frList.size() > 0) {
                Map<String, Integer> mapRecord = ArticleParser.buildIdMap(frList);
                ArticleParser.markReadItems(mapRecord, contentItems);
            }

            // 轮播及推荐班级缓存
            parseBanners(cacheManager.getCacheData(newsCacheKey), null);

        } catch (Exception e) {
            // Cache problems are logged only and do not stop user setup below.
            Log.e(TAG, e.toString());
        }

        // get user info from shared preferences
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        try {
            // A non-numeric stored id throws and jumps to the outer catch, which skips view setup
            // and every task.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            // get local cache
            categories = cacheManager.getHomeNavs();

            // The image loader must be set before initViews hands it to the adapter.
            imageOptions = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            // Views are built before setupListeners and before any task starts, because both use
            // the adapter, list and check-in button.
            initViews();

            setupListeners();

            // 获取分类图标列表
            homeListTask = new HomeListTask();
            // Tasks started with executeOnExecutor run in parallel on the thread pool, while those
            // started with execute share AsyncTask's serial executor and run one after another.
            homeListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            contentTask = new ContentListLoadTask("load_first", branchIds);
            contentTask.execute();

            // adLimit 0 makes the banner request a fixed 6 entries at offset 0.
            adTask = new AdListLoadTask("load_first", bannerTypes, 0);
            adTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            popupAdTask = new PopupAdLoadTask();
            popupAdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            if (!TextUtils.isEmpty(userToken)) {
                // The shared one-click login client is configured with the bind dialog UI before
                // any prefetch uses it.
                quickLogin = ((AppApplication) getApplication()).quickLogin;
                quickLogin.setUnifyUiConfig(LoginUiConfigs.buildBindDialogConfig(this, 0));

                // 推荐内容
                if (eInfoTask != null) eInfoTask.cancel(true);
                eInfoTask = new EInfoPushLoadTask("load_first");
                eInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // 判断是否需要绑定手机号
                if (PrefsHolder.userPrefs.getInt("mobile_bind", 0) == 0) {
                    // 未绑定手机号，每启动10次检查一次
                    int userAppStart = PrefsHolder.appPrefs.getInt("user_app_start_" + userId, 0);
                    // 检查手机绑定状态
                    if (userAppStart % 10 == 0) {
                        // userAppStart counts launches per user: a stored 0 triggers the check, is
                        // reset and saved as 1; launches then store 2 up to 10, and a stored 10
                        // triggers the next check. So the check runs on the first launch and every
                        // tenth one after.
                        if (mobileBindTask != null) mobileBindTask.cancel(true);
                        mobileBindTask = new MobileBindCheckTask();
                        mobileBindTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        userAppStart = 0;
                    }
                    // 记录启动次数
                    SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                    // The counter is saved on each launch while mobile_bind is 0, whether or not
                    // the check ran.
                    editor.putInt("user_app_start_" + userId, ++userAppStart);
                    editor.apply();
                }
            } else {
                // 未登录显示签到按钮
                checkInButton.setVisibility(View.VISIBLE);

                // 加载首页广告
                adListTask = new AdListLoadTask("load_first", indexAdKey, defaultPageSize);
                // Logged-out users get a full first index-ad page of 6, since no e信使 entries take
                // any slots.
                adListTask.execute();
            }
        } catch (Exception e) {
            b.n.a.b_2.c("发现-" + e.getMessage());
        }
    }

    // 首页菜单项异步加载类
    class HomeListTask extends AsyncTask<Object, Integer, String> {
        /**
         * Fetches the category list for this app version, replaces categories, rebuilds the tabs
         * and replaces the cached nav list.
         */
        private Exception error;
        private boolean networkOk = false;

        @Override
        protected void onPreExecute() {
            networkOk = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String rs = null;
            try {
                if (networkOk) {
                    // The app version name is sent with the token, so the server can tailor the
                    // list to this version.
                    rs = BaseApi.getModuleList(userToken, AppUtils.getVersionName(activity.getApplicationContext()));
                }
            } catch (Exception e) {
                error = e;
            }
            return rs;
        }

        @Override
        protected void onPostExecute(String jsonString){
            if (!networkOk) {
                ToastUtil.showToast(HomeFindingOldActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if(error != null){
                ToastUtil.showToast(HomeFindingOldActivity.this, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(jsonString)) return;

            try {
                JSONObject json = new JSONObject(jsonString);
                String err = json.optString("err_msg");
                if (!TextUtils.isEmpty(err)) {
                    // A server err_msg ends in the catch and shows the generic toast, keeping the
                    // old categories.
                    throw new Exception(err);
                }

                // 首先清空首页分类列表
                if (categories.size() > 0) {
                    categories.clear();
                }

                // getJSONArray throws when data_list is missing, which also ends in the generic
                // toast, after the categories were already cleared.
                JSONArray data = json.getJSONArray("data_list");
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject homeItemJson = data.optJSONObject(i);
                        MiniAppItem catInfo = new MiniAppItem(homeItemJson);
                        categories.add(catInfo);
                    }
                }

                // Tab setup filters categories in place, so the list saved to the cache below is
                // the filtered one.
                setupCategoryTabs();

                // 从cache中将首页分类列表清除
                cacheManager.clearHomeNavs();

                // 缓存首页分类列表
                cacheManager.saveHomeNavs(categories);

            } catch (Exception e) {
                ToastUtil.showToast(HomeFindingOldActivity.this, "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * Reacts to successful results only: codes 2, 3 and 4 reload user state, 2 also opens
     * FeedListActivity, and 6 starts a content pull refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results change nothing.
        if(resultCode == Activity.RESULT_OK){
            Intent intent = null;
            switch (requestCode){
                case 3:
                case 4:
                    loadUserState();
                    break;
                // The intent is started after the switch, once user state has been reloaded.
                case 2:
                    loadUserState();
                    intent = new Intent(activity, FeedListActivity.class);
                    break;
                // The running content load is cancelled first so two pages cannot be appended at
                // once.
                case 6:
                    if (contentTask != null) {
                        contentTask.cancel(true);
                    }
                    contentTask = new ContentListLoadTask("load_pull_refresh", branchIds);
                    contentTask.execute();
                    break;
                default:
                    break;
            }
            if(intent != null){
                startActivity(intent);
            }
        }
    }

    /**
     * Resets the static unreadChecked flag, closes one-click login, cancels every task held in a
     * field and closes the popup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // 销毁ASyncTask
        unreadChecked = false;

        // 一键登录
        if (null != quickLogin) quickLogin.quitActivity();

        // cancel(true) also interrupts a running background call; each field is nulled after
        // cancelling.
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
        if (adTask != null) {
            adTask.cancel(true);
            adTask = null;
        }
        if (eInfoTask != null) {
            eInfoTask.cancel(true);
            eInfoTask = null;
        }
        if (specialColumnTask != null) {
            specialColumnTask.cancel(true);
            specialColumnTask = null;
        }
        if (adListTask != null) {
            adListTask.cancel(true);
            adListTask = null;
        }
        if (popupAdTask != null) {
            popupAdTask.cancel(true);
            popupAdTask = null;
        }
        if (adClickTask != null) {
            adClickTask.cancel(true);
            adClickTask = null;
        }
        if (bannerClickTask != null) {
            bannerClickTask.cancel(true);
            bannerClickTask = null;
        }
        if (marqueeTask != null) {
            marqueeTask.cancel(true);
            marqueeTask = null;
        }
        if (mobileBindTask != null) {
            mobileBindTask.cancel(true);
            mobileBindTask = null;
        }
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        if (homeListTask != null) {
            homeListTask.cancel(true);
            homeListTask = null;
        }
        // Closed here as well as in onPause, since a dialog may remain if the destroy path skips
        // pause handling.
        if (adDialog != null) {
            adDialog.dismiss();
            adDialog = null;
        }
    }

    /**
     * The popup is closed whenever the screen pauses; it is not shown again on return because only
     * onCreate starts PopupAdLoadTask.
     */
    @Override
    protected void onPause() {
        if (adDialog != null) {
            adDialog.dismiss();
            adDialog = null;
        }
        super.onPause();
    }

    /**
     * When branchIds was not passed in, it is read from local data for the current user;
     * newsCacheKey, set in onCreate, is not rebuilt from it.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 未取到班级id时从本地读取
        if (TextUtils.isEmpty(branchIds)) {
            branchIds = ArticleParser.getBranchIdsString(cacheManager, userId);
        }
    }

    /**
     * Each focus gain reloads login state, which may start the unread and check-in tasks again,
     * and resumes banner cycling when more than one banner exists; losing focus stops cycling.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            /* app准备就绪 */
            loadUserState();

            // 恢复轮播
            if (bannerList != null && bannerList.size() > 0) {
                // 仅一张图不滚动
                if (bannerList.size() ==1 && sliderStopped) bannerSlider.stopAutoCycle();
                // 多张轮播图滚动
                if (bannerList.size() > 1 && !sliderStopped) bannerSlider.startAutoCycle();
            }
        } else {
            /* app挂起 */
            // 停止轮播
            bannerSlider.stopAutoCycle();
            sliderStopped = false;
        }
    }

    /**
     * Wires item clicks, refresh and load-more, scrolling and the check-in button; the adapter,
     * list and button must already exist from initViews.
     */
    private void setupListeners() {
        // 内容条目点击
        adapter.setOnItemClickListener(new HomeFindingItemClickListener2(this));

        // 列表刷新
        recyclerView.setLoadingListener(new HomeListListener(this));

        // 列表滚动
        recyclerView.setOnScrollListener(new AdPrefetchScrollListener(this));

        // 签到点击事件
        checkInButton.setOnClickListener(new SignInClickListener2(this));
    }


    /**
     * Builds the list header with banner, marquee and category grid, then the list and its
     * adapter; cached banners and categories are shown at once if present.
     */
    private void initViews() {
        // 背景
        setupBackground();

        // 列表头部
        LinearLayout indexLayout = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.activity_home_finding_old_3, findViewById(android.R.id.content), false);

        // Banner views come from the header layout, not the activity layout, so they are looked up
        // on the inflated header.
        bannerContainer = indexLayout.findViewById(R.id.expand_container);
        bannerSlider = bannerContainer.findViewById(R.id.home_banner_slider);
        bannerSlider.setCustomIndicator((PagerIndicator) bannerContainer.findViewById(R.id.home_banner_indicator));
        // The slider is given a duration of 5000 and a custom indicator from the same container.
        bannerSlider.setDuration(5000);
        // This activity is the page listener; its three callbacks are empty.
        bannerSlider.addOnPageChangeListener(this);

        // Banners restored from the cache in onCreate are shown before any network reply arrives.
        if(bannerList != null && bannerList.size() > 0) {
            showBanners(bannerList);
        }

        // 滚动广播
        marqueeView = indexLayout.findViewById(R.id.home_marquee);

        // 分类
        gridPager = indexLayout.findViewById(R.id.grid_viewpager);
        tabIndicator = indexLayout.findViewById(R.id.grid_indicator);
        // Categories restored from the cache are set up at once; an empty cache waits for
        // HomeListTask.
        if (categories.size() > 0) setupCategoryTabs();

        // 专栏/推荐/资讯列表
        progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        // The list and check-in button belong to the activity layout, unlike the header views
        // above.
        recyclerView = findViewById(R.id.home_finding_list);
        LinearLayoutManager linearManager = new LinearLayoutManager(activity);
        linearManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearManager);

        // 设置刷新样式
        recyclerView.setRefreshHeader(new CustomRefreshHeader(activity));
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(activity));

        // 签到
        checkInButton = findViewById(R.id.check_in);

        // adapter
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;  //屏幕宽度
        // With a 0 dp margin the card width equals the screen width, for example 1080 px on a 1080
        // px wide screen.
        int cardMargin = NetworkUtil.dpToPx(activity, 0.0F);                        //卡片页边距
        int itemWidth = screenWidth - cardMargin;                                   //卡片宽度
        // contentItems may be null here when no cached page was parsed; the first content load
        // creates the list.
        adapter = new FeedAdapter(activity, contentItems, specialColumns, itemWidth);
        adapter.setImageLoader(imageOptions);

        adapter.setShowImages(AppUtils.shouldLoadImage(activity));
        // The header is added before the adapter is set, so it appears above the first item.
        recyclerView.addHeaderView(indexLayout);

        recyclerView.setAdapter(adapter);
        // Enables list tracking and names the list for StatService heat maps.
        StatService.enableListTrack(recyclerView);

        // 热图接入
        StatService.setListName(recyclerView, "首页发现内容列表");
    }

    /**
     * Drops in-app categories whose url is not in the supported set, then rebuilds the grid
     * adapter, navigator and indicator binding from what remains.
     */
    private void setupCategoryTabs() {
        // remove unsupported in-app categories
        for (int index = 0; index < categories.size(); index ++) {
            // openType and url must be non-null, since both are compared with equals.
            String openType = categories.get(index).getOpenType();
            String openUrl = categories.get(index).getUrl();

            // Only entries with openType app are filtered; after a removal the index steps back so
            // the next entry is checked. For example, with entries app/x then app/news, x is
            // removed, the index returns to 0 and news is kept.
            if (openType.equals("app")
                    && !openUrl.equals("emr")
                    && !openUrl.equals("meeting")
                    && !openUrl.equals("guide")
                    && !openUrl.equals("drug")
                    && !openUrl.equals("wiki")

                    && !openUrl.equals("task")
                    && !openUrl.equals("research")
                    && !openUrl.equals("classical")
                    && !openUrl.equals("group")
                    && !openUrl.equals("news")

                    && !openUrl.equals("gift")
                    && !openUrl.equals("case_communicate")
                    && !openUrl.equals("survey")
            ) {
                categories.remove(index);
                index--;
            }
        }

        // The grid adapter wraps the live categories list, so later in-place flag changes show
        // after notifyDataChanged.
        gridAdapter = new HomeItemAdapter(R.layout.activity_home_finding_old_4, categories, this);
        gridAdapter.initImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());

        gridPager.setGVPAdapter(gridAdapter);
        // Logs a page count derived from the category total.
        Log.i("datas", "" + (int) Math.ceil(categories.size() / 10));

        navigator = new CommonNavigator(this);
        navigator.setAdapter(new HomeFindingPagerAdapter(this));
        tabIndicator.setNavigator(navigator);
        // Binding ties indicator clicks and grid swipes together.
        ViewPagerHelper.bind(tabIndicator, gridPager);
    }

    /**
     * Reloads token and user id from prefs, shows the check-in button when logged out, and
     * otherwise starts the unread-count query and, when today's check-in is not known, the
     * check-in history query.
     */
    private void loadUserState() {
        // get login status
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // An empty token forces userId to 0 even if an id is still stored.
        if (TextUtils.isEmpty(userToken)) {
            userId = 0;
        } else {
            // A non-numeric stored id throws here, in a method called from focus changes and
            // activity results.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        }

        // 未登录显示签到按钮
        if (userId <= 0) {
            // 签到入口
            checkInButton.setVisibility(View.VISIBLE);
        } else {
            // 获取未读消息数
            if (!unreadChecked) {
                // Runs on every focus gain while unreadChecked is false, cancelling any earlier
                // query first.
                if (unreadTask != null) unreadTask.cancel(true);
                unreadTask = new UnreadCountLoadTask();
                unreadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // 签到状态
            String checkInDate = PrefsHolder.settingPrefs.getString("user_check_in_" + userId, "");
            // A local record matching today's yyyy-MM-dd date marks the check-in as done without a
            // network call.
            String currentDate = DateUtil2.format2(new Date(), "yyyy-MM-dd");
            if (checkInDate.equals(currentDate)) {
                // 今日已经签到
                checkedIn = 1;
            }

            // 未签到时查询签到状态
            if (checkedIn == 0) {
                // The year and month of the current date become the two keys for the history
                // request.
                Date currentTime = new Date();
                int currentYear = DateUtil2.getYear(currentTime);
                int currentMonth = DateUtil2.getMonth(currentTime);

                if (checkInTask != null) checkInTask.cancel(true);
                checkInTask = new HomeFindingOldActivity.CheckInStatusTask(currentYear, currentMonth);
                checkInTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Today's check-in is already known, so the button is hidden straight away.
                checkInButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns a content reply into a list in the order news, research, case, guide; guide entries
     * become ArticleDetail and the rest Article. Returns null for empty input or a missing
     * data_list, throws on err_msg, and returns an empty list when all four arrays are absent.
     */
    private ArrayList<Object> parseContentList(String jsonString) throws Exception {
        if (TextUtils.isEmpty(jsonString)) return null;
        JSONObject json = new JSONObject(jsonString);
        // 错误信息
        String err = json.optString("err_msg");
        if (!TextUtils.isEmpty(err)) {
            throw new Exception(err);
        }
        JSONObject rsObj = json.optJSONObject("data_list");
        // Null, not an empty list, so callers treat a missing data_list like no items.
        if (rsObj == null) return null;
        ArrayList<Object> itemList = new ArrayList<>();

        JSONArray newsArray = rsObj.optJSONArray("news");
        JSONArray researchArray = rsObj.optJSONArray("research");
        JSONArray caseArray = rsObj.optJSONArray("case");
        JSONArray guideArray = rsObj.optJSONArray("guide");

        if (newsArray != null && newsArray.length() > 0) {
            for (int i = 0; i < newsArray.length(); i++) {
                JSONObject itemObj = newsArray.optJSONObject(i);
                Article article = new Article(itemObj);
                itemList.add(article);
            }
        }
        if (researchArray != null && researchArray.length() > 0) {
            for (int i = 0; i < researchArray.length(); i++) {
                JSONObject itemObj = researchArray.optJSONObject(i);
                Article article = new Article(itemObj);
                itemList.add(article);
            }
        }
        if (caseArray != null && caseArray.length() > 0) {
            for (int i = 0; i < caseArray.length(); i++) {
                JSONObject itemObj = caseArray.optJSONObject(i);
                Article article = new Article(itemObj);
                itemList.add(article);
            }
        }
        if (guideArray != null && guideArray.length() > 0) {
            for (int i = 0; i < guideArray.length(); i++) {
                JSONObject itemObj = guideArray.optJSONObject(i);
                // Guide entries use the two-argument ArticleDetail constructor with null as the
                // second argument.
                ArticleDetail article = new ArticleDetail(itemObj, null);
                itemList.add(article);
            }
        }
        return itemList;
    }

    // 解析轮播及推荐班级
    private void parseBanners(String jsonString, String loadType) throws Exception {
        // Used in onCreate to restore banners and recommended classes from the cache; it appends
        // without clearing, so it expects empty or new lists.
        if (TextUtils.isEmpty(jsonString)) return;
        JSONArray data = new JSONObject(jsonString).optJSONArray("data");
        if (data == null) return;
        // Lists are created on demand so initViews can show cached banners.
        if (bannerList == null) bannerList = new ArrayList<>();
        if (recommendClasses == null) recommendClasses = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonAd = data.optJSONObject(i);
            Advert info = new Advert(jsonAd);
            if ("app_recommend_class".equals(info.placeId)) {
                recommendClasses.add(info);
            } else if ("dorvebex_app_banner_v6".equals(info.placeId)) {
                bannerList.add(info);
            }
        }
    }

    // 未登录去登录
    private void handleInvalidUser(String serverCode) {
        // Only result_code 20002 logs the user out and resets state; any other code does nothing.
        if (TextUtils.equals(serverCode, "20002")) {
            // invalid user
            try {
                // Logout errors are only logged so the unread and check-in reset below still runs.
                LoginHelper.logout2(activity);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

            // clear unread count
            markEInfoRead();
        }
    }

    // 拉起一键登录页面
    private void startOnePass(final Context context) {
        // quickLogin must be non-null, and it is set in onCreate only for logged-in users.
        quickLogin.onePass(new HomeFindingQuickLoginListener(this, context));
    }

    // 重置用户状态及e信使未读提示
    private void markEInfoRead() {
        // Reloads user state first, so after a logout userId becomes 0 and the check-in button is
        // shown; then sets the checked flag on the e信使 category and resets checkedIn.
        loadUserState();
        // Ends as the index of the last category named e信使, or -1 when none exists.
        int eInfoIndex = -1;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getName().equals("e信使")) {
                eInfoIndex = i;
            }
        }
        if (eInfoIndex >= 0 && eInfoIndex < categories.size() && !categories.get(eInfoIndex).isChecked()) {
            MiniAppItem item = categories.get(eInfoIndex);
            item.setChecked(true);
            categories.set(eInfoIndex, item);
            gridPager.notifyDataChanged();
        }
        // checkedIn is reset so the next loadUserState queries check-in status again.
        checkedIn = 0;
        checkInButton.setVisibility(View.VISIBLE);
    }

    private void showBanners(ArrayList<Advert> bannerList) {
        // An empty or null list hides the whole banner container instead of showing an empty
        // slider.
        if (bannerList == null || bannerList.size() == 0) {
            bannerContainer.setVisibility(View.GONE);
            return;
        }
        bannerContainer.setVisibility(View.VISIBLE);
        // Each advert is wrapped in a Bundle under data and set on a slider item along with its
        // banner value.
        List<com.daimajia.slider.library.d.a_2> sliderItems = new ArrayList<>();
        for (Advert info : bannerList) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", info);
            com.daimajia.slider.library.d.a_2 sliderItem = new com.daimajia.slider.library.d.a_2();
            sliderItem.b = info.banner;
            sliderItem.c = bundle;
            sliderItems.add(sliderItem);
        }
        // The slider receives the built items and a listener created on this activity.
        bannerSlider.a(sliderItems, new HomeFindingSliderListener(this));
    }
}
