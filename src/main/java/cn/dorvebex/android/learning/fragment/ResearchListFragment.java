/*
 * Shows a paged list of research items from NewsApi, with promotion items from PromotionApi set on
 * the same adapter, and loads nothing until the fragment is both created and visible. onCreate
 * fills the list from cached JSON under cacheKey and reapplies stored per-item status, and
 * onCreateView wires the list and calls lazyLoad. ListLoadTask and RecommendLoadTask run in pairs
 * on first load, retry, pull-to-refresh and load-more. They share the fragment's page counters,
 * lists and adapter, and their results are applied on the UI thread. Scrolling starts a
 * PrefetchTask over upcoming items, and onDestroy cancels every outstanding task.
 */
package cn.dorvebex.android.learning.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.common.config.ApiConfig;
import cn.dorvebex.android.common.util.AdapterConfig;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.api.NewsApi;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.db.DataCache;
import cn.dorvebex.android.db.model.CacheEntry;
import cn.dorvebex.android.learning.activity.NewsActivity;
import cn.dorvebex.android.learning.activity.NewsListActivity;
import cn.dorvebex.android.news.adapter.ResearchAdapter;
import cn.dorvebex.android.news.model.CaseItem;
import cn.dorvebex.android.news.util.NewsListHelper;
import cn.dorvebex.android.index.IndexArticle;
import cn.dorvebex.android.task.FirstLoadTask;
import cn.dorvebex.android.task.PrefetchTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.baidu.mobstat.StatService;
import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 进展列表
 */
public class ResearchListFragment extends BaseLazyFragment {

    /**
     * Taken from getActivity in onCreate and used for network checks, adapter setup and intents.
     */
    Context activity;
    /**
     * Count of news pages appended since the last reset, at 20 items per page, so it also gives
     * the next request offset. It is reset to 0 only on a first load or pull refresh that has
     * network, and lazyLoad runs only while it is 0.
     */
    private int pageIndex = 0;
    /**
     * Zero means no logged-in user; it is set from user_prefs in onCreate and after a successful
     * login result.
     */
    private long userId;
    /**
     * Stays null when the cache holds no usable list, until a network load creates or clears it.
     */
    ArrayList<CaseItem> items;
    ResearchAdapter adapter;
    ArrayList<IndexArticle> adItems;
    DataCache cache;
    /**
     * Built as "news_" plus branchIds, for example "news_3,5". It keys both the cached first-page
     * JSON and the per-item entries written by markRead.
     */
    String cacheKey;
    /**
     * Each of these four task fields holds only the latest task of its kind; a new one replaces it
     * after the old one is cancelled.
     */
    ListLoadTask listTask;
    RecommendLoadTask recommendTask;
    FirstLoadTask prefetchTask;
    PrefetchTask refreshTask;
    private View progressView;
    PullToRefreshPagingListView listView;
    private LinearLayout noNetLayout;
    /**
     * True only when the last news page came back with a full 20 items.
     */
    boolean hasMoreItems = false;
    String branchIds, type;
    /**
     * Read with getInt, so it is 0 when the arguments carry no "branch_id", as with newInstance.
     */
    private Integer branchId;
    private boolean viewCreated;
    boolean loggedIn = false;

    /**
     * Number of promotion pages appended since the last reset. It picks the offset and size of the
     * next promotion request.
     */
    private int adPageCount = 0;
    boolean adHasMoreItems = false;

    /**
     * Only "branch_ids" is stored, so branchId reads as 0 in onCreate and type becomes "research".
     */
    public static ResearchListFragment newInstance(String branchIds) {
        ResearchListFragment fragment = new ResearchListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("branch_ids", branchIds);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        Bundle bundle = getArguments();
        branchId = bundle.getInt("branch_id");
        branchIds = bundle.getString("branch_ids");
        // A single numeric id stands in for a missing id list; for example, branch_id 12 gives
        // branchIds "12".
        if (branchId > 0 && TextUtils.isEmpty(branchIds)) {
            branchIds = String.valueOf(branchId);
        }

        // The type forwarded to NewsActivity is "news" only for branch 9999.
        type = "news";
        if (branchId != 9999) {
            type = "research";
        }
        // Any failure while reading or parsing the cache is only logged, so items may stay null
        // and the screen starts empty.
        try {
            cacheKey = "news_" + branchIds;
            cache = DatabaseManager.getInstance(activity.getApplicationContext());
            items = parseList(cache.getContent(cacheKey));
            // Cache entries for the cached items' ids are turned into a status map and applied to
            // those items, so their state survives a restart.
            ArrayList<CacheEntry> cacheList = cache.getEntries(cacheKey, NewsListHelper.getIds(items));
            if (cacheList != null && cacheList.size() > 0) {
                Map<String, Integer> statusMap = NewsListHelper.getStatusMap(cacheList);
                NewsListHelper.applyStatus(statusMap, items);
            }
        } catch (Exception e) {
            Log.e("ResearchListFragment", e.getMessage());
        }

        // 登陆信息
        try {
            // A missing, empty or non-numeric user_id falls back to 0, which is treated as logged
            // out.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception e) {
            userId = 0;
        }

        if (userId > 0) {
            loggedIn = true;
        }

        // The adapter is created even when items is null; network loads later give it a list
        // through setItems.
        adapter = new ResearchAdapter(activity, items);
        adapter.setImageOptions(ImageLoader.getInstance());
        adapter.setDisplaySetting(AdapterConfig.getDisplaySetting(activity));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.learning_research_list_fm, container, false);
        progressView = view.findViewById(R.id.progress);
        listView = (PullToRefreshPagingListView) view.findViewById(R.id.paging_list_view);
        // Paging stays off until a full page arrives and sets it again in ListLoadTask.
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(listView, true);

        noNetLayout = (LinearLayout) view.findViewById(R.id.layout_no_net);

        // viewCreated must be true before lazyLoad, or lazyLoad returns without loading.
        initListeners();
        viewCreated = true;
        lazyLoad();
        //listening list
        StatService.enableListTrack(listView);
        StatService.setListName(listView, "进展列表");
        return view;
    }


    /**
     * Cancelling keeps finished tasks from touching views and the adapter after the fragment is
     * gone, since a cancelled AsyncTask skips onPostExecute.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (listTask != null) {
            listTask.cancel(true);
            listTask = null;
        }
        if (recommendTask != null) {
            recommendTask.cancel(true);
            recommendTask = null;
        }
        if (prefetchTask != null) {
            prefetchTask.cancel(true);
            prefetchTask = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel(true);
            refreshTask = null;
        }
    }

    private void initListeners() {
        // The header count is captured once here, while the range check below reads the live
        // count.
        final int pos = listView.getHeaderViewsCount();
        listView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Only rows that map onto items count. With 1 header and 20 items, positions 1
                    // to 20 map to indexes 0 to 19, and header and footer rows are ignored.
                    if (position >= pos && position <= items.size() + listView.getHeaderViewsCount() - 1) {

                        int index = position - listView.getHeaderViewsCount();
                        CaseItem item = items.get(index);
                        // The click is recorded under cacheKey before leaving, so later status
                        // lookups see it.
                        cache.markRead(cacheKey, item.contentId);

                        Intent intent = new Intent(activity, NewsActivity.class);
                        intent.putExtra("idx", String.valueOf(item.contentId));
                        intent.putExtra("slug", item.slug);
                        intent.putExtra("type", type);
                        // Template id 23 is sent to NewsActivity as the flag 1, and any other
                        // template as 0.
                        intent.putExtra("is_plan", item.tpl_id == 23 ? 1 : 0);

                        // The app key is forwarded only when the host is NewsListActivity.
                        if (getActivity() instanceof NewsListActivity) {
                            intent.putExtra("app_key", ((NewsListActivity) getActivity()).app_key);
                        }
                        startActivity(intent);
                    }
                }
            }
        );
        listView.setOnScrollListener(
            new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // With no network (type 0), no prefetch is started.
                    if (NetworkUtil.getNetworkType(activity) == 0) {
                        return;
                    }
                    // Prefetch starts when a drag or fling begins, not when scrolling stops.
                    if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
                        // The window holds up to 10 items after the first visible one and never
                        // passes the list end. With 1 header, first visible position 6 and 40
                        // items: index 5, size 10, so items 6 to 15 are copied. With 12 items,
                        // size is 12 - 5 - 1 = 6, so items 6 to 11 are copied. When the last item
                        // is first visible, size is 0 and nothing runs.
                        int index = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
                        int len = items.size();
                        int size = 10;
                        if (index + size >= len) {
                            size = len - index - 1;
                        }
                        if (index >= 0 && size > 0) {
                            index++;
                            CaseItem[] updateItems = new CaseItem[size];
                            for (int i = 0; i < size; i++) {
                                updateItems[i] = items.get(index++);
                            }
                            // Each scroll gesture cancels the previous prefetch before replacing
                            // refreshTask, so onDestroy only has the most recent one left to cancel.
                            if (refreshTask != null) {
                                refreshTask.cancel(true);
                            }
                            refreshTask = new PrefetchTask(
                                getActivity(),
                                adapter,
                                cache,
                                cacheKey,
                                updateItems,
                                4,
                                3600
                            );
                            refreshTask.execute();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            }
        );
        // Load-more restarts both tasks with "load_more". That mode resets no counter, so each
        // task continues from the pages it has already loaded.
        listView.setPagingableListener(
            new PagingListView.Pagingable() {
                @Override
                public void onLoadMoreItems() {
                    if (recommendTask != null) {
                        recommendTask.cancel(true);
                    }
                    recommendTask = new RecommendLoadTask("load_more", branchIds);
                    recommendTask.execute();

                    if (listTask != null) {
                        listTask.cancel(true);
                    }
                    listTask = new ListLoadTask("load_more", branchIds);
                    listTask.execute();
                }
            }
        );

        // Pull refresh resets both page counters in the tasks' onPreExecute and clears both lists
        // once new data parses.
        listView.setOnRefreshListener(
            new PullToRefreshPagingListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (recommendTask != null) {
                        recommendTask.cancel(true);
                    }
                    recommendTask = new RecommendLoadTask("load_pull_refresh", branchIds);
                    recommendTask.execute();

                    if (listTask != null) {
                        listTask.cancel(true);
                    }
                    listTask = new ListLoadTask("load_pull_refresh", branchIds);
                    listTask.execute();
                }
            }
        );

        // Tapping the no-network layout retries as a full first load.
        noNetLayout.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listTask != null) {
                        listTask.cancel(true);
                    }
                    listTask = new ListLoadTask("load_first", branchIds);
                    listTask.execute();

                    if (recommendTask != null) {
                        recommendTask.cancel(true);
                    }
                    recommendTask = new RecommendLoadTask("load_first", branchIds);
                    recommendTask.execute();
                }
            }
        );
    }

    /**
     * After request 1 returns RESULT_OK, later RecommendLoadTask runs send this user id instead of
     * the stored promotion_ad_userid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                loggedIn = true;
                //获取登陆后的用户id
                userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            }
        }
    }

    @Override
    protected void lazyLoad() {
        // pageIndex != 0 means a page is already shown, so becoming visible again does not reload.
        // visibleToUser is the base class's visibility flag.
        if (!viewCreated || !visibleToUser || pageIndex != 0) {
            return;
        }
        recommendTask = new RecommendLoadTask("load_first", branchIds);
        recommendTask.execute();

        listTask = new ListLoadTask("load_first", branchIds);
        listTask.execute();
    }

    /**
     * 重新加载数据
     */
    public void reload() {
        if (listTask != null) {
            listTask.cancel(true);
        }
        listTask = new ListLoadTask("load_first", branchIds);
        listTask.execute();

        if (recommendTask != null) {
            recommendTask.cancel(true);
        }
        recommendTask = new RecommendLoadTask("load_first", branchIds);
        recommendTask.execute();
    }

    /**
     * 载入数据列表
     */
    class ListLoadTask extends AsyncTask<Object, Integer, String> {

        private String loadType;
        private String category;
        /**
         * Captured when the task is built, so changes to the fragment's field do not affect a
         * running task.
         */
        private String branchIds;
        private Exception exception;
        /**
         * Checked once on the UI thread; doInBackground and onPostExecute both rely on this
         * snapshot.
         */
        private boolean networkAvailable = false;

        ListLoadTask(String loadType, String branchIds) {
            this.loadType = loadType;
            this.branchIds = branchIds;
        }

        /**
         * Both modes reset pageIndex, but only a first load shows the centre spinner, because pull
         * refresh has its own indicator. Load-more keeps pageIndex so the next offset continues.
         */
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(activity) != 0;
            if (networkAvailable) {
                category = "research";
                if (loadType.equals("load_first")) {
                    progressView.setVisibility(View.VISIBLE);
                    pageIndex = 0;
                } else if (loadType.equals("load_pull_refresh")) {
                    progressView.setVisibility(View.GONE);
                    pageIndex = 0;
                }
            }
        }

        protected String doInBackground(Object... p1) {
            String result = null;
            try {
                if (networkAvailable) {
                    // The offset is pageIndex * 20; for example, pageIndex 2 requests items 40 to
                    // 59.
                    result = NewsApi.getList(category, branchIds, null, pageIndex * 20, 20);
                }
            } catch (Exception e) {
                exception = e;
            }
            return result;
        }

        /**
         * The refresh indicator is closed before any early return, so it stops even when the
         * network is down or the request fails.
         */
        protected void onPostExecute(String result) {
            if (loadType.equals("load_pull_refresh")) {
                listView.onRefreshComplete(); // 下拉刷新处理
            }
            if (!networkAvailable) {
                ToastUtil.show(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            progressView.setVisibility(View.GONE);
            if (exception != null) {
                ToastUtil.show(getActivity(), exception.getMessage(), MessageType.NET);
                return;
            }
            // An empty response returns before the list is cleared, so the shown items stay.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            ArrayList<CaseItem> data;
            try {
                data = parseList(result);
            } catch (Exception e) {
                ToastUtil.show(getActivity(), "网络异常", MessageType.NET);
                return;
            }
            // The list is cleared only after the new page parses, so a failed refresh keeps the
            // old items. The same list object is cleared when it exists.
            if (loadType.equals("load_first") || loadType.equals("load_pull_refresh")) {
                if (items != null) {
                    items.clear();
                } else {
                    items = new ArrayList<>();
                }
            }
            if (data != null && data.size() > 0) {
                // A page shorter than 20 is taken as the last one.
                if (data.size() < 20) {
                    hasMoreItems = false;
                } else {
                    hasMoreItems = true;
                }
                // Stored entries for the new page's ids are applied before it is appended, just as
                // onCreate does for cached items.
                ArrayList<CacheEntry> cacheList = cache.getEntries(cacheKey, NewsListHelper.getIds(data));
                if (cacheList  != null && cacheList.size() > 0) {
                    Map<String, Integer> statusMap = NewsListHelper.getStatusMap(cacheList);
                    NewsListHelper.applyStatus(statusMap, data);
                }
                items.addAll(data);
                // pageIndex advances only for a non-empty page, so an empty result is never
                // skipped past.
                pageIndex++;
                listView.setHasMoreItems(hasMoreItems);
                listView.loadComplete(hasMoreItems, data);
            } else {
                hasMoreItems = false;
                listView.setHasMoreItems(false);
            }
            adapter.setItems(items);
            adapter.setDisplaySetting(AdapterConfig.getDisplaySetting(activity));
            adapter.notifyDataSetChanged();
            // Only first-load and refresh responses are cached, so the cache holds page 0, the
            // page that onCreate restores.
            if (cache != null && !loadType.equals("load_more")) {
                cache.saveContent(cacheKey, result);
            }
        }
    }

    /**
     * 加载推荐
     */
    class RecommendLoadTask extends AsyncTask<Object, Integer, String> {

        private String loadType;
        private String branchIds;
        private Exception exception;
        private boolean networkAvailable = false;
        /**
         * Chosen in doInBackground: the logged-in user id, otherwise the promotion_ad_userid saved
         * in app_prefs, which may be null.
         */
        private String adUserId;

        RecommendLoadTask(String loadType, String branchIds) {
            this.loadType = loadType;
            this.branchIds = branchIds;
        }

        /**
         * First load and pull refresh restart promotion paging at the first page.
         */
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(activity) != 0;
            if (networkAvailable) {
                if (loadType.equals("load_first") || loadType.equals("load_pull_refresh")) {
                    adPageCount = 0;
                }
            }
        }

        protected String doInBackground(Object... p1) {
            String result = null;
            try {
                if (networkAvailable) {
                    // Paging is 6 items on the first page and 5 after that. adPageCount 0 gives p
                    // 0 with ps 6, adPageCount 1 gives p 6 with ps 5, and adPageCount 2 gives p 11
                    // with ps 5.
                    int p = 0;
                    int ps = 6;
                    if (adPageCount > 0) {
                        p = ps + (adPageCount-1)*5;
                        ps = 5;
                    }
                    if (userId > 0) {
                        adUserId = String.valueOf(userId);
                    } else {
                        adUserId = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                    }
                    result = PromotionApi.getPromotionList(
                        "dorvebex_app_research",
                        branchIds,
                        adUserId,
                        p,
                        ps,
                        ApiConfig.appName
                    );
                }
            } catch (Exception e) {
                exception = e;
            }
            // An empty body with network and no exception is turned into an exception, so
            // onPostExecute logs it instead of parsing.
            if (networkAvailable && exception == null && TextUtils.isEmpty(result)) {
                exception = new Exception("服务器繁忙，请稍后再试");
            }
            return result;
        }

        /**
         * Promotion failures are only logged and shown to no one, unlike list failures, which show
         * a toast.
         */
        protected void onPostExecute(String result) {
            if (!networkAvailable) return;
            if (exception != null) {
                Log.e("ResearchListFragment", exception.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonRoot = new JSONObject(result);
                // A non-empty "error" field aborts, leaving the current promotions unchanged.
                String errorMsg = jsonRoot.optString("error");
                if (!TextUtils.isEmpty(errorMsg)) {
                    Log.e("ResearchListFragment", errorMsg);
                    return;
                }
                // If "data" is absent, the loop below throws and the catch at the end logs it.
                JSONArray jsonData = jsonRoot.optJSONArray("data");
                ArrayList<IndexArticle> data = new ArrayList<>();
                for (int i = 0; i < jsonData.length(); i++) {
                    JSONObject ad = jsonData.optJSONObject(i);
                    IndexArticle article = new IndexArticle(ad);
                    data.add(article);
                }
                // The promotion list is cleared only after the response parses, and only on first
                // load or refresh.
                if (loadType.equals("load_first") || loadType.equals("load_pull_refresh")) {
                    if (adItems != null) {
                        adItems.clear();
                    } else {
                        adItems = new ArrayList<>();
                    }
                }
                if (data.size() > 0) {
                    // The expected size matches the request: 6 on the first page and 5 after it. A
                    // shorter page ends promotion paging.
                    int ps = 6;
                    if (adPageCount > 0) {
                        ps = 5;
                    }
                    if (data.size() < ps) {
                        adHasMoreItems = false;
                    } else {
                        adHasMoreItems = true;
                    }
                    adItems.addAll(data);
                    // adPageCount advances only for a non-empty page, keeping the next offset in
                    // line with what has been received.
                    adPageCount++;
                } else {
                    adHasMoreItems = false;
                }

                // The adapter is updated only when there are promotions to show.
                if (adItems != null && adItems.size() > 0) {
                    adapter.setImageOptions(ImageLoader.getInstance());
                    adapter.setAdItems(adItems);
                    adapter.notifyDataSetChanged();
                }

                // For a logged-out user with no saved id, the userId of the first returned item is
                // saved once. Later requests send it through adUserId.
                if (userId == 0 && data.size() > 0 && TextUtils.isEmpty(PrefsHolder.appPrefs.getString("promotion_ad_userid", null))) {
                    SharedPreferences.Editor preferences = PrefsHolder.appPrefs.edit();
                    preferences.putString("promotion_ad_userid", data.get(0).userId);
                    preferences.apply();
                }
            } catch (Exception e) {
                Log.e("ResearchListFragment", "网络异常");
            }
        }
    }

    /**
     * Returns null for empty content or an empty "data_list". It throws with the server's err_msg
     * when one is present, and getJSONArray throws when "data_list" is missing. onCreate and
     * ListLoadTask both catch these exceptions.
     */
    private ArrayList<CaseItem> parseList(String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject jsonRoot = new JSONObject(content);
        String errMsg = jsonRoot.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        JSONArray jsonArray = jsonRoot.getJSONArray("data_list");
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        ArrayList<CaseItem> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            CaseItem item = new CaseItem(jsonArray.getJSONObject(i));
            list.add(item);
        }
        return list;
    }

}
