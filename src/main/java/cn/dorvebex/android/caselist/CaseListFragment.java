/*
 * Shows a paged list of case articles for one or more branches, mixed with promotion adverts,
 * inside a lazily loaded fragment. onCreate fills the list from a cached first page keyed by the
 * branch ids. loadData then starts two AsyncTasks. CaseLoadTask pages articles from CmsApi twenty
 * at a time, and ClassicalLoadTask pages adverts from PromotionApi, six first and five after that.
 * Each task updates shared fields (cases, pageItems, page counters, has-more flags) on the main
 * thread and posts to the shared handler: what 0 from the case task, unless it found no network,
 * and what 2 from the advert task. mergeItems rebuilds the adapter's single row list from both
 * lists.
 */
package cn.dorvebex.android.caselist;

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

import androidx.core.view.ViewCompat;

import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.async.ItemClickReportTask;
import cn.dorvebex.android.async.ItemShowReportTask;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.content.model.ArticleBundle;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.feed.adapter.ArticleListAdapter;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseListFragment extends LazyLoadFragment {

    Context context;
    ArticleListAdapter adapter;
    PullToRefreshPagingListView listView;
    private View progressView;
    private Handler handler;

    /**
     * Boxed so it stays null when the fragment has no arguments; getInt yields 0 when only
     * branch_ids was given.
     */
    private Integer branchId;
    String branchIds;
    /**
     * Count of case pages loaded so far; doInBackground sends pageIndex * 20 as the offset, so
     * after two full pages the next load_more asks from offset 40.
     */
    private int pageIndex = 0;
    /**
     * Set true only when the last case page held a full 20 items, and passed to
     * listView.setHasMoreItems.
     */
    boolean hasMore = false;
    private boolean viewCreated;
    private boolean firstLoad;
    /**
     * Key of the cached first page and of the viewed-history lookups, built in onCreate as "case_"
     * + branchIds.
     */
    String cacheKey;
    AppDao cacheStore;
    /**
     * Zero when no user id is stored or it fails to parse; the advert task then sends the saved
     * promotion_ad_userid instead.
     */
    long userId;
    /**
     * Rows handed to the adapter, articles and adverts in display order, rebuilt by mergeItems.
     */
    ArrayList<Object> items;
    ArrayList<Advert> pageItems;
    ArrayList<Article> cases;
    CaseLoadTask caseLoadTask;
    ClassicalLoadTask classicalTask;
    /**
     * Advert pages loaded so far; page 0 asks for 6 adverts, later pages for 5 each.
     */
    private int classicalPage = 0;
    ItemClickReportTask readTask;
    ItemShowReportTask impressionTask;
    boolean classicalHasMore = false;
    boolean refreshing = false;
    boolean hasFailed = false;
    private View.OnClickListener clickListener;

    /**
     * Built here so they already exist when onCreate creates the adapter with clickListener.
     */
    public CaseListFragment() {
        this.handler = new DualLoadHandler(this);
        this.clickListener = new ItemClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK re-reads the stored user id, so later advert requests go
        // out with the logged-in user's id.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            this.userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        if (null != getArguments()) {
            // getInt returns 0 when branch_id is absent, so branchId is non-null whenever
            // arguments exist.
            branchId = getArguments().getInt("branch_id");
            branchIds = getArguments().getString("branch_ids");
        }
        // A single branch id becomes the id string when no list was given, e.g.
        // newInstanceByBranch(12) gives branchIds "12" and cacheKey "case_12".
        if (null != branchId && branchId > 0 && TextUtils.isEmpty(branchIds)) {
            branchIds = String.valueOf(branchId);
        }
        // Empty rather than null, so the cache key does not become "case_null".
        if (null == branchIds) {
            branchIds = "";
        }
        items = new ArrayList<Object>();
        firstLoad = true;
        // Seeds cases from the cached first page and marks the ones already viewed; any failure,
        // including a cached err_msg, is only logged and leaves cases unset.
        try {
            cacheKey = "case_" + branchIds;
            cacheStore = DatabaseManager.getInstance(context.getApplicationContext());
            ArrayList<Article> therapyList = parseCases(cacheStore.getCacheData(cacheKey));
            cases = therapyList;
            ArrayList<FavoriteRecord> record = cacheStore.getViewedHistory(cacheKey, ArticleParser.extractArticleIdStrings(cases));
            if (record != null && record.size() > 0) {
                Map<String, Integer> viewedMap = ArticleParser.buildIdMap(record);
                ArticleParser.markReadArticles(viewedMap, cases);
            }
        } catch (Exception e1) {
            Log.e("CaseListFragment", e1.toString());
        }
        try {
            // A missing or non-numeric user_id leaves userId at 0.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception e) {
            userId = 0;
        }
        adapter = new ArticleListAdapter(context, clickListener);
        adapter.setImageLoader(ImageLoader.getInstance());
        adapter.setShowImages(AppUtils.shouldLoadImage(context));
        // Cached cases are shown at once, before any network load finishes.
        if (null != cases && cases.size() > 0) {
            mergeItems();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_list, container, false);
        progressView = v.findViewById(R.id.progress);

        // 病例列表
        listView = v.findViewById(R.id.case_list_view);
        // Paging starts off; CaseLoadTask turns it on once a full page arrives.
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(listView, true);

        bindListeners();
        // Must be set before loadData, which does nothing while viewCreated is false.
        viewCreated = true;
        loadData();
        //百度移动统计，添加列表名称
        StatService.enableListTrack(listView);
        StatService.setListName(listView, "病例列表");

        return v;
    }

    @Override
    public void onDestroy() {
        // A task cancelled before it finishes runs onCancelled instead of onPostExecute, so its
        // callback no longer touches the views.
        super.onDestroy();

        if (caseLoadTask != null) {
            caseLoadTask.cancel(true);
            caseLoadTask = null;
        }
        if (classicalTask != null) {
            classicalTask.cancel(true);
            classicalTask = null;
        }
        if (readTask != null) {
            readTask.cancel(true);
            readTask = null;
        }
        if (null != impressionTask) {
            impressionTask.cancel(true);
            impressionTask = null;
        }
    }

    private void bindListeners() {
        // The header count is read once here, so the scroll listener does not count headers added
        // later.
        int headerViews = listView.getHeaderViewsCount();
        listView.setPagingableListener(new LoadMoreListener(this));
        listView.setOnRefreshListener(new PullRefreshListener(this));
        listView.setOnScrollListener(new PrefetchScrollListener(this, headerViews));
    }

    /**
     * Rebuilds items from cases and pageItems and pushes them to the adapter. Adverts are first
     * laid out as bundles, then woven in so every third row is the next bundle and the rest are
     * cases, until one side runs out and the remainder of the other follows.
     */
    final void mergeItems() {
        items.clear();
        int classicalSize;
        if (null == pageItems) {
            classicalSize = 0;
        }
        else {
            classicalSize = pageItems.size();
        }
        ArrayList<ArticleBundle> classical = null;
        if (classicalSize > 0) {
            classical = new ArrayList<>();
            if (classicalSize > 0) {
                Advert currentClassical = null;
                // Slot layout: slots 0 and 1 take adverts, after that even slots are empty and odd
                // slots take adverts. The loop runs until every advert has a slot, so 6 adverts
                // give A0, A1, empty, A2, empty, A3, empty, A4, empty, A5.
                int classicalIndex = 0;
                int addClassicals = 0;
                // The loop stops as soon as the last advert is placed, so classical never ends on
                // an empty bundle.
                for (int i = 0; addClassicals == 0; i++) {
                    if (pageItems.size() > classicalIndex) {
                        currentClassical = pageItems.get(classicalIndex);
                    }
                    if (addClassicals == 0) {
                        if (i <= 1) {
                            classical.add(new ArticleBundle(null, currentClassical));
                            classicalIndex++;
                            if (pageItems.size() == classicalIndex) {
                                addClassicals = 1;
                                currentClassical = null;
                            }
                        }
                        else if (i % 2 == 0) {
                            classical.add(new ArticleBundle(null, null));
                        }
                        else {
                            classical.add(new ArticleBundle(null, currentClassical));
                            classicalIndex++;
                            if (pageItems.size() == classicalIndex) {
                                addClassicals = 1;
                                currentClassical = null;
                            }
                        }
                    }
                    else if (addClassicals == 0 && currentClassical != null) {
                        classicalIndex++;
                        classical.add(new ArticleBundle(null, pageItems.get(i)));
                        currentClassical = null;
                    }
                }
            }
            else {
                for (int i = 0; i < classicalSize; i++) {
                    classical.add(new ArticleBundle(null, pageItems.get(i)));
                }
            }
        }
        // No adverts, so the rows are just the cases in order.
        if (null == classical && cases != null) {
            items.addAll(cases);
        }
        else if (classical != null && cases != null) {
            boolean addCases = false;
            boolean addClassicals = false;
            Article currentCase = null;
            ArticleBundle currentClassical = null;
            int caseIndex = 0;
            int classicalIndex = 0;
            // With six cases and bundles A0, A1 the rows come out C0 C1 A0 C2 C3 A1 C4 C5: slots 2
            // and 5 take bundles, A1 uses up the adverts at i = 5, and the last two passes drain
            // the cases.
            for (int i = 0; i < cases.size() + classical.size(); i++) {
                if (cases.size() > caseIndex) {
                    currentCase = cases.get(caseIndex);
                }
                if (classical.size() > classicalIndex) {
                    currentClassical = classical.get(classicalIndex);
                }
                if (!addCases && !addClassicals) {
                    // Slots 2, 5, 8 and so on take a bundle. An empty bundle adds no row, so it
                    // leaves four cases between its neighbours: bundles A0 A1 empty A2 give C0 C1
                    // A0 C2 C3 A1 C4 C5 C6 C7 A2.
                    if ((i + 1) % 3 == 0) {
                        if (currentClassical == null) {
                            addClassicals = true;
                        }
                        else {
                            classicalIndex++;
                            // A bundle adds its detail before its extra and skips whichever is
                            // null.
                            if (currentClassical.detail != null) {
                                items.add(currentClassical.detail);
                            }
                            if (currentClassical.extra != null) {
                                items.add(currentClassical.extra);
                            }
                            currentClassical = null;
                            if (classical.size() == classicalIndex) {
                                addClassicals = true;
                            }
                        }
                    }
                    else if (currentCase == null) {
                        addCases = true;
                    }
                    else {
                        caseIndex++;
                        items.add(currentCase);
                        currentCase = null;
                        if (cases.size() == caseIndex) {
                            addCases = true;
                        }
                    }
                }
                else if (!addCases && currentCase != null) {
                    caseIndex++;
                    items.add(currentCase);
                    currentCase = null;
                }
                else if (!addClassicals && currentClassical != null) {
                    classicalIndex++;
                    if (currentClassical.detail != null) {
                        items.add(currentClassical.detail);
                    }
                    if (currentClassical.extra != null) {
                        items.add(currentClassical.extra);
                    }
                    currentClassical = null;
                }
            }
        }
        else {
            // Adverts without cases: each bundle's rows in order. When cases and adverts are both
            // null, iterating null throws and the empty catch leaves items empty.
            try {
                for (ArticleBundle item : classical) {
                    if (item.detail != null) {
                        items.add(item.detail);
                    }
                    if (item.extra != null) {
                        items.add(item.extra);
                    }
                }
            }
            catch (Exception ex) {}
        }
        if (null != items) {
            // Cleared on every merge, including the one from cached data in onCreate.
            firstLoad = false;
            adapter.setImageLoader(ImageLoader.getInstance());
            adapter.setItems(items);
            adapter.setShowImages(AppUtils.shouldLoadImage(context));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadData() {
        // Runs only once the view exists and the inherited dataLoaded flag is set, and only while
        // no case page has been loaded, so a later call does not refetch.
        if (viewCreated && dataLoaded && pageIndex == 0) {
            // Both tasks start together and run independently, each posting to handler when it
            // completes.
            classicalTask = new ClassicalLoadTask("load_first", this.branchIds);
            classicalTask.execute();
            caseLoadTask = new CaseLoadTask("load_first", this.branchIds);
            caseLoadTask.execute();
        }
    }

    public void refresh() {
        // Running tasks are cancelled first, so, if they have not finished, their results do not
        // land after the new load.
        if (caseLoadTask != null) {
            caseLoadTask.cancel(true);
        }
        if (classicalTask != null) {
            classicalTask.cancel(true);
        }
        // The advert task takes the pull-refresh path (classicalPage back to 0, pageItems
        // replaced). The case task uses load_first, which shows the progress view and resets
        // pageIndex before fetching.
        ClassicalLoadTask cTask = new ClassicalLoadTask("load_pull_refresh", branchIds);
        classicalTask = cTask;
        cTask.execute();
        CaseLoadTask clTask = new CaseLoadTask("load_first", branchIds);
        caseLoadTask = clTask;
        clTask.execute();
    }

    public static CaseListFragment newInstanceByBranch(int branchId) {
        CaseListFragment f = new CaseListFragment();
        Bundle b = new Bundle();
        b.putInt("branch_id", branchId);
        f.setArguments(b);
        return f;
    }

    public static CaseListFragment newInstanceByBranchIds(String branchIds) {
        CaseListFragment f = new CaseListFragment();
        Bundle b = new Bundle();
        b.putString("branch_ids", branchIds);
        f.setArguments(b);
        return f;
    }

    private ArrayList<Article> parseCases(String jsonStr) throws Exception {
        // Returns null for an empty string or an empty data_list, and throws with the server's
        // err_msg when one is present; a missing data_list makes getJSONArray throw.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        JSONObject json = new JSONObject(jsonStr);
        String jsonError = json.optString("err_msg");
        if (TextUtils.isEmpty(jsonError)) {
            JSONArray jsonData = json.getJSONArray("data_list");
            if (jsonData == null || jsonData.length() == 0) {
                return null;
            }
            ArrayList<Article> list = new ArrayList<Article>();
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject item = jsonData.getJSONObject(i);
                list.add(new Article(item));
            }
            return list;
        }
        else {
            throw new Exception(jsonError);
        }
    }

    /**
     * Fetches one page of promotion adverts off the main thread and adds it to pageItems; a first
     * load or pull refresh replaces the earlier adverts.
     */
    class ClassicalLoadTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable;
        private String action;
        private Exception error;
        private String branchIds;
        private String userIdParam;

        ClassicalLoadTask(String action, String branchIds) {
            networkAvailable = false;
            this.action = action;
            this.branchIds = branchIds;
        }

        /**
         * Every outcome, failure included, ends in the finally block that posts what 2 to handler;
         * failures are only logged.
         */
        @Override
        protected void onPostExecute(String resultData) {
            try {
                if (!networkAvailable) {
                    throw new Exception("网络连接不可用，请稍后再试");
                }
                else if (error != null) {
                    String errContent = error.getMessage();
                    Log.e("CaseListFragment", errContent);
                    throw new Exception(errContent);
                }
                else if (TextUtils.isEmpty(resultData)) {
                    throw new Exception("服务器数据错误，请稍后再试");
                }
                JSONObject json = new JSONObject(resultData);
                String jsonError = json.optString("error");
                if (TextUtils.isEmpty(jsonError)) {
                    JSONArray jsonData = json.optJSONArray("data");
                    ArrayList<Advert> tmp = new ArrayList<Advert>();
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject data = jsonData.optJSONObject(i);
                        Advert a = new Advert(data);
                        tmp.add(a);
                    }
                    // Old adverts are cleared only after a good response, so a failed refresh
                    // keeps them.
                    if ("load_first".equals(action) || "load_pull_refresh".equals(action)) {
                        if (pageItems != null) {
                            pageItems.clear();
                        }
                        else {
                            pageItems = new ArrayList<Advert>();
                        }
                    }
                    if (tmp.size() > 0) {
                        // A short page ends paging: a first page of 6 keeps classicalHasMore true,
                        // while 4 sets it false. classicalPage only advances when adverts arrived.
                        int pageSize = classicalPage == 0 ? 6 : 5;
                        if (tmp.size() < pageSize) {
                            classicalHasMore = false;
                        }
                        else {
                            classicalHasMore = true;
                        }
                        pageItems.addAll(tmp);
                        classicalPage++;
                    }
                    else {
                        classicalHasMore = false;
                    }
                    // An anonymous user takes on the first advert's userId once, and
                    // doInBackground sends that stored id on later anonymous requests.
                    if (userId == 0 && tmp.size() > 0) {
                        String curUserId = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                        if (TextUtils.isEmpty(curUserId)) {
                            SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                            editor.putString("promotion_ad_userid", tmp.get(0).userId);
                            editor.apply();
                        }
                    }
                }
                else {
                    classicalHasMore = false;
                    throw new Exception(jsonError);
                }
            }
            catch (Exception ex) {
                Log.e("CaseListFragment", ex.getMessage());
            }
            finally {
                Message msg = Message.obtain();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }

        @Override
        protected void onPreExecute() {
            // Network state is sampled here and reused by doInBackground and onPostExecute.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                hasFailed = false;
                if ("load_pull_refresh".equals(action)) {
                    // A pull refresh starts advert paging over at page 0 before doInBackground
                    // computes the offset.
                    classicalPage = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    int pageSize;
                    int pageStart;
                    // Offsets follow the 6-then-5 paging: page 1 starts at 6, page 2 at 11, page n
                    // at 6 + (n - 1) * 5.
                    if (classicalPage == 0) {
                        pageSize = 6;
                        pageStart = 0;
                    }
                    else {
                        pageSize = 5;
                        pageStart = 6 + (classicalPage - 1) * 5;
                    }
                    if (userId > 0) {
                        userIdParam = String.valueOf(userId);
                    }
                    else {
                        userIdParam = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                    }
                    result = PromotionApi.getAdList("dorvebex_app_classical",
                            branchIds,
                            userIdParam,
                            pageStart,
                            pageSize
                    );
                }
            }
            catch (Exception ex) {
                // Kept for onPostExecute, which logs it.
                error = ex;
            }
            return result;
        }

    }

    /**
     * Fetches one page of 20 case articles for branchIds from CmsApi and merges it into cases;
     * load_first and load_pull_refresh replace the list, other actions append.
     */
    class CaseLoadTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private boolean networkAvailable;
        private String type;
        private String branchIds;
        private String action;

        CaseLoadTask(String action, String branchIds) {
            networkAvailable = false;
            type = "case";
            this.action = action;
            this.branchIds = branchIds;
        }

        @Override
        protected void onPostExecute(String resultData) {
            // Only a load_pull_refresh task ends the pull-to-refresh state, whatever the outcome.
            if ("load_pull_refresh".equals(action)) {
                listView.onRefreshComplete();
            }
            // Offline: only a toast, and unlike the other failure paths no handler message is
            // sent.
            if (!networkAvailable) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            else {
                progressView.setVisibility(View.GONE);
                if (error != null) {
                    String errContent = error.getMessage();
                    ToastUtil.showToast(getActivity(), errContent, MessageType.NET);
                    handler.sendEmptyMessage(0);
                    return;
                }
                else if (TextUtils.isEmpty(resultData)) {
                    handler.sendEmptyMessage(0);
                    return;
                }
            }
            ArrayList<Article> data;
            try {
                data = parseCases(resultData);
            }
            catch (Exception ex) {
                ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
                handler.sendEmptyMessage(0);
                return;
            }
            // cases and pageIndex are reset only after parseCases returns without throwing, so a
            // failed reload keeps the old list.
            if ("load_first".equals(action) || "load_pull_refresh".equals(action)) {
                if (cases != null) {
                    cases.clear();
                }
                else {
                    cases = new ArrayList<Article>();
                }
                pageIndex = 0;
            }
            if (data != null && data.size() > 0) {
                // 20 is the request page size. Receiving 20 items leaves hasMore true and
                // pageIndex at 1, so the next load_more asks from offset 20; 13 items stop paging.
                if (data.size() < 20) {
                    hasMore = false;
                }
                else {
                    hasMore = true;
                }
                // New items are marked read from the viewed history stored under cacheKey before
                // they are appended.
                ArrayList<FavoriteRecord> record = cacheStore.getViewedHistory(cacheKey, ArticleParser.extractArticleIdStrings(data));
                if (record != null && record.size() > 0) {
                    Map<String, Integer> viewedMap = ArticleParser.buildIdMap(record);
                    ArticleParser.markReadArticles(viewedMap, data);
                }
                cases.addAll(data);
                pageIndex++;
                listView.setHasMoreItems(hasMore);
            }
            else {
                hasMore = false;
                listView.setHasMoreItems(false);
            }
            Message msg = Message.obtain();
            msg.what = 0;
            handler.sendMessage(msg);
            // Only the raw JSON of a first or refreshed page is cached, which is what onCreate
            // parses next time.
            if (null != cacheStore && !"load_more".equals(action)) {
                cacheStore.saveCacheData(cacheKey, resultData);
            }
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                refreshing = false;
                if (classicalHasMore) {
                    hasFailed = false;
                }
                // pageIndex is reset here for a first load, before doInBackground builds the
                // request offset from it. A refresh resets it once its cases replace the list.
                if ("load_first".equals(action)) {
                    progressView.setVisibility(View.VISIBLE);
                    pageIndex = 0;
                }
                else if ("load_pull_refresh".equals(action)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // A pull refresh always asks from offset 0; other actions ask from pageIndex *
                    // 20.
                    result = CmsApi.fetchListByBranchs(
                            type, branchIds, null, "load_pull_refresh".equals(action) ? 0 : pageIndex * 20, 20
                    );
                }
            }
            catch (Exception ex) {
                error = ex;
            }
            return result;
        }

    }

}
