/*
 * Shows one group's topics as a paged, pull-to-refresh list, first filled from a cached response
 * and then from the network. onCreate reads the group argument and the stored user token and id,
 * restores the cached first page with viewed topics marked, and registers a local receiver.
 * onCreateView builds the list, hands its events to listener classes in this package, and starts
 * the membership check and the first load. Background tasks fetch topics 20 at a time, the user's
 * groups and join actions, then update the shared topics, pageIndex, hasMore and joined fields on
 * the UI thread. onDestroy cancels the tasks and unregisters the receiver.
 */
package cn.dorvebex.android.group.topic;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.group.adapter.UserListAdapter;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.discuss.model.TopicGroup;
import cn.dorvebex.android.html.ResponseParser;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 社区的话题列表fragment
 */
public class GroupTopicFragment extends LazyLoadFragment {

    public LinearLayout adminBar;
    /**
     * Set in onCreate when a user token is stored, or by an OK result for request code 1;
     * onCreateView starts the membership check only when it is true.
     */
    boolean loggedIn = false;
    /**
     * Whether the user is in this group: MembershipTask sets it on a match and GroupActionTask
     * flips it after a successful action; updateFollowButton hides the follow button while it is
     * true.
     */
    boolean joined = false;
    /**
     * Set by MembershipTask when the matching group entry has member type "owner".
     */
    private boolean owner = false;
    private TextView followButton; // 关注button
    private ImageView shareButton;
    private ImageView coverImage;
    private Dialog progressDialog;
    PullToRefreshPagingListView listView;
    private View progressView;
    TopicGroup group; // the parameter
    Context activityContext;
    /**
     * The running topic load; the pull-refresh and paging listeners and the reload in
     * onActivityResult cancel it before replacing it, and onDestroy cancels it.
     */
    TopicLoadTask loadTask; // for load data
    GroupActionTask actionTask; // for action
    private MembershipTask membershipTask; // check the membership

    /**
     * Topics shown by the adapter; first and refresh loads clear it before adding the new page,
     * while "load_more" appends to it.
     */
    ArrayList<Topic> topics;
    int groupId;
    AppDao cache;
    /**
     * Built as "group_topic_list_" plus groupId, e.g. "group_topic_list_42", so each group has its
     * own cached first page and viewed history.
     */
    String cacheKey; // key for cache
    String userToken;
    /**
     * Set at the end of onCreateView so that loadData cannot start a load before the list and
     * adapter exist.
     */
    private boolean viewCreated;

    UserListAdapter adapter; // the list adapter
    /**
     * Pages appended since the last first or refresh load; TopicLoadTask multiplies it by 20 to
     * get the next request offset.
     */
    private int pageIndex = 0;
    /**
     * True when the latest non-empty page held at least 20 topics; the paging listener requests
     * another page only while it is set.
     */
    boolean hasMore = false;

    /**
     * Index into topics of the entry whose good count is changed by a result for request code 3.
     */
    int selectedIndex;

    private long userId;
    private BroadcastReceiver userChangeReceiver;

    /**
     * Stores the group under the "group" key that onCreate reads back, so the group travels with
     * the fragment's arguments.
     */
    public static GroupTopicFragment newInstance(TopicGroup g) {
        GroupTopicFragment instance = new GroupTopicFragment();
        Bundle args = new Bundle();
        args.putSerializable("group", g);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, leaving all state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    loggedIn = true;
                    break;
                // Restarts from the first page, cancelling any running load so that its result
                // cannot write into the list after the reload.
                case 2:
                    // reload the list
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new TopicLoadTask("load_first", groupId);
                    loadTask.execute();
                    break;
                // Adjusts the good count of the topic at selectedIndex: "add" adds one, and any
                // other value subtracts one but never goes below zero, e.g. 3 becomes 2 while 0
                // stays 0.
                case 3:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String giveUp = (String) extras.getSerializable("giveUp");

                        Topic t = topics.get(selectedIndex);
                        if (giveUp.equals("add")) {
                            t.goodNumber = t.goodNumber + 1;

                        } else {
                            if (t.goodNumber > 0) {
                                t.goodNumber = t.goodNumber - 1;
                            }
                        }
                        // Writes the topic back and redraws so the new count shows without a
                        // reload.
                        topics.set(selectedIndex, t);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this.getContext();
        // read the parameter
        Bundle args = getArguments();
        this.group = (TopicGroup) args.getSerializable("group");
        if (group != null) {
            // Without a group, groupId keeps its default 0, and the cache key and requests use
            // that value.
            this.groupId = group.groupId;
        }

        // check the user status
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // A stored user id that is not a number falls back to 0.
        try {
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception e) {
            userId =0;
        }
        if (!TextUtils.isEmpty(userToken))
            loggedIn = true;

        // load the cache list for first loading
        cacheKey = "group_topic_list_" + groupId;
        try {
            // Restores the last cached first page so the list has content before the network load;
            // any failure here is logged and skipped.
            cache = DatabaseManager.getInstance(activityContext.getApplicationContext());
            if (cache != null) {
                String cacheValue = cache.getCacheData(cacheKey);
                topics = ResponseParser.parseSubjectList(cacheValue);
                // mark the viewed topics
                ArrayList<FavoriteRecord> viewed = cache.getViewedHistory(cacheKey, ResponseParser.extractIdList(topics));
                if (viewed != null && viewed.size() > 0){
                    Map<String, Integer> tagMap = ResponseParser.buildTagMap(viewed);
                    ResponseParser.markSelected(tagMap, topics);
                }
            }
        } catch (Exception e) {
            Log.e(className, e.getMessage());
        }
        // refresh the list when the user black list changes
        userChangeReceiver = new UserChangeReceiver();
        // Registered on the application context's local broadcast manager; onDestroy unregisters
        // the same receiver there.
        IntentFilter userChangeFilter = new IntentFilter("cn.dorvebex.android.broadcase.USER_BLACK_CHANGE_BROADCAST");
        LocalBroadcastManager.getInstance(activityContext.getApplicationContext()).registerReceiver(userChangeReceiver, userChangeFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate the view
        View view = inflater.inflate(R.layout.group_topic_list, container,
                false);
        // The group argument must be non-null here, because its name and isMember are read
        // directly.
        this.setHeaderTitle(view, this.group.name);
        this.setHeaderBack(view);

        adminBar = view.findViewById(R.id.layoutGroupBar);

        // The group bar is shown only when the passed group reports the user as a member.
        if (this.group.isMember){
            adminBar.setVisibility(View.VISIBLE);
        }else{
            adminBar.setVisibility(View.GONE);
        }

        shareButton = view.findViewById(R.id.arrow);
        coverImage = view.findViewById(R.id.coverImage);
        followButton = view.findViewById(R.id.footer);
        followButton.setText("关注");

        // check the membership
        if (loggedIn) {
            long tmpUserId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            membershipTask = new MembershipTask(tmpUserId, groupId);
            membershipTask.execute();
        }

        progressView = view.findViewById(R.id.progress);
        listView = (PullToRefreshPagingListView) view
                .findViewById(R.id.list);
        // Paging stays off until a load reports a full page.
        listView.setHasMoreItems(false);
        // set the list adapter
        adapter = new UserListAdapter(activityContext, topics);
        adapter.setImageLoader(ImageLoader.getInstance());
        adapter.setReplyMode(1);
        // Uses the user id read in onCreate; UserChangeReceiver applies it again when the black
        // list changes.
        adapter.setCurrentUserId(userId);
        listView.setAdapter(adapter);
        //set the listener
        bindListeners();
        // Must be set before loadData runs, because loadData's start condition requires it.
        viewCreated = true;
        // set the load type
        loadData();

        StatService.enableListTrack(listView);
        StatService.setListName(listView, "圈子话题列表");

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same local broadcast manager that onCreate registered with.
        LocalBroadcastManager.getInstance(activityContext.getApplicationContext()).unregisterReceiver(userChangeReceiver);

        // Each running task is cancelled with interruption and dropped, so none of them updates
        // the views after the fragment is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (membershipTask != null) {
            membershipTask.cancel(true);
            membershipTask = null;
        }
        if (actionTask != null) {
            actionTask.cancel(true);
            actionTask = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void bindListeners() {
        followButton.setOnClickListener(new FooterLoadClickListener(this));
        shareButton.setOnClickListener(new PostButtonClickListener(this));
        listView.setOnItemClickListener(new PostListItemClickListener(this));
        listView.setPagingableListener(new PagingLoadMoreListener(this));
        listView.setOnRefreshListener(new PullRefreshListener2(this));
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout once the user has joined.
     */
    private void updateFollowButton() {
        if (joined) {
            followButton.setVisibility(View.INVISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() {
        // Starts the first-page load only when the view exists, the inherited dataLoaded flag is
        // set and no page has been loaded yet.
        if (viewCreated && dataLoaded && pageIndex == 0) {
            loadTask = new TopicLoadTask("load_first", groupId);
            loadTask.execute();
        }
    }

    /**
     * 加载圈子话题列表任务
     */
    class TopicLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * One of "load_first", "load_pull_refresh" or "load_more"; it picks the request offset,
         * whether the list is cleared, which progress indicators change and whether the response
         * is cached.
         */
        private String loadType;
        private int groupId;
        /**
         * Set on the UI thread in onPreExecute; when false the request is skipped and
         * onPostExecute reports that there is no network.
         */
        private boolean connected = false;
        /**
         * Holds any exception from the request, since doInBackground cannot throw it;
         * onPostExecute shows its message.
         */
        private Exception error;

        TopicLoadTask(String loadType, int groupId) {
            this.loadType = loadType;
            this.groupId = groupId;
        }

        @Override
        protected void onPostExecute(String response) {
            // dismiss the progress view
            progressView.setVisibility(View.GONE);
            // Ends the pull-to-refresh indicator before the early returns below, so it stops even
            // when the load fails.
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }
            if (!connected) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试",MessageType.NET);
                return;
            } else if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(),MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response))
                return;

            ArrayList<Topic> newTopics;
            try {
                // parse the response
                newTopics = ResponseParser.parseSubjectList(response);

            } catch (Exception e) {
                ToastUtil.showToast(getActivity(), e.getMessage());
                return;
            }

            // extract the data
            if ("load_first".equals(loadType)
                    || "load_pull_refresh".equals(loadType)) {
                // refresh the data
                if (topics == null) {
                    topics = new ArrayList<Topic>();
                } else {
                    topics.clear();
                }
                // Resetting here means the page added below makes pageIndex 1, so the next
                // "load_more" asks for offset 20.
                pageIndex = 0;
            }
            if (newTopics != null && newTopics.size() > 0) {
                // A page with fewer than 20 topics is taken as the last one: 13 topics leave
                // hasMore false, while exactly 20 set it true even if nothing follows.
                if (newTopics.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                // Marks topics in the new page that appear in the viewed history stored under
                // cacheKey.
                ArrayList<FavoriteRecord> viewed = cache.getViewedHistory(cacheKey, ResponseParser.extractIdList(newTopics));
                if (viewed != null && viewed.size() > 0){
                    Map<String, Integer> tagMap = ResponseParser.buildTagMap(viewed);
                    ResponseParser.markSelected(tagMap, newTopics);
                }

                topics.addAll(newTopics);
                pageIndex += 1;
                listView.onFinishLoading(hasMore, newTopics);
            } else { // no more data
                // An empty page also stops paging.
                hasMore = false;
            }
            listView.setHasMoreItems(hasMore);

            // update the adapter
            adapter.setItems(topics);
            adapter.notifyDataSetChanged();
            // cache the data
            if (cache != null) {
                // Only first and refresh responses are cached, so the cache holds a first page,
                // which is what onCreate restores.
                if (!"load_more".equals(loadType)) {
                    cache.saveCacheData(cacheKey, response);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // check the network connection
            connected = NetworkUtil.getNetworkType(activityContext) != 0;
            if (connected) {
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    // A first load restarts at offset 0 even if pages were loaded before.
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (connected) {
                    // Pull refresh asks for offset 0, and other loads ask for pageIndex times 20;
                    // e.g. pageIndex 2 gives start 40 with limit 20.
                    int start = "load_pull_refresh".equals(loadType) ? 0 : pageIndex * 20;
                    int limit = 20;
                    String content = null;
                    response = GroupApi.getGroupTopics(content, groupId, start,
                            limit);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return response;
        }
    }

    /**
     * 检测是否加入，是否是版主
     */
    class MembershipTask extends AsyncTask<Object, Integer, String> {

        private long userId;
        private int groupId;
        private boolean connected = false;
        private Exception error;

        MembershipTask(long userId, int groupId) {
            this.userId = userId;
            this.groupId = groupId;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!connected) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试",MessageType.NET);
                return;
            } else if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(),MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response))
                return;

            ArrayList<TopicGroup> groups = null;
            try {
                // parse the response
                groups = ResponseParser.parseGroupList(response);
            } catch (Exception e) {
                ToastUtil.showToast(getActivity(),"网络异常",MessageType.NET);
                return;
            }

            // Scans the user's groups for this groupId and stops at the first match; no match
            // leaves joined and owner unchanged.
            if (groups != null) {
                for (TopicGroup g : groups) {
                    if (g.groupId == groupId) { // member of the current group
                        joined = true;
                        if ("owner".equals(g.memberType)) { // if owner
                            owner = true;
                        }
                        break;
                    }
                }
            }
            // update the display
            updateFollowButton();
        }

        @Override
        protected void onPreExecute() {
            // check the network connection
            connected = NetworkUtil.getNetworkType(activityContext) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (connected) {
                    // Fetches the groups of the user id passed in, not by token.
                    response = GroupApi.getUserGroups(userId);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return response;
        }
    }

    /**
     * 关注圈子
     */
    class GroupActionTask extends AsyncTask<Object, Integer, String> {

        private int groupId;
        /**
         * Passed unchanged to GroupApi.joinGroup together with the stored user token.
         */
        private String action;
        private boolean connected = false;
        private Exception error;

        GroupActionTask(int groupId, String action) {
            this.groupId = groupId;
            this.action = action;
        }

        @Override
        protected void onPostExecute(String response) {
            if (!connected) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试",MessageType.NET);
                return;
            } else if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(),MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(response))
                return;

            try {
                // parse the response
                JSONObject json = new JSONObject(response);
                // A non-empty err_msg is shown and ends handling here, leaving joined unchanged.
                String message = json.optString("err_msg");
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(getActivity(), message);
                    return;
                }
                // update the display
                joined = !joined;
                updateFollowButton();
                // Shows success_msg, or a default message when the response has none.
                message = json.optString("success_msg");
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(getActivity(), "操作成功");
                } else {
                    ToastUtil.showToast(getActivity(), message);
                }

                // send the broadcast
                if (activityContext != null) {
                    Intent intent = new Intent(
                            "cn.dorvebex.android.broadcast.USER_GROUP_CNANGED");
                    LocalBroadcastManager.getInstance(activityContext.getApplicationContext()).sendBroadcast(intent);
                }
            } catch (Exception e) {
                // Any failure while parsing is reported as a network error.
                ToastUtil.showToast(getActivity(), "网络异常",MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            // check the network connection
            connected = NetworkUtil.getNetworkType(activityContext) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (connected) {
                    response = GroupApi.joinGroup(userToken, groupId, action);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return response;
        }
    }

    private class UserChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Applies the user id from onCreate again and redraws the rows after the black list
            // broadcast registered in onCreate.
            adapter.setCurrentUserId(userId);
            adapter.notifyDataSetChanged();
        }
    }
}
