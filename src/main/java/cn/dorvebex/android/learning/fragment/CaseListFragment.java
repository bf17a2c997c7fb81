/*
 * Shows a paged, pull-to-refresh list of cases for one or more branch ids, mixed with promotional
 * articles. Two AsyncTasks run side by side. LocalCaseTask pages cases from NewsApi 20 at a time
 * and caches the raw JSON, while RemoteCaseTask pages promotions from PromotionApi, 6 first and
 * then 5 per page. Each task stores its results in shared fields (cases, caseItems and the paging
 * flags) on the main thread and then posts a message to the handler. mergeCaseList interleaves the
 * two lists into displayItems for the adapter; onCreate restores cached cases first, and loadData
 * starts both tasks only once the view exists.
 */
package cn.dorvebex.android.learning.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.api.NewsApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.common.config.ApiConfig;
import cn.dorvebex.android.common.util.AdapterConfig;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.db.DataCache;
import cn.dorvebex.android.db.model.CacheEntry;
import cn.dorvebex.android.index.IndexArticle;
import cn.dorvebex.android.learn.adapter.CaseListAdapter;
import cn.dorvebex.android.learn.model.CaseItem;
import cn.dorvebex.android.learn.model.ItemPair;
import cn.dorvebex.android.learn.model.ListItem;
import cn.dorvebex.android.learn.util.NewsListHelper;
import cn.dorvebex.android.task.FirstLoadTask;
import cn.dorvebex.android.task.PrefetchTask;

import com.baidu.mobstat.StatService;
import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseListFragment extends BaseLazyFragment {

    /**
     * Index of the next case page to request; LocalCaseTask uses pageIndex * 20 as the offset, and
     * loadData starts loading only while it is 0.
     */
    private int pageIndex = 0;
    PullToRefreshPagingListView listView;
    private View progressView;
    /**
     * Branch id string sent to both APIs and appended to the cache key; falls back to branch_id
     * when no branch_ids argument is given.
     */
    String branchIds;
    Context activity;
    private Integer branchId;
    long userId;

    DataCache cache;
    String cacheKey;
    ArrayList<CaseItem> cases;
    ArrayList<IndexArticle> caseItems;//广告
    /**
     * Mixed list of CaseItem, ListItem and IndexArticle objects handed to the adapter; it is
     * cleared and rebuilt on every merge.
     */
    ArrayList<Object> displayItems;
    LocalCaseTask localTask;
    RemoteCaseTask remoteTask;
    PrefetchTask extraTask;
    /**
     * True only when the last case page was full (20 items).
     */
    boolean hasMore = false;
    /**
     * True only when the last promotion page was full (6 for the first page, 5 after).
     */
    boolean remoteHasMore = false;
    boolean refreshing = false;
    FirstLoadTask refreshTask;
    CaseListAdapter adapter;
    private boolean viewCreated;
    private boolean pendingDisplay;

    /**
     * Promotion page counter; 0 means the next request is the 6-item first page.
     */
    private int remotePage = 0;
    boolean remoteDone = false;
    /**
     * Receives what 0 after LocalCaseTask stores a page and what 2 after every RemoteCaseTask
     * completion.
     */
    private Handler handler = new CaseListHandler(this);
    private View.OnClickListener clickListener = new CaseClickListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //更新UserId
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Only a successful result for request code 1 refreshes the id; the next
            // RemoteCaseTask then sends it instead of the stored promotion id.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        //设置选中的栏目ids
        branchId = getArguments().getInt("branch_id");
        branchIds = getArguments().getString("branch_ids");

        // Example: branch_id 12 with no branch_ids gives branchIds "12" and cache key "case_12".
        if (branchId > 0 && TextUtils.isEmpty(branchIds)) {
            branchIds = String.valueOf(branchId);
        }
        displayItems = new ArrayList<Object>();
        pendingDisplay = true;
        //缓存
        try {
            cacheKey = "case_" + branchIds;
            cache = DatabaseManager.getInstance(activity.getApplicationContext());
            // The cached JSON is the last first-page case response saved by LocalCaseTask;
            // parseCases returns null when there is none, so cases stays null.
            String json = cache.getCache(cacheKey);
            cases = parseCases(json);

            //合并本地缓存的记录
            ArrayList<CacheEntry> cacheEntries = cache.findEntries(cacheKey, NewsListHelper.getIds(cases));
            if (cacheEntries != null && cacheEntries.size() > 0) {
                Map<String, Integer> map = NewsListHelper.toIndexMap(cacheEntries);
                ArrayList<CaseItem> list = cases;
                NewsListHelper.applyEntries(map, list);
                cases = list;
            }
        } catch (Exception e) {
            // A cache or parse failure only leaves cases as far as it was restored (possibly
            // null); the network load still runs later.
            Log.e("CaseListFragment", e.getMessage());
        }
        try {
            // A missing or unparsable user id counts as 0, which RemoteCaseTask treats as not
            // logged in.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception e) {
            userId = 0;
        }

        // The adapter is built before the view so cached cases can be merged into it right away;
        // onCreateView attaches it to the list.
        adapter = new CaseListAdapter(activity, clickListener);
        adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        adapter.setConfig(AdapterConfig.get(activity));

        // caseItems is still null here, so this merge shows the cached cases alone.
        if (cases != null && cases.size() > 0) {
            mergeCaseList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.learning_research_list_fm, container, false);
        progressView = view.findViewById(R.id.progress);
        listView = (PullToRefreshPagingListView) view.findViewById(R.id.paging_list_view);
        // Paging stays off until LocalCaseTask receives a full page.
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        setupListeners();
        // viewCreated must be set before loadData, which starts nothing without a view because
        // both tasks touch listView and progressView.
        viewCreated = true;
        loadData();
        // 百度移动统计
        StatService.enableListTrack(listView);
        StatService.setListName(listView,"病例列表");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts work in progress and, per AsyncTask, keeps onPostExecute from
        // running, so no task touches the views or fields of a destroyed fragment.
        if (localTask != null) {
            localTask.cancel(true);
            localTask = null;
        }
        if (remoteTask != null) {
            remoteTask.cancel(true);
            remoteTask = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel(true);
            refreshTask = null;
        }
        if (extraTask != null) {
            extraTask.cancel(true);
            extraTask = null;
        }
    }

    //设置列表的监听器
    private void setupListeners() {
        // The header count is read here and handed to the scroll listener together with this
        // fragment.
        int count = listView.getHeaderViewsCount();
        listView.setPagingableListener(new CasePagingListener(this));
        listView.setOnRefreshListener(new CaseRefreshListener(this));
        listView.setOnScrollListener(new CaseScrollListener(this, count));
    }

    /**
     * Rebuilds displayItems in two passes. First, promotions become a slot list: the first two
     * articles, then an empty slot before each further one, so articles a0..a3 give [a0, a1,
     * empty, a2, empty, a3]. Second, every third position takes the next slot and the others take
     * the next case; an empty slot adds nothing but uses a position, so after the first two
     * articles a promotion falls every four cases.
     */
    final void mergeCaseList() {
        displayItems.clear();
        int length = caseItems == null ? 0 : caseItems.size();
        List<ItemPair> itemPairs = null;
        if(length > 0){
            itemPairs =  new ArrayList<ItemPair>();
            if (length > 0) {
                int adIndex = 0;
                boolean nullAd = false;
                IndexArticle cItem = null;
                // The loop ends right after the last article is placed, since nullAd is set only
                // at that point.
                for (int i = 0; !nullAd; i++) {
                    if(caseItems.size() > adIndex) {
                        cItem = caseItems.get(adIndex);
                    }
                    if (!nullAd) {
                        // i 0 and 1 place the first two articles back to back; after that even i
                        // adds an empty slot and odd i the next article.
                        if (i <= 1) {
                            itemPairs.add(new ItemPair(null, cItem));
                            adIndex++;
                            if(caseItems.size() == adIndex){
                                cItem = null;
                                nullAd = true;
                            }
                        } else if (i % 2 == 0) {
                            itemPairs.add(new ItemPair(null, null));
                        } else {
                            itemPairs.add(new ItemPair(null, cItem));
                            adIndex++;
                            if(caseItems.size() == adIndex){
                                cItem = null;
                                nullAd = true;
                            }
                        }
                    } else if (!nullAd && cItem != null) {
                        adIndex++;
                        itemPairs.add(new ItemPair(null, caseItems.get(i)));
                        cItem = null;
                    }
                }
            } else {
                for (int i = 0; i < length; i++) {
                    IndexArticle item = caseItems.get(i);
                    itemPairs.add(new ItemPair(null, item));
                }
            }
        }

        if(itemPairs == null && cases != null){//广告是空，直接取list数据
            displayItems.addAll(cases);
        }else if(itemPairs != null && cases != null){
            //每第3个位置放广告，其余放病例；一方用完后依次放入另一方剩余的数据
            boolean nullCase = false;
            boolean nullAd = false;
            int caseIndex = 0;
            int itemIndex = 0;
            CaseItem cItem = null;
            ItemPair adItem = null;
            // Trace with 10 cases and the 6 slots above: c0 c1 a0 c2 c3 a1 c4 c5 (empty) c6 c7 a2
            // c8 c9; cases run out at i 13, the remaining slots (empty, a3) follow, giving c0 c1
            // a0 c2 c3 a1 c4 c5 c6 c7 a2 c8 c9 a3.
            for (int i = 0; i < cases.size() + itemPairs.size(); i++) {
                if(cases.size() > caseIndex) {
                    cItem = cases.get(caseIndex);
                }
                if (itemPairs.size() > itemIndex) {
                    adItem = itemPairs.get(itemIndex);
                }
                if (!nullCase && !nullAd) {
                    // Positions with (i + 1) % 3 == 0, that is i 2, 5, 8, take a slot; all other
                    // positions take a case.
                    if ((i + 1) % 3 != 0) {
                        if (cItem == null) {
                            nullCase = true;
                            continue;
                        }
                        caseIndex++;
                        displayItems.add(cItem);
                        if (cases.size() == caseIndex) {
                            nullCase = true;
                        }
                        cItem = null;
                        continue;
                    }
                    if (adItem == null) {
                        nullAd = true;
                        continue;
                    }
                    itemIndex++;
                    ListItem item = adItem.item;
                    if(item != null){
                        displayItems.add(item);
                    }
                    IndexArticle article = adItem.article;
                    if(article != null){
                        displayItems.add(article);
                    }
                    if (itemPairs.size() == itemIndex) {
                        nullAd = true;
                    }
                } else {
                    // Once one side is used up, each pass places whichever side still has items, a
                    // case before a slot.
                    if (!nullCase && cItem != null) {
                        caseIndex++;
                        displayItems.add(cItem);
                        cItem = null;
                        continue;
                    }
                    if (nullAd || adItem == null) {
                        continue;
                    }
                    itemIndex++;
                    ListItem item = adItem.item;
                    if(item != null){
                        displayItems.add(item);
                    }
                    IndexArticle article = adItem.article;
                    if(article != null){
                        displayItems.add(article);
                    }
                }
                // Clearing adItem means the next pass sees a slot only if the top of the loop
                // reloads one while slots remain.
                adItem = null;
            }
        }else{
            try {
                // With no cases, each slot's item and article are appended in order.
                for (ItemPair adItem : itemPairs) {
                    if (adItem.item != null) {
                        displayItems.add(adItem.item);
                    }
                    if (adItem.article != null) {
                        displayItems.add(adItem.article);
                    }
                }
            } catch (Exception e) {

            }
        }

        if (displayItems != null) {
            // pendingDisplay turns false once a merge has reached the adapter.
            pendingDisplay = false;
            adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
            adapter.setItems(displayItems);
            adapter.setConfig(AdapterConfig.get(activity));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadData() {
        // hasLoad comes from BaseLazyFragment; both tasks start together as load_first, so the
        // first case page and first promotion page load in parallel.
        if(viewCreated && hasLoad && pageIndex == 0){
            remoteTask = new RemoteCaseTask("load_first", branchIds);
            remoteTask.execute();
            localTask = new LocalCaseTask("load_first", branchIds);
            localTask.execute();
        }
    }

    /**
     * Pending tasks are cancelled so their results cannot overwrite the refreshed lists; the local
     * task runs as load_first, so it shows the progress view and resets pageIndex, while the
     * remote task resets remotePage.
     */
    public void refresh() {
        if (localTask != null) {
            localTask.cancel(true);
        }
        if (remoteTask != null) {
            remoteTask.cancel(true);
        }
        remoteTask = new RemoteCaseTask("load_pull_refresh", branchIds);
        remoteTask.execute();
        localTask = new LocalCaseTask("load_first", branchIds);
        localTask.execute();
    }

    /**
     * Loads one page of promotion articles into caseItems; its completion is always followed by a
     * what 2 handler message, even on failure.
     */
    class RemoteCaseTask extends AsyncTask<Object, Integer, String> {

        private String loadType;
        private String branchParam;
        /**
         * Shadows the fragment's numeric userId, hence the CaseListFragment.this.userId reads
         * below.
         */
        private String userId;
        private boolean networkAvailable = false;

        RemoteCaseTask(String loadType, String branchIds) {
            this.loadType = loadType;
            this.branchParam = branchIds;
        }

        private Exception error;

        @Override
        protected void onPostExecute(String result) {
            try {

                // Every failure path throws into the catch below, so errors are only logged and
                // the finally block still notifies the handler.
                if (!networkAvailable) {
                    throw new Exception("网络连接不可用，请稍后再试");
                } else if (error != null) {
                    Log.e("CaseListFragment", error.getMessage());
                    throw new Exception(error.getMessage());
                } else if (TextUtils.isEmpty(result)) {
                    throw new Exception("服务器数据错误，请稍后再试");
                } else {
                    JSONObject object = new JSONObject(result);
                    String err = object.optString("error");
                    if (!TextUtils.isEmpty(err)) {
                        remoteHasMore = false;
                        throw new Exception(err);
                    }

                    JSONArray jsonArray = object.optJSONArray("data");
                    ArrayList<IndexArticle> items = new ArrayList<IndexArticle>();
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(k);
                        IndexArticle item = new IndexArticle(jsonObject);
                        items.add(item);
                    }

                    // A first load or pull refresh replaces the promotions instead of appending to
                    // them.
                    if (("load_first".equals(loadType)
                            || "load_pull_refresh".equals(loadType))) {
                        if (caseItems != null) {
                            caseItems.clear();
                        } else {
                            caseItems = new ArrayList<IndexArticle>();
                        }
                    }

                    if (items.size() > 0) {
                        // remotePage is read before its increment: a first page counts as full at
                        // 6 items, later pages at 5; e.g. 6 then 3 items give remoteHasMore true,
                        // then false.
                        int adLength = remotePage == 0 ? 6 : 5;
                        if (items.size() < adLength) {
                            remoteHasMore = false;
                        } else {
                            remoteHasMore = true;
                        }
                        caseItems.addAll(items);
                        remotePage++;
                    } else {
                        remoteHasMore = false;
                    }

                    //未登录时存储推广用的user_id
                    if (CaseListFragment.this.userId == 0 && items.size() > 0
                            && TextUtils.isEmpty(PrefsHolder.appPrefs.getString("promotion_ad_userid", null))) {
                        // Stored once, from the first article, and sent by later requests in
                        // doInBackground in place of a user id.
                        SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                        editor.putString("promotion_ad_userid", items.get(0).promotionUserId);
                        editor.apply();
                    }
                }
            } catch (Exception e) {
                Log.e("CaseListFragment", e.getMessage());
            } finally {
                Message msg = Message.obtain();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the page counter reset here is
            // what the background request reads.
            networkAvailable = NetworkUtil.getNetworkType(activity) != 0;
            if (networkAvailable) {
                remoteDone = false;
                if ("load_pull_refresh".equals(loadType)) {
                    remotePage = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {

                    // 第一页取6条，之后每页取5条
                    int offset = 0;
                    int length = 0;
                    if(remotePage == 0){
                        offset = 0;
                        length = 6;
                    }else{
                        // Offsets follow the 6-then-5 page sizes: page 1 starts at 6, page 2 at
                        // 11, page 3 at 16.
                        offset = 6 + (remotePage - 1) * 5;
                        length = 5;
                    }

                    if (CaseListFragment.this.userId > 0) {
                        this.userId = String.valueOf(CaseListFragment.this.userId);
                    } else {
                        // Logged-out requests use the stored promotion user id, which is null
                        // until a response has supplied one.
                        this.userId = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                    }
                    result = PromotionApi.getPromotionList("dorvebex_app_classical", branchParam,
                            this.userId, offset, length, ApiConfig.appSource);
                }
            } catch (Exception e) {
                error = e;
            }
            // A blank response with a working network becomes an error so onPostExecute logs it.
            if (networkAvailable && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器繁忙，请稍后再试");
            }
            return result;
        }
    }

    /**
     * Loads one page of 20 cases into cases, saves the raw JSON to the cache and posts a what 0
     * handler message; unlike RemoteCaseTask it reports errors with toasts.
     */
    class LocalCaseTask extends AsyncTask<Object, Integer, String> {

        private String loadType;
        private String branchParam;
        private String type = "case";
        private boolean networkAvailable = false;

        LocalCaseTask(String loadType, String branchIds) {
            this.loadType = loadType;
            this.branchParam = branchIds;
        }

        private Exception error;

        @Override
        protected void onPostExecute(String result) {
            // Only a task created as load_pull_refresh ends the pull indicator.
            if("load_pull_refresh".equals(loadType)){
                listView.onRefreshComplete();
            }
            if (!networkAvailable) {
                ToastUtil.show(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
            } else {
                progressView.setVisibility(View.GONE);
                if (error != null) {
                    ToastUtil.show(getActivity(), error.getMessage(), MessageType.NET);
                } else if (!TextUtils.isEmpty(result)) {
                    ArrayList<CaseItem> items = null;
                    try {
                        // A parse failure, including a non-empty err_msg in the response, shows a
                        // toast and returns before the handler message and the cache save.
                        items = parseCases(result);
                    } catch (Exception e) {
                        ToastUtil.show(getActivity(), "网络异常", MessageType.NET);
                        return;
                    }

                    if (("load_first".equals(loadType)
                            || "load_pull_refresh".equals(loadType))) {
                        if (cases != null) {
                            cases.clear();
                        } else {
                            cases = new ArrayList<CaseItem>();
                        }
                    }

                    if (items != null && items.size() > 0) {

                        // A page shorter than 20 is taken as the last one: 20 items keep paging
                        // on, 7 turn it off.
                        if (items.size() < 20) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }

                        ArrayList<CacheEntry> cacheEntries = cache.findEntries(
                                cacheKey, NewsListHelper.getIds(items));
                        if (cacheEntries != null && cacheEntries.size() > 0) {
                            NewsListHelper
                                    .applyEntries(NewsListHelper.toIndexMap(cacheEntries), items);
                        }

                        cases.addAll(items);
                        // pageIndex advances only when a page brought items, so the next offset is
                        // pageIndex * 20, e.g. 40 after two pages.
                        pageIndex++;
                        listView.setHasMoreItems(hasMore);
                    } else {
                        hasMore = false;
                        listView.setHasMoreItems(false);
                    }
                    Message msg = Message.obtain();
                    msg.what = 0;
                    handler.sendMessage(msg);
                    // Responses of other load types are not cached, so the cache keeps the latest
                    // first-page JSON that onCreate restores.
                    if (cache != null && !"load_more".equals(loadType)) {
                        cache.saveCache(cacheKey, result);
                    }
                }

            }
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(activity) != 0;
            if (networkAvailable) {
                // refreshing is cleared here, and remoteDone is reset only while more promotions
                // remain.
                refreshing = false;
                if (remoteHasMore) {
                    remoteDone = false;
                }
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                    pageIndex = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // type is fixed to "case"; the offset grows by 20 with each loaded page.
                    result = NewsApi.getList(type, branchParam, null, pageIndex * 20, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }

    /**
     * Sets only branch_ids, so onCreate reads branch_id as 0 and uses the given string as is.
     */
    public static CaseListFragment newInstance(String param) {
        CaseListFragment fragment = new CaseListFragment();
        Bundle args = new Bundle();
        args.putString("branch_ids", param);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null both for empty input and for an empty data_list, never an empty list, so
     * callers test for null; a non-empty err_msg or a missing data_list throws.
     */
    private ArrayList<CaseItem> parseCases(String json) throws Exception {
        ArrayList<CaseItem> cases = null;

        if(TextUtils.isEmpty(json)){
            return null;
        }
        JSONObject object = new JSONObject(json);
        String err = object.optString("err_msg");
        if (!TextUtils.isEmpty(err)) {
            throw new Exception(err);
        }
        JSONArray jsonArray = object.getJSONArray("data_list");
        if (jsonArray != null && jsonArray.length() != 0) {
            cases = new ArrayList<CaseItem>();
            for (int i = 0; i < jsonArray.length(); i++) {
                CaseItem item = new CaseItem(jsonArray.getJSONObject(i));
                cases.add(item);
            }
        }

        return cases;
    }

}
