/*
 * Shows paged search results for a keyword passed in the launching intent. onCreate reads the
 * "keyword" and "user_id" extras, builds the views, wires listener objects that each receive this
 * activity, and starts a SearchTask with load type "load_first" when a keyword is present.
 * SearchTask checks connectivity before running, fetches one page of 20 rows from
 * CommunityApi.searchList in the background, then parses the JSON into QaSummary rows. Those rows
 * either replace caseList (first load or pull refresh) or are appended to it (any other load
 * type). caseList, pageNum and hasMore are the state the task shares with the list view and
 * adapter.
 */
package cn.dorvebex.android.caseCommunication.activity;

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

import cn.dorvebex.android.api.CommunityApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.data.model2.HistoryItem;
import cn.dorvebex.android.caseCommunication.adapter.TopicListAdapter;
import cn.dorvebex.android.qa.model.QaSummary;
import cn.dorvebex.android.view.ClearableEditText;

import com.galvovik.listview.PullToRefreshPagingListView;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseSearchResultActivity extends BaseCompatActivity {
    private static final String TAG;
    private String loginUserId;
    /**
     * Number of pages already added to caseList; a load-more request asks for pageNum + 1, and
     * first load and pull refresh reset it to 0.
     */
    private int pageNum = 0;
    PullToRefreshPagingListView listView;
    private TopicListAdapter adapter;
    private TextView searchButton;
    private LinearLayout topButton;
    private View progressView;
    ClearableEditText keywordEdit;
    InputMethodManager inputMethodManager;
    String keyword;
    /**
     * Most recent search task; onDestroy cancels it.
     */
    CaseSearchResultActivity.SearchTask searchTask;
    Context context;
    int userId;
    private LinearLayout emptyView;
    /**
     * True when the last non-empty page held at least 20 rows, meaning another page may exist.
     */
    boolean hasMore = false;
    private AppDao historyDao;
    /**
     * Backing list of the adapter; replace-mode loads clear it and load-more appends to it.
     */
    ArrayList<QaSummary> caseList = new ArrayList();

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before finishing so the input method does not stay open over the
        // previous screen.
        this.hideKeyboard(this.inputMethodManager);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_case_search_result);
        this.context = this;
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                this.keyword = extras.getString("keyword");
                this.userId = extras.getInt("user_id");
            }
        }

        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        this.inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
        // Defaults to an empty string when no user id is stored; saveSearchHistory records this
        // value with each entry.
        this.loginUserId = PrefsHolder.userPrefs.getString("user_id", "");

        // If getInstance throws, the error is only logged and historyDao stays null while the rest
        // of onCreate continues.
        try {
            this.historyDao = DatabaseManager.getInstance(this.getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        this.initViews();
        this.bindListeners();
        // Without a keyword no request is made and the list stays empty until a listener starts a
        // search.
        if (!TextUtils.isEmpty(this.keyword)) {
            this.searchTask = new CaseSearchResultActivity.SearchTask("load_first", this.keyword);
            this.searchTask.execute(new Object[0]);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.searchTask != null) {
            // cancel(true) may interrupt the background call, and a cancelled AsyncTask skips
            // onPostExecute, so a finished request cannot touch the views of a destroyed activity.
            this.searchTask.cancel(true);
            this.searchTask = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        this.initHeader();
        this.setHeaderTitle(R.string.case_search_result_activity_text);
        this.setHeaderBack();
        this.keywordEdit = this.findViewById(R.id.keyword_edit);
        if (!TextUtils.isEmpty(this.keyword)) {
            this.keywordEdit.setText(this.keyword);
            // The caret goes to the end of the text, capped at 40: a 12-character keyword puts it
            // at 12, a 55-character one at 40.
            if (this.keyword.length() <= 40) {
                this.keywordEdit.setSelection(this.keyword.length());
            } else {
                this.keywordEdit.setSelection(40);
            }

            // Focus is dropped and the keyboard hidden so the results are visible when the screen
            // opens with a keyword.
            this.keywordEdit.clearFocus();
            this.hideKeyboard(this.inputMethodManager);
        }

        this.searchButton = this.findViewById(R.id.search_button_3);
        this.progressView = this.findViewById(R.id.progress);
        this.listView = this.findViewById(R.id.home_finding_list);
        // Paging stays off until the first page shows whether more rows exist.
        this.listView.setHasMoreItems(false);
        this.adapter = new TopicListAdapter(this.context, this.caseList);
        this.listView.setAdapter(this.adapter);
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(this.listView, true);
        this.topButton = this.findViewById(R.id.no_network_layout);
        this.emptyView = this.findViewById(R.id.empty_box);
    }

    private void bindListeners() {
        this.keywordEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        this.searchButton.setOnClickListener(new SearchButtonClickListener(this));
        this.listView.setOnItemClickListener(new SearchResultItemClickListener(this));
        this.listView.setPagingableListener(new SearchResultLoadMoreListener(this));
        this.listView.setOnRefreshListener(new SearchResultRefreshListener(this));
        this.topButton.setOnClickListener(new SearchReloadClickListener(this));
    }

    /**
     * Returns null for empty input or a zero-length "data" array, and otherwise one QaSummary for
     * each array element, in order. It throws when "err_msg" is non-empty, and JSONException when
     * the text is not valid JSON or "data" is missing, because getJSONArray throws rather than
     * returning null.
     */
    private ArrayList<QaSummary> parseCases(String json) throws Exception {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            JSONObject object = new JSONObject(json);
            String errMsg = object.optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                throw new Exception(errMsg);
            } else {
                JSONArray dataArray = object.getJSONArray("data");
                if (dataArray != null && dataArray.length() != 0) {
                    ArrayList<QaSummary> list = new ArrayList<>();

                    for(int i = 0; i < dataArray.length(); ++i) {
                        JSONObject item = dataArray.getJSONObject(i);
                        QaSummary summary = new QaSummary(item);
                        list.add(summary);
                    }

                    return list;
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Does nothing for an empty keyword; otherwise stores the keyword in url, the login user id in
     * description, the current time and the type tag through historyDao.
     */
    final void saveSearchHistory(String searchKeyword) {
        if (!TextUtils.isEmpty(searchKeyword)) {
            HistoryItem historyItem = new HistoryItem();
            historyItem.url = searchKeyword;
            historyItem.description = this.loginUserId;
            historyItem.timestamp = System.currentTimeMillis();
            historyItem.type = "case_communication";
            this.historyDao.saveSearchLog(historyItem);
        }

    }

    static {
        // TAG is set once, when the class loads, to the fully qualified class name.
        TAG = CaseSearchResultActivity.class.getName();
    }

    /**
     * loadType selects the mode: "load_first" and "load_pull_refresh" replace the list, and any
     * other value appends a further page.
     */
    class SearchTask extends AsyncTask<Object, Integer, String> {
        /**
         * Set on the UI thread in onPreExecute, then read by doInBackground and onPostExecute.
         */
        private boolean networkAvailable = false;
        private Exception error;
        private String loadType;
        private String keyword;

        SearchTask(String loadType, String keyword) {
            this.loadType = loadType;
            this.keyword = keyword;
        }

        @Override
        protected void onPostExecute(String result) {
            // Pull refresh is always marked complete, even when there is no network or an error,
            // so the refresh indicator stops in every case.
            if ("load_pull_refresh".equals(this.loadType)) {
                CaseSearchResultActivity.this.listView.onRefreshComplete();
            }

            // With no network the task only shows a network toast; the progress view is untouched,
            // and onPreExecute does not show it in that case either.
            if (!this.networkAvailable) {
                ToastUtil.showToast(CaseSearchResultActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
            } else {
                CaseSearchResultActivity.this.progressView.setVisibility(View.GONE);
                if (this.error != null) {
                    ToastUtil.showToast(CaseSearchResultActivity.this, this.error.getMessage(), MessageType.NET);
                } else if (!TextUtils.isEmpty(result)) {
                    ArrayList<QaSummary> list;
                    try {
                        list = CaseSearchResultActivity.this.parseCases(result);
                    } catch (Exception e) {
                        ToastUtil.showToast(CaseSearchResultActivity.this, "网络异常", MessageType.NET);
                        return;
                    }

                    // The empty view is updated only in replace mode, so a load-more that returns
                    // nothing keeps the rows already shown.
                    if ("load_first".equals(this.loadType) || "load_pull_refresh".equals(this.loadType)) {
                        if (CaseSearchResultActivity.this.caseList != null) {
                            CaseSearchResultActivity.this.caseList.clear();
                        } else {
                            CaseSearchResultActivity.this.caseList = new ArrayList();
                        }
                        CaseSearchResultActivity.this.pageNum = 0;

                        if (list == null || list.size() == 0) {
                            CaseSearchResultActivity.this.emptyView.setVisibility(View.VISIBLE);
                        } else {
                            CaseSearchResultActivity.this.emptyView.setVisibility(View.GONE);
                        }
                    }

                    if (list != null && list.size() > 0) {
                        // Page size is 20. For example, 20 rows set hasMore to true and the next
                        // load-more requests page pageNum + 1, while 7 rows set it to false. When
                        // the total is exactly 20, the follow-up request returns no rows and the
                        // else branch turns paging off.
                        if (list.size() < 20) {
                            CaseSearchResultActivity.this.hasMore = false;
                        } else {
                            CaseSearchResultActivity.this.hasMore = true;
                        }

                        CaseSearchResultActivity.this.caseList.addAll(list);
                        // pageNum advances only when rows arrive, so an empty page does not skip a
                        // page number.
                        CaseSearchResultActivity.this.pageNum++;
                        CaseSearchResultActivity.this.listView.setHasMoreItems(CaseSearchResultActivity.this.hasMore);
                        CaseSearchResultActivity.this.listView.loadComplete(CaseSearchResultActivity.this.hasMore, list);
                    } else {
                        CaseSearchResultActivity.this.hasMore = false;
                        CaseSearchResultActivity.this.listView.setHasMoreItems(false);
                    }

                    // The adapter is handed caseList again because the list may have been replaced
                    // by a new instance above.
                    CaseSearchResultActivity.this.adapter.setTopics(CaseSearchResultActivity.this.caseList);
                    CaseSearchResultActivity.this.adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // NetworkUtil.getNetworkType returning 0 is treated as no connection.
            this.networkAvailable = NetworkUtil.getNetworkType(CaseSearchResultActivity.this.context) != 0;
            if (this.networkAvailable) {
                // First load restarts from page 0, refresh once its rows replace the list. Only
                // the first load shows progressView.
                if ("load_first".equals(this.loadType)) {
                    CaseSearchResultActivity.this.progressView.setVisibility(View.VISIBLE);
                    // Resetting here makes the background request for a first load ask for page 1.
                    CaseSearchResultActivity.this.pageNum = 0;
                } else if ("load_pull_refresh".equals(this.loadType)) {
                    CaseSearchResultActivity.this.progressView.setVisibility(View.GONE);
                }
            }

        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;

            try {
                if (this.networkAvailable) {
                    // Pull refresh always requests page 1; every other mode requests pageNum + 1,
                    // so after two appended pages the next load-more asks for page 3. pageNum is
                    // read here on the background thread.
                    result = CommunityApi.searchList(CaseSearchResultActivity.this.userId, this.keyword, "load_pull_refresh".equals(this.loadType) ? 1 : CaseSearchResultActivity.this.pageNum + 1, 20);
                }
            } catch (Exception e) {
                // The exception is kept and the result stays null; onPostExecute shows the
                // exception's message as a toast.
                this.error = e;
            }

            return result;
        }
    }
}
