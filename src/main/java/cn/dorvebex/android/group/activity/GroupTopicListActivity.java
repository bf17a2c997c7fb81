/*
 * Shows the topics of one group in a paged pull-to-refresh list, caches the first page, and lets a
 * logged-in user see and change whether they follow the group. onCreate reads the group from the
 * intent extras, fills the list from the cached JSON, then starts a first-page load; initViews
 * also starts a membership lookup when a token exists. Three AsyncTask inner classes do the
 * network work and update shared fields on the main thread: topics, pageIndex and hasMore for
 * paging, and joined and isOwner for the follow state. onDestroy cancels each task that is still
 * held.
 */
package cn.dorvebex.android.group.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.group.adapter.UserListAdapter;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.discuss.model.TopicGroup;
import cn.dorvebex.android.html.ResponseParser;

import com.galvovik.listview.PullToRefreshPagingListView;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupTopicListActivity extends BaseCompatActivity {

    Context context;
    /**
     * Defaults to 0 when the intent carries no group.
     */
    int groupId;
    TopicGroup group;
    /**
     * Backing list for the adapter. It may be null until the cache or the first response fills it,
     * and a reload clears it in place.
     */
    ArrayList<Topic> topics;
    PullToRefreshPagingListView listView;
    private UserListAdapter topicAdapter;
    private View progressView;
    private Dialog dialog;

    String userToken;
    boolean loggedIn = false;

    boolean joined = false;    //是否已加入圈子，默认false
    private boolean isOwner = false; //是否圈主
    /**
     * Number of pages loaded so far; the next request offset is pageIndex * 20, so after two full
     * pages the offset is 40.
     */
    private int pageIndex = 0;
    /**
     * Set only from the size of the most recent non-empty response, and false after an empty one.
     */
    boolean hasMore = false;

    /**
     * Built as group_topic_list_ plus the group id, for example group_topic_list_12 for group 12.
     * It stores the raw JSON of the latest first-page or refresh response.
     */
    private String cacheKey;
    private AppDao cacheStore;

    private ImageView menuButton;
    private TextView followButton;

    TopicListTask topicListTask;
    private GroupMembershipTask membershipTask;
    GroupJoinTask joinTask;

    /**
     * Only RESULT_OK results act. Request 1 marks the user logged in, rereads the token and
     * rechecks membership. Request 2 reloads the first page, cancelling any load in progress.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    loggedIn = true;
                    userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    // The user id is stored as a string, and a missing id falls back to "0", which
                    // parses to 0.
                    membershipTask = new GroupMembershipTask(Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0")), groupId);
                    membershipTask.execute();
                    break;
                case 2:
                    if (topicListTask != null) {
                        topicListTask.cancel(true);
                    }
                    topicListTask = new TopicListTask(TopicListTask.LOAD_FIRST, groupId);
                    topicListTask.execute();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_topic_list_2);

        // The group is expected as a serializable TopicGroup under the key group.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            group = (TopicGroup) extras.get("group");
            if (group != null) {
                groupId = group.groupId;
            }
        }

        context = this;

        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (!TextUtils.isEmpty(userToken)) {
            loggedIn = true;
        }

        //缓存key
        cacheKey = "group_topic_list_" + groupId;
        // A missing or unparsable cache entry is only logged, leaving topics as it was, possibly
        // null, when the adapter is built.
        try {
            //获取缓存数据
            cacheStore = DatabaseManager.getInstance(getApplicationContext());
            String json = cacheStore.getCacheData(cacheKey);
            topics = ResponseParser.parseSubjectList(json);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        //初始化控件
        initViews();

        //绑定监听
        bindListeners();

        //帖子列表
        topicAdapter = new UserListAdapter(this.context, topics);
        topicAdapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());

        //回复模式
        topicAdapter.setReplyMode(1);
        listView.setAdapter(topicAdapter);


        // The first-page load always runs, so cached topics are shown only until its response
        // replaces them.
        topicListTask = new TopicListTask(TopicListTask.LOAD_FIRST, groupId);
        topicListTask.execute();

    }

    /**
     * Cancelled AsyncTasks get onCancelled instead of onPostExecute, so their results never reach
     * the views of this destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (topicListTask != null) {
            topicListTask.cancel(true);
            topicListTask = null;
        }
        if (membershipTask != null) {
            membershipTask.cancel(true);
            membershipTask = null;
        }
        if (joinTask != null) {
            joinTask.cancel(true);
            joinTask = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout once the group is joined.
     */
    private void updateFollowButton() {
        if (joined) {
            followButton.setVisibility(View.INVISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Must run after initViews, because it dereferences the views that initViews looks up.
     */
    private void bindListeners() {
        followButton.setOnClickListener(new GroupTopicRefreshListener(this));

        menuButton.setOnClickListener(new GroupTopicPostClickListener(this));

        listView.setOnItemClickListener(new GroupTopicItemClickListener(this));

        listView.setPagingableListener(new GroupTopicLoadMoreListener(this));

        listView.setOnRefreshListener(new GroupTopicRefreshListener2(this));
    }


    /**
     * Requires group to be non-null, since its name picks the header title; an empty name falls
     * back to a fixed title.
     */
    private void initViews() {
        initHeader();
        findViewById(R.id.group_topic_list_activity_view).setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(group.name)) {
            setHeaderTitle("圈子话题");
        } else {
            setHeaderTitle(group.name);
        }
        initBackButton();

        menuButton = findViewById(R.id.menu_button_2);

        //关注按钮
        followButton = findViewById(R.id.edit_button);
        followButton.setText("关注");

        // loggedIn was already set from the stored token in onCreate before this method runs.
        if (loggedIn) {
            //查询是否已加入该圈子
            membershipTask = new GroupMembershipTask(Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0")), groupId);
            membershipTask.execute();
        }

        //菊花转
        progressView = findViewById(R.id.progress);

        //列表
        listView = findViewById(R.id.home_finding_list);
        // Paging stays off until a response brings a full page.
        listView.setHasMoreItems(false);

    }

    /**
     * Loads one page of up to 20 topics for the group. loadMode decides whether the page replaces
     * the list (first load, pull refresh) or is appended (load more).
     */
    class TopicListTask extends AsyncTask<Object, Integer, String> {
        public static final String LOAD_FIRST = "load_first";
        public static final String LOAD_MORE = "load_more";
        public static final String LOAD_PULL_REFRESH = "load_pull_refresh";

        private boolean networkAvailable = false;
        private Exception error;

        private String loadMode;

        /**
         * Held per task, separately from the activity's groupId.
         */
        private int groupId;

        TopicListTask(String loadMode, int groupId) {
            this.loadMode = loadMode;
            this.groupId = groupId;
        }

        /**
         * When offline, the mode branches are skipped, so neither the spinner nor pageIndex
         * changes; onPostExecute then shows the offline toast.
         */
        @Override
        protected void onPreExecute() {
            //检测网络
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (!networkAvailable) {
                return;
            }

            // A first load shows the spinner and resets paging, so its request uses offset 0. A
            // pull refresh hides the spinner instead.
            if (LOAD_FIRST.equals(loadMode)) {
                progressView.setVisibility(View.VISIBLE);
                pageIndex = 0;
            } else if (LOAD_PULL_REFRESH.equals(loadMode)) {
                progressView.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonString = null;
            try {
                if (networkAvailable) {
                    // A pull refresh always asks for offset 0, and other modes use pageIndex * 20;
                    // for example, LOAD_MORE after one page requests offset 20 with limit 20.
                    jsonString = GroupApi.getGroupTopics(null, groupId, LOAD_PULL_REFRESH.equals(loadMode) ? 0 : pageIndex * 20, 20);
                }
            } catch (Exception e) {
                // The exception is kept for onPostExecute so that its message can be shown on the
                // main thread.
                error = e;
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner and refresh indicator are cleared before any early return, so a failed
            // load still stops them.
            progressView.setVisibility(View.GONE);
            if (LOAD_PULL_REFRESH.equals(loadMode)) {
                listView.onRefreshComplete();
            }

            if (!networkAvailable) {
                ToastUtil.showToast(GroupTopicListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            //网络异常
            if (error != null) {
                ToastUtil.showToast(GroupTopicListActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            // An empty body leaves the list, the paging state and the cache untouched.
            if (TextUtils.isEmpty(result)) {
                return;
            }

            ArrayList<Topic> items;
            try {
                items = ResponseParser.parseSubjectList(result);
            } catch (Exception e) {
                ToastUtil.showToast(GroupTopicListActivity.this, e.getMessage());
                return;
            }

            // Replacing modes clear topics and restart at page 0 before the new page is added, so
            // a non-empty reload ends with pageIndex 1.
            if (LOAD_FIRST.equals(loadMode) || LOAD_PULL_REFRESH.equals(loadMode)) {
                if (topics == null) {
                    topics = new ArrayList<Topic>();
                } else {
                    topics.clear();
                }
                pageIndex = 0;
            }

            // A page of exactly 20 means more may follow, and a shorter page ends paging; for
            // example, 20 items set hasMore to true, while 7 items set it to false. An empty page
            // adds nothing and leaves pageIndex unchanged.
            if (items != null && items.size() > 0) {
                if (items.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                topics.addAll(items);
                pageIndex++;
                listView.loadComplete(hasMore, items);
            } else {
                hasMore = false;
            }
            listView.setHasMoreItems(hasMore);

            //更新内容到列表
            topicAdapter.setItems(topics);
            topicAdapter.notifyDataSetChanged();

            //非加载更多时更新缓存
            if (cacheStore != null && !LOAD_MORE.equals(loadMode)) {
                // Load-more responses are never cached, so the stored JSON is always a first page
                // rather than a later one.
                cacheStore.saveCacheData(cacheKey, result);
            }
        }
    }

    /**
     * Fetches the user's group list and looks for this group's id in it. It then refreshes the
     * follow button from the result.
     */
    class GroupMembershipTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Exception error;

        private int groupId;
        private long userId;

        GroupMembershipTask(long userId, int groupId) {
            this.userId = userId;
            this.groupId = groupId;
        }

        @Override
        protected void onPreExecute() {
            //检测网络
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonString = null;
            try {
                if (networkAvailable) {
                    jsonString = GroupApi.getUserGroups(userId);
                }
            } catch (Exception e) {
                error = e;
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                ToastUtil.showToast(GroupTopicListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            //网络异常
            if (error != null) {
                ToastUtil.showToast(GroupTopicListActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }

            ArrayList<TopicGroup> items;
            try {
                items = ResponseParser.parseGroupList(result);
            } catch (Exception e) {
                ToastUtil.showToast(GroupTopicListActivity.this, "网络异常", MessageType.NET);
                return;
            }
            // A match only ever sets joined, and isOwner for an owner member type, to true;
            // without a match both keep their earlier values.
            if (items != null) {
                for (TopicGroup item : items) {
                    if (item.groupId == groupId) {
                        joined = true;
                        //是否圈主
                        if ("owner".equals(item.memberType)) {
                            isOwner = true;
                        }
                        break;
                    }
                }
            }

            updateFollowButton();
        }
    }

    /**
     * Sends a join or leave request with the user token, passing action and targetId to the API
     * unchanged.
     */
    class GroupJoinTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Exception error;

        private String targetId;
        private int action;

        GroupJoinTask(int action, String targetId) {
            this.action = action;
            this.targetId = targetId;
        }

        @Override
        protected void onPreExecute() {
            //检测网络
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String responseString = null;
            try {
                if (networkAvailable) {
                    responseString = GroupApi.joinGroup(userToken, action, targetId);
                }
            }catch (Exception e) {
                error = e;
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                ToastUtil.showToast(GroupTopicListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            //网络异常
            if (error != null) {
                ToastUtil.showToast(GroupTopicListActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }

            String msg = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A non-empty err_msg means the request failed: the message is shown and joined is
                // left as it was.
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(GroupTopicListActivity.this, errMsg);
                    return;
                }
                // joined is flipped rather than assigned, so each success toggles the follow state
                // relative to what the screen last knew.
                joined = !joined;
                updateFollowButton();

                //成功提示
                String successMsg = jsonObject.optString("success_msg");
                msg = TextUtils.isEmpty(successMsg) ? "操作成功" : successMsg;
                ToastUtil.showToast(GroupTopicListActivity.this, msg);

                // A local broadcast tells in-app receivers that the user's groups changed.
                Intent i = new Intent("cn.dorvebex.android.broadcast.USER_GROUP_CNANGED");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
            } catch (Exception e) {
                ToastUtil.showToast(GroupTopicListActivity.this, "网络异常", MessageType.NET);
            }
        }
    }
}
