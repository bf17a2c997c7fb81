/*
 * Shows user search results in an XRecyclerView with pull refresh and load more, and lets the
 * signed-in user cancel following someone. The current user id is read from the user_id preference
 * in onCreate, and again after a successful result for request code 1; it is given to the adapter
 * and sent with each search. All list loading goes through one UserLoadTask kept in listTask.
 * search(keyword) restarts from the first page and sets keywordChanged, after which lazyLoad no
 * longer starts loads itself. showCancelFollowDialog asks for confirmation and then runs a
 * FollowTask that disables the tapped view while it runs and passes the parsed reply to a
 * callback.
 */
package cn.dorvebex.android.search.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.model.UserInfo;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.listener.TaskSuccessListener;
import cn.dorvebex.android.user.adapter.UserListAdapter;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户搜索结果列表 tab
 */
public class SearchResultUserFragment extends BaseLazyFragment {

    /**
     * Set at the end of onCreateView; lazyLoad skips loading before then.
     */
    private boolean viewReady;
    private View progressView;
    XRecyclerView recyclerView;

    /**
     * Adapter's backing list: null until the first successful parse, cleared on first load or pull
     * refresh, appended to on load more.
     */
    ArrayList<UserInfo> users;
    String sort="desc";
    String keyword;
    /**
     * True only after a stored user id above 0 has been read, in onCreate or onActivityResult.
     */
    boolean loggedIn = false;
    /**
     * Parsed from the user_id preference string, whose default "0" means no signed-in user.
     */
    long userId;
    UserListAdapter adapter;
    private LinearLayout noDataLayout;

    /**
     * Static and replaced by each onCreate; created on the main thread, so posted runnables run
     * there.
     */
    private static Handler handler;
    /**
     * Count of pages loaded; the request offset is page * 20.
     */
    private int page = 0;
    boolean hasMore = false;
    /**
     * Once search() has run this stays true, so lazyLoad never starts another load on its own.
     */
    private boolean keywordChanged = false;
    UserLoadTask listTask;
    /**
     * Kept so onDestroy can dismiss a dialog that is still showing.
     */
    Dialog dialog;
    /**
     * Replaced on each confirmation; only the latest follow task is cancelled in onDestroy.
     */
    FollowTask focusTask;
    Context context;

    /**
     * 登录返回后刷新当前用户 id
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; request code 1 is the login screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: //登录页
                    userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id","0"));
                    // An id of 0 or below leaves loggedIn and the adapter unchanged.
                    if (userId > 0) {
                        loggedIn = true;
                        adapter.setUserId(userId);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        handler = new Handler();
        // The id is stored as text; a missing key gives 0, while a non-numeric value would make
        // parseLong throw here.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id","0"));
        if (userId > 0) {
            loggedIn = true;
        }
        keyword = getArguments().getString("keyword");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_user_list_fm, container, false);

        progressView = view.findViewById(R.id.progress);
        noDataLayout = (LinearLayout) view.findViewById(R.id.layout_no_data);
        // 列表相关
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        // 内置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // 设置布局管理器
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        // A vertical linear layout gives a single-column list.
        recyclerView.setLayoutManager(layoutManager);
        // 刷新动画
        recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
        // 底部
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));

        // users is still null here; setItems supplies the list after the first load.
        adapter = new UserListAdapter(users);
        adapter.setImageOptions(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        // The adapter gets the current user id so rows can depend on who is signed in.
        adapter.setUserId(userId);

        recyclerView.setAdapter(adapter);

        bindListeners();

        viewReady = true;

        // Called after viewReady is set so that an already visible tab starts its first load.
        lazyLoad();

        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels both tasks and dismisses the dialog so no callback or window outlives the
        // fragment.
        super.onDestroy();
        if(listTask != null){
            listTask.cancel(true);
            listTask = null;
        }

        if(focusTask != null){
            focusTask.cancel(true);
            focusTask = null;
        }
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 构建 Fragment
     */
    public static SearchResultUserFragment newInstance(String keyword) {
        SearchResultUserFragment fragment = new SearchResultUserFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * 事件监听
     */
    private void bindListeners() {

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The refresh resets page in the task's onPreExecute, not here.
                if(listTask != null){
                    listTask.cancel(true);
                }
                listTask = new UserLoadTask("load_pull_refresh",keyword, sort);
                listTask.execute();
            }

            @Override
            public void onLoadMore() {
                if(listTask != null){
                    listTask.cancel(true);
                }

                // page is kept, so the request continues from the current offset.
                listTask = new UserLoadTask("load_more", keyword, sort);
                listTask.execute();
            }
        });
        // Both listeners receive this fragment.
        adapter.setOnItemClickListener(new UserItemClickListener(this));
        adapter.setOnFollowClickListener(new UserFollowClickListener(this));

    }

    @Override
    public void lazyLoad() {
        if (viewReady && visibleToUser) {
            // A load starts only for a visible tab with nothing loaded yet and no explicit
            // search() call.
            if (page == 0 && !keywordChanged) {
                if (listTask != null) {
                    listTask.cancel(true);
                }
                listTask = new UserLoadTask("load_first",keyword, sort);
                listTask.execute();
            }
        }
    }


    /**
     * 获取列表集合，并刷新页面数据
     */
    class UserLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean networkOk = false;
        private Exception error;

        private String keyword;
        private String loadMode,sort;

        /**
         * keyword and sort are copied now, but page and userId are read from the fragment when the
         * request runs.
         */
        UserLoadTask(String loadMode,String keyword, String sort){
            this.loadMode = loadMode;
            this.keyword = keyword;
            this.sort = sort;
        }

        @Override
        public String doInBackground(Object... params) {
            String result = null;
            try{
                if (networkOk) {

                    // Offsets grow by 20 per page: page 0 requests rows from 0, page 2 requests
                    // rows from 40, 20 rows each.
                    result = AccountApi.searchUsers(userId,keyword,sort,page * 20, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            // 网络正常且无异常时，数据为空
            if (networkOk && error == null) {
                if (TextUtils.isEmpty(result)) {
                    // An empty body becomes an error so onPostExecute shows a toast rather than
                    // returning silently.
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(String resp) {
            // 检测是否可用
            if (!networkOk) {
                ToastUtil.show(getActivity(), "网络连接不可用，请稍后再试",
                            MessageType.NET);
            } else {
                // 停止进度提示（ProgressBar 必须 setVisibility）
                if ("load_first".equals(loadMode)) {
                    progressView.setVisibility(View.GONE);
                } else {
                    if ("load_more".equals(loadMode)) {
                        recyclerView.loadMoreComplete();
                    } else {
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                    }
                }
                // 返回异常提示
                if (error != null) {
                    ToastUtil.show(getActivity(), error.getMessage(),MessageType.NET);
                    return;
                }
                if(TextUtils.isEmpty(resp)){
                    return;
                }

                try {
                    JSONObject json = new JSONObject(resp);
                    // 接口返回错误信息时停止后续执行并提示相关信息
                    String errMsg = json.optString("err_msg");
                    // Returning here leaves the list, page and footer state unchanged.
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.show(getActivity(), errMsg);
                        return;
                    }
                    JSONArray list = json.optJSONArray("data_list");
                    JSONObject elem;
                    // Local list, null when data_list is missing or empty.
                    ArrayList<UserInfo> items = null;
                    if (list != null && list.length() > 0) {
                        items = new ArrayList<UserInfo>();
                        for (int i = 0; i < list.length(); i++) {
                            elem = list.optJSONObject(i);
                            UserInfo user = new UserInfo();
                            user.userId = (elem.optLong("userid"));
                            user.nick = elem.optString("nick");
                            user.avatar = elem.optString("avatar");
                            user.branchId = elem.optInt("branch_id");
                            // The branch name is read only for a positive branch id, and the
                            // literal text "null" becomes an empty string.
                            if (user.branchId > 0) {
                                String branchName = elem.optString("branch_name");
                                if ("null".equals(branchName)) {
                                    branchName = "";
                                }
                                user.branchName = branchName;
                            }
                            user.fansCount = elem.optInt("funs_cnt");
                            // Only an exact "Y" counts as followed; any other value, or a missing
                            // key, means not followed.
                            if("Y".equals(elem.optString("is_focus"))){
                                user.isFocused = true;

                            }else {
                                user.isFocused = false;
                            }

                            items.add(user);
                        }
                    }
                    // 加载第一页或下拉刷新时，清空数据源 users（为空时新建），其他情况追加列表数据
                    if ("load_first".equals(loadMode) ||
                                "load_pull_refresh".equals(loadMode)) {
                        // The clear happens even when the new page is empty, so a refresh with no
                        // results shows the no-data layout.
                        if (SearchResultUserFragment.this.users != null) {
                            SearchResultUserFragment.this.users.clear();
                        } else {
                            SearchResultUserFragment.this.users = new ArrayList<UserInfo>();
                        }
                    }
                    if (items != null && items.size() > 0) {
                        // 本页不足20条时表示没有更多数据
                        if(items.size()<20){
                            SearchResultUserFragment.this.hasMore = false;
                        }else{
                            SearchResultUserFragment.this.hasMore = true;
                        }

                        SearchResultUserFragment.this.users.addAll(items);
                        // 当前页加1
                        SearchResultUserFragment.this.page ++;
                    } else {
                        // 没有更多数据
                        SearchResultUserFragment.this.hasMore = false;
                    }
                    // With no more data the footer shows its end state and load more is disabled
                    // until a later page reports more.
                    recyclerView.setNoMore(SearchResultUserFragment.this.hasMore ? false : true);
                    if (!SearchResultUserFragment.this.hasMore) {
                        recyclerView.setLoadingMoreEnabled(false);
                    } else {
                        recyclerView.setLoadingMoreEnabled(true);
                    }
                    // 刷新适配器数据
                    adapter.setItems(SearchResultUserFragment.this.users);
                    adapter.c();
                    // 无数据时显示无数据布局，首次加载有数据时在主线程继续处理列表
                    if (SearchResultUserFragment.this.users == null ||
                                SearchResultUserFragment.this.users.size() == 0) {
                        // 无数据
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else if ("load_first".equals(loadMode)) {
                        // Runs after this method returns, so after the adapter has its new items.
                        handler.post(new UserFirstLoadRunnable(this));
                    }


                } catch (Exception e) {
                    ToastUtil.show(getActivity(), "网络异常",MessageType.NET);
                }

            }
        }

        @Override
        public void onPreExecute() {
            // The no-data layout is hidden before every load and shown again only if the result
            // leaves the list empty.
            noDataLayout.setVisibility(View.GONE);
            // 检查网络是否可用
            networkOk = NetworkUtil.getNetworkType(context)!=0;
            if (networkOk) {
                // 显示进度提示（ProgressBar 必须 setVisibility）
                if ("load_first".equals(loadMode)) {
                    progressView.setVisibility(View.VISIBLE);
                    SearchResultUserFragment.this.page = 0;
                } else if ("load_pull_refresh".equals(loadMode)) {
                    // A pull refresh shows its own header, so the spinner is hidden and only page
                    // is reset.
                    progressView.setVisibility(View.GONE);
                    SearchResultUserFragment.this.page = 0;
                }
            }

        }
    }

    final void showCancelFollowDialog(final TextView view, final long userId, final TaskSuccessListener
            callback) {
        // Only the positive button starts the unfollow request; dismissing or cancelling does
        // nothing.
        dialog = DialogUtils.createConfirmDialog(context, context.getString(R.string.account_follow_cancel_tip), null,getString(R.string.confirm)
                , getString(R.string.cancel), new DialogUtils.DialogCallback() {
            @Override
            public void dialogCallback(boolean isPositiveBtn) {
                if(isPositiveBtn){
                    // "unfocus" and the given user id are passed to the task along with the tapped
                    // view and callback.
                    focusTask = new FollowTask(context, view, "unfocus", userId, callback);
                    focusTask.execute();
                }
            }
        }, null);
        dialog.show();
    }

    class FollowTask extends AsyncTask<Object, Integer, String> {

        private boolean networkOk = false;
        private Exception error;
        private Context context;
        private View view;
        private String token;
        private String targetKey;
        private long targetUserId;
        private TaskSuccessListener callback;

        /**
         * The token parameter is stored in targetKey; the token field itself is filled from
         * preferences in onPreExecute.
         */
        public FollowTask(Context context, View view, String token, long targetUserId,
                                       TaskSuccessListener callback) {
            this.context = context;
            this.view = view;
            this.targetKey = token;
            this.targetUserId = targetUserId;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try{
                if (networkOk) {
                    // Sends the stored user token, targetKey and the target user id.
                    result = AccountApi.follow(token, this.targetKey, this.targetUserId);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute(){
            // 验证网络是否可用
            networkOk = NetworkUtil.getNetworkType(context)!=0;
            // The view is disabled and the spinner shown only when online and a view was supplied,
            // which blocks repeat taps.
            if (networkOk) {
                // 显示进度提示（ProgressBar 必须 setVisibility）
                if (view != null) {
                    view.setEnabled(false);
                    progressView.setVisibility(View.VISIBLE);
                }
                // 从 SharePreference 获取 token 提交数据
                token = PrefsHolder.userPrefs.getString("user_token", "");
            }
        }

        @Override
        protected void onPostExecute(String resp){
            // Offline, the view was never disabled, so only a toast is shown.
            if (!networkOk) {
                ToastUtil.show(context, "网络连接不可用，请稍后再试",
                                  MessageType.NET);
            } else {
                // 按钮恢复可用
                if (view != null) {
                    // Re-enabled before any error check, so the button works again after a failed
                    // request.
                    view.setEnabled(true);
                }
                // 停止进度提示（ProgressBar 必须 setVisibility）
                progressView.setVisibility(View.GONE);
                // 返回异常提示
                if (error != null) {
                    ToastUtil.show(context, error.getMessage(),MessageType.NET);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(resp);
                    // 接口返回错误信息时停止后续执行并提示相关信息
                    String errMsg = json.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.show(context, errMsg);
                        return;
                    }
                    // The callback receives the whole reply only when err_msg is empty.
                    if (callback != null) {
                        callback.onTaskSuccessListener(json);
                    }
                } catch (Exception e) {
                    // Parse failures show the exception's own message rather than a fixed text.
                    ToastUtil.show(context, e.getMessage());
                }
            }
        }
    }

    /**
     * Restarts the list for a new keyword from offset 0; the old rows stay until the new result
     * clears them.
     */
    public void search(String keyword){
        this.keywordChanged = true;
        this.keyword = keyword;
        // 回到第一页
        this.page = 0;
        // 取消数据加载任务
        if (listTask != null) {
            listTask.cancel(true);
        }
        // 执行数据加载任务
        listTask = new UserLoadTask("load_first",keyword, sort);
        listTask.execute();
    }

}
