/*
 * Shows the content feed for one home-page branch. onCreate restores the cached first page and
 * marks viewed entries, and onCreateView builds the recycler and adapter and then calls loadData,
 * which starts a LoadBranchTask only before the first successful network load. The task fetches a
 * page, turns it into LearningItems with parseContent, applies read marks from the viewed history,
 * then replaces or extends the shared items list and caches refreshed pages. The click and refresh
 * listeners in this package use the package-private fields (items, adapter, cache, cacheKey,
 * branchId, loadTask, hasMore) to start loads or save read marks.
 */
package cn.dorvebex.android.home;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.feed.adapter.LearningFeedAdapter;
import cn.dorvebex.android.learning.model.LearningItem;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.baidu.mobstat.StatService;
import com.shuyu.gsyvideoplayer.lib.R;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页分科内容列表
 */
public class BranchContentFragment extends LazyLoadFragment {

    Activity activity;
    private View progressView;
    private LinearLayout emptyView;
    private TextView emptyText;
    private XRecyclerView recyclerView;
    ArrayList<LearningItem> items;
    LearningFeedAdapter adapter;
    int branchId;
    String userToken;
    private long userId;
    /**
     * Stays 1 until a network response with a non-empty body is handled, then becomes 0; while it
     * is 1, loadData may start a load and onPreExecute shows the progress view.
     */
    private int loadState;
    /**
     * The single current load; BranchRefreshListener cancels it before starting a new one, and
     * onDestroy cancels it.
     */
    LoadBranchTask loadTask;

    private boolean hasMultiCaseBook;
    private boolean hasMultiClass;
    private ImageLoader imageLoader;

    /**
     * Any non-empty page sets this true and an empty page sets it false; BranchRefreshListener
     * only loads more while it is true.
     */
    boolean hasMore = false;
    /**
     * Number of pages appended since the last refresh; a load-more requests pageNumber + 1.
     */
    private int pageNumber = 0;

    AppDao cache;
    /**
     * Key for both the cached JSON and the viewed-history records, so branch 7 uses
     * home_branch_content_list_7; the click listeners save read marks under it.
     */
    String cacheKey;
    /**
     * Guards loadData so that no load starts before bindViews has created the views the task
     * updates.
     */
    private boolean viewCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        branchId = getArguments().getInt("branch_id");

        userToken = PrefsHolder.userPrefs.getString(
                "user_token", "");
        // The id is stored as a string; when it is missing, the default "0" parses to 0.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString(
                "user_id", "0"));
        imageLoader = ImageLoader.getInstance();
        loadState = 1;
        //load cache
        try {
            // The cached page lets the list show before the network answers; any failure here is
            // only logged, and items may stay null, which parseContent also returns for an empty
            // cache.
            cache = DatabaseManager.getInstance(activity.getApplicationContext());
            cacheKey = "home_branch_content_list_" + branchId;
            String json = cache.getCacheData(cacheKey);
            items = parseContent(json);
            //update read status
            ArrayList<FavoriteRecord> viewedHistory = cache.getViewedHistory(cacheKey, ArticleParser.extractArticleIds(items));
            if(viewedHistory != null && viewedHistory.size() > 0){
                ArticleParser.markReadRelated(ArticleParser.buildIdMap(viewedHistory), items);
            }
        }catch (Exception e){
            Log.e(className,e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_branch_content, container, false);
        // bindViews must run first because it creates the adapter that bindListeners attaches to.
        bindViews(view);
        bindListeners();
        // Set before loadData, which returns early while it is false.
        viewCreated = true;
        loadData();
        StatService.enableListTrack(recyclerView);
        StatService.setListName(recyclerView,"首页分科内容列表："+ branchId);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so the task does not update the views
        // of a destroyed fragment.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void bindListeners() {
        adapter.setOnItemClickListener(new RecommendItemClickListener(this));
        adapter.setOnCaseBookClickListener(new ArticleClickListener(this));
        adapter.setOnClassClickListener(new BranchClickListener(this));
        recyclerView.setLoadingListener(new BranchRefreshListener(this));
    }

    @Override
    protected void loadData() {
        // Both this fragment's viewCreated and the inherited dataLoaded flag must be set.
        if(!viewCreated || !dataLoaded) return;
        // Only runs before the first successful load; after that, loads come from the refresh
        // listener.
        if (loadState == 1 && pageNumber == 0) {
            loadTask = new LoadBranchTask("load_pull_refresh", branchId);
            loadTask.execute();
        }
    }

    public static BranchContentFragment newInstance(int branchId) {
        BranchContentFragment fragment = new BranchContentFragment();
        Bundle args = new Bundle();
        args.putInt("branch_id", branchId);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View rootView) {
        progressView = rootView.findViewById(R.id.progress);

        emptyView = rootView.findViewById(R.id.empty_box);
        emptyText = rootView.findViewById(R.id.empty_text_2);

        recyclerView = rootView.findViewById(R.id.home_finding_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //指定下拉刷新样式
        final CustomRefreshHeader header = new CustomRefreshHeader(activity);
        recyclerView.setRefreshHeader(header);
        CustomMoreFooter footer = new CustomMoreFooter(activity);
        recyclerView.setLoadingMoreFooter(footer);

        // The adapter receives the items list itself, possibly null if the cache was empty; later
        // loads pass the same list after refilling it.
        adapter = new LearningFeedAdapter(activity,items,branchId);
        adapter.setImageLoader(imageLoader);
        adapter.setImageEnabled(AppUtils.shouldLoadImage(activity));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns null for empty input or a missing data_list, and throws with the server's err_msg
     * when that is non-empty. Otherwise the sections are flattened in a fixed order: guide,
     * research, class, case_book, case_talk, case, meeting. Each guide, research, case_talk, case
     * and meeting entry becomes its own item, while all class entries fold into one item and all
     * case_book entries into another.
     */
    private ArrayList<LearningItem> parseContent(String json) throws Exception{
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject o = new JSONObject(json);
        String errMsg = o.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        JSONObject object = o.optJSONObject("data_list");
        if (object == null) {
            return null;
        }
        LearningItem item;
        ArrayList<LearningItem> items = new ArrayList<LearningItem>();
        JSONArray itemGuide = object.optJSONArray("guide");
        JSONArray itemResearch = object.optJSONArray("research");
        JSONArray itemClass = object.optJSONArray("class");
        JSONArray itemCaseBook = object.optJSONArray("case_book");
        JSONArray itemCaseTalk = object.optJSONArray("case_talk");
        JSONArray itemCase = object.optJSONArray("case");
        JSONArray itemMeeting = object.optJSONArray("meeting");
        if (itemGuide != null && itemGuide.length() > 0) {
            for (int i = 0; i < itemGuide.length(); i++) {
                item = new LearningItem(itemGuide.optJSONObject(i));
                items.add(item);
            }
        }

        if (itemResearch != null && itemResearch.length() > 0) {
            for (int i = 0; i < itemResearch.length(); i++) {
                item = new LearningItem(itemResearch.optJSONObject(i));
                items.add(item);
            }
        }
        // Three class entries, for example, give one LearningItem holding three CourseItems and
        // set hasMultiClass; item.type is overwritten for each entry, so the last entry's type is
        // the one kept.
        if (itemClass != null && itemClass.length() > 0) {
            // 课程组成课程列表
            item = new LearningItem();
            item.courseList = new ArrayList<LearningItem.CourseItem>();
            for (int i = 0; i < itemClass.length(); i++) {
                item.type = itemClass.optJSONObject(i).optString("type");
                LearningItem.CourseItem course = new LearningItem.CourseItem(itemClass.optJSONObject(i));
                item.courseList.add(course);
            }
            items.add(item);
            // Assigned only when the class section is present; an absent section leaves the
            // earlier value, and hasMultiCaseBook below follows the same rule.
            hasMultiClass = item.courseList != null && item.courseList.size() > 1;
        }
        if (itemCaseBook != null && itemCaseBook.length() > 0) {
            // 书籍组课程列表
            item = new LearningItem();
            item.goodsList = new ArrayList<LearningItem.GoodsItem>();
            for (int i = 0; i < itemCaseBook.length(); i++) {
                item.type = itemCaseBook.optJSONObject(i).optString("type");
                LearningItem.GoodsItem goods = new LearningItem.GoodsItem(itemCaseBook.optJSONObject(i));
                item.goodsList.add(goods);
            }
            items.add(item);
            hasMultiCaseBook = item.goodsList != null && item.goodsList.size() > 1;
        }
        if (itemCaseTalk != null && itemCaseTalk.length() > 0) {
            for (int i = 0; i < itemCaseTalk.length(); i++) {
                item = new LearningItem(itemCaseTalk.optJSONObject(i));
                items.add(item);
            }
        }
        if (itemCase != null && itemCase.length() > 0) {
            for (int i = 0; i < itemCase.length(); i++) {
                item = new LearningItem(itemCase.optJSONObject(i));
                items.add(item);
            }
        }
        if (itemMeeting != null && itemMeeting.length() > 0) {
            for (int i = 0; i < itemMeeting.length(); i++) {
                item = new LearningItem(itemMeeting.optJSONObject(i));
                items.add(item);
            }
        }

        return items;
    }

    /**
     * get branch content list
     */
    class LoadBranchTask extends AsyncTask<Object, Integer, String> {
        /**
         * Caught on the background thread and reported on the UI thread in onPostExecute.
         */
        private Exception error;
        private String loadType;
        private int branchId;
        /**
         * Set in onPreExecute on the UI thread; when it is false, doInBackground skips the request
         * and returns null.
         */
        private boolean networkAvailable = false;

        LoadBranchTask(String loadType, int branchId) {
            this.loadType = loadType;
            this.branchId = branchId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (networkAvailable) {
                    // A pull refresh always asks for page 1, and a load-more asks for the next
                    // page, so pageNumber 2 requests page 3.
                    json = CmsApi.fetchBranchInfoList(userId, branchId, "load_pull_refresh".equals(loadType) ? 1 : pageNumber + 1);
                }
            } catch (Exception e) { 
                error = e;
            }

            return json;
        }

        @Override
        protected void onPreExecute() {
            // 检查网络是否可用
            networkAvailable = NetworkUtil.getNetworkType(activity) != 0;
            // Any network type other than 0 counts as available, and only then are the views below
            // changed.
            if (networkAvailable) {
                emptyView.setVisibility(View.GONE);
                // Before the first successful load, the progress view is shown and paging restarts
                // from zero.
                if (loadState == 1) {
                    // 首次进入页面 显示进度条
                    progressView.setVisibility(View.VISIBLE);
                    pageNumber = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onPostExecute(String json) {
            // For refresh loads both the header and the footer indicators are stopped; a load-more
            // only needs its footer stopped.
            progressView.setVisibility(View.GONE);
            if ("load_more".equals(loadType)) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
            // Checks run in order: no network, then a request exception, then the response body
            // itself.
            if (!networkAvailable) {
                // 网络连接不可用
                ToastUtil.showToast(activity, "网络连接不可用，请稍后再试",
                        MessageType.NET);
            } else if (error != null) {
                // 网络异常
                ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
            } else {
                // An empty body leaves loadState at 1, so a later loadData call can still try the
                // first load.
                if (TextUtils.isEmpty(json)){
                    return;
                }

                loadState = 0;

                ArrayList<LearningItem> items;
                // A parse failure, including a non-empty err_msg from the server, shows a generic
                // toast and leaves the list unchanged.
                try {
                    items = parseContent(json);
                } catch (Exception e){
                    //解析错误
                    ToastUtil.showToast(activity, "网络异常", MessageType.NET);
                    return;
                }

                if ("load_first".equals(loadType)
                        || "load_pull_refresh".equals(loadType)) {
                    // 下拉刷新时清空
                    recyclerView.scrollToPosition(0);
                    // The list is cleared in place because the adapter holds this same instance.
                    if(BranchContentFragment.this.items != null){
                        BranchContentFragment.this.items.clear();
                    } else {
                        BranchContentFragment.this.items = new ArrayList<LearningItem>();
                    }
                    // Reset so that appending the first page brings pageNumber to 1.
                    pageNumber = 0;
                }

                // Trace: a refresh returns page 1 with items and pageNumber becomes 1, a load-more
                // asks for page 2 and makes it 2, and an empty page 3 sets hasMore false so the
                // footer shows no more.
                if (items != null && items.size() > 0) {
                    hasMore = true;
                    //update read status
                    ArrayList<FavoriteRecord> viewedHistory = cache.getViewedHistory(cacheKey, ArticleParser.extractArticleIds(items));
                    if(viewedHistory != null && viewedHistory.size() > 0){
                        ArticleParser.markReadRelated(ArticleParser.buildIdMap(viewedHistory), items);
                    }
                    BranchContentFragment.this.items.addAll(items);
                    pageNumber++;
                } else {
                    hasMore = false;
                }
                recyclerView.setNoMore(!hasMore);
                recyclerView.setLoadingMoreEnabled(true);

                adapter.setItems(BranchContentFragment.this.items, branchId);
                adapter.setImageEnabled(AppUtils.shouldLoadImage(activity));
                adapter.notifyDataSetChanged();

                // Only refreshed pages are cached, so onCreate restores just the first page next
                // time.
                if (cache != null && !"load_more".equals(loadType)) {
                    // 保存到数据库
                    cache.saveCacheData(cacheKey, json);
                }
                //show empty view
                if(BranchContentFragment.this.items == null || BranchContentFragment.this.items.size() == 0){
                    // Shown only when the list is still empty; the next load that finds a network
                    // hides it again in onPreExecute.
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
