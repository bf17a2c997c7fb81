/*
 * Shows forum topic results for a search keyword in a paged, pull-to-refresh list. Every load goes
 * through ForumLoadTask: loadData, search and the bound listeners cancel any running task and
 * start a new one, and its load type decides whether the list is replaced or extended. The task
 * checks connectivity on the UI thread and fetches one page of 20 on a background thread. Back on
 * the UI thread it parses that page and updates items, page, hasMore and the adapter. The fields
 * page, hasMore, items and loadTask are shared by the fragment, the task and the listeners, and
 * each new load cancels the previous task so that one task at a time applies its result.
 */
package cn.dorvebex.android.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvovik.listview.PullToRefreshPagingListView;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;

import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.api.SearchApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.html.ResponseParser;
import cn.dorvebex.android.course.adapter.TopicListAdapter;

public class ForumSearchFragment extends LazyLoadFragment {

    /**
     * Index into items of the topic that onActivityResult updates.
     */
    int position;

    private TopicListAdapter adapter;
    String searchType;
    String sortOrder = "rel";
    Context context;
    /**
     * True when the last page returned a full 20 rows; the paging listener reads it and it is
     * passed on to the list view.
     */
    boolean hasMore = false;
    String keyword;
    ArrayList<Topic> items;
    PullToRefreshPagingListView listView;
    ForumLoadTask loadTask;

    private View progressView;              // View - 页面加载视图
    private LinearLayout retryLayout;       // View - 重新加载
    private LinearLayout emptyLayout;       // View - 空内容
    /**
     * Number of pages already appended. The next load_more asks for page + 1, and 0 means nothing
     * has been loaded yet, which is also the only state in which loadData starts a load.
     */
    private int page = 0;                   // Data - 加载页码数
    /**
     * Static, so it holds the handler of the most recently created fragment; it is created in
     * onCreate on the UI thread and used to post work that runs after the list is updated.
     */
    private static Handler handler;
    private boolean viewCreated; // 视图是否已经初始化

    /**
     * Applies the result of the screen opened with request code 3 to the topic at position. A
     * giveUp extra of "add" increments its goodNumber; any other value decrements it without going
     * below zero, so 5 becomes 4 and 0 stays 0. The list is then redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || requestCode != 3)
            return;
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            String giveUp = (String) bundle
                    .getSerializable("giveUp");
            Topic topic = items.get(position);
            if (giveUp.equals("add")) {
                topic.goodNumber++;
            } else {
                if (topic.goodNumber > 0) {
                    topic.goodNumber--;
                }
            }
            items.set(position, topic);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the keyword that newInstance put in the arguments and fixes searchType to group. The
     * adapter is created before any result exists and receives the list later through setTopics.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        handler = new Handler();
        keyword = getArguments().getString("keyword");
        searchType = "group";
        adapter = new TopicListAdapter(context , items);
        adapter.setImageLoader(ImageLoader.getInstance());
    }

    /**
     * Inflates the shared list layout and keeps paging off until a page reports more rows. The
     * listeners are wired first and viewCreated is set last, because loadData does nothing until
     * that flag is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        progressView = rootView.findViewById(R.id.progress);
        listView = rootView.findViewById(R.id.list);
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);
        retryLayout = rootView.findViewById(R.id.retry_layout);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        bindListeners();
        // 注意：最后要改 viewCreated 的状态
        viewCreated = true;
        loadData();
        return rootView;
    }

    /**
     * A cancelled AsyncTask skips onPostExecute, so cancelling here keeps a late result away from
     * the views of a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消 Task
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Each listener receives this fragment and reaches its package-level fields, such as loadTask
     * and keyword, to start new loads.
     */
    private void bindListeners() {

        listView.setOnItemClickListener(new TopicItemClickListener(this));

        listView.setPagingableListener(new TopicPagingListener(this));

        listView.setOnRefreshListener(new TopicRefreshListener(this));

        retryLayout.setOnClickListener(new TopicRetryListener(this));
    }

    /**
     * Starts the first page only when the view exists, the inherited dataLoaded flag is set and no
     * page has been loaded. After a successful first load page is at least 1, so repeat calls do
     * nothing.
     */
    @Override
    protected void loadData() {
        if (viewCreated && dataLoaded && page==0) {
            if (loadTask != null)
                loadTask.cancel(true);
            loadTask = new ForumLoadTask("load_first", searchType, keyword, sortOrder);
            loadTask.execute();
        }
    }

    /**
     * The keyword travels in the arguments, where onCreate reads it back.
     */
    public static ForumSearchFragment newInstance(String keyword) {
        ForumSearchFragment fragment = new ForumSearchFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restarts from page 1 with a new keyword, which is stored so later paging and refresh loads
     * use it. The running task is cancelled so its stale result is not shown.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        page = 0;
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new ForumLoadTask("load_first", searchType, keyword, sortOrder);
        loadTask.execute();
    }

    /**
     * 异步加载搜索结果任务
     */
    class ForumLoadTask extends AsyncTask<Object, Integer, String> {
        final ForumSearchFragment fragment = ForumSearchFragment.this;

        private String loadType;
        private String searchType;
        private String keyword;
        private int categoryId;
        private String sortOrder;
        private Exception error;                // Data - 是否发生异常
        private boolean connected = false;      // Data - 网络是否可用

        /**
         * Copies the load parameters at creation, so a later change to the fragment's keyword does
         * not affect a task that is already running.
         */
        ForumLoadTask(String loadType, String searchType, String keyword, String sortOrder) {
            this.loadType = loadType;
            this.searchType = searchType;
            this.keyword = keyword;

            this.sortOrder = sortOrder;
        }

        /**
         * Runs on the UI thread. The refresh header is closed first so that it stops on every
         * outcome. After that, no connection, a thrown error, an empty body, a server err_msg or a
         * parse failure each end the method and leave the list as it was.
         */
        @Override
        protected void onPostExecute(String result) {

            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }

            // 是否定义网络连接
            if (!connected) {
                // A failed load_more still ends the paging state, passing an empty list of topics.
                if ("load_more".equals(loadType)) {
                    listView.onFinishLoading(hasMore, new ArrayList<Topic>());
                }
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            // Hidden only when connected, which matches onPreExecute, where it is shown only when
            // connected.
            progressView.setVisibility(View.GONE);

            if (error != null) {
                if ("load_more".equals(loadType)) {
                    listView.onFinishLoading(hasMore, new ArrayList<Topic>());
                }
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) return;

            try {
                // 错误消息提示
                JSONObject jsObj = new JSONObject(result);
                String errMsg = jsObj.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(getActivity(), errMsg);
                    return;
                }

                ArrayList<Topic> subjects;
                try {
                    // A failure in ResponseParser shows its own message rather than the generic
                    // network toast used by the outer catch.
                    subjects = ResponseParser.parseSubjectList(result);
                } catch (Exception e){
                    ToastUtil.showToast(getActivity(), e.getMessage());
                    return;
                }

                // 初始化或重新加载数据，清空数据对象
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    // First and refresh loads replace the list: it is cleared, or created on the
                    // first result, and page returns to 0 before the new page is counted.
                    if (items != null) {
                        items.clear();
                    } else {
                        items = new ArrayList<Topic>();
                    }
                    page = 0;
                }

                // 判断加载类型
                if (subjects != null && subjects.size() > 0) {


                    // 如果列表中项目少于20项，不需要显示加载更多
                    if (subjects.size() < 20) {
                        // Fewer than the 20 requested rows means this was the last page: 20 rows
                        // set hasMore and 13 rows clear it.
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }

                    // 添加到列表
                    items.addAll(subjects);

                    // After a first load page becomes 1, so the next load_more asks for page 2.
                    page++;

                    listView.onFinishLoading(hasMore, subjects);

                } else {

                    // An empty page ends paging. After a load_more the earlier topics stay; after
                    // a first load the list is empty and the empty view appears.
                    hasMore = false;

                }

                // 统一处理
                listView.setHasMoreItems(hasMore);
                // 设置空内容视图
                if (items == null || items.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else if ("load_first".equals(loadType)) {
                    // 滚到每页第一条
                    handler.post(new TopicScrollToTopRunnable(this));
                }

                // The adapter gets the fragment's list object each time. The runnable posted for
                // load_first runs only after this method returns, so it sees the adapter already
                // notified.
                adapter.setTopics(items);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                // Reached when the body is not valid JSON or any later step throws.
                ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
            }
        }

        /**
         * Runs on the UI thread before the fetch. Network type 0 is treated as offline;
         * doInBackground then sends nothing and onPostExecute shows the offline toast. Only a
         * first load shows the progress view and resets page.
         */
        @Override
        protected void onPreExecute() {
            // 默认隐藏空内容视图
            emptyLayout.setVisibility(View.GONE);

            // 配置网络是否可用
            if (NetworkUtil.getNetworkType(context) == 0) {
                connected = false;
            } else {
                connected = true;
            }

            // 如果没有连接则退出
            if (!connected) return;

            // 判断预加载状态
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.VISIBLE);
                page = 0;
            }

        }

        /**
         * Runs off the UI thread. A pull refresh always asks for page 1, while first and more
         * loads ask for page + 1, for example 3 after two pages. The page size of 20 matches the
         * hasMore test in onPostExecute. Any exception is kept in error for onPostExecute to
         * report.
         */
        @Override
        protected String doInBackground(Object... arg0) {

            String result = null;

            try {
                if (connected) {
                    SharedPreferences userPreference = PrefsHolder.userPrefs;
                    String userToken = userPreference.getString("user_token", "");
                    result = SearchApi.search(userToken, searchType, keyword, categoryId, null, null, sortOrder, "load_pull_refresh".equals(loadType) ? 1 : page + 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }
}
