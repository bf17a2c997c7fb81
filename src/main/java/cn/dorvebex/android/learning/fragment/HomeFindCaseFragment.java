/*
 * Shows a paged list of case articles for the branch ids passed in the arguments, alongside
 * promotion ads that are paged separately. onCreate fills the list from a local cache and read
 * records so rows can show before the network answers. lazyLoad then starts one ad task and one
 * case task, and the load-more footer asks for further pages of both. Each task's onPostExecute
 * appends to its own list and hands it to the adapter. Scrolling feeds the visible range to
 * updateVisibleRange, which reports newly seen ads, while taps open an article and mark it read,
 * or open an ad (after login if the ad requires it) and report the click.
 */
package cn.dorvebex.android.learning.fragment;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.model.PromotionAd;
import cn.dorvebex.android.widget.CustomMoreFooter;

import com.baidu.mobstat.StatService;
import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.content.parser.ArticleParser;

import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.PrefsHolder;

import cn.dorvebex.android.async.AdClickTask;
import cn.dorvebex.android.async.AdExposeTask;

import cn.dorvebex.android.common.util.error.MessageType;

import java.util.ArrayList;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import listadapter.CaseAdapter;

import cn.dorvebex.android.branch.model.ReadRecord;

import androidx.core.view.ViewCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.dorvebex.android.intent.LoginHelper;


/**
 * 病例列表
 */

public class HomeFindCaseFragment extends BaseLazyFragment {
    private static final String TAG = "HomeFindCaseFragment";

    /**
     * Host activity taken in onCreate and used for intents, toasts, network checks and the tasks,
     * so it is null until onCreate has run.
     */
    private Context context;

    /**
     * "case_" plus the branch ids. It keys both the cached first-page JSON and the read records,
     * so each branch selection has its own cache and read marks.
     */
    private String cacheKey;
    private AppDao cacheStore;
    private String branchIds;
    /**
     * Null when neither the cache nor the network produced rows; CaseListTask creates it on a
     * first load or refresh before adding rows.
     */
    private ArrayList<Article> caseList;
    private CaseListTask caseListTask;
    /**
     * Number of 20-row pages already appended. It is reset to 0 for a first load or refresh, and
     * lazyLoad uses 0 to mean nothing has loaded yet.
     */
    private int casePage = 0;
    /**
     * True only after the last case page came back full (20 rows); onLoadMore does nothing while
     * it is false.
     */
    private boolean hasMoreCases = false;

    boolean caseLoading = false;
    boolean promoLoading = false;

    private ArrayList<PromotionAd> promotionAds;
    /**
     * Number of ad pages already appended; page 0 holds 6 ads and later pages hold 5.
     */
    private int promoPage = 0;
    /**
     * True only when the last ad page came back full; onLoadMore asks for more ads only when both
     * this and hasMoreCases are true.
     */
    private boolean hasMorePromos = false;
    private PromotionAdListTask promoListTask;
    private AdClickTask clickReportTask;
    private AdExposeTask exposureReportTask;

    private CaseAdapter adapter;
    private XRecyclerView recyclerView;
    private View progressView;

    /**
     * Logged-in user id from preferences, 0 for a guest; onActivityResult reads it again after a
     * successful login.
     */
    private long userId;

    /**
     * -1 means no visible range has been recorded yet, so the next call to updateVisibleRange
     * reports every position in the range.
     */
    private int firstVisible = -1;
    private int lastVisible;

    /**
     * Set once the view exists; lazyLoad returns early until then, because the tasks touch the
     * recycler view and the progress view.
     */
    private boolean viewReady;

    /**
     * Reports exposures only for positions that come into view. Example: a first call with 0..4
     * reports 0 to 4; a later call with 2..7 reports nothing at the top and 5, 6 and 7 at the
     * bottom; scrolling back to 1..6 reports 1. A range whose first equals its last is ignored, so
     * a single visible row is never tracked.
     */
    private void updateVisibleRange(int first, int last) {
        if (last - first > 0) {
            if (firstVisible == -1) {
                // 第一次初始化
                firstVisible = first;
                lastVisible = last;
                // The range is inclusive, hence lastVisible + 1 as the bound.
                for (int i = firstVisible; i < lastVisible + 1; i++) {
                    reportExposure(i);
                }
            } else {
                if (first != firstVisible) {
                    // 第一个索引值发生变化，向上/向下滚动中
                    if (first > firstVisible) {
                        // 向下滚动，遍历到新的 first
                        for (int i = firstVisible; i < first; i++) {}
                    } else {
                        // 向上滚动，补曝光 first ~ firstVisible-1
                        for (int i = first; i < firstVisible; i++) {
                            reportExposure(i);
                        }
                    }
                    // Stored after reporting so the next scroll compares against the new edge; a
                    // position that leaves view and later comes back is reported again.
                    firstVisible = first;
                }
                if (last != lastVisible) {
                    // 最后一个索引值发生变化，向上/向下滚动中
                    if (last > lastVisible) {
                        // 向下滚动，补曝光 lastVisible+1 ~ last
                        for (int i = lastVisible + 1; i < last + 1; i++) {
                            reportExposure(i);
                        }
                    } else {
                        // 向上滚动，遍历到新的 last
                        for (int i = last; i < lastVisible; i++) {}
                    }
                    lastVisible = last;
                }
            }
        }
    }

    /**
     * Positions index the adapter's combined item array. Only entries that are PromotionAd objects
     * are reported; articles and out-of-range positions are skipped.
     */
    private void reportExposure(int position) {
        Object[] objectList = adapter.getItems();
        if (objectList != null && objectList.length > position) {
            Object object = objectList[position];
            if (object instanceof PromotionAd) {
                PromotionAd promotionAd = (PromotionAd) object;
                // Uses the logged-in id first, then the guest id saved by PromotionAdListTask. The
                // id is attached to the ad only when its login_flg is 1.
                String userid = PrefsHolder.userPrefs.getString("user_id", null);
                if (userid == null) {
                    userid = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                }
                if (promotionAd.login_flg == 1) {
                    promotionAd.userid = userid;
                }

                // 上报
                if (cacheStore != null) {
                    // Each exposure report runs on its own; the field holds the latest task.
                    exposureReportTask = new AdExposeTask(context, cacheStore, promotionAd);
                    exposureReportTask.execute();
                }
            }
        }
    }

    public static HomeFindCaseFragment newInstance(){
        HomeFindCaseFragment mFragment = new HomeFindCaseFragment();
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every task and click handler later uses this context, so it must be taken here, once the
        // host activity is attached.
        context = this.getActivity();

        // 参数
        if (getArguments() != null) {
            // Missing arguments leave branchIds empty, which gives the key "case_" and passes an
            // empty string to the list and ad requests.
            branchIds = getArguments().getString("branch_ids");
        }
        if (branchIds == null) {
            branchIds = "";
        }

        // Any failure here, such as malformed cached JSON or an err_msg inside it, is only logged.
        // caseList then stays null and the list starts empty until the network load.
        try {
            // 从缓存中读取数据
            cacheKey = "case_" + branchIds;
            cacheStore = DatabaseManager.getInstance(context.getApplicationContext());
            String json = cacheStore.getCache(cacheKey);
            caseList = parseCaseList(json);

            // 获取稍后阅读、已读内容列表 id
            ArrayList<String> key = ArticleParser.extractArticleIdStrings(caseList);
            // Read records are looked up only for the ids of the cached articles, and any matches
            // are applied to the list through markReadArticles.
            ArrayList<ReadRecord> mReadRecords = cacheStore.getReadRecords(cacheKey, key);
            if (mReadRecords != null && mReadRecords.size() > 0) {
                java.util.Map<String, Integer> listIds = ArticleParser.buildReadMap(mReadRecords);
                caseList = ArticleParser.markReadArticles(listIds, caseList);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // A missing id yields 0, which the rest of the class treats as a guest.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));

        // The adapter is built here from the cached list, which may be null, so it exists before
        // setListeners and the tasks use it.
        adapter = new CaseAdapter(context, caseList);
        adapter.setDisplaySetting(AppUtils.getDisplaySetting(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is rebuilt on each onCreateView, but the adapter and lists from onCreate are
        // reused, so rows already loaded reappear without a reload.
        View view = inflater.inflate(R.layout.common_fragment_recycleview, container, false);

        // 初始化控件
        progressView = view.findViewById(R.id.progress);
        recyclerView = view.findViewById(R.id.recyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh is off and this class never requests "load_pull_refresh", so the
        // footer's load-more is the only paging trigger after the first load.
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));
        recyclerView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(recyclerView, true);

        setListeners();
        // Must be set before lazyLoad, which otherwise returns at once.
        viewReady = true;
        lazyLoad();// 自动触发 Load

        // 绑定百度统计列表
        StatService.enableListTrack(recyclerView);
        StatService.setListName(recyclerView, "病例列表");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) keeps onPostExecute from running, so a finished task does not touch views
        // or the adapter after the fragment is destroyed.
        if (caseListTask != null) {
            caseListTask.cancel(true);
            caseListTask = null;
        }

        if (promoListTask != null) {
            promoListTask.cancel(true);
            promoListTask = null;
        }

        if (clickReportTask != null) {
            clickReportTask.cancel(true);
            clickReportTask = null;
        }

        if (exposureReportTask != null) {
            exposureReportTask.cancel(true);
            exposureReportTask = null;
        }
    }

    /*
     * 解析病例列表
     */
    private ArrayList<Article> parseCaseList(String jsonStr) throws Exception {
        // Returns null both for empty input and for an empty data_list, and callers treat null as
        // no rows. A non-empty err_msg is thrown as an Exception with that message, and a missing
        // data_list makes getJSONArray throw.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        JSONObject o = new JSONObject(jsonStr);
        String err_msg = o.optString("err_msg");
        if (!TextUtils.isEmpty(err_msg)) {
            throw new Exception(err_msg);
        }

        JSONArray json = o.getJSONArray("data_list");
        if (json != null && json.length() != 0) {
            ArrayList<Article> mList = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                JSONObject jo = json.getJSONObject(i);
                mList.add(new Article(jo));
            }
            return mList;
        }
        return null;
    }

    /*
     * 列表项目单击、加载更多及滚动事件
     */
    private void setListeners() {
        // 列表项目单击事件
        adapter.setOnItemClickListener(new CaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position is looked up in the adapter's mixed array and resolves to at
                // most one Article or one PromotionAd; anything else, or an out-of-range position,
                // does nothing.
                Article item = null;
                PromotionAd promotionAd = null;
                Object[] objectList = adapter.getItems();
                if (objectList != null && objectList.length > position) {
                    Object object = objectList[position];
                    if (object instanceof Article) {
                        item = (Article) object;
                    } else if (object instanceof PromotionAd) {
                        promotionAd = (PromotionAd) object;
                    }
                }

                if (item != null) {
                    // 跳转到详情页
                    Bundle bundleItem = new Bundle();
                    // Extras passed to NewsDetailActivity. "cat" and "from" are fixed for this
                    // list, and from_list_pos is the tapped position in the mixed array.
                    bundleItem.putLong("content_id", item.contentId);
                    bundleItem.putString("cat", "classical");
                    bundleItem.putString("from", "content_list");
                    bundleItem.putInt("from_list_pos", position);
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtras(bundleItem);
                    context.startActivity(intent);
                    // 记录阅读记录
                    if (item.readFlag == 0) {
                        try {
                            // 记录已读信息
                            ReadRecord record = new ReadRecord();
                            record.listKey = cacheKey;
                            record.contentId = String.valueOf(item.contentId);
                            cacheStore.saveReadRecord(record);
                            // 标记为已读
                            item.readFlag = 1;
                            // 刷新列表
                            adapter.setCaseList(caseList);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                } else if (promotionAd != null) {
                    // A guest tapping a login-only ad is sent to login with request code 1 instead
                    // of opening the ad, and no click is reported. onActivityResult picks up the
                    // new user id on success.
                    if (promotionAd.login_flg == 1 && userId == 0) {
                        // 需要登录，跳转到登录页
                        Intent intent = LoginHelper.getLoginIntent(context, TAG, "学术-最新进展", null);
                        if (intent != null) {
                            startActivityForResult(intent, 1);
                        }
                        return;
                    }

                    Intent intent = PromotionIntentUtil.buildAdIntent(context, promotionAd, "");
                    if (intent != null) {
                        startActivity(intent);
                    }
                    // 上报
                    String userid = PrefsHolder.userPrefs.getString("user_id", null);
                    if (userid == null) {
                        userid = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                    }
                    if (promotionAd.login_flg == 1) {
                        promotionAd.userid = userid;
                    }
                    if (cacheStore != null) {
                        // Unlike exposure reports, a still-running earlier click report is
                        // cancelled before the new one starts.
                        if (clickReportTask != null) {
                            clickReportTask.cancel(true);
                        }
                        clickReportTask = new AdClickTask(context, cacheStore, promotionAd);
                        clickReportTask.execute();
                    }
                }
            }
        });

        // 病例下拉、上拉滚动列表
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Further ad pages are requested only together with a case page, so once the cases
                // run out no more ads are fetched, even if hasMorePromos is true.
                if (hasMoreCases) {
                    // 取消已有任务
                    if (caseListTask != null) {
                        caseListTask.cancel(true);
                        caseListTask = null;
                    }
                    // Replaces any running case task. Its offset comes from casePage, which
                    // advances only when a page arrives.
                    caseListTask = new CaseListTask("load_more", branchIds);
                    caseListTask.execute();

                    if (hasMorePromos) {
                        // 取消已有任务
                        if (promoListTask != null) {
                            promoListTask.cancel(true);
                            promoListTask = null;
                        }
                        promoListTask = new PromotionAdListTask("load_more", branchIds);
                        promoListTask.execute();
                    }
                }
            }
        });

        // 列表项目浏览事件
        RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (mLinearLayoutManager != null) {
                    // countItem is 0 when the last visible position is 0 or equals the first. In
                    // those cases updateVisibleRange is not called, so only ranges of two or more
                    // rows are tracked.
                    int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                    int countItem = lastVisibleItem == 0 ? 0 : lastVisibleItem - firstVisibleItem;
                    if (countItem != 0) {
                        updateVisibleRange(firstVisibleItem, lastVisibleItem);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        recyclerView.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Loads only once the view exists and the fragment is visible, and only while casePage is 0.
     * Repeat calls after the first page has arrived do nothing, but a first load that returned no
     * rows leaves casePage at 0, so a later call tries again.
     */
    @Override
    protected void lazyLoad() {
        if (!viewReady || !getUserVisibleHint()) {
            return;
        }
        if (casePage == 0) { // 首次加载
            promoListTask = new PromotionAdListTask("load_first", branchIds);
            promoListTask.execute();

            caseListTask = new CaseListTask("load_first", branchIds);
            caseListTask.execute();
        }
    }

    // 病例数据列表任务
    class CaseListTask extends AsyncTask<Object, Integer, String> {
        /**
         * "load_first", "load_more" or "load_pull_refresh". It decides whether the list and page
         * counter are reset and whether the response is cached.
         */
        private String loadType;
        private String branchIds;

        /**
         * Set in onPreExecute on the UI thread; when it is false, doInBackground returns null
         * without making a request.
         */
        private boolean networkAvailable = false;
        private Exception error;
        private String moduleName = "case";

        CaseListTask(String loadType, String branchIds) {
            this.loadType = loadType;
            this.branchIds = branchIds;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            int prevCasePage;
            int size = 20;

            try {
                if (!networkAvailable) {
                    return null;
                }
                // Row offset of the next page: with casePage 2, the request asks for 20 rows
                // starting at row 40.
                prevCasePage = casePage * size;

                result = CmsApi.fetchListByBranchs(moduleName, branchIds, null, prevCasePage, size);
            } catch (Exception e) {
                // Kept for onPostExecute, which shows its message as a toast on the UI thread.
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Runs before doInBackground, so resetting casePage here for a first load or refresh
            // makes the request start at offset 0.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                caseLoading = false;
                if (hasMorePromos) {
                    promoLoading = false;
                }
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    casePage = 0;
                } else if ("load_pull_refresh".equals(loadType)) { // 下拉刷新
                    progressView.setVisibility(View.GONE);
                    casePage = 0;
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // 隐藏
            if ("load_pull_refresh".equals(loadType)) {
                // Closed before any early return below, so the load-more footer stops spinning
                // even when the load fails.
                recyclerView.refreshComplete();
            } else if ("load_more".equals(loadType)) {
                recyclerView.loadMoreComplete();
            }

            if (!networkAvailable) {
                ToastUtil.show(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            progressView.setVisibility(View.GONE);
            if (error != null) {
                ToastUtil.show(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }

            // An empty response leaves the list, the page counter and hasMoreCases unchanged.
            if (TextUtils.isEmpty(result)) {
                return;
            }

            // 解析结果
            ArrayList<Article> newList = null;
            try {
                newList = parseCaseList(result);
            } catch (Exception e) {
                ToastUtil.show(getActivity(), "网络异常", MessageType.NET);
                return;
            }

            // 首次加载或下拉刷新，清空旧数据
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                // Old rows are cleared only after a successful parse, so a failed first load keeps
                // showing the cached rows from onCreate.
                if (caseList != null) {
                    caseList.clear();
                } else {
                    caseList = new ArrayList<>();
                }
            }
            if (newList != null && newList.size() > 0) {
                // A short page is treated as the last one: 20 rows keeps paging open, while 13
                // rows ends it.
                if (newList.size() < 20) {
                    hasMoreCases = false;
                } else {
                    hasMoreCases = true;
                }

                // 获取稍后阅读、已读内容列表 id
                ArrayList<String> key = ArticleParser.extractArticleIdStrings(newList);
                // Read marks are applied only to the new rows; rows already in caseList keep the
                // flags they had.
                ArrayList<ReadRecord> mReadRecords = cacheStore.getReadRecords(cacheKey, key);
                if (mReadRecords != null && mReadRecords.size() > 0) {
                    java.util.Map<String, Integer> listIds = ArticleParser.buildReadMap(mReadRecords);
                    newList = ArticleParser.markReadArticles(listIds, newList);
                }
                caseList.addAll(newList);
                // casePage advances only when rows arrived, so an empty page leaves the next
                // offset where it was.
                casePage += 1;
            } else {
                hasMoreCases = false;
            }

            // 最后一页
            recyclerView.setNoMore(!hasMoreCases);

            // Both the no-more flag and the load-more switch follow hasMoreCases, so a short or
            // empty page turns the footer off until a later load returns a full page.
            if (!hasMoreCases) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }

            // 刷新列表
            adapter.setCaseList(caseList);
            adapter.notifyDataSetChanged();

            // 缓存数据
            if (cacheStore != null && !"load_more".equals(loadType)) {
                // Only first-load or refresh responses are written, so the cache under cacheKey
                // holds a raw first page that onCreate parses on the next start; load-more pages
                // are never stored.
                cacheStore.saveCache(cacheKey, result);
            }
        }
    }

    /**
     * Loads promotion ads for the slot "dorvebex_app_classical", using branchIds as the channel,
     * in pages of 6 and then 5, and hands them to the adapter alongside the case list.
     */
    class PromotionAdListTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private String channel;

        private boolean networkAvailable = false;
        private Exception error;
        private String userIdText;

        PromotionAdListTask(String loadType, String channel) {
            this.loadType = loadType;
            this.channel = channel;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            int first_size = 6;
            int first_offset = 0;
            int size = 5;
            int offset = 0;

            try {
                if (!networkAvailable) {
                    return null;
                }
                // Offsets follow from a 6-ad first page: page 0 asks for 6 ads from 0, page 1 for
                // 5 from 6, and page 2 for 5 from 11.
                if (promoPage == 0) {
                    offset = first_offset;
                    size = first_size;
                } else {
                    offset = first_size + (promoPage - 1) * size;
                }
                // 获取广告
                if (userId > 0) {
                    // A guest is identified by the id taken from an earlier ad response and saved
                    // in onPostExecute; until then the id is null.
                    userIdText = String.valueOf(userId);
                } else {
                    userIdText = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                }

                result = PromotionApi.getPromotionAds("dorvebex_app_classical", channel, userIdText, offset, size, NetworkUtil.getNetworkTypeName(context), AppUtils.getClientInfo(context.getApplicationContext()));
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Resetting promoPage here, before doInBackground, makes a first load or refresh ask
            // for the 6-ad first page.
            networkAvailable =  NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                promoLoading = false;
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) { // 首次加载或下拉刷新
                    promoPage = 0;
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // Every failure, from no network to an error field in the response, ends in the
                // catch below and is only logged, so ad problems show no toast.
                if (!networkAvailable) {
                    throw new Exception("网络连接不可用，请稍后再试");
                } else if (error != null) {
                    Log.e(TAG, error.getMessage());
                    throw new Exception(error.getMessage());
                } else if (TextUtils.isEmpty(result)) {
                    throw new Exception("服务器数据错误，请稍后再试");
                }

                // 解析结果
                JSONObject jsonObject = new JSONObject(result);
                String  error = jsonObject.optString("error");
                if (!TextUtils.isEmpty(error)) {
                    // A server error also stops further ad paging until a later first load or
                    // refresh returns a full page.
                    hasMorePromos = false;
                    throw new Exception(error);
                }
                JSONArray adsList = jsonObject.optJSONArray("data"); // 广告数据集合
                ArrayList<PromotionAd> _promotionAds = new ArrayList<>();
                for (int i = 0; i< adsList.length(); i++) {
                    JSONObject record = adsList.optJSONObject(i);
                    PromotionAd _tmpAd = new PromotionAd(record);
                    _promotionAds.add(_tmpAd);
                }

                // 首次加载或下拉刷新，清空旧数据
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    if (promotionAds != null) {
                        promotionAds.clear();
                    } else {
                        promotionAds = new ArrayList<>();
                    }
                }

                if (_promotionAds.size() > 0) {
                    // promoPage has not advanced yet, so the count is checked against the size
                    // just requested: a first page of 6 keeps paging open, while 4 ends it.
                    int total_size = (promoPage == 0) ? 6 : 5;
                    if (_promotionAds.size() < total_size) {
                        hasMorePromos = false;
                    } else {
                        hasMorePromos = true;
                    }
                    promotionAds.addAll(_promotionAds);
                    promoPage += 1;
                } else {
                    hasMorePromos = false;
                }

                // The adapter is handed the list and refreshed only when it holds at least one ad.
                if (promotionAds != null && promotionAds.size() > 0) {
                    // 刷新列表
                    adapter.setPromotionAds(promotionAds);
                    adapter.notifyDataSetChanged();
                }
                // 设置用户信息
                if (userId == 0 && _promotionAds.size() > 0
                        && TextUtils.isEmpty(PrefsHolder.appPrefs.getString("promotion_ad_userid", null))) {
                    SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                    editor.putString("promotion_ad_userid", _promotionAds.get(0).userid);
                    editor.apply();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the login started from a tap on a login-only ad. On success userId is
        // read again, so the next tap on that ad opens it instead of asking for login.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        }
    }

}
