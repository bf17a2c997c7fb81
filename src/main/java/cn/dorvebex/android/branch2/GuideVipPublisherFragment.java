/*
 * Shows a paged list of guideline publishers, as Organization rows, in an XRecyclerView as a
 * lazily loaded fragment. onCreate seeds publisherList from a locally cached response so the
 * adapter has rows before the network answers. onCreateView builds the recycler and adapter, binds
 * the loading and item listeners and calls loadData. PublisherLoadTask asks for 20 rows at a time,
 * replaces the list on a first load or pull refresh and appends on "load_more", and keeps
 * pageIndex and hasMore in step. Every response except a "load_more" one is written back to the
 * cache.
 */
package cn.dorvebex.android.branch2;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.adapter3.ArticleListAdapter;
import cn.dorvebex.android.article.model.Organization;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.baidu.mobstat.StatService;
import com.shuyu.gsyvideoplayer.lib.R;
import com.zhouyou.recyclerview.XRecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideVipPublisherFragment extends LazyLoadFragment {
    Activity activity;
    /**
     * Starts as "Z" but is overwritten by the "pay_flg" argument whenever arguments exist.
     */
    String payFlag = "Z";
    private XRecyclerView recyclerView;
    private ArticleListAdapter adapter;
    /**
     * The same list object is handed to the adapter, so clearing or appending here changes what
     * the adapter holds. It is null when there is no cache.
     */
    ArrayList<Organization> publisherList;
    private View progressView;
    /**
     * Pages appended since the last reset. It is multiplied by 20 for the next request offset.
     */
    private int pageIndex = 0;
    /**
     * True only when the last non-empty page held a full 20 rows. It drives setNoMore and
     * setLoadingMoreEnabled.
     */
    boolean hasMore = false;
    PublisherLoadTask loadTask;
    private boolean viewCreated;
    private AppDao cacheManager;
    /**
     * Set only when a cache manager was obtained. The save in onPostExecute is guarded by the same
     * null check.
     */
    private String cacheKey;
    private String keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            payFlag = bundle.getString("pay_flg");
        }
        activity = getActivity();
        // A failed lookup, read or parse is only logged. publisherList then stays null, or stays
        // as it was if the parse threw.
        try {
            if (activity != null) {
                cacheManager = DatabaseManager.getInstance(activity.getApplicationContext());
                if (cacheManager != null) {
                    cacheKey = "guide_vip_publisher_list";
                    // The cached value is the raw JSON of the last first load or pull refresh,
                    // parsed the same way as a live response.
                    String json = cacheManager.getCacheData(cacheKey);
                    publisherList = parseList(json);
                }
            }
        } catch (Exception e) {
            Log.e(className, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.article_list_fragment, container, false);
        progressView = view.findViewById(R.id.progress);
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshHeader(new CustomRefreshHeader(activity));
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(activity));
        // The adapter receives whatever onCreate restored from the cache, which may be null.
        adapter = new ArticleListAdapter(publisherList, ImageLoader.getInstance());
        recyclerView.setAdapter(adapter);
        bindListeners();
        // viewCreated must be true before loadData, or its guard skips the first load.
        viewCreated = true;
        loadData();
        //--百度统计相关-------------------------------------------
        StatService.enableListTrack(recyclerView);
        StatService.setListName(recyclerView, "指南VIP制定者列表");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public static GuideVipPublisherFragment newInstance(String payFlag) {
        GuideVipPublisherFragment fragment = new GuideVipPublisherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pay_flg", payFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Empty input gives null, and a non-empty err_msg is thrown as an Exception carrying that
     * message. A missing data_list gives an empty list. Each array entry is wrapped in an
     * Organization.
     */
    private ArrayList<Organization> parseList(String json) throws Exception {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject jsonRoot = new JSONObject(json);
        String error = jsonRoot.optString("err_msg");
        if (!TextUtils.isEmpty(error)) {
            throw new Exception(error);
        }
        JSONArray jsonData = jsonRoot.optJSONArray("data_list");
        ArrayList<Organization> articles = new ArrayList<>();
        if (jsonData != null) {
            JSONObject obj;
            for (int i = 0; i < jsonData.length(); i++) {
                obj = jsonData.optJSONObject(i);
                articles.add(new Organization(obj));
            }
        }
        return articles;
    }

    private void bindListeners() {
        // Both listeners receive this fragment, giving them access to its package-visible fields
        // such as loadTask, hasMore and publisherList.
        recyclerView.setLoadingListener(new LoadMoreListener2(this));
        adapter.setOnItemClickListener(new ItemClickListener(this));
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void loadData() {
        if (viewCreated && dataLoaded) {
            // Each qualifying call starts a new first load and stores it in loadTask, where
            // onDestroy can cancel it.
            loadTask = new PublisherLoadTask("load_first", payFlag);
            loadTask.execute();
        }
    }

    class PublisherLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean hasNetwork = false;
        private String loadType;
        private String payFlag;
        private Exception error;

        PublisherLoadTask(String loadType, String payFlag) {
            this.loadType = loadType;
            this.payFlag = payFlag;
        }

        @Override
        protected String doInBackground(Object... param) {
            String json = null;
            try {
                // The offset is derived from the page count, for example pageIndex 2 gives offset
                // 40 and limit 20. pageIndex is set in onPreExecute before this runs; a pull
                // refresh asks for offset 0.
                json = GuidelineApi.getPublishers(payFlag, "load_pull_refresh".equals(loadType) ? 0 : pageIndex * 20, 20);
            } catch (Exception err) {
                error = err;
            }
            return json;
        }

        @Override
        protected void onPreExecute() {
            hasNetwork = NetworkUtil.getNetworkType(activity) != 0;
            if (hasNetwork) {
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    // First loads restart at page 0, pull-refresh loads once their rows arrive.
                    // "load_more" keeps the current pageIndex.
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onPostExecute(String resultJson) {
            // 更新界面
            if (!hasNetwork) {
                // When offline, both the refresh and load-more indicators are stopped whatever the
                // load type, and the list is left unchanged.
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                return;
            }
            // Each load type ends only the indicator it started. Pull refresh and any other type
            // end both.
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(this.loadType)) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
            // An error returns before parsing, so the current rows, pageIndex and hasMore are
            // kept.
            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(resultJson)) {
                return;
            }
            try {
                // parseList can throw here on an err_msg, which reaches the catch below.
                ArrayList<Organization> items = parseList(resultJson);
                // A first load or pull refresh empties the shared list before new rows are added,
                // so old rows are not shown twice.
                if ("load_first".equals(loadType)
                        || "load_pull_refresh".equals(loadType)) {
                    if (publisherList != null) {
                        publisherList.clear();
                    } else {
                        publisherList = new ArrayList<>();
                    }
                    // This is reset again here because a pull refresh does not reset pageIndex in
                    // onPreExecute.
                    pageIndex = 0;
                }
                if (items != null && items.size() > 0) {
                    // A full page means more may follow. For example, 20 rows on a first load set
                    // hasMore and pageIndex 1, so the next load_more asks for offset 20. A page of
                    // 7 rows or none ends paging.
                    if (items.size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    publisherList.addAll(items);
                    pageIndex += 1;
                } else {
                    hasMore = false;
                }
                // No-more state and load-more enabling are both kept in step with hasMore.
                recyclerView.setNoMore(!hasMore);
                if (!hasMore) {
                    recyclerView.setLoadingMoreEnabled(false);
                } else {
                    recyclerView.setLoadingMoreEnabled(true);
                }
                // 内存缓存
                adapter.setItems(publisherList);
                // The adapter is refreshed after the list is updated, because it shares the same
                // list object.
                adapter.notifyDataSetChanged();

                // 本地缓存
                if (cacheManager != null) {
                    // Only first and pull-refresh responses are cached, so the cache always holds
                    // a first page, which onCreate reloads next time.
                    if (!"load_more".equals(loadType)) {
                        cacheManager.saveCacheData(cacheKey, resultJson);
                    }
                }
            } catch (Exception e) {
                // Parse or update failures all end in this generic network-error toast.
                ToastUtil.showToast(getActivity(), "网络错误",
                        MessageType.NET);
            }
        }
    }
}
