/*
 * Shows a paged list of a user's topics, of the kind given in post_type, in an XRecyclerView with
 * pull-to-refresh and load-more, fetching 20 rows per request. The first load needs both the views
 * and the inherited dataLoaded flag. onCreateView marks viewCreated and calls onLazyLoad, which
 * starts a TopicsTask only while page is 0. Each later load cancels the running TopicsTask first.
 * onPreExecute checks the network, doInBackground fetches JSON with the saved user token, and
 * onPostExecute parses the topics, replaces or appends them and switches load-more on or off.
 * Tapping a row opens TopicPostListActivity for that topic.
 */
package cn.dorvebex.android.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.account.adapter.PostRecyclerAdapter;
import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.html.ResponseParser;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.NetworkUtil;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.R;

public class UserTopicListFragment extends BaseLazyFragment {
    private XRecyclerView recyclerView;
    private PostRecyclerAdapter adapter;
    private Activity activity;
    private ArrayList<Topic> topics;
    private LinearLayout emptyLayout;
    private View loadingView;
    private TopicsTask task;
    /**
     * Sent to the API as the task's cursor argument.
     */
    private String postType;
    private long userId;

    //分页
    private int page = 0;
    /**
     * hasMore is true only when the last page came back with a full 20 rows.
     */
    private boolean hasMore = false;

    /**
     * Set at the end of onCreateView, so onLazyLoad never starts a load before the views exist.
     */
    private boolean viewCreated;
    /**
     * Read once in onCreate. It is an empty string if no token is saved.
     */
    private String token;

    public static UserTopicListFragment newInstance(long userId, String postType) {
        UserTopicListFragment fragment = new UserTopicListFragment();
        Bundle args = new Bundle();
        args.putString("post_type", postType);
        args.putLong("userid", userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requires the arguments that newInstance sets. Without them getArguments() returns null and
     * these reads fail.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.postType = getArguments().getString("post_type");
        this.userId = getArguments().getLong("userid");
        this.activity = getActivity();
        this.token = PrefsHolder.userPrefs.getString("user_token", "");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_topic_list, container, false);
        this.loadingView = view.findViewById(R.id.loading);

        //设置列表为空时显示
        emptyLayout = view.findViewById(R.id.empty_layout);

        //设置下拉刷新和分页加载事件
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        CustomRefreshHeader refreshHeader = new CustomRefreshHeader(this.activity);
        recyclerView.setRefreshHeader(refreshHeader);
        CustomMoreFooter loadingMoreFooter = new CustomMoreFooter(this.activity);
        recyclerView.setLoadingMoreFooter(loadingMoreFooter);
        // topics may still be null here. onPostExecute later passes the filled list through
        // setItems.
        adapter = new PostRecyclerAdapter(topics);
        recyclerView.setAdapter(adapter);

        initListeners();

        viewCreated = true;
        // Tries the first load now that the views exist. It still runs only if dataLoaded is set.
        onLazyLoad();

        return view;
    }

    @Override
    protected void onLazyLoad() {
        if (viewCreated && dataLoaded) {
            // page is 0 only before the first page has been added, so repeated calls after a
            // successful load do not reload.
            if (page == 0) {
                this.task = new TopicsTask("load_first", userId, postType);
                this.task.execute();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling keeps onPostExecute from touching views after the fragment is destroyed.
        if (this.task != null) {
            this.task.cancel(true);
            this.task = null;
        }
    }

    private void initListeners() {
        adapter.setOnItemClickListener(new PostRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes topics directly, which is the same list the adapter received
                // through setItems.
                Topic topic = topics.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("topic", topic);
                Intent intent = new Intent(activity,
                        TopicPostListActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // With no page left, nothing is requested.
                if (hasMore) {
                    if (task != null) {
                        task.cancel(true);
                    }
                    task = new TopicsTask("load_more", userId, postType);
                    task.execute();

                }
            }

            @Override
            public void onRefresh() {
                // Refresh cancels a load-more request in flight, so only the refresh result is
                // applied.
                if (task != null) {
                    task.cancel(true);
                }
                task = new TopicsTask("load_pull_refresh", userId, postType);
                task.execute();
            }
        });
    }

    /**
     * The cursor field carries postType into the request.
     */
    class TopicsTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private long userId;
        private Exception error;
        private String cursor;
        private boolean networkAvailable = false;

        TopicsTask(String loadType, long userId, String cursor) {
            this.loadType = loadType;
            this.userId = userId;
            this.cursor = cursor;
        }

        public String doInBackground(Object[] params) {
            String jsonStr = null;
            try {
                if (networkAvailable) {
                    // The offset is page * 20, or 0 for a pull refresh. For example, page 1 asks
                    // for rows 20 to 39.
                    jsonStr = GroupApi.getUserTopics(token, userId, cursor, "load_pull_refresh".equals(loadType) ? 0 : page * 20, 20);
                }
            } catch (Exception e) {
                // Kept for onPostExecute, which shows it as a toast on the main thread.
                error = e;
            }
            return jsonStr;
        }

        public void onPostExecute(String jsonStr) {
            // Both indicators are stopped so the list does not stay in a loading state after the
            // toast.
            if (!this.networkAvailable) {
                ToastUtil.showWithType(UserTopicListFragment.this.getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                return;
            }
            // Ends only the indicator that matches this load type, before the result is checked.
            if ("load_first".equals(loadType)) {
                loadingView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }

            // An error or an empty body leaves the topics, page and hasMore unchanged.
            if (error != null) {
                ToastUtil.showWithType(UserTopicListFragment.this.getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            ArrayList<Topic> newTopics;
            try {
                newTopics = ResponseParser.parseSubjectList(jsonStr);
            } catch (Exception e) {
                // A parse failure leaves the current topics in place.
                ToastUtil.show(UserTopicListFragment.this.getActivity(), e.getMessage());
                return;
            }
            if ("load_first".equals(loadType)
                    || "load_pull_refresh".equals(loadType)) {
                if (topics == null) {
                    topics = new ArrayList<>();
                } else {
                    topics.clear();
                }
                // For example, after three pages page is 3. A refresh that returns 20 rows sets
                // page to 0 here and to 1 below, so the next load_more asks for offset 20.
                page = 0;
            }
            if (newTopics != null && newTopics.size() > 0) {
                if (newTopics.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                topics.addAll(newTopics);
                page++;
            } else {
                hasMore = false;
            }
            // Both calls follow hasMore, so a short or empty page stops further load-more
            // requests.
            recyclerView.setNoMore(!hasMore);
            if (!hasMore) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
            adapter.setItems(topics);
            adapter.notifyDataSetChanged();
            // The empty view is only shown here, and only a refresh hides it again.
            if (topics == null || topics.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        public void onPreExecute() {
            // The code treats a network type of 0 as no network.
            this.networkAvailable = NetworkUtil.getNetworkType(UserTopicListFragment.this.activity) != 0;
            if (!this.networkAvailable) {
                return;
            }
            // Only a first load resets page here; a pull refresh resets it once its rows replace
            // the list, and load_more keeps the current offset.
            if ("load_first".equals(loadType)) {
                loadingView.setVisibility(View.VISIBLE);
                page = 0;
            } else if ("load_pull_refresh".equals(loadType)) {
                // Only a refresh hides the empty view before loading. A first load leaves it as it
                // is.
                emptyLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        }
    }
}
