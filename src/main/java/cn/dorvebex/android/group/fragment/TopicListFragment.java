/*
 * Shows one group's topic list and lets the user post in the group or join it. onCreate reads the
 * group from the arguments and restores the first page from a local cache, marking topics that
 * have already been read. TopicLoadTask then fetches pages of 20 from TopicApi when a first load,
 * a pull-to-refresh or a load-more is triggered. It shares the topics list, page and hasMore with
 * the paging, refresh and click listeners. JoinStateTask checks membership and JoinToggleTask
 * sends a join request, and both drive the follow button through updateFollowButton. Results from
 * the login, post editor and topic detail screens return through onActivityResult with request
 * codes 1, 2 and 3.
 */
package cn.dorvebex.android.group.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.api.TopicApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.group.activity.PostEditActivity;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.baidu.mobstat.StatService;
import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.BroadcastHelper;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.NetworkUtil;

import java.util.ArrayList;

import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.branch.model.ReadRecord;

import e4.Group;
import e4.Topic;
import b4.TopicAdapter2;
import g4.GroupJsonParser;
import cn.dorvebex.android.common.util.error.MessageType;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.intent.LoginHelper;

import org.json.JSONObject;

/**
 * 圈子话题列表
 */
public class TopicListFragment extends BaseLazyFragment {
    /**
     * Read back from the arguments in onCreate. onCreateView uses group.name and
     * group.showFollowFooter without a null check, so newInstance needs a non-null group.
     */
    private Group group;
    /**
     * Stays 0 when the group argument is null. It is used in cacheKey and in every API call.
     */
    private int groupId;
    /**
     * Set to true by JoinStateTask when the user's groups contain groupId, and flipped by
     * JoinToggleTask on success. It decides whether the follow button shows and whether a tap on
     * it does anything.
     */
    private boolean joined = false;
    /**
     * Becomes true only when JoinStateTask finds this group with role "owner". Nothing in this
     * file sets it back to false.
     */
    private boolean owner = false;

    private ImageView actionButton;

    // 话题列表相关变量
    private PullToRefreshPagingListView topicList;
    /**
     * Set at the end of onCreateView. onLazyLoad checks it so that no task touches loadingView or
     * topicList before they exist.
     */
    private boolean viewCreated;
    private Context context;
    private TopicAdapter2 topicAdapter;
    /**
     * Holds the loaded topics and is shared by the adapter, the load task and the item click
     * handler. A first load or a refresh clears it in place when it is non-null.
     */
    private ArrayList<Topic> topics;
    private View loadingView;
    /**
     * Index into topics, computed as the clicked list position minus the header row. The request
     * code 3 result uses it to change that topic's like count.
     */
    private int selectedPosition;
    /**
     * Counts the pages appended since the last reset, and the next request's offset is page * 20.
     * For example, after two successful loads page is 2, so load-more asks for offset 40.
     */
    private int page = 0;
    /**
     * True only when the last non-empty page returned 20 or more items.
     */
    private boolean hasMore = false;
    // 加入圈子相关变量
    private TextView followButton;
    /**
     * Kept so that onDestroy can cancel the task.
     */
    private JoinToggleTask joinToggleTask;
    private JoinStateTask joinStateTask;
    // 判断用户是否登录，无需要每次都请求登录状态
    private boolean loggedIn = false;
    private String userToken;
    /**
     * Parsed from preferences and falls back to 0 when parsing fails. It is passed to the adapter.
     */
    private long userId;
    // 话题数据缓存
    private AppDao topicCache;
    /**
     * Built as "group_topic_list_" + groupId, for example group_topic_list_15. It keys both the
     * cached raw JSON and the read records.
     */
    private String cacheKey;
    private TopicLoadTask topicLoadTask;
    private Dialog progressDialog;
    // 加入圈子 底部布局
    public LinearLayout followFooter;
    // 头部图片
    private ImageView headerImage;
    // 黑名单改变广播
    private BroadcastReceiver blackChangeReceiver;

    /**
     * Stores the group as a Serializable argument under "group", which onCreate reads back.
     */
    public static TopicListFragment newInstance(Group group) {
        TopicListFragment topicListFragment = new TopicListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("group", group);
        topicListFragment.setArguments(bundle);
        return topicListFragment;
    }

    /**
     * fragment可见时加载话题数据
     */
    @Override
    protected void onLazyLoad() {
        // onCreateView calls this right after it sets viewCreated, so an earlier call that arrived
        // before the view existed is retried there, provided dataLoaded is set.
        if (viewCreated && dataLoaded) {
            // 判断列表是否已加载
            if (page == 0) {
                topicLoadTask = new TopicLoadTask("load_first", groupId);
                topicLoadTask.execute();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Code 1 is login, code 2 is the post editor and code 3 is
        // topic detail.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Refreshes the token so the next tap on the action button opens the editor.
                    // The user has to tap again, because the editor is not opened automatically.
                    loggedIn = true;
                    userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    break;
                case 2:
                    // Cancelling with true stops the old task's onPostExecute from running, so a
                    // stale page cannot be added after the reload clears the list.
                    if (topicLoadTask != null) {
                        topicLoadTask.cancel(true);
                    }
                    topicLoadTask = new TopicLoadTask("load_first", groupId);
                    topicLoadTask.execute();
                    break;
                case 3:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The value "add" raises likeCount by one. Any other value lowers it but
                        // never below zero, so a count of 0 stays 0.
                        String giveUp = (String) extras.getSerializable("giveUp");
                        Topic rq = topics.get(selectedPosition);
                        if (giveUp.equals("add")) {
                            rq.likeCount++;
                        } else {
                            if (rq.likeCount > 0) rq.likeCount--;
                        }
                        // Sets the same object back at its index, and notifyDataSetChanged then
                        // redraws the row with the new count.
                        topics.set(selectedPosition, rq);

                        topicAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and used later by the tasks, the listeners and onDestroy.
        context = getContext();
        Bundle bundle = getArguments();
        group = (Group) bundle.getSerializable("group");
        if (group != null) {
            groupId = group.id;
        }
        // The user counts as logged in exactly when a non-empty token is stored.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        try {
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception e) {
            userId = 0;
        }
        if (!TextUtils.isEmpty(userToken)) {
            loggedIn = true;
        }
        cacheKey = "group_topic_list_" + groupId;
        try {
            // Any exception in this block is only logged. The fragment still opens with whatever
            // value topics held when the failure happened.
            topicCache = DatabaseManager.getCacheStore(context.getApplicationContext());
            if (topicCache != null) {
                // 获取帖子列表本地缓存
                String topic_cache = topicCache.getCache(cacheKey);
                topics = GroupJsonParser.parseTopics(topic_cache);
                // 查询缓存中已读话题记录
                ArrayList<ReadRecord> readRecordArrayList = topicCache.getReadRecords(cacheKey, GroupJsonParser.getTopicIds(topics));
                if (readRecordArrayList != null && readRecordArrayList.size() > 0) {
                    ArrayList<String> readIds = GroupJsonParser.getReadIds(readRecordArrayList);
                    topics = GroupJsonParser.markReadTopics(readIds, topics);
                }
            }
        } catch (Exception e) {
            Log.e(className, e.getMessage());
        }
        // Registered here in onCreate, but onReceive uses topicAdapter, which onCreateView
        // creates.
        blackChangeReceiver = new UserBlackChangeReceiver();
        BroadcastHelper.registerReceiver(
                getActivity(),
                blackChangeReceiver,
                "cn.dorvebex.android.broadcase.USER_BLACK_CHANGE_BROADCAST");
    }

    /**
     * 监听用户黑名单改变广播
     */
    private class UserBlackChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reapplies userId and redraws every row. The topic data itself is not reloaded.
            topicAdapter.setUserId(userId);
            topicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_group_topic_list, container, false);

        // 头部的标题栏
        setViewText(rootView, group.name);
        bindCloseButton(rootView);

        // 底部的加入圈子
        followFooter = rootView.findViewById(R.id.follow_footer);
        // The group's own flag decides whether the join footer is shown.
        if (group.showFollowFooter) {
            followFooter.setVisibility(View.VISIBLE);
        } else {
            followFooter.setVisibility(View.GONE);
        }

        // 右上角的“+”
        actionButton = rootView.findViewById(R.id.button_action);
        // 头部图片
        headerImage = rootView.findViewById(R.id.image_header);

        // 加入圈子按钮
        followButton = rootView.findViewById(R.id.button_follow);
        // The button starts visible. When JoinStateTask finds the user is already a member,
        // updateFollowButton hides it.
        followButton.setText("关注");
        // The membership check runs only for a logged-in user. Otherwise joined stays false and
        // the button stays visible.
        if (loggedIn) {
            long user_id = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            joinStateTask = new JoinStateTask(user_id, groupId);
            joinStateTask.execute();
        }

        // 话题列表
        loadingView = rootView.findViewById(R.id.loading_view);
        topicList = rootView.findViewById(R.id.topic_list);
        // Paging stays off until a load returns a full page.
        topicList.setHasMoreItems(false);
        // The adapter starts with the cached topics from onCreate, if any, so they show before the
        // network load finishes.
        topicAdapter = new TopicAdapter2(context, topics);
        topicAdapter.setImageLoader(ImageLoader.getInstance());
        topicAdapter.setListType(1); // 话题列表
        topicAdapter.setUserId(userId);
        topicList.setAdapter(topicAdapter);
        // 监听事件处理
        bindListeners();

        viewCreated = true;
        onLazyLoad(); // 尝试加载数据

        // Registers the list with the analytics service under a fixed list name.
        StatService.enableListTrack(topicList);
        StatService.setListName(topicList, "圈子话题列表");

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(blackChangeReceiver);

        // Cancelling every pending task stops any of them from touching views or showing toasts
        // after the fragment is destroyed.
        if (topicLoadTask != null) {
            topicLoadTask.cancel(true);
            topicLoadTask = null;
        }
        if (joinStateTask != null) {
            joinStateTask.cancel(true);
            joinStateTask = null;
        }
        if (joinToggleTask != null) {
            joinToggleTask.cancel(true);
            joinToggleTask = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 事件监听初始化
     */
    private void bindListeners() {
        // 加入按钮单击
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A member's tap is ignored, so this button only ever sends the join action.
                if (joined) {
                    // 已关注时不处理
                    return;
                } else {
                    joinToggleTask = new JoinToggleTask(groupId, TopicApi.ACTION_JOIN);
                    joinToggleTask.execute();
                }
            }
        });
        // 右上角+按钮单击事件
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the token again in case the user logged in elsewhere after onCreate ran.
                if (!loggedIn) {
                    userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    if (!TextUtils.isEmpty(userToken)) {
                        loggedIn = true;
                    }
                }
                if (!loggedIn) {
                    Intent loginIntent = LoginHelper.getLoginIntent(context,
                            "group_topic_list",
                            "圈子-帖子列表-发帖", null);
                    // Request code 1 makes onActivityResult mark the user as logged in.
                    startActivityForResult(loginIntent, 1);
                } else {
                    Intent intent = new Intent(context, PostEditActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("group", group);
                    intent.putExtras(b);
                    // Request code 2 makes onActivityResult reload the first page when the editor
                    // returns OK.
                    startActivityForResult(intent, 2);
                    EventTracker.onEvent(context,
                            TrackEvents.GROUP_TOPIC_POST_CLICK,
                            "group");
                }
            }
        });
        // 话题列表单击事件
        topicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表头部不处理，直接return
                if ((position - 1) < 0) {
                    return;
                }
                selectedPosition = position - 1;
                final Topic topic = topics.get(selectedPosition);
                Bundle bundle = new Bundle();
                bundle.putSerializable("topic", topic);
                Intent intent = new Intent(context, TopicPostListActivity.class);
                intent.putExtras(bundle);
                // Request code 3 lets onActivityResult adjust this topic's like count when the
                // detail screen returns.
                startActivityForResult(intent, 3);
                // A readFlag of 0 means unread. The record saved under cacheKey with the topic id
                // makes later loads, from cache or from the network, show the topic as read.
                if (topic.readFlag == 0) {
                    try {
                        // 缓存已读记录
                        ReadRecord record = new ReadRecord();
                        record.key = cacheKey;
                        record.itemId = String.valueOf(topic.id);
                        topicCache.saveReadRecord(record);
                        // 未读标识去掉
                        topic.readFlag = 1;
                        topicAdapter.setData(topics);
                        topicAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // 翻页事件监听
        topicList.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // When no more pages exist, the list is told that loading is done with no items,
                // so it stops asking.
                if (hasMore) {
                    // Cancels any running load so two tasks cannot advance page at the same time.
                    if (topicLoadTask != null) {
                        topicLoadTask.cancel(true);
                    }
                    topicLoadTask = new TopicLoadTask("load_more", groupId);
                    topicLoadTask.execute();
                } else {
                    topicList.loadComplete(false, null);
                }
            }
        });
        // 下拉刷新事件监听
        topicList.setOnRefreshListener(new PullToRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Any pending load-more is cancelled. The new task's onPreExecute sets page back
                // to 0.
                if (topicLoadTask != null) {
                    topicLoadTask.cancel(true);
                }
                topicLoadTask = new TopicLoadTask("load_pull_refresh", groupId);
                topicLoadTask.execute();
            }
        });
    }

    /**
     * 加载话题列表
     */
    class TopicLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * One of "load_first", "load_more" or "load_pull_refresh". It selects how page, the
         * loading view and the list are handled.
         */
        private String loadType;
        private int groupId;
        private boolean pNet = false;
        private Exception error;

        TopicLoadTask(String loadType, int groupId) {
            this.loadType = loadType;
            this.groupId = groupId;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as offline. In that case page is not reset and
            // doInBackground sends no request.
            pNet = NetworkUtil.getNetworkType(context) != 0;
            if (pNet) {
                if ("load_first".equals(loadType)) {
                    loadingView.setVisibility(View.VISIBLE);
                    // A load_more keeps the current page, so its offset continues after the rows
                    // already shown.
                    page = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    loadingView.setVisibility(View.GONE);
                    page = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (pNet) {
                    // Requests 20 topics starting at offset page * 20. For example, page 1 asks
                    // for items 20 to 39.
                    json = TopicApi.getTopicList(null, groupId, page * 20, 20);
                }
            } catch (Exception e) {
                error = e;
            }

            return json;
        }

        @Override
        protected void onPostExecute(String json) {

            loadingView.setVisibility(View.GONE);
            if ("load_pull_refresh".equals(loadType)) {
                // The refresh spinner is stopped before any result check, so it ends even when the
                // load fails.
                topicList.onRefreshComplete();
            }
            // 判断网络请求是否成功
            if (!pNet) {
                ToastUtil.showError(
                        getActivity(),
                        "网络连接不可用，请稍后再试",
                        MessageType.NET);
                // On failure, load_more reports the old hasMore again so the user can try paging
                // later.
                if ("load_more".equals(loadType)) topicList.loadComplete(hasMore, null);
                return;
            }
            // 判断请求过程中是否出现了异常
            if (error != null) {
                ToastUtil.showError(getActivity(),
                        error.getMessage(),
                        MessageType.NET);
                if ("load_more".equals(loadType)) topicList.loadComplete(hasMore, null);
                return;
            }
            // 判断服务器返回值是否合法
            if (TextUtils.isEmpty(json)) {
                if ("load_more".equals(loadType)) topicList.loadComplete(hasMore, null);
                return;
            }
            ArrayList<Topic> newTopics = null;
            try {
                newTopics = GroupJsonParser.parseTopics(json);
            } catch (Exception e) {
                ToastUtil.show(getActivity(), e.getMessage());
                if ("load_more".equals(loadType)) topicList.loadComplete(hasMore, null);
                return;
            }
            // The list is cleared only after the new page has parsed, so a failed first load or
            // refresh keeps the old rows.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (topics == null) {
                    topics = new ArrayList<Topic>();
                } else {
                    topics.clear();
                }
            }
            if (newTopics != null && newTopics.size() > 0) {
                // A full page means more may follow. For example, 20 items give true and 13 give
                // false.
                if (newTopics.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                // 根据缓存设置已读状态
                ArrayList<ReadRecord> readRecordArrayList = topicCache.getReadRecords(cacheKey, GroupJsonParser.getTopicIds(newTopics));
                if (readRecordArrayList != null && readRecordArrayList.size() > 0) {
                    ArrayList<String> readIds = GroupJsonParser.getReadIds(readRecordArrayList);
                    newTopics = GroupJsonParser.markReadTopics(readIds, newTopics);
                }
                topics.addAll(newTopics);
                // page moves forward only when items arrived, so an empty or failed load repeats
                // the same offset.
                page++;
                topicList.loadComplete(hasMore, newTopics);
            } else {
                // An empty page ends paging. On a refresh the cleared list stays empty.
                hasMore = false;
            }
            topicList.setHasMoreItems(hasMore);
            // 刷新页面数据
            topicAdapter.setData(topics);
            topicAdapter.notifyDataSetChanged();
            // 缓存接口原始数据
            if (topicCache != null && !"load_more".equals(loadType)) {
                topicCache.saveCache(cacheKey, json);
            }
        }
    }

    /**
     * 查询用户已加入的圈子，判断是否已关注
     */
    class JoinStateTask extends AsyncTask<Object, Integer, String> {
        /**
         * Set in onPreExecute on the main thread before doInBackground reads it.
         */
        private boolean pNet = false;
        private Exception error;
        private int groupId;
        private long userId;

        JoinStateTask(long uid, int gid) {
            userId = uid;
            groupId = gid;
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (pNet) {
                    // Fetches all of the user's groups. Membership is then decided on the device
                    // by matching the group id.
                    json = TopicApi.getUserGroups(userId);
                }
            } catch (Exception e) {
                error = e;
            }

            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // 判断网络请求是否成功
            if (!pNet) {
                ToastUtil.showError(
                        getActivity(),
                        "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }
            // 判断请求过程中是否出现了异常
            if (error != null) {
                ToastUtil.showError(getActivity(),
                        error.getMessage(),
                        MessageType.NET);
                return;
            }
            // 判断服务器返回值是否合法
            if (TextUtils.isEmpty(json)) {
                return;
            }
            ArrayList<Group> groups = null;
            try {
                groups = GroupJsonParser.parseGroups(json);
            } catch (Exception e) {
                ToastUtil.showError(
                        getActivity(),
                        "网络异常",
                        MessageType.NET);
                return;
            }
            if (groups != null) {
                for (Group g : groups) {
                    // The loop stops at the first group whose id matches. The owner flag is also
                    // set only from that match.
                    if (g.id == groupId) {
                        joined = true;
                        if ("owner".equals(g.role)) {
                            owner = true;
                        }
                        break;
                    }
                }
            }
            // Runs even when no group matched, which leaves the button visible.
            updateFollowButton();
        }

        @Override
        protected void onPreExecute() {
            // 判断网络是否可用
            pNet = NetworkUtil.getNetworkType(context) != 0;
        }
    }

    /**
     * 加入或取消加入圈子类
     */
    class JoinToggleTask extends AsyncTask<Object, Integer, String> {
        private int groupId;
        /**
         * The action string sent to the API. The follow button passes only TopicApi.ACTION_JOIN.
         */
        private String content;
        private boolean pNet = false;
        private Exception error;

        JoinToggleTask(int groupId, String content) {
            this.groupId = groupId;
            this.content = content;
        }

        @Override
        protected void onPreExecute() {
            // 判断网络是否可用
            pNet = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (pNet) {
                    json = TopicApi.changeGroupMembership(userToken, groupId, content);
                }
            } catch (Exception e) {
                error = e;
            }

            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // 判断网络请求是否成功
            if (!pNet) {
                ToastUtil.showError(
                        getActivity(),
                        "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }
            // 判断请求过程中是否出现了异常
            if (error != null) {
                ToastUtil.showError(getActivity(),
                        error.getMessage(),
                        MessageType.NET);
                return;
            }
            // 判断服务器返回值是否合法
            if (TextUtils.isEmpty(json)) {
                return;
            }

            try {
                JSONObject jObject = new JSONObject(json);
                String msg = jObject.optString("err_msg");
                // A non-empty err_msg is shown to the user and leaves joined unchanged.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(getActivity(), msg);
                    return;
                }
                // joined is flipped rather than set to true, so the result depends on its value
                // when the task finished.
                joined = !joined;
                updateFollowButton();
                msg = jObject.optString("success_msg");
                // Shows the server's success_msg when present, and a default success message
                // otherwise.
                if (!TextUtils.isEmpty(msg)){
                    ToastUtil.show(getActivity(),msg);
                }else {
                    ToastUtil.show(getActivity(), "操作成功");
                }
                if (context != null) {
                    Intent intent = new Intent("cn.dorvebex.android.broadcast.USER_GROUP_CNANGED");
                    // Only receivers that hold the given permission get this membership-changed
                    // broadcast.
                    context.sendBroadcast(intent, "cn.dorvebex.android" + ".permission");
                }
            } catch (Exception e) {
                ToastUtil.showError(
                        getActivity(),
                        "网络异常",
                        MessageType.NET);
            }
        }
    }

    /**
     * Membership hides the button with INVISIBLE, which keeps its layout space. Otherwise the
     * button is shown.
     */
    private void updateFollowButton() {
        if (joined) {
            followButton.setVisibility(View.INVISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
    }
}
