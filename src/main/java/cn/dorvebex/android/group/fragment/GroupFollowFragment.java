/*
 * Shows the signed-in user's followed-topic feed in pages of 20, with a header row of followed
 * users who have new topics, and falls back to a recommended-user list when the server returns no
 * topics with result code 54001. onCreateView seeds the topic list from a local cache, builds both
 * lists, wires the listeners and starts the first TopicLoadTask. Every first load, page request
 * and pull refresh goes through TopicLoadTask. When its list ends up non-empty it starts
 * UpdateUserTask, which fills the header rows and the host badge, and outside paging it also
 * starts FollowUserTask, which hands users to the topic adapter. The fields pageIndex, hasMore,
 * topicList, followUsers and recommendUsers are shared state written by these tasks' onPostExecute
 * on the main thread, and onDestroy cancels all five task fields.
 */
package cn.dorvebex.android.group.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import adapter.RecommendAdapter;
import adapter.TopicAdapter;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.account.model.DorvebexUser;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.api.TopicApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.group.activity.GroupHomeActivity;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.group.activity.UserUpdTopicListActivity;
import cn.dorvebex.android.widget.CustomRefreshHeader;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.chenenyu.router.Router;
import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import cn.dorvebex.android.async.TaskSuccessListener;

import model.Topic;

import org.json.JSONArray;
import org.json.JSONObject;

import parser.GroupJsonParser;

import cn.dorvebex.android.branch.model.ReadRecord;

import cn.dorvebex.android.R;

import cn.dorvebex.android.intent.LoginHelper;

import task.FollowActionTask;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

/**
 * Fragment - 分组 - 关注
 */
public class GroupFollowFragment extends BaseFragment {

    private static final String LOG_TAG = GroupFollowFragment.class.getName();

    private Activity activity;
    /**
     * One shared loader instance, used for the recommend adapter and for the avatars in the header
     * rows built by UpdateUserTask.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    /**
     * Assigned only inside the cache try block in onCreateView, so it stays null if opening the
     * store throws; the cache save after each load checks for null.
     */
    private AppDao cacheManager;
    /**
     * Read from preferences by loadInitialData and passed to every API call the fragment makes.
     */
    private long userId;
    /**
     * Serves both as the key of the cached raw topic JSON and as the category of saved read
     * records, so the cached list and its read states share one namespace.
     */
    private String cacheKey = "group_topic_follow";

    private View headerView;
    private PullToRefreshPagingListView listView;
    private TopicAdapter topicAdapter;
    /**
     * May still be null after onCreateView if the cached JSON fails to parse; TopicLoadTask
     * creates it on the first successful first or refresh load.
     */
    private ArrayList<Topic> topicList;

    /**
     * Only pull refresh is enabled on this list, and that refresh reloads topics rather than
     * recommendations.
     */
    private XRecyclerView recyclerView;
    private RecommendAdapter recommendAdapter;

    private FrameLayout noDataLayout;
    private FrameLayout topicContainer;
    private LinearLayout followHintLayout;
    private LinearLayout userHintLayout;
    private View loadingView;

    // 关注用户更新的话题总数
    private int updateCount = 0;
    // 关注的推荐用户
    private ArrayList<DorvebexUser> recommendUsers;
    // 关注过的用户
    private ArrayList<DorvebexUser> followUsers;

    // 列表当前加载页数
    private int pageIndex = 0;

    // AsyncTask
    private TopicLoadTask topicTask;
    private UpdateUserTask updateUserTask;
    private RecommendUserTask recommendTask;
    private FollowUserTask followUserTask;
    private FollowActionTask followActionTask;

    /**
     * Set to true only when the last page returned at least 20 topics; the paging listener reads
     * it to decide whether to request another page.
     */
    private boolean hasMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.group_follow_fragment, container, false);

        activity = getActivity();

        //获取话题临时缓存
        try {
            // The cached JSON is parsed before initViews runs, so the topic adapter starts out
            // showing the last saved first page while the network load is in progress. Any failure
            // is only logged and leaves topicList as it was.
            cacheManager = DatabaseManager.getCacheStore(activity.getApplicationContext());
            String json = cacheManager.getCache(cacheKey);
            topicList = GroupJsonParser.parseTopicList(json);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
        }

        // The order matters: initViews creates both adapters, bindListeners attaches handlers to
        // those adapters, and only then is the first network load started.
        initViews(view);
        bindListeners();
        loadInitialData(true);

        return view;
    }

    /**
     * Does nothing when isFirstLoad is false. With true it resolves the user id and replaces any
     * running topic task with a "load_first" one.
     */
    public void loadInitialData(boolean isFirstLoad){
        if(isFirstLoad){
            // A missing preference yields "0", which parses to 0 and takes the login branch.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            if (userId <= 0) {
                // Without a positive id, the login screen is opened and the host activity
                // finished, and no task is started.
                Intent intent = LoginHelper.buildLoginIntent(activity, "GroupHomeActivity", "圈子-首页-关注", null);
                startActivity(intent);
                // 关闭当前activity
                activity.finish();
                return;
            }
            if (topicTask != null) {
                topicTask.cancel(true);
            }
            topicTask = new TopicLoadTask("load_first", userId);
            topicTask.execute();
        }
    }

    private void initViews(View view){
        topicContainer = (FrameLayout) view.findViewById(R.id.layout_follow_topic);
        noDataLayout = (FrameLayout) view.findViewById(R.id.layout_recommend_user);
        loadingView = view.findViewById(R.id.layout_loading);
        followHintLayout = (LinearLayout) view.findViewById(R.id.layout_follow_hint);
        userHintLayout = (LinearLayout) view.findViewById(R.id.layout_user_hint);
        listView = (PullToRefreshPagingListView) view.findViewById(R.id.lv_topic_list);
        // Paging starts off; TopicLoadTask turns it on once a full page of 20 arrives.
        listView.setHasMoreItems(false);
        // The header is inflated against the list for layout parameters but not attached to it;
        // UpdateUserTask later fills its update-user row.
        headerView = LayoutInflater.from(activity).inflate(R.layout.group_follow_header, listView, false);
        listView.addHeaderView(headerView);

        // The adapter may receive a null list here; TopicLoadTask passes it a real list after
        // loading.
        topicAdapter = new TopicAdapter(activity, topicList);
        topicAdapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        // 关联适配器
        listView.setAdapter(topicAdapter);

        recyclerView = (XRecyclerView) view.findViewById(R.id.rv_recommend_user);
        // 设置 list 垂直滚动
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshHeader(new CustomRefreshHeader(activity));
        recyclerView.setLoadingMoreEnabled(false);

        // 推荐用户提示
        View hint = LayoutInflater.from(activity).inflate(R.layout.group_recommend_user_header, null);
        recyclerView.addHeaderView(hint);

        recommendAdapter = new RecommendAdapter(activity, recommendUsers);
        recommendAdapter.setImageLoader(imageLoader);
        // 关联适配器
        recyclerView.setAdapter(recommendAdapter);

    }


    private void bindListeners(){

        // 话题 - 点击列表事件
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Positions count the header rows, so with one header, position 1 becomes index 0 and
            // a tap on the header gives a negative index and is ignored.
            int index = position - listView.getHeaderViewsCount();
            if(index<0){
                return;
            }
            Topic topic = null;
            // When followed users are loaded, indexes from 2 upward map one entry lower: index 0
            // gives topicList[0] and index 4 gives topicList[3]. Without followed users the index
            // is used unchanged.
            if (followUsers != null && followUsers.size() != 0) {
                if (index < 2) {
                    topic = topicList.get(index);
                } else {
                    topic = topicList.get(index - 1);
                }
            } else{
                topic = topicList.get(index);
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("topic", topic);
            Intent intent = new Intent(activity, TopicPostListActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            // 缓存话题已读状态
            if (topic.readStatus == 0) {
                try {
                    ReadRecord readRecord = new ReadRecord();
                    readRecord.category = cacheKey;
                    readRecord.itemId = String.valueOf(topic.id);
                    cacheManager.saveReadRecord(readRecord);
                    topic.readStatus = 1;
                    topicAdapter.setTopicList(topicList);
                    topicAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e(LOG_TAG, e.getMessage());
                }
            }
        });

        // 话题 - 加载更多
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // With no more pages, loadComplete(false, null) ends the load-more state without
                // any request.
                if (hasMore) {
                    if (topicTask != null) {
                        topicTask.cancel(true);
                    }
                    topicTask = new TopicLoadTask("load_more", userId);
                    topicTask.execute();
                } else {
                    listView.loadComplete(false, null);
                }
            }
        });

        // Pull refresh uses "load_pull_refresh", which resets pageIndex to 0 in onPreExecute, so
        // the list restarts from the first page.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                if (topicTask != null) {
                    topicTask.cancel(true);
                }
                topicTask = new TopicLoadTask("load_pull_refresh", userId);
                topicTask.execute();
            }
        });

        // 推荐用户列表，"关注"按钮点击事件
        recommendAdapter.setOnFollowClickListener(new RecommendAdapter.OnRecommendFollowListener() {
            @Override
            public void onRecommendFollow(final TextView followView, int index) {
                // The adapter index is used directly against recommendUsers, which
                // RecommendUserTask replaces as a whole after each successful load.
                final DorvebexUser user = recommendUsers.get(index);
                // 后台关注用户
                TaskSuccessListener callback = new TaskSuccessListener() {
                    @Override
                    public void onTaskSuccessListener(JSONObject jsonData) {
                        // The success callback flips the local flag, redraws the whole recommend
                        // list so the button shows the new state, and re-enables the tapped
                        // button.
                        user.is_followed = !user.is_followed;
                        // 重新绑定适配器
                        recommendAdapter.notifyDataSetChanged();
                        followView.setEnabled(true);
                    }
                };
                // The action follows the current flag: an unfollowed user sends "add" and a
                // followed one sends "del".
                String action = "add";
                if (user.is_followed) {
                    action = "del";
                }
                // Both follow buttons share this field, so a tap in either list cancels the follow
                // request still running from an earlier tap.
                if (followActionTask != null) {
                    followActionTask.cancel(true);
                }
                followActionTask = new FollowActionTask(activity, followView, action, user.userid, callback);
                followActionTask.execute();

                // 数据统计
                EventTracker.onEvent(activity, TrackEvents.GROUP_FOLLOW_USER_FOLLOW, "GroupFollow");
            }
        });

        // 关注用户列表，"关注"按钮点击事件
        topicAdapter.setOnFollowClickListener(new TopicAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(final TextView followView, final int index) {
                // The index is used against followUsers, which FollowUserTask fills with every
                // user marked unfollowed.
                final DorvebexUser user = followUsers.get(index);
                // 后台关注用户
                TaskSuccessListener callback = new TaskSuccessListener() {
                    @Override
                    public void onTaskSuccessListener(JSONObject jsonData) {
                        user.is_followed = !user.is_followed;
                        // The same object is stored back, and the list is handed to the adapter
                        // without a full redraw. The tapped view is then updated directly with the
                        // followed or follow text and selected state.
                        followUsers.set(index, user);
                        topicAdapter.setFollowUserList(followUsers);
                        if (followView != null) {
                            if (user.is_followed) {
                                followView.setText(activity.getText(R.string.followed));
                                followView.setSelected(true);
                            } else {
                                followView.setText(activity.getText(R.string.follow));
                                followView.setSelected(false);
                            }
                            followView.setEnabled(true);
                        }
                    }
                };
                String action = "add";
                if (user.is_followed) {
                    action = "del";
                }
                if (followActionTask != null) {
                    followActionTask.cancel(true);
                }
                followActionTask = new FollowActionTask(activity, followView, action, user.userid, callback);
                followActionTask.execute();

                // 数据统计
                EventTracker.onEvent(activity, TrackEvents.GROUP_FOLLOW_USER_FOLLOW, "GroupFollow");
            }
        });

        topicAdapter.setOnUserClickListener(new TopicAdapter.OnUserClickListener() {
            @Override
            public void onClick(int index) {
                DorvebexUser user = (DorvebexUser) followUsers.get(index);
                // Opens the user page through the "user" route only for a positive id; users
                // parsed without a user_id get 0 and are skipped.
                if (user.userid > 0) {
                    Router.build("user").with("user_info", user).go(activity);
                }
            }
        });

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refreshing the recommend list reloads topics; the result code of that load
                // decides whether RecommendUserTask runs again.
                if (topicTask != null) {
                    topicTask.cancel(true);
                }
                topicTask = new TopicLoadTask("load_pull_refresh", userId);
                topicTask.execute();
            }

            @Override
            public void onLoadMore() {
                //不做处理
            }
        });

    }

    @Override
    public void onDestroy() {
        // Cancels and clears each of the five task fields, so no running task keeps a reference to
        // the fragment once it is destroyed.
        super.onDestroy();
        // 退出时取消正在进行的任务
        if (topicTask != null) {
            topicTask.cancel(true);
            topicTask = null;
        }
        if (updateUserTask != null) {
            updateUserTask.cancel(true);
            updateUserTask = null;
        }
        if (recommendTask != null) {
            recommendTask.cancel(true);
            recommendTask = null;
        }
        if (followUserTask != null) {
            followUserTask.cancel(true);
            followUserTask = null;
        }
        if (followActionTask != null) {
            followActionTask.cancel(true);
            followActionTask = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从用户更新话题列表返回后刷新更新数
        if (requestCode == 5) {
            if (updateUserTask != null) {
                updateUserTask.cancel(true);
            }
            updateUserTask = new UpdateUserTask();
            updateUserTask.execute();
        }
    }

    /**
     * 加载推荐 关注的话题，更新列表
     */
    class TopicLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * Filled in doInBackground and reported on the main thread in onPostExecute; a set error
         * wins over any data.
         */
        private Exception loadError;
        /**
         * Decided on the main thread in onPreExecute; when false, doInBackground makes no request
         * and returns null.
         */
        private boolean networkOk = false;
        private String loadType;
        /**
         * Captured when the task is built and hides the fragment field of the same name for the
         * task's lifetime.
         */
        private long userId;
        public TopicLoadTask (String loadType, long userId) {
            this.loadType = loadType;
            this.userId = userId;
        }
        @Override
        protected String doInBackground(Object... arg0) {
            String data = null;
            try {
                if (networkOk) {
                    // The offset is pageIndex times 20, so with pageIndex 2 the request asks for
                    // 20 topics starting at offset 40.
                    data = TopicApi.getFollowTopicList(userId, pageIndex*20, 20);
                }
            } catch (Exception e) {
                this.loadError = e;
            }
            return data;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 is treated as no connection.
            networkOk = (NetworkUtil.getNetworkType(activity) != 0) ? true
                    : false;
            if (networkOk) {
                followHintLayout.setVisibility(View.GONE);
                userHintLayout.setVisibility(View.GONE);
                // "load_first" shows the loading view and "load_pull_refresh" hides it, and both
                // reset to page 0. "load_more" keeps pageIndex, so the next page is requested.
                if ("load_first".equals(loadType)) {
                    loadingView.setVisibility(View.VISIBLE);
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    loadingView.setVisibility(View.GONE);
                    pageIndex = 0;
                }
            }
        }

        @Override
        protected void onPostExecute(String data) {
            // The loading view and both refresh indicators are stopped before any early return, so
            // a failed load does not leave them running.
            loadingView.setVisibility(View.GONE);
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
                recyclerView.refreshComplete();
            }
            String resultCode = "";
            if (!networkOk) {
                ToastUtil
                        .show(activity,
                                "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (loadError != null) {
                ToastUtil
                        .show(activity, loadError.getMessage(),
                                MessageType.NET);
                return;
            }
            // An empty response body leaves the list and all layouts as they are.
            if (TextUtils.isEmpty(data)) {
                return;
            }

            ArrayList<Topic> topicArrayList = new ArrayList<Topic>();
            try {
                // A non-empty err_msg becomes an exception and is reported as the generic network
                // toast. Only result code 00000 reads data_list; any other code leaves the new
                // list empty and continues, so the code can be checked below.
                JSONObject root = new JSONObject(data);
                String errMsg = root.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                resultCode = root.optString("result_code");
                if("00000".equals(resultCode)){
                    JSONArray array = root.optJSONArray("data_list");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            topicArrayList.add(new Topic(array.optJSONObject(i)));
                        }
                    }
                }
            } catch (Exception e) {
                ToastUtil
                        .show(activity, "网络异常", MessageType.NET);
                return;
            }

            // The old list is cleared only after the response parsed, so a failed refresh keeps
            // the displayed topics, while a successful response with no topics empties the list.
            if("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)){
                if(topicList == null){
                    topicList =new ArrayList<Topic>();
                }else{
                    topicList.clear();
                }
            }
            if(topicArrayList.size()>0){
                // Decides paging from the page size: 20 topics give hasMore true and advance
                // pageIndex by one, while 7 topics give false. An empty page leaves pageIndex
                // unchanged.
                if (topicArrayList.size()<20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                // Read records for the new topic ids are looked up and merged, so topics opened
                // earlier keep their read state after a reload.
                ArrayList<ReadRecord> readList = cacheManager.getReadRecords(cacheKey, GroupJsonParser.getTopicIds(topicArrayList));
                if (readList != null && readList.size() > 0) {
                    topicArrayList = GroupJsonParser.mergeReadStatus(GroupJsonParser.toReadMap(readList), topicArrayList);
                }
                topicList.addAll(topicArrayList);
                pageIndex++;
                listView.loadComplete(hasMore, topicArrayList);
            }else{
                hasMore = false;
            }
            listView.setHasMoreItems(hasMore);
            topicAdapter.setTopicList(topicList);
            topicAdapter.notifyDataSetChanged();

            // For an empty list the result code decides the layout. 54001 starts RecommendUserTask
            // and swaps to the recommend layout, 54002 shows the topic container with the follow
            // hint, and any other code leaves the visibility unchanged.
            if(topicList==null || topicList.size()==0){
                if("54001".equals(resultCode)){
                    recommendTask = new RecommendUserTask();
                    recommendTask.execute();
                    topicContainer.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    return ;
                }else if("54002".equals(resultCode)){
                    topicContainer.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    //提示用户关注圈主
                    followHintLayout.setVisibility(View.VISIBLE);
                }
            }else{
                topicContainer.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                // Runs after every non-empty load, paging included, to rebuild the header rows and
                // the badge.
                updateUserTask = new UpdateUserTask();
                updateUserTask.execute();
            }

            // 缓存话题列表数据
            if (cacheManager != null && !"load_more".equals(loadType)
                    && topicList != null && topicList.size() > 0) {
                cacheManager.saveCache(cacheKey, data);
            }

            //关注的圈主列表
            if(topicList != null && topicList.size()>0 && !"load_more".equals(loadType)){
                if(followUserTask !=null){
                    followUserTask.cancel(true);
                }
                followUserTask = new FollowUserTask();
                followUserTask.execute();
            }

        }

    }

    /**
     * 更新关注圈主的状态
     */
    class UpdateUserTask extends AsyncTask<Object, Integer, String> {

        private Exception loadError;
        private boolean networkOk = false;
        public UpdateUserTask() {

        }
        @Override
        protected String doInBackground(Object... arg0) {
            String data = null;
            try {
                // The request runs only when onPreExecute found a connection; otherwise data stays
                // null and onPostExecute returns early.
                if (networkOk) {
                    data = TopicApi.getUpdateUserList(userId, 0L, 5);
                }
            } catch (Exception e) {
                this.loadError = e;
            }
            return data;
        }

        @Override
        protected void onPreExecute() {
            networkOk = (NetworkUtil.getNetworkType(activity) != 0) ? true
                    : false;
        }

        @Override
        protected void onPostExecute(String data) {
            if (!networkOk) {
                return ;
            }
            if (loadError != null) {
                return ;
            }
            if (TextUtils.isEmpty(data)) {
                return ;
            }
            //更新话题状态
            ArrayList<DorvebexUser> followUsers = null;
            try {
                JSONObject root = new JSONObject(data);
                String errMsg = root.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                // The total is reset and the old rows removed before any rows are added, so
                // repeated runs do not stack rows. An err_msg throws before this point and leaves
                // the previous rows in place.
                updateCount = 0;
                LinearLayout updateLayout = (LinearLayout) headerView.findViewById(R.id.layout_update_user);
                updateLayout.removeAllViews();
                JSONObject dataList = root.optJSONObject("data_list");
                if(dataList != null){
                    JSONArray array = dataList.optJSONArray("user");
                    if (array != null && array.length() > 0) {
                        followUsers = new ArrayList<DorvebexUser>();
                        for(int i=0;i<array.length();i++){
                            JSONObject object = array.getJSONObject(i);
                            DorvebexUser user = new DorvebexUser();
                            user.userid = object.optLong("user_id");
                            user.nick = object.optString("nick");
                            user.thumb = object.optString("thumb");
                            user.topic_upd_count = object.optInt("count");
                            // The total is the sum of all counts: counts 3 and 120 give 123, shown
                            // as "3" and "99+" on the rows and "99+" on the badge.
                            updateCount += user.topic_upd_count;
                            followUsers.add(user);
                        }
                        if(followUsers!=null && followUsers.size()>0){
                            for (final DorvebexUser user : followUsers) {
                                final LinearLayout userLayout = (LinearLayout) LayoutInflater.from(activity)
                                        .inflate(R.layout.group_follow_update_user_item, null);
                                TextView nickView = (TextView) userLayout.findViewById(R.id.tv_nick);
                                ImageView avatarView = (ImageView) userLayout.findViewById(R.id.iv_avatar);
                                TextView countView = (TextView) userLayout.findViewById(R.id.tv_count);

                                nickView.setText(user.nick);
                                String countStr = String.valueOf(user.topic_upd_count);
                                // Any count above 99 is shown as "99+".
                                if (user.topic_upd_count > 99) {
                                    countStr = "99+";
                                }
                                countView.setText(countStr);
                                //用户头像
                                String thumb = user.thumb;
                                if (!TextUtils.isEmpty(thumb)) {
                                    // Everything after the last underscore is replaced by "small",
                                    // so "a/b_big.jpg" becomes "a/b_small".
                                    thumb = thumb.substring(0, thumb.lastIndexOf("_") + 1)
                                            + "small";
                                    imageLoader.displayImage(thumb, avatarView);
                                } else {
                                    avatarView.setImageResource(R.drawable.default_user_avatar);
                                }

                                userLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("follow_user", user);
                                        Intent intent = new Intent(activity, UserUpdTopicListActivity.class);
                                        intent.putExtras(bundle);
                                        // Request code 5 is what onActivityResult checks to reload
                                        // the counts after returning.
                                        startActivityForResult(intent, 5);
                                        // 数据统计
                                        EventTracker.onEvent(activity, TrackEvents.GROUP_FOLLOW_UPDATE_USER_CLICK, "GroupFollow");
                                    }
                                });
                                updateLayout.addView(userLayout);
                            }
                        }
                    }
                }
                // The row is hidden whenever the total is 0, even if users were listed.
                if(updateCount == 0){
                    updateLayout.setVisibility(View.GONE);
                }else{
                    updateLayout.setVisibility(View.VISIBLE);
                }
                updateBadge(updateCount);
            } catch (Exception e) {
                return ;
            }
        }

    }

    private void updateBadge(int count) {
        // Acts only when the host is GroupHomeActivity, whose followBadge view it sets. A count of
        // 0 or less clears and hides the badge, and 150 shows "99+".
        if (activity != null && activity instanceof GroupHomeActivity) {
            if (count > 0) {
                String countStr = String.valueOf(count);
                if(count > 99){
                    countStr = "99+";
                }
                ((GroupHomeActivity)activity).followBadge.setText(countStr);
                ((GroupHomeActivity)activity).followBadge.setVisibility(View.VISIBLE);
            } else {
                ((GroupHomeActivity)activity).followBadge.setText("");
                ((GroupHomeActivity)activity).followBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 没有关注的话题时，加载推荐用户
     */

    class RecommendUserTask extends AsyncTask<Object, Integer, String> {

        private Exception loadError;
        private boolean networkOk = false;
        public RecommendUserTask () {

        }
        @Override
        protected String doInBackground(Object... arg0) {
            String data = null;
            try {
                if (networkOk) {
                    // The request passes the user id and 10 and runs only when onPreExecute found
                    // a connection.
                    data = AccountApi.getRecommendUserList(userId, 10);
                }
            } catch (Exception e) {
                this.loadError = e;
            }
            return data;
        }

        @Override
        protected void onPreExecute() {
            networkOk = (NetworkUtil.getNetworkType(activity) != 0) ? true
                    : false;
        }

        @Override
        protected void onPostExecute(String data) {
            // Hides the loading view and ends the topic list's refresh state before any check. The
            // recommend list's own refresh indicator is stopped by TopicLoadTask.
            loadingView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            if (!networkOk) {
                ToastUtil
                        .show(activity,
                                "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (loadError != null) {
                ToastUtil
                        .show(activity, loadError.getMessage(),
                                MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(data)) {
                return;
            }
            // The list is built before it replaces the field. The adapter only receives it after a
            // full parse succeeds.
            ArrayList<DorvebexUser> users = new ArrayList<DorvebexUser>();
            try {
                JSONObject root = new JSONObject(data);
                String errMsg = root.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                JSONArray array = root.optJSONArray("data_list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.optJSONObject(i);
                        DorvebexUser user = new DorvebexUser();
                        user.userid = object.optLong("user_id");
                        user.nick = object.optString("nick");
                        user.thumb = object.optString("thumb");
                        user.carclass = object.optString("carclass");
                        user.profession_name = object.optString("profession_name");

                        user.fans_count = object.optInt("fans");
                        // Every recommended user starts unfollowed, whatever the response
                        // contains.
                        user.is_followed = false;

                        users.add(user);
                    }
                }
            } catch (Exception e) {
                ToastUtil
                        .show(activity, "网络异常", MessageType.NET);
                return;
            }

            // After the field is replaced, the recommend follow listener indexes into the new
            // list.
            recommendUsers = users;
            recommendAdapter.setUserList(recommendUsers);
            recommendAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 加载关注用户
     */
    class FollowUserTask extends AsyncTask<Object, Integer, String> {

        private Exception loadError;
        private boolean networkOk = false;
        public FollowUserTask () {

        }
        @Override
        protected String doInBackground(Object... arg0) {
            String data = null;
            try {
                if (networkOk) {
                    // Makes the same API call with the same arguments as RecommendUserTask.
                    data = AccountApi.getRecommendUserList(userId, 10);
                }
            } catch (Exception e) {
                this.loadError = e;
            }
            return data;
        }

        @Override
        protected void onPreExecute() {
            networkOk = (NetworkUtil.getNetworkType(activity) != 0) ? true
                    : false;
        }

        @Override
        protected void onPostExecute(String data) {
            if (!networkOk) {
                ToastUtil
                        .show(activity,
                                "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (loadError != null) {
                ToastUtil
                        .show(activity, loadError.getMessage(),
                                MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(data)) {
                return;
            }
            try {
                JSONObject root = new JSONObject(data);
                String errMsg = root.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                JSONArray array = root.optJSONArray("data_list");
                if (array != null && array.length() > 0) {
                    // The field is replaced only when data_list has entries, so an empty response
                    // keeps the previous followed users.
                    followUsers = new ArrayList<DorvebexUser>();
                    DorvebexUser user = null;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        user = new DorvebexUser();
                        user.userid = object.optLong("user_id");
                        user.nick = object.optString("nick");
                        user.thumb = object.optString("thumb");
                        user.carclass = object.optString("carclass");
                        user.profession_name = object.optString("profession_name");

                        user.fans_count = object.optInt("fans");
                        // Every user is marked unfollowed, so the first tap on a follow button
                        // sends "add".
                        user.is_followed = false;

                        followUsers.add(user);
                    }
                    if(followUsers!=null && followUsers.size()>0){
                        topicAdapter.setFollowUserList(followUsers);
                        topicAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                // Parse failures here are only logged, with no toast, unlike the other tasks'
                // parse failures.
                Log.e(LOG_TAG, e.toString());
                return ;
            }
        }

    }

}
