/*
 * Shows a paged list of drugs for one CategoryNode, fetching 20 items per request through DrugApi
 * on an AsyncTask and feeding them to a DrugItemAdapter. The fragment holds the shared state
 * (items, page, hasMore, loadTask, selectedId) that the package's listener classes read and write.
 * The refresh, paging and retry listeners each cancel the current loadTask and start a new
 * LoadTask of their own type. ListItemClickListener opens the detail screen and marks the tapped
 * drug. Arguments must come from newInstance.
 */
package cn.dorvebex.android.drugs.category;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.DrugApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.adapter.DrugItemAdapter;
import cn.dorvebex.android.drug.model.CategoryNode;
import cn.dorvebex.android.drugs.model.DrugsDetail;
import cn.dorvebex.android.drug.parser.DrugJsonParser;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 药品列表
 */
public class DrugsListFragment extends BaseFragment {

    /**
     * Packs the arguments that onCreate reads back. data must be non-null because onCreateView
     * reads its treeCode.
     */
    public static DrugsListFragment newInstance(String category, CategoryNode data, int level) {
        DrugsListFragment fragment = new DrugsListFragment();
        Bundle args = new Bundle();
        args.putString("cat", category);
        args.putSerializable("data", data);
        args.putInt("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    private String categoryKey;
    private String selectedId;
    Context context;
    CategoryNode category;
    int level;
    ArrayList<DrugsDetail> items;
    DrugItemAdapter adapter;
    private View progressView;

    PullToRefreshPagingListView listView;
    private LinearLayout retryView;
    private LinearLayout emptyView;

    /**
     * Only one load is tracked at a time, and starting a new one first cancels this one. A
     * cancelled AsyncTask skips onPostExecute, so a stale response cannot overwrite the list.
     */
    LoadTask loadTask;
    /**
     * Number of pages already appended. The next load-more asks for page + 1, and a first or
     * refresh load resets it to 0.
     */
    private int page = 0;
    /**
     * True only when the last non-empty page held the full 20 items. PagingListener checks it
     * before loading more.
     */
    boolean hasMore = false;

    /**
     * 子activtiy跳转回来时触发
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with result code 99 reapplies the stored selection. Request code 1
        // is the one ListItemClickListener passes to startActivityForResult.
        if (resultCode == 99 && requestCode == 1) {
            if(!TextUtils.isEmpty(selectedId)){
                adapter.setSelectedId(selectedId);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        categoryKey = getArguments().getString("cat");
        category = (CategoryNode) getArguments().getSerializable("data");
        level = getArguments().getInt("level", 0);

        adapter = new DrugItemAdapter(context, items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drugs_list_fragment, container, false);

        this.progressView = view.findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
        this.listView = view.findViewById(R.id.list);
        this.listView.setHasMoreItems(false);
        this.listView.setAdapter(adapter);
        this.retryView = view.findViewById(R.id.empty_first_load);
        this.emptyView = view.findViewById(R.id.layout_empty);
        this.bindListeners();

        // The first load starts only once every view exists, because onPreExecute touches the
        // progress and empty views.
        loadTask = new LoadTask(LoadTask.LOAD_FIRST, category.treeCode);
        loadTask.execute();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute from touching the views of a destroyed fragment.
        if (this.loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void bindListeners() {
        // 列表点击
        this.listView.setOnItemClickListener(new ListItemClickListener(this));
        // 下拉刷新
        this.listView.setOnRefreshListener(new RefreshListener(this));
        //分页加载
        this.listView.setPagingableListener(new PagingListener(this));
        //点击重新加载
        this.retryView.setOnClickListener(new FirstLoadClickListener(this));
    }

    /**
     * 设置当前选中的id
     */
    public void setSelectedId(String id) {
        selectedId = id;
        // May run before onCreate. The id is kept anyway and handed to the adapter when the next
        // load finishes.
        if (adapter != null) {
            adapter.setSelectedId(id);
            adapter.notifyDataSetChanged();
        }
    }

    class LoadTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private String loadType;
        private String categoryId;
        private Exception error;

        LoadTask(String loadType, String categoryId) {
            this.loadType = loadType;
            this.categoryId = categoryId;
        }

        @Override
        protected void onPreExecute() {
            int mNetWorkState = NetworkUtil
                    .getNetworkType(context);
            emptyView.setVisibility(View.GONE);
            // When networkAvailable is false, doInBackground skips the request, and onPostExecute
            // shows a toast and ends a pull refresh or page load, leaving progress state untouched.
            if (mNetWorkState == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                if (LoadTask.LOAD_FIRST.equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    // A first load restarts paging before the request, so doInBackground asks for
                    // page 1.
                    page = 0;

                } else if (LoadTask.LOAD_PULL_REFRESH.equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String mJson = null;
            try {
                if (networkAvailable) {
                    // A refresh always asks for page 1. Otherwise the request is page + 1, so
                    // after two loaded pages a load-more asks for page 3. Every request asks for
                    // 20 items.
                    mJson = DrugApi.fetchDrugCateLast(categoryId, LoadTask.LOAD_PULL_REFRESH.equals(loadType) ? 1 : page + 1, 20);
                }
            } catch (Exception e) {
                // The error is kept for onPostExecute, which runs on the main thread and can show
                // it. mJson stays null.
                error = e;
            }
            return mJson;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                ToastUtil.showToast(
                        getActivity(), "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
                        MessageType.NET);
                listView.onRefreshComplete();
                if (LoadTask.LOAD_MORE.equals(loadType)) {
                    listView.onFinishLoading(hasMore, null);
                }
                return;
            }
            if (LoadTask.LOAD_PULL_REFRESH.equals(loadType)) {
                listView.onRefreshComplete();
                listView.setSelection(0);
            }
            progressView.setVisibility(View.GONE);

            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(),
                        MessageType.NET);
            } else {

                if (TextUtils.isEmpty(result)) {
                    // An empty response ends here with progress hidden, while the list, page and
                    // empty view stay unchanged.
                    return;
                }
                try {
                    String key = "cU9KNkZEWGU4MzJncUZUZg";
                    // The response is decrypted first. The plain JSON text then feeds both the
                    // err_msg check and the detail parser.
                    String drugStr = AesDecryptUtil.decryptText(result, key);
                    JSONObject jsonResult = new JSONObject(drugStr);
                    // 消息提示
                    String errMsg = jsonResult.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(getActivity(), errMsg);
                        return;
                    }
                    ArrayList<DrugsDetail> itemTemp = null;
                    try {
                        // A parse failure is only logged. itemTemp stays null and is handled like
                        // an empty page.
                        itemTemp = DrugJsonParser.parseDetails(drugStr);
                    } catch (Exception e) {
                        Log.e(className,String.valueOf(e.getMessage()));
                    }
                    // First and refresh loads replace the list. An existing ArrayList is cleared
                    // rather than replaced, so the adapter keeps its reference, and page returns
                    // to 0 before the new page is counted.
                    if (LoadTask.LOAD_FIRST.equals(loadType) || LoadTask.LOAD_PULL_REFRESH.equals(loadType)) {
                        if(items != null){
                            items.clear();
                        }else{
                            items = new ArrayList<>();
                        }
                        page = 0;
                    }
                    if (itemTemp != null && itemTemp.size() > 0) {
                        int len = itemTemp.size();
                        // A full page keeps paging on: 20 items sets hasMore to true, while 7
                        // items sets it to false.
                        if (len < 20) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        items.addAll(itemTemp);
                        // page counts appended pages, so after the first load it is 1 and the next
                        // load-more requests page 2.
                        page += 1;
                        listView.setHasMoreItems(hasMore);
                        listView.onFinishLoading(hasMore, itemTemp);
                    } else {
                        listView.setHasMoreItems(false);
                    }
                    // 设置空页面是否显示
                    if (items == null || items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // The selection is reapplied on every load so the highlighted drug survives a
                    // refresh.
                    adapter.setSelectedId(selectedId);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Decrypt and JSON failures land here, before the list is touched, and show a
                    // fixed toast.
                    ToastUtil.showToast(getActivity(), "\u7f51\u7edc\u5f02\u5e38", MessageType.NET);
                }
            }
        }

        static final String LOAD_FIRST = "load_first";
        static final String LOAD_MORE = "load_more";
        static final String LOAD_PULL_REFRESH = "load_pull_refresh";

    }
}
