/*
 * Shows a paged list of warning content items for the category id given in the fragment arguments.
 * onCreateView inflates the views, then sets ready and calls onLazyLoad, which starts the first
 * load only when both ready and the base class's dataLoaded flag are true. Each LoadTask fetches
 * 20 rows at an offset derived from page, decrypts the response and parses its data object. It
 * then appends the rows to items and updates hasMore, which decides whether the list's infinite
 * scroll asks for more. Tapping a row opens the PPT or news detail screen depending on the item's
 * content type.
 */
package cn.dorvebex.android.drugs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.activity.NewsPPTDetailActivity;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;

import e3.NewsAdapter;

import cn.dorvebex.android.data.model.ContentItem;

import h3.BranchRepository;

import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import cn.dorvebex.android.databinding.WarningListBinding;

import org.json.JSONObject;

public class DrugsWarningListFragment extends BaseLazyFragment {

    //定义变量
    private Context context;
    private NewsAdapter adapter;
    /**
     * Holds every page loaded since the last reset; it is cleared on a first load or refresh and
     * stays null until the first successful response.
     */
    private ArrayList<ContentItem> items;
    /**
     * Read from the "id" argument in onCreate and copied into each task.
     */
    private String categoryId;
    private LoadTask loadTask;
    /**
     * Set only after the binding is inflated, so onLazyLoad cannot start a task that touches views
     * which do not exist yet.
     */
    private boolean ready;
    /**
     * Count of pages appended since the last reset; the next load_more requests offset page * 20.
     */
    private int page = 0;
    /**
     * True only when the last page returned a full 20 rows.
     */
    private boolean hasMore = false;
    private WarningListBinding binding;

    /**
     * 新建DrugsWarningListFragment实例
     */
    public static DrugsWarningListFragment newInstance(String id) {
        DrugsWarningListFragment fragment = new DrugsWarningListFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onLazyLoad() {
        if (!ready || !dataLoaded) {
            return;
        }
        // 加载数据
        loadTask = new LoadTask("load_first", categoryId);
        loadTask.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle bundle = getArguments();
        // getArguments is null unless the fragment was built through newInstance, and getString
        // would then throw.
        categoryId = bundle.getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WarningListBinding.inflate(inflater, container, false);
        // 适配器
        initAdapter();
        // 监听器
        initListeners();
        ready = true;
        // ready has to be set before this call, or the guard in onLazyLoad returns without
        // loading.
        onLazyLoad();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initAdapter() {
        // With a padding of 0dp, contentWidth equals the screen width; for example, 1080px of
        // screen gives 1080px of content.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int contentPadding = NetworkUtil.dip2px(context, 0.0F);
        int contentWidth = screenWidth - contentPadding;
        adapter = new NewsAdapter(context, items, null, contentWidth);
        adapter.setShowCategory(false);
        adapter.setImageMode(AppUtils.getImageMode(context));

        binding.listView.setAdapter(adapter);
    }

    private void initListeners() {
        // Read once when the listeners are attached; list positions count header rows, so with one
        // header a tap at position 3 maps to items_pos 2.
        int headerCount = binding.listView.getHeaderViewsCount();
        // 列表项监听器
        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int items_pos = position - headerCount;
                // 点击后跳转都新闻或PPT详情页面
                ContentItem item = null;
                Object[] datas = adapter.getDataArray();
                // Positions past the adapter's data array and entries that are not ContentItem
                // yield no item, so the tap does nothing.
                if (datas != null && datas.length > items_pos && datas[items_pos] instanceof ContentItem) {
                    item = (ContentItem) datas[items_pos];
                }
                if (item != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("content_id", item.contentId);
                    bundle.putString("cat", "news");
                    bundle.putString("from", "content_list");
                    bundle.putInt("from_list_pos", items_pos);
                    Intent intent;
                    // A contentType of 2 opens the PPT detail screen; every other value opens the
                    // news detail screen.
                    if (item.contentType == 2) {
                        // PPT详情页
                        intent = new Intent(context, NewsPPTDetailActivity.class);
                    } else {
                        // 新闻详情页
                        intent = new Intent(context, NewsDetailActivity.class);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

        });

        // 下拉刷新监听器
        binding.listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                if (loadTask != null) {
                    // Cancels any in-flight task, including a load_more, so the refreshed first
                    // page is not mixed with stale rows.
                    loadTask.cancel(true);
                }
                loadTask = new LoadTask("load_pull_refresh", categoryId);
                loadTask.execute();
            }
        });
        // 无限滚动，加载时获取更多数据后拼接
        binding.listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                if (hasMore) {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new LoadTask("load_more", categoryId);
                    loadTask.execute();
                } else {
                    // Tells the paging list that loading has finished with nothing added, so it
                    // stops requesting more.
                    binding.listView.loadComplete(false, null);
                }
            }
        });
    }

    /**
     * load data task
     */
    private class LoadTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        /**
         * A snapshot of the category id taken when the task is created.
         */
        private String categoryId;
        private boolean networkAvailable = false;
        private Exception exception;

        LoadTask(String loadType, String categoryId) {
            this.loadType = loadType;
            this.categoryId = categoryId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String apiJson = null;
            try {
                if (networkAvailable) {
                    // The offset is page * 20 with a limit of 20, or 0 for a refresh. For a first
                    // load, onPreExecute has already reset page to 0 before this runs.
                    apiJson = ApiClient.getDrugWarningList(categoryId, AppUtils.getToken(context), "load_pull_refresh".equals(loadType) ? 0 : (page * 20), 20, null);
                }
            } catch (Exception e) {
                exception = e;
            }
            return apiJson;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden for every load type, whatever the outcome.
            binding.layoutProgress.getRoot().setVisibility(View.GONE);
            if ("load_pull_refresh".equals(loadType)) {
                // 停止下拉刷新拉动
                binding.listView.onRefreshComplete();
            }
            if (!networkAvailable) {
                // 网络不可用
                ToastUtil.showShort(context, "网络连接不可用，请稍后再试");
                if ("load_more".equals(loadType)) {
                    // Ends the loading footer of a load_more that could not run while keeping the
                    // current hasMore, so scrolling can try again.
                    binding.listView.loadComplete(hasMore, null);
                }
            } else if (exception != null) {
                // 服务器fail或抛出异常
                ToastUtil.showShort(context, exception.getMessage());
            } else if (TextUtils.isEmpty(result)) {
                // 接口返回数据为空
            } else {
                ArrayList<ContentItem> listItems;
                try {
                    String data = AesDecryptUtil.decrypt(result, "YOUR_RESPONSE_KEY");
                    // string转为json，取data
                    JSONObject jsonObject = new JSONObject(data);
                    // If the response has no data object, optJSONObject returns null and toString
                    // throws; the catch then shows a timeout toast and returns with the list
                    // untouched.
                    listItems = BranchRepository.parseList(jsonObject.optJSONObject("data").toString());
                } catch (Exception e) {
                    ToastUtil.showShort(context, "服务器连接超时，请稍后再试");
                    return;
                }

                // The reset happens only after a successful parse, so a failed refresh keeps the
                // rows already shown.
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    // 第一次加载或下拉刷新
                    if (items != null) {
                        items.clear();
                    } else {
                        items = new ArrayList<>();
                    }
                    page = 0;
                }
                if (listItems != null && listItems.size() > 0) {
                    // json转换有效数据
                    if (listItems.size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    items.addAll(listItems);
                    // Advanced only when rows arrive, so an empty response never moves the offset.
                    page++;
                    binding.listView.setHasMoreItems(hasMore);
                    binding.listView.loadComplete(hasMore, listItems);
                } else {
                    // json转换无有效数据
                    hasMore = false;
                    binding.listView.setHasMoreItems(hasMore);
                }
                adapter.setData(items);
                // The image mode is read again on every load so that a changed setting applies to
                // the refreshed rows.
                adapter.setImageMode(AppUtils.getImageMode(context));
                adapter.notifyDataSetChanged();
                if (items.size() == 0) {
                    // The empty view is shown only for a first load or refresh; an empty load_more
                    // leaves the existing rows visible.
                    if ("load_pull_refresh".equals(loadType) || "load_first".equals(loadType)) {
                        binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Cleared at the start of every task so that a previous empty state does not linger
            // during loading.
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
            int networkType = NetworkUtil.getNetworkType(context);
            if (networkType == 0) {
                // A network type of 0 is treated as offline, and doInBackground then skips the
                // request.
                networkAvailable = false;
            } else {
                networkAvailable = true;
                // load_more keeps the current page. First load restarts from page 0, refresh once
                // its rows arrive, and refresh hides the overlay because the list shows its own refresh indicator.
                if ("load_first".equals(loadType)) {
                    binding.layoutProgress.getRoot().setVisibility(View.VISIBLE);
                    page = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    binding.layoutProgress.getRoot().setVisibility(View.GONE);
                }
            }
        }
    }
}
