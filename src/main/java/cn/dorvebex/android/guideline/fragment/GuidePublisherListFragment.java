/*
 * Lists guide publishers for one pay flag in a RecyclerView that supports pull-to-refresh and
 * load-more, showing a cached response before the network reply arrives. newInstance puts the flag
 * into the arguments. onCreate reads the flag back, derives the cache key and parses the cached
 * JSON into publisherList. onCreateView wires the list, then calls loadDataIfVisible, which starts
 * a first-page LoadTask whenever the view exists and the page is visible. The task fetches 20-item
 * pages by offset, replaces or extends publisherList, switches load-more on or off, and writes
 * first-page responses back to the cache. parsePublishers handles both the cached JSON and each
 * network reply.
 */
package cn.dorvebex.android.guideline.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.db.DataCache;
import cn.dorvebex.android.api.GuideApi;
import cn.dorvebex.android.guide.adapter.PublisherAdapter;
import cn.dorvebex.android.guide.model.PublisherItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.baidu.mobstat.StatService;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuidePublisherListFragment extends BaseLazyFragment {

    Activity activity;

    /**
     * The default "Z" applies only when the fragment has no arguments at all.
     */
    String payFlag = "Z";

    private PublisherAdapter adapter;

    ArrayList<PublisherItem> publisherList;

    private DataCache cacheStore;

    private String cacheKey;

    private String category;

    private int pageIndex = 0;

    boolean hasMore = false;

    private boolean viewCreated;

    private View progressView;

    private XRecyclerView recyclerView;

    LoadTask loadTask;

    /**
     * The flag is stored under "pay_flg", the key onCreate reads; because it lives in the
     * arguments, it survives recreation of the fragment.
     */
    public static GuidePublisherListFragment newInstance(String payFlag) {
        GuidePublisherListFragment fragment = new GuidePublisherListFragment();
        Bundle args = new Bundle();
        args.putString("pay_flg", payFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            payFlag = args.getString("pay_flg");
        }
        activity = getActivity();
        // Any failure here is only logged, which can leave cacheStore, cacheKey or publisherList
        // null.
        try {
            if (activity != null) {
                cacheStore = DatabaseManager.getInstance(activity.getApplicationContext());
                if (cacheStore != null) {
                    // The key varies with payFlag, so each flag reads and writes its own cached list.
                    // "Z" keeps the key that GuideVipPublisherFragment also stores its list under.
                    cacheKey = "Z".equals(payFlag) ? "guide_vip_publisher_list" : "guide_vip_publisher_list_" + payFlag;
                    String json = cacheStore.getCache(cacheKey);
                    // parsePublishers throws when the cached JSON carries an err_msg; the catch
                    // below then leaves publisherList null.
                    publisherList = parsePublishers(json);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.guide_publisher_fm, container, false);
        progressView = rootView.findViewById(R.id.progress);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshHeader(new CustomRefreshHeader(activity));
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(activity));
        // publisherList is still null here when nothing was cached or the cache could not be
        // parsed.
        adapter = new PublisherAdapter(publisherList, ImageLoader.getInstance());
        recyclerView.setAdapter(adapter);
        bindListeners();
        viewCreated = true;
        // viewCreated is set first because loadDataIfVisible does nothing until the view exists.
        loadDataIfVisible();
        // 百度统计
        StatService.enableListTrack(recyclerView);
        StatService.setListName(recyclerView, "指南VIP制定者列表");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Cancelling means onPostExecute will not run against views of a destroyed fragment.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Returns null for empty input and an empty list when data_list is missing, and throws with
     * the server text when err_msg is non-empty. An array element that is not an object reaches
     * PublisherItem as null.
     */
    private ArrayList<PublisherItem> parsePublishers(String json) throws Exception {
        if (TextUtils.isEmpty(json)) return null;
        JSONObject object = new JSONObject(json);
        String err_msg = object.optString("err_msg");
        if (!TextUtils.isEmpty(err_msg)) {
            throw new Exception(err_msg);
        }
        JSONArray dataArray = object.optJSONArray("data_list");
        ArrayList<PublisherItem> data = new ArrayList<PublisherItem>();
        if (dataArray != null) {
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject itemObject = dataArray.optJSONObject(i);
                PublisherItem item = new PublisherItem(itemObject);
                data.add(item);
            }
        }
        return data;
    }

    private void bindListeners() {
        // LoadingListener gets this fragment and receives the refresh and load-more events from
        // the recycler view.
        recyclerView.setLoadingListener(new LoadingListener(this));
        // 绑定项目点击事件
        adapter.setOnItemClickListener(new AdapterItemClickListener(this));
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * 判断当前页面是否对用户可见
     */
    @Override
    protected void loadDataIfVisible() {
        // Each call made while the view exists and the page is visible starts a new first-page
        // load and replaces the loadTask reference.
        if (viewCreated && isVisibleToUser) {
            loadTask = new LoadTask("load_first", payFlag);
            loadTask.execute();
        }
    }

    class LoadTask extends AsyncTask<Object, Integer, String> {

        private String action;
        private String payFlag;
        private boolean netAvailable = false;
        private Exception error;

        LoadTask(String action, String payFlag) {
            this.action = action;
            this.payFlag = payFlag;
        }

        @Override
        protected void onPostExecute(String resultData) {
            // Offline, onPreExecute showed no progress, so only the refresh header and load-more
            // footer that a gesture started need to be ended.
            if (!netAvailable) {
                ToastUtil.show(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                if ("load_more".equals(action)) {
                    recyclerView.loadMoreComplete();
                } else if (!"load_first".equals(action)) {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
                return;
            }
            // 滑动组件动画结束
            if ("load_first".equals(action)) {
                // Each action ends its own indicator: the progress view for a first load, the
                // footer for load-more, and both header and footer for a refresh.
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(action)) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
            if (error != null) {
                // The error text is shown as is, and the list keeps its current items.
                ToastUtil.showMessage(getActivity(), error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(resultData)) return;

            try {
                // Parsing comes before the reset below, so a reply with err_msg or bad JSON jumps
                // to the catch and leaves the current items in place.
                ArrayList<PublisherItem> mList = parsePublishers(resultData);
                if ("load_first".equals(action) || "load_pull_refresh".equals(action)) {
                    if (publisherList == null) {
                        publisherList = new ArrayList<PublisherItem>();
                    } else {
                        publisherList.clear();
                    }
                }
                if (mList != null && mList.size() > 0) {
                    // 20 matches the page size requested in doInBackground: a page of 20 keeps
                    // load-more on, and a page of 12 ends it.
                    if (mList.size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    publisherList.addAll(mList);
                    // pageIndex counts pages received; after 3 pages the next load-more requests
                    // offset 60.
                    pageIndex = pageIndex + 1;
                } else {
                    hasMore = false;
                }
                // setNoMore(true) follows any short or empty page.
                recyclerView.setNoMore(!hasMore);
                // Loading more is turned off after a short page and back on after a full one.
                recyclerView.setLoadingMoreEnabled(hasMore);
                adapter.setData(publisherList);
                adapter.notifyDataSetChanged();
                // 写入缓存
                if (cacheStore != null
                        && !"load_more".equals(action)) {
                    // Every first-load or refresh response is cached under the flag's key, even
                    // one with no items, and load-more pages are never cached.
                    cacheStore.saveCache(cacheKey, resultData);
                }
            } catch (Exception e) {
                ToastUtil.show(getActivity(), "网络错误", MessageType.NET);
            }

        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as no connection.
            netAvailable = NetworkUtil.getNetworkType(activity) != 0;
            if (netAvailable) {
                if ("load_first".equals(action)) {
                    progressView.setVisibility(View.VISIBLE);
                    // The reset runs before doInBackground, so a first load or a refresh always
                    // requests offset 0.
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(action)) {
                    progressView.setVisibility(View.GONE);
                    pageIndex = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String resultData = null;
            try {
                // The request is sent whatever netAvailable says, and onPostExecute drops its
                // result when the network was reported unavailable. An empty reply raises no error
                // here, so onPostExecute just returns.
                resultData = GuideApi.getPublishers(payFlag, pageIndex * 20, 20);
            } catch (Exception e) {
                error = e;
            }
            return resultData;
        }
    }
}
