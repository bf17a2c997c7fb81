/*
 * Shows a paged, pull-to-refresh list of guidelines chosen by one branch, a list of branch ids or
 * a publisher, plus a block of recommendation rows that feed the same adapter. onCreate reads the
 * arguments, builds a cache key and fills the list from the database cache with download states
 * applied, before any view exists. onCreateView wires the list, marks the view ready and calls
 * loadData. loadData starts a GuidelineLoadTask and a RecommendLoadTask. Each task checks the
 * network in onPreExecute, fetches in the background, then merges its page into the shared lists
 * on the main thread. The page counters pageIndex and recommendPage move forward only after a
 * non-empty page arrives.
 */
package cn.dorvebex.android.guideline.fragment;

import android.app.Activity;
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
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.api.GuideApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.common.config.ApiConfig;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.db.DataCache;
import cn.dorvebex.android.db.entity.CacheEntry;
import cn.dorvebex.android.guide.adapter.GuidelineListAdapter;
import cn.dorvebex.android.guide.model.GuideItem;
import cn.dorvebex.android.guide.util.GuidelineDataUtil;
import cn.dorvebex.android.home.IndexArticle;
import cn.dorvebex.android.task.FirstLoadTask;
import cn.dorvebex.android.task.PrefetchTask;

import com.baidu.mobstat.StatService;
import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list state lives here and both tasks share it: guidelines and recommendItems change only in
 * onPostExecute on the main thread, while pageIndex and recommendPage are also read on the
 * background thread to build request offsets.
 */
public class GuidelineListFragment extends BaseLazyFragment {

    // 从某个页面跳转到医学指南列表, 页面可能需要使用该字段
    private String from;
    /**
     * Read in onCreate with a default of 1 and passed to every parseGuidelines call, for cached
     * and fetched JSON alike.
     */
    private int appDownloadSetting;
    // activity
    Activity activity;
    // 缓存列表
    DataCache pageCache;
    /**
     * Key for the cached raw first-page JSON and for the download entry lookups:
     * "guide_publisher_" plus the id when a positive publisher id was given, otherwise "guide_"
     * plus branchIds.
     */
    private String cacheKey;
    // 记下当前选中的医学指南的位置
    int selectedPosition;
    PullToRefreshPagingListView listView;
    private View progressView;
    private LinearLayout noNetLayout;

    GuidelineLoadTask loadTask;
    /**
     * Cleared and refilled in place on a first load or pull-refresh, and appended to on load_more;
     * adapter.setGuidelines is called again after each change.
     */
    ArrayList<GuideItem> guidelines;
    // 用于列表分页
    private int pageIndex = 0;
    /**
     * True only when the last page held a full 20 items and, for VIP branch lists, fewer than 60
     * items are loaded.
     */
    boolean hasMore = false;
    // 判断是不是已登录的用户
    private long userId;
    /**
     * Set from userId > 0 in onCreate and again after a request 2 result.
     */
    boolean loggedIn = false;
    // 列表详细信息adapter
    GuidelineListAdapter adapter;
    // 支持分科和分区
    Integer branchId;
    // 分区id列表
    String branchIds;
    /**
     * When non-null and positive it selects publisher mode for the cache key and the stats title,
     * but the request uses it only when neither a branch id nor a branch id list is set.
     */
    Integer publisherId;
    // 医学指南付费标记，Z代表指南VIP
    String payFlag;

    // 是否可以显示
    private boolean viewReady;


    /**
     * Request 1 with result 1 saves the single item at selectedPosition - 1 again and redraws the
     * list, so position 1 maps to index 0, and positions below 1 or past the end are skipped.
     * Request 2 reloads userId from preferences and marks the user logged in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    if (guidelines != null && guidelines.size() > 0) {
                        if(selectedPosition < 1){
                            break;
                        }
                        ArrayList<GuideItem> marks = new ArrayList<>();
                        if( selectedPosition - 1 >= guidelines.size()){
                            Log.d("------","数组越界");
                            break;
                        }
                        marks.add(guidelines.get(selectedPosition - 1));
                        pageCache.saveGuidelines(marks);
                        adapter.setGuidelines(guidelines);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 2:
                // 登录后更新用户状态
                loggedIn = true;
                userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                break;
            default:
                break;
        }
    }

    /**
     * The list is filled from the cache before the adapter is built, so the adapter already has
     * cached rows to show while the first network load runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获得传递进来的参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getString("from");
            // Bundle.getInt returns 0 for an absent key, so when arguments exist branchId and
            // publisherId become 0 rather than null; the later > 0 checks treat 0 as unset.
            branchId = bundle.getInt("branch_id");
            branchIds = bundle.getString("branch_ids");
            publisherId = bundle.getInt("publisher_id");
            payFlag = bundle.getString("pay_flg");
            // A single branch id with no id list is copied into branchIds; for example, branch_id
            // 7 with no branch_ids gives branchIds "7" and cache key "guide_7".
            if (branchId > 0 && TextUtils.isEmpty(branchIds)) {
                branchIds = String.valueOf(branchId);
            }
        }
        // 获得 activity
        activity = getActivity();
        // 获的指南下载设置
        appDownloadSetting = PrefsHolder.settingPrefs.getInt("setting_guideline_download_app", 1);

        // A failure anywhere in the cache steps is only logged, and guidelines keeps whatever was
        // assigned before the failure, which may still be null.
        try {
            // 读取缓存首页列表数据
            if (publisherId != null && publisherId > 0) {
                cacheKey = "guide_publisher"
                        + "_" + publisherId;
            } else {
                cacheKey = "guide"
                        + "_" + branchIds;
            }

            pageCache = DatabaseManager.getInstance(activity.getApplicationContext());
            // 读取本地缓存，并解析成列表对象
            guidelines = GuidelineDataUtil.parseGuidelines(pageCache.getCache(cacheKey), appDownloadSetting);
            // 获得本地缓存中的下载记录列表
            ArrayList<CacheEntry> cacheEntries = pageCache.getDownloadEntries(cacheKey, GuidelineDataUtil.getGuidelineIds(guidelines));
            // Download entries are merged only when some exist; otherwise the parsed list is used
            // unchanged.
            if (cacheEntries != null && cacheEntries.size() > 0) {
                // 获取本地缓存下载数据
                Map<String, Integer> downloadMap = GuidelineDataUtil.toDownloadMap(cacheEntries);
                // 对数据对象设置下载记录
                guidelines = GuidelineDataUtil.applyDownloadStates(downloadMap, guidelines);
            }
            // The cached list, now carrying its download states, is written back through
            // saveGuidelines.
            pageCache.saveGuidelines(guidelines);
        } catch (Exception e) {
            Log.e("GuidelineListFragment", e.getMessage());
        }
        // A missing or non-numeric user_id falls back to 0, which leaves loggedIn false.
        try {
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception e) {
            userId = 0;
        }
        if (userId > 0) {
            loggedIn = true;
        }
        // 初始化指南列表适配器
        adapter = new GuidelineListAdapter(activity,
                pageCache, guidelines);
        //设置imageloader
        adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
    }

    /**
     * viewReady must be set before loadData is called, because loadData returns at once while it
     * is false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guideline_list_fm, container, false);
        // 获取界面对象
        noNetLayout = (LinearLayout) v.findViewById(R.id.layout_no_net);
        progressView = v.findViewById(R.id.progress);
        listView = (PullToRefreshPagingListView) v
                .findViewById(R.id.paging_list_view);
        // 初始化时，将listview状态修改为“没有更多数据”
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(listView, true);

        bindListeners();
        // 界面已准备好
        viewReady = true;
        // 加载网络数据
        loadData();

        // The stats list name starts as the plain title. A payFlag of "Z" switches it to the VIP
        // branch title, and "Z" with a positive publisher id switches it to the VIP publisher
        // title.
        String pageTitle = "指南列表";
        if ("Z".equals(payFlag)) {
            pageTitle = "指南VIP分科指南列表";
            if (publisherId != null && publisherId > 0) {
                pageTitle = "指南VIP制定者指南列表";
            }
        }
        StatService.enableListTrack(listView);
        StatService.setListName(listView, pageTitle);
        return v;
    }

    /**
     * The download receiver is unregistered only while an activity is still attached. Each task
     * field is then cancelled and nulled; a cancelled AsyncTask skips onPostExecute, so a late
     * result never touches the views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter.getDownloadReceiver() != null && getActivity() != null) {
            // 取消广播
            getActivity().unregisterReceiver(adapter.getDownloadReceiver());
        }
        // 取消异步task任务
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (recommendTask != null) {
            recommendTask.cancel(true);
            recommendTask = null;
        }
        if (loadTaskOne != null) {
            loadTaskOne.cancel(true);
            loadTaskOne = null;
        }
        if (loadTaskTwo != null) {
            loadTaskTwo.cancel(true);
            loadTaskTwo = null;
        }
    }

    /**
     * Must run after listView and noNetLayout are looked up, since each listener is attached to
     * one of those views.
     */
    private void bindListeners() {
        // 列表中的条目点击事件
        listView.setOnItemClickListener(new GuidelineItemClickListener(this));
        listView.setOnScrollListener(new GuidelineScrollListener(this));
        // 拉动底部触发分页加载数据
        listView.setPagingableListener(new GuidelinePagingListener(this));
        // 下拉刷新
        listView.setOnRefreshListener(new GuidelineRefreshListener(this));

         //网络设置点击事件
        noNetLayout.setOnClickListener(new NoNetClickListener(this));
    }

    /**
     * 下拉刷新
     */
    public void refresh() {
        // 下拉刷新中
        if (loadTask != null) {
            // The running list load is cancelled first so its result cannot land after the
            // refreshed one; when the network is up, the new task's onPreExecute resets pageIndex
            // to 0, so it fetches offset 0.
            loadTask.cancel(true);
        }
        // The guideline list and the recommendations are both refreshed with the pull-refresh
        // type.
        loadTask = new GuidelineLoadTask("load_pull_refresh", branchIds, branchId, publisherId, payFlag);
        loadTask.execute();

        // Recommendations are restarted the same way, and their onPreExecute resets recommendPage
        // to 0.
        if (recommendTask != null) {
            recommendTask.cancel(true);
        }
        recommendTask = new RecommendLoadTask("load_pull_refresh", branchIds);
        recommendTask.execute();
    }

    /**
     * 加载第一页指南列表数据
     */
    @Override
    protected void loadData() {
        // 如果界面未准备好，不加载数据
        if (!viewReady) {
            return;
        }
        // 如果不是可视状态,不加载数据
        // 定义pageIndex=0, 第一次加载数据为分页的第一页
        // 这些条件都满足的时候触发fragment的懒加载操作
        if (visibleToUser && pageIndex == 0) {
            // Both tasks start with the load_first type, which shows the progress view and resets
            // both page counters.
            loadTask = new GuidelineLoadTask("load_first", branchIds,
                    branchId, publisherId, payFlag);
            loadTask.execute();

            recommendTask = new RecommendLoadTask("load_first", branchIds);
            recommendTask.execute();

        }
    }

    /**
     * 设置来源
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * branchId is stored only when non-null; a missing id reads as 0 in onCreate, so the request
     * falls back to branchIds.
     */
    public static GuidelineListFragment newInstanceByBranch(String branchIds,
                                                           Integer branchId, String payFlag) {
        GuidelineListFragment f = new GuidelineListFragment();
        Bundle b = new Bundle();
        b.putString("branch_ids", branchIds);
        if (branchId != null) {
            b.putInt("branch_id", branchId);
        }
        b.putString("pay_flg", payFlag);
        f.setArguments(b);
        return f;
    }

    /**
     * No branch arguments are stored, so onCreate reads branchId as 0 and branchIds as null, and
     * doInBackground reaches the publisher request.
     */
    public static GuidelineListFragment newInstanceByPublisher(int publisherId,
                                                               String payFlag) {
        GuidelineListFragment f = new GuidelineListFragment();
        Bundle b = new Bundle();
        b.putInt("publisher_id", publisherId);
        b.putString("pay_flg", payFlag);
        f.setArguments(b);
        return f;
    }

    /**==========================
     * GuidelineLoadTask
     *===========================**/
    class GuidelineLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * Set in onPreExecute from the network state; when false no request is sent and
         * onPostExecute only shows the network toast.
         */
        private boolean loaded = false;
        /**
         * Holds a request failure, or a busy error made up when a connected request returns
         * nothing; onPostExecute checks it before parsing.
         */
        private Exception e;

        private String taskType;
        private String branchIds;
        private Integer branchId;
        private Integer publisherId;
        // 医学指南付费标记，Z代表指南VIP
        private String payFlg;
        // 排序字段
        private String orderBy = "date_publish";

        GuidelineLoadTask(String taskType, String branchIds, Integer branchId,
                          Integer publisherId, String payFlag) {
            this.taskType = taskType;
            this.branchIds = branchIds;
            this.branchId = branchId;
            this.publisherId = publisherId;
            payFlg = payFlag;
        }

        /**
         * Sets the views for the task type, then stops on an error, an empty result or a parse
         * failure. Otherwise it merges the page into guidelines, advances pageIndex and, for first
         * loads and refreshes, caches the raw JSON.
         */
        @Override
        protected void onPostExecute(String result) {
            if (!loaded) {
                ToastUtil.showError(getActivity(), "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }
            // 隐藏loading加载框, 加载第一页，刷新数据，加载更多数据
            switch (taskType) {
                case "load_first":
                    progressView.setVisibility(View.GONE);
                    // 加载第一页列表
                    pageIndex = 0;
                    break;
                case "load_more":
                    break;
                case "load_pull_refresh":
                    listView.onRefreshComplete();
                    // 切换listview到第一个item
                    listView.setSelection(0);
                    break;
            }
            // 判断是否需要显示错误信息
            if (e != null) {
                // Errors return before the list is cleared, so a failed refresh keeps the old rows
                // but hides the load-more footer.
                ToastUtil.showError(getActivity(),
                        e.getMessage(), MessageType.NET);
                listView.setHasMoreItems(false);
                // show no more footerview
                listView.loadComplete(false, null);
                return;
            }
            //判断服务器返回内容是否为空
            if (TextUtils.isEmpty(result)) {
                // 无分页的数据
                listView.setHasMoreItems(false);
                // 设置listview控件是否需要显示上拉查看更多的footerview item
                listView.loadComplete(false, null);
                return;
            }
            ArrayList<GuideItem> newdata;
            try {
                // 将返回的json字符串解析成arraylist
                newdata = GuidelineDataUtil.parseGuidelines(result, appDownloadSetting);
            } catch (Exception e1) {
                // A parse failure likewise leaves the current list untouched.
                ToastUtil.show(getActivity(), e1.getMessage());
                listView.setHasMoreItems(false);
                listView.loadComplete(false, null);
                return;
            }
            // Clearing happens only after the new page has parsed, so first loads and refreshes
            // replace the list while load_more appends to it.
            if ("load_first".equals(taskType) || "load_pull_refresh".equals(taskType)) {
                if (guidelines != null) {
                    guidelines.clear();
                } else {
                    guidelines = new ArrayList<>();
                }
            }
            if (newdata != null && newdata.size() > 0) {
                if (pageCache != null) {
                    // 将新拉取的数据导入到本地数据库
                    pageCache.saveGuidelines(newdata);
                }
                // 获得本地cachelistentry
                ArrayList<CacheEntry> cacheEntries = pageCache.getDownloadEntries(cacheKey, GuidelineDataUtil.getGuidelineIds(newdata));
                if (cacheEntries != null && cacheEntries.size() > 0) {
                    // 获得本地缓存下载对象并构造成map
                    Map<String, Integer> downloadMap = GuidelineDataUtil.toDownloadMap(cacheEntries);
                    // 设置newdata中每个item的下载标记
                    newdata = GuidelineDataUtil.applyDownloadStates(downloadMap, newdata);
                }
                guidelines.addAll(newdata);
                // The next request starts at pageIndex * 20; after two pages pageIndex is 2 and
                // the next load asks for items 40 to 59.
                pageIndex++;
                // A short page ends paging: 20 items keeps hasMore true, 13 items sets it false.
                if (newdata.size() < 20) {
                    // 加载下一页时，返回的条目数小于20，说明已经没有多余的数据了
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                // 判断是普通指南还是指南VIP
                if (branchId != null && branchId > 0 && "Z".equals(payFlg)) {
                    // VIP branch lists stop after three pages: with 60 items loaded, hasMore is
                    // forced false even when the last page was full.
                    if (guidelines.size() >= 3 * 20) {
                        hasMore = false;
                    }
                }

                // 显示没有更多分页数据的控件
                listView.setHasMoreItems(hasMore);
                // 设置listview控件是否需要显示上拉查看更多的footerview item
                listView.loadComplete(hasMore, newdata);
            } else {
                // An empty page leaves pageIndex unchanged and turns paging off.
                hasMore = false;
                // 没有更多分页数据
                listView.setHasMoreItems(hasMore);
            }
            adapter.setGuidelines(guidelines);
            adapter.notifyDataSetChanged();

            // Only first loads and refreshes store the raw JSON, so the cached text is a first
            // page, which onCreate parses on the next start.
            if (pageCache != null && !"load_more".equals(taskType)) {
                pageCache.putCache(String.valueOf(cacheKey), result);
            }
        }

        /**
         * loaded is decided from NetworkUtil before any request; with no network, the views and
         * pageIndex stay as they are.
         */
        @Override
        protected void onPreExecute() {
            // 加载前根据加载类型设置进度条
            loaded = NetworkUtil.getNetworkState(activity) != 0;
            if (!loaded) {
                return;
            }

            switch (taskType) {
                case "load_first":
                    // 显示进度条
                    progressView.setVisibility(View.VISIBLE);
                    // 加载第一页列表
                    pageIndex = 0;
                    break;
                case "load_more":
                    progressView.setVisibility(View.GONE);
                    break;
                case "load_pull_refresh":
                    // 隐藏进度条
                    progressView.setVisibility(View.GONE);
                    // 加载第一页列表
                    pageIndex = 0;
                    break;
            }
        }

        /**
         * Picks one request in priority order: a positive branchId, then a non-empty branchIds,
         * then a positive publisherId. Each asks for 20 items starting at pageIndex * 20.
         */
        protected String doInBackground(Object... params) {
            String s = null;
            try {
                if (loaded) {
                    // 支持按分区加载指南数据
                    if (branchId != null && branchId > 0) {
                        s = GuideApi.getGuidelinesByBranch(branchId, payFlg,
                                orderBy, pageIndex * 20, 20);
                    } else if (!TextUtils.isEmpty(branchIds)) {
                        s = GuideApi.getGuidelinesByBranchIds(branchIds, payFlg, orderBy,
                                pageIndex * 20, 20);
                    } else if (publisherId != null && publisherId > 0) {
                        // 获得某个制定者的指南列表
                        s = GuideApi.getGuidelinesByPublisher(publisherId.intValue(), payFlg, orderBy,
                                pageIndex * 20, 20);
                    }
                }
            } catch (Exception e1) {
                e = e1;
            }
            // A connected request that produced no text and no exception becomes a busy error;
            // this includes the case where none of the three modes applied.
            if (loaded && TextUtils.isEmpty(s) && e == null) {
                e = new Exception("服务器繁忙，请稍后再试");
            }
            return s;
        }
    }

    /**=================================
     * 首页广告专栏滚动加载逻辑
     * RecommendLoadTask
     * ==================================*/
    private int recommendPage = 0;
    /**
     * Recommendation rows shown through the same adapter; replaced on a first load or refresh and
     * appended otherwise.
     */
    ArrayList<IndexArticle> recommendItems;
    /**
     * True when the last recommendation page was full: 6 items on the first page, 5 on later
     * pages.
     */
    boolean recommendHasMore = false;
    RecommendLoadTask recommendTask;

    /**
     * Cancelled in onDestroy together with the other two task fields.
     */
    FirstLoadTask loadTaskOne;
    PrefetchTask loadTaskTwo;

    /**
     * Fetches recommendation rows for the given positions, which the fragment fills from
     * branchIds, and pages through them with the fragment's recommendPage counter.
     */
    class RecommendLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean loaded = false;
        private Exception e;
        private String taskType;
        private String positions;
        /**
         * Request user id: the logged-in user's id, or else the stored promotion user id. It
         * shadows the fragment's numeric userId, which is reached through
         * GuidelineListFragment.this.
         */
        private String userId;

        public RecommendLoadTask(String taskType, String positions) {
            this.taskType = taskType;
            this.positions = positions;
        }

        @Override
        protected void onPreExecute() {
            // Recommendations reset their page on a first load and on pull-refresh.
            loaded = NetworkUtil.getNetworkState(activity) != 0;
            if (loaded) {
                if ("load_first".equals(taskType) || "load_pull_refresh".equals(taskType)) {
                    recommendPage = 0;
                }
            }
        }

        /**
         * Returns quietly when there is no network, an error, empty text or a non-empty error
         * field; failures are logged, never shown to the user.
         */
        @Override
        protected void onPostExecute(String s) {
            // 没联网直接返回
            if (!loaded) return;
            // 返回异常信息提示
            if (e != null) {
                Log.e("GuidelineListFragment", e.getMessage());
                return;
            }
            // s为空时
            if (TextUtils.isEmpty(s)) return;
            // s不为空
            try {
                JSONObject ob = new JSONObject(s);
                String error = ob.optString("error");
                if (!TextUtils.isEmpty(error)) {
                    Log.e("GuidelineListFragment", error);
                    return;
                }
                // A response without a data array fails on ar.length() and ends in the catch block
                // below, which logs and leaves the current rows shown.
                JSONArray ar = ob.optJSONArray("data");
                ArrayList<IndexArticle> newData = new ArrayList<>();
                for (int i = 0; i < ar.length(); i++) {
                    JSONObject o = ar.optJSONObject(i);
                    newData.add(new IndexArticle(o));
                }
                //load first  循环数据是新数据 或 下拉刷新新数据
                if ("load_first".equals(taskType) || "load_pull_refresh".equals(taskType)) {
                    if (recommendItems != null) {
                        recommendItems.clear();
                    } else {
                        recommendItems = new ArrayList<>();
                    }
                }
                // 判断是否需要返回
                if (newData.size() > 0) {
                    // The expected page size matches the request: 6 rows on page 0 and 5 after
                    // that, so a full page keeps recommendHasMore true.
                    int recordLen = 6;
                    if (recommendPage != 0) {
                        recordLen = 5;
                    }
                    if (newData.size() < recordLen) {
                        recommendHasMore = false;
                    } else {
                        recommendHasMore = true;
                    }
                    recommendItems.addAll(newData);
                    // Advanced only after a non-empty page, so an empty response makes the next
                    // request repeat the same offset.
                    recommendPage++;
                } else {
                    recommendHasMore = false;
                }

                // 广告位有数据
                if (recommendItems != null && recommendItems.size() > 0) {
                    //设置adapter中的imageLoader
                    adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
                    // The adapter is updated only when there is at least one recommendation row.
                    adapter.setRecommendItems(recommendItems);
                    adapter.notifyDataSetChanged();
                }
                // For a user who is not logged in and has no stored promotion id, the first row's
                // promotionUserId is saved, and later requests send it as the user id.
                if (GuidelineListFragment.this.userId == 0
                        && newData.size() > 0
                        && TextUtils.isEmpty(PrefsHolder.appPrefs.getString(
                        "promotion_ad_userid", null))) {
                    // 将推广人记下
                    SharedPreferences.Editor ed = PrefsHolder.appPrefs.edit();
                    ed.putString("promotion_ad_userid", newData.get(0).promotionUserId);
                    ed.apply();
                }
            } catch (Exception e) {
                // Any JSON or parsing failure is only logged, and the adapter keeps its previous
                // rows.
                Log.e("GuidelineListFragment", "网络异常");
            }

        }

        /**
         * Page 0 asks for 6 rows from offset 0, and later pages ask for 5 rows from recommendPage
         * * 5 + 1. Page 1 starts at 6 and page 2 at 11, each right after the rows already loaded.
         */
        @Override
        protected String doInBackground(Object... objects) {
            String s = null;
            try {
                if (loaded) {
                    int start;
                    int recordLen;
                    if (recommendPage == 0) {
                        start = 0;
                        recordLen = 6;
                    } else {
                        start = recommendPage * 5 + 1;
                        recordLen = 5;
                    }
                    if (GuidelineListFragment.this.userId > 0) {
                        userId = String.valueOf(GuidelineListFragment.this.userId);
                    } else {
                        userId = PrefsHolder.appPrefs.getString("promotion_ad_userid",
                                null);
                    }
                    //调用医学广告api，获得广告list
                    s = PromotionApi.getAdList("dorvebex_app_guide", positions, userId,
                            start, recordLen, ApiConfig.APP_NAME);
                }

            } catch (Exception e1) {
                e = e1;
            }
            // As in the list task, a connected request that returns nothing without an exception
            // becomes a busy error, which onPostExecute logs.
            if (loaded && TextUtils.isEmpty(s) && e == null) {
                e = new Exception("服务器繁忙，请稍后再试");
            }
            return s;
        }

    }

}
