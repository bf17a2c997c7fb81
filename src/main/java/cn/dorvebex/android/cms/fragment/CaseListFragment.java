/*
 * Shows a paged list of cases for one branch or a set of branches, with promotion ads mixed in,
 * and restores page one from a local cache keyed by the branch ids. onCreate reads that cache,
 * marks items the user has already opened, and builds the display list. Loading then runs two
 * AsyncTasks side by side, one for a case page and one for an ad page, and each posts a message to
 * loadHandler. Only when both the casesLoaded and adsLoaded flags are set does the handler close
 * the paging footer and rebuild displayList. Pull-to-refresh and paging cancel and restart both
 * tasks, the scroll listener sends exposure tasks for ads that come into view, and the click
 * listener opens details, records reads, or handles ad clicks behind a login check.
 */
package cn.dorvebex.android.cms.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.api.NewsApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.learning.activity.ImageologyDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.model.PromotionAd;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.baidu.mobstat.StatService;
import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import content.ContentItem;
import content.ContentRow;

import repository.BranchRepository;

import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import androidx.core.view.ViewCompat;

import cn.dorvebex.android.R;

import cn.dorvebex.android.branch.model.ReadRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.CaseListAdapter;

import task.AdClickTask;
import task.AdExposeTask;

import cn.dorvebex.android.intent.LoginHelper;

public class CaseListFragment extends BaseLazyFragment {

    /**
     * The id is stored under "branch_id"; onCreate turns a positive id into the branchIds string,
     * which then keys both the requests and the cache.
     */
    public static CaseListFragment newInstanceByBranchId(int branchId) {
        CaseListFragment fragment = new CaseListFragment();
        Bundle args = new Bundle();
        args.putInt("branch_id", branchId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The string is stored under "branch_ids" and used as given, both as the request branch key
     * and inside the cache key.
     */
    public static CaseListFragment newInstanceByBranchIds(String branchIds) {
        CaseListFragment fragment = new CaseListFragment();
        Bundle args = new Bundle();
        args.putString("branch_ids", branchIds);
        fragment.setArguments(args);
        return fragment;
    }

    private Context context;
    private String branchIds;
    /**
     * Boxed, but Bundle.getInt returns 0 for a missing key, so after onCreate with arguments this
     * holds 0 rather than null.
     */
    private Integer branchId;
    private boolean viewReady;
    /**
     * The logged-in user id, or 0. A value above 0 skips the login gate on ad clicks and is sent
     * as the ad user key.
     */
    private long userId;
    /**
     * "case_" plus branchIds. It keys the cached first-page response and the read records, so the
     * same branches share read state across visits.
     */
    private String cacheKey;

    private View loadingView;
    private PullToRefreshPagingListView listView;
    private CaseListAdapter listAdapter;
    private AppDao cache;
    private CaseListLoadTask caseListTask;
    private AdClickTask adClickTask;
    private AdExposeTask adPreloadTask;
    private AdLoadTask adLoadTask;

    //分页相关变量
    private int pageIndex = 0;
    /**
     * Null until the cache or a response supplies items. A first load or refresh clears it only
     * after a successful parse.
     */
    private ArrayList<ContentItem> caseList;
    /**
     * True only when the last case page came back full (20 items). It decides whether the paging
     * footer loads more or just closes.
     */
    private boolean hasMoreCases = false;

    /**
     * The handshake flags: each task clears its own flag before starting and the handler sets it
     * on completion. The list is rebuilt only when both are true.
     */
    boolean casesLoaded = false;//标记文章列表加载完成
    boolean adsLoaded = false;//标记广告加载完成

    //广告相关变量
    private int adPageIndex = 0;
    private ArrayList<PromotionAd> adList;
    private boolean hasMoreAds = false;
    /**
     * The adapter's backing list, holding ContentItem and PromotionAd objects in display order.
     * Click positions index straight into it.
     */
    private ArrayList<Object> displayList;
    private boolean needsRebuild;
    /**
     * Replaced on each qualifying scroll, so an ad that leaves the view and comes back gets a new
     * exposure task.
     */
    private ArrayList<PromotionAd> shownAds = new ArrayList<>();//上次滚动时可见的广告

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the login started from a login-only ad click. Re-reading the stored id
        // lets the next click pass the userId check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //操作成功
                case 1:
                    userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            branchId = getArguments().getInt("branch_id");
            branchIds = getArguments().getString("branch_ids");
        }

        // A single positive branch id is used only when no id string was supplied.
        if (branchId != null && branchId > 0 && TextUtils.isEmpty(branchIds)) {
            branchIds = String.valueOf(branchId);
        }
        // Replaces null with an empty string so the cache key and request key are never null.
        if (null == branchIds) {
            branchIds = "";
        }
        displayList = new ArrayList<>();
        needsRebuild = true;
        // If the cache is empty, parseCaseList returns null and caseList stays null. A bad cache
        // entry is only logged, so the fragment still starts and loads from the network.
        try {
            cacheKey = "case_" + branchIds;
            cache = DatabaseManager.getInstance(context.getApplicationContext());
            String dataCache = cache.getCache(cacheKey);
            caseList = parseCaseList(dataCache);
            // Looks up read records for the cached ids, so items opened earlier show as read
            // before any network load.
            ArrayList<ReadRecord> rl = cache.getReadRecords(cacheKey, BranchRepository.getIds(caseList));
            if (rl != null && rl.size() > 0) {
                List<ContentItem> rt = BranchRepository.markRead(BranchRepository.getReadIds(rl), caseList);
                caseList = (ArrayList<ContentItem>) rt;
            }
        } catch (Exception e) {
            Log.e("CaseListFragment", e.toString());
        }
        // Falls back to 0 (treated as not logged in) if the stored id is missing from the number
        // format.
        try {
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception e) {
            userId = 0;
        }
        listAdapter = new CaseListAdapter(context, clickListener);
        listAdapter.setListStyle(AppUtils.getListStyle(context));
        // Ads have not been fetched yet at this point, so this rebuild shows the cached cases
        // alone.
        if (null != caseList && caseList.size() > 0) {
            rebuildDisplayList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_case_list, container, false);
        loadingView = v.findViewById(R.id.progress);
        listView = (PullToRefreshPagingListView) v.findViewById(R.id.list_view);
        // The footer stays off until a case page comes back full and setHasMoreItems turns it on.
        listView.setHasMoreItems(false);
        listView.setAdapter(listAdapter);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        setupListListeners();
        // viewReady must be set before onLazyLoad runs, or the first load would be skipped when
        // the fragment is already visible.
        viewReady = true;
        onLazyLoad();
        //百度统计
        StatService.enableListTrack(listView);
        StatService.setListName(listView, "病例列表");
        return v;
    }

    @Override
    protected void onLazyLoad() {
        // The load runs only once the view exists, dataLoaded is set, and no case page has been
        // appended. This stops a second first-page load after paging has started.
        if(viewReady && dataLoaded && pageIndex == 0) {
            //ad的初始化加载
            adLoadTask = new AdLoadTask("load_first", branchIds);
            adLoadTask.execute();

            caseListTask = new CaseListLoadTask("load_first", branchIds);
            caseListTask.execute();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling with AsyncTask.cancel stops onPostExecute from running, so no task touches
        // the views or posts handler messages after the fragment is destroyed.
        super.onDestroy();
        if (caseListTask != null) {
            caseListTask.cancel(true);
            caseListTask = null;
        }
        if (adLoadTask != null) {
            adLoadTask.cancel(true);
            adLoadTask = null;
        }
        if ( adClickTask != null) {
            adClickTask.cancel(true);
            adClickTask = null;
        }
        if ( adPreloadTask != null) {
            adPreloadTask.cancel(true);
            adPreloadTask = null;
        }
    }

    /**
     * Returns null for an empty response or an empty "data_list", and callers treat null as no
     * items. It throws on a non-empty "err_msg", and getJSONArray throws when "data_list" is
     * missing.
     */
    private ArrayList<ContentItem> parseCaseList(String response) throws Exception {
        if (TextUtils.isEmpty(response)) return null;

        JSONObject json = new JSONObject(response);
        String errMsg = json.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }

        JSONArray contentList = json.getJSONArray("data_list");
        if (contentList == null || contentList.length() == 0) {
            return null;
        }
        ArrayList<ContentItem> listItemList = new ArrayList<>();
        for (int i = 0; i < contentList.length(); i++) {
            JSONObject jsonObj = contentList.getJSONObject(i);
            listItemList.add(new ContentItem(jsonObj));
        }
        return listItemList;
    }

    private void setupListListeners() {
        // Read once, and used to turn list positions into displayList indices, since header rows
        // are not in displayList.
        final int headerCount = listView.getHeaderViewsCount();
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Any task still in flight is cancelled first, so only the new pair's results are
                // appended.
                if (hasMoreCases) {
                    if (caseListTask != null) {
                        caseListTask.cancel(true);
                        caseListTask = null;
                    }

                    if (adLoadTask != null) {
                        adLoadTask.cancel(true);
                        adLoadTask = null;
                    }

                    // With no more ads, no ad task runs and the case task leaves adsLoaded set, so
                    // the case message alone completes the handshake and triggers the rebuild.
                    if (hasMoreAds) {
                        adLoadTask = new AdLoadTask("load_more", branchIds);
                        adLoadTask.execute();
                    }

                    caseListTask = new CaseListLoadTask("load_more", branchIds);
                    caseListTask.execute();
                } else {
                    // No more cases: the footer is closed without a request.
                    listView.loadComplete(false, null);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always reloads both lists from the start. The ad task resets
                // adPageIndex and the case task resets pageIndex in their onPreExecute.
                if (caseListTask != null) {
                    caseListTask.cancel(true);
                    caseListTask = null;
                }

                if (adLoadTask != null) {
                    adLoadTask.cancel(true);
                    adLoadTask = null;
                }

                adLoadTask = new AdLoadTask("load_pull_refresh", branchIds);
                adLoadTask.execute();

                caseListTask = new CaseListLoadTask("load_pull_refresh", branchIds);
                caseListTask.execute();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The combined count of ads and cases bounds which visible positions are treated
                // as list content rather than footer rows.
                int headerAdSize = 0;
                int headerInfoSize = 0;
                if (adList != null) {
                    headerAdSize = adList.size();
                }
                if (caseList != null) {
                    headerInfoSize = caseList.size();
                }
                // Positions are shifted by the header count so they index into displayList. An
                // ad gets an exposure task only when it comes into view, not on every scroll
                // callback while it stays visible, and each task runs on its own.
                if (listView.getFirstVisiblePosition() - headerCount >= 0 && listView.getLastVisiblePosition() - headerCount < headerInfoSize + headerAdSize) {
                    ArrayList<PromotionAd> visibleAds = new ArrayList<>();
                    // Walks the visible positions as displayList indices, from firstVisibleItem -
                    // headerCount up to the last visible row.
                    for (int start = firstVisibleItem - headerCount; start < firstVisibleItem + visibleItemCount - headerCount; start++) {
                        // Skips positions past the end of displayList, such as a footer row.
                        if (displayList != null && displayList.size() > start) {
                            Object displayItem = displayList.get(start);
                            if (displayItem instanceof PromotionAd) {
                                PromotionAd ad = (PromotionAd) displayItem;
                                visibleAds.add(ad);
                                String adUserId = PrefsHolder.userPrefs.getString("user_id", null);
                                if (adUserId == null) {
                                    adUserId = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                                }
                                // shownAds.contains relies on PromotionAd equality, and a new
                                // exposure task replaces the field each time.
                                if (cache != null && !shownAds.contains(ad)) {
                                    adPreloadTask = new AdExposeTask(context, cache, ad);
                                    adPreloadTask.execute();
                                }
                            }
                        }
                    }
                    shownAds = visibleAds;
                }
            }
        });
    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment. Message 0 comes
     * from the case task and 2 from the ad task, and any other code is ignored. Whichever arrives
     * second closes the footer and rebuilds. For example, if the ads finish first, case 2 only
     * sets adsLoaded, and the later case 0 does the rebuild.
     */
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    casesLoaded = true;
                    if (adsLoaded) {
                        listView.loadComplete(hasMoreCases, null);
                        rebuildDisplayList();
                    }
                    break;
                case 1:
                default:
                    break;
                case 2:
                    adsLoaded = true;
                    if (casesLoaded) {
                        listView.loadComplete(hasMoreCases, null);
                        rebuildDisplayList();
                    }
                    break;
            }
        }
    };

    class AdLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private String userKey;
        private String loadType;//task运行行为的区分标志，“加载第一页”，“加载后续页”，“手动刷新”
        private String branchKey;//分页查询的分支标志
        private Exception loadError;//捕捉异步任务运行过程中的异常

        AdLoadTask(String type, String branch) {
            loadType = type;
            branchKey = branch;
        }

        @Override
        protected void onPreExecute() {
            // A network state of 0 counts as offline. When offline, the flag is not cleared, but
            // the finally block still posts message 2.
            networkAvailable = NetworkUtil.getNetworkState(context) != 0;
            if(networkAvailable){
                adsLoaded = false;
                if ("load_pull_refresh".equals(loadType)) {
                    // A refresh restarts ad paging, so the request below asks for the first 6 ads
                    // again.
                    adPageIndex = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... objects) {
            try {
                // 网络连接不可用
                if (!networkAvailable) {
                    return null;
                }
                int adOffset;
                int adSize;
                // Page 0 takes 6 ads at offset 0. Page n takes 5 at offset 6 + (n - 1) * 5, so
                // adPageIndex 2 gives offset 11 and size 5.
                if (adPageIndex == 0) {
                    adOffset = 0;
                    adSize = 6;
                } else {
                    adOffset = 6 + (adPageIndex - 1) * 5;
                    adSize = 5;
                }
                // A logged-in user is sent by id. Otherwise the saved anonymous ad id is used,
                // which is null until one has been stored.
                if (userId > 0) {
                    userKey = String.valueOf(userId);
                } else {
                    userKey = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                }
                String res = PromotionApi.getPromotionAdList("dorvebex_app_classical", branchKey, userKey, adOffset, adSize, NetworkUtil.getNetworkName(context), AppUtils.getClientInfo(context.getApplicationContext()));
                return res;
            } catch (Exception e) {
                loadError = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            // Each failure is thrown into the catch, which only logs it. The finally block always
            // posts message 2, so a failed ad load never holds back the case list.
            try {
                if (!networkAvailable) {
                    throw new Exception("网络连接不可用，请稍后再试");
                } else if( loadError != null) {
                    Log.e("CaseListFragment",loadError.getMessage());
                    throw new Exception(loadError.getMessage());
                } else if (TextUtils.isEmpty(response)) {
                    throw new Exception("服务器数据错误，请稍后再试");
                }

                JSONObject json = new JSONObject(response);
                String errorStr = json.optString("error");
                if (!TextUtils.isEmpty(errorStr)) {
                    // A server error also stops further ad paging.
                    hasMoreAds = false;
                    throw new Exception(errorStr);
                }
                JSONArray adListJson = json.optJSONArray("data");
                List<PromotionAd> list = new ArrayList<>();
                for(int i = 0; i < adListJson.length(); i++){
                    PromotionAd promotionAd = new PromotionAd(adListJson.optJSONObject(i));
                    list.add(promotionAd);
                }
                // A first load or refresh replaces the ads, while "load_more" appends to the
                // existing list.
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    if (adList != null) {
                        adList.clear();
                    } else {
                        adList = new ArrayList<>();
                    }
                }
                // A full page means more may follow. A first page of 6 sets hasMoreAds, while 4
                // clears it.
                if (list.size() > 0) {
                    int adPageSize;
                    if (adPageIndex == 0) {
                        adPageSize = 6;
                    } else {
                        adPageSize = 5;
                    }
                    if (list.size() < adPageSize) {
                        hasMoreAds = false;
                    } else {
                        hasMoreAds = true;
                    }
                    adList.addAll(list);
                    // The ad page index advances only when ads arrive, so an empty page is asked
                    // for again only after a refresh.
                    adPageIndex++;
                } else {
                    hasMoreAds = false;
                }
                // For a user who is not logged in, the first ad's userid is saved once as the
                // anonymous id. Later ad requests, exposures and clicks reuse it.
                if (userId == 0 && list.size() > 0) {
                    //广告调用隐匿身份信息
                    if (TextUtils.isEmpty(PrefsHolder.appPrefs.getString("promotion_ad_userid", null))) {
                        SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                        editor.putString("promotion_ad_userid", list.get(0).userid);
                        editor.apply();
                    }
                }
            } catch (Exception e) {
                Log.e("CaseListFragment", e.getMessage());
            } finally {
                Message msg = Message.obtain();
                msg.what = 2;
                loadHandler.sendMessage(msg);
            }
        }
    }

    class CaseListLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private String loadType;//task运行行为的区分标志，“加载第一页”，“加载后续页”，“手动刷新”
        private String branchKey;//分页查询的分支标志
        private String listType = "case";//分页查询的列表类型标识
        private Exception loadError;//捕捉异步任务运行过程中的异常

        CaseListLoadTask(String type, String branch) {
            loadType = type;
            branchKey = branch;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkState(context) != 0;
            if(networkAvailable){
                // adsLoaded is cleared only when an ad page may also be loading. Otherwise its
                // earlier true value lets this task's message finish the handshake alone.
                casesLoaded = false;
                if(hasMoreAds){
                    adsLoaded = false;
                }
                // A first load shows the progress view and restarts at page 0. A refresh hides it,
                // since the pull header shows progress, and also restarts. "load_more" keeps
                // pageIndex.
                if ("load_first".equals(loadType)) {
                    loadingView.setVisibility(View.VISIBLE);
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    loadingView.setVisibility(View.GONE);
                    pageIndex = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... objects) {
            try {
                // 网络连接不可用
                if (!networkAvailable) {
                    return null;
                }
                // Requests 20 cases starting at pageIndex * 20, so pageIndex 2 asks for items 40
                // to 59.
                String res = NewsApi.getContentList(listType, branchKey, null, pageIndex * 20, 20);
                return res;
            } catch (Exception e) {
                loadError = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            // The pull-to-refresh header is closed on every outcome, including offline.
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }
            // Offline returns before posting message 0, so this task triggers no rebuild.
            if (!networkAvailable) {
                ToastUtil.show(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            loadingView.setVisibility(View.GONE);
            ArrayList<ContentItem> moreCases;
            //出现异常则报异常
            if (loadError != null) {
                ToastUtil.show(getActivity(), loadError.getMessage(), MessageType.NET);
                loadHandler.sendEmptyMessage(0);
                return;
            }
            if (TextUtils.isEmpty(response)) {
                loadHandler.sendEmptyMessage(0);
                return;
            }
            try {
                moreCases = parseCaseList(response);
            } catch (Exception e) {
                ToastUtil.show(getActivity(), "网络异常", MessageType.NET);
                loadHandler.sendEmptyMessage(0);
                return;
            }
            // Clearing happens only after a successful parse, so a failed refresh keeps the old
            // list on screen. An empty page from a refresh leaves the list empty.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (caseList != null) {
                    caseList.clear();
                } else {
                    caseList = new ArrayList<>();
                }
            }
            if (moreCases != null && moreCases.size() > 0) {
                // A full page of 20 means more may follow. A page of 13 ends paging.
                if (moreCases.size() < 20) {
                    hasMoreCases = false;
                } else {
                    hasMoreCases = true;
                }
                // New items are marked read from the stored records before they are appended.
                ArrayList<ReadRecord> rl = cache.getReadRecords(cacheKey, BranchRepository.getIds(moreCases));
                List<ContentItem> rt = moreCases;
                if (rl != null && rl.size() > 0) {
                    rt = BranchRepository.markRead(BranchRepository.getReadIds(rl), moreCases);
                }
                caseList.addAll(rt);
                // Advanced after the append, so the next "load_more" offset points past these
                // items.
                pageIndex++;
                listView.setHasMoreItems(hasMoreCases);
            } else {
                hasMoreCases = false;
                listView.setHasMoreItems(false);
            }
            // The failed loads above send message 0 too, so the paging footer is closed and the ad
            // page is merged whether or not the case page arrived.
            Message msg = Message.obtain();
            msg.what = 0;
            loadHandler.sendMessage(msg);
            /** 保存api数据到cache
             * */
            if (cache != null && !"load_more".equals(loadType)) {
                cache.saveCache(cacheKey, response);
            }
        }
    }

    private void rebuildDisplayList() {
        // The list is rebuilt from caseList and adList on every call, so the two lists are the
        // source of truth and displayList is only derived.
        displayList.clear();

        List<ContentRow> contentAdList = null;

        PromotionAd adItem = null;
        // No ads means no ad rows, and the cases are shown on their own further down.
        int adSize = adList == null ? 0 : adList.size();

        //处理adList列表对应的content，加入rl列表
        if (adSize > 0) {
            contentAdList = new ArrayList<>();
            boolean rlFull = false;
            int ai = 0;
            // Builds rows until every ad has one. Rows 0 and 1 take ads. After that, even rows are
            // empty and odd rows take the next ad. For example, 4 ads give the rows
            // [ad0, ad1, empty, ad2, empty, ad3].
            for (int i = 0; !rlFull; i++) {
                if (adList.size() > ai) {
                    adItem = adList.get(ai);
                }
                if (!rlFull) {
                    if (i <= 1) {
                        contentAdList.add(new ContentRow(null, adItem));
                        ai++;
                        if (adList.size() == ai) {
                            rlFull = true;
                        }
                    } else {
                        //插入空行，配合文章列表插入行编号
                        if (i % 2 == 0) {
                            contentAdList.add(new ContentRow(null, null));
                            continue;
                        }
                        contentAdList.add(new ContentRow(null, adItem));
                        ai++;
                        if (adList.size() == ai) {
                            rlFull = true;
                        }
                    }
                } else if (!rlFull && adItem != null) {
                    ai++;
                    contentAdList.add(new ContentRow(null, adList.get(i)));
                }
                // Cleared so each pass takes its ad fresh from adList.get(ai).
                adItem = null;
            }
        } else {
            contentAdList = null;
        }

        //区分对待列表
        if (caseList == null) {
            try {
                for (ContentRow ri : contentAdList) {
                    //列表中插入广告项
                    if (ri.slot != null) {
                        displayList.add(ri.slot);
                    }
                    if (ri.ad != null) {
                        displayList.add(ri.ad);
                    }
                }
            } catch (Exception e) {
            }
        } else if (contentAdList == null && caseList != null) {
            // No ads: the cases are shown in order with nothing mixed in.
            displayList.addAll(caseList);
        } else {
            boolean rlFull = false;//标记广告行列表是否插入完毕
            boolean clFull = false;//标记内容列表是否插入完毕
            int ai = 0;
            int li = 0;
            ContentRow ri = null;
            ContentItem li_ = null;
            // Every third position, where (i + 1) % 3 is 0, takes the next ad row, and the other
            // positions take cases. An empty row adds nothing, which leaves a gap in the ad
            // spacing. For example, with the rows above and 8 cases, the result is c0 c1 ad0 c2 c3
            // ad1 c4 c5 c6 c7 ad2 ad3. Once either list runs out, the rest of the other list is
            // appended in order.
            for (int i = 0; i < caseList.size() + contentAdList.size(); i++) {
                if (caseList.size() > li) {
                    li_ = caseList.get(li);
                }
                if (contentAdList.size() > ai) {
                    ri = contentAdList.get(ai);
                }
                if (!rlFull && !clFull) {
                    if ((i + 1) % 3 != 0) {
                        if (li_ != null) {
                            li++;
                            displayList.add(li_);
                            if (caseList.size() == li) {
                                clFull = true;
                            }
                            li_ = null;
                        } else {
                            clFull = true;
                        }
                    } else {
                        if (ri != null) {
                            ai++;
                            //列表中插入广告项
                            if (ri.slot != null) {
                                displayList.add(ri.slot);
                            }
                            if (ri.ad != null) {
                                displayList.add(ri.ad);
                            }
                            if (contentAdList.size() == ai) {
                                rlFull = true;
                            }
                        } else {
                            rlFull = true;
                        }
                        ri = null;
                    }
                } else if (!clFull && li_ != null) {
                    li++;
                    displayList.add(li_);
                    li_ = null;
                } else if (!rlFull && ri != null) {
                    ai++;
                    //列表中插入广告项
                    if (ri.slot != null) {
                        displayList.add(ri.slot);
                    }
                    if (ri.ad != null) {
                        displayList.add(ri.ad);
                    }
                    ri = null;
                }
            }
        }

        if (displayList != null) {
            needsRebuild = false;
            // The adapter is handed displayList itself, so the position tags the click listener
            // reads index the same list the adapter draws.
            listAdapter.setList(displayList);
            listAdapter.setListStyle(AppUtils.getListStyle(context));
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The clicked view's id and its position and type tags choose the branch. Type 0 is an
     * article, type 1 an imaging item, and type 2 an ad, each read from displayList at the tagged
     * position.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (v.getId() == R.id.layout_news) {
                Bundle data = new Bundle();
                int position = (int) v.getTag(R.id.tag_position);
                int type = (int) v.getTag(R.id.tag_type);
                if (type == 0) {
                    ContentItem item = (ContentItem) displayList.get(position);
                    data.putLong("content_id", item.id);
                    data.putString("cat", "classical");
                    data.putString("from", "content_list");
                    data.putInt("from_list_pos", position);
                    Intent detail = new Intent(context, NewsDetailActivity.class);
                    detail.putExtras(data);
                    context.startActivity(detail);
                    // Only the first open of an item stores a read record under cacheKey. onCreate
                    // and later page loads use that record to show the item as read, and setting
                    // readFlag updates the row now.
                    if (item.readFlag == 0) {
                        //点击后插入记录
                        try {
                            ReadRecord r = new ReadRecord();
                            r.cacheKey = cacheKey;
                            r.contentId = String.valueOf(item.id);
                            cache.addReadRecord(r);
                            item.readFlag = 1;
                            //重刷列表
                            listAdapter.setList(displayList);
                            listAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.e("CaseListFragment", e.toString());
                        }
                    }
                }
            } else if (v.getId() == R.id.layout_imageology) {
                Bundle data = new Bundle();
                int position = (int) v.getTag(R.id.tag_position);
                int type = (int) v.getTag(R.id.tag_type);
                // Same flow as the article branch, but it opens the imaging detail screen with
                // only the content id.
                if (type == 1) {
                    ContentItem item = (ContentItem) displayList.get(position);
                    data.putLong("content_id", item.id);
                    Intent detail = new Intent(context, ImageologyDetailActivity.class);
                    detail.putExtras(data);
                    context.startActivity(detail);
                    if (item.readFlag == 0) {
                        //点击后插入记录
                        try {
                            ReadRecord r = new ReadRecord();
                            r.cacheKey = cacheKey;
                            r.contentId = String.valueOf(item.id);
                            cache.addReadRecord(r);
                            item.readFlag = 1;
                            //重刷列表
                            listAdapter.setList(displayList);
                            listAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.e("CaseListFragment", e.toString());
                        }
                    }
                }
            } else if (v.getId() == R.id.layout_ad) {
                int position = (int) v.getTag(R.id.tag_position);
                int type = (int) v.getTag(R.id.tag_type);
                if (type == 2) {
                    PromotionAd ad = (PromotionAd) displayList.get(position);
                    // A login-only ad clicked by a logged-out user starts login with request code
                    // 1, which onActivityResult handles. The click is still reported before the
                    // early return.
                    if (ad.login_flg == 1 && userId <= 0) { //登录用户才能点击
                        Intent loginIntent = LoginHelper.getLoginIntent(context,
                                "CaseListFragment", "学术-经典病例", null);
                        if (loginIntent != null) {
                            startActivityForResult(loginIntent, 1);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    String defaultUserId = PrefsHolder.userPrefs.getString("user_id", null);
                    if (defaultUserId == null) {
                        defaultUserId = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                    }
                    // A null intent opens nothing, but the click task below still runs.
                    Intent intentAd = PromotionIntentUtil.buildAdIntent(context, ad, "");
                    if (intentAd != null) {
                        startActivity(intentAd);
                    }
                    //广告点击api调用
                    if (cache != null) {
                        if (adClickTask != null) {
                            // A pending click task is cancelled so that only the latest click is
                            // being sent.
                            adClickTask.cancel(true);
                        }
                        adClickTask = new AdClickTask(context, cache, ad);
                        adClickTask.execute();
                    }
                }
            }
            // Reports the click to SensorsData on every path except the early login return, which
            // reports it itself.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
}
