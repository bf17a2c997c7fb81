/*
 * Shows a user's posts of one type in an XRecyclerView, fetched page by page from
 * GroupApi.getUserTopics on an AsyncTask. newInstance packs the user id and post type into the
 * arguments, which onCreate reads along with the stored user token. onCreateView builds the list,
 * binds the item-click and refresh/load-more listeners, and calls loadData. loadData starts the
 * first load only when the view is ready, the lazy-load flag is set and page is still 0.
 * PostLoadTask reads and writes the fragment's page, posts and hasMore, and a pending task is
 * cancelled in onDestroy.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.R;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.account.adapter.PostRecyclerAdapter;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.html.ResponseParser;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

public class PostListFragment extends LazyLoadFragment {

    /**
     * Set in onCreate and used as the context for the layout manager, header, footer and network
     * checks.
     */
    Activity activity;
    // 当前会话
    private String userToken;

    private XRecyclerView recyclerView;
    private PostRecyclerAdapter adapter;

    private View progressView;
    private LinearLayout emptyView;
    //分页页码
    private int page = 0;
    // 是否有下一页
    boolean hasMore = false;

    /**
     * Held so onDestroy can cancel the running load and drop the reference.
     */
    PostLoadTask loadTask;
    //数据列表
    ArrayList<Topic> posts;
    //用户id与帖子类型
    long userId;
    String postType;
    /**
     * Set at the end of onCreateView, so loadData does nothing before then.
     */
    private boolean viewReady;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() is read without a null check, so the fragment must be created through
        // newInstance.
        postType = bundle.getString("post_type");
        userId = bundle.getLong("userid");
        activity = getActivity();
        SharedPreferences settings = PrefsHolder.userPrefs;
        // A missing token yields an empty string, which is passed to the API as is.
        userToken = settings.getString("user_token", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_post_list, container, false);

        progressView = v.findViewById(R.id.progress);
        emptyView = v.findViewById(R.id.empty_box);
        recyclerView = v.findViewById(R.id.list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshHeader(new CustomRefreshHeader(activity));
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(activity));

        // posts may still be null here; the list reaches the adapter later through setItems in
        // onPostExecute.
        adapter = new PostRecyclerAdapter(posts);
        recyclerView.setAdapter(adapter);
        //绑定监听
        bindListeners();
        viewReady = true;
        loadData();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }


    private void bindListeners() {
        //绑定点击和加载监听
        adapter.setOnItemClickListener(new TopicItemClickListener(this));
        recyclerView.setLoadingListener(new RecyclerRefreshListener(this));
    }

    @Override
    protected void loadData() {
        if (viewReady && dataLoaded) {
            // Only the first page is fetched here, so a repeat call after data has loaded does
            // nothing.
            if (page == 0) {
                loadTask = new PostLoadTask("load_first", userId, postType);
                loadTask.execute();
            }
        }
    }

    public static PostListFragment newInstance(long userId, String type) {
        PostListFragment fragment = new PostListFragment();
        Bundle args = new Bundle();
        args.putString("post_type", type);
        args.putLong("userid", userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs one fetch of a page of posts. loadType is load_first, load_more or load_pull_refresh,
     * and it decides which indicator is shown and stopped and whether posts is replaced or
     * appended to.
     */
    class PostLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean netAvailable = false;
        private Exception error;
        private String loadType;
        /**
         * The task keeps its own copies of the user id and post type, passed in at construction.
         */
        private long userId;
        private String postType;

        PostLoadTask(String loadType, long userId, String type) {
            this.loadType = loadType;
            this.userId = userId;
            this.postType = type;

        }

        @Override
        public void onPostExecute(String json) {
            // When offline, onPreExecute skipped all setup and doInBackground sent no request, so
            // the toast is shown and only the header or footer the list itself started is stopped.
            if (!netAvailable) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                if ("load_more".equals(loadType)) {
                    recyclerView.loadMoreComplete();
                } else if ("load_pull_refresh".equals(loadType)) {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
                return;
            }

            // Each load type stops its own indicator: the progress view for the first load, the
            // footer for load more, and both header and footer for a pull refresh.
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            // A request exception is shown as a toast and the list is left unchanged.
            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            // An empty response changes nothing.
            if (TextUtils.isEmpty(json)) return;

            ArrayList<Topic> topicsArr;
            try {
                topicsArr = ResponseParser.parseSubjectList(json);
            } catch (Exception e) {
                ToastUtil.showToast(getActivity(), e.getMessage());
                return;
            }

            // The first load and pull refresh replace the list, while load more appends to it.
            if (("load_first".equals(loadType) || "load_pull_refresh".equals(loadType))) {
                if (posts != null) {
                    posts.clear();
                } else {
                    posts = new ArrayList<>();
                }
            }
            if (topicsArr != null && topicsArr.size() > 0) {
                // Pages hold 20 items, so a short page ends paging. For example, 20 items keep
                // load-more on, while 7 items turn it off.
                if (topicsArr.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }

                posts.addAll(topicsArr);
                // page advances only when items arrive, so the next request offset, page * 20,
                // skips exactly what has been loaded.
                page++;
            } else {
                hasMore = false;
            }

            // setNoMore and setLoadingMoreEnabled are kept in step with hasMore.
            recyclerView.setNoMore(!hasMore);
            if(!hasMore){
                recyclerView.setLoadingMoreEnabled(false);
            }else{
                recyclerView.setLoadingMoreEnabled(true);
            }
            adapter.setItems(posts);
            adapter.notifyDataSetChanged();
            // The empty view is shown here but never hidden here; onPreExecute hides it only for a
            // pull refresh.
            if (posts == null || posts.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onPreExecute() {
            // A network type of 0 counts as no connection, and doInBackground then sends no
            // request.
            netAvailable = NetworkUtil.getNetworkType(activity) != 0;
            if (!netAvailable) {
                return;
            }
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.VISIBLE);
                // Resetting page to 0 before the request makes the first load and pull refresh
                // start at offset 0.
                page = 0;
            } else if ("load_pull_refresh".equals(loadType)) {
                emptyView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                page = 0;
            }
        }

        @Override
        public String doInBackground(Object... args) {
            String json = null;
            try {
                if (netAvailable) {
                    // The offset is page * 20 with a limit of 20, so page 2 asks for 20 items
                    // starting at offset 40.
                    json = GroupApi.getUserTopics(userToken, userId, postType, page * 20, 20);
                }
            } catch (Exception e) {
                // The exception is stored for onPostExecute, which runs on the UI thread and shows
                // its message.
                this.error = e;
            }
            return json;
        }
    }


}
