/*
 * Lets a user search their own browsing history by keyword and open a chosen entry. Typing at
 * least two characters, the keyboard search action or the search button each call search, which
 * cancels any running HistoryLoadTask and starts a fresh one; paging, pull-to-refresh and the
 * reload view start tasks of their own kinds. Each task fetches up to 20 records in the
 * background, then onPostExecute parses them, replaces or extends historyList, updates page and
 * hasMore, and refreshes the adapter. The task reads the activity's keyword, page and userId
 * fields, so these must be set before it executes. Tapping a row routes on the entry's category to
 * a native screen or a URL view.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.account.adapter.BrowsingHistoryAdapter;
import cn.dorvebex.android.account.model.BrowsingHistory;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.drugs.activity.DrugsDetailMoreActivity;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.guideline.activity.GuideInterpretDetailActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.meeting.activity.MeetingDetailActivity;
import cn.dorvebex.android.view.ClearableEditText;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.meeting.model.Meeting;

import cn.dorvebex.android.discuss.model.Topic;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.intent.LoginHelper;

import q5.DrugTrackTask;

public class UserBrowsingHistorySearchActivity extends BaseCompatActivity {

    /**
     * Set to this in onCreate; used for intents, toasts and the network check.
     */
    private Context context;
    /**
     * Read once in onCreate with an empty-string default, and sent with every search request.
     */
    private String userId;
    private ImageView backButton;
    private ClearableEditText searchInput;//搜索输入框
    private TextView searchButton;//搜索按钮
    private View emptyView;
    private PullToRefreshPagingListView listView;
    /**
     * Count of 20-record pages already shown; the request offset is page * 20. search resets it to
     * 0 and each non-empty result adds one.
     */
    private int page = 0;
    private BrowsingHistoryAdapter adapter;
    /**
     * Stays null until the first load_first or load_pull_refresh result arrives, and only then is
     * handed to the adapter through setData.
     */
    private ArrayList<BrowsingHistory> historyList;
    private LinearLayout reloadLayout;
    private LinearLayout emptyLayout;
    /**
     * Only one task is tracked; each new load cancels the previous one, and a cancelled AsyncTask
     * does not run onPostExecute, so its stale results are dropped.
     */
    private HistoryLoadTask loadTask;
    /**
     * True only when the last page came back full, 20 records; it gates onLoadMoreItems.
     */
    private boolean hasMore = false;
    /**
     * Last query; read by the task on its background thread and passed to the adapter with the
     * list.
     */
    private String keyword;

    /**
     * Restarts loading from offset 0. Example: after two pages page is 2; a new search sets it to
     * 0, so the first request asks for records from offset 0.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        this.page = 0;
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new HistoryLoadTask("load_first");
        loadTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_browsing_history_search_activity);
        context = this;

        // Must be read before any task runs, since doInBackground sends it.
        userId = PrefsHolder.userPrefs.getString("user_id", "");

        // Views and the adapter must exist before bindListeners attaches listeners to them.
        initViews();

        bindListeners();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        setWin4TransparentStatusBar();
        backButton = findViewById(R.id.title_back);
        searchInput = findViewById(R.id.input_search);
        searchButton = findViewById(R.id.search_button);

        // historyList is still null at this point; rows only appear after setData in
        // onPostExecute.
        adapter = new BrowsingHistoryAdapter(context, historyList);
        adapter.setImageLoader(ImageLoader.getInstance());
        emptyView = findViewById(R.id.loadingdata);
        listView = findViewById(R.id.list_history);
        // Paging footer stays off until a full page of 20 arrives.
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);

        reloadLayout = findViewById(R.id.ll_del_reload);
        emptyLayout = findViewById(R.id.ll_del_empty);
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();

        // Together with the focus request above, opens the keyboard as soon as the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Hide the keyboard before finishing so it does not stay over the previous screen.
                hideKeyboard();
                UserBrowsingHistorySearchActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 实现搜索框监听事件
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                try {
                    //返回字符串对象
                    String keyword = searchInput.getText().toString().trim();
                    // Fewer than two characters after trimming starts no search and leaves the
                    // current list as is. Example: "a " trims to "a" and is ignored; "ab" triggers
                    // a search.
                    if (keyword.length() < 2) {
                        return;
                    }
                    UserBrowsingHistorySearchActivity.this.keyword = keyword;
                    // Runs on every qualifying change; search cancels the task of the previous
                    // keystroke.
                    search(keyword);
                } catch (Exception e) {
                    // Any failure here is swallowed and no search starts.
                    return;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; unlike the text watcher, a one-character
                // query is accepted here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchInput.getText().toString().trim();

                    if (!TextUtils.isEmpty(keyword)) {
                        searchInput.clearFocus();
                        hideKeyboard(searchInput);
                        search(keyword);
                    }
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });

        //点击搜索按钮的时候
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                keyword = searchInput.getText().toString().trim();
                // Any non-empty trimmed text searches, including one character.
                if (keyword.length() > 0) {
                    searchInput.clearFocus();
                    hideKeyboard(searchInput);
                    search(keyword);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 浏览历史记录列表点击事件
        adapter.setOnItemClickListener(new BrowsingHistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes historyList, the same list given to the adapter, so both must
                // stay in step.
                BrowsingHistory data = historyList.get(position);

                // Entries without man_id are skipped; several categories below parse it as a
                // number.
                if (data == null || TextUtils.isEmpty(data.man_id)) {
                    return;
                }
                openHistoryDetail(data);
            }
        });

        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // With no more pages, loadComplete(false, null) stops the list's loading footer
                // instead of fetching.
                if (hasMore) {
                    if (loadTask != null) loadTask.cancel(true);
                    loadTask = new HistoryLoadTask("load_more");
                    loadTask.execute();
                } else {
                    // 没有数据了，不显示"正在载入中..."
                    listView.loadComplete(false, null);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // page is reset to 0 in the task's onPostExecute once the list is replaced, not here.
                if (loadTask != null) loadTask.cancel(true);
                // This type always requests offset 0, whatever page holds.
                loadTask = new HistoryLoadTask("load_pull_refresh");
                loadTask.execute();
            }
        });

        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // Re-runs a first load with the current keyword and page.
                loadTask = new HistoryLoadTask("load_first");
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 打开历史记录的 url
     *
     * @param data: 历史记录
     */
    private void openHistoryDetail(BrowsingHistory data) {
        // intent stays null for an unknown category or when the login screen is shown instead, and
        // then nothing else is started.
        Intent intent = null;
        // Merged into the intent at the end; cases that build a new Bundle replace this one, while
        // the group case fills this one.
        Bundle bundle = new Bundle();
        String type = data.category;
        if (TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            case "interpret_special":
                intent = new Intent(context, GuideInterpretDetailActivity.class);
                bundle = new Bundle();
                // man_id must be numeric here, as Integer.parseInt throws otherwise.
                bundle.putInt("g_id", Integer.parseInt(data.man_id));
                break;
            case "drug":
                // sub_id 0 opens the native drug detail; any other value opens a web page that
                // needs a stored user token.
                if (data.sub_id == 0) {
                    intent = new Intent(context, DrugsDetailMoreActivity.class);
                    bundle = new Bundle();
                    bundle.putString("detailId", data.man_id);
                    bundle.putString("collect_name", data.title);
                    intent.putExtras(bundle);
                } else {
                    String userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    // No token: the login screen starts and intent stays null, so the drug page is
                    // not opened.
                    if (TextUtils.isEmpty(userToken)) {
                        Intent loginIntent = LoginHelper.getLoginIntent(context, "UserCollectListActivity", "用药详情",null);
                        if (loginIntent != null) {
                            startActivity(loginIntent);
                        }
                    } else {
                        String JSNativePage = "https://drugs.dorvebex.cn/v2/native/notice/dorvebex_index?id=" + data.man_id;
                        // The page address is built by appending man_id as the id query parameter.
                        intent = IntentHelper.createUrlIntent(context, JSNativePage, "UserCollectListActivity");

                        String tag = "detail";
                        // Runs DrugTrackTask with the drug id, titles and the page address
                        // alongside opening it.
                        DrugTrackTask task = new DrugTrackTask(context, "drug", tag, data.man_id, 1, 0f, 0, data.title,
                                data.sub_title,
                                "", JSNativePage, "", "", 0f);
                        task.execute();
                    }
                }
                break;

            case "guideline":
                intent = new Intent(context, GuidelineDetailActivity.class);
                bundle = new Bundle();
                bundle.putLong("guideline_id", Long.parseLong(data.man_id));
                // sub_id is forwarded unchanged as sub_type.
                bundle.putInt("sub_type", data.sub_id);
                break;
            case "meeting":
                Meeting dataMeeting = new Meeting();
                dataMeeting.meetingId = Long.parseLong(data.man_id);
                dataMeeting.title = data.title;
                // The detail screen receives only id, title and listType 0 in this Meeting.
                dataMeeting.listType = 0;

                intent = new Intent(context, MeetingDetailActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("data", dataMeeting);
                intent.putExtras(bundle);
                break;
            case "classical":
            case "research":
                // These categories open the entry's stored url rather than building one.
                intent = IntentHelper.createUrlIntent(context, data.url, "user_history_list");
                break;
            case "school":
                intent = new Intent(context, QuickWebLoader.class);
                intent.putExtra("bean", new QuickBean(data.url));
                break;
            case "medcase":
                // sub_id 1 selects the case path; every other value selects the video path, both
                // ending with the from=personal_center query.
                if (data.sub_id == 1) {
                    intent = IntentHelper.createUrlIntent(context, "https://medcase.dorvebex.cn/m/case/" + data.man_id + "?from=personal_center", "");
                } else {
                    intent = IntentHelper.createUrlIntent(context, "https://medcase.dorvebex.cn/m/case/video/" + data.man_id + "?from=personal_center", "");
                }
                break;
            case "group":
                Topic topicData = new Topic();
                topicData.topicId = Long.parseLong(data.man_id);
                topicData.title = data.title;
                // Put into the bundle created at the top of the method, since this case does not
                // replace it.
                bundle.putSerializable("topic", topicData);
                intent = new Intent(context, TopicPostListActivity.class);
                break;
            case "news":
                intent = IntentHelper.createUrlIntent(context, data.url, "user_history_list");
                break;
            case "casebook":
                intent = new Intent(context, QuickWebLoader.class);
                intent.putExtra("bean", new QuickBean(data.url));
                break;
            default:
                break;
        }

        if (intent != null) {
            // For the drug and meeting cases the same bundle was already added; adding it again
            // writes the same keys.
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * loadType is "load_first", "load_more" or "load_pull_refresh"; it picks the request offset,
     * which loading view shows, and whether results replace or extend the list.
     */
    class HistoryLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * Set on background failure and reported on the UI thread in onPostExecute.
         */
        private Exception error;
        private String loadType;
        private boolean networkAvailable = false;

        HistoryLoadTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            // Checked on the UI thread before background work; when false, doInBackground sends no
            // request and onPostExecute only shows a toast.
            networkAvailable = (NetworkUtil.getNetworkType(context) != 0);
            if (networkAvailable) {
                emptyLayout.setVisibility(View.GONE);
                if ("load_first".equals(loadType)) {
                    // The full loading view shows only for a first load; pull refresh hides it and
                    // load_more leaves it as it is.
                    emptyView.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(loadType)) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;

            try {
                if (networkAvailable) {
                    // Offset is 0 for pull refresh, otherwise page * 20, with a limit of 20.
                    // Example: with page 3, load_more asks for records 60 to 79.
                    result = AccountApi.searchBrowsingHistory(userId, "load_pull_refresh".equals(loadType) ? 0 : page * 20, 20, keyword, "", AppUtils.getVersionName(context
                            .getApplicationContext()));
                }
            } catch (Exception e) {
                // Stored rather than rethrown so the message can be shown from onPostExecute.
                error = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                ToastUtil.showTypedToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            // Loading view and refresh indicator stop before any error check, so they end in every
            // outcome once the network was available.
            emptyView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            if (error != null) {
                ToastUtil.showTypedToast(context, error.getMessage(), MessageType.NET);
                return;
            }
            // A null or empty response changes nothing and keeps the current list.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            ArrayList<BrowsingHistory> data = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                // A non-empty err_msg is thrown so it reaches the same toast as a JSON parse
                // failure.
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                JSONArray jsonData = json.optJSONArray("data_list");
                //loading more,pull:jsonData 有可能为空
                if (jsonData != null && jsonData.length() > 0) {
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject job = jsonData.getJSONObject(i);
                        data.add(new BrowsingHistory(job));
                    }
                }
            } catch (Exception e) {
                ToastUtil.showToast(context, e.getMessage());

                return;
            }

            // 初始化+下拉刷新
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                // Pull refresh restarts counting at 0; load_first keeps page, which search has
                // already set to 0.
                page = "load_pull_refresh".equals(loadType) ? 0 : page;
                // Only first loads and refreshes clear the list; load_more appends to it.
                if (historyList != null) {
                    historyList.clear();
                } else {
                    historyList = new ArrayList<>();
                }
            }

            if (data.size() > 0) {
                // A short page means the end. Example: 20 records set hasMore true; 7 set it
                // false.
                if (data.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                historyList.addAll(data);
                // page grows only when records arrive, so the next load_more offset follows the
                // rows shown.
                page++;
                listView.setHasMoreItems(hasMore);
                // Hands the new records to the list's paging footer with the hasMore flag.
                listView.loadComplete(hasMore, data);
            } else {
                // 没有更多数据
                hasMore = false;
                listView.setHasMoreItems(false);
            }

            // keyword is still null if a load runs before any search.
            if (keyword != null) {
                adapter.setData(historyList, keyword);
            } else {
                adapter.setData(historyList, null);
            }
            adapter.notifyDataSetChanged();
            //无数据空提示
            if (historyList != null && historyList.size() != 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the task's onPostExecute from touching views of the destroyed activity.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }
}
