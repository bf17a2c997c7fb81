/*
 * Shows the hot-topic list with a header strip of debates, loading both in background tasks and
 * caching the first-page response locally. onCreate fills the list from the cached response and
 * marks topics with viewed history. onCreateView then builds the list, header and adapter and
 * calls loadData, which starts a topic task and a debate task. loadData only does this once the
 * view exists and the base class's dataLoaded flag is set. Paging, pull refresh and taps arrive
 * through separate listener classes that read and replace this fragment's package-visible fields.
 * The topics list object is shared with the adapter, so its contents appear after
 * notifyDataSetChanged.
 */
package cn.dorvebex.android.group.topic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.ArgueApi;
import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.group.adapter.UserListAdapter;
import cn.dorvebex.android.html.ListResponseParser;
import cn.dorvebex.android.html.ResponseParser;
import cn.dorvebex.android.discuss.model.DebateInfo;
import cn.dorvebex.android.discuss.model.Topic;

import com.baidu.mobstat.StatService;
import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;
import java.util.Map;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Fragment about topic list
 */
public class TopicListFragment extends LazyLoadFragment {
    /**
     * Taken from getContext() in onCreate; used for inflating, network checks and starting
     * screens, including from the listener classes.
     */
    Context context;
    private String userToken;
    private long userId;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Index into topics of the last tapped topic, set by TopicItemClickListener; onActivityResult
     * changes that topic's good count.
     */
    int selectedPosition;
    private ArrayList<DebateInfo> argueList;
    /**
     * Set at the end of onCreateView, so any loadData call before the list and adapter exist does
     * nothing.
     */
    private boolean isViewCreated;
    /**
     * Local store for the cached response and viewed-topic history; null when DatabaseManager
     * returns none, which skips the cache restore.
     */
    AppDao cacheManager;
    UserListAdapter adapter;
    /**
     * LoadMoreListener and PullRefreshListener cancel the previous task before replacing it;
     * onDestroy cancels and clears it.
     */
    TopicLoadTask loadTask;
    ArgueLoadTask argueTask;
    private BroadcastReceiver userBlackReceiver;

    private View progressView;
    PullToRefreshPagingListView listView;
    private TextView emptyText;
    private LinearLayout argueContainer;
    /**
     * Key for both the cached response and the viewed-history records.
     */
    String topicType = "group_topic_hot";
    /**
     * Number of 20-topic pages appended so far; load_more asks for offset 20 * pageIndex, so after
     * two pages the next request starts at 40.
     */
    private int pageIndex = 0;
    /**
     * True only after a full page arrives; LoadMoreListener checks it before starting another
     * page.
     */
    boolean hasMore = false;
    /**
     * Starts empty and is replaced by the cached list in onCreate, before the adapter is built
     * around it.
     */
    ArrayList<Topic> topics = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent params) {
        // Only OK results from the topic post list, request code 3, are handled.
        if (resultCode != Activity.RESULT_OK || requestCode != 3) {
            return;
        }
        Bundle args = params.getExtras();
        if (args != null) {
            // An add value in giveUp raises the good count by one; any other value lowers it, but
            // never below zero.
            String method = (String) args.getSerializable("giveUp");
            Topic topic = topics.get(selectedPosition);
            if (method.equals("add")) {
                topic.goodNumber++;
            } else if (topic.goodNumber > 0) {
                topic.goodNumber--;
            }
            topics.set(selectedPosition, topic);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        try {
            // A user_id that is missing or not a number falls back to 0.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception e) {
            userId = 0L;
        }
        try {
            cacheManager = DatabaseManager.getInstance(context.getApplicationContext());
            if (cacheManager != null) {
                // Rebuilds the list from the last cached response, so rows can show before the
                // network answers.
                topics = ResponseParser.parseSubjectList(cacheManager.getCacheData(topicType));
                // Looks up which of these topic ids already have viewed history and marks those
                // topics in place.
                ArrayList<FavoriteRecord> data = cacheManager.getViewedHistory(topicType, ResponseParser.extractIdList(topics));
                if (data != null && data.size() > 0) {
                    Map<String, Integer> record = ResponseParser.buildTagMap(data);
                    ResponseParser.markSelected(record, topics);
                }
            }
        } catch (Exception e) {
            // Any cache or parse failure is only logged; the fragment continues with whatever list
            // it has by then.
            Log.e(className, e.getMessage());
        }
        // The receiver is registered with the application context; onDestroy unregisters the same
        // instance.
        userBlackReceiver = new UserBlackReceiver();
        IntentFilter userBlackFilter = new IntentFilter("cn.dorvebex.android.broadcase.USER_BLACK_CHANGE_BROADCAST");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(userBlackReceiver, userBlackFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflaterView = inflater.inflate(R.layout.fragment_user_list, container, false);
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        // RGB_565 stores two bytes per pixel instead of four, halving the memory for debate
        // images.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        displayOptions = builder.build();
        progressView = inflaterView.findViewById(R.id.progress);
        listView = inflaterView.findViewById(R.id.listview);
        // Paging stays off until a load reports a full page.
        listView.setHasMoreItems(false);
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.user_list_header, listView, false);
        emptyText = headerView.findViewById(R.id.empty_text);
        argueContainer = headerView.findViewById(R.id.container);
        // The header becomes list position 0; the count bindListeners takes includes it.
        listView.addHeaderView(headerView);
        adapter = new UserListAdapter(context, topics);
        adapter.setImageLoader(imageLoader);
        adapter.setCurrentUserId(userId);
        listView.setAdapter(adapter);
        // Must run after addHeaderView, or TopicItemClickListener would capture a header count of
        // 0 and map taps to the wrong topics.
        bindListeners();
        // Set before loadData, which would otherwise skip the first load.
        isViewCreated = true;
        loadData();
        StatService.enableListTrack(listView);
        StatService.setListName(listView, "热点话题列表");
        return inflaterView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both tasks stops their onPostExecute from running against the destroyed
        // fragment's views.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(userBlackReceiver);
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        if (this.argueTask != null) {
            this.argueTask.cancel(true);
            this.argueTask = null;
        }
    }

    public static TopicListFragment newInstance() {
        return new TopicListFragment();
    }

    private void bindListeners() {
        int headerCount = this.listView.getHeaderViewsCount();
        this.emptyText.setOnClickListener(new ArgueListClickListener(this));
        this.listView.setOnItemClickListener(new TopicItemClickListener(this, headerCount));
        this.listView.setPagingableListener(new LoadMoreListener(this));
        this.listView.setOnRefreshListener(new PullRefreshListener(this));
    }

    @Override
    protected void loadData() {
        // pageIndex 0 means no page has been appended yet, so once a load has added topics,
        // further calls start nothing.
        if (isViewCreated && dataLoaded && pageIndex == 0) {
            loadTask = new TopicLoadTask("load_first");
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            argueTask = new ArgueLoadTask();
            argueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void showArgues(ArrayList<DebateInfo> argueList) {
        if (argueList != null && argueList.size() > 0) {
            // Old items are removed first, so each refresh replaces the strip instead of adding to
            // it.
            this.argueContainer.removeAllViews();
            for (int i = 0; i < argueList.size(); i++) {
                DebateInfo argue = argueList.get(i);
                LinearLayout argueItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.article_start_banner_item, null);
                ImageView picture = argueItem.findViewById(R.id.image);
                this.imageLoader.displayImage(argue.images, picture, this.displayOptions);
                this.argueContainer.addView(argueItem);
                // Each item gets its own listener holding its DebateInfo.
                argueItem.setOnClickListener(new ArgueItemClickListener(this, argue));
            }
        }
    }

    // 用户黑名单变化时刷新列表
    private class UserBlackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is reloaded; the adapter is given the same user id again and redraws its
            // rows.
            adapter.setCurrentUserId(userId);
            adapter.notifyDataSetChanged();
        }
    }

    // 加载顶部辩题列表
    class ArgueLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean networkOk = false;
        private Exception error;

        @Override
        protected void onPreExecute() {
            // Checked on the main thread before the request; a network type of 0 skips the request
            // entirely.
            networkOk = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object[] params) {
            String responseBody = null;
            try {
                if (networkOk) {
                    responseBody = ArgueApi.getArgueList(userToken, 0L, 3);
                }
            } catch (Exception e) {
                error = e;
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String responseBody) {
            // With no network, an error or an empty body, the header strip is left as it was and
            // no message is shown.
            if (!networkOk) return;
            if (this.error != null) return;
            if (TextUtils.isEmpty(responseBody)) return;
            try {
                argueList = ListResponseParser.parseArticleList(responseBody);
            } catch (Exception e) {
                showToast("网络异常");
                return;
            }
            // An empty parsed list hides the whole debate container.
            if (argueList == null || argueList.size() <= 0) {
                argueContainer.setVisibility(View.GONE);
                return;
            }
            showArgues(argueList);
        }
    }

    // 从网络加载热点话题列表
    class TopicLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean networkOk = false;
        private Exception error;
        /**
         * One of load_first, load_more or load_pull_refresh, chosen by whoever starts the task.
         */
        private String loadType;

        TopicLoadTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            // pageIndex resets here only for first loads, and only when online. A pull refresh
            // resets it once its topics replace the list; load_more keeps it.
            networkOk = NetworkUtil.getNetworkType(context) != 0;
            if (networkOk) {
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    pageIndex = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String responseBody = null;
            try {
                if (networkOk) {
                    // A pull refresh always asks for the first 20. Other loads ask for the page
                    // after those already appended; for example, pageIndex 1 gives offset 20.
                    int offset = "load_pull_refresh".equals(loadType) ? 0 : 20 * pageIndex;
                    responseBody = GroupApi.getHotTopics(null, offset, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String responseBody) {
            // The spinner and the refresh indicator are cleared before any early return, so a
            // failed load never leaves them showing.
            progressView.setVisibility(View.GONE);
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }
            if (!networkOk) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(responseBody)) return;
            ArrayList<Topic> topicList;
            try {
                topicList = ResponseParser.parseSubjectList(responseBody);
            } catch (Exception e) {
                ToastUtil.showMessage(getActivity(), e.getMessage());
                return;
            }
            // The list is emptied only after a response parses, so a failed refresh keeps the old
            // rows on screen.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (topics != null) {
                    topics.clear();
                } else {
                    topics = new ArrayList<>();
                }
                pageIndex = 0;
            }
            if (topicList != null && topicList.size() > 0) {
                // A page shorter than 20 is taken as the last: 15 topics sets hasMore false, while
                // exactly 20 sets it true.
                if (topicList.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                // Viewed history is matched against the new page only, before it is appended.
                ArrayList<FavoriteRecord> data = cacheManager.getViewedHistory(topicType, ResponseParser.extractIdList(topicList));
                if (data != null && data.size() > 0) {
                    Map<String, Integer> record = ResponseParser.buildTagMap(data);
                    ResponseParser.markSelected(record, topicList);
                }
                topics.addAll(topicList);
                pageIndex++;
                listView.loadComplete(hasMore, topicList);
            } else {
                // An empty page ends paging; after a first load or refresh it also leaves the list
                // empty.
                hasMore = false;
            }
            listView.setHasMoreItems(hasMore);
            adapter.setItems(topics);
            adapter.notifyDataSetChanged();
            // Only load_first and load_pull_refresh responses are cached, so onCreate restores the
            // first page and never a later one.
            if (cacheManager != null && !"load_more".equals(loadType)) {
                cacheManager.saveCacheData(topicType, responseBody);
            }
        }
    }
}
