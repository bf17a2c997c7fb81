/*
 * Searches users by keyword into a pull-to-refresh XRecyclerView and lets the viewer follow or
 * unfollow them. List loads run through one UserListLoadTask in loadTask and follow requests
 * through UserActionTask in actionTask. Each load starter cancels the previous task, and the
 * task's onPostExecute merges rows into userList, advances the page count and sets the footer
 * state. The viewer's id is read from saved preferences in onCreate and again after a successful
 * login result, and it goes to both the adapter and the search request. The confirm dialog, both
 * tasks and the listener classes share this fragment's package-private fields.
 */
package cn.dorvebex.android.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.course.adapter.UserListAdapter;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.shuyu.gsyvideoplayer.lib.R;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSearchFragment extends LazyLoadFragment {
    /**
     * Static and replaced on each onCreate; built there on the main thread, so runnables posted to
     * it run on the main looper.
     */
    private static Handler mainHandler;

    Context context;
    String keyword;
    /**
     * 0 when no user_id is saved; any positive value counts as logged in.
     */
    long userId;
    // 是否已经登录
    boolean loggedIn = false;

    private View progressView;

    // 搜索异步加载任务
    UserListLoadTask loadTask;
    // 关注、取消关注任务
    UserActionTask actionTask;

    /**
     * Null until a load_first or pull refresh response is parsed, which clears or creates it;
     * load_more rows are appended to it.
     */
    ArrayList<UserInfo> userList;

    // 分页参数
    private int page = 0;
    /**
     * True only after a response returned a full page of 20 rows.
     */
    boolean hasMore = false;

    XRecyclerView recyclerView;
    UserListAdapter adapter;

    // 显示列表项目为空
    private LinearLayout emptyView;

    //关注取消关注的对话框
    Dialog dialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1 reads the saved user id again; if it is
        // still 0, loggedIn and the adapter keep their old state. Long.parseLong throws if the
        // saved id is not a number.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                if (userId > 0) {
                    loggedIn = true;
                    adapter.setCurrentUserId(userId);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // new Handler() binds to the thread running onCreate, the main thread here.
        mainHandler = new Handler();
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        if (userId > 0) {
            loggedIn = true;
        }
        Bundle intentParam = getArguments();
        // getArguments is null unless the keyword Bundle was set, as newInstance does, so a
        // fragment built without it fails here.
        keyword = intentParam.getString("keyword");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_search, container,
                false);

        progressView = view.findViewById(R.id.progress);
        emptyView = view.findViewById(R.id.empty);

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
        // 加载更多
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));

        adapter = new UserListAdapter(userList);
        adapter.setImageLoader(ImageLoader.getInstance());
        adapter.setCurrentUserId(userId);

        recyclerView.setAdapter(adapter);

        initListeners();

        // 视图已创建
        viewCreated = true;
        // Called only after viewCreated is set, because loadData returns at once without it.
        loadData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both tasks stops their onPostExecute from touching views after destroy, and
        // the dialog is dismissed so it does not outlive the fragment.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (actionTask != null) {
            actionTask.cancel(true);
            actionTask = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // 顺序
    String sortOrder = "desc";

    /**
     * The adapter reports row taps and follow-button taps; the recycler's loading listener
     * receives its refresh and load-more callbacks.
     */
    private void initListeners() {
        adapter.setItemClickListener(new UserItemClickListener(this));
        adapter.setButtonClickListener(new FollowClickListener(this));
        recyclerView.setLoadingListener(new UserRefreshListener(this));
    }

    // 用户搜索，加载数据任务
    class UserListLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * Gives code that is handed this task a reference to the enclosing fragment.
         */
        final UserSearchFragment fragment = UserSearchFragment.this;

        private boolean networkAvailable = false;

        private String action;

        private String keyword;

        /**
         * Copied from the fragment when the task is built, so a later change to the fragment's
         * sortOrder does not affect a task already running.
         */
        private String sortOrder;

        //error.
        private Exception error;

        UserListLoadTask(String action, String keyword, String sortOrder) {
            this.action = action;
            this.keyword = keyword;
            this.sortOrder = sortOrder;
        }

        @Override
        public void onPostExecute(String result) {
            // When offline a toast is shown and the footer and refresh header are closed. The
            // progress view stays as it was.
            if (!networkAvailable) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            } else {
                // Each action closes only what it opened: load_first hides the progress view,
                // load_more closes the footer, and a refresh closes both the header and the
                // footer.
                if ("load_first".equals(action)) {
                    progressView.setVisibility(View.GONE);
                } else if ("load_more".equals(action)) {
                    // 结束加载更多
                    recyclerView.loadMoreComplete();
                } else {
                    // 结束刷新
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
                // A thrown request error is shown as is, and an empty body with no error changes
                // nothing; in both cases the list stays as it was.
                if (error != null) {
                    ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                } else if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String errMsg = json.optString("err_msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtil.showToast(getActivity(), errMsg);
                        } else {
                            // A missing or empty data_list leaves remoteList null, which counts as
                            // no rows below.
                            JSONArray dataList = json.optJSONArray("data_list");
                            ArrayList<UserInfo> remoteList = null;
                            if (dataList != null && dataList.length() > 0) {
                                remoteList = new ArrayList<UserInfo>();
                                for (int i = 0; i < dataList.length(); i++) {
                                    JSONObject obj = dataList.optJSONObject(i);
                                    UserInfo item = new UserInfo();
                                    // JSON keys map onto UserInfo fields: userid, nick, avatar to
                                    // thumb, branch_id, funs_cnt to fansCount, and is_focus to
                                    // followed.
                                    item.userId = obj.optLong("userid");
                                    item.nick = obj.optString("nick");
                                    item.thumb = obj.optString("avatar");
                                    item.branchId = obj.optInt("branch_id");
                                    // qualification is filled only for a positive branch_id;
                                    // otherwise it keeps UserInfo's default.
                                    if (item.branchId > 0) {
                                        String branchName = obj.optString("branch_name");
                                        // optString gives the text null for a JSON null value, so
                                        // that case becomes an empty name.
                                        if ("null".equals(branchName)) {
                                            branchName = "";
                                        }
                                        item.qualification = branchName;
                                    }

                                    item.fansCount = obj.optInt("funs_cnt");
                                    // Only the exact string Y marks the user as followed; any
                                    // other value, or a missing key, means not followed.
                                    if ("Y".equals(obj.optString("is_focus"))) {
                                        item.followed = true;
                                    } else {
                                        item.followed = false;
                                    }
                                    remoteList.add(item);
                                }
                            }

                            // First load and pull refresh replace the rows and reset page to 0, so
                            // a refresh that returns 20 rows leaves page at 1.
                            if ("load_first".equals(action) || "load_pull_refresh".equals(action)) {
                                if (userList != null) {
                                    userList.clear();
                                } else {
                                    userList = new ArrayList<UserInfo>();
                                }
                                page = 0;
                            }
                            if (remoteList != null && remoteList.size() > 0) {
                                // Fewer than 20 rows ends paging. Exactly 20 keeps it on, and if
                                // the next page is empty the else branch turns it off.
                                if (remoteList.size() < 20) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }
                                userList.addAll(remoteList);
                                // page counts loaded pages; doInBackground turns it into the row
                                // offset page * 20.
                                page++;
                            } else {
                                hasMore = false;
                            }
                            // setNoMore and setLoadingMoreEnabled both follow hasMore, so after
                            // the last page the footer stops asking for more.
                            recyclerView.setNoMore(!hasMore);
                            if (!hasMore) recyclerView.setLoadingMoreEnabled(false);
                            else recyclerView.setLoadingMoreEnabled(true);

                            adapter.setUsers(userList);
                            // 刷新列表
                            adapter.notifyDataSetChanged();
                            // For a first load with rows, a RecyclerScrollTopRunnable is posted to
                            // mainHandler rather than run here, so it runs after this callback and
                            // the notify call have returned. An empty result shows the empty view
                            // instead.
                            if (userList != null && userList.size() != 0) {
                                if ("load_first".equals(action)) {
                                    mainHandler.post(new RecyclerScrollTopRunnable(this));
                                }
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse failure, a non-JSON body included, ends in the generic network
                        // toast.
                        ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            emptyView.setVisibility(View.GONE);
            // Network type 0 counts as offline, and the task then skips the request.
            if (NetworkUtil.getNetworkType(context) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                // This runs on the main thread before doInBackground. Resetting page here makes
                // first load ask for offset 0, while load_more keeps the current page. A pull
                // refresh asks for offset 0 and resets page once its rows arrive.
                if ("load_first".equals(action)) {
                    progressView.setVisibility(View.VISIBLE);
                    page = 0;
                } else if ("load_pull_refresh".equals(action)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public String doInBackground(Object... params) {
            String resStr = null;
            try {
                if (networkAvailable) {
                    // Offsets count rows, not pages. load_first sends 0, load_more after two
                    // loaded pages sends 2 * 20 = 40, and a pull refresh always sends 0, each
                    // asking for 20 rows. userId is the fragment's value when the request starts.
                    resStr = UserApi.searchUser(userId, keyword, sortOrder, "load_pull_refresh".equals(action) ? 0 : page * 20, 20);
                }
            } catch (Exception e) {
                // The exception is kept for onPostExecute to show, and resStr stays null.
                this.error = e;
            }
            return resStr;
        }
    }

    // 关注、取消关注异步任务
    class UserActionTask extends AsyncTask<Object, Integer, String> {
        /**
         * Context handed in by the caller, used for toasts and the network check instead of the
         * fragment's own.
         */
        private Context context;

        /**
         * When present, it is disabled while the request runs and enabled again in onPostExecute
         * when online. Null skips both, and also skips showing the progress view.
         */
        private View button;

        private boolean networkAvailable = false;

        /**
         * targetId and targetUserId are passed unchanged to UserApi.focusUser.
         */
        private String targetId = null;

        private long targetUserId = 0;

        private String token;

        /**
         * Receives the parsed JSON only when the server reports no err_msg.
         */
        private TaskSuccessListener callback;

        public UserActionTask(Context context, View button, String targetId, long targetUserId, TaskSuccessListener callback) {
            this.context = context;
            this.button = button;
            this.targetId = targetId;
            this.targetUserId = targetUserId;
            this.callback = callback;
        }

        //error.
        private Exception error;

        @Override
        protected void onPostExecute(String result) {
            // actionIdle goes back to true on every finish, online or not, before any other step.
            actionIdle = true;
            if (!networkAvailable) {
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
            } else {
                if (button != null) {
                    button.setEnabled(true);
                }
                // The progress view is hidden on every online finish, even when onPreExecute did
                // not show it because button was null.
                progressView.setVisibility(View.GONE);
                if (error != null) {
                    ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        String errMsg = json.optString("err_msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtil.showToast(context, errMsg);
                        } else {
                            if (callback != null) {
                                callback.onTaskSuccessListener(json);
                            }
                        }
                    } catch (Exception e) {
                        // A body that fails to parse shows the exception's own message.
                        ToastUtil.showToast(context, e.getMessage());
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(context) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                if (button != null) {
                    button.setEnabled(false);
                    progressView.setVisibility(View.VISIBLE);
                }
                // The token is read here on the main thread, before doInBackground uses it.
                token = PrefsHolder.userPrefs.getString("user_token", "");
            }
        }

        @Override
        protected String doInBackground(Object... values) {
            String resStr = null;
            try {
                if (networkAvailable) {
                    resStr = UserApi.focusUser(token, targetId, targetUserId);
                }
            } catch (Exception e) {
                this.error = e;
            }

            return resStr;
        }
    }

    /**
     * UserActionTask.onPostExecute sets this back to true when a follow request finishes.
     */
    boolean actionIdle = true;

    /**
     * 创建用户搜索 Fragment
     */
    public static UserSearchFragment newInstance(String keyword) {
        // The keyword is stored in the arguments, which onCreate reads back.
        UserSearchFragment f = new UserSearchFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        f.setArguments(args);

        return f;
    }

    private boolean viewCreated;
    /**
     * Set by search; once true, loadData no longer starts a first load, since search has already
     * started one.
     */
    private boolean keywordChanged = false;

    @Override
    public void loadData() {
        if (!viewCreated || !dataLoaded) return;

        // Starts a load only while no page has been loaded and search has not been called.
        if (page == 0) {
            if (!keywordChanged) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new UserListLoadTask("load_first", keyword, sortOrder);
                loadTask.execute();
            }
        }
    }

    //显示确认对话框
    final void showFollowDialog(final TextView tv, final long targetUserId, final TaskSuccessListener callback) {
        // The dialog is kept in the field so onDestroy can dismiss it, and each call replaces the
        // reference. A DeleteClickListener built from the text view, target id and callback is one
        // of its click listeners; the other is null.
        dialog = DialogUtils.createDualButtonDialog(
                context,
                context.getString(R.string.topic_post_list_activity_text),
                null,
                null,
                getString(R.string.topic_post_list_activity_text_2),
                getString(R.string.gift_order_edit_activity_text),
                new DeleteClickListener(this, tv, targetUserId, callback),
                null);
        dialog.show();
    }

    public void search(String keyword) {
        // keywordChanged stops later loadData calls from starting a second first load.
        keywordChanged = true;
        this.keyword = keyword;
        page = 0;
        // The running load is cancelled so its onPostExecute never runs and rows for the old
        // keyword are not merged.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new UserListLoadTask("load_first", keyword, sortOrder);
        loadTask.execute();
    }
}
