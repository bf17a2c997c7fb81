/*
 * Shows the signed-in account's blocked users, fetched from BlacklistApi in pages of 20, and lets
 * each entry be unblocked or blocked again. onCreate reads the token and user id from
 * PrefsHolder.userPrefs, builds the list views, binds listener classes and starts a "load_first"
 * LoadBlackUsersTask. LoadBlackUsersTask fills or extends the shared users list and advances page.
 * BlackUserUpdateTask flips one entry's blocked flag and sets changed. On back press a change
 * makes saveAndBroadcast store the ids still blocked and send a local broadcast, and onDestroy
 * cancels both tasks.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.account.adapter.FollowListAdapter;
import cn.dorvebex.android.api.BlacklistApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlackUserListActivity extends BaseCompatActivity {
    private View clickableView;
    private XRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private View progressView;
    FollowListAdapter adapter;
    /**
     * Number of non-empty pages appended since the last reset; a load-more asks for offset page *
     * 20, and a first load or pull refresh resets it to 0.
     */
    private int page = 0;
    private String token;
    /**
     * Suffix of the settings key the blocked ids are stored under; 0 when the stored id is missing
     * or not a number.
     */
    private long userId;

    /**
     * True only when the last non-empty page held at least 20 entries; drives the load-more
     * footer.
     */
    boolean hasMore = false;
    /**
     * Null until the first successful load; the adapter and both tasks read this one list, and the
     * update task indexes into it by position.
     */
    ArrayList<UserInfo> users;
    /**
     * Set by any successful update and read on back press to decide whether to persist.
     */
    boolean changed = false;
    LoadBlackUsersTask loadTask;
    BlackUserUpdateTask updateTask;
    Dialog loadingDialog;

    @Override
    public void onBackPressed() {
        // The save runs after super, and only when at least one update succeeded.
        super.onBackPressed();
        if (changed){
            saveAndBroadcast();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.token = PrefsHolder.userPrefs.getString("user_token", "");
        // Without a token the activity finishes before any view or task exists, so onDestroy finds
        // both tasks null.
        if (TextUtils.isEmpty(token)) {
            this.finish();
            return;
        }
        try {
            // Any parse failure falls back to 0, giving the key user_black_users_0.
            this.userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception e) {
            userId = 0;
        }

        this.setContentView(R.layout.activity_black_user_list);
        this.context = this;
        this.initViews();
        this.bindListeners();
        // Kept in a field so onDestroy can cancel it.
        this.loadTask = new LoadBlackUsersTask("load_first");
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) means AsyncTask calls onCancelled instead of onPostExecute, so no result
        // touches the views of a destroyed activity.
        if (this.loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (this.updateTask != null) {
            updateTask.cancel(true);
            updateTask = null;
        }
        if (this.loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Builds a string that starts with a comma and puts a comma after each blocked id, so every id
     * has a comma on both sides: ids 12 and 34 give ",12,34,". With no blocked entry the builder
     * stays "," (length 1) and an empty string is stored. Entries unblocked here are left out.
     */
    final void saveAndBroadcast(){
        String uids = "";
        if (users!=null && users.size()>0){
            StringBuilder sb = new StringBuilder(",");
            for(int i=0; i<users.size(); i++){
                UserInfo user = users.get(i);
                if (user.blocked){
                    sb.append(user.userId).append(",");
                }
            }
            String blockedIds = sb.toString();
            if (blockedIds.length() > 1){
                uids = blockedIds;
            }
        }
        // apply writes asynchronously, and the broadcast goes out right after it.
        SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
        editor.putString("user_black_users_"+userId, uids);
        editor.apply();
        // 发送块拉黑变化广播
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(new Intent("cn.dorvebex.android.broadcase.USER_BLACK_CHANGE_BROADCAST"));
    }

    /**
     * Needs initViews to have run first, since it uses the views and adapter assigned there.
     */
    private void bindListeners() {
        clickableView.setOnClickListener(new BlackUserBackClickListener(this));
        adapter.setClickListener(new BlackUserItemClickListener(this));
        recyclerView.setLoadingListener(new BlackUserRefreshListener(this));
    }

    private void initViews() {
        initTitleBar();
        showTitle("黑名单");
        this.clickableView = findViewById(R.id.header_view);
        this.clickableView.setVisibility(View.VISIBLE);
        this.progressView = findViewById(R.id.progress);
        this.emptyLayout = findViewById(R.id.empty_box);
        this.recyclerView = findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setRefreshHeader(new CustomRefreshHeader(this.context));
        this.recyclerView.setLoadingMoreFooter(new CustomMoreFooter(this.context));
        // users is still null here; each successful load hands the list to the adapter through
        // setItems.
        this.adapter = new FollowListAdapter(this.users);
        this.adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Sends one "add" or "remove" request for the entry at position and mirrors the outcome in
     * that entry's blocked flag.
     */
    class BlackUserUpdateTask extends AsyncTask<Object, Integer, String> {
        private long userId;
        private Exception e;
        private View view;
        private TaskSuccessListener listener;
        private int position;
        private boolean loaded = false;
        private String action;

        /**
         * users must be non-null and position in range; the target id is read once, here.
         */
        BlackUserUpdateTask(View view, int position, String action, TaskSuccessListener listener) {
            this.view = view;
            this.listener = listener;
            this.position = position;
            this.userId = users.get(this.position).userId;
            this.action = action;
        }

        @Override
        public void onPreExecute() {
            // A network state of 0 leads to the unavailable-network toast; otherwise the tapped
            // view is disabled so it can't send a second request.
            this.loaded = NetworkUtil.getNetworkState(BlackUserListActivity.this.context) != 0;
            if (this.loaded) {
                if (view != null) {
                    view.setEnabled(false);
                }
            }
        }

        @Override
        public String doInBackground(Object... params) {
            String response = null;
            try {
                // Runs off the main thread; a thrown exception is kept for onPostExecute to show.
                if (this.loaded) {
                    response = BlacklistApi.updateBlacklist(BlackUserListActivity.this.token, this.userId, "user", action);
                }
            } catch (Exception e) {
                this.e = e;
            }
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            // With no network the view was never disabled, so there is nothing to re-enable.
            if (!this.loaded) {
                ToastUtil.showToast(BlackUserListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (view != null) {
                view.setEnabled(true);
            }
            if (this.e != null) {
                ToastUtil.showToast(BlackUserListActivity.this, this.e.getMessage(), MessageType.NET);
            } else if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String err_msg = jsonObject.optString("err_msg");
                    // A non-empty err_msg is thrown so the catch below shows it as a toast.
                    if (!TextUtils.isEmpty(err_msg)) {
                        throw new Exception(err_msg);
                    }
                    if (!TextUtils.isEmpty(err_msg)) {
                        ToastUtil.showToast(BlackUserListActivity.this, err_msg);
                    } else {
                        // "add" marks the entry blocked and any other action unblocks it; the
                        // entry stays in the list either way, and the listener gets the whole
                        // response object.
                        changed = true;
                        if (action.equals("add")) {
                            users.get(position).blocked = true;
                        } else {
                            users.get(position).blocked = false;
                        }
                        if (this.listener != null) {
                            this.listener.onTaskSuccessListener(jsonObject);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(BlackUserListActivity.this, e.getMessage());
                }
            }
        }
    }

    /**
     * loadType is "load_first", "load_pull_refresh" or "load_more"; any other value takes the else
     * branches.
     */
    class LoadBlackUsersTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private Exception e;
        private boolean loaded = false;

        LoadBlackUsersTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        public void onPreExecute() {
            // A first load shows the progress view and resets page; a pull refresh hides the empty
            // and progress views; a load-more changes nothing up front.
            this.loaded = NetworkUtil.getNetworkState(BlackUserListActivity.this.context) != 0;
            if (this.loaded) {
                if ("load_first".equals(this.loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    page = 0;
                } else if ("load_pull_refresh".equals(this.loadType)) {
                    emptyLayout.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public String doInBackground(Object... params) {
            String response = null;
            try {
                if (this.loaded) {
                    // The offset is page times 20, or 0 for a pull refresh. For example, page 2
                    // asks for entries 40 to 59.
                    response = BlacklistApi.getBlacklist(BlackUserListActivity.this.token, null, "user", "load_pull_refresh".equals(this.loadType) ? 0 : page * 20, 20);
                }
            } catch (Exception e) {
                this.e = e;
            }
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            // Both indicators are stopped whatever the load type, so the list doesn't keep
            // spinning.
            if (!this.loaded) {
                ToastUtil.showToast(BlackUserListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                return;
            }
            if ("load_first".equals(this.loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(this.loadType)) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
            // An exception leaves the list as it was and only shows its message.
            if (this.e != null) {
                ToastUtil.showToast(BlackUserListActivity.this, this.e.getMessage(), MessageType.NET);
            } else if (!TextUtils.isEmpty(response)) {
                // Entries are parsed into a temporary list first, so a parse error (toast and
                // return) leaves users untouched.
                ArrayList<UserInfo> tempArray = new ArrayList();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String err_msg = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(err_msg)) {
                        throw new Exception(err_msg);
                    }
                    JSONArray dataArray = jsonObject.optJSONArray("data_list");
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject tempJSONObject = dataArray.optJSONObject(i);
                            UserInfo userInfo = new UserInfo();
                            // Every loaded entry starts as blocked, keyed by resource_id.
                            userInfo.userId = tempJSONObject.optLong("resource_id");
                            userInfo.nick = tempJSONObject.optString("nick");
                            userInfo.thumb = tempJSONObject.optString("thumb");
                            userInfo.blocked = true;
                            tempArray.add(userInfo);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(BlackUserListActivity.this, e.getMessage());
                    // Returning here skips the adapter update and the empty-view check.
                    return;
                }
                // First load and refresh replace the list instead of appending. page goes to 0 and
                // is raised below, so a refresh that returns 20 entries leaves page at 1 and the
                // next load-more asks for offset 20.
                if ("load_first".equals(this.loadType) || "load_pull_refresh".equals(this.loadType)) {
                    if (BlackUserListActivity.this.users != null) {
                        BlackUserListActivity.this.users.clear();
                    } else {
                        BlackUserListActivity.this.users = new ArrayList();
                    }
                    page = 0;
                }
                // Fewer than 20 entries ends paging: with 20 then 7 entries, page ends at 2 and
                // hasMore is false. An empty page also ends paging and leaves page unchanged.
                if (tempArray.size() > 0) {
                    if (tempArray.size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    BlackUserListActivity.this.users.addAll(tempArray);
                    page += 1;
                } else {
                    hasMore = false;
                }

                // The footer's no-more state and the load-more switch are kept in step with
                // hasMore.
                recyclerView.setNoMore(!hasMore);
                if (!hasMore){
                    recyclerView.setLoadingMoreEnabled(false);
                }else{
                    recyclerView.setLoadingMoreEnabled(true);
                }

                adapter.setItems(users);
                adapter.notifyDataSetChanged();
                // Shows the empty view when no entries remain; this step never hides it again,
                // only the pull-refresh start does.
                if (users == null || users.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
