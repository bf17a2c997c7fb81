/*
 * Shows the signed-in user's feed of followed topics in a paging, pull-to-refresh list, with a
 * header strip of followed users and their counts, and shows a list of recommended users when the
 * server reports an empty feed. Loading starts in loadFirstPage(true), which needs a stored user
 * id and otherwise sends the user to login. Four AsyncTask inner classes do the network work.
 * FollowListTask loads topic pages and then starts FollowCountTask for the header and FansListTask
 * for extra user data, or starts RecommendListTask instead. All of them change the shared lists,
 * adapters, layouts, pageIndex, hasMore and totalCount only in onPreExecute and onPostExecute, on
 * the UI thread. The raw JSON of a first page is cached under cacheKey and parsed again in
 * onCreate, so the list has content before any request returns.
 */
package cn.dorvebex.android.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.group.adapter.GroupMemberAdapter;
import cn.dorvebex.android.group.adapter.UserRecyclerAdapter;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.html.ResponseParser;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.login.task.AddBlacklistTask;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.galvovik.listview.PullToRefreshPagingListView;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 圈子里我关注的话题列表（我的关注）
 */
public class GroupFollowActivity extends BaseCompatActivity {
    /**
     * Id of the signed-in user, read from preferences in loadFirstPage. The count, recommend and
     * fans tasks read it for their requests, so it must be set before any of them runs; each
     * FollowListTask keeps its own copy.
     */
    long userId;
    /**
     * Cache database opened in onCreate. It stores the last first-page JSON and answers
     * viewed-history lookups. It stays null if opening it throws, and the cache write in
     * FollowListTask checks for that.
     */
    AppDao cacheStore;
    //话题列表适配器
    GroupMemberAdapter followAdapter;
    //话题列表数据
    ArrayList<Topic> followList;
    //用户数据
    ArrayList<UserInfo> fansList;

    //推荐用户列表适配器
    UserRecyclerAdapter recommendAdapter;
    //推荐用户列表数据
    ArrayList<UserInfo> recommendList;
    //我关注的话题列表异步任务
    GroupFollowActivity.FollowListTask followTask;
    //推荐用户列表异步任务
    private GroupFollowActivity.RecommendListTask recommendTask;
    //用户列表异步任务
    private GroupFollowActivity.FansListTask fansTask;
    //我关注的话题总数异步任务
    private GroupFollowActivity.FollowCountTask countTask;
    AddBlacklistTask otherTask;
    //内容布局
    private FrameLayout contentLayout;
    //无内容布局
    private FrameLayout emptyLayout;
    private View progressView;
    private LinearLayout emptyTipLayout;
    private LinearLayout loadingLayout;
    //话题
    PullToRefreshPagingListView listView;
    //头部布局
    private View headerView;

    //用户
    private XRecyclerView recyclerView;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    //缓存关键字
    String cacheKey = "group_topic_follow";
    //我关注的话题总数
    private int totalCount = 0;
    /**
     * Number of 20-item pages appended since the last reset. It is reset to 0 on first loads and
     * pull refreshes and goes up by one after each non-empty page, so the next load-more request
     * starts at pageIndex * 20.
     */
    private int pageIndex = 0;

    /**
     * Set from the size of the last page: a full page of 20 means more may follow. It drives
     * listView.setHasMoreItems, which turns paging on or off.
     */
    boolean hasMore = false;//是否有更多

    /**
     * A result for request code 5 only re-runs FollowCountTask, so the header strip and the
     * parent's badge show fresh counts. Any running count task is cancelled first, so an older
     * result cannot overwrite the newer one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            //刷新我的关注总数
            if (countTask != null) {
                countTask.cancel(true);
            }
            countTask = new FollowCountTask();
            countTask.execute();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // c is set to this activity before initViews and the tasks use it as their Context.
        c = this;
        setContentView(R.layout.group_follow);
        // If the cache read or the parse throws, followList stays null. The adapter then starts
        // with null, and FollowListTask creates the list on its first load.
        try {
            //打开数据库，读取数据
            cacheStore = DatabaseManager.getInstance(getApplicationContext());
            //读取缓存数据
            String queryData = cacheStore.getCacheData(cacheKey);
            //将JSON格式的数据转为Java对象
            followList = ResponseParser.parseSubjectList(queryData);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        //初始化view
        initViews();
        //绑定监听器
        bindListeners();
    }

    /**
     * Cancels every task that may still be running and clears its reference. cancel(true) stops
     * onPostExecute from running, so no callback touches views after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (followTask != null) {
            followTask.cancel(true);
            followTask = null;
        }
        if (countTask != null) {
            countTask.cancel(true);
            countTask = null;
        }
        if (recommendTask != null) {
            recommendTask.cancel(true);
            recommendTask = null;
        }
        if (fansTask != null) {
            fansTask.cancel(true);
            fansTask = null;
        }
        if (otherTask != null) {
            otherTask.cancel(true);
            otherTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets up the status bar, finds the views, and attaches the header and adapters to both lists.
     * It must run before bindListeners, which sets listeners on these adapters and lists.
     */
    private void initViews() {
        // 修改状态栏文字颜色为黑色
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            //设置状态栏颜色
            setStatusBarColor(android.R.color.transparent);
        } else {
            // This is the path for Q and below. It sets the same flags as setStatusBarColor but
            // skips setDecorFitsSystemWindows, which only exists from API 30; SDK_INT > Q means
            // API 30 or later.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        contentLayout = findViewById(R.id.content_layout);
        emptyLayout = findViewById(R.id.empty_layout);
        progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        emptyTipLayout = findViewById(R.id.empty_tip_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        listView = findViewById(R.id.listView);
        //关闭自动加载更多数据
        listView.setHasMoreItems(false);

        //头部布局
        headerView = LayoutInflater.from(c).inflate(R.layout.group_follow_listview_header, listView, false);

        // The header holds the followed-user strip that FollowCountTask fills. It is added before
        // setAdapter.
        listView.addHeaderView(headerView);
        //创建适配器
        followAdapter = new GroupMemberAdapter(c, followList);
        //设置图片加载器
        followAdapter.setImageLoader(ImageLoader.getInstance());
        listView.setAdapter(followAdapter);

        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(c);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        //下拉刷新头部布局
        CustomRefreshHeader customRefreshHeader = new CustomRefreshHeader(c);
        recyclerView.setRefreshHeader(customRefreshHeader);
        //去掉加载更多
        recyclerView.setLoadingMoreEnabled(false);
        View viewLoading = LayoutInflater.from(c).inflate(R.layout.loading_view, null);
        recyclerView.addHeaderView(viewLoading);
        //创建适配器
        recommendAdapter = new UserRecyclerAdapter(c, recommendList);
        recommendAdapter.setImageLoader(imageLoader);
        recyclerView.setAdapter(recommendAdapter);
    }

    //首页列表刷新
    public void loadFirstPage(boolean java) {
        // Nothing happens unless the flag is true. The user_id preference defaults to "0", so a
        // missing id counts as logged out. Long.parseLong throws NumberFormatException if the
        // stored value is not numeric.
        if (java) {
            //获取sp文件（SharedPreferences文件）
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            if (userId > 0) {
                //登录用户，重新刷新加载数据
                if (followTask != null) {
                    followTask.cancel(true);
                }
                // Any earlier page load is cancelled first, so a slow older response cannot reset
                // or append to the list after this fresh load.
                followTask = new FollowListTask("load_first", userId);
                followTask.execute();

            } else {
                //登录
                Intent intent = LoginHelper.loginIntent(c, "GroupHomeActivity", "圈子-首页-关注", null);
                if (intent != null) {
                    startActivity(intent);
                }
                // The activity finishes whether or not a login intent was returned, so a
                // logged-out user never stays on an empty feed.
                finish();
            }
        }
    }

    /**
     * Each listener is given this activity so it can reach the shared fields and tasks. The
     * adapters must already exist, because they are created in initViews.
     */
    private void bindListeners() {
        //话题列表点击事件监听器
        listView.setOnItemClickListener(new GroupFollowItemClickListener(this));
        //话题列表分页滚动监听器
        listView.setPagingableListener(new GroupFollowLoadMoreListener(this));
        //话题列表下拉刷新监听器
        listView.setOnRefreshListener(new GroupFollowRefreshListener(this));
        //设置用户列表item上 关注按钮的点击事件
        recommendAdapter.setListener(new GroupFollowFollowClickListener(this));
        //设置话题列表item上 关注按钮的点击事件
        followAdapter.setActionListener(new FollowClickListener(this));
        //设置话题列表item的用户图标和名称的点击事件
        followAdapter.setItemClickListener(new UserClickListener(this));

        //用户列表下拉刷新监听器
        recyclerView.setLoadingListener(new PullRefreshListener(this));

    }

    /**
     * Only called on API 30 and later, because setDecorFitsSystemWindows needs that level. The
     * light-status-bar flag gives dark status icons over the colour set here; initViews passes
     * transparent.
     */
    protected void setStatusBarColor(int colorId) {
        Window window = getWindow();
        //内容延伸到状态栏下，状态栏文字颜色为黑色
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setDecorFitsSystemWindows(true);
        // 由窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏颜色
        window.setStatusBarColor(getResources().getColor(colorId));
    }

    /**
     * 在父页面上显示或隐藏关注总数
     *
     * @param totalCount 我关注的话题总数
     */
    private void updateBadge(int totalCount) {
        // getParent is non-null only when this activity runs embedded inside a parent activity.
        // The badge is only drawn when that parent is a GroupHomeActivity. For example, a count of
        // 150 shows "99+", a count of 7 shows "7", and 0 hides the view.
        Activity groupActivity = getParent();
        if (groupActivity != null && groupActivity instanceof GroupHomeActivity) {
            if (totalCount > 0) {
                String text = String.valueOf(totalCount);
                if (totalCount > 99) {
                    text = "99+";
                }
                ((GroupHomeActivity) groupActivity).titleText.setText(text);
                ((GroupHomeActivity) groupActivity).titleText.setVisibility(View.VISIBLE);
            } else {
                ((GroupHomeActivity) groupActivity).titleText.setText("");
                ((GroupHomeActivity) groupActivity).titleText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 我关注的话题列表异步任务
     */
    class FollowListTask extends AsyncTask<Object, Integer, String> {
        /**
         * Exception thrown by the request in doInBackground. onPostExecute shows its message as a
         * toast and stops.
         */
        private Exception error;
        /**
         * Set in onPreExecute on the UI thread. When it is false, doInBackground skips the request
         * and returns null.
         */
        private boolean networkAvailable = false;
        private String loadType;
        private long userId;

        /**
         * loadType is compared against "load_first", "load_pull_refresh" and "load_more". It
         * decides the request offset, whether the list is reset, and whether the result is cached.
         */
        FollowListTask(String loadType, long userId) {
            this.loadType = loadType;
            this.userId = userId;
        }

        /**
         * The steps run in a fixed order: stop the refresh indicators, check for failure, parse,
         * reset or append, update the adapter, choose the layout, cache, then start the follow-up
         * tasks. Each early return leaves the current list and adapter as they were.
         */
        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            // The refresh indicators are stopped before the failure checks, so a failed pull
            // refresh does not leave the spinners running.
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
            if (!networkAvailable) {
                ToastUtil.showToast(GroupFollowActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                //显示错误提示
                ToastUtil.showToast(GroupFollowActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            // A null result, for example from a skipped request, ends the load quietly with no
            // toast.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            String errMsg;
            String resultCode;
            ArrayList<Topic> mList = new ArrayList<>();
            try {
                JSONObject data = new JSONObject(result);
                errMsg = data.optString("err_msg");
                if (TextUtils.isEmpty(errMsg)) {
                    resultCode = data.optString("result_code");
                    // Any other result_code leaves mList empty without an error. The later steps
                    // then treat the page as empty, and resultCode can still pick the recommend or
                    // empty-tip layout.
                    if ("00000".equals(resultCode)) {
                        JSONArray array = data.optJSONArray("data_list");
                        if (array != null && array.length() > 0) {
                            JSONObject obj;
                            for (int i = 0; i < array.length(); i++) {
                                obj = array.optJSONObject(i);
                                Topic topic = new Topic(obj);
                                mList.add(topic);
                            }
                        }
                    }
                } else {
                    // A non-empty err_msg is rethrown, so it lands in the same catch as malformed
                    // JSON: one generic toast, and the list is left untouched.
                    throw new Exception(errMsg);
                }
            } catch (Exception e) {
                ToastUtil.showToast(GroupFollowActivity.this, "网络异常", MessageType.NET);
                return;
            }

            //第一页、第一页下拉刷新，初始化list对象
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                // Only first loads and pull refreshes clear the list. A load more appends to
                // whatever is already there.
                if (followList == null) {
                    followList = new ArrayList<>();
                } else {
                    followList.clear();
                }
                pageIndex = 0;
            }

            if (mList.size() > 0) {
                // A full page means another may exist. For example, 20 items set hasMore to true
                // and paging goes on; 13 items set it to false and paging stops.
                hasMore = mList.size() >= 20;

                //读取话题浏览记录
                ArrayList<FavoriteRecord> arrayList = cacheStore.getViewedHistory(cacheKey, ResponseParser.extractIdList(mList));
                //标记话题是否被阅读
                if (arrayList != null && arrayList.size() > 0) {
                    // Topics of this page whose ids appear in the viewed history for cacheKey are
                    // marked through markSelected. Only this page's ids are looked up.
                    ResponseParser.markSelected(ResponseParser.buildTagMap(arrayList), mList);
                }
                followList.addAll(mList);

                pageIndex++;
                // pageIndex is raised before the next request can be made, so the following load
                // more asks for offset pageIndex * 20. For example, after two pages the offset is
                // 40.
                listView.loadComplete(hasMore, mList);

            } else {
                //获取数据为空数据时，修改标识为false
                hasMore = false;
            }
            // Runs for empty pages too, so an empty page turns automatic paging off.
            listView.setHasMoreItems(hasMore);

            followAdapter.setMembers(followList);
            followAdapter.notifyDataSetChanged();
            //判断是否有数据
            if (followList == null || followList.size() == 0) {
                // The fallback layout depends only on resultCode once the list is empty. For 54001
                // the topic content is hidden and recommended users are loaded. For 54002 the
                // content layout stays with the empty tip shown. For any other code the layouts
                // are left as they are.
                if ("54001".equals(resultCode)) {
                    //另外开启一个异步任务获取推荐用户列表数据
                    recommendTask = new RecommendListTask();
                    recommendTask.execute();

                    contentLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);

                    // Returning here skips the cache write and the fans refresh. Those both need a
                    // non-empty list anyway.
                    return;
                } else if ("54002".equals(resultCode)) {
                    //显示内容布局和无内容提示
                    contentLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    emptyTipLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // The count task starts only when the list has items. Unlike onActivityResult, it
                // does not cancel a count task that may already be running.
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                //刷新我关注话题的总数
                countTask = new FollowCountTask();
                countTask.execute();
            }

            //写入数据到缓存
            if (cacheStore != null && !"load_more".equals(loadType)) {
                // Only a first load or pull refresh with items is cached. A load more is never
                // cached, because its JSON holds only a later page; that keeps onCreate restoring
                // the start of the feed.
                if (followList != null && followList.size() > 0) {
                    cacheStore.saveCacheData(cacheKey, result);
                }
            }

            //刷新用户列表数据
            if (followList != null && followList.size() > 0 && !"load_more".equals(loadType)) {
                // Starts only after a load that was not a load more and that produced items. Any
                // running fans task is cancelled first, so only the latest result updates the
                // adapter.
                if (fansTask != null) {
                    fansTask.cancel(true);
                }
                fansTask = new FansListTask();
                fansTask.execute();
            }
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as offline. The flag is checked here, on the UI thread,
            // and read later by doInBackground and onPostExecute.
            networkAvailable = NetworkUtil.getNetworkType(c) != 0;
            if (networkAvailable) {
                emptyTipLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                // Only a first load shows the full progress view; a pull refresh relies on the
                // list's own refresh header. A first load also resets pageIndex here, so its
                // request asks for offset 0.
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    // The offset is pageIndex times 20, so pageIndex 2 asks for items 40 to 59.
                    // onPreExecute has already reset pageIndex to 0 for first loads, a pull
                    // refresh asks for offset 0, and it only goes up after a non-empty page.
                    result = GroupApi.getRenewFocusTopics(userId, "load_pull_refresh".equals(loadType) ? 0 : pageIndex * 20, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }
    //我关注的话题总数异步任务（头部布局）
    class FollowCountTask extends AsyncTask<Object, Integer, String> {
        /**
         * Rebuilds the header strip of followed users. Each user gets a row with a nick, an avatar
         * and a count, and the sum of those counts goes to the parent's badge. It uses the topic
         * endpoint with offset 0 and limit 5 but reads the nested data_list.user array. Failures
         * end silently, with no toast.
         */
        private Exception error;
        final GroupFollowActivity activity = GroupFollowActivity.this;
        private boolean networkAvailable = false;

        @Override
        protected void onPostExecute(String result) {
            // Each failure case returns at once, so the header and badge keep their previous
            // content.
            if (!networkAvailable) {
                return;
            }
            if (error != null) {
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            String errMsg;
            ArrayList<UserInfo> userList;
            try {
                JSONObject data = new JSONObject(result);
                errMsg = data.optString("err_msg");
                if (TextUtils.isEmpty(errMsg)) {
                    // totalCount and the strip are reset before parsing, so running the task again
                    // replaces the rows instead of adding more.
                    totalCount = 0;
                    userList = new ArrayList<>();
                    LinearLayout linearLayout = headerView.findViewById(R.id.recommond_layout);
                    linearLayout.removeAllViews();
                    JSONObject obj = data.optJSONObject("data_list");
                    if (obj != null) {
                        JSONArray array = obj.optJSONArray("user");
                        if (array != null && array.length() > 0) {
                            JSONObject obj1;
                            for (int i = 0; i < array.length(); i++) {
                                obj1 = array.getJSONObject(i);
                                UserInfo userInfo = new UserInfo();
                                userInfo.userId = obj1.optLong("user_id");
                                userInfo.nick = obj1.optString("nick");
                                userInfo.thumb = obj1.optString("thumb");
                                // The per-user count is stored in roleType and added to
                                // totalCount. For example, counts of 3, 120 and 0 give a total of
                                // 123; the row labels read 3, 99+ and 0.
                                userInfo.roleType = obj1.optInt("count");
                                totalCount += userInfo.roleType;
                                userList.add(userInfo);
                            }
                            if (userList.size() > 0) {
                                String text;
                                String coverUrl;
                                for (UserInfo u : userList) {
                                    LinearLayout view = (LinearLayout) LayoutInflater.from(c).inflate(R.layout.group_follow_user_item, null);
                                    TextView textTv = view.findViewById(R.id.joinName);
                                    ImageView imageIv = view.findViewById(R.id.customIcon);
                                    TextView numberTv = view.findViewById(R.id.number);
                                    textTv.setText(u.nick);
                                    text = String.valueOf(u.roleType);
                                    if (u.roleType > 99) {
                                        text = "99+";
                                    }
                                    numberTv.setText(text);
                                    coverUrl = u.thumb;
                                    if (!TextUtils.isEmpty(coverUrl)) {
                                        // Keeps the thumb URL up to and including its last
                                        // underscore and adds "small". For example,
                                        // "p/a_b_big.jpg" becomes "p/a_b_small". An empty thumb
                                        // shows the default group image instead.
                                        coverUrl = coverUrl.substring(0, coverUrl.lastIndexOf("_") + 1);
                                        coverUrl = coverUrl + "small";
                                        imageLoader.displayImage(coverUrl, imageIv);
                                    } else {
                                        imageIv.setImageResource(R.mipmap.pic_default_group);
                                    }
                                    // The listener gets this task and the UserInfo of the row it
                                    // belongs to.
                                    view.setOnClickListener(new FollowUserClickListener(this, u));
                                    linearLayout.addView(view);
                                }
                            }
                        }
                    }
                    // With a total of 0, for example when there are no users or all counts are
                    // zero, the strip is hidden, and updateBadge below also hides the badge.
                    if (totalCount == 0) {
                        //没有我关注的话题
                        linearLayout.setVisibility(View.GONE);
                    } else {
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                    updateBadge(totalCount);
                } else {
                    return;
                }
            } catch (Exception e) {
                return;
            }
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(c) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    //查询我关注的话题总数
                    result = GroupApi.getRenewFocusTopics(userId, 0L, 5);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }
    //我没有关注话题的情况，显示推荐用户列表异步任务
    class RecommendListTask extends AsyncTask<Object, Integer, String> {
        /**
         * Runs only when the feed comes back empty with result_code 54001. It fills the
         * recommended-user list with up to 10 users and sets followed to false on each.
         */
        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected void onPostExecute(String result) {
            progressView.setVisibility(View.GONE);
            // Ends any pull refresh still shown on the topic list, even when this request fails.
            listView.onRefreshComplete();
            if (!networkAvailable) {
                ToastUtil.showToast(GroupFollowActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                //显示错误提示
                ToastUtil.showToast(GroupFollowActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            // A new list is built on each run, so results from an earlier run are never mixed in.
            // A parse failure shows a toast and does not pass the new list to the adapter.
            recommendList = new ArrayList<>();
            String errMsg;
            try {
                JSONObject data = new JSONObject(result);
                errMsg = data.optString("err_msg");
                if (TextUtils.isEmpty(errMsg)) {
                    JSONArray array = data.optJSONArray("data_list");
                    if (array != null && array.length() > 0) {
                        JSONObject obj;
                        for (int i = 0; i < array.length(); i++) {
                            obj = array.optJSONObject(i);
                            UserInfo userInfo = new UserInfo();

                            userInfo.userId = obj.optLong("user_id");
                            userInfo.nick = obj.optString("nick");
                            userInfo.thumb = obj.optString("thumb");
                            userInfo.carClass = obj.optString("carclass");
                            userInfo.profession = obj.optString("profession_name");
                            userInfo.level = obj.optInt("fans");
                            userInfo.followed = false;

                            recommendList.add(userInfo);
                        }
                    }
                } else {
                    throw new Exception(errMsg);
                }
            } catch (Exception e) {
                //显示错误提示
                ToastUtil.showToast(GroupFollowActivity.this, "网络异常", MessageType.NET);
                return;
            }
            recommendAdapter.setItems(recommendList);
            recommendAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(c) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    result = UserApi.getRecommendUsers(userId, 10);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }
    //用户列表异步任务
    class FansListTask extends AsyncTask<Object, Integer, String> {
        /**
         * Started after each non-empty first load or refresh. It requests up to 10 users from the
         * same recommend endpoint and passes them to followAdapter through setTopics. Network
         * problems show a toast, while parse and server errors are only logged.
         */
        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                ToastUtil.showToast(GroupFollowActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                //显示错误提示
                ToastUtil.showToast(GroupFollowActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            String errMsg;
            try {
                JSONObject data = new JSONObject(result);
                errMsg = data.optString("err_msg");
                if (TextUtils.isEmpty(errMsg)) {
                    JSONArray array = data.optJSONArray("data_list");
                    if (array != null && array.length() > 0) {
                        // fansList is replaced only when the response has at least one user. An
                        // empty array keeps the previous list and leaves the adapter alone.
                        fansList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            UserInfo userInfo = new UserInfo();

                            userInfo.userId = obj.optLong("user_id");
                            userInfo.nick = obj.optString("nick");
                            userInfo.thumb = obj.optString("thumb");
                            userInfo.carClass = obj.optString("carclass");
                            userInfo.profession = obj.optString("profession_name");
                            userInfo.level = obj.optInt("fans");
                            userInfo.followed = false;

                            fansList.add(userInfo);
                        }

                        if (fansList.size() > 0) {
                            //刷新列表
                            followAdapter.setTopics(fansList);
                            followAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A server err_msg is logged in the catch below, not shown to the user, so the
                    // topic list stays as it is.
                    throw new Exception(errMsg);
                }
            } catch (Exception e) {
                //记录错误日志
                Log.e(TAG, e.toString());
            }
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(c) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkAvailable) {
                    //查询用户列表数据
                    result = UserApi.getRecommendUsers(userId, 10);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }

}
