/*
 * Shows paged meeting search results for a keyword passed in the launching intent under "keyword".
 * onCreate reads the user token and id from prefs, opens the history database, builds the
 * pull-to-refresh list and, when a keyword was given, starts a SearchTask for page 1. SearchTask
 * checks connectivity on the UI thread, fetches ten results per page in the background, parses
 * them into Meeting objects and either replaces or extends searchResults; pageNumber and hasMore
 * carry paging state from one task to the next. The listeners set up in bindListeners hold this
 * activity and reach its package-visible fields.
 */
package cn.dorvebex.android.meeting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.MeetingApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.home.adapter2.MeetingAdapter;
import cn.dorvebex.android.meeting.parser.MeetingHelper;
import cn.dorvebex.android.meeting.model.Meeting;
import cn.dorvebex.android.data.model2.HistoryItem;
import cn.dorvebex.android.view.ClearableEditText;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

public class MeetingSearchResultActivity extends BaseCompatActivity
{
    Context context;
    InputMethodManager inputMethodManager;
    String userToken;
    private String userId;

    private AppDao historyStore;

    ClearableEditText searchEditText;
    private TextView cancelButton;
    private TextView searchButton;
    private View progressView;
    private LinearLayout emptyView;
    private XRecyclerView resultList;

    /**
     * Null until the first successful parse; the adapter is built with this null reference and
     * gets the real list later through setItems.
     */
    ArrayList<Meeting> searchResults;
    private MeetingAdapter resultAdapter;
    SearchTask searchTask;
    String keyword;
    /**
     * Next page to request, counted from 1; reset to 1 on first load and pull refresh, and
     * advanced only after a non-empty page.
     */
    private int pageNumber = 1;
    /**
     * True only when the last page came back full (10 items); it drives setNoMore and whether
     * loading more is enabled.
     */
    boolean hasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_search_result);
        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        userToken = PrefsHolder.userPrefs.getString("user_token", null);
        userId = PrefsHolder.userPrefs.getString("user_id", "");

        // A failure opening the database is only logged and leaves historyStore null.
        try{
            historyStore = DatabaseManager.getInstance(this.getApplicationContext());
        }catch (Exception e){
            Log.e(TAG,e.toString());
        }

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (null != extras) {
                keyword = extras.getString("keyword");
            }
        }

        initViews();
        bindListeners();

        // With no keyword nothing is searched, and the list stays empty until the user starts a
        // search.
        if (!TextUtils.isEmpty(keyword)) {
            searchTask = new SearchTask("load_first", keyword);
            searchTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here means AsyncTask will not call onPostExecute, so no result reaches the
        // views of a destroyed activity.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    private void initViews()
    {
        initHeaderBar();
        searchEditText = findViewById(R.id.et_search);
        cancelButton = findViewById(R.id.tv_cancel);
        searchButton = findViewById(R.id.tv_search);
        progressView = findViewById(R.id.progress);
        emptyView = findViewById(R.id.empty_view);
        resultList = findViewById(R.id.result_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        resultList.setLayoutManager(linearLayoutManager);
        resultList.setRefreshHeader(new CustomRefreshHeader(context));
        resultList.setLoadingMoreFooter(new CustomMoreFooter(context));
        resultAdapter = new MeetingAdapter(searchResults);
        resultList.setAdapter(resultAdapter);

        // The keyword is prefilled with the cursor at its end, and focus and the soft keyboard are
        // cleared so the keyboard does not open over the results.
        if (!TextUtils.isEmpty(keyword)) {
            searchEditText.setText(keyword);
            searchEditText.setSelection(keyword.length());
            searchEditText.clearFocus();
            hideSoftInput(inputMethodManager);
        }
    }

    private void bindListeners()
    {
        searchButton.setOnClickListener(new SearchResultCloseClickListener(this));
        cancelButton.setOnClickListener(new SearchResultSubmitClickListener(this));
        searchEditText.setOnEditorActionListener(new SearchResultEditorActionListener(this));
        resultAdapter.setOnItemClickListener(new SearchResultItemClickListener(this));
        resultList.setLoadingListener(new SearchResultRefreshListener(this));
    }

    /**
     * 保存搜索记录
     */
    final void saveSearchHistory(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            HistoryItem model = new HistoryItem();
            model.url = keyword;
            model.description = userId;
            model.timestamp = System.currentTimeMillis();
            model.type = "meeting";
            historyStore.saveSearchLog(model);
        }
    }

    /**
     * 异步搜索会议
     */
    class SearchTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private String loadType, keyword;
        private Exception exception;

        SearchTask(String loadType, String keyword) {
            this.loadType = loadType;
            this.keyword = keyword;
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // networkAvailable is set in onPreExecute, which runs on the UI thread before this
                // method; offline, no request is made and null is returned, and an exception is
                // kept for onPostExecute to report on the UI thread.
                if (networkAvailable) {
                    // Page size 10 must match the "fewer than 10" check in onPostExecute.
                    return MeetingApi.searchByKeyword(keyword, pageNumber, 10);
                }
            } catch (Exception e) {
                exception = e;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as no connection.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                }
                // First load and pull refresh restart paging before doInBackground reads
                // pageNumber, so page 1 is requested; load_more keeps the current page.
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    emptyView.setVisibility(View.GONE);
                    pageNumber = 1;
                    hasMore = false;
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // When offline a toast is shown and the list's loading state is completed; the list and
            // paging state are left as they are.
            if (!networkAvailable) {
                ToastUtil.showToast(MeetingSearchResultActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                resultList.refreshComplete();
                resultList.loadMoreComplete();
                return;
            }
            // Each load type stops only the indicator it started; a pull refresh completes both
            // the header and the footer.
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                resultList.loadMoreComplete();
            } else {
                resultList.refreshComplete();
                resultList.loadMoreComplete();
            }
            // On a request or parse error the current results stay on screen unchanged.
            if (null != exception) {
                ToastUtil.showToast(MeetingSearchResultActivity.this, exception.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }

            ArrayList<Meeting> list;
            try {
                list = MeetingHelper.parseMeetings(result);
            } catch (Exception e) {
                ToastUtil.showToast(MeetingSearchResultActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            // The old list is replaced only after parsing succeeds, so a failed refresh keeps the
            // previous results.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (null != searchResults) {
                    searchResults.clear();
                } else {
                    searchResults = new ArrayList<Meeting>();
                }
            }
            if (null != list && list.size() > 0) {
                // For example, 10 items set hasMore true and move pageNumber from 1 to 2; 7 items
                // set hasMore false; 0 items set hasMore false and leave pageNumber as it was.
                if (list.size() < 10) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }

                searchResults.addAll(list);
                pageNumber++;
            } else {
                hasMore = false;
            }
            resultList.setNoMore(!hasMore);
            if (!hasMore) {
                resultList.setLoadingMoreEnabled(false);
            }else{
                resultList.setLoadingMoreEnabled(true);
            }
            resultAdapter.setItems(searchResults);
            resultAdapter.notifyDataSetChanged();
            // The empty view is only shown here; onPreExecute hides it again on the next first
            // load or refresh.
            if (null == searchResults || 0 == searchResults.size()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
