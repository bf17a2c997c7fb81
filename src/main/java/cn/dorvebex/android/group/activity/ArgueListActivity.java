/*
 * Shows a paged list of debate entries fetched from the argue API. onCreate reads the stored user
 * token, builds the views and listeners, then runs a LoadArgueTask for the first page. Each
 * LoadArgueTask works in three steps. It checks connectivity and resets paging on the UI thread,
 * then fetches a page of ten in the background. Last, it parses the response and either replaces
 * the list (first load or pull refresh) or appends to it, before handing it to the adapter.
 * pageIndex and hasMore are shared between tasks and drive both the request offset and whether
 * load-more stays enabled.
 */
package cn.dorvebex.android.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.api.ArgueApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.group.adapter.VoteAdapter;
import cn.dorvebex.android.discuss.model.DebateInfo;
import cn.dorvebex.android.html.ListResponseParser;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.shuyu.gsyvideoplayer.lib.R;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

public class ArgueListActivity extends BaseCompatActivity {

    /**
     * Backing list for the adapter; it is created by the first successful load and cleared, not
     * replaced, on later refreshes.
     */
    ArrayList<DebateInfo> argueList;
    Context context;
    ArgueListActivity.LoadArgueTask loadTask;
    String userToken;
    /**
     * True when the last page came back full (ten items), so another page may exist; first load
     * and pull refresh reset it to false.
     */
    boolean hasMore = false;
    /**
     * Number of pages appended so far; the request offset is pageIndex * 10, so after two full
     * pages the next load asks from offset 20.
     */
    private int pageIndex = 0;

    class LoadArgueTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        /**
         * Set on the UI thread in onPreExecute and read by both later steps, so the background
         * call is skipped entirely when there is no connection.
         */
        private boolean networkAvailable = false;
        /**
         * Compared against load_first, load_pull_refresh and load_more to choose which indicators
         * change and whether paging and the list are reset.
         */
        private String requestType;

        LoadArgueTask(String requestType) {
            this.requestType = requestType;
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            // A network type of zero is treated as no connection.
            this.networkAvailable = NetworkUtil.getNetworkType(ArgueListActivity.this.context) != 0;
            if (!this.networkAvailable) {
                return;
            }
            // Only the two reset modes zero pageIndex here, before doInBackground reads it;
            // load_more keeps the current index so its offset continues from the last page.
            if ("load_first".equals(this.requestType)) {
                ArgueListActivity.this.progressView.setVisibility(View.VISIBLE);
                ArgueListActivity.this.emptyView.setVisibility(View.GONE);
                ArgueListActivity.this.pageIndex = 0;
                ArgueListActivity.this.hasMore = false;
            } else if ("load_pull_refresh".equals(this.requestType)) {
                // Pull refresh keeps the full-screen progress hidden; the list's own refresh
                // indicator is the one stopped in onPostExecute.
                ArgueListActivity.this.progressView.setVisibility(View.GONE);
                ArgueListActivity.this.emptyView.setVisibility(View.GONE);
                ArgueListActivity.this.pageIndex = 0;
                ArgueListActivity.this.hasMore = false;
            }
        }

        @Override // android.os.AsyncTask
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.networkAvailable) {
                    // pages of 10 items, offset by the number of pages already loaded
                    response = ArgueApi.getArgueList(ArgueListActivity.this.userToken, ArgueListActivity.this.pageIndex * 10, 10);
                }
            } catch (Exception e) {
                // Failures are stored, not thrown, so onPostExecute on the UI thread can stop the
                // indicators and show the message; the result stays null.
                this.error = e;
            }
            return response;
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(String result) {
            // With no network, the list, paging state and adapter are all left untouched; only the
            // indicator is stopped.
            if (!this.networkAvailable) {
                ToastUtil.showToast(ArgueListActivity.this, "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", MessageType.NET);
                ArgueListActivity.this.recyclerView.refreshComplete();
                ArgueListActivity.this.recyclerView.loadMoreComplete();
                return;
            }
            // Indicators are stopped before the error, empty and parse checks, so they never keep
            // spinning when those return early; any mode but first load and load-more stops both.
            if ("load_first".equals(this.requestType)) {
                ArgueListActivity.this.progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(this.requestType)) {
                ArgueListActivity.this.recyclerView.loadMoreComplete();
            } else {
                ArgueListActivity.this.recyclerView.refreshComplete();
                ArgueListActivity.this.recyclerView.loadMoreComplete();
            }
            if (this.error != null) {
                ToastUtil.showToast(ArgueListActivity.this, this.error.getMessage(), MessageType.NET);
                return;
            }
            // An empty or null response leaves the list, paging and adapter unchanged.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            ArrayList<DebateInfo> list = null;
            try {
                // A parse failure shows a fixed message and returns before anything is cleared, so
                // the previous items stay visible.
                list = ListResponseParser.parseArticleList(result);
            } catch (Exception e) {
                ArgueListActivity.this.showToast("\u7f51\u7edc\u5f02\u5e38");
                return;
            }
            // Clearing happens only after a successful parse, so a failed refresh does not wipe
            // the list; scrolling to the top matches the replaced contents.
            if ("load_first".equals(this.requestType) || "load_pull_refresh".equals(this.requestType)) {
                ArgueListActivity.this.recyclerView.scrollToPosition(0);
                if (ArgueListActivity.this.argueList != null) {
                    ArgueListActivity.this.argueList.clear();
                } else {
                    ArgueListActivity.this.argueList = new ArrayList<>();
                }
            }
            // A page shorter than ten counts as the last: seven items sets hasMore false, while
            // exactly ten keeps it true until a later empty page settles it. pageIndex advances
            // only when items were added.
            if (list != null && list.size() > 0) {
                if(list.size() < 10){
                    ArgueListActivity.this.hasMore = false;
                } else{
                    ArgueListActivity.this.hasMore = true;
                }
                ArgueListActivity.this.argueList.addAll(list);
                ArgueListActivity.this.pageIndex = ArgueListActivity.this.pageIndex + 1;
            }else{
                ArgueListActivity.this.hasMore = false;
            }
            // The no-more footer and load-more enabling both follow hasMore, so load-more is
            // offered only while another page is expected.
            ArgueListActivity.this.recyclerView.setNoMore(!ArgueListActivity.this.hasMore);
            if (!ArgueListActivity.this.hasMore) {
                ArgueListActivity.this.recyclerView.setLoadingMoreEnabled(false);
            } else {
                ArgueListActivity.this.recyclerView.setLoadingMoreEnabled(true);
            }
            // The adapter is given argueList again after each successful load and redrawn in full.
            ArgueListActivity.this.adapter.setItems(ArgueListActivity.this.argueList);
            ArgueListActivity.this.adapter.notifyDataSetChanged();
            // The empty view is shown only here; onPreExecute hid it for the two reset modes.
            if (ArgueListActivity.this.argueList == null || ArgueListActivity.this.argueList.size() == 0) {
                ArgueListActivity.this.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    class PlaceholderTask extends AsyncTask<Object, Integer, String> {
        protected String doInBackground(Object[] params) {
            throw new AbstractMethodError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK, so any other result is ignored, as is request code 1.
        if (resultCode != -1 || requestCode == 1) {
            return;
        }
        // Request codes 2 and 3 are handled the same way: the returned DebateInfo replaces the
        // entry at the stored position and the adapter is redrawn.
        if (requestCode == 2) {
            if (intent != null) {
                DebateInfo debateInfo = (DebateInfo) intent.getSerializableExtra("data");
                if (debateInfo != null) {
                    this.argueList.set(this.position, debateInfo);
                    this.adapter.setItems(this.argueList);
                    this.adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 3 && intent != null) {
            DebateInfo debateInfo = (DebateInfo) intent.getSerializableExtra("data");
            if (debateInfo != null) {
                this.argueList.set(this.position, debateInfo);
                this.adapter.setItems(this.argueList);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The first-page task starts only after initViews and setListeners, because its callbacks
     * touch progressView, emptyView, recyclerView and adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_argue_list);
        this.context = this;
        // A missing token falls back to an empty string, which is passed unchanged to the API
        // call.
        this.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        initViews();
        setListeners();
        this.loadTask = new LoadArgueTask("load_first");
        this.loadTask.execute();
    }

    /**
     * cancel(true) interrupts pending work, and a cancelled AsyncTask does not run onPostExecute,
     * so no results reach the destroyed activity's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        if (this.placeholderTask != null) {
            this.placeholderTask.cancel(true);
            this.placeholderTask = null;
        }
    }

    private View progressView;
    private LinearLayout emptyView;
    private XRecyclerView recyclerView;
    private VoteAdapter adapter;
    /**
     * Index into argueList that onActivityResult overwrites with the returned entry.
     */
    int position;
    private PlaceholderTask placeholderTask;

    /**
     * Wires adapter item clicks, vote clicks and the list's refresh and load-more callbacks to
     * listener objects that each hold this activity.
     */
    private void setListeners() {
        this.adapter.setItemClickListener(new ArgueListItemClickListener(this));
        this.adapter.setVoteListener(new ArgueReplyClickListener(this));
        this.recyclerView.setLoadingListener(new ArgueListRefreshListener(this));
    }

    private void initViews() {
        initStatusBar(findViewById(R.id.wrap_nav), true);
        setHeaderTitle("\u533b\u8fa9\u5230\u5e95");
        setHeaderBack();
        this.progressView = findViewById(R.id.progress);
        this.emptyView = findViewById(R.id.wrap_empty);
        this.recyclerView = findViewById(R.id.vote_list);
        // Vertical linear layout, with custom header and footer views for pull refresh and load
        // more.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setRefreshHeader(new CustomRefreshHeader(this.context));
        this.recyclerView.setLoadingMoreFooter(new CustomMoreFooter(this.context));
        this.adapter = new VoteAdapter(this.argueList);
        this.recyclerView.setAdapter(this.adapter);
    }
}
