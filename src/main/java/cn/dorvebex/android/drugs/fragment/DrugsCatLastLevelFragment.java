/*
 * Shows the drugs of one last-level category as a list that can be pulled to refresh and loads
 * more rows as it scrolls. The factory stores the arguments, onCreate reads them into fields, and
 * onCreateView builds the list and starts the first LoadTask. Each LoadTask fetches one page of 20
 * in the background, then on the UI thread decrypts, parses and merges it into drugsList, which is
 * shared with the adapter, and updates page and hasMore. Refresh, load-more and reload each cancel
 * the task held in loadTask before starting a new one. Tapping a row broadcasts the selection and
 * opens the detail activity.
 */
package cn.dorvebex.android.drugs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.drugs.activity.DrugsDetailMoreActivity;
import cn.dorvebex.android.drugs.model.DrugsCategoryTree;
import cn.dorvebex.android.drugs.model.DrugsDetail;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;

import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.NetworkUtil;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.R;

import org.json.JSONObject;

import q3.DrugsListAdapter;

import t3.CategoryParser;

/**
 * 药品分类浏览-末级分类
 */
public class DrugsCatLastLevelFragment extends BaseFragment {
    private Context context;
    private View emptyView;
    private PullToRefreshPagingListView listView;
    private DrugsListAdapter adapter;
    private ArrayList<DrugsDetail> drugsList;
    private int page = 0;
    private boolean hasMore = false;
    private LoadTask loadTask;
    private LinearLayout reloadButton;
    private String catName;
    private String treeCode;
    private DrugsCategoryTree treeCategory;
    private String filterKeyword;
    private LinearLayout noDataLayout;
    private int level;

    /**
     * The Bundle keys written here are the ones onCreate reads back. treeCategory must be
     * Serializable and non-null, because every load uses its treeCode.
     */
    public static DrugsCatLastLevelFragment newInstance(String catName, String treeCode, DrugsCategoryTree
            treeCategory, int level) {
        DrugsCatLastLevelFragment fragment = new DrugsCatLastLevelFragment();
        Bundle args = new Bundle();
        args.putString("cat", catName);
        args.putString("treeCode", treeCode);
        args.putSerializable("data", treeCategory);
        args.putInt("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Safe to call before the view exists: the keyword is kept in filterKeyword and the adapter is
     * updated only once it has been created.
     */
    public void setFilterKeyword(String keyword) {
        filterKeyword = keyword;
        if (adapter != null) {
            adapter.setKeyword(keyword);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from showDrugDetail. If a filter keyword is set, it replaces the
        // detailId keyword that showDrugDetail gave the adapter. If none is set, the adapter keeps
        // the detailId.
        if (resultCode == 99) {
            if (requestCode == 1) {
                if (!TextUtils.isEmpty(filterKeyword)) {
                    adapter.setKeyword(filterKeyword);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        catName = getArguments().getString("cat");
        treeCode = getArguments().getString("treeCode");
        treeCategory = (DrugsCategoryTree) getArguments().getSerializable("data");
        level = getArguments().getInt("level", 0);
        // drugsList is still null at this point, so the adapter starts empty and gets its data
        // through setData after the first successful load.
        adapter = new DrugsListAdapter(context, drugsList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_drugs_cat_last_level, container, false);
        emptyView = v.findViewById(R.id.empty_view);
        //获取下拉刷新view
        listView = v.findViewById(R.id.list_view);
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);

        reloadButton = v.findViewById(R.id.reload_button);
        noDataLayout = v.findViewById(R.id.no_data_layout);
        //添加监听
        bindListeners();
        // The task receives treeCategory.treeCode, while the fragment's own treeCode field is sent
        // alongside it as the first request argument.
        loadTask = new LoadTask("load_first", treeCategory.treeCode);
        loadTask.execute();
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

    /**
     * 添加监听器
     */
    private void bindListeners() {
        //设置列表每一个item的点击监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of drugsList, so position 1 maps to the first drug.
                // Position 0 and positions past the data are ignored.
                int index = position - 1;
                if (index >= 0 && index < drugsList.size()) {
                    DrugsDetail row = drugsList.get(index);
                    //跳转到药品详情页
                    showDrugDetail(row);
                }
            }
        });
        //初始化滑动刷新监听器
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadTask("load_pull_refresh", treeCategory.treeCode);
                loadTask.execute();
            }
        });
        //设置懒加载监听
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                if (hasMore) {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new LoadTask("load_more", treeCategory.treeCode);
                    loadTask.execute();
                } else {
                    // With no further pages, the footer is told loading finished and nothing is
                    // requested.
                    listView.loadComplete(false, null);
                }
            }
        });
        //重新加载按钮的事件监听器
        reloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadTask("load_first", treeCategory.treeCode);
                loadTask.execute();
            }
        });
    }

    /**
     * Sends two messages. A permission-protected broadcast carries the level, the detailId and a
     * display name, preferring trademarkFormat over genericName and omitting the name when both
     * are empty. The detail activity is then started for a result.
     */
    private void showDrugDetail(DrugsDetail row) {
        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        bundle.putString("detailId", row.detailId);
        if (!TextUtils.isEmpty(row.trademarkFormat)) {
            bundle.putString("name", row.trademarkFormat);
        } else if (!TextUtils.isEmpty(row.genericName)) {
            bundle.putString("name", row.genericName);
        }
        Intent detailBroadcast = new
                Intent("cn.dorvebex.android.broadcase.DRUGS_CAT_LAST_SELECT_BROADCAST");
        detailBroadcast.putExtras(bundle);
        context.sendBroadcast(detailBroadcast, "cn.dorvebex.android.permission");

        bundle = new Bundle();
        bundle.putString("detailId", row.detailId);
        bundle.putString("name", row.genericName);
        // collect_name is the display name plus the company when present, e.g. trademark "A" and
        // company "B" give "A—B"; with no trademark the generic name is used.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(row.trademarkFormat)) {
            sb.append(row.trademarkFormat);
        } else {
            sb.append(row.genericName);
        }
        if (!TextUtils.isEmpty(row.corporationName)) {
            sb.append("—").append(row.corporationName);
        }
        bundle.putString("collect_name", sb.toString());
        Intent intent = new Intent(context, DrugsDetailMoreActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
        // The adapter keyword becomes the selected detailId until onActivityResult or
        // setFilterKeyword replaces it.
        adapter.setKeyword(row.detailId);
        adapter.notifyDataSetChanged();
    }

    /**
     * loadType is one of "load_first", "load_pull_refresh" or "load_more". It selects the page
     * requested and whether existing rows are replaced or extended.
     */
    private class LoadTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private String treeCode;
        private Exception error;
        private boolean netAvailable = false;

        LoadTask(String loadType, String treeCode) {
            this.loadType = loadType;
            this.treeCode = treeCode;
        }

        protected void onPreExecute() {
            noDataLayout.setVisibility(View.GONE);
            int networkState = NetworkUtil.getNetworkState(context);
            // A network state of 0 is treated as offline. doInBackground then skips the request
            // and onPostExecute reports the error.
            if (networkState == 0) {
                netAvailable = false;
            } else {
                netAvailable = true;
                if ("load_first".equals(loadType)) {
                    // The loading view is shown only for a first load. A pull refresh has its own
                    // indicator, and load_more uses the list footer.
                    emptyView.setVisibility(View.VISIBLE);
                    // A first load restarts at page 0, a pull refresh once its rows arrive. A
                    // load_more keeps the current page.
                    page = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }

        protected String doInBackground(Object... objects) {
            String result = null;
            try {
                if (netAvailable) {
                    // A pull refresh always asks for page 1; other loads ask for page + 1 with 20
                    // rows. For example, a first load resets page to 0 and requests 1, and after
                    // two full pages a load_more requests 3.
                    result = ApiClient.getDrugsByCategory(DrugsCatLastLevelFragment.this.treeCode, this.treeCode,
                            "load_pull_refresh".equals(loadType) ? 1 : page + 1, 20);
                }
            } catch (Exception e) {
                // The exception is kept rather than thrown so that onPostExecute can report it on
                // the UI thread.
                this.error = e;
            }
            return result;
        }

        protected void onPostExecute(String result) {
            if (!netAvailable) {
                ToastUtil.showError(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                // Offline, the refresh indicator is stopped, and a load_more footer is closed with
                // the unchanged hasMore so paging can be tried again later.
                listView.onRefreshComplete();
                if ("load_more".equals(loadType)) {
                    listView.loadComplete(hasMore, null);
                }
                return;
            }
            //如果手滑刷新，隐藏刷新控件
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
                listView.setSelection(0);
            }
            //隐藏加载进度条
            emptyView.setVisibility(View.GONE);
            // On a request error or an empty response the existing rows and page are left
            // untouched.
            if (error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                String response = AesDecryptUtil.decrypt(result, "cU9KNkZEWGU4MzJncUZUZg");
                JSONObject json = new JSONObject(response);
                String errMsg = json.optString("err_msg");
                // A non-empty err_msg from the server is shown as a toast and nothing else is
                // updated.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(getActivity(), errMsg);
                    return;
                }
                //解析药品列表
                ArrayList<DrugsDetail> tempList = null;
                try {
                    tempList = CategoryParser.parseDrugs(response);
                } catch (Exception e) {
                    // A parse failure only logs; tempList stays null and the response is handled
                    // like an empty page.
                    Log.e(className, String.valueOf(e.getMessage()));
                }
                // First loads and refreshes replace the rows: the list is cleared, or created the
                // first time, and page restarts so the rows just fetched count as page 1.
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    if (drugsList != null) {
                        drugsList.clear();
                    } else {
                        drugsList = new ArrayList<DrugsDetail>();
                    }
                    page = 0;
                }
                if (tempList != null && tempList.size() > 0) {
                    // A page shorter than 20 rows is taken as the last, e.g. 7 rows set hasMore
                    // false, while exactly 20 allow another load_more. Each non-empty page
                    // advances page by one.
                    if (tempList.size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    drugsList.addAll(tempList);
                    page += 1;
                    listView.setHasMoreItems(hasMore);
                    listView.loadComplete(hasMore, tempList);
                } else {
                    // An empty page appends nothing and turns list paging off.
                    listView.setHasMoreItems(false);
                }
                adapter.setKeyword(filterKeyword);
                adapter.setData(drugsList);
                adapter.notifyDataSetChanged();
                // No rows shows the no-data layout. Exactly one row opens its detail directly
                // through showDrugDetail.
                if (drugsList == null || drugsList.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else if (drugsList.size() == 1) {
                    showDrugDetail(drugsList.get(0));
                }
            } catch (Exception e) {
                // Decryption, JSON or list update failures end here and are reported as a generic
                // network error.
                ToastUtil.showError(getActivity(), "网络异常", MessageType.NET);
            }
        }
    }
}
