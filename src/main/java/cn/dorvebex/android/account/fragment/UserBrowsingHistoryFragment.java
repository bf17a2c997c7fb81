/*
 * Shows the user's browsing history as a paged list, filtered by category and keyword, and opens
 * the matching detail screen when a row is tapped. Each load starts a fresh HistoryLoadTask and
 * first cancels the one still running, so only the latest request updates the views. Loads come
 * from the first load, a filter change, pull-to-refresh, paging and a retry on the error view. The
 * task reads the shared page, keyword and category fields, fetches 20 rows at offset page*20 and
 * merges them into the histories list the adapter shows. A string event on the EventBus empties
 * the list, and each row tap sends a tracking event.
 */
package cn.dorvebex.android.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.dorvebex.android.account.adapter.BrowsingHistoryAdapter;
import cn.dorvebex.android.account.model.BrowsingHistory;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.drugs.activity.DrugsDetailMoreActivity;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.guideline.activity.GuideInterpretDetailActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.ImageologyDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.meeting.activity.MeetingDetailActivity;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import cn.dorvebex.android.meeting.model.Meeting;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.common.util.error.MessageType;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import cn.dorvebex.android.databinding.UserBrowsingHistoryBinding;
import q5.DrugTrackTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.intent.LoginHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户浏览历史列表
 */
public class UserBrowsingHistoryFragment extends BaseLazyFragment {
    /**
     * Set in onCreateView; the task and the event handler use it, so they rely on the view having
     * been created.
     */
    private UserBrowsingHistoryBinding binding;
    /**
     * The hosting activity, taken in onCreate and used for intents, toasts, network checks and the
     * request's device id.
     */
    private Context context;
    private String userId;
    /**
     * Created in onCreate with the list as it is then; each completed load hands it the merged
     * list through setData.
     */
    private BrowsingHistoryAdapter adapter;
    /**
     * The one request allowed to update the views; every starter cancels the previous task first,
     * and cancel(true) keeps that task's onPostExecute from running.
     */
    private HistoryLoadTask loadTask;
    /**
     * Rows loaded so far across all pages; null until the first successful load or clear event
     * creates it, and the row click handler indexes into it by position.
     */
    private ArrayList<BrowsingHistory> histories;
    //搜索关键字
    private String keyword;
    //分类
    private String category;
    /**
     * Set only after the list and its listeners are bound, so onLazyLoad cannot start a request
     * before the views it updates exist.
     */
    private boolean viewReady;
    // 当前页码，从0开始
    private int page = 0;
    /**
     * True only when the last non-empty page came back with 20 or more rows, so another offset is
     * worth asking for.
     */
    private boolean hasMore = false;

    /**
     * Stores both filters in the argument bundle so onCreate can read them back; the keyword key
     * is spelled "keyWord" and must match in both places.
     */
    public static UserBrowsingHistoryFragment newInstance(String category, String keyword) {
        UserBrowsingHistoryFragment fragment = new UserBrowsingHistoryFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("keyWord", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Falls back to an empty string when no id is stored, and that value is sent as is.
        userId = PrefsHolder.userPrefs.getString("user_id", "");
        // getArguments() is only filled when the fragment is built through newInstance.
        category = getArguments().getString("category");
        keyword = getArguments().getString("keyWord");
        adapter = new BrowsingHistoryAdapter(context, histories);
        adapter.setImageLoader(ImageLoader.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = UserBrowsingHistoryBinding.inflate(inflater, container, false);
        FrameLayout root = binding.getRoot();
        // EventBus throws on a second register of the same subscriber, which would happen if the
        // view were re-created while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The paging footer stays off until a load returns a full page.
        binding.listView.setHasMoreItems(false);
        binding.listView.setAdapter(adapter);
        bindListeners();
        viewReady = true;
        // Tries the first load now that viewReady is true; it still does nothing unless the
        // base-class dataLoaded flag is set and page is 0.
        onLazyLoad();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the pending result from touching the views of a destroyed fragment.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLazyLoad() {
        // The page == 0 check keeps a repeated lazy-load call from discarding pages already shown,
        // since any non-empty result moves page to 1 or more.
        if (viewReady && dataLoaded && page == 0) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new HistoryLoadTask("load_first");
            loadTask.execute();
        }
    }

    /**
     * Resets to the first page and replaces any running request; the old filter's rows stay on
     * screen until the "load_first" result clears them.
     */
    public void applyFilter(String category, String keyword) {
        this.category = category;
        this.keyword = keyword;
        page = 0;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new HistoryLoadTask("load_first");
        loadTask.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Only the "postDelBrowseHistory" string is handled. It empties the list in place without
        // a request, turns off paging and shows the empty view instead of the list.
        if (!TextUtils.isEmpty(event) && event.equals("postDelBrowseHistory")) {
            if (histories != null) {
                histories.clear();
            } else {
                histories = new ArrayList<>();
            }
            hasMore = false;
            binding.listView.setHasMoreItems(false);
            adapter.setData(histories, null);
            adapter.notifyDataSetChanged();
            binding.emptyView.getRoot().setVisibility(View.VISIBLE);
            binding.listView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        adapter.setOnItemClickListener(new BrowsingHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same histories list the adapter was given through setData;
                // rows without a man_id are ignored.
                BrowsingHistory browseHistory = histories.get(position);
                if (browseHistory != null && !TextUtils.isEmpty(browseHistory.man_id)) {
                    openDetail(browseHistory);
                }
            }
        });

        binding.listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Without more data it only closes the footer with no new items; otherwise the
                // task requests offset page*20.
                if (UserBrowsingHistoryFragment.this.hasMore) {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new HistoryLoadTask("load_more");
                    loadTask.execute();
                } else {
                    binding.listView.onFinishLoading(false, null);
                }
            }
        });

        binding.listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // The task itself resets page to 0 in onPreExecute, before doInBackground reads
                // it.
                loadTask = new HistoryLoadTask("load_pull_refresh");
                loadTask.execute();
            }
        });

        binding.errorView.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // Retries as a first load, so the full-screen loading view shows and the list is
                // replaced when the result arrives.
                loadTask = new HistoryLoadTask("load_first");
                loadTask.execute();
                // Reports the click to Sensors Data after the request has been started.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Picks the target screen from history.category and fills one bundle that is attached after
     * the switch. A category with no case leaves intent null, so nothing opens but the click is
     * still tracked; an empty category returns before any tracking.
     */
    private void openDetail(BrowsingHistory history) {
        Bundle bundle = new Bundle();
        String category = history.category;
        if (TextUtils.isEmpty(category)) return;
        Intent intent = null;
        switch (category) {
            case "drug":
                // sub_id 0 opens the native drug detail screen; this break leaves the switch with
                // intent already set.
                if (history.sub_id == 0) {
                    intent = new Intent(context, DrugsDetailMoreActivity.class);
                    bundle = new Bundle();
                    bundle.putString("detailId", history.man_id);
                    bundle.putString("collect_name", history.title);
                    intent.putExtras(bundle);
                    break;
                }
                // 未登录时先跳转登录
                if (TextUtils.isEmpty(PrefsHolder.userPrefs.getString("user_token", ""))) {
                    Intent loginIntent = LoginHelper.getLoginIntent(context, "UserCollectListActivity", "用药详情", null);
                    if (loginIntent != null) {
                        startActivity(loginIntent);
                    }
                    return;
                }
                String drugUrl = "https://drugs.app.example/v2/native/notice/app_index?id=" + history.man_id;
                intent = IntentHelper.getWebIntent(context, drugUrl, "UserCollectListActivity");
                // Starts a separate drug tracking task alongside opening the page.
                new DrugTrackTask(context, "drug", "detail", history.man_id, 1, 0.0F, 0, history.title,
                        history.sub_title, "", drugUrl, "", "", 0.0F).execute();
                break;
            case "group":
                Topic topic = new Topic();
                // Long.parseLong throws NumberFormatException if man_id is not numeric, and the
                // same holds for the other parses below, so the tap would fail before navigation.
                topic.topicId = Long.parseLong(history.man_id);
                topic.title = history.title;
                bundle.putSerializable("topic", topic);
                intent = new Intent(context, TopicPostListActivity.class);
                break;
            case "meeting":
                Meeting meeting = new Meeting();
                meeting.meetingId = Long.parseLong(history.man_id);
                meeting.title = history.title;
                meeting.listType = 0;
                intent = new Intent(context, MeetingDetailActivity.class);
                bundle.putSerializable("data", meeting);
                break;
            case "news":
            case "research":
                // "news" and "research" both open the news detail with cat "news"; "classical"
                // below differs only in its cat value.
                bundle.putLong("content_id", Long.parseLong(history.man_id));
                bundle.putString("cat", "news");
                bundle.putString("from", "user_history_list");
                intent = new Intent(context, NewsDetailActivity.class);
                break;
            case "classical":
                bundle.putLong("content_id", Long.parseLong(history.man_id));
                bundle.putString("cat", "classical");
                bundle.putString("from", "user_history_list");
                intent = new Intent(context, NewsDetailActivity.class);
                break;
            case "imageology":
                bundle.putLong("content_id", Long.parseLong(history.man_id));
                bundle.putString("from", "user_history_list");
                intent = new Intent(context, ImageologyDetailActivity.class);
                break;
            case "guideline":
                intent = new Intent(context, GuidelineDetailActivity.class);
                bundle.putLong("guideline_id", Long.parseLong(history.man_id));
                // The entry's sub_id travels as "sub_type".
                bundle.putInt("sub_type", history.sub_id);
                break;
            case "interpret_special":
                intent = new Intent(context, GuideInterpretDetailActivity.class);
                bundle.putInt("g_id", Integer.parseInt(history.man_id));
                break;
            case "medcase":
                String caseUrl;
                // sub_id 1 picks the case page path and any other value the video path; for
                // example man_id "57" with sub_id 1 opens the case path +
                // "57?from=personal_center".
                if (history.sub_id == 1) {
                    caseUrl = "https://medcase.app.example/m/case/";
                } else {
                    caseUrl = "https://medcase.app.example/m/case/video/";
                }
                intent = IntentHelper.getWebIntent(context, caseUrl + history.man_id + "?from=personal_center", "");
                break;
            case "yzy":
            case "school":
            case "casebook":
                String url = "";
                // Prefers wap_url, falls back to url, and passes an empty string when both are
                // empty.
                if (!TextUtils.isEmpty(history.wap_url)) {
                    url = history.wap_url;
                } else if (!TextUtils.isEmpty(history.url)) {
                    url = history.url;
                }
                intent = IntentHelper.getWebIntent(context, url, "");
                break;
        }
        if (intent != null) {
            // The bundle is attached here for every case, so cases that only filled the bundle get
            // their extras.
            intent.putExtras(bundle);
            startActivity(intent);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", history.man_id);
            jsonObject.put("title", history.title);
            jsonObject.put("biz_id", history.sub_id);
            jsonObject.put("detail", history.category_name);
            jsonObject.put("name", "我的-浏览历史-详情点击");
            jsonObject.put("AppName", "classe");
        } catch (JSONException e) {
            // put only throws JSONException in narrow cases such as a null key; here it is
            // rethrown unchecked instead of being swallowed.
            throw new RuntimeException(e);
        }
        EventTracker.track(context, TrackEvents.BROWSE_HISTORY_DETAIL_CLICK, jsonObject);
    }

    /**
     * One request of a given loadType ("load_first", "load_more" or "load_pull_refresh").
     * onPreExecute and onPostExecute run on the main thread, while doInBackground only makes the
     * network call.
     */
    class HistoryLoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * online is decided once in onPreExecute. When offline, doInBackground makes no request
         * and onPostExecute shows a toast and ends the refresh and paging states, leaving loading
         * views as they were.
         */
        private boolean online = false;
        /**
         * Any exception from the API call; onPostExecute checks it before trying to parse.
         */
        private Exception error;
        private String loadType;

        HistoryLoadTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            int networkType = NetworkUtil.getNetworkType(context);
            online = networkType != 0;
            if (online) {
                binding.emptyView.getRoot().setVisibility(View.GONE);
                // Only a first load shows the full-screen loading view; a load-more keeps the
                // screen as it is.
                if ("load_first".equals(loadType)) {
                    binding.loadingView.getRoot().setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(loadType)) {
                    binding.loadingView.getRoot().setVisibility(View.GONE);
                    // Reset on the main thread so the background call asks for offset 0.
                    page = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... object) {
            String result = null;
            try {
                if (online) {
                    // Offset is page*20 with a limit of 20: page 0 asks for rows 0-19, page 3 for
                    // offset 60.
                    result = AccountApi.getBrowsingHistory(userId, page * 20, 20,
                            keyword, category, AppUtils.getDeviceId(context.getApplicationContext()));
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            if (!online) {
                // 网络不可用
                ToastUtil.showError(context, "网络连接不可用，请稍后再试", MessageType.NET);
                // Closes both the pull indicator and the paging footer so neither keeps spinning;
                // hasMore stays as it was.
                binding.listView.onRefreshComplete();
                binding.listView.onFinishLoading(hasMore, null);
            } else {
                binding.loadingView.getRoot().setVisibility(View.GONE);
                binding.listView.onRefreshComplete();
                if (error != null) {
                    // 出现异常
                    ToastUtil.showError(context, error.getMessage(), MessageType.NET);
                    binding.listView.onFinishLoading(hasMore, null);
                } else {
                    // An empty response leaves the list and views as they are.
                    if (TextUtils.isEmpty(jsonString))
                        return;
                    // Parsed into a local list first, so a failed parse leaves the shown rows
                    // untouched.
                    ArrayList<BrowsingHistory> histories = new ArrayList<>();
                    try {
                        JSONObject jsonObj = new JSONObject(jsonString);
                        String error_msg = jsonObj.optString("err_msg");
                        // A non-empty err_msg from the server becomes an exception so it takes the
                        // same toast path as a parse failure.
                        if (!TextUtils.isEmpty(error_msg)) {
                            throw new Exception(error_msg);
                        }
                        JSONArray dataArr = jsonObj.optJSONArray("data_list");
                        if (dataArr != null && dataArr.length() > 0) {
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject item = dataArr.getJSONObject(i);
                                histories.add(new BrowsingHistory(item));
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.showToast(context, e.getMessage());
                        binding.listView.onFinishLoading(hasMore, null);
                        return;
                    }
                    // clear old data
                    if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                        if (UserBrowsingHistoryFragment.this.histories != null) {
                            UserBrowsingHistoryFragment.this.histories.clear();
                        } else {
                            UserBrowsingHistoryFragment.this.histories = new ArrayList<>();
                        }
                    }

                    // set data list
                    if (histories.size() > 0) {
                        // A page shorter than 20 means the server has nothing more; for example 20
                        // rows set hasMore true, while 7 rows set it false.
                        if (histories.size() < 20) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        UserBrowsingHistoryFragment.this.histories.addAll(histories);
                        // add one page number
                        page += 1;
                        binding.listView.setHasMoreItems(UserBrowsingHistoryFragment.this.hasMore);
                        binding.listView.onFinishLoading(UserBrowsingHistoryFragment.this.hasMore, histories);
                    } else {
                        // An empty page ends paging but leaves page unchanged.
                        hasMore = false;
                        binding.listView.setHasMoreItems(false);
                    }

                    if (keyword != null) {
                        // Passes the current search keyword, or null when there is none.
                        adapter.setData(UserBrowsingHistoryFragment.this.histories, keyword);
                    } else {
                        adapter.setData(UserBrowsingHistoryFragment.this.histories, null);
                    }
                    adapter.notifyDataSetChanged();

                    // The empty view replaces the list when no rows remain after merging,
                    // including a first load that returns zero rows.
                    if (UserBrowsingHistoryFragment.this.histories == null || UserBrowsingHistoryFragment.this.histories.size() == 0) {
                        // no records
                        binding.emptyView.getRoot().setVisibility(View.VISIBLE);
                        binding.listView.setVisibility(View.GONE);
                    } else {
                        binding.emptyView.getRoot().setVisibility(View.GONE);
                        binding.listView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
