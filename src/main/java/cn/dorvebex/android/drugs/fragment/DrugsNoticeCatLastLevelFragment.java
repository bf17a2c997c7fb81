/*
 * Lists the drugs under the last level of a drug-notice category tree and handles taps on them.
 * onCreate reads the category key, tree and level, and onCreateView starts a "load_first"
 * NoticeLoadTask for the tree's treeCode. Every load, whether first, pull-refresh, load-more or
 * retry, goes through the single loadTask field and cancels the previous task first. The task
 * decrypts and parses the response into details, which the adapter then shows. A tap broadcasts
 * the chosen drug, then either opens login or opens the web detail page and records a
 * browse-tracking event.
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
import cn.dorvebex.android.drugs.model.DrugsCategoryTree;
import cn.dorvebex.android.drugs.model.DrugsDetail;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.IntentHelper;

import java.util.ArrayList;

import cn.dorvebex.android.R;

import org.json.JSONObject;

import q3.DrugsListAdapter;

import q5.DrugTrackTask;

import t3.CategoryParser;

import cn.dorvebex.android.intent.LoginHelper;

import cn.dorvebex.android.common.util.error.MessageType;

public class DrugsNoticeCatLastLevelFragment extends BaseFragment {

    /**
     * 上下文对象
     */
    private Context context;

    //分类label
    private String catKey;
    /**
     * Label highlighted in the adapter; it is set from outside through setCatName and reapplied
     * after every load.
     */
    private String catName;
    //分类树
    private DrugsCategoryTree categoryTree;
    //当前层级
    private int level;

    //查询
    private NoticeLoadTask loadTask;

    //当前页码
    private int pageIndex = 0;
    //是否有更多数据
    private boolean hasMore = false;

    /**
     * Null until the first load or refresh completes; those loads create or clear it, while
     * load_more appends to it.
     */
    private ArrayList<DrugsDetail> details;

    private DrugsListAdapter adapter;
    private View emptyView;
    private PullToRefreshPagingListView listView;

    private LinearLayout retryButton;
    private LinearLayout emptyLayout;

    public DrugsNoticeCatLastLevelFragment() {
    }

    /**
     * The tree travels as a Serializable argument; the level is read back with a default of 0.
     */
    public static DrugsNoticeCatLastLevelFragment newInstance(String cat, DrugsCategoryTree categoryTree, int level) {
        DrugsNoticeCatLastLevelFragment fragment = new DrugsNoticeCatLastLevelFragment();
        Bundle args = new Bundle();
        args.putString("cat", cat);
        args.putSerializable("data", categoryTree);
        args.putInt("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Before onCreate the adapter is null, so the name is only stored, and it is applied when the
     * next load finishes.
     */
    public void setCatName(String catName) {
        this.catName = catName;
        if (adapter != null) {
            adapter.setSelectedId(catName);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 99 with request code 1 reapplies the stored highlight.
        if (resultCode == 99) {
            if (requestCode == 1 && !TextUtils.isEmpty(catName)) {
                adapter.setSelectedId(catName);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        catKey = getArguments().getString("cat");
        categoryTree = (DrugsCategoryTree) getArguments().getSerializable("data");
        level = getArguments().getInt("level", 0);

        // The adapter is built while details may still be null; the real list reaches it through
        // setData once a load finishes.
        adapter = new DrugsListAdapter(context, details);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drugs_notice_child, container, false);
        emptyView = view.findViewById(R.id.empty_view);
        listView = view.findViewById(R.id.drugs_notice_list);
        // Paging starts disabled and is only switched by the load task.
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);

        retryButton = view.findViewById(R.id.ll_retry);
        emptyLayout = view.findViewById(R.id.ll_empty);
        initListeners();

        // first load
        loadTask = new NoticeLoadTask("load_first", categoryTree.treeCode);
        loadTask.execute();

        return view;
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted down by one before indexing details; a click at position 0
                // or past the end only reaches the tracking call.
                int pos = position - 1;
                if (pos >= 0 && pos < details.size()) {
                    DrugsDetail detail = details.get(pos);
                    Bundle extras = new Bundle();
                    extras.putInt("level", level);
                    extras.putString("detailId", detail.detailId);
                    // The display name prefers trademarkFormat, then genericName; if both are
                    // empty, no name extra is sent.
                    if (!TextUtils.isEmpty(detail.trademarkFormat)) {
                        extras.putString("name", detail.trademarkFormat);
                    } else if (!TextUtils.isEmpty(detail.genericName)) {
                        extras.putString("name", detail.genericName);
                    }
                    //发送广播，通知已选择的药品
                    Intent intent = new Intent("cn.dorvebex.android.broadcase.NOTICE_CAT_LAST_SELECT_BROADCAST");
                    intent.putExtras(extras);
                    context.sendBroadcast(intent, "cn.dorvebex.android.permission");

                    //如果用户未登录,跳转至登录注册页面
                    if (TextUtils.isEmpty(PrefsHolder.userPrefs.getString("user_token", ""))) {
                        Intent loginIntent = LoginHelper.getLoginIntent(context, "UserCollectListActivity", "用药详情", null);
                        if (loginIntent != null) {
                            startActivity(loginIntent);
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }

                    // Jump mode 1 is passed to the tracking task together with the detail URL.
                    int drugJumpMode = 1;
                    String url = "https://drugs.example/v2/native/notice/app_index?id=" + detail.detailId;

                    Intent drugIntent = IntentHelper.getWebIntent(context, url, className);
                    if (drugIntent != null) {
                        startActivity(drugIntent);
                    }

                    //记录浏览统计
                    DrugTrackTask trackTask = new DrugTrackTask(context, "drug", "detail", detail.detailId, drugJumpMode, 0, 0, detail.genericName, detail.genericName, "", url, "", "", 0);
                    trackTask.execute();
                    //标记当前选中的药品
                    adapter.setSelectedId(detail.detailId);
                    adapter.notifyDataSetChanged();

                }
                // Runs on every click path, including out-of-range positions, so each tap is
                // tracked exactly once.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // cancel(true) stops the replaced task from reaching onPostExecute, so only the
                // newest load changes details and the views.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new NoticeLoadTask("load_pull_refresh", categoryTree.treeCode);
                loadTask.execute();
            }
        });

        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Without more data, loadComplete(false, null) tells the list that paging is
                // finished without starting a request.
                if (hasMore) {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new NoticeLoadTask("load_more", categoryTree.treeCode);
                    loadTask.execute();
                } else {
                    listView.loadComplete(false, null);
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // Retry repeats a first load, which resets pageIndex and clears details when it
                // completes.
                loadTask = new NoticeLoadTask("load_first", categoryTree.treeCode);
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a pending task from touching views after the fragment is
        // destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * 加载药品数据
     */
    private class NoticeLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * One of "load_first", "load_pull_refresh" or "load_more"; it decides whether the page is
         * reset and the list is cleared.
         */
        private String loadType;
        private String treeCode;
        private Exception error;
        private boolean netAvailable = false;

        NoticeLoadTask(String loadType, String treeCode) {
            this.loadType = loadType;
            this.treeCode = treeCode;
        }

        @Override
        protected void onPreExecute() {
            // Hidden at the start of every load and shown again only if details is still empty
            // after parsing.
            emptyLayout.setVisibility(View.GONE);
            // 0 表示无可用网络
            if (NetworkUtil.getNetworkState(context) == 0) {
                netAvailable = false;
            } else {
                netAvailable = true;
                // A first load shows emptyView until the result arrives, while a pull refresh
                // hides it; both reset pageIndex to 0, and load_more leaves the page index alone.
                if ("load_first".equals(loadType)) {
                    emptyView.setVisibility(View.VISIBLE);
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    emptyView.setVisibility(View.GONE);
                    pageIndex = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (netAvailable) {
                    // Client information from AppUtils is sent with the tree code.
                    json = ApiClient.getNoticeCatDrugs(treeCode, AppUtils.getClientInfo(context));
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            // With no network, the refresh indicator is ended whatever the load type, and nothing
            // else changes.
            if (!netAvailable) {
                ToastUtil.showActivityTypedToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                listView.onRefreshComplete();
                return;
            }
            //pull to refresh complete
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
                listView.setSelection(0);
            }
            // Hidden before the error checks, so it goes away in every path once a request was
            // attempted.
            emptyView.setVisibility(View.GONE);
            if (error != null) {
                ToastUtil.showActivityTypedToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                String cxt = AesDecryptUtil.decrypt(result, "cU9KNkZEWGU4MzJncUZUZg");
                JSONObject mJsonObjectResult = new JSONObject(cxt);
                String errCode = mJsonObjectResult.optString("err_msg");
                if (!TextUtils.isEmpty(errCode)) {
                    ToastUtil.showActivityToast(getActivity(), errCode);
                    return;
                }

                // 数据详情解析，返回DrugsDetail列表
                ArrayList<DrugsDetail> dataList;
                try {
                    // A parse failure is logged and treated like an empty page; on a first load or
                    // refresh the list is then cleared and the empty layout appears.
                    dataList = CategoryParser.parseDrugsDetails(cxt);
                } catch (Exception e) {
                    Log.e(className, String.valueOf(e.getMessage()));
                    dataList = null;
                }
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    // 首次加载，或者下拉，清空数据
                    if (details != null) {
                        details.clear();
                    } else {
                        details = new ArrayList<>();
                    }
                }
                // Example: with 20 rows shown, a load_more that returns 20 more leaves 40 in
                // details, and loadComplete receives only the new 20.
                if (dataList != null && dataList.size() > 0) {
                    listView.setHasMoreItems(false);
                    details.addAll(dataList);
                    listView.loadComplete(false, dataList);
                } else {
                    listView.setHasMoreItems(false);
                }

                if (details == null || details.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                // The stored catName highlight is reapplied before the adapter receives the
                // refreshed list.
                adapter.setSelectedId(catName);
                adapter.setData(details);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                // Any decrypt or JSON failure, or an error while updating the views, falls through
                // to this generic network toast.
                ToastUtil.showActivityTypedToast(getActivity(), "网络异常", MessageType.NET);
            }
        }
    }
}
