/*
 * Shows a paged, pull-to-refresh list of articles for one category, optionally narrowed to a
 * branch or an editor tag. onCreate reads the extras, shows the cached list for the branch at once
 * with read items marked, and then starts a NewsLoadTask for the first page. Refresh and load-more
 * listeners start further tasks. Each task fetches 20 items from the CMS API off the UI thread,
 * and onPostExecute merges the page into items, marks viewed articles from history and updates the
 * adapter. Responses that replace the first page are saved as the branch cache for the next
 * launch.
 */
package cn.dorvebex.android.cms.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.home.adapter.FeedAdapter2;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.content.model.EditorTag;
import cn.dorvebex.android.content.parser.ArticleParser;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;
import java.util.Map;

public class NewsListActivity extends BaseCompatActivity {

    private static final String TAG = NewsListActivity.class.getName();

    private View closeButton;
    private View progressView;
    PullToRefreshPagingListView listView;
    FeedAdapter2 listAdapter;
    /**
     * The running load; onDestroy cancels it so no result reaches a destroyed screen.
     */
    NewsLoadTask loadTask;
    // 数据
    String category = "news";
    String from;
    AppDao cacheStore;
    String cacheKey;
    /**
     * Number of 20-item pages already appended; the next load-more asks for offset pageIndex * 20.
     */
    private int pageIndex = 0;
    /**
     * True when the last page was full, which tells the list view to offer loading more.
     */
    boolean hasMore = false;
    ArrayList<Article> items;
    int branchId;
    EditorTag tagEntry;
    String lastUpdateTime;
    /**
     * Checked together with from equal to quick to decide whether leaving the screen reports
     * success.
     */
    int mode = 0;

    @Override
    public void onBackPressed() {
        // Returns the same result as NewsListBackClickListener, so the back key and the close
        // button report to the caller alike.
        if("quick".equals(from) && mode == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("resultData", "success");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_list_activity);

        context = this;

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            category = bundle.getString("cat");
            from = bundle.getString("from");
            branchId = bundle.getInt("branch_id");
            tagEntry = (EditorTag)bundle.getSerializable("tag");
        }

        // A missing or non-positive branch for news falls back to 99, which also fixes the cache
        // key as news_99.
        if("news".equals(category) && branchId <= 0){
            branchId = 99;
        }

        try{
            cacheStore = DatabaseManager.getInstance(getApplicationContext());
            cacheKey = "news_" + branchId;
            // A tag-filtered list neither shows nor overwrites the branch's cached list.
            items = ArticleParser.parseArticleList(tagEntry == null ? cacheStore.getCacheData(cacheKey) : null);
            // 设置浏览记录
            ArrayList<FavoriteRecord> viewedHistoryList = cacheStore.getViewedHistory(cacheKey, ArticleParser.extractArticleIdStrings(items));
            if(viewedHistoryList != null && viewedHistoryList.size() > 0){
                Map<String, Integer> viewedHistoryMap = ArticleParser.buildIdMap(viewedHistoryList);
                ArticleParser.markReadArticles(viewedHistoryMap, items);
            }
            if("research".equals(category) || "classical".equals(category)){
                // For research and classical lists, this branch-id string from the cache becomes
                // the task's categoryValue, which is the value fetchListByBranchs receives.
                lastUpdateTime = ArticleParser.getBranchIdsString(cacheStore, 0);
            }
        }catch(Exception e){
            Log.e(TAG, e.toString());
        }


        initViews();
        bindListeners();

        loadTask = new NewsLoadTask("load_first", lastUpdateTime, branchId, tagEntry==null?null:tagEntry.tagId);
        loadTask.execute();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(loadTask != null){
            // cancel(true) may interrupt the background request, and a cancelled AsyncTask skips
            // onPostExecute, so views are not touched after destruction.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new NewsListBackClickListener(this));
        listAdapter.setItemClickListener(new ItemClickListener(this));
        listAdapter.setSubItemClickListener(new ItemTagClickListener(this));
        listView.setOnRefreshListener(new PullRefreshListener(this));
        listView.setPagingableListener(new LoadMoreListener(this));
    }

    private void initViews() {
        initHeaderView();
        String title = "research".equals(category)?"最新进展":"业内新闻";
        title = tagEntry!=null?tagEntry.tagName:title;
        setHeaderTitle(title);
        closeButton = findViewById(R.id.title_close_btn);
        closeButton.setVisibility(View.VISIBLE);

        progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);

        listView = findViewById(R.id.list_view);
        // No load-more footer appears until the first page shows whether more items exist.
        listView.setHasMoreItems(false);
        int width = this.getResources().getDisplayMetrics().widthPixels - NetworkUtil.dip2px(context, 0);
        listAdapter = new FeedAdapter2(context, items, null, width);
        listAdapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        listAdapter.setShowImages(AppUtils.shouldLoadImage(context));
        // Tag chips are hidden when the list is already filtered by a tag.
        if(tagEntry != null) {
            listAdapter.setShowTags(false);
        }
        listView.setAdapter(listAdapter);
    }

    class NewsLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        /**
         * Set on the UI thread in onPreExecute and read by doInBackground to skip the request when
         * offline.
         */
        private boolean online = false;
        private String loadType;
        private String categoryValue;
        private int branchId;
        private Long tagId;

        NewsLoadTask(String loadType, String categoryValue, Integer branchId, Long tagId) {
            this.loadType = loadType;
            this.categoryValue = categoryValue;
            this.branchId = branchId;
            this.tagId = tagId;
        }

        @Override
        protected void onPostExecute(String response) {

            // The progress view and refresh spinner stop before any early return, so a failed load
            // never leaves them showing.
            progressView.setVisibility(View.GONE);

            if("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }
            if(!this.online){
                ToastUtil.showToast(NewsListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if(this.error != null) {
                ToastUtil.showToast(NewsListActivity.this, this.error.getMessage(), MessageType.NET);
                return;
            }
            // An empty response ends here without clearing, so the list already shown stays.
            if(TextUtils.isEmpty(response)){
                return;
            }
            ArrayList<Article> result = null;
            try {
                result = ArticleParser.parseArticleList(response);
            } catch (Exception e) {
                ToastUtil.showToast(NewsListActivity.this, "网络异常", MessageType.NET);
                return;
            }

            // A first load or refresh replaces the list only after the response has parsed, so a
            // failed refresh keeps the old articles.
            if("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if(items != null){
                    items.clear();
                }else{
                    items = new ArrayList<>();
                }
                pageIndex = 0;
            }

            if(result != null && result.size() > 0) {
                // 未更新完
                if(result.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }

                // 设置浏览记录
                ArrayList<FavoriteRecord> viewedHistoryList = cacheStore.getViewedHistory(cacheKey, ArticleParser.extractArticleIdStrings(result));
                if(viewedHistoryList != null && viewedHistoryList.size() > 0) {
                    ArticleParser.markReadArticles(ArticleParser.buildIdMap(viewedHistoryList), result);
                }

                items.addAll(result);
                // After a first load this becomes 1, so the next load-more asks for offset 20.
                pageIndex++;
                listView.setHasMoreItems(hasMore);
                listView.loadComplete(hasMore, result);
            } else {
                hasMore = false;
                listView.setHasMoreItems(false);
            }

            // 刷新列表
            listAdapter.setArticles(items);
            listAdapter.setShowImages(AppUtils.shouldLoadImage(context));
            listAdapter.notifyDataSetChanged();
            // 缓存
            if(cacheStore != null && tagEntry == null && !"load_more".equals(loadType)) {
                cacheStore.saveCacheData(cacheKey, response);
            }
        }

        @Override
        protected void onPreExecute() {
            online = NetworkUtil.getNetworkType(context) != 0;
            if (!online) {
                return;
            }
            // A first load restarts at offset 0; a refresh asks for offset 0 and resets pageIndex
            // once its items replace the list.
            if("load_first".equals(loadType)) {
                pageIndex = 0;
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {

                if (!online){
                    return null;
                }
                // News uses branch and tag. Other categories send categoryValue. Both ask for 20
                // items from offset pageIndex * 20, or 0 for a refresh.
                int offset = "load_pull_refresh".equals(loadType) ? 0 : pageIndex * 20;
                response = category.equals("news") ? CmsApi.fetchListInfo(null, category, branchId, tagId, offset, 20) : CmsApi.fetchListByBranchs(category, categoryValue, null, offset, 20);

            } catch(Exception e) {
                // The exception is kept for onPostExecute, which shows its message instead of the
                // list.
                error = e;
            }
            return response;
        }
    }
}
