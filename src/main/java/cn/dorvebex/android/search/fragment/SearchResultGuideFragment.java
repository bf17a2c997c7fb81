/*
 * Shows guideline search results for a keyword as a paged, pull-to-refresh list of 20 per page,
 * searched on the fixed "guide" channel. onCreateView wires the list and listeners, then calls
 * loadIfReady, and searchKeyword starts over for a new keyword. Each GuideSearchTask checks
 * connectivity and resets pageIndex before fetching, then builds GuideItem objects from the JSON
 * and updates items, hasMore, pageIndex and the adapter. A download-app preference read in
 * onCreate is passed to each GuideItem.
 */
package cn.dorvebex.android.search.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.SearchApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.guideline.model.GuideItem;
import cn.dorvebex.android.searchlist.adapter.SearchGuideAdapter;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果-指南
 */
public class SearchResultGuideFragment extends BaseLazyFragment {

    PullToRefreshPagingListView listView;
    private SearchGuideAdapter adapter;
    private boolean viewCreated;
    // 关键词
    String keyword;
    Context context;
    GuideSearchTask task;
    /**
     * Accumulated results; null until a successful load creates it, cleared on a first load or
     * pull refresh.
     */
    ArrayList<GuideItem> items;
    // 排序
    String sortOrder = "rel";
    /**
     * Pages loaded so far; requests ask for pageIndex + 1, and 0 lets loadIfReady start a load.
     */
    private int pageIndex = 0;
    private View progressView;
    boolean hasMore = false;
    private LinearLayout noNetLayout;
    private LinearLayout noDataLayout;
    private int downloadAppSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        keyword = getArguments().getString("keyword");

        // Read once per onCreate, defaulting to 1, and handed unchanged to every GuideItem
        // constructor.
        downloadAppSetting = PrefsHolder.userPrefs.getInt("setting_guideline_download_app", 1);

        // items is null here; data reaches the adapter through setData in onPostExecute.
        adapter = new SearchGuideAdapter(context, items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_result_list_fm, container, false);
        progressView = view.findViewById(R.id.progress);
        listView = (PullToRefreshPagingListView) view.findViewById(R.id.paging_list_view);
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);
        // 网络错误
        noNetLayout = (LinearLayout)view.findViewById(R.id.layout_no_net);

        noDataLayout = (LinearLayout)view.findViewById(R.id.layout_no_data);

        bindListeners();
        // Must precede loadIfReady, which does nothing until the view exists.
        viewCreated = true;
        loadIfReady();
        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancelling stops onPostExecute from reaching views after the fragment is gone.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    /**
     * 实例化搜索结果
     */
    public static SearchResultGuideFragment newInstance(String keyword) {
        SearchResultGuideFragment f = new SearchResultGuideFragment();
        Bundle b = new Bundle();
        b.putString("keyword", keyword);
        f.setArguments(b);
        return f;
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        listView.setOnItemClickListener(new GuideItemClickListener(this));
        listView.setPagingableListener(new GuidePagingListener(this));
        listView.setOnRefreshListener(new GuideRefreshListener(this));
        noNetLayout.setOnClickListener(new GuideNoNetClickListener(this));
    }

    /**
     * view已创建、用户可见且尚未加载时，加载第1页
     */
    @Override
    protected void loadIfReady() {
        // Runs only while no page has loaded; after an error pageIndex stays 0, so a later call
        // retries.
        if (viewCreated && userVisible && pageIndex == 0) {
            if (task != null) {
                task.cancel(true);
            }
            task = new GuideSearchTask("load_first", keyword, sortOrder);
            task.execute();
        }
    }

    /**
     * 供外部调用更新搜索内容
     * @param keyword 关键词
     */
    public void searchKeyword(String keyword) {
        this.keyword = keyword;
        pageIndex = 0;
        // Cancels any running task and starts a first-page load for the new keyword right away.
        if (task != null) {
            task.cancel(true);
        }
        task = new GuideSearchTask("load_first", keyword, sortOrder);
        task.execute();
    }


    class GuideSearchTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Exception error;
        private String loadType;
        private String keyword;
        private String sortOrder;
        /**
         * Search channel sent to SearchApi for every request from this task.
         */
        private String channel = "guide";
        private int retryCount;

        GuideSearchTask(String loadType, String keyword, String sortOrder) {
            this.loadType = loadType;
            this.keyword = keyword;
            this.sortOrder = sortOrder;
        }

        @Override
        public String doInBackground(Object... params) {
            String r = null;
            try {
                if (networkAvailable) {
                    // Asks for page pageIndex + 1 of size 20; pageIndex 0 gives page 1.
                    r = SearchApi.search(channel, keyword, retryCount, null, null, sortOrder, pageIndex + 1, 20);
                }
            } catch (Exception e) {
                // 捕获异常
                error = e;
            }
            // Turns an empty reply into an error so the user sees a busy message.
            if (networkAvailable && error == null
                    && TextUtils.isEmpty(r)) {
                error = new Exception("服务器繁忙，请稍后再试");
            }

            return r;
        }

        @Override
        public void onPreExecute() {
            noDataLayout.setVisibility(View.GONE);
            // Network type 0 counts as offline; doInBackground then skips the request.
            if (NetworkUtil.getNetworkType(context) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    // Pull refresh resets to page one but keeps the progress view hidden, since
                    // the list shows its own refresh indicator.
                    pageIndex = 0;
                }
            }
        }

        @Override
        public void onPostExecute(String r) {
            // Stops the refresh indicator before the early returns below.
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }
            if (!networkAvailable) {
                ToastUtil.show(
                        getActivity(),
                        "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }
            progressView.setVisibility(View.GONE);
            if (error != null) {
                ToastUtil.show(getActivity(), error.getMessage(),
                        MessageType.NET);
                return;
            }

            // Reached only if r is empty with no error set, which is the offline case already
            // handled above; kept so parsing never sees an empty string.
            if (TextUtils.isEmpty(r)) return;

            try {
                JSONObject resp = new JSONObject(r);

                // 是否有错误信息
                String errMsg = resp.optString("err_msg");
                // Server-reported errors are toasted and leave items and pageIndex unchanged.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showMessage(getActivity(), errMsg);
                    return;
                }

                JSONArray jsonArray = resp.optJSONArray("data_list");
                ArrayList<GuideItem> arrayList = null;
                if (jsonArray != null && jsonArray.length() > 0) {
                    arrayList = new ArrayList<GuideItem>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.optJSONObject(i);
                        // Each GuideItem parses its own JSON object, using downloadAppSetting.
                        GuideItem item = new GuideItem(j, downloadAppSetting);
                        arrayList.add(item);
                    }
                }
                // The old list is replaced only once a response parses, so failures keep what was
                // shown.
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    if (items != null) {
                        items.clear();
                    } else {
                        items = new ArrayList<GuideItem>();
                    }
                }
                if (arrayList != null && arrayList.size() > 0) {
                    // A short page (for example 7 items) means no more results; a full 20 enables
                    // paging.
                    if (arrayList.size() < 20) {
                        hasMore = false;
                        listView.setHasMoreItems(false);
                    } else {
                        hasMore = true;
                        listView.setHasMoreItems(true);
                    }
                    items.addAll(arrayList);
                    // pageIndex grows only when a page brought items.
                    pageIndex += 1;
                    listView.loadComplete(hasMore, arrayList);
                } else {
                    hasMore = false;
                    listView.setHasMoreItems(false);
                }
                // 没有数据显示
                if (items == null || items.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }

                adapter.setData(items);
                adapter.notifyDataSetChanged();//刷新UI
            } catch (Exception e) {
                // JSON parse failures are reported as a generic network toast.
                ToastUtil.show(getActivity(),"网络异常", MessageType.NET);
            }
        }
    }

}
