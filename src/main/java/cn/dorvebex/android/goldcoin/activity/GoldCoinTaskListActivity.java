/*
 * Shows the gold-coin task screen: a list of daily and advanced tasks under a header with a banner
 * slider, rules texts and a marquee of hot gift names, plus the user's gold balance. A stored user
 * token is required, and without one the screen closes in onCreate before any view is built. Each
 * resume starts two parallel background loads, one for the balance and one for the first page of
 * tasks, while onCreate starts the marquee load once. Every AsyncTask checks connectivity in
 * onPreExecute, calls the API off the UI thread and parses JSON back on the UI thread into the
 * shared taskItems, banners and taskSummary fields that feed the adapter and slider. Running tasks
 * are kept in fields so onDestroy can cancel them.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.learning.model.ArticleItem;
import cn.dorvebex.android.learning.model.DailyTaskPoints;
import cn.dorvebex.android.learning.model.TaskListInfo;
import cn.dorvebex.android.login.task.UserInfoCompleteTask;
import cn.dorvebex.android.share.model.ShareContent;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;
import cn.dorvebex.android.model2.GiftInfo;
import cn.dorvebex.android.task.adapter.TaskListAdapter;
import cn.dorvebex.android.data.model.ContentItem;
import cn.dorvebex.android.widget.CircleImageView;
import cn.dorvebex.android.widget.ShareDialog;
import cn.sharesdk.framework.PlatformActionListener;

import com.chenenyu.router.annotation.Route;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.xj.marqueeview.MarqueeView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the router under "gold_coin_task". The page-change interface is implemented only
 * to receive slider page events, and none of them triggers any action on this screen.
 */
@Route("gold_coin_task")
public class GoldCoinTaskListActivity extends BaseCompatActivity implements ViewPagerEx.OnPageChangeListener {
    private static final String TAG = GoldCoinTaskListActivity.class.getName();
    /**
     * Every API call below sends this token. It is read from user prefs again when request 1
     * returns RESULT_OK.
     */
    private String userToken;
    /**
     * Latest instance of each background task, kept so onDestroy can cancel it.
     */
    LoadTaskListTask loadTask;
    TaskActionTask actionTask;
    LoadUserGoldTask goldTask;
    PullToRefreshPagingListView listView;
    private View progressView;
    private LinearLayout errorLayout;
    private View emptyView;
    private TaskListAdapter taskAdapter;
    /**
     * The task request asks for 20 rows starting at pageIndex * 20, so page 0 covers rows 0 to 19
     * and page 2 would start at offset 40.
     */
    private int pageIndex = 0;
    /**
     * Passed to the list after each load to tell it whether paging may ask for more.
     */
    private boolean hasMore = false;
    Activity activity;
    protected ShareContent shareInfo;
    protected String shareText;
    private SliderLayout bannerSlider;
    private PagerIndicator bannerIndicator;
    private TextView rulesText;
    private ImageView headerImage;
    private ImageView closeButton;
    private TextView goldCountText;
    /**
     * Backing list shared with the adapter. A first load or a pull refresh clears it before
     * refilling, while any other load type appends to it.
     */
    ArrayList<ContentItem> taskItems = new ArrayList<>();
    /**
     * Banner entries parsed from the same task-list response, cleared together with taskItems.
     */
    private ArrayList<ArticleItem> banners = new ArrayList<>();
    private FrameLayout bannerContainer;
    /**
     * Replaced by a new object whenever a response carrying a "data" block is parsed, so the
     * adapter is handed the latest one through setData.
     */
    private DailyTaskPoints taskSummary = new DailyTaskPoints();
    protected ShareDialog shareDialog;

    protected PlatformActionListener shareListener = new ShareResultListener(this);
    Handler handler = new ShareResultHandler(this);
    private UserInfoCompleteTask pendingTask;
    private long userId;
    private MarqueeView marqueeView;
    /**
     * Hot gift list from the marquee load, cut down to at most four entries.
     */
    private List<GiftInfo> newsItems;
    private LoadMarqueeTask marqueeTask;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 re-reads the cached token only when the result is OK. Request code 2
        // refetches the gold balance whatever the result code.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // 刷新用户 token
                    userToken = PrefsHolder.userPrefs.getString("user_token", "");
                }
                break;
            case 2:
                // 更新用户金币
                goldTask = new LoadUserGoldTask();
                goldTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // 从本地获取用户信息
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // With no token the activity finishes before setContentView. Android then goes straight to
        // onDestroy without onResume, so no load runs against views that were never found.
        if (TextUtils.isEmpty(userToken)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_gold_coin_task);

        // parseLong throws NumberFormatException if the stored id is not numeric. A missing id
        // defaults to "0".
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));

        // initViews must run first because bindListeners sets listeners on the views and on the
        // adapter that initViews creates.
        initViews();
        bindListeners();

        // 跑马灯数据异步加载
        marqueeTask = new LoadMarqueeTask();
        // Unlike the task list and the balance, the marquee is loaded once per creation, not on
        // every resume.
        marqueeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each outstanding task is cancelled with interruption and its reference dropped.
        // AsyncTask does not call onPostExecute after a cancel, so no result reaches the destroyed
        // activity's views.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (actionTask != null) {
            actionTask.cancel(true);
            actionTask = null;
        }
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        if (goldTask != null) {
            goldTask.cancel(true);
            goldTask = null;
        }
        if (marqueeTask != null) {
            marqueeTask.cancel(true);
            marqueeTask = null;
        }
        // Dismissing the dialog keeps it from staying attached to the finished activity's window.
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    /**
     * 更新用户金币和任务列表
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return to the screen, so the balance and the first
        // page reload each time. The thread pool executor lets both requests run in parallel
        // instead of queueing behind each other.
        goldTask = new LoadUserGoldTask();
        goldTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        loadTask = new LoadTaskListTask("load_first");
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void bindListeners() {
        // rulesText and closeButton are null-checked because findViewById returns null when their
        // ids are absent. The other views are used directly, so initViews must have found them.
        if (rulesText != null) {
            rulesText.setOnClickListener(new GiftHomeClickListener(this));
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new GoldCoinDetailClickListener(this));
        }
        headerImage.setOnClickListener(new RetryClickListener(this));
        taskAdapter.setItemClickListener(new TaskItemClickListener(this));
        listView.setPagingableListener(new LoadMoreListener(this));
        listView.setOnRefreshListener(new PullRefreshListener(this));
        errorLayout.setOnClickListener(new RefreshClickListener(this));
    }

    private void initViews() {
        setHeaderBack();
        setHeaderTitle(R.string.gold_coin_task_title);
        initHeaderBar();
        // The second header logo slot is reused as a visible share icon.
        headerImage = findViewById(R.id.iv_head_logo2);
        headerImage.setImageResource(R.drawable.header_share_icon);
        headerImage.setVisibility(View.VISIBLE);

        goldCountText = findViewById(R.id.tv_gold_count);
        closeButton = findViewById(R.id.iv_close_button);
        listView = findViewById(R.id.plv_content);
        // Paging starts off, and every completed task-list load then sets it from hasMore.
        listView.setHasMoreItems(false);
        progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        errorLayout = findViewById(R.id.error_layout);
        emptyView = findViewById(R.id.empty);
        // Inflated with the list as parent but not attached, so layout params come from the list
        // and addHeaderView does the attaching.
        LinearLayout headerView =
                (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_task_list_header, listView, false);
        bannerContainer = headerView.findViewById(R.id.view_banner);
        bannerIndicator = headerView.findViewById(R.id.plider_indicator);
        bannerSlider = bannerContainer.findViewById(R.id.header_slider);
        bannerSlider.setCustomIndicator((PagerIndicator) bannerContainer.findViewById(R.id.plider_indicator));
        // Slides change every 5000 ms once auto-cycling is started, which happens after a load
        // that yields more than one banner.
        bannerSlider.setDuration(5000);
        bannerSlider.addOnPageChangeListener(this);
        if (banners != null && banners.size() > 0) {
            updateBanners();
        }

        listView.addHeaderView(headerView);
        // The adapter is built on the same taskItems list that the loads mutate and on the initial
        // empty taskSummary.
        taskAdapter = new TaskListAdapter(activity, taskItems, taskSummary);
        taskAdapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        listView.setAdapter(taskAdapter);

        // The marquee gets its adapter only when LoadMarqueeTask finishes.
        marqueeView = headerView.findViewById(R.id.mv_marquee);

        rulesText = headerView.findViewById(R.id.tv_gold_rules);
        // The shared header layout is adjusted for this screen: the gift title is hidden, and the
        // icon and the three rule texts are replaced.
        headerView.findViewById(R.id.tv_title_gift).setVisibility(View.GONE);
        ((CircleImageView) headerView.findViewById(R.id.civ_task)).setImageResource(R.drawable.gold_coin_video);
        ((TextView) headerView.findViewById(R.id.tv_title_rule))
                .setText(R.string.gold_coin_rules_1);
        ((TextView) headerView.findViewById(R.id.tv_title_rule2))
                .setText(R.string.gold_coin_rules_2);
        ((TextView) headerView.findViewById(R.id.tv_gold_rules_desc))
                .setText(R.string.gold_coin_rules);
        headerView.findViewById(R.id.tv_recommend_more).setOnClickListener(new NoOpClickListener(this));
    }

    // 更新banner
    private void updateBanners() {
        // A null or empty list hides the whole banner container. Otherwise each banner becomes one
        // slider entry holding its picture and a Bundle with the ArticleItem under "data". The
        // full list is then passed to the slider's a method with a SliderBannerListener.
        if (banners == null || banners.size() == 0) {
            bannerContainer.setVisibility(View.GONE);
        } else {
            bannerContainer.setVisibility(View.VISIBLE);
            List<com.daimajia.slider.library.d.a_2> list = new ArrayList<>();
            for (ArticleItem item : banners) {
                Bundle b = new Bundle();
                b.putSerializable("data", item);
                com.daimajia.slider.library.d.a_2 view = new com.daimajia.slider.library.d.a_2();
                view.b = item.picture;
                view.c = b;
                list.add(view);
            }
            bannerSlider.a(list, new SliderBannerListener(this));
        }
    }

    protected void showShareDialog() {
        // Share content is built once and reused, so later calls only recreate the dialog.
        if (shareInfo == null) {
            String shareUrl = "http://task.example/wx_task" + "?";
            shareUrl += "share_from=" + AppConstants.appName;
            long userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            // The link always carries the app name, and it adds the user id only when the stored
            // id is positive.
            if (userId > 0) {
                shareUrl += "&userid=" + userId;
            }
            shareInfo = new ShareContent();
            shareInfo.title = "\u9ea6\u7c92\u514d\u8d39\u53d1\u653e\uff01\u70b9\u51fb\u9886\u53d6\u4efb\u52a1\uff0c\u6d77\u91cf\u9ea6\u7c92\u7b49\u4f60\u9886\u53d6\uff01";
            shareInfo.titleUrl = shareUrl;
            shareInfo.imageUrl = getString(R.string.share_image_url);
            shareInfo.site = getString(com.huawei.updatesdk.R.string.app_name);
            shareInfo.siteUrl = getString(R.string.share_site_url);
        }
        // Each call builds a new dialog and stores it in shareDialog, which onDestroy dismisses.
        shareDialog = new ShareDialog(activity, 0);
        shareDialog.setCancelListener(new ReloadClickListener(this));
        shareDialog.setItemClickListener(new ShareChannelItemListener(this));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Loads one page of tasks and banners. With "load_first" the progress view is shown; with
     * "load_pull_refresh" it is hidden and the refresh is completed afterwards. Both of these
     * types replace the existing data, while any other type appends to it.
     */
    class LoadTaskListTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        /**
         * Set on the UI thread in onPreExecute and read in the background. When it is false the
         * API is never called and the result is null.
         */
        private boolean networkOk = false;
        private String loadType;

        LoadTaskListTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected String doInBackground(Object... params) {
            String resp = null;
            try {
                if (networkOk) {
                    resp = UserApi.getTaskListV2(userToken, pageIndex * 20, 20);
                }
            } catch (Exception e) {
                // The exception is only stored. onPostExecute logs it and leaves the list
                // unchanged.
                error = e;
            }
            return resp;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as no connection.
            networkOk = NetworkUtil.getNetworkType(activity) != 0;
            // The error and empty views are hidden before the request so that a retry stops
            // showing the previous failure. onPostExecute shows one of them again if needed.
            errorLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            if (networkOk) {
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            // Progress is hidden and a pull refresh completed before any early return, so a failed
            // load never leaves the spinner or the refresh header running.
            progressView.setVisibility(View.GONE);
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }

            // Offline shows the error layout, which has the click listener bound in bindListeners.
            // An exception or an empty response returns without touching the list or the empty
            // view.
            if (!networkOk) {
                errorLayout.setVisibility(View.VISIBLE);
                Log.e(TAG, "网络连接不可用，请稍后再试");
                return;
            }
            if (error != null) {
                Log.e(TAG, error.toString());
                return;
            }
            if (TextUtils.isEmpty(resp)) {
                return;
            }
            // Old data is cleared only once a non-empty response has arrived, so a load that fails
            // before this point keeps the previous list on screen.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                taskItems.clear();
                banners.clear();
            }
            try {
                JSONObject json = new JSONObject(resp);
                Log.i("iiiii", json.toString());
                // A result code other than "00000" stops parsing only when err_msg is present.
                // That throw lands in the catch below, so the lists cleared above are shown empty.
                // A failing code without a message carries on into data_list.
                if (!"00000".equals(json.optString("result_code"))) {
                    String errMsg = json.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        throw new Exception(errMsg);
                    }
                }
                // getJSONObject throws JSONException when "data_list" is missing, and the catch
                // below handles it the same way as a server error.
                JSONObject dataListJson = json.getJSONObject("data_list");
                TaskListInfo listInfo = null;
                if (dataListJson != null) {
                    listInfo = new TaskListInfo(dataListJson);
                    // Daily tasks come first in taskItems, followed by advanced tasks.
                    taskItems.addAll(listInfo.dailyTasks);
                    taskItems.addAll(listInfo.advancedTasks);
                }
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson != null) {
                    // Banner JSON is stored under differently named ArticleItem fields: bizid goes
                    // into time, title into id (falling back to name when title is empty), type
                    // into title and open_type into summary. Only thumb into picture and url into
                    // url match by meaning.
                    JSONArray bannersArray = dataJson.optJSONArray("banner");
                    if (bannersArray != null) {
                        for (int i = 0; i < bannersArray.length(); i++) {
                            JSONObject item = bannersArray.optJSONObject(i);
                            ArticleItem banner = new ArticleItem();
                            banner.time = item.optLong("bizid");
                            banner.id = item.optString("title");
                            if (TextUtils.isEmpty(banner.id)) {
                                banner.id = item.optString("name");
                            }
                            // 类型
                            banner.title = item.optString("type");
                            // 图片地址
                            banner.picture = item.optString("thumb");
                            banner.url = item.optString("url");
                            banner.summary = item.optString("open_type");
                            banners.add(banner);
                        }
                    }
                    // taskSummary is rebuilt from "data", then score and rank are overwritten with
                    // the task counts. With 3 daily and 2 advanced tasks, score becomes 3 and rank
                    // 2.
                    taskSummary = new DailyTaskPoints(dataJson);
                    if (listInfo != null && listInfo.dailyTasks != null) {
                        taskSummary.score = listInfo.dailyTasks.size();
                    } else {
                        taskSummary.score = 0;
                    }
                    if (listInfo != null && listInfo.advancedTasks != null) {
                        taskSummary.rank = listInfo.advancedTasks.size();
                    } else {
                        taskSummary.rank = 0;
                    }
                }
                // Runs even when "data" was absent. A first load or refresh whose response carries
                // no "data" block therefore leaves banners empty after the clear, and the
                // container is hidden.
                updateBanners();
                // A single banner stops auto-cycling and hides the indicator. Two or more banners
                // start cycling and show it.
                if (banners != null && banners.size() > 0) {
                    if (banners.size() == 1) {
                        bannerSlider.stopAutoCycle();
                        bannerIndicator.setVisibility(View.GONE);
                    }

                    if (banners.size() > 1) {
                        bannerSlider.startAutoCycle();
                        bannerIndicator.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            // Reached after parsing whether or not it threw, so the list leaves its loading state
            // and the adapter receives the current items and summary.
            listView.setHasMoreItems(hasMore);
            listView.loadComplete(false, taskItems);
            taskAdapter.setData(taskItems, taskSummary);
            taskAdapter.notifyDataSetChanged();
            // The empty view appears only when both banners and tasks are empty.
            if ((banners == null || banners.size() == 0)
                    && (taskItems == null || taskItems.size() == 0)) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reports one task as completed for the current token. Outcomes surface only as toasts or log
     * lines, and the list is not reloaded.
     */
    class TaskActionTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkOk = false;
        private ContentItem task;

        public TaskActionTask(ContentItem task) {
            this.task = task;
        }

        @Override
        protected String doInBackground(Object... params) {
            String resp = null;
            try {
                if (networkOk) {
                    resp = UserApi.completeTask(userToken, task);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return resp;
        }

        @Override
        protected void onPreExecute() {
            networkOk = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected void onPostExecute(String resp) {
            if (!networkOk) {
                ToastUtil.showToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
                return;
            }
            try {
                JSONObject json = new JSONObject(resp);
                // A server err_msg is only logged, not shown to the user.
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    Log.e(TAG, errMsg);
                }
            } catch (Exception e) {
                ToastUtil.showMessage(activity, e.getMessage());
            }
        }
    }

    /**
     * Fetches the gold balance and writes it into goldCountText through the my_gold_count format
     * string.
     */
    class LoadUserGoldTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkOk;

        @Override
        protected String doInBackground(Object... params) {
            String resp = null;
            try {
                if (networkOk) {
                    resp = GiftApi.getMyGold(userToken);
                }
            } catch (Exception e) {
                error = e;
            }
            return resp;
        }

        @Override
        protected void onPreExecute() {
            networkOk = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected void onPostExecute(String resp) {
            // Offline is not checked here. With no connection no request is sent, resp stays null
            // and the empty check below returns without a message.
            if (error != null) {
                ToastUtil.showToast(GoldCoinTaskListActivity.this,
                        error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(resp)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(resp);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(GoldCoinTaskListActivity.this, errMsg, MessageType.NET);
                    return;
                }
                JSONObject dataObj = json.optJSONObject("data");
                // A missing or empty "data" object leaves the displayed count unchanged.
                if (dataObj == null || dataObj.length() == 0) {
                    return;
                }
                // optInt yields 0 when user_account_gold is absent or not numeric.
                int myGold = dataObj.optInt("user_account_gold");
                DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
                df.setMaximumFractionDigits(0);
                df.setGroupingSize(3);
                if (goldCountText != null) {
                    goldCountText.setText(String.format(getString(R.string.my_gold_count), myGold));
                }
            } catch (JSONException e) {
                ToastUtil.showToast(GoldCoinTaskListActivity.this, "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * Loads hot gifts and shows up to four of their names in the marquee.
     */
    class LoadMarqueeTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkOk = false;

        @Override
        protected String doInBackground(Object... params) {
            String resp = null;
            try {
                if (networkOk) {
                    resp = GiftApi.getHotGiftList();
                }
            } catch (Exception e) {
                this.error = e;
            }
            return resp;
        }

        @Override
        protected void onPreExecute() {
            networkOk = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected void onPostExecute(String resp) {
            // Offline ends without any message, unlike the task list and action tasks.
            if (!networkOk) {
                return;
            }
            if (error != null) {
                ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(resp)) {
                return;
            }
            try {
                newsItems = ShopResponseParser.parseMessages(resp);
                // Capped at four names, so for ten gifts only the first four scroll. A null parse
                // result reaches the loop, ends in the catch and leaves the marquee without an
                // adapter.
                if (null != newsItems && newsItems.size() > 4) {
                    newsItems = newsItems.subList(0, 4);
                }
                List<String> marqueeList = new ArrayList<>();
                for (GiftInfo info : newsItems) {
                    marqueeList.add(info.giftName);
                }

                // A new adapter is set on every successful load, replacing any earlier one.
                MarqueeTextAdapter marqueeAdapter = new MarqueeTextAdapter(activity, marqueeList);
                marqueeView.setAdapter(marqueeAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds each marquee string to the tv_marquee_text view of one item_marquee_text row.
     */
    public class MarqueeTextAdapter extends com.xj.marqueeview.base.CommonAdapter<String> {

        public MarqueeTextAdapter(Context context, List<String> datas) {
            super(context, R.layout.item_marquee_text, datas);
        }

        @Override
        protected void convert(com.xj.marqueeview.base.ViewHolder holder, String marqueeText, int position) {
            TextView tvMarqueeText = (TextView) holder.getView(R.id.tv_marquee_text);
            tvMarqueeText.setText(marqueeText);
        }
    }
}
