/*
 * Shows a paged list of research content for one or more branch IDs, with promotion ads mixed into
 * the same adapter. On creation it fills the list from a locally cached first page and marks
 * entries already read. Once the view exists and the fragment is visible, ListLoadTask and
 * AdLoadTask fetch the first page of content and of ads in parallel. Pull-to-refresh and the
 * network error view restart both from the beginning, while reaching the list end fetches the next
 * content page and, if more ads remain, the next ad page. Taps open a detail screen or an ad
 * target, and ads scrolling into view are logged as exposures.
 */
package cn.dorvebex.android.cms.fragment;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.api.NewsApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.activity.NewsPPTDetailActivity;
import cn.dorvebex.android.model.PromotionAd;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.baidu.mobstat.StatService;
import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import content.ContentItem;
import repository.BranchRepository;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.model.ReadRecord;

import androidx.core.view.ViewCompat;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.ContentAdapter;

import adtask.AdClickTask;
import adtask.AdExposeTask;

import cn.dorvebex.android.intent.LoginHelper;

import java.util.ArrayList;

/**
 * Lazily loaded fragment whose UI-thread callbacks and the two AsyncTask inner classes all read
 * and write the same fields, so page counters, has-more flags and lists must only be changed from
 * onPreExecute and onPostExecute.
 */
public class ResearchListFragment extends BaseLazyFragment {
    private Context context;
    /**
     * Local store for the raw first-page JSON, read records and the ad click and exposure tasks.
     */
    private AppDao cacheStore;

    private ListLoadTask listLoadTask;
    private ContentAdapter contentAdapter;
    /**
     * Fixed to "research" in onCreate and passed to detail screens as their "cat" extra.
     */
    private String cat;
    private String branchIds;
    /**
     * Key under which both the cached JSON and read records are stored, built as "news_" plus
     * branchIds, e.g. "news_12" for branch 12 or "news_" when no branch is given.
     */
    private String cacheKey;
    private Integer branchId;
    /**
     * Content rows in display order; may be null until a first or refresh load finishes if the
     * cache was empty or unreadable.
     */
    private ArrayList<ContentItem> contentList;
    /**
     * True only when the last content page came back full with 20 items; gates the paging
     * listener.
     */
    private boolean hasMore = false;
    private View overlayView;
    private PullToRefreshPagingListView listView;
    private LinearLayout networkErrLayout;

    private ArrayList<PromotionAd> promotionAds;
    /**
     * True only when the last ad page was full, six items for the first page and five afterwards.
     */
    private boolean adHasMore = false;

    private AdLoadTask adLoadTask;
    private AdClickTask adClickTask;
    private AdExposeTask adExposeTask;
    private ArrayList<PromotionAd> shownAds = new ArrayList<>();//上次滚动时可见的广告

    /**
     * Number of content pages appended so far; the next request starts at offset 20 * page, and
     * onLazyLoad only loads while it is still 0.
     */
    private int page = 0;
    /**
     * Set once the view hierarchy exists, so onLazyLoad does nothing before onCreateView has run.
     */
    private boolean isPrepared;

    private boolean isLogin = false;
    private long loginUserId;

    /**
     * Number of ad pages loaded; page 0 requests six ads, later pages five each.
     */
    private int adPage = 0;

    /**
     * 按专业获取一个fragment实例
     */
    public static ResearchListFragment newInstanceByBranchId(int branch_id) {
        // Stores the single branch ID; onCreate turns it into the branchIds string when no list
        // string is given.
        ResearchListFragment fragment = new ResearchListFragment();
        Bundle args = new Bundle();
        args.putInt("branch_id", branch_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 按多个专业获取一个fragment实例
     *
     * @param branch_ids 多个专业ID组成的字符串
     */
    public static ResearchListFragment newInstanceByBranchIds(String branch_ids) {
        // branchIds is passed unchanged to both the content and the ad requests and is part of the
        // cache key.
        ResearchListFragment fragment = new ResearchListFragment();
        Bundle args = new Bundle();
        args.putString("branch_ids", branch_ids);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads arguments, restores the cached list with read marks and works out the login state
     * before the adapter is built, so the list can show stale data before any network reply.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        if (getArguments() != null) {
            // getInt yields 0 when the key is absent, so branchId is never null here and the check
            // below relies on the > 0 test.
            branchId = getArguments().getInt("branch_id");
            branchIds = getArguments().getString("branch_ids");
        }
        if (branchId != null && branchId > 0 && TextUtils.isEmpty(branchIds)) {
            branchIds = String.valueOf(branchId);
        }
        cat = "research";
        if(TextUtils.isEmpty(branchIds)) {
            branchIds = "";
        }
        // Any failure while reading the cache or read records is only logged, leaving contentList
        // as whatever was set before the failure, possibly null.
        try {
            cacheKey = "news_"+branchIds;
            cacheStore = DatabaseManager.getInstance(context.getApplicationContext());
            // parseJSON returns null for an empty cache, so a first run starts with no rows.
            contentList = parseJSON(
                    cacheStore.getCache(cacheKey));

            //获取阅读记录，用于标记已读内容
            ArrayList<ReadRecord> readList = cacheStore.getReadRecords(
                    cacheKey, BranchRepository.getContentIds(contentList)
            );

            // markRead is applied only when at least one of the cached items has a read record.
            if (readList != null && readList.size() > 0) {
                contentList = BranchRepository
                        .markRead(BranchRepository.toReadMap(readList), contentList);
            }

        } catch (Exception e) {
            Log.e("ResearchListFragment", e.toString());
        }

        try {
            // A missing or non-numeric user_id ends up as 0, which means logged out.
            loginUserId = Long.parseLong(PrefsHolder.userPrefs
                    .getString("user_id", "0"));
        } catch (Exception e) {
            loginUserId = 0;
        }

        if(loginUserId > 0) {
            isLogin = true;
        }

        // The adapter is created here, before the view, so onCreateView can attach it straight
        // away.
        contentAdapter = new ContentAdapter(context, contentList);
        contentAdapter.setDisplayMode(AppUtils.getDisplayMode(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the list view, attaches listeners and then tries the first load itself, because
        // the view must exist before any task touches the list or overlay.
        View view = inflater.inflate(R.layout.fragment_research_list, container, false);

        overlayView = view.findViewById(R.id.ll_overlay);
        listView =  view.findViewById(R.id.lv_fragment_research_list);
        // Paging is off until the first page reports that more items exist.
        listView.setHasMoreItems(false);
        listView.setAdapter(contentAdapter);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        networkErrLayout = view.findViewById(R.id.layout_network_err);

        // Listeners read headerCount once, so the header count at this moment is what all position
        // maths uses.
        setListeners();

        // 标记视图已初始化
        isPrepared = true;
        //手动调用， 首次载入数据
        onLazyLoad();

        /**
         * 设置百度统计列表
         */
        StatService.enableListTrack(listView);
        /**
         *  设置列表名称
         */
        StatService.setListName(listView, "进展列表");

        return view;
    }

    /**
     * Turns a content response into items: returns null for empty input or an empty "data_list",
     * and throws with the server text when "err_msg" is set.
     */
    private ArrayList<ContentItem> parseJSON(String jsonStr)throws Exception{
        if (TextUtils.isEmpty(jsonStr))
            return null;
        JSONObject mainJson = new JSONObject(jsonStr);
        String message = mainJson.optString("err_msg");
        if (!TextUtils.isEmpty(message)) {
            throw new Exception(message);
        }
        // getJSONArray throws when "data_list" is missing, which callers treat as a parse failure.
        JSONArray dataArray = mainJson.getJSONArray("data_list");

        if (null != dataArray && dataArray.length() != 0) {

            ArrayList<ContentItem> items = new ArrayList<>();

            for (int i = 0; i < dataArray.length(); ++i) {
                ContentItem item = new ContentItem(
                        dataArray.getJSONObject(i));
                items.add(item);
            }

            return items;
        }

        return null;
    }

    /**
     * Fetches one page of content and merges it into contentList; queryType is "load_first",
     * "load_pull_refresh" or "load_more" and decides whether the list and page are reset first.
     */
    class ListLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        /**
         * Set in onPreExecute from the network state; when false the background step does nothing.
         */
        private boolean pre = false;
        private String queryType;
        private String branchIds;
        private String category;

        ListLoadTask(String query_type, String mBranchIds){
            this.queryType = query_type;
            this.branchIds = mBranchIds;
        }

        /**
         * Requests 20 items at offset 20 * page, e.g. page 2 asks for items 40 to 59; page is
         * reset to 0 in onPreExecute for first and refresh loads.
         */
        @Override
        protected String doInBackground(Object... params) {
            String jsonData = null;
            try {
                if (pre) {
                    jsonData = NewsApi.getNewsList(
                            category, branchIds,
                            null, 20 * page,20);
                }
            } catch (Exception e) {
                exception = e;
            }
            return jsonData;
        }

        /**
         * Handles the reply on the UI thread: reports offline, server or parse errors as toasts,
         * otherwise replaces or extends the list, advances page and caches the raw JSON.
         */
        @Override
        protected void onPostExecute(String jsonStr) {
            // run this code in UI thread
            if ("load_pull_refresh".equals(queryType)) {
                // Ends the refresh animation before any early return, so an error does not leave
                // the spinner running.
                listView.onRefreshComplete();
            }

            if (!pre) {
                //网络不可用
                ToastUtil.show(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
            } else {
                // The loading overlay shown for a first load is hidden on any reply once the
                // network was available.
                overlayView.setVisibility(View.GONE);

                if (null != exception) {
                    ToastUtil.show(getActivity(), exception.getMessage(), MessageType.NET);
                    return;
                }

                // An empty reply with no exception leaves the current list untouched.
                if (TextUtils.isEmpty(jsonStr)) return;

                ArrayList<ContentItem> items;
                try {
                    items = parseJSON(jsonStr);
                } catch (Exception e) {
                    ToastUtil.show(getActivity(), "网络异常", MessageType.NET);
                    return;
                }

                //首次载入和下拉刷新信息时清空list
                if ("load_first".equals(queryType) || "load_pull_refresh".equals(queryType)) {
                    // The list is cleared even if the new reply turns out to be empty, so a
                    // refresh that returns nothing empties the screen.
                    if (contentList != null) {
                        contentList.clear();
                    }else {
                        contentList = new ArrayList<>();
                    }
                }

                //更新数据列表
                if (items != null && items.size() > 0) {

                    //判断是否还有更多数据，每次查询20条
                    if(items.size() < 20) {
                        // Fewer than 20 items means the last page was reached, e.g. 13 items sets
                        // hasMore false while exactly 20 keeps paging on.
                        hasMore = false;
                    }else{
                        hasMore = true;
                    }
                    //获取阅读记录，用于标记已读内容
                    ArrayList<ReadRecord> readList = cacheStore.getReadRecords(
                            cacheKey, BranchRepository.getContentIds(items)
                    );

                    if (readList != null && readList.size() > 0) {
                        items = BranchRepository
                                .markRead(BranchRepository.toReadMap(readList), items);
                    }

                    contentList.addAll(items);
                    // page advances only after a non-empty page, so a failed or empty load does
                    // not skip an offset.
                    page++;
                    listView.setHasMoreItems(hasMore);
                    listView.loadComplete(hasMore, items);
                }else {
                    // An empty page stops paging until a refresh or a first load.
                    hasMore = false;
                    listView.setHasMoreItems(false);
                }

                //设置数据源
                contentAdapter.setContentList(contentList);
                contentAdapter.setDisplayMode(AppUtils.getDisplayMode(context));
                contentAdapter.notifyDataSetChanged();

                // Only first and refresh replies are cached, so the cache always holds a first
                // page that onCreate can show next time.
                if (cacheStore != null && !"load_more".equals(queryType)) {
                    cacheStore.saveCache(cacheKey, jsonStr);
                }
            }
        }

        /**
         * Decides on the UI thread whether the network is usable and, for first and refresh loads,
         * resets page before doInBackground reads it.
         */
        @Override
        protected void onPreExecute() {
            pre = NetworkUtil.getNetworkType(context) != 0;
            if (pre) {
                category = "research";
                if ("load_first".equals(queryType)) {
                    // A first load covers the list with the overlay; a pull refresh hides it
                    // because the pull indicator already shows progress.
                    overlayView.setVisibility(View.VISIBLE);
                    page = 0;
                }else if ("load_pull_refresh".equals(queryType)) {
                    overlayView.setVisibility(View.GONE);
                    page = 0;
                }
            }
        }
    }

    /**
     * Wires item taps, exposure logging on scroll, paging, pull-to-refresh and the retry view;
     * each restart cancels the running task of the same kind before starting a new one.
     */
    private void setListeners(){
        final int headerCount = listView.getHeaderViewsCount();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                int adSize = 0;
                if (promotionAds != null) {
                    adSize = promotionAds.size();
                }
                int itemSize = 0;
                if (contentList != null) {
                    itemSize = contentList.size();
                }
                if ((position - headerCount) < 0 || (position - headerCount) >= itemSize + adSize) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                int pos = position - headerCount;
                // 获取ListView_Item中对应的数据
                Object obj[] = contentAdapter.getItems();
                ContentItem contentItem = null;
                PromotionAd promotionAd = null;
                if (null != obj && obj.length > pos) {
                    if (obj[pos] instanceof ContentItem) {
                        contentItem = (ContentItem) obj[pos];
                    } else if(obj[pos] instanceof PromotionAd) {
                        promotionAd = (PromotionAd) obj[pos];
                    }
                }

                if (contentItem != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("content_id", contentItem.contentId);
                    bundle.putString("cat", cat);
                    bundle.putString("from", "content_list");
                    bundle.putInt("from_list_pos", pos);
                    Intent intent;
                    // Content type 2 opens the slide-style detail screen; every other type opens
                    // the standard detail screen.
                    if (contentItem.contentType == 2) {
                        intent = new Intent(context,
                                NewsPPTDetailActivity.class);
                    } else {
                        intent = new Intent(context,
                                NewsDetailActivity.class);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);

                    // An unread item gets a stored read record and is marked read in memory, so
                    // the row changes at once and stays marked after the next load.
                    if(contentItem.readStatus == 0) {
                        try {
                            ReadRecord readRecord = new ReadRecord();
                            readRecord.cacheKey = cacheKey;
                            readRecord.contentId = String.valueOf(contentItem.contentId);
                            cacheStore.addReadRecord(readRecord);
                            contentItem.readStatus = 1;
                            contentAdapter.setContentList(contentList);
                            contentAdapter.notifyDataSetChanged();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else if (promotionAd != null) {

                    // Ads flagged with login_flg 1 need a logged-in user; the login screen is
                    // started with request code 1, which onActivityResult checks.
                    if (promotionAd.login_flg == 1 && !isLogin) {
                        Intent intent = LoginHelper.getLoginIntent(
                                context, "ResearchListFragment", "学术-最新进展", null);
                        if (intent != null) {
                            startActivityForResult(intent, 1);
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }

                    //跳转广告页面
                    Intent pIntent =
                            PromotionIntentUtil.getAdIntent(
                                    context, promotionAd, ""
                            );
                    if(pIntent != null) {
                        startActivity(pIntent);
                    }

                    //获取用户uid
                    String userId = PrefsHolder.userPrefs
                            .getString("user_id", null);
                    if (userId == null) {
                        userId = PrefsHolder.appPrefs
                                .getString("promotion_ad_userid", null);
                    }
                    //广告点击日志
                    if (cacheStore != null) {
                        // A previous click log task still running is cancelled, so only the latest
                        // click log task is kept in the field.
                        if (adClickTask != null) {
                            adClickTask.cancel(true);
                        }
                        adClickTask = new AdClickTask(context,
                                cacheStore, promotionAd);
                        adClickTask.execute();
                    }
                }

                // The tracking call runs on every handled tap path, including the early returns
                // above.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int adSize = 0;
                if (promotionAds != null) {
                    adSize = promotionAds.size();
                }
                int itemSize = 0;
                if (contentList != null) {
                    itemSize = contentList.size();
                }
                // Exposure is logged only when every visible row maps to a data index, so header
                // rows are never looked up. An ad starts its own AdExposeTask only when it comes
                // into view, not on every scroll callback while it stays visible.
                if ((listView.getFirstVisiblePosition() - headerCount) >= 0 && (listView.getLastVisiblePosition() - headerCount) < itemSize + adSize) {
                    ArrayList<PromotionAd> visibleAds = new ArrayList<>();
                    // p runs over data indexes of the visible rows, e.g. first visible 3, five
                    // rows and one header gives indexes 2 to 6.
                    for (int p = firstVisibleItem - headerCount; p < firstVisibleItem + visibleItemCount - headerCount; p++) {
                        // 获取ListView_Item中对应的数据
                        Object obj[] = contentAdapter.getItems();
                        if (null != obj && obj.length > p) {
                            PromotionAd promotionAd;
                            if(obj[p] instanceof PromotionAd) {
                                promotionAd = (PromotionAd) obj[p];
                                visibleAds.add(promotionAd);
                            }else{
                                continue;
                            }

                            //获取用户uid
                            String userId = PrefsHolder.userPrefs
                                    .getString("user_id", null);
                            if (userId == null) {
                                userId = PrefsHolder.appPrefs
                                        .getString("promotion_ad_userid", null);
                            }
                            //广告曝光日志
                            if (cacheStore != null && !shownAds.contains(promotionAd)) {
                                adExposeTask = new AdExposeTask(context,
                                        cacheStore, promotionAd);
                                adExposeTask.execute();
                            }
                        }
                    }
                    // Replacing shownAds with the current set means an ad that scrolls out and
                    // back into view is logged again.
                    shownAds = visibleAds;
                }
            }
        });

        listView.setPagingableListener(new PagingListView.Pagingable() {
            // Called when the list end is reached; without more content it closes the paging
            // footer and requests nothing.
            @Override
            public void onLoadMoreItems() {
                if(!hasMore) {
                    listView.loadComplete(false, null);
                    return;
                }
                if (listLoadTask != null) {
                    listLoadTask.cancel(true);
                }

                // The content task for the next page is started before the ad task, and the two
                // finish independently.
                listLoadTask = new ListLoadTask("load_more", branchIds);
                listLoadTask.execute();
                //获取更多广告位
                if(adHasMore) {
                    //单独更新广告数据

                    if (adLoadTask != null) {
                        adLoadTask.cancel(true);
                    }

                    adLoadTask = new AdLoadTask("load_more", branchIds);
                    adLoadTask.execute();
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                if (listLoadTask != null) {
                    listLoadTask.cancel(true);
                }

                listLoadTask = new ListLoadTask("load_pull_refresh", branchIds);
                listLoadTask.execute();

                //单独更新广告数据

                if (adLoadTask != null) {
                    adLoadTask.cancel(true);
                }

                adLoadTask = new AdLoadTask("load_pull_refresh", branchIds);
                adLoadTask.execute();
            }
        });

        networkErrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listLoadTask != null) {
                    listLoadTask.cancel(true);
                }

                listLoadTask = new ListLoadTask("load_first", branchIds);
                listLoadTask.execute();

                //单独更新广告数据

                if (adLoadTask != null) {
                    adLoadTask.cancel(true);
                }

                adLoadTask = new AdLoadTask("load_first", branchIds);
                adLoadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Fetches one page of promotion ads and stores them in promotionAds for the adapter to mix
     * into the list; failures are only logged.
     */
    class AdLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception exception;
        private boolean pre = false;
        private String queryType;
        private String branchIds;

        AdLoadTask(String queryType, String branchIds){
            this.queryType = queryType;
            this.branchIds = branchIds;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonData = null;
            try {
                if (pre) {
                    int offset;
                    int row_count;
                    // Ad paging uses six items first and five after, so offset is (adPage - 1) * 5
                    // + 6, e.g. adPage 1 asks from offset 6 and adPage 2 from offset 11.
                    if (adPage == 0) {
                        offset = 0;
                        row_count = 6;
                    }else{
                        offset = (adPage - 1) * 5 + 6;
                        row_count = 5;
                    }
                    String uid;
                    // Logged-in users send their user ID; others send the ID stored from an
                    // earlier ad reply, or null before one exists.
                    if(loginUserId > 0) {

                        uid = String.valueOf(loginUserId);
                    }else{
                        uid = PrefsHolder.appPrefs
                                .getString("promotion_ad_userid", null);
                    }
                    jsonData = PromotionApi.getPromotionAds(
                            "dorvebex_app_research",
                            branchIds, uid, offset, row_count,
                            NetworkUtil.getNetworkTypeName(context),
                            AppUtils.getClientInfo(context
                                    .getApplicationContext()));
                }
            } catch (Exception e) {
                exception = e;
            }
            return jsonData;
        }

        /**
         * Parses the ad reply on the UI thread, clears the ads for first and refresh loads,
         * appends the new page and updates the adapter.
         */
        @Override
        protected void onPostExecute(String jsonStr) {
            // 网络不可用时直接返回
            if (!pre) return;
            // run this code in UI thread
            if (exception != null) {
                Log.e("ResearchListFragment", String.valueOf(exception.getMessage()));
                return;
            }

            if (TextUtils.isEmpty(jsonStr)) return;

            try {
                JSONObject mainJson = new JSONObject(jsonStr);
                // An "error" field in the reply stops processing without touching the current ads.
                String message = mainJson.optString("error");
                if (!TextUtils.isEmpty(message)) {
                    Log.e("ResearchListFragment", message);
                    return;
                }
                JSONArray dataArray = mainJson.optJSONArray("data");
                ArrayList<PromotionAd> list = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.optJSONObject(i);
                    PromotionAd promotionAd = new PromotionAd(jsonObject);
                    list.add(promotionAd);
                }

                //首次载入和下拉刷新时，清空list
                if ("load_first".equals(queryType) || "load_pull_refresh".equals(queryType)) {
                    if (promotionAds != null) {
                        promotionAds.clear();
                    } else {
                        promotionAds = new ArrayList<>();
                    }
                }

                if(list.size() > 0) {
                    int count = 5;
                    // adPage is read before it is incremented, so the full-page size checked is
                    // the size that was requested.
                    if (adPage == 0) {
                        count = 6;
                    }
                    if (list.size() < count) {
                        adHasMore = false;
                    } else {
                        adHasMore = true;
                    }
                    promotionAds.addAll(list);
                    adPage++;
                }else{
                    adHasMore = false;
                }
                //广告位
                if(promotionAds != null && promotionAds.size() > 0) {
                    contentAdapter.setPromotionAds(promotionAds);
                    contentAdapter.notifyDataSetChanged();
                }

                //未登录时只缓存一次UserId，避免UserID变更
                if(loginUserId == 0 && list.size() > 0) {
                    // The ID from the first returned ad is stored only when none is stored yet, so
                    // later ad requests keep sending the same value.
                    String uid = PrefsHolder.appPrefs
                            .getString("promotion_ad_userid", null);
                    if(TextUtils.isEmpty(uid)) {
                        SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                        editor.putString("promotion_ad_userid", list.get(0).userid);
                        editor.apply();
                    }
                }

            } catch (Exception e) {
                Log.e("ResearchListFragment", "网络异常");
            }
        }

        /**
         * Decides network availability on the UI thread and resets adPage before doInBackground
         * computes the offset.
         */
        @Override
        protected void onPreExecute() {
            pre = NetworkUtil.getNetworkType(context) != 0;
            if (pre) {
                // A first load and a pull refresh both reset adPage here, since both clear the
                // ads list.
                if ("load_first".equals(queryType) || "load_pull_refresh".equals(queryType)) {
                    adPage = 0;
                }
            }
        }
    }

    /**
     * Reacts only to the login request started from an ad tap, marking the user logged in and
     * reading the new user ID so later ad requests send it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            isLogin = true;
            //获取用户userid
            loginUserId = Long.parseLong(PrefsHolder.userPrefs
                    .getString("user_id", "0"));
        }
    }

    /**
     * Starts the first content and ad loads only when the view exists, the fragment is visible and
     * no content page has been loaded yet.
     */
    @Override
    protected void onLazyLoad() {
        //第一步、判断视图是否已初始化
        if (isPrepared) {
            //第二步、判断当前fragment是否显示
            if (isVisibleToUser) {
                //已经初始化，并且没有加载过数据，才加载
                if (page == 0) {
                    //加载广告位
                    adLoadTask = new AdLoadTask("load_first", branchIds);
                    // The ad task is started before the content task but nothing orders their
                    // results, and either may update the adapter first.
                    adLoadTask.execute();

                    listLoadTask = new ListLoadTask("load_first", branchIds);
                    listLoadTask.execute();
                }
            }
        }
    }

    /**
     * Cancels every task still held so none of them can update the view of a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(listLoadTask != null) {
            listLoadTask.cancel(true);
            listLoadTask = null;
        }
        if (adLoadTask != null) {
            adLoadTask.cancel(true);
            adLoadTask = null;
        }
        if (adClickTask != null) {
            adClickTask.cancel(true);
            adClickTask = null;
        }
        // adExposeTask holds only the most recently started exposure task, so only that one is
        // cancelled here.
        if (adExposeTask != null) {
            adExposeTask.cancel(true);
            adExposeTask = null;
        }
    }
}
