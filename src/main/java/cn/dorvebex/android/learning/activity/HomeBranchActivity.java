/*
 * Shows one specialty branch's learning feed in a pull-to-refresh list, first from a locally
 * cached JSON response and then from the CMS API. onCreate reads the branch id and user from
 * prefs, parses the cached response through parseItems, marks items the user has already viewed,
 * builds the list and starts a LoadBranchTask. Each task runs in one of three modes ("load_first",
 * "load_pull_refresh", "load_more"). The mode decides which page is requested, whether the shared
 * items list is reset or appended to, and whether the raw response replaces the cache. The page
 * and hasMore fields are shared between tasks and the list footer.
 */
package cn.dorvebex.android.learning.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.feed.adapter.LearningFeedAdapter;
import cn.dorvebex.android.learning.model.LearningItem;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.baidu.mobstat.StatService;
import com.shuyu.gsyvideoplayer.lib.R;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 首页专科内容
 *
 */
public class HomeBranchActivity extends BaseCompatActivity {

    private View progressView;

    private XRecyclerView recyclerView;

    LearningFeedAdapter adapter;

    private ImageLoader imageLoader;

    /**
     * Count of pages already shown; the next "load_more" request asks for page + 1.
     */
    private int page = 0;

    /**
     * True only when the last non-empty page held 20 or more items; it drives the list's load-more
     * footer.
     */
    boolean hasMore = false;

    /**
     * Single list shared with the adapter; loads clear it and refill it or append to it rather
     * than replacing it, unless it is still null.
     */
    ArrayList<LearningItem> items;

    AppDao cache;
    /**
     * Built in onCreate as "home_branch_content_list_" plus the branch id, so each branch keeps
     * its own cached response and viewed history.
     */
    String cacheKey;

    int branchId;
    private long userId;
    String token;

    LoadBranchTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_branch_content);
        context = HomeBranchActivity.this;
        //获取bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without a "branch_id" extra, branchId stays 0 and both the cache key and the request
            // use 0.
            branchId = bundle.getInt("branch_id");
        }
        token = PrefsHolder.userPrefs.getString("user_token", "");
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        imageLoader = ImageLoader.getInstance();
        try {
            //本地数据
            cache = DatabaseManager.getInstance(context.getApplicationContext());
            cacheKey = "home_branch_content_list_" + branchId;
            // Gives null when nothing is cached and throws when the cached JSON carries an err_msg
            // or is malformed. Any failure in this block is only logged, so items may stay null
            // until a later load creates a new list.
            items = parseItems(cache.getCacheData(cacheKey));
            ArrayList<FavoriteRecord> recordList = cache.getViewedHistory(cacheKey, ArticleParser.extractArticleIds(items));
            // Items whose ids appear in the viewed history for this key are flagged as read before
            // the first display.
            if (recordList != null && recordList.size() > 0) {
                Map<String, Integer> recordMap = ArticleParser.buildIdMap(recordList);
                ArrayList<LearningItem> list = items;
                ArticleParser.markReadRelated(recordMap, list);
                items = list;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // initViews must run before bindListeners, which attaches listeners to the adapter and
        // recyclerView created there.
        initViews();
        bindListeners();
        // The first network load uses pull-refresh mode, which always requests page 1 and replaces
        // the cached items once a usable response arrives.
        loadTask = new LoadBranchTask("load_pull_refresh", branchId);
        loadTask.execute();
        StatService.enableListTrack(recyclerView);
        StatService.setListName(recyclerView, "首页分科内容列表：" + branchId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so the task does
        // not touch the list after the activity is destroyed.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    /**
     * 加载内容异步任务
     *
     */
    class LoadBranchTask extends AsyncTask<Object, Integer, String> {

        /**
         * Read once in onPreExecute; when false, doInBackground skips the request and
         * onPostExecute shows a toast and stops.
         */
        private boolean netAvailable = false;
        private String loadMode;
        private int branchId;
        /**
         * Set in doInBackground when the request throws; onPostExecute shows its message and
         * stops.
         */
        private Exception error;

        LoadBranchTask(String loadMode, int branchId) {
            this.loadMode = loadMode;
            this.branchId = branchId;
        }

        @Override
        protected void onPreExecute() {
            // Page is reset only when a request will actually be made, and for a pull refresh
            // only once its items arrive. For "load_more" it keeps the count of pages already
            // loaded.
            netAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (netAvailable) {
                if ("load_first".equals(loadMode)) {
                    page = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                if (netAvailable) {
                    // Pull refresh always asks for page 1, other modes for page + 1. Example:
                    // after a refresh page is 1, so the next "load_more" requests page 2, and a
                    // successful one raises page to 2.
                    result = CmsApi.fetchBranchInfoList(userId, branchId, "load_pull_refresh".equals(loadMode) ? 1 : page+1);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner or footer is ended first, so it stops even when one of the checks below
            // returns early.
            if ("load_first".equals(loadMode)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadMode)) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
            if (!netAvailable) {
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
                return;
            }
            // An empty response leaves the list, page and cache unchanged.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            ArrayList<LearningItem> itemList;
            try {
                // A response with an err_msg or bad JSON makes parseItems throw and is shown as a
                // generic network error. A response without data_list gives null and falls through
                // to the no-more branch.
                itemList = parseItems(result);
            } catch (Exception e) {
                ToastUtil.showToast(context, "网络异常", MessageType.NET);
                return;
            }
            // The reset happens only after the response has parsed without error, so a failed
            // refresh keeps the old items on screen.
            if ("load_first".equals(loadMode) || "load_pull_refresh".equals(loadMode)) {
                recyclerView.scrollToPosition(0);
                if (items != null) {
                    items.clear();
                } else {
                    items = new ArrayList<>();
                }
                page = 0;
            }
            if (itemList != null && itemList.size() > 0) {
                // A full page is 20 items: 20 or more keeps load-more on, fewer marks this as the
                // last page. Example: 19 items set hasMore to false and disable the footer.
                if (itemList.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                ArrayList<FavoriteRecord> recordList = cache.getViewedHistory(cacheKey, ArticleParser.extractArticleIds(itemList));
                if (recordList != null && recordList.size() > 0) {
                    Map<String, Integer> recordMap = ArticleParser.buildIdMap(recordList);
                    ArticleParser.markReadRelated(recordMap, itemList);
                }
                // Items are appended after their read flags are set, and page counts this page
                // only when it had items.
                items.addAll(itemList);
                page++;
            } else {
                // 没有数据了
                hasMore = false;
            }
            recyclerView.setNoMore(!hasMore);
            if (!hasMore) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
            // Passes the whole accumulated list again and rechecks the image setting on every
            // load.
            adapter.setItems(items, HomeBranchActivity.this.branchId);
            adapter.setImageEnabled(AppUtils.shouldLoadImage(context));
            adapter.notifyDataSetChanged();
            // 保存本地数据
            if (cache != null && !"load_more".equals(loadMode)) {
                cache.saveCacheData(cacheKey, result);
            }
        }
    }

    /** 绑定事件监听器 */
    private void bindListeners() {
        HomeBranchItemClickListener itemClickListener = new HomeBranchItemClickListener(HomeBranchActivity.this);
        adapter.setOnItemClickListener(itemClickListener);
        HomeBranchRefreshListener refreshListener = new HomeBranchRefreshListener(HomeBranchActivity.this);
        recyclerView.setLoadingListener(refreshListener);
    }

    private void initViews() {
        initHeaderBar();
        progressView = findViewById(R.id.progress);
        recyclerView = findViewById(R.id.home_finding_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));
        // The adapter starts with whatever the cache produced, possibly null, until a load calls
        // setItems.
        adapter = new LearningFeedAdapter(context, items, branchId);
        adapter.setImageLoader(imageLoader);
        adapter.setImageEnabled(AppUtils.shouldLoadImage(context));
        recyclerView.setAdapter(adapter);
    }

    /** 处理JSON */
    private ArrayList<LearningItem> parseItems(String result) throws Exception {
        // Empty input and a response without data_list both give null, which callers treat as no
        // items.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject root = new JSONObject(result);
        // 判断是否有错误信息
        String message = root.optString("err_msg");
        // A non-empty err_msg becomes the exception message; onCreate logs it and onPostExecute
        // replaces it with its own toast.
        if (!TextUtils.isEmpty(message)) {
            throw new Exception(message);
        }
        JSONObject dataListObj = root.optJSONObject("data_list");
        if (dataListObj == null) {
            return null;
        }
        // 循环解析数据
        ArrayList<LearningItem> itemList = new ArrayList<>();
        // Arrays are concatenated in this fixed order, guide first and meeting last, so items
        // appear grouped by type, not interleaved. Example: 2 guides and 1 meeting give guide,
        // guide, meeting.
        JSONArray guideListArray = dataListObj.optJSONArray("guide");           // 指南
        JSONArray researchListArray = dataListObj.optJSONArray("research");     // 研究
        JSONArray classListArray = dataListObj.optJSONArray("class");           // 课程
        JSONArray casebookListArray = dataListObj.optJSONArray("case_book");    // 病例书
        JSONArray casetalkListArray = dataListObj.optJSONArray("case_talk");    // 病例说
        JSONArray caseListArray = dataListObj.optJSONArray("case");             // 病例
        JSONArray meetingListArray = dataListObj.optJSONArray("meeting");       // 会议

        if (guideListArray != null && guideListArray.length() > 0) {
            for (int i = 0; i < guideListArray.length(); i++) {
                JSONObject object = guideListArray.optJSONObject(i);
                LearningItem item = new LearningItem(object);
                itemList.add(item);
            }
        }
        if (researchListArray != null && researchListArray.length() > 0) {
            for (int i = 0; i < researchListArray.length(); i++) {
                JSONObject object = researchListArray.optJSONObject(i);
                LearningItem item = new LearningItem(object);
                itemList.add(item);
            }
        }
        if (classListArray != null && classListArray.length() > 0) {
            for (int i = 0; i < classListArray.length(); i++) {
                JSONObject object = classListArray.optJSONObject(i);
                LearningItem item = new LearningItem(object);
                itemList.add(item);
            }
        }
        if (casebookListArray != null && casebookListArray.length() > 0) {
            for (int i = 0; i < casebookListArray.length(); i++) {
                JSONObject object = casebookListArray.optJSONObject(i);
                LearningItem item = new LearningItem(object);
                itemList.add(item);
            }
        }
        if (casetalkListArray != null && casetalkListArray.length() > 0) {
            for (int i = 0; i < casetalkListArray.length(); i++) {
                JSONObject object = casetalkListArray.optJSONObject(i);
                LearningItem item = new LearningItem(object);
                itemList.add(item);
            }
        }
        if (caseListArray != null && caseListArray.length() > 0) {
            for (int i = 0; i < caseListArray.length(); i++) {
                JSONObject object = caseListArray.optJSONObject(i);
                LearningItem item = new LearningItem(object);
                itemList.add(item);
            }
        }
        if (meetingListArray != null && meetingListArray.length() > 0) {
            for (int i = 0; i < meetingListArray.length(); i++) {
                JSONObject object = meetingListArray.optJSONObject(i);
                LearningItem item = new LearningItem(object);
                itemList.add(item);
            }
        }
        return itemList;
    }

}
