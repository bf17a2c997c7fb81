/*
 * Searches companies by keyword through UserApi and shows the results in a paging pull-to-refresh
 * list. onCreate reads the user, origin flags and job type from the launching intent and loads the
 * stored user token, then builds the views before binding listeners, because the listeners attach
 * to those views. SearchTask fetches one page of 20: onPreExecute checks connectivity and resets
 * pageIndex for first loads and pull refreshes, doInBackground requests from offset pageIndex*20,
 * and onPostExecute parses the reply, replaces or extends companies, advances the page and updates
 * the has-more flag and empty state. searchTask holds the running task so onDestroy can cancel it.
 */
package cn.dorvebex.android.account.certify;

import cn.dorvebex.android.R;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.account.certify.adapter.SubjectItemAdapter;
import cn.dorvebex.android.account.certify.json.LicenceListParser;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model.CompanyInfo;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.view.ClearableEditText;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;

public class CompanySearchActivity extends BaseCompatActivity {

    PullToRefreshPagingListView listView;
    private SubjectItemAdapter adapter;
    private View progressBar;
    private TextView cancelButton;

    private LinearLayout noResultLayout;
    private LinearLayout networkErrorLayout;
    private TextView searchButton;

    ClearableEditText searchInput;
    String searchKeyword, searchFrom;
    InputMethodManager inputMethodManager;
    String certifyFromSpread;
    UserInfo user;
    ArrayList<CompanyInfo> companies;
    /**
     * Number of non-empty pages loaded so far; the next request starts at pageIndex*20, so after
     * two pages it asks from offset 40.
     */
    private int pageIndex = 0;// 分页
    /**
     * Set to true only when the last page came back with a full 20 items.
     */
    boolean hasMore = false;// 分页
    boolean loading = false;

    private String userToken;

    String jobType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_search);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                user = (UserInfo) bundle.getSerializable("dorvebex_user");
                certifyFromSpread = bundle.getString("certify_from_spread");
                jobType = bundle.getString("job_type");
                searchFrom = bundle.getString("search_from");
            }
        }
        this.context = this;
        // Falls back to an empty string when no token has been stored.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // Defaults the origin to "user_certify" when the intent supplies none.
        if (TextUtils.isEmpty(searchFrom)) {
            searchFrom = "user_certify";
        }
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) also allows the background thread to be interrupted; clearing the field
        // drops the reference to the finished screen's task.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    private void bindListeners() {
        searchButton.setOnClickListener(new CompanySearchCloseListener(this));
        cancelButton.setOnClickListener(new CompanySearchConfirmListener(this));
        searchInput.setOnEditorActionListener(new CompanySearchEditorActionListener(this));
        searchInput.addTextChangedListener(new CompanySearchTextWatcher(this));
        listView.setOnItemClickListener(new CompanySearchItemClickListener(this));
        listView.setPagingableListener(new CompanySearchLoadMoreListener(this));
        listView.setOnScrollListener(new CompanySearchScrollListener(this));
    }

    private void initViews() {
        initBaseViews();
        searchInput = findViewById(R.id.search_input_2);
        searchButton = findViewById(R.id.delete_view);
        progressBar = findViewById(R.id.progress);
        listView = findViewById(R.id.home_finding_list);
        // Paging stays off until a search returns a full page.
        listView.setHasMoreItems(false);
        networkErrorLayout = findViewById(R.id.no_network_layout);
        noResultLayout = findViewById(R.id.empty_box);
        cancelButton = findViewById(R.id.cancel_button_3);
        // companies is still null here; onPostExecute later gives the adapter the real list
        // through setItems.
        adapter = new SubjectItemAdapter(context, companies);
        listView.setAdapter(adapter);
    }

    /**
     * Holds the most recent task so onDestroy can cancel it.
     */
    SearchTask searchTask;

    class SearchTask extends AsyncTask<Object, Integer, String> {

        /**
         * Decided once in onPreExecute and reused by both later steps, so a connection lost
         * mid-request does not change the flow.
         */
        private boolean networkAvailable = false;
        /**
         * Any exception from the request is kept here and reported on the UI thread in
         * onPostExecute.
         */
        private Exception error;
        private String action;
        private String token;

        SearchTask(String action, String token) {
            this.action = action;
            this.token = token;
        }

        @Override
        public void onPreExecute() {
            noResultLayout.setVisibility(View.GONE);
            // A network type of 0 means no connection
            networkAvailable = NetworkUtil.getNetworkType(context) == 0 ? false : true;
            if (networkAvailable) {
                networkErrorLayout.setVisibility(View.GONE);
                // Only "load_first" and "load_pull_refresh" restart from page 0; any other action
                // keeps pageIndex and fetches the next page.
                if ("load_first".equals(action)) {
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(action)) {
                    // The progress bar is hidden only for a pull refresh.
                    progressBar.setVisibility(View.GONE);
                    pageIndex = 0;
                }
            } else {
                networkErrorLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String jsonStr = null;
            try {
                // When offline, no request is made and the task returns null.
                if (networkAvailable) {
                    jsonStr = UserApi
                                    .searchHospital(userToken, token
                                                    , pageIndex * 20, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            // Offline runs stop here; onPreExecute has already shown the network error layout.
            if (!networkAvailable) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            // A failed request shows its message and leaves the list and page counter unchanged.
            if (error != null) {

                ToastUtil.showToast(CompanySearchActivity.this, error.getMessage(),
                                MessageType.NET);
                return;
            }

            // An empty reply ends the task without clearing the list or changing the has-more
            // flag.
            if (TextUtils.isEmpty(jsonStr))
                return;
            ArrayList<CompanyInfo> result = null;
            try {
                // A parse failure leaves result null, which the code below treats like an empty
                // page.
                result = LicenceListParser.parseSubjectItems(jsonStr);
            } catch (Exception e) {
                ToastUtil.showToast(CompanySearchActivity.this, e.getMessage());
            }
            // Fresh loads reset the list, creating it on the first call; later pages are appended
            // to what is already there.
            if ("load_first".equals(action) || "load_pull_refresh".equals(action)) {
                if (companies == null) {
                    companies = new ArrayList<CompanyInfo>();
                } else {
                    companies.clear();
                }
            }
            if (result != null && result.size() > 0) {
                // A short page marks the end: exactly 20 items sets hasMore, and the next call may
                // then return nothing and clear it.
                if (result.size() < 20)
                    hasMore = false;
                else
                    hasMore = true;
                companies.addAll(result);
                // Advanced only after a non-empty page, so an empty reply repeats the same offset
                // next time.
                pageIndex++;
                listView.loadComplete(hasMore, result);
            } else {
                hasMore = false;
            }
            listView.setHasMoreItems(hasMore);
            adapter.setItems(companies);
            adapter.notifyDataSetChanged();

            // The empty layout shows only when, after this update, the list holds nothing at all.
            if (companies == null || companies.size() == 0) {
                noResultLayout.setVisibility(View.VISIBLE);
            }
        }

    }
}
