/*
 * Shows the top-level drug categories in a pull-to-refresh list. The cat argument picks which set
 * is fetched, and LoadCatTask decrypts the response and parses it into CategoryNode items for
 * CategoryAdapter. The first load starts when the view is created and no load has yet returned
 * categories. Retry clicks go through a listener class that reaches into the package-visible
 * loadTask and category fields, and loadTask is cancelled in onDestroy so that, by AsyncTask
 * rules, its onPostExecute no longer runs.
 */
package cn.dorvebex.android.drugs.category;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dorvebex.android.api.DrugApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.adapter.CategoryAdapter;
import cn.dorvebex.android.drug.model.CategoryNode;
import cn.dorvebex.android.drug.parser.DrugJsonParser;

import com.galvovik.listview.PullToRefreshPagingListView;
import cn.dorvebex.android.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class DrugsCatListFragment extends BaseFragment {

    /**
     * Counts loads that returned at least one category; while it stays 0, onCreateView and
     * loadFirstPage start a new load.
     */
    private int pageCount = 0;
    Context activity;
    /**
     * Starts null, so the adapter built in onCreate has no items until setItems; every parsed
     * response replaces it with a new list.
     */
    ArrayList<CategoryNode> drugs;		// 保存抓取到的数据
    private PullToRefreshPagingListView listView;
    private CategoryAdapter adapter;	// 列表数据adapter
    String category;
    private boolean hasMore = false;	// 是否还有下一页数据
    LoadCatTask loadTask;	// 异步加载数据
    private View progressView;	// loading转圈
    private LinearLayout retryView;// 网络异常显示（整个信息列表）
    private LinearLayout emptyView;// 无数据显示

    /**
     * newInstance constructor for creating fragment with arguments
     */
    public static DrugsCatListFragment newInstance(String category) {
        // The key is stored in the arguments bundle under cat, which onCreate reads back, also
        // when the system recreates the fragment from its arguments.
        DrugsCatListFragment fragmentFirst = new DrugsCatListFragment();
        Bundle args = new Bundle();
        args.putString("cat", category);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // getArguments is read without a null check, so the fragment must be created through
        // newInstance.
        category = getArguments().getString("cat");
        // 创建adapter数据源
        adapter = new CategoryAdapter(activity, drugs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_home_tab, container,
                false);
        progressView = root.findViewById(R.id.progress);
        listView = (PullToRefreshPagingListView) root
                .findViewById(R.id.home_tab_list_view);
        // Paging stays off: every result of LoadCatTask sets hasMore to false, so the category
        // list is always one page.
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);
        retryView = root.findViewById(R.id.layout_retry_view);
        emptyView = root.findViewById(R.id.layout_empty_view);
        // Listeners are bound before the first load starts, so a refresh or retry during that load
        // already reaches them.
        bindListeners();
        // 初次抓取数据
        if(pageCount == 0) {
            // Once a load has returned categories, pageCount is above 0, and rebuilding the view
            // reuses the adapter without a new request.
            loadTask = new LoadCatTask("load_first", category);
            loadTask.execute();
        }
        return root;
    }

    /**
     * 销毁时取消加载任务
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * 设置列表及重试按钮的监听
     */
    private void bindListeners() {
        listView.setOnItemClickListener(new CategoryItemClickListener(this));
        listView.setOnRefreshListener(new CategoryRefreshListener(this));
        retryView.setOnClickListener(new CatRetryClickListener(this));
    }

    /**
     * Starts the initial load on request from outside, and does nothing once a load has returned
     * categories.
     */
    public void loadFirstPage() {
        if(pageCount == 0) {
            loadTask = new LoadCatTask("load_first", category);
            loadTask.execute();
        }
    }

    // 抓取数据的异步任务类
    class LoadCatTask extends AsyncTask<Object, Integer, String> {

        /**
         * Set on the UI thread in onPreExecute and read later in doInBackground and onPostExecute;
         * false skips the request entirely.
         */
        private boolean networkAvailable = false;
        private Exception error;        // 保存读数据的异常错误
        private String mode;            // 载入分页的模式
        private String categoryId;

        LoadCatTask(String mode, String catId) {
            this.mode = mode;
            this.categoryId = catId;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                if (networkAvailable) {
                    // The request id comes from the fragment's category: chem maps to H, and any
                    // other value, null included, maps to Z02.
                    String catID = TextUtils.equals(category, "chem") ? "H" : "Z02";
                    result = DrugApi.fetchDrugCate(catID);
                }
            } catch (Exception e) {
                // The failure is kept for onPostExecute, which runs on the UI thread and shows its
                // message in a toast.
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden before any early return, so it goes away on every outcome,
            // including no network.
            progressView.setVisibility(View.GONE);
            if (!networkAvailable) {
                ToastUtil.showToast(getActivity(), "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", MessageType.NET);
                // Offline, the refresh header is closed too, so a pull made without a connection
                // does not stay spinning.
                listView.onRefreshComplete();
                return;
            }
            // 下拉刷新完成，回到顶部
            if ("load_pull_refresh".equals(mode)) {
                listView.onRefreshComplete();
                listView.setSelection(0);
            }
            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            // A null or empty body, which doInBackground returns when nothing was fetched, ends
            // the task without touching the list.
            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                // The body is decrypted with a fixed key before being read as JSON; a failure in
                // either step lands in the outer catch and shows the generic network toast.
                result = AesDecryptUtil.decryptText(result, "cU9KNkZEWGU4MzJncUZUZg");
                JSONObject response = new JSONObject(result);
                // optString yields an empty string when err_msg is absent, so only a non-empty
                // message counts as a server error and stops the update.
                String errMsg = response.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(getActivity(), errMsg);
                    return;
                }
                // 解析Json响应
                ArrayList<CategoryNode> catList = null;
                try {
                    // The category argument goes to the parser as well. A parser failure is only
                    // logged; catList then stays null, and the list is emptied below.
                    catList = DrugJsonParser.parseCategories(result, category);
                } catch (Exception e) {
                    Log.e("DrugsCatListFragment", e.getMessage());
                }
                // A new list replaces the old one on each parsed response, so a refresh shows only
                // the latest categories instead of appending.
                drugs = new ArrayList<>();
                // 载入分页操作
                if (catList != null && catList.size() > 0) {
                    hasMore = false;
                    listView.setHasMoreItems(hasMore);
                    drugs.addAll(catList);
                    pageCount++;
                    listView.loadComplete(hasMore,catList);
                } else {
                    hasMore = false;
                    listView.setHasMoreItems(false);
                }
                // 无数据时显示空视图
                if (drugs == null || drugs.size() == 0) {
                    // The empty view is shown only here, and onPreExecute hides it again at the
                    // start of the next load.
                    emptyView.setVisibility(View.VISIBLE);
                }
                // 更新adapter数据源
                adapter.setItems(drugs);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                ToastUtil.showToast(getActivity(), "\u7f51\u7edc\u5f02\u5e38", MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            emptyView.setVisibility(View.GONE);
            // 检查网络状态
            if (NetworkUtil.getNetworkType(activity) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                // 第一次载入，显示自转圈
                if ("load_first".equals(mode)) {
                    // Only load_first shows the spinner; a pull refresh relies on the list's own
                    // refresh header.
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
