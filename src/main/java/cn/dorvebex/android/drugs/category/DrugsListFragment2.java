/*
 * Shows one level of a drug category tree. It first fetches the sub-categories of the CategoryNode
 * it was given and lists them, and when none come back it switches to a paged drug list for the
 * same treeCode. Two PullToRefreshPagingListViews share the layout, and after a load one is shown
 * and the other hidden, with showingDrugs recording which. The listener classes in this package
 * read and replace the package-visible fields, including both task fields. LoadFirstTask may start
 * a LoadMoreTask, and onDestroy cancels both.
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
import cn.dorvebex.android.adapter.DrugItemAdapter;
import cn.dorvebex.android.drug.model.CategoryNode;
import cn.dorvebex.android.drugs.model.DrugsDetail;
import cn.dorvebex.android.drug.parser.DrugJsonParser;

import com.galvovik.listview.PullToRefreshPagingListView;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class DrugsListFragment2 extends BaseFragment {

    Context activity;
    private CategoryAdapter categoryAdapter;// 分类列表数据adapter
    DrugItemAdapter drugAdapter;    // 药品列表数据adapter
    private String categoryName;
    CategoryNode category;
    /**
     * Becomes true only when LoadFirstTask finds no sub-categories; the click, paging and refresh
     * listeners each branch on it.
     */
    boolean showingDrugs = false;   // 当前是否正在显示药品列表
    /**
     * Both lists start null and are filled only by the tasks; the adapters created in onCreate get
     * their items through setItems.
     */
    ArrayList<CategoryNode> categories; // 保存抓取到的分类数据
    ArrayList<DrugsDetail> drugs;     // 保存抓取到的药品数据
    private String keyword; // 当前选中项标识
    /**
     * Read from the arguments with 0 as default and sent unchanged in both item broadcasts.
     */
    int level;  // 当前分类层级

    private PullToRefreshPagingListView categoryListView;
    PullToRefreshPagingListView drugListView;
    /**
     * Drug pages stored so far: a first load or refresh resets it to 0, and each non-empty page
     * adds one, so the next load_more asks for page + 1.
     */
    private int page = 0;
    /**
     * True only when the last drug page held the full 20 items.
     */
    boolean hasMore = false;	// 是否还有下一页数据
    LoadFirstTask firstTask;	// 异步加载分类列表数据
    LoadMoreTask moreTask;  	// 异步加载药品列表数据
    private View progressView;	// loading转圈
    private LinearLayout retryView;// 网络异常显示（整个信息列表）
    private LinearLayout emptyView;// 无数据显示

    /**
     * newInstance constructor for creating fragment with arguments
     */
    public static DrugsListFragment2 newInstance(String cat, CategoryNode data, int level) {
        // The arguments carry the parent category name, the node to expand and its level; data
        // must be a non-null node, because onCreateView reads its treeCode.
        DrugsListFragment2 fragmentFirst = new DrugsListFragment2();
        Bundle args = new Bundle();
        args.putString("cat", cat);
        args.putSerializable("data", data);
        args.putInt("level", level);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        categoryName = getArguments().getString("cat");
        category = (CategoryNode) getArguments().getSerializable("data");
        level = getArguments().getInt("level", 0);
        // 创建adapter数据源
        categoryAdapter = new CategoryAdapter(activity, categories);
        drugAdapter = new DrugItemAdapter(activity, drugs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_home_tab, container,
                false);
        progressView = root.findViewById(R.id.progress);
        categoryListView = root.findViewById(R.id.home_tab_list_view);
        categoryListView.setHasMoreItems(false);
        categoryListView.setAdapter(categoryAdapter);
        // Both lists get their adapters here, and which one is visible is decided only when
        // LoadFirstTask finishes.
        drugListView = root.findViewById(R.id.drug_category_list_view);
        drugListView.setHasMoreItems(false);
        drugListView.setAdapter(drugAdapter);
        retryView = root.findViewById(R.id.layout_retry_view);
        emptyView = root.findViewById(R.id.layout_empty_view);
        bindListeners();
        // 抓取数据
        firstTask = new LoadFirstTask("load_first", category.treeCode);
        firstTask.execute();
        return root;
    }

    /**
     * 销毁时取消加载任务
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are cancelled because LoadFirstTask may have started a LoadMoreTask that is
        // still running.
        if (firstTask != null) {
            firstTask.cancel(true);
            firstTask = null;
        }
        if (moreTask != null) {
            moreTask.cancel(true);
            moreTask = null;
        }
    }

    private void bindListeners() {
        categoryListView.setOnItemClickListener(new CatItemClickListener(this));
        drugListView.setOnItemClickListener(new DrugItemClickListener(this));
        // Paging and refresh listeners sit on both lists and branch on showingDrugs
        // themselves.
        categoryListView.setPagingableListener(new DrugLoadMoreListener(this));
        categoryListView.setOnRefreshListener(new DrugRefreshListener(this));
        drugListView.setPagingableListener(new DrugLoadMoreListener(this));
        drugListView.setOnRefreshListener(new DrugRefreshListener(this));
        retryView.setOnClickListener(new DrugRetryClickListener(this));
    }

    /**
     * Remembers the key and marks it in the category adapter while sub-categories show, otherwise
     * in the drug adapter. LoadFirstTask applies the saved key again when the category list
     * reloads.
     */
    public void setKeyword(String key) {
        keyword = key;
        if(categoryAdapter != null & !showingDrugs) {
            categoryAdapter.setSelectedId(key);
            categoryAdapter.notifyDataSetChanged();
        } else if(drugAdapter != null) {
            drugAdapter.setSelectedId(key);
            drugAdapter.notifyDataSetChanged();
        }
    }

    // 抓取数据的异步任务类
    class LoadFirstTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private Exception error;        // 保存读数据的异常错误
        private String mode;            // 载入分页的模式
        private String categoryId;

        LoadFirstTask(String mode, String catId) {
            this.mode = mode;
            this.categoryId = catId;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                if (networkAvailable) {
                    // The treeCode given to the constructor is used, and every caller takes it
                    // from category.treeCode.
                    result = DrugApi.fetchDrugCate(categoryId);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // 网络异常
            if (!networkAvailable) {
                // Offline, onPreExecute never showed the spinner, so only the category list's
                // refresh header needs closing.
                ToastUtil.showToast(getActivity(), "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", MessageType.NET);
                categoryListView.onRefreshComplete();
                return;
            }
            // 下拉刷新完成，回到顶部
            if ("load_pull_refresh".equals(mode)) {
                categoryListView.onRefreshComplete();
                categoryListView.setSelection(0);
            }
            // The spinner is hidden only after the network check, and an error or empty result
            // still hides it.
            progressView.setVisibility(View.GONE);
            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                // Decryption and JSON reading share the outer catch, which turns any failure into
                // the generic network toast and leaves both lists as they were.
                result = AesDecryptUtil.decryptText(result, "cU9KNkZEWGU4MzJncUZUZg");
                JSONObject response = new JSONObject(result);
                String errMsg = response.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(getActivity(), errMsg);
                    return;
                }
                // 解析Json响应
                ArrayList<CategoryNode> catList = null;
                try {
                    // A parser failure is logged and then treated like an empty answer, which
                    // sends the fragment on to the drug list.
                    catList = DrugJsonParser.parseNamedCategories(result);
                } catch (Exception e) {
                    Log.e(className, String.valueOf(e.getMessage()));
                }
                // categories is rebuilt on each response, so a refresh replaces the old
                // sub-categories instead of appending to them.
                categories = new ArrayList<>();
                // 载入分页操作
                if (catList != null && catList.size() > 0) {
                    categoryListView.setHasMoreItems(false);
                    categories.addAll(catList);
                    categoryListView.loadComplete(false, catList);
                } else {
                    categoryListView.setHasMoreItems(false);
                }
                if (categories == null || categories.size() == 0) {
                    // 直接取药品列表
                    moreTask = new LoadMoreTask("load_first", category.treeCode);
                    moreTask.execute();
                    showingDrugs = true;
                    drugListView.setVisibility(View.VISIBLE);
                    categoryListView.setVisibility(View.GONE);
                } else {
                    // 更新adapter数据源
                    categoryAdapter.setSelectedId(keyword);
                    // The key saved by setKeyword is set before the new items, so the marked row
                    // survives a reload.
                    categoryAdapter.setItems(categories);
                    categoryAdapter.notifyDataSetChanged();
                    // 重置当前下级分类窗口
                    showingDrugs = false;
                    drugListView.setVisibility(View.GONE);
                    categoryListView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                ToastUtil.showToast(getActivity(), "\u7f51\u7edc\u5f02\u5e38", MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            // The empty view is hidden before each load; only LoadMoreTask shows it again, and
            // only when drugs ends up empty.
            emptyView.setVisibility(View.GONE);
            // 检查网络状态
            if (NetworkUtil.getNetworkType(activity) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                // 第一次载入，显示自转圈
                if ("load_first".equals(mode)) {
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 抓取数据的异步任务类
    class LoadMoreTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private Exception error;        // 保存读数据的异常错误
        private String mode;            // 载入分页的模式
        private String categoryId;

        LoadMoreTask(String mode, String catId) {
            this.mode = mode;
            this.categoryId = catId;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                if (networkAvailable) {
                    // Asks for page + 1 with 20 items. page is 0 after a first load, and a refresh
                    // asks for page 1.
                    result = DrugApi.fetchDrugCateLast(categoryId, "load_pull_refresh".equals(mode) ? 1 : page + 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // 网络异常
            if (!networkAvailable) {
                ToastUtil.showToast(getActivity(), "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", MessageType.NET);
                drugListView.onRefreshComplete();
                // Only a load_more has the paging footer active, so only then is it ended, keeping
                // the current hasMore.
                if ("load_more".equals(mode)) {
                    drugListView.loadComplete(hasMore, null);
                }
                return;
            }
            // 下拉刷新完成，回到顶部
            if ("load_pull_refresh".equals(mode)) {
                // Refresh completion is signalled on drugListView, where the drug list's refresh
                // listener is attached.
                drugListView.onRefreshComplete();
                drugListView.setSelection(0);
            }
            progressView.setVisibility(View.GONE);
            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                result = AesDecryptUtil.decryptText(result, "cU9KNkZEWGU4MzJncUZUZg");
                JSONObject response = new JSONObject(result);
                String errMsg = response.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(getActivity(), errMsg);
                    return;
                }
                // 解析Json响应
                ArrayList<DrugsDetail> drugList = null;
                try {
                    drugList = DrugJsonParser.parseDetails(result);
                } catch (Exception e) {
                    Log.e(className, String.valueOf(e.getMessage()));
                }

                // A first load or refresh starts over: drugs is cleared or created and page reset
                // to 0, so the page added below becomes page 1. A load_more keeps both and
                // appends.
                if("load_first".equals(mode) || "load_pull_refresh".equals(mode)) {
                    if(drugs != null) {
                        drugs.clear();
                    } else {
                        drugs = new ArrayList<>();
                    }
                    page = 0;
                }
                // 载入分页操作
                if (drugList != null && drugList.size() > 0) {
                    // A page shorter than 20 items is taken as the last one: 20 items set hasMore
                    // true and allow another load_more, while 7 set it false. If a full page of 20
                    // happens to be the last, one more request follows, returns nothing, and turns
                    // paging off.
                    if(drugList.size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    drugs.addAll(drugList);
                    // After two full pages page is 2, so the next load_more asks for page 3.
                    page ++;
                    drugListView.setHasMoreItems(hasMore);
                    drugListView.loadComplete(hasMore, drugList);
                } else {
                    // An empty page turns off the list's paging, while hasMore keeps its previous
                    // value.
                    drugListView.setHasMoreItems(false);
                }
                // The empty view shows when no drug has been stored, for example when a first load
                // returns an empty page.
                if (drugs == null || drugs.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // 更新adapter数据源
                drugAdapter.setItems(drugs);
                drugAdapter.notifyDataSetChanged();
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
                    progressView.setVisibility(View.VISIBLE);
                    // page is reset before doInBackground runs, so a first load always asks for
                    // page 0 + 1 = 1.
                    page = 0;
                } else if ("load_pull_refresh".equals(mode)) {
                    // A refresh hides the spinner and relies on the pull header, while load_more
                    // leaves the spinner as it is.
                    progressView.setVisibility(View.GONE);
                }
            }
        }
    }
}
