/*
 * Shows the children of one drug-label category passed in through the arguments. When the view is
 * created it fetches that category's subtree. If the subtree has entries they fill a
 * pull-to-refresh list; otherwise the drug list for the same tree code is fetched and shown in a
 * second list, and showingDetails records which list is visible. Taps on either list are sent out
 * as permission-protected broadcasts carrying the level and the selected data, and a drug tap also
 * opens a web page once the user is logged in. Both background tasks follow the same path: a
 * network check before work, a fetch off the main thread, then decryption, JSON parsing and error
 * toasts back on the main thread.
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
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.R;

import org.json.JSONObject;

import adapter.CategoryAdapter;
import q3.DrugsListAdapter;

import q5.DrugTrackTask;

import t3.CategoryParser;

import cn.dorvebex.android.intent.LoginHelper;

/**
 * 药品说明书分类二级额fragment
 */
public class DrugsNoticeCatMiddleLevelFragment extends BaseFragment {

    /**
     * The hosting activity, captured in onCreate and used for the adapters, network checks,
     * broadcasts and intents.
     */
    private Context context;
    private String catName;
    private String keyword;
    /**
     * Its treeCode is the key for every category and drug fetch, and it is sent as parentData in
     * the subcategory selection broadcast.
     */
    private DrugsCategoryTree category;//父级分类数据
    private LinearLayout retryLayout;
    private LinearLayout emptyLayout;
    /**
     * Made visible only for a first load while online, and hidden again in each task's
     * onPostExecute.
     */
    private View loadingView;
    //右侧二级，显示列表
    private PullToRefreshPagingListView categoryListView;
    /**
     * Starts null, so the adapter is built with no data; each successful category response
     * replaces it with a new list that is handed over through setItems.
     */
    private ArrayList<DrugsCategoryTree> categoryList;
    private CategoryAdapter categoryAdapter;
    //右侧三级，显示列表
    private PullToRefreshPagingListView detailListView;
    /**
     * Null until the first drug response arrives; first and pull-refresh loads clear it before
     * adding, and any other load type appends to it.
     */
    private ArrayList<DrugsDetail> detailList;
    private DrugsListAdapter detailAdapter;
    /**
     * The latest task of each kind is kept so a newer load, a retry or onDestroy can cancel the
     * one still running.
     */
    private CategoryTreeTask categoryTask;
    private DrugDetailTask detailTask;
    //右侧二级或三级显示
    private boolean showingDetails = false;
    //层级，随选中广播发出
    private int level;
    //下一页
    private int pageOffset = 0;
    /**
     * Load-more starts a detail task only while this flag and showingDetails are both true.
     */
    private boolean hasMorePages = false;

    /**
     * Packs the arguments under the keys "cat", "data" and "level", which onCreate reads back;
     * data must not be null because onCreateView reads its treeCode.
     */
    public static DrugsNoticeCatMiddleLevelFragment newInstance(String catName, DrugsCategoryTree data, int level) {
        DrugsNoticeCatMiddleLevelFragment mFragment = new DrugsNoticeCatMiddleLevelFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("cat", catName);
        mBundle.putSerializable("data", data);
        mBundle.putInt("level", level);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    /**
     * 搜索时设置关键字
     */
    public void setKeyword(String keyword) {
        // The keyword is always stored so later category loads can apply it; before onCreate both
        // adapters are null and nothing is redrawn.
        this.keyword = keyword;
        // Only the adapter of the visible list is updated: the category adapter while
        // subcategories show, otherwise the drug adapter.
        if(categoryAdapter != null && !showingDetails) {
            categoryAdapter.setKeyword(keyword);
            categoryAdapter.notifyDataSetChanged();
        }else if (detailAdapter != null) {
            detailAdapter.setKeyword(keyword);
            detailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected from newInstance; a fragment created any other way has no bundle
        // to read.
        context = getActivity();
        catName = getArguments().getString("cat");
        category = (DrugsCategoryTree) getArguments().getSerializable("data");
        level = getArguments().getInt("level", 0);
        //分类adapter
        categoryAdapter = new CategoryAdapter(context, categoryList);
        //药品列表adapter
        detailAdapter = new DrugsListAdapter(context, detailList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.drugs_notice_cat_middle_level_fm,container,false);
        loadingView = contentView.findViewById(R.id.layout_loading);
        //二级，显示列表
        categoryListView = contentView.findViewById(R.id.lv_category);
        // Paging footers start disabled; the tasks never re-enable them.
        categoryListView.setHasMoreItems(false);
        categoryListView.setAdapter(categoryAdapter);
        //三级，显示列表
        detailListView = contentView.findViewById(R.id.lv_detail);
        detailListView.setHasMoreItems(false);
        detailListView.setAdapter(detailAdapter);
        retryLayout = contentView.findViewById(R.id.layout_no_net);
        emptyLayout = contentView.findViewById(R.id.layout_no_data);

        //各种监听
        bindListeners();
        //加载数据
        categoryTask = new CategoryTreeTask("load_first",category.treeCode);
        // Runs on every view creation as a "load_first", so the loading view and, on failure, the
        // retry layout are used.
        categoryTask.execute();
        return contentView;
    }

    /**
     * 各种监听
     */
    private void bindListeners() {
        //中部显示二级列表时，监听点击事件
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one for the list header, so tapping position 3 selects
                // categoryList index 2; the header and any row past the data are only recorded by
                // the tracking helper.
                int trimmedPos = position-1;
                if(trimmedPos<0||trimmedPos>=categoryList.size()){
                    //防止点击页头/页尾控件崩溃
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // Subcategory taps only act while the category list is the one shown.
                if(!showingDetails) {
                    DrugsCategoryTree category = categoryList.get(position-1);
                    //通知右侧三级分类列表更新
                    Bundle bundle = new Bundle();
                    bundle.putInt("level",level);
                    bundle.putSerializable("parentData",DrugsNoticeCatMiddleLevelFragment.this.category);
                    bundle.putSerializable("subData",category);
                    // Receivers get the level, this fragment's category as parentData and the
                    // tapped one as subData, and must hold the named permission to receive it.
                    Intent intent = new Intent("cn.dorvebex.android.broadcase.NOTICE_CAT_LEEEVEL_SELECT_BROADCAST");
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent, "cn.dorvebex.android.permission");
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        //中部显示三级列表时，监听点击事件
        detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same header offset as the category list: position 1 maps to detailList index 0.
                int trimmedPos = position-1;
                if(trimmedPos<0||trimmedPos>=detailList.size()){
                    //防止点击页头/页尾控件崩溃
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                if(showingDetails) {
                    //通知右侧四级药品列表更新
                    DrugsDetail data = detailList.get(position-1);
                    //发广播
                    Bundle bundle = new Bundle();
                    bundle.putInt("level", level);
                    bundle.putString("detailId",data.detailId);
                    // The display name prefers trademarkFormat, then genericName; when both are
                    // empty no "name" extra is sent.
                    if(!TextUtils.isEmpty(data.trademarkFormat)){
                        bundle.putString("name", data.trademarkFormat);
                    } else if(!TextUtils.isEmpty(data.genericName)) {
                        bundle.putString("name", data.genericName);
                    }
                    Intent intent = new Intent("cn.dorvebex.android.broadcase.NOTICE_CAT_LAST_SELECT_BROADCAST");
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent,"cn.dorvebex.android.permission");

                    //未登录先登录
                    String userToken = PrefsHolder.userPrefs.getString("user_token","");
                    if(TextUtils.isEmpty(userToken)) {
                        //整理登陆跳转数据
                        Intent loginIntent = LoginHelper.buildLoginIntent(context, "UserCollectListActivity", "用药详情", null);
                        if(loginIntent != null) {
                            startActivity(loginIntent);
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    // The page address carries the drug's detailId as its id query parameter.
                    String urlStr = "https://drugs.provider.example/v2/native/notice/provider_index?id="+data.detailId;
                    Intent webIntent = IntentHelper.buildWebIntent(
                            context, urlStr, className);
                    if (webIntent != null) {
                        startActivity(webIntent);
                    }
                    //统计数据
                    new DrugTrackTask(context, "drug",
                            "detail", data.detailId, 1, 0.0F, 0, data.genericName, data.genericName, "", urlStr, "", "", 0.0F).execute();
                    // Passes the tapped drug's id to the adapter as its keyword and redraws the
                    // list.
                    detailAdapter.setKeyword(String.valueOf(data.detailId));
                    detailAdapter.notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        //三级数据刷新
        categoryListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // A running detail task is cancelled first so two pages never load at once; when
                // paging does not apply, the detail list is told that loading is complete.
                if(showingDetails && hasMorePages) {
                    if (detailTask != null) {
                        detailTask.cancel(true);
                    }
                    detailTask = new DrugDetailTask("load_more", category.treeCode);
                    detailTask.execute();
                }else {
                    detailListView.loadComplete(false, null);
                }
            }
        });
        //三级数据刷新
        PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // One listener serves both lists and picks the task by showingDetails, reloading
                // the same tree code in either case.
                if(showingDetails) {//三级
                    if (detailTask != null) {
                        detailTask.cancel(true);
                    }
                    detailTask = new DrugDetailTask("load_pull_refresh", category.treeCode);
                    detailTask.execute();
                }else {//二级
                    if (categoryTask != null) {
                        categoryTask.cancel(true);
                    }
                    categoryTask = new CategoryTreeTask("load_pull_refresh", category.treeCode);
                    categoryTask.execute();
                }
            }
        };
        categoryListView.setOnRefreshListener(refreshListener);
        detailListView.setOnRefreshListener(refreshListener);
        //网络异常点击重试
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retry restarts the category load as "load_first", so an empty subtree again
                // leads on to the drug list.
                if (categoryTask != null) {
                    categoryTask.cancel(true);
                }
                categoryTask = new CategoryTreeTask("load_first", category.treeCode);
                categoryTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 异步任务获取三级树或药品列表
     */
    private class CategoryTreeTask extends AsyncTask<Object, Integer, String> {

        /**
         * Either "load_first" or "load_pull_refresh"; the loading view and retry layout depend on
         * it.
         */
        private String loadType;
        private String treeCode;
        /**
         * Caught in the background thread and reported in onPostExecute on the main thread.
         */
        private Exception error;
        /**
         * Set in onPreExecute, which runs before doInBackground, so the background fetch can read
         * it.
         */
        private boolean online = false;

        CategoryTreeTask(String loadType, String treeCode) {
            this.loadType = loadType;
            this.treeCode = treeCode;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                // When offline no request is made and a null response is returned.
                if (online) {
                    response = ApiClient.fetchCategoryTree(treeCode, AppUtils.getAppParams(context));
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            emptyLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
            // A network type of 0 is treated as having no connection.
            if (NetworkUtil.getNetworkType(context) == 0) {
                online = false;
            } else {
                online = true;
                if ("load_first".equals(loadType)) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected void onPostExecute(String response) {

            // Offline: a toast appears and the refresh spinner stops; the retry layout shows only
            // for a first load, and the lists are left as they are.
            if (!online) {
                ToastUtil.showError(getActivity(), "网络连接不可用，请稍后再试",
                        MessageType.NET);
                categoryListView.onRefreshComplete();
                if ("load_first".equals(loadType)) {
                    retryLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
            //如果是下拉刷新，停止刷新
            if ("load_pull_refresh".equals(loadType)) {
                categoryListView.onRefreshComplete();
                // After a pull refresh the list is scrolled back to its top row.
                categoryListView.setSelection(0);
            }
            loadingView.setVisibility(View.GONE);
            if (error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(),
                        MessageType.NET);
                if ("load_first".equals(loadType)) {
                    retryLayout.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(response)){
                try {
                    //解密
                    String decryResponse = AesDecryptUtil.decrypt(response, "cU9KNkZEWGU4MzJncUZUZg");
                    JSONObject json = new JSONObject(decryResponse);
                    String errorTxt = json.optString("err_msg");
                    // A non-empty err_msg from the server is shown as-is, and both lists keep
                    // their old contents.
                    if (!TextUtils.isEmpty(errorTxt)) {
                        ToastUtil.showMessage(getActivity(), errorTxt);
                    } else {
                        ArrayList<DrugsCategoryTree> categories = null;
                        // A parse failure is only logged, and categories stays null. That is
                        // treated like an empty result, so it also falls through to the drug list.
                        try {
                            //分类list
                            categories = CategoryParser.parseCategoryTree(decryResponse);
                        } catch (Exception e) {
                            Log.e(className,String.valueOf(e.getMessage()));
                        }
                        // A fresh list replaces the old one, so removed subcategories do not
                        // linger.
                        categoryList = new ArrayList<>();
                        if (categories != null && categories.size() > 0) {
                            categoryListView.setHasMoreItems(false);
                            categoryList.addAll(categories);
                            categoryListView.loadComplete(false, categories);
                        } else {
                            categoryListView.setHasMoreItems(false);
                        }
                        //分类adapter数据
                        if (categoryList != null && categoryList.size() != 0) {
                            categoryAdapter.setKeyword(keyword);
                            categoryAdapter.setItems(categoryList);
                            categoryAdapter.notifyDataSetChanged();
                            showingDetails = false;
                            detailListView.setVisibility(View.GONE);
                            categoryListView.setVisibility(View.VISIBLE);
                        }
                        //二级没有数据，显示三级列表
                        else {
                            detailTask = new DrugDetailTask("load_first", category.treeCode);
                            detailTask.execute();
                            showingDetails = true;
                            detailListView.setVisibility(View.VISIBLE);
                            categoryListView.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception e) {
                    // Any failure to decrypt or parse JSON ends in one generic network toast; an
                    // empty response with no error only hides the loading view.
                    ToastUtil.showError(getActivity(), "网络异常",
                            MessageType.NET);
                }
            }
        }
    }

    /**
     * 异步任务获取药品列表
     */
    private class DrugDetailTask extends AsyncTask<Object, Integer, String> {

        /**
         * Either "load_first", "load_pull_refresh" or "load_more".
         */
        private String loadType;
        private String treeCode;
        private Exception error;
        private boolean online = false;

        DrugDetailTask(String loadType, String treeCode) {
            this.loadType = loadType;
            this.treeCode = treeCode;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (online) {
                    response = ApiClient.fetchDrugDetails(treeCode, AppUtils.getAppParams(context));
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            // Unlike the category task, this does not hide the retry layout.
            emptyLayout.setVisibility(View.GONE);
            if (NetworkUtil.getNetworkType(context) == 0) {
                online = false;
            } else {
                online = true;
                //刷新列表
                if("load_first".equals(loadType)) {
                    loadingView.setVisibility(View.VISIBLE);
                    // First and pull-refresh loads reset the page offset to 0, while load_more
                    // keeps it.
                    pageOffset = 0;
                }else if ("load_pull_refresh".equals(loadType)){
                    loadingView.setVisibility(View.GONE);
                    pageOffset = 0;
                }
            }
        }

        @Override
        protected void onPostExecute(String response) {

            // Offline: a toast appears and the refresh spinner stops; no retry layout is shown for
            // drug loads.
            if (!online) {
                ToastUtil.showError(getActivity(), "网络连接不可用，请稍后再试",
                        MessageType.NET);
                detailListView.onRefreshComplete();
                return;
            }
            //如果是下拉刷新，停止刷新
            if ("load_pull_refresh".equals(loadType)) {
                detailListView.onRefreshComplete();
                detailListView.setSelection(0);
            }
            loadingView.setVisibility(View.GONE);
            if (error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(),
                        MessageType.NET);
            } else if(!TextUtils.isEmpty(response)){
                try {
                    //解密
                    String decryResponse = AesDecryptUtil.decrypt(response, "cU9KNkZEWGU4MzJncUZUZg");
                    JSONObject json = new JSONObject(decryResponse);
                    String errorTxt = json.optString("err_msg");
                    if (!TextUtils.isEmpty(errorTxt)) {
                        ToastUtil.showMessage(getActivity(), errorTxt);
                    } else {
                        ArrayList<DrugsDetail> details = null;
                        try {
                            //药品list
                            details = CategoryParser.parseDetails(decryResponse);
                        } catch (Exception e) {
                            Log.e(className,String.valueOf(e.getMessage()));
                        }
                        //刷新列表
                        if("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                            if(detailList!=null) {
                                detailList.clear();
                            }else {
                                detailList = new ArrayList<>();
                            }
                        }
                        if (details != null && details.size() > 0) {
                            categoryListView.setHasMoreItems(false);
                            detailList.addAll(details);
                            categoryListView.loadComplete(false, details);
                        } else {
                            categoryListView.setHasMoreItems(false);
                        }
                        //没有数据，显示无数据
                        if (detailList == null || detailList.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        // The adapter gets the same list object on every load and is then redrawn.
                        detailAdapter.setItems(detailList);
                        detailAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    ToastUtil.showError(getActivity(), "网络异常",
                            MessageType.NET);
                }


            }
        }
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the background fetch, and AsyncTask skips onPostExecute for
        // cancelled tasks, so no callback touches views after destruction.
        super.onDestroy();
        if (categoryTask != null) {
            categoryTask.cancel(true);
            categoryTask = null;
        }
        if (detailTask != null) {
            detailTask.cancel(true);
            detailTask = null;
        }
    }
}
