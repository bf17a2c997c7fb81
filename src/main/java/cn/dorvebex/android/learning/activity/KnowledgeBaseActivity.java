/*
 * Shows the knowledge base as a sectioned list with an alphabet side bar; three lists (history,
 * common entries and grouped entries) are parsed from one JSON response and handed to a
 * SectionAdapter. loadData first fills the screen from a per-user cache, then starts
 * KnowledgeLoadTask to fetch the list from the server. A successful, parsable response replaces
 * the lists, redraws the letter bar and overwrites the cache. PageLoadTask sends a browse record
 * for a page and, on success, starts a fresh KnowledgeLoadTask so the list reloads. onDestroy
 * cancels whichever tasks are held.
 */
package cn.dorvebex.android.learning.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.YmtApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.feed.adapter.SectionAdapter;
import cn.dorvebex.android.learning.model.WikiItem;
import cn.dorvebex.android.learning.widget.SideLetterBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 知识库页面
 */
public class KnowledgeBaseActivity extends BaseCompatActivity {
    boolean refreshing;
    /**
     * This is updated from data.original_id each time a cached or server response is parsed.
     */
    String originalId;
    private int userId;
    ListView listView;  // 列表
    SectionAdapter adapter;  // 列表适配器
    /**
     * These lists are replaced, not appended to, on each parse, so the adapter receives the latest
     * three lists.
     */
    private List<WikiItem> firstItems = new ArrayList<WikiItem>();
    private List<WikiItem> secondItems = new ArrayList<WikiItem>();
    private List<WikiItem> thirdItems = new ArrayList<WikiItem>();
    /**
     * These are the side-bar letters, derived from thirdItems after it is sorted by initials.
     */
    private List<String> barLetters = new ArrayList<String>();  // 字母表
    private View emptyView;
    private SideLetterBar letterBar;
    private String cacheKey;
    private AppDao cacheStore;
    private KnowledgeLoadTask loadTask;
    /**
     * onDestroy cancels whatever PageLoadTask is stored in this field.
     */
    PageLoadTask pageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_base);
        // The id arrives as a long extra and is cast to int; a missing extra gives 0, which leads
        // to the cache key "knowledge_base_0".
        this.userId = (int) getIntent().getLongExtra("userid", 0L);
        initViews();
        bindListeners();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a finished request from reaching onPostExecute after the screen is
        // destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (pageTask != null) {
            pageTask.cancel(true);
            pageTask = null;
        }
    }

    /**
     * 初始化监听器
     */
    private void bindListeners() {
        emptyView.setOnClickListener(new KnowledgeBaseBackClickListener(this));
    }

    private void refreshList() {
        // Sorting by initials before setData keeps the grouped section in the same order as the
        // side bar.
        Collections.sort(thirdItems, new WikiInitialsComparator(this));
        adapter.setData(firstItems, secondItems, thirdItems);
        adapter.notifyDataSetChanged();
    }

    protected void loadData() {
        try {
            cacheStore = DatabaseManager.getInstance(KnowledgeBaseActivity.this);
            // There is one cache entry per user: user 42 reads and writes "knowledge_base_42".
            cacheKey = "knowledge_base_" + userId;
            String cacheData = cacheStore.getCacheData(cacheKey);

            // If nothing is cached, or the cached text or its data object fails to parse, the
            // exception lands in the catch below and the list stays empty until the server
            // answers.
            JSONObject jsonData = new JSONObject(cacheData);
            JSONObject obj = jsonData.optJSONObject("data");
            originalId = obj.optString("original_id");
            firstItems = ArticleParser.parseHistory(cacheData);
            secondItems = ArticleParser.parseCommonEntries(cacheData);
            thirdItems = ArticleParser.parseGroupedEntries(cacheData);
            // Sorting must come before the letters are derived, because the bar letters are taken
            // from the list in this order.
            Collections.sort(thirdItems, new WikiInitialsComparator(KnowledgeBaseActivity.this));
            barLetters = ArticleParser.dedupeAdjacent(thirdItems);
            letterBar.setBarList(barLetters);
            letterBar.invalidate();
            refreshList();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // The item click listener and the server load are set up whether or not the cached data
        // loaded.
        adapter.setOnItemClickListener(new MiniProgramLaunchListener(this));
        loadTask =  new KnowledgeLoadTask();
        loadTask.execute();
    }

    protected void initViews() {
        setHeaderBack();
        setHeaderTitle("知识库");
        emptyView = findViewById(R.id.ll_empty_schedule);
        emptyView.setVisibility(View.VISIBLE);
        listView = findViewById(R.id.listview_messages);
        adapter = new SectionAdapter(this);
        listView.setAdapter(adapter);

        TextView overlay = findViewById(R.id.tv_schedule_letter);
        letterBar = findViewById(R.id.schedule_letter_bar);
        letterBar.setOverlay(overlay);
        letterBar.setOnLetterChangedListener(new LetterSelectListener(this));
    }

    /**
     * 加载列表数据异步任务
     */
    private class KnowledgeLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean success = false;
        private Exception error;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Object... p) {
            // A network type of 0 counts as no network; then no request is made and null is
            // returned.
            success = NetworkUtil.getNetworkType(
                    KnowledgeBaseActivity.this) != 0;
            try {
                if (success) {
                    return YmtApi.getWikiList(userId);
                }
            } catch (Exception e) {
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String resultJson) {
            // The checks run in order: no network, then a request exception, then an empty body.
            // Each case shows at most one toast and leaves the current list untouched.
            if (!success) {
                ToastUtil.showToast(KnowledgeBaseActivity.this,
                        "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            } else if (error != null) {
                ToastUtil.showToast(KnowledgeBaseActivity.this, error.getMessage());
                return;
            }

            if (TextUtils.isEmpty(resultJson)) {
                return;
            }

            try {
                JSONObject jsonData = new JSONObject(resultJson);
                JSONObject obj = jsonData.optJSONObject("data");
                // The response is parsed exactly as loadData parses the cached copy, so the cache
                // and the server response share one format.
                originalId = obj.optString("original_id");
                firstItems = ArticleParser.parseHistory(resultJson);
                secondItems = ArticleParser.parseCommonEntries(resultJson);
                thirdItems = ArticleParser.parseGroupedEntries(resultJson);
                Collections.sort(thirdItems, new WikiInitialsComparator(KnowledgeBaseActivity.this));
                barLetters = ArticleParser.dedupeAdjacent(thirdItems);
                letterBar.setBarList(barLetters);
                letterBar.invalidate();
                refreshList();

                // The cache is written only after every parse step above succeeds, so a response
                // that fails to parse never replaces the cached copy.
                if (cacheStore != null) {
                    cacheStore.saveCacheData(cacheKey, resultJson);
                }
            } catch (Exception e) {
                ToastUtil.showToast(KnowledgeBaseActivity.this, "网络错误",
                        MessageType.NET);
            }
        }
    }

    /**
     * Sends a browse record for the given page, then reloads the whole list from the server.
     */
    class PageLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private int page;
        private boolean result = false;

        PageLoadTask(int page) {
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... params) {
            this.result = NetworkUtil.getNetworkType(
                    KnowledgeBaseActivity.this) != 0;
            try {
                if (result) {
                    // The page is passed to addBrowserRecord as it is, together with the user id.
                    return YmtApi.addBrowserRecord(userId, page);
                }
            } catch (Exception e) {
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String resultJson) {
            if (!result) {
                ToastUtil.showToast(KnowledgeBaseActivity.this,
                        "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            } else if (error != null) {
                ToastUtil.showToast(KnowledgeBaseActivity.this, error.getMessage());
                return;
            }

            if (TextUtils.isEmpty(resultJson)) {
                return;
            }
            // A running load is cancelled before a new one starts; an AsyncTask instance can run
            // only once, so a fresh KnowledgeLoadTask is created each time.
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new KnowledgeLoadTask();
            loadTask.execute();
        }
    }
}
