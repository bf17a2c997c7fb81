/*
 * Shows the signed-in user's followed topics in a pull-to-refresh paging list, filled first from a
 * locally cached response. onCreate reads the user id from preferences and, for a signed-in user,
 * parses the cached JSON into topicList; onCreateView builds the list and adapter and marks the
 * view as ready. loadDataIfVisible acts only once the view exists and the page is visible: it
 * sends a signed-out user to login, or else starts a first-page LoadTask. The task checks the
 * network on the UI thread and fetches a 20-item page in the background. Back on the UI thread it
 * merges the items, updates the list, the empty-state layouts and the cache, and moves pageIndex
 * and hasMore forward.
 */
package cn.dorvebex.android.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.db.DataCache;
import cn.dorvebex.android.db.model.CacheEntry;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.api.TopicApi;
import cn.dorvebex.android.topic.adapter.TopicAdapter;
import cn.dorvebex.android.topic.model.TopicItem;
import cn.dorvebex.android.topic.util.TopicItemParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.baidu.mobstat.StatService;
import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我关注的话题 列表
 */

public class TopicFollowListFragment extends BaseLazyFragment {
    // context
    Context activity;
    // adapter
    TopicAdapter adapter;
    // userId
    long userId = 0;
    // cache key
    String cacheKey = "group_topic_follow";
    // cache store
    DataCache cacheStore;
    // 数据源
    ArrayList<TopicItem> topicList;
    // task
    LoadTask loadTask;
    // progress
    private View progressView;
    // 内容View
    PullToRefreshPagingListView listView;
    private LinearLayout noDataLayout;
    private LinearLayout noFollowLayout;
    private Button goButton;
    // current page
    private int pageIndex = 0;
    // has more data
    boolean hasMore = false;
    private boolean viewCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured once here; LoadTask later uses it for the network check, and
        // loadDataIfVisible uses it to build the login intent.
        activity = getActivity();
        // get user login info
        try {
            // A stored id that fails to parse falls back to 0, which the rest of the class treats
            // as signed out, since only userId > 0 counts as logged in.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception e) {
            userId = 0;
        }
        // The if covers the whole try block, so without an activity no cache store is opened and
        // cacheStore stays null.
        if (activity != null )
        try {
            cacheStore = DatabaseManager.getInstance(activity.getApplicationContext());
            // The cached list is read only for a signed-in user; otherwise topicList stays null
            // and the adapter below is built with null data.
            if (userId > 0) {
                String json = cacheStore.getCache(cacheKey);
                topicList = TopicItemParser.parseTopics(json);
            }
        } catch (Exception e) {
            // Any failure while opening or reading the cache is only logged, and the fragment goes
            // on without a cached list.
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.group_topic_list_fm, container, false);
        progressView = rootView.findViewById(R.id.progress);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.layout_no_data_follow);
        noFollowLayout = (LinearLayout) rootView.findViewById(R.id.layout_no_follow);
        goButton = (Button) noFollowLayout.findViewById(R.id.btn_go);
        listView = (PullToRefreshPagingListView) rootView.findViewById(R.id.paging_list_view);
        // Paging starts switched off; only a load that returns a full page of 20 turns it back on
        // through setHasMoreItems in onPostExecute.
        listView.setHasMoreItems(false);
        adapter = new TopicAdapter(activity, topicList);
        adapter.setDisplayOptions(ImageLoader.getInstance());
        adapter.setListType(0);
        listView.setAdapter(adapter);
        bindListeners();
        // viewCreated must be set before loadDataIfVisible runs, because that method does nothing
        // until the view exists; this covers a page that is already visible when its view gets
        // built.
        viewCreated = true;
        loadDataIfVisible();
        // 百度统计
        StatService.enableListTrack(listView);
        StatService.setListName(listView, "关注话题列表");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the task stops a fetch still in flight; a cancelled AsyncTask skips
        // onPostExecute, so it will not touch views after the fragment is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setPagingableListener(new PagingListener(this));
        listView.setOnRefreshListener(new RefreshListener(this));
        goButton.setOnClickListener(new ButtonClickListener(this));
    }

    /**
     * 判断当前页面是否对用户可见
     */
    @Override
    protected void loadDataIfVisible() {
        if (viewCreated && isVisibleToUser) {
            if (getActivity() != null) {
                // check user login
                try {
                    // The id is read again on every visible load, so a login that completes after
                    // onCreate is picked up here.
                    userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                } catch (Exception e) {
                    userId = 0;
                }
                if (userId <= 0) {
                    Intent intent = LoginHelper.buildLoginIntent(activity, "GroupHomeActivity", "圈子-首页-关注", null);
                    // The result goes to the hosting activity with request code 4, not to this
                    // fragment, and no load starts for a signed-out user.
                    getActivity().startActivityForResult(intent, 4);
                    return;
                }
            }
            // A load starts only while no page has arrived yet and no task is running, so
            // visibility changes neither repeat a finished load nor stack tasks. pageIndex stays 0
            // after an empty result, so such a page is fetched again the next time it becomes
            // visible.
            if (pageIndex == 0 && (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
                loadTask = new LoadTask("load_first", userId);
                loadTask.execute();
            }
        }
    }

    /**
     * The action string ("load_first", "load_pull_refresh" or "load_more") decides how progress,
     * the list reset and the cache write behave. The user id is copied into the task when it is
     * created.
     */
    class LoadTask extends AsyncTask<Object, Integer, String> {
        private String action;
        private boolean netAvailable = false;
        private Exception error;
        private long userId;

        LoadTask(String action, long userId) {
            this.action = action;
            this.userId = userId;
        }

        @Override
        protected void onPostExecute(String resultData) {
            // The progress view is hidden and the refresh animation is ended before any early
            // return, so every outcome leaves the list idle.
            progressView.setVisibility(View.GONE);
            if ("load_pull_refresh".equals(action)) {
                listView.onRefreshComplete();
            }
            if (!netAvailable) {
                ToastUtil.show(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.show(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            // When the network is available and no error occurred, doInBackground has already
            // turned an empty reply into an error, so this return is a last guard.
            if (TextUtils.isEmpty(resultData)) return;

            ArrayList<TopicItem> loadData = new ArrayList<TopicItem>();
            String result_code = "";
            try {
                JSONObject object = new JSONObject(resultData);
                String err_msg = object.optString("err_msg");
                if (!TextUtils.isEmpty(err_msg)) {
                    ToastUtil.show(getActivity(), err_msg, MessageType.NET);
                    return;
                }
                result_code = object.optString("result_code");
                // Only result code "00000" yields items; any other code leaves loadData empty, and
                // the code is kept to choose the empty-state layout further down.
                if ("00000".equals(result_code)) {
                    JSONArray dataArray = object.optJSONArray("data_list");
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject topicObject = dataArray.optJSONObject(i);
                            loadData.add(new TopicItem(topicObject));
                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure returns before topicList is touched, so the items already on
                // screen stay.
                ToastUtil.show(getActivity(), "网络异常", MessageType.NET);
                return;
            }
            // A first load and a pull refresh replace the list, while load_more appends to it.
            if ("load_first".equals(action) || "load_pull_refresh".equals(action)) {
                // reset topicList data
                if (topicList == null) {
                    topicList = new ArrayList<TopicItem>();
                } else {
                    topicList.clear();
                }
            }
            if (loadData.size() > 0) {
                // 20 is the page size used in doInBackground: a page of 20 items sets hasMore to
                // true, and a page of 7 ends paging.
                if (loadData.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                // Any stored entries that match the new items' cache ids are applied to those
                // items through TopicItemParser before the items are added to the list.
                ArrayList<CacheEntry> cache = cacheStore.queryEntries(cacheKey, TopicItemParser.getCacheIds(loadData));
                if (cache != null && cache.size() > 0) {
                    TopicItemParser.applyCacheState(TopicItemParser.fromCacheEntries(cache), loadData);
                }
                topicList.addAll(loadData);
                // pageIndex counts the pages received; after 2 pages the next request starts at
                // offset 40.
                pageIndex = pageIndex + 1;
                listView.loadComplete(hasMore, loadData);
            } else {
                hasMore = false;
            }
            listView.setHasMoreItems(hasMore);
            // notify adapter data change
            adapter.setData(topicList);
            adapter.notifyDataSetChanged();
            // An empty-state layout appears only when nothing is left to show: code 54001 shows
            // the no-follow layout with its go button, 54002 shows the no-data layout, and any
            // other code shows neither. onPreExecute hid both layouts.
            if (topicList == null || topicList.size() == 0) {
                if ("54001".equals(result_code)) {
                    noFollowLayout.setVisibility(View.VISIBLE);
                } else if ("54002".equals(result_code)) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
            // 写入缓存
            if (cacheStore != null
                    && !"load_more".equals(action)
                    && topicList.size() > 0) {
                // The raw response is saved only for a first load or a refresh that produced
                // items, so the cache holds the latest first page, which onCreate parses on the
                // next start.
                cacheStore.saveCache(cacheKey, resultData);
            }
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as no connection; when it is 0, no request is made and
            // the layouts are left as they are.
            netAvailable = NetworkUtil.getNetworkType(activity) != 0;
            if (netAvailable) {
                noDataLayout.setVisibility(View.GONE);
                noFollowLayout.setVisibility(View.GONE);
                if ("load_first".equals(action)) {
                    progressView.setVisibility(View.VISIBLE);
                    // pageIndex is reset before doInBackground reads it, so a first load or a
                    // refresh always requests offset 0.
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
            // The offset is pageIndex * 20 with a limit of 20; for example, pageIndex 2 requests
            // items 40 to 59.
            try {
                if (netAvailable) {
                    // 关注的话题
                    resultData = TopicApi.getFollowedTopics(userId, pageIndex * 20, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            // An empty reply with the network up and no exception becomes a server-busy error,
            // which onPostExecute then shows as a toast.
            if (netAvailable && error == null && TextUtils.isEmpty(resultData)) {
                error = new Exception("服务器繁忙，请稍后再试");
            }
            return resultData;
        }
    }
}
