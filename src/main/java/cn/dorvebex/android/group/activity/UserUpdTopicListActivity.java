/*
 * Lists the topics of a followed user, passed in the "follow_user" extra, for the user whose id is
 * read from preferences. TopicLoadTask fetches pages of 20 through GroupApi in the background.
 * Back on the UI thread it parses the JSON, resets or extends the shared topics list and passes it
 * to the adapter. The task's action string, "load_first", "load_more" or anything else, decides
 * which loading indicator is stopped. Only "load_first" and "load_pull_refresh" clear the list
 * first. When exactly one topic is listed, its post list opens directly, and this screen closes
 * when that one returns.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.group.adapter.ContentAdapter;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.shuyu.gsyvideoplayer.lib.R;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserUpdTopicListActivity extends BaseCompatActivity {
    private ContentAdapter adapter;
    private View progressView; // 加载中进度条
    private LinearLayout emptyLayout;
    private XRecyclerView recyclerView;

    // 数据
    private long userId;
    UserInfo followUser;
    ArrayList<Topic> topics;
    /**
     * True only when the last page came back full; it drives the recycler view's load-more state.
     */
    boolean hasMore = false;
    /**
     * The single load task in flight; onDestroy cancels it.
     */
    TopicLoadTask loadTask;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the post list opened by openTopicPostList. When that was the only
        // topic, returning from it also closes this screen.
        if (requestCode == 1) { // 帖子详情页
            if (topics != null && topics.size() == 1) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }

        // An absent user_id defaults to "0", which fails the check below and closes the screen.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));

        followUser = (UserInfo) extras.getSerializable("follow_user");
        if (userId <= 0 || followUser == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_subject_comment);
        // context must be set before initViews, which builds the layout manager, header, footer
        // and adapter from it.
        context = this;
        initViews();
        initListeners();

        // load data
        loadTask = new TopicLoadTask("load_first", followUser.userId);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling means AsyncTask skips onPostExecute, so a late result does not touch this
        // screen's views.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    // UI listener
    private void initListeners() {
        // 列表项点击监听
        adapter.setOnItemClickListener(new UserUpdTopicItemClickListener(this));
        // 下拉刷新/加载更多监听
        recyclerView.setLoadingListener(new UserUpdTopicRefreshListener(this));
    }

    // UI init
    private void initViews() {
        initHeader();
        setHeaderBack();
        setHeaderTitle(followUser.nick+"的帖子");
        progressView = findViewById(R.id.progress);
        emptyLayout = findViewById(R.id.ll_empty);

        recyclerView = findViewById(R.id.rv_subject_comment_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // 下拉刷新和加载更多
        recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));

        // topics is still null when the adapter is built; a list is created and passed in through
        // setItems after the first successful load.
        adapter = new ContentAdapter(context, topics);
        adapter.setImageLoader(ImageLoader.getInstance());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Request code 1 ties this launch to the check in onActivityResult.
     */
    void openTopicPostList(Topic topic) {
        Bundle args = new Bundle();
        args.putSerializable("topic", topic);

        Intent intent = new Intent(context, TopicPostListActivity.class);
        intent.putExtras(args);
        startActivityForResult(intent, 1);
    }

    /**
     * Each instance runs one request. The action, fixed at construction, selects the offset and
     * how the result is merged into topics.
     */
    class TopicLoadTask extends AsyncTask<Object, Integer, String> {
        private String action;
        private long followUserId;
        private Exception exception;
        private boolean netAvailable = false;

        TopicLoadTask(String action, long followUserId) {
            this.action = action;
            this.followUserId = followUserId;
        }

        @Override
        protected void onPreExecute() {
            // Connectivity is sampled on the UI thread before the background work; network type 0
            // counts as offline and skips the request.
            netAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (netAvailable) {
                    // The page size is 20, and the hasMore check below relies on the same number.
                    // A load-more starts after the topics already listed.
                    result = GroupApi.getRenewFocusTopics(userId, followUserId,
                            "load_more".equals(action) ? topics.size() : 0, 20);
                }
            } catch (Exception e) {
                // The exception is kept for onPostExecute, which shows its message on the UI
                // thread.
                exception = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String json) {
            // The progress view is hidden for every action; the branches below stop the indicator
            // that matches the action.
            progressView.setVisibility(View.GONE);
            if ("load_first".equals(action)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(action)) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
            // The checks run in order: no network, request exception, then empty response. Each
            // one returns and leaves the current list unchanged.
            if (!netAvailable) {
                ToastUtil.showToast(UserUpdTopicListActivity.this,
                        "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }
            if (exception != null) {
                ToastUtil.showToast(UserUpdTopicListActivity.this,
                        exception.getMessage(),
                        MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(json)) {
                return;
            }

            // json解析
            ArrayList<Topic> list = null;
            try {
                JSONObject root = new JSONObject(json);
                // error msg
                String errMsg = root.optString("err_msg");
                // A non-empty err_msg is thrown into the catch below, which shows it and keeps
                // the current list.
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                // A missing data_list object also lands in the same catch.
                JSONArray arr = root.optJSONObject("data_list").optJSONArray("topic");
                // An empty or absent topic array leaves list null, which later counts as no more
                // pages.
                if (arr != null && arr.length() > 0) {
                    list = new ArrayList<Topic>();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject row = arr.getJSONObject(i);
                        Topic topic = new Topic(row);
                        list.add(topic);
                    }
                }
            }catch(Exception e){
                ToastUtil.showToast(UserUpdTopicListActivity.this,
                        e.getMessage(),
                        MessageType.NET);
                return;
            }

            // 第一次加载或下拉刷新，先清空数据
            if ("load_first".equals(action) || "load_pull_refresh".equals(action)) {
                if (topics == null) {
                    topics = new ArrayList<>();
                } else {
                    topics.clear();
                }

            }

            if (list != null && list.size() > 0) {
                // Only a full page suggests more may follow: 20 items set hasMore to true, while 7
                // items set it to false.
                if (list.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                topics.addAll(list);
            } else {
                hasMore = false;
            }

            // Both calls follow hasMore, so once a short or empty page arrives the footer stops
            // offering load-more.
            recyclerView.setNoMore(!hasMore);
            if (!hasMore) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
            adapter.setItems(topics);
            adapter.notifyDataSetChanged();

            // A single topic skips the list and opens its posts at once; onActivityResult then
            // finishes this screen on return.
            if (topics != null && topics.size() == 1) {
                openTopicPostList(topics.get(0));
            }
        }
    }

}
