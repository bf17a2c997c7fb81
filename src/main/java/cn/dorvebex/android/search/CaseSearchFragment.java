/*
 * Shows paged case search results for a keyword in a pull-to-refresh paging list. Each load runs
 * through LoadCasesTask, an AsyncTask that checks connectivity on the UI thread, calls SearchApi
 * in the background with 20 rows per page, then rebuilds or extends items and hands it to the
 * adapter. Only one task is kept in loadTask, and every trigger (loadData, search and the listener
 * classes in this package) cancels the old one first. The listeners read and write this fragment's
 * package-private fields directly.
 */
package cn.dorvebex.android.search;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvovik.listview.PullToRefreshPagingListView;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.api.SearchApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.course.adapter.CourseListAdapter;
import cn.dorvebex.android.data.model2.CaseSet;

/**
 * 病例搜索fragment
 */
public class CaseSearchFragment extends LazyLoadFragment {

    PullToRefreshPagingListView listView;
    private CourseListAdapter adapter;
    /**
     * Results gathered across pages; null until the first successful response, then cleared in
     * place on a first or pulled load and appended to on load_more.
     */
    ArrayList<CaseSet> items;

    private View progressView;
    private LinearLayout retryLayout;
    private LinearLayout emptyView;

    // 默认排序
    String sortOrder = "rel";
    // 页号
    private int pageIndex = 0;
    // 是否有更多
    boolean hasMore = false;
    // 关键词
    String keyword;

    Context context;
    /**
     * The single load in flight; each trigger cancels it before replacing it, and a cancelled
     * AsyncTask skips onPostExecute, so a stale response never reaches the list.
     */
    LoadCasesTask loadTask;
    /**
     * Set once the views exist, so loadData does nothing if the lazy-load hook fires before
     * onCreateView.
     */
    private boolean viewCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle bundle = getArguments();
        keyword = bundle.getString("keyword");

        adapter = new CourseListAdapter(context, items);
        adapter.setImageLoader(ImageLoader.getInstance());
        adapter.setShowImages(AppUtils.shouldLoadImage(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_result, container, false);

        progressView = rootView.findViewById(R.id.progress);
        listView = rootView.findViewById(R.id.list);
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);
        retryLayout = rootView.findViewById(R.id.layout_load_fail);
        emptyView = rootView.findViewById(R.id.layout_empty_view);
        bindListeners();
        viewCreated = true;
        // Tries the first load now; it only starts if dataLoaded is already true at this point.
        loadData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling keeps a pending onPostExecute from touching the views of a destroyed
        // fragment.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public static CaseSearchFragment newInstance(String keyword) {
        CaseSearchFragment caseSearchFragment = new CaseSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        caseSearchFragment.setArguments(bundle);
        return caseSearchFragment;
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        listView.setOnItemClickListener(new CaseItemClickListener(this));
        listView.setPagingableListener(new CasePagingListener(this));
        listView.setOnRefreshListener(new CaseRefreshListener(this));
        retryLayout.setOnClickListener(new CaseRetryListener(this));
    }

    @Override
    protected void loadData() {
        // pageIndex == 0 stops a reload once a page has been shown; dataLoaded is inherited from
        // LazyLoadFragment.
        if (viewCreated && dataLoaded && pageIndex == 0) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new LoadCasesTask("load_first", keyword, sortOrder);
            loadTask.execute();
        }
    }

    /**
     * 搜索
     * @param key 关键词
     */
    public void search(String key) {
        this.keyword = key;

        pageIndex = 0;

        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadCasesTask("load_first", key, sortOrder);
        loadTask.execute();
    }

    /**
     * One search request, with loadType set to load_first, load_more or load_pull_refresh. That
     * value chooses the page number asked for and whether the existing items are replaced.
     */
    class LoadCasesTask extends AsyncTask<Object, Integer, String> {
        private String type = "casebook";
        private String loadType;
        private String keyword;
        private String sort;
        private int loadedCount;
        /**
         * Set in onPreExecute; when false, doInBackground skips the request and returns null.
         */
        private boolean networkAvailable = false;
        private Exception error;

        LoadCasesTask(String loadType, String keyword, String sort) {
            this.loadType = loadType;
            this.keyword = keyword;
            this.sort = sort;
        }

        @Override
        public void onPostExecute(String results) {
            if ("load_pull_refresh".equals(this.loadType)) {
                CaseSearchFragment.this.listView.onRefreshComplete();
            }

            // No request was made, so after the toast the progress view is left as it was.
            if (!this.networkAvailable) {
                ToastUtil.showToast(CaseSearchFragment.this.getActivity(), "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }

            // 隐藏加载动画
            progressView.setVisibility(android.view.View.GONE);

            if (error != null) {
                ToastUtil.showToast(CaseSearchFragment.this.getActivity(), error.getMessage(),
                        MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(results)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(results);
                String msg = json.optString("err_msg");
                // A non-empty err_msg from the server is shown as is, and the list is left
                // unchanged.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showToast(CaseSearchFragment.this.getActivity(), msg);
                    return;
                }
                JSONArray jsonArray = json.optJSONArray("data_list");
                ArrayList<CaseSet> newCases = null;
                // newCases stays null when data_list is missing or empty, which the code below
                // treats as the end of the results.
                if (jsonArray != null && jsonArray.length() > 0) {
                    newCases = new ArrayList<CaseSet>();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        newCases.add(new CaseSet(jsonObject));
                    }
                }


                // First and pulled loads replace the list: it is cleared in place, or created on
                // first use, and pageIndex starts over at 0.
                if ("load_first".equals(this.loadType) || "load_pull_refresh".equals(this.loadType)) {
                    if (items != null) {
                        items.clear();
                    } else {
                        items = new ArrayList<CaseSet>();
                    }
                    pageIndex = 0;
                }

                if (newCases != null && newCases.size() > 0) {
                    // Page size is 20. Getting 20 rows sets hasMore and, with pageIndex then 1,
                    // the next load_more asks for page 2; getting 7 rows means the last page was
                    // reached.
                    if (newCases.size() < 20) {
                        // 不超过一页，认为到了底部，不可加载更多
                        hasMore = false;
                        listView.setHasMoreItems(false);
                    } else {
                        // 可加载更多
                        hasMore = true;
                        listView.setHasMoreItems(true);
                    }

                    items.addAll(newCases);
                    pageIndex++;
                    listView.loadComplete(hasMore, newCases);
                } else {
                    // 到底了，无可加载
                    hasMore = false;
                    listView.setHasMoreItems(false);
                }
                // An empty list after a fresh load shows the empty view, which onPreExecute hid.
                if (items == null || items.size() == 0) {
                    emptyView.setVisibility(android.view.View.VISIBLE);
                }
                // Passes the list to the adapter each time, since the adapter was built in
                // onCreate while items was still null.
                adapter.setCourses(items);
                adapter.setShowImages(AppUtils.shouldLoadImage(context));
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                ToastUtil.showToast(CaseSearchFragment.this.getActivity(), "网络异常", MessageType.NET);
            }
        }

        @Override
        public void onPreExecute() {
            emptyView.setVisibility(android.view.View.GONE);
            if (NetworkUtil.getNetworkType(context) == 0) {
                this.networkAvailable = false;
                return;
            }

            this.networkAvailable = true;

            // Only first loads show the progress view and reset pageIndex; load_more and refresh
            // leave it hidden.
            if ("load_first".equals(this.loadType)) {
                progressView.setVisibility(android.view.View.VISIBLE);
                // 显示加载框
                pageIndex = 0;
            }

        }

        @Override
        public String doInBackground(Object... objects) {
            try {
                if (this.networkAvailable) {
                    String userToken = PrefsHolder.userPrefs.getString("user_token", "");

                    // A pull refresh always asks for page 1; other loads ask for pageIndex + 1, at
                    // 20 rows, using the token saved under user_token (empty if missing).
                    return SearchApi.search(userToken, type, this.keyword, this.loadedCount, null, null,
                            this.sort, "load_pull_refresh".equals(this.loadType) ? 1 : pageIndex + 1, 20);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return null;
        }
    }

}
