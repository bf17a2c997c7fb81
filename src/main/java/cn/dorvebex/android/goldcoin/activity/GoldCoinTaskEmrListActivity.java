/*
 * Lists the gold coin tasks open to a signed-in user and opens a task's detail when it is tapped.
 * Each onResume, pull-down or tap on the no-network layout starts a TaskListLoadTask, which asks
 * for up to 20 tasks in one call and replaces taskList. There is no paging, so load-more requests
 * end at once. When a reply leaves the list empty, CompleteCheckTask asks whether the user's
 * profile is complete. It then shows either the empty-data layout or a prompt whose button opens
 * the profile screen.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.TaskApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.account.activity.AccountLoginActivity;
import cn.dorvebex.android.account.activity.UserInfoActivity;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.gift.util.GiftJsonParser;
import cn.dorvebex.android.goldcoin.adapter.GoldCoinTaskAdapter;
import cn.dorvebex.android.goldcoin.model.GoldCoinTask;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.mr.model.MessageData;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 金币任务列表
 */
public class GoldCoinTaskEmrListActivity extends BaseActivity {

    /**
     * Created on the first successful reply, then cleared and refilled on later ones. The adapter
     * holds null until then.
     */
    private List<GoldCoinTask> taskList;
    private PullToRefreshPagingListView listView;
    private GoldCoinTaskAdapter taskAdapter;
    private View progressView;
    /**
     * Set to this in onCreate and used as the context for intents, inflation and network checks.
     */
    private Activity activity;
    private LinearLayout noNetLayout;
    private LinearLayout noDataLayout;
    /**
     * Prompt shown when the task list is empty and the profile is not complete.
     */
    private LinearLayout noCompleteLayout;
    private TaskListLoadTask taskListTask;
    private CompleteCheckTask completeCheckTask;
    private Button completeButton;
    private String userToken;
    /**
     * Parsed from the stored user_id string, which defaults to 0. Both the task list and the
     * completeness check are requested by this id, not by the token.
     */
    private long userId;
    /**
     * Always false on this screen, because results are never paged.
     */
    private boolean hasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_coin_task_emr_list);
        activity = this;
        // 检查用户是否已登录
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // Without a token, login opens with request code 1 and this activity finishes, so no views
        // or tasks are set up.
        if (TextUtils.isEmpty(userToken)) {
            Intent intent = new Intent(activity, AccountLoginActivity.class);
            startActivityForResult(intent, 1);
            finish();
        } else {
            // Long.valueOf throws if the stored id is not a number.
            userId = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
            initViews();
            setListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume also covers the first display and each return from a task detail or
        // the profile screen, so the list and the completion state are reloaded every time.
        taskListTask = new TaskListLoadTask("load_pull_refresh");
        taskListTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 is used for both login and the task detail screen; on RESULT_OK from
        // either, the token is read again from preferences.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        // 用户登录完成
                        userToken = PrefsHolder.userPrefs.getString("user_token", "");
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled task skips onPostExecute, so no layout is changed after the activity is
        // gone.
        if (taskListTask != null) {
            taskListTask.cancel(true);
            taskListTask = null;
        }
        if(completeCheckTask != null){
            completeCheckTask.cancel(true);
            completeCheckTask = null;
        }
    }

    private void initViews() {
        initHeader();
        setHeaderTitle(this.getResources().getString(R.string.gold_coin_task_list_title));
        setHeaderBack();

        // The header is a separate layout added above the tasks; together with the list's own
        // header it shifts item positions by two.
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.gold_coin_task_emr_list_header, listView, false);
        progressView = findViewById(R.id.progress);
        noNetLayout = findViewById(R.id.layout_no_net);
        noDataLayout = findViewById(R.id.layout_no_data);
        noCompleteLayout = findViewById(R.id.layout_no_user_complete);
        completeButton = findViewById(R.id.btn_user_complete);

        listView = findViewById(R.id.gold_coin_eclass_paging_list_view);
        // Paging is off from the start, so scrolling never asks for more items.
        listView.setHasMoreItems(false);

        taskAdapter = new GoldCoinTaskAdapter(activity, taskList);
        listView.addHeaderView(headerView);
        listView.setAdapter(taskAdapter);
    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置需减去列表的两个头部视图
                if (taskList == null || position - 2 < 0) {
                    return;
                }
                // The list position is turned into a taskList index by subtracting two; for
                // example, the first task sits at position 2 and maps to index 0.
                GoldCoinTask item = taskList.get(position - 2);

                // Only the task's id and title are passed, wrapped as a MessageData under the data
                // key, so the detail screen receives the task in a message's form.
                MessageData data = new MessageData();
                data.id = item.task_id;
                data.title = item.title;

                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);

                Intent intent;
                intent = new Intent(activity, MessageDetailActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // With no paging, a load-more request ends at once and sends nothing.
                listView.loadComplete(false, null);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (taskListTask != null) {
                    taskListTask.cancel(true);
                }
                taskListTask = new TaskListLoadTask("load_pull_refresh");
                taskListTask.execute();
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(activity, UserInfoActivity.class);
                // Returning from the profile screen triggers onResume, which reloads the list and,
                // if it is still empty, repeats the completeness check.
                startActivity(intent);
            }
        });

        noNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskListTask != null) {
                    taskListTask.cancel(true);
                }
                // 网络不可用时，点击重新加载
                taskListTask = new TaskListLoadTask("load_pull_refresh");
                taskListTask.execute();
            }
        });
    }


    class TaskListLoadTask extends AsyncTask<Object, Void, String> {

        private Exception error;
        private String loadType;
        private boolean networkAvailable = false;

        TaskListLoadTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            // All three overlay layouts are hidden before each load, so afterwards only the one
            // the result calls for is visible.
            networkAvailable = NetworkUtil.getNetworkType(activity) != 0;
            noNetLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            noCompleteLayout.setVisibility(View.GONE);
            if (networkAvailable) {
                if ("load_first".equals(this.loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(this.loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // Asks by user id for up to 20 tasks in a single request; the token is not
                    // sent.
                    result = TaskApi.getTaskList(userId,20);
                }
            } catch (Exception e) {
                error = e;
            }
            if (networkAvailable && error == null) {
                if (TextUtils.isEmpty(result)) {
                    // An empty reply becomes an error, so showTaskList shows the no-network layout
                    // for it too.
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            showTaskList(result);
        }

        protected void showTaskList(String result) {
            // Both the offline case and a failed request show the no-network layout, which can be
            // tapped to retry, and the list keeps its old items.
            if (!networkAvailable) {
                noNetLayout.setVisibility(View.VISIBLE);
                Log.e(TAG, "网络连接不可用，请稍后再试");
                if ("load_pull_refresh".equals(loadType)) {
                    listView.onRefreshComplete();
                }
            } else if (error != null) {
                noNetLayout.setVisibility(View.VISIBLE);
                Log.e(TAG, error.getMessage());
                if ("load_pull_refresh".equals(loadType)) {
                    listView.onRefreshComplete();
                }
            } else {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                if ("load_first".equals(loadType)) {

                } else if ("load_pull_refresh".equals(loadType)) {
                    listView.onRefreshComplete();
                    listView.setSelection(0);
                }

                // A parse failure is only logged and leaves tmpList null.
                List<GoldCoinTask> tmpList = null;
                try {
                    tmpList = GiftJsonParser.parseGoldCoinTaskList(result);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

                // Every load started in this file uses load_pull_refresh, so each reply replaces
                // the list. Even a parse failure clears it, which leads to the completeness check
                // below.
                if("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)){
                    if(GoldCoinTaskEmrListActivity.this.taskList == null){
                        GoldCoinTaskEmrListActivity.this.taskList = new ArrayList<>();
                    }else{
                        GoldCoinTaskEmrListActivity.this.taskList.clear();
                    }
                }

                if (tmpList != null && tmpList.size() > 0) {
                    hasMore = false;
                    GoldCoinTaskEmrListActivity.this.taskList.addAll(tmpList);
                    listView.setHasMoreItems(hasMore);
                    listView.loadComplete(hasMore, tmpList);
                } else {
                    hasMore = false;
                    listView.setHasMoreItems(false);
                }

                // The second loadComplete passes the whole list with hasMore false, so the footer
                // is closed even when tmpList was empty.
                listView.setHasMoreItems(false);
                listView.loadComplete(hasMore, taskList);

                taskAdapter.setDataList(taskList);
                taskAdapter.notifyDataSetChanged();
                // An empty result starts the completeness check, and any earlier check is
                // cancelled so only the latest one updates the layouts.
                if(taskList.size() == 0){
                    if(completeCheckTask != null){
                        completeCheckTask.cancel(true);
                    }
                    completeCheckTask = new CompleteCheckTask();
                    // doInBackground does not read the true argument.
                    completeCheckTask.execute(true);
                }
            }
        }

    }


    /**
     * Decides which empty state to show once the task list has come back empty.
     */
    class CompleteCheckTask extends AsyncTask<Object, Void, String> {

        private Exception error;

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try{
                // No network check is made; an offline failure becomes an exception that is only
                // logged, and both empty-state layouts stay hidden.
                result = UserApi.getUserCompleteStatus(userId);
            }catch(Exception e){
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            showCompleteStatus(result);
        }

        protected void showCompleteStatus(String result){
            if(error != null){
                Log.e(TAG, error.getMessage());
            }else {
                try {
                    JSONObject json = new JSONObject(result);
                    String errMsg = json.optString("err_msg");
                    // A server error message leads to the plain empty-data layout, with no profile
                    // prompt.
                    if (!TextUtils.isEmpty(errMsg)) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        JSONObject toJson = json.getJSONObject("data");
                        String isComplete = toJson.optString("is_complete");
                        // is_complete must be exactly Y; any other value, including a missing
                        // field, shows the prompt instead.
                        if ("Y".equals(isComplete)) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            noCompleteLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            noCompleteLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // A null reply or a missing data object throws and is only logged, leaving
                    // both layouts hidden.
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }
}
