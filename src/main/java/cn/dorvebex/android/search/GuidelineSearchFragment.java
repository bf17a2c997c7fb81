/*
 * Shows guideline search results for a keyword in a paged, pull-to-refresh list. Loads go through
 * GuidelineLoadTask, which loadData, search and the listeners in this package start after
 * cancelling the previous task. The task checks connectivity and requests a page of 20 with the
 * user token, device id, network status and a search id. On the UI thread it builds ArticleDetail
 * items, appends them or replaces the list, and updates the paging state. The search id returned
 * with a response is kept and sent with the following pages of the same search.
 */
package cn.dorvebex.android.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvovik.listview.PullToRefreshPagingListView;
import com.quick.core.util.device.DeviceUtil;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.dorvebex.android.api.SearchApi;
import cn.dorvebex.android.article.model.ArticleDetail;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.course.adapter.LectureListAdapter;

/**
 * 搜索结果页-指南
 */
public class GuidelineSearchFragment extends LazyLoadFragment {
    /**
     * Fields without private are read and written by the listener classes in this package.
     */
    Context context;
    String keyword;
    private LectureListAdapter adapter;
    ArrayList<ArticleDetail> items;
    PullToRefreshPagingListView listView;
    GuidelineLoadTask loadTask;

    private View progressView;
    private LinearLayout retryLayout;
    private LinearLayout emptyLayout;
    private String sortOrder = "rel";
    private int page = 0;
    boolean hasMore = false;
    /**
     * Search id returned by the server; cleared on first and refresh loads and sent with every
     * request.
     */
    private String searchId;
    /**
     * Read once in onCreate with a default of 1 and passed to each ArticleDetail built from a
     * response.
     */
    private int downloadSetting;


    private boolean viewCreated; // 视图是否已经初始化

    /**
     * The adapter starts without data and receives the list through setLectures after each load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        keyword = getArguments().getString("keyword");
        downloadSetting = PrefsHolder.settingPrefs.getInt("setting_guideline_download_app", 1);
        adapter = new LectureListAdapter(context, items);
    }

    /**
     * viewCreated is set only after the views and listeners exist, and the loadData call right
     * after it relies on that flag to start the first load.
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
     * A cancelled AsyncTask skips onPostExecute, so no result reaches the views of this destroyed
     * fragment.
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

    public static GuidelineSearchFragment newInstance(String keyword) {
        GuidelineSearchFragment fragment = new GuidelineSearchFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindListeners() {
        // AdapterView.OnItemClickListener - 项目点击事件
        listView.setOnItemClickListener(new GuidelineItemClickListener(this));
        // PagingListView.Pagingable - 是否加载更多
        listView.setPagingableListener(new GuidelineLoadMoreListener(this));
        // PullToRefreshListView.OnRefreshListener - 下拉刷新
        listView.setOnRefreshListener(new GuidelineRefreshListener(this));

        // View.OnClickListener - 页面加载失败-重试事件
        retryLayout.setOnClickListener(new GuidelineRetryListener(this));
    }

    /**
     * Runs only when the view is built, the inherited dataLoaded flag is set and no page is
     * loaded. Once a page is appended, page is at least 1 and later calls do nothing.
     */
    @Override
    protected void loadData() {
        if (viewCreated && dataLoaded && page==0) {
            if (loadTask != null)
                loadTask.cancel(true);
            loadTask = new GuidelineLoadTask("load_first", keyword);
            loadTask.execute();
        }
    }

    /**
     * Starts over from page 1 with a new keyword. The task's onPreExecute also clears searchId, so
     * the previous search's id is not sent.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        page = 0;
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new GuidelineLoadTask("load_first", keyword);
        loadTask.execute();
    }

    /**
     * Copies loadType and keyword at creation. Page, searchId, hasMore and the list stay in the
     * fragment and are changed on the UI thread in onPreExecute and onPostExecute.
     */
    class GuidelineLoadTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private Exception error;                // Data - 是否发生异常
        private boolean connected = false;      // Data - 网络是否可用
        private String keyword;
        GuidelineLoadTask(String loadType, String keyword) {
            this.loadType = loadType;
            this.keyword = keyword;
        }

        /**
         * Closes the refresh header first so that it stops on every outcome. The method then stops
         * at the first of no connection, a thrown error, an empty body or a server err_msg, each
         * of which leaves the list unchanged.
         */
        @Override
        public void onPostExecute(String result) {

            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }

            // 是否定义网络连接
            if (!connected) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            progressView.setVisibility(View.GONE);

            if (error != null) {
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

                // search_id is read from the data object when that object exists. If the object
                // lacks the key, getString throws and the outer catch shows the network toast.
                JSONObject dataArray = jsObj.optJSONObject("data");
                if (dataArray!=null) {
                    searchId = dataArray.getString("search_id");
                }
                JSONArray data = jsObj.optJSONArray("data_list");
                // This local list shadows the fragment's items field, which is therefore reached
                // through GuidelineSearchFragment.this below. It stays null when data_list is
                // missing or empty.
                ArrayList<ArticleDetail> items = null;
                if (data != null && data.length() > 0) {
                    items = new ArrayList<ArticleDetail>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);
                        items.add(new ArticleDetail(item, downloadSetting));
                    }
                }

                // 初始化或重新加载数据，清空数据对象
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    // First and refresh loads replace the list, creating it on the first result,
                    // and reset page to 0 before the new page is counted.
                    if (GuidelineSearchFragment.this.items != null) {
                        GuidelineSearchFragment.this.items.clear();
                    } else {
                        GuidelineSearchFragment.this.items = new ArrayList<ArticleDetail>();
                    }
                    page = 0;
                }

                // 判断加载类型
                if (items != null && items.size() > 0) {

                    // 如果列表中项目少于20项，不需要显示加载更多
                    if (items.size() < 20) {
                        // Fewer than the 20 requested rows means the last page: 20 rows keep
                        // paging on and 7 rows end it.
                        hasMore = false;
                        listView.setHasMoreItems(false);
                    } else {
                        hasMore = true;
                        listView.setHasMoreItems(true);
                    }
                    // 添加到列表
                    GuidelineSearchFragment.this.items.addAll(items);
                    // After a first load page is 1, so the next load_more requests page 2.
                    page++;
                    listView.onFinishLoading(hasMore, items);
                } else {
                    // No rows end paging. After a load_more the earlier pages stay; after a first
                    // load the cleared list makes the empty view appear.
                    hasMore = false;
                    listView.setHasMoreItems(false);
                }
                // 设置空内容视图
                if (GuidelineSearchFragment.this.items == null || GuidelineSearchFragment.this.items.size() == 0) emptyLayout.setVisibility(View.VISIBLE);
                // The adapter always receives the fragment's full list, not the local page.
                adapter.setLectures(GuidelineSearchFragment.this.items);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                // Reached when the body is not valid JSON or a later step throws.
                ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
            }
        }


        /**
         * Network type 0 counts as offline; then nothing else is set and doInBackground makes no
         * request. A first load shows progress and resets page. First and refresh loads clear
         * searchId so the previous search id is not sent.
         */
        @Override
        public void onPreExecute() {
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
                searchId = "";
            } else if ("load_pull_refresh".equals(loadType)) {
                searchId = "";
            }
        }

        /**
         * Runs off the UI thread. A pull refresh asks for page 1 and other loads ask for page + 1,
         * for example 2 after one page. Any exception is stored in error for onPostExecute to
         * report.
         */
        @Override
        public String doInBackground(Object... arg0) {
            String result = null;
            try {
                if (connected) {
                    SharedPreferences userPreference = PrefsHolder.userPrefs;
                    String userToken = userPreference.getString("user_token", "");
                    String deviceId = DeviceUtil.getDeviceId(context);
                    String networkStatus = NetworkUtil.getNetworkStatus(context);
                    result = SearchApi.guidelineSearch(userToken, deviceId, keyword, networkStatus, searchId, "load_pull_refresh".equals(loadType) ? 1 : page + 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }
}
