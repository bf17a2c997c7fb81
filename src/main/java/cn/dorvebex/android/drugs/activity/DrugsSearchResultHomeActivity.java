/*
 * Lists drug search results for a keyword, 20 per page, with pull-to-refresh and load-more. A
 * LoadTask runs the request off the main thread, decrypts and parses the reply, then updates the
 * shared results list, page counter and hasMore flag in onPostExecute. Refresh and first load
 * restart at page 1, while load-more appends the next page. The task is cancelled in onDestroy.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.dorvebex.android.R;
import cn.dorvebex.android.adapter.DrugItemAdapter;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.data.model2.HistoryItem;
import cn.dorvebex.android.drug.parser.DrugJsonParser;
import cn.dorvebex.android.drugs.model.DrugsDetail;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;

/**
 * 药品搜索结果：按关键词分页列出药品，点击打开药品详情
 */
public class DrugsSearchResultHomeActivity extends BaseCompatActivity {

    String keyword;
    EditText searchEditText;
    InputMethodManager inputMethodManager;
    PullToRefreshPagingListView listView;
    /**
     * The same list instance is given to the adapter and reused for every load; it is cleared in
     * place rather than replaced.
     */
    ArrayList<DrugsDetail> results = new ArrayList<>();
    boolean hasMore;
    LoadTask loadTask;
    /**
     * The next page number to request. It starts at 1 and becomes 2 after the first successful
     * post-execute.
     */
    private int page = 1;
    private DrugItemAdapter adapter;
    private View progressView;
    private View emptyView;
    private AppDao historyDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drugs_search_result_home);
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            keyword = bundle.getString("keyword");
        }
        try {
            historyDao = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        initHeader();
        searchEditText = findViewById(R.id.search_input);
        searchEditText.setText(keyword);
        progressView = findViewById(R.id.progress);
        emptyView = findViewById(R.id.layout_empty_view);
        listView = findViewById(R.id.list_view);
        adapter = new DrugItemAdapter(this, results);
        listView.setAdapter(adapter);
        // Paging stays off until the first load reports whether a full page came back.
        listView.setHasMoreItems(false);
        listView.setOnItemClickListener(new SearchResultItemClickListener(this));
        listView.setOnRefreshListener(new PullRefreshListener(this));
        listView.setPagingableListener(new LoadMoreListener(this));
        findViewById(R.id.btn_back).setOnClickListener(new DrugsSearchResultHomeBackClickListener(this));
        findViewById(R.id.search_button).setOnClickListener(new DrugsSearchResultHomeSearchClickListener(this));
        searchEditText.setOnEditorActionListener(new DrugsSearchResultHomeEditorActionListener(this));

        // The first load uses the keyword from the intent and shows the progress view.
        loadTask = new LoadTask("load_first", keyword);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops AsyncTask from calling onPostExecute, so no views are touched after the
        // activity is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    final void hideSoftKeyboard(InputMethodManager imm) {
        hideKeyboard(imm);
    }

    /**
     * Saves only non-empty keywords and only when the database opened; the record matches the
     * format DrugsSearchHomeActivity reads back.
     */
    final void saveHistory(String keyword) {
        if (historyDao != null && !TextUtils.isEmpty(keyword)) {
            HistoryItem log = new HistoryItem();
            log.url = keyword;
            log.description = PrefsHolder.userPrefs.getString("user_id", "");
            log.timestamp = System.currentTimeMillis();
            log.type = "drugs";
            historyDao.saveSearchLog(log);
        }
    }

    /**
     * 药品搜索（类型1：药品说明书），返回内容经AES加密
     */
    class LoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * mode is one of "load_first", "load_pull_refresh" or "load_more"; it selects the page
         * requested, the progress and refresh UI, and whether results are replaced or appended.
         */
        private final String mode;
        private final String query;
        private boolean networkAvailable;
        private Exception error;

        LoadTask(String mode, String query) {
            this.mode = mode;
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            // Network state is sampled on the main thread before the request starts; a type of 0
            // is treated as offline, and then no request is made.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if ("load_first".equals(mode)) {
                progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                if (networkAvailable) {
                    // Only load-more sends the stored page; first load and refresh always ask for
                    // page 1. The page size 20 must match the hasMore test below.
                    return ApiClient.loadSearchPage(query, 1, "load_more".equals(mode) ? page : 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            // Null is returned both when offline and when the request threw; onPostExecute tells
            // these apart through networkAvailable and error.
            return null;
        }

        @Override
        protected void onPostExecute(String body) {
            // Progress is hidden and a pending pull-refresh is finished before the early returns,
            // so the UI never stays in a loading state.
            progressView.setVisibility(View.GONE);
            if ("load_pull_refresh".equals(mode)) {
                listView.onRefreshComplete();
            }
            if (!networkAvailable) {
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试");
                return;
            }
            if (error != null) {
                ToastUtil.showToast(context, error.getMessage());
                return;
            }
            // Decryption and parsing share one try, so a failure in either shows its message and
            // leaves items null. Processing then continues, so a failed refresh still clears the
            // list.
            ArrayList<DrugsDetail> items = null;
            try {
                items = DrugJsonParser.parseDetails(AesDecryptUtil.decryptText(body, "cU9KNkZEWGU4MzJncUZUZg"));
            } catch (Exception e) {
                ToastUtil.showToast(context, e.getMessage());
            }
            // Any mode except load-more resets the list and page before adding, so a refresh
            // cannot leave duplicates.
            if (!"load_more".equals(mode)) {
                results.clear();
                page = 1;
            }
            if (items != null) {
                results.addAll(items);
            }
            // A full page means more may follow. Example: 20 items set hasMore true, and 13 or a
            // failed parse set it false.
            hasMore = items != null && items.size() >= 20;
            // Incremented after every completed load. After a first load page is 1 then 2, so the
            // next load-more requests page 2.
            page++;
            adapter.setItems(results);
            adapter.notifyDataSetChanged();
            listView.loadComplete(hasMore, items);
            // The empty view reflects the whole accumulated list, not just the latest page.
            emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
