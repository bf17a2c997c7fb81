/*
 * Shows a paged list of hot topics, with a header strip of debate entries above it. onCreate fills
 * the list from the cached first page and marks topics that have read records, so rows appear
 * before any network call. Once the view exists, onLazyLoad starts two AsyncTasks: TopicLoadTask
 * fetches topic pages of 20, and ArgueLoadTask fetches up to three debates for the header.
 * Pull-to-refresh restarts both tasks, and scrolling to the end appends pages while hasMore is
 * true. A row click opens the topic for a result with request code 3, and that result adjusts the
 * clicked topic's like count.
 */
package cn.dorvebex.android.group.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.api.ArgueApi;
import cn.dorvebex.android.api.TopicApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.group.activity.ArgueDetailActivity;
import cn.dorvebex.android.group.activity.ArgueListActivity;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.baidu.mobstat.StatService;
import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import e4.Argue;
import e4.Topic;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.BroadcastHelper;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import cn.dorvebex.android.common.util.error.MessageType;

import b4.TopicAdapter2;
import g4.ArgueJsonParser;
import g4.GroupJsonParser;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.model.ReadRecord;

import java.util.ArrayList;

import cn.dorvebex.android.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 热点话题列表，列表头部显示辩论入口
 */
public class TopicHotListFragment extends BaseLazyFragment {

    private View emptyView;
    private PullToRefreshPagingListView listView;
    private TopicAdapter2 adapter;
    private AppDao cache;
    private Context context;
    private long userId;
    private String userToken;
    /**
     * Set after each parsed page from that page's size; onLoadMoreItems only starts a request
     * while it is true.
     */
    private boolean hasMore = false;
    /**
     * Count of pages appended since the last reset, and the source of the request offset. After
     * two pages it is 2, so the next request starts at 40.
     */
    private int pageIndex = 0;
    /**
     * This same list is handed to the adapter and indexed by clickedPosition, so loads clear and
     * refill it rather than replacing it.
     */
    private ArrayList<Topic> topics = new ArrayList<>();
    /**
     * Serves both as the cache key for the saved JSON and as the type of the read records.
     */
    private String topicType = "group_topic_hot";
    private TopicLoadTask topicTask;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private ArrayList<Argue> argueList;
    private ArgueLoadTask argueTask;
    private LinearLayout argueContainer;

    /**
     * Index into topics with the header rows already subtracted; written on click and read back in
     * onActivityResult.
     */
    private  int clickedPosition;
    private BroadcastReceiver  userBlackReceiver;
    /**
     * Set only at the end of onCreateView, so onLazyLoad never starts tasks that would touch views
     * not yet inflated.
     */
    private boolean viewCreated;
    private TextView headerTitle;

    public static TopicHotListFragment newInstance() {
        return new TopicHotListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // An empty token is still passed to the debate API when no user is stored.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        try {
            // A missing or non-numeric user_id falls back to 0.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception ex) {
            userId = 0;
        }
        try {
            cache = DatabaseManager.getInstance(context.getApplicationContext());
            if (cache != null) {
                // If reading or parsing the cache throws, the catch below logs it and topics keeps
                // its empty initial list.
                topics = GroupJsonParser.parseTopicList(cache.getCache(topicType));
                ArrayList<ReadRecord> readRecords = cache.getReadRecords(topicType, GroupJsonParser.getTopicIds(topics));
                if (readRecords != null && readRecords.size() > 0) {
                    topics = GroupJsonParser.markRead(GroupJsonParser.toReadMap(readRecords), topics);
                }
            }
        } catch (Exception e) {
            Log.e(className, e.getMessage());
        }

        userBlackReceiver = new UserBlackChangeReceiver();
        BroadcastHelper.registerReceiver(getActivity(), userBlackReceiver, "cn.dorvebex.android.broadcase.USER_BLACK_CHANGE_BROADCAST");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_topic_list, container, false);
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        emptyView = view.findViewById(R.id.group_topic_list_view_empty);
        listView = (PullToRefreshPagingListView) view.findViewById(R.id.group_topic_list_view);
        // Paging stays off until a load reports whether another page exists.
        listView.setHasMoreItems(false);

        LinearLayout headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_topic_list_header, listView, false);
        headerTitle = (TextView) headView.findViewById(R.id.tv_header_title);
        argueContainer = (LinearLayout) headView.findViewById(R.id.ll_container);
        // The header is added before setAdapter, and item positions later subtract this header
        // count.
        listView.addHeaderView(headView);

        // 设置列表适配器
        adapter = new TopicAdapter2(context, topics);
        adapter.setImageLoader(imageLoader);
        adapter.setUserId(userId);
        listView.setAdapter(adapter);

        bindListeners();
        viewCreated=true;
        // Runs the lazy-load check now that views exist; it still depends on the inherited
        // dataLoaded flag.
        onLazyLoad();
        StatService.enableListTrack(listView);
        StatService.setListName(listView, "热点话题列表");

        return view;
    }

    @Override
    protected void onLazyLoad() {
        // pageIndex is 0 only before any page has been appended since the last reset, so repeated
        // calls after a successful load start nothing. After a failed load pageIndex stays 0, so a
        // later call retries.
        if(viewCreated && dataLoaded && pageIndex==0){
            topicTask = new TopicLoadTask("load_first");
            topicTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            argueTask = new ArgueLoadTask();
            argueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 matches the startActivityForResult call in the item click listener.
        if(resultCode == Activity.RESULT_OK && requestCode==3){
            Bundle bundle = data.getExtras();
            if (bundle!=null){
                // The value "add" raises the like count by one; any other value lowers it, but
                // never below zero, so a count of 0 stays 0.
                String giveUp = (String) bundle.getSerializable("giveUp");
                Topic topic = topics.get(clickedPosition);
                if (giveUp.equals("add")){
                    topic.likeCount += 1;
                }else {
                    if (topic.likeCount>0){
                        topic.likeCount -= 1;
                    }
                }
                topics.set(clickedPosition,topic);
                adapter.notifyDataSetChanged();

            }
        }
    }

    private void bindListeners() {
        // Read once here. With one header view, list position 1 maps to topics index 0.
        final int headerCount = listView.getHeaderViewsCount();

        headerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(new Intent(context, ArgueListActivity.class));
                EventTracker.track(context, TrackEvents.GROUP_ARGUE_LIST, "TopicHot");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved so onActivityResult can find the same topic when the opened screen
                // returns.
                clickedPosition = position - headerCount;
                Topic topic = topics.get(position - headerCount);
                Bundle bundle = new Bundle();
                bundle.putSerializable("topic", topic);
                Intent intent = new Intent(context, TopicPostListActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent,3);
                // 设置为已读
                if (topic.isRead == 0)
                    try {
                        ReadRecord readRecord = new ReadRecord();
                        readRecord.type = topicType;
                        readRecord.itemId = String.valueOf(topic.id);
                        cache.addReadRecord(readRecord);
                        topic.isRead = 1;
                        adapter.setData(topics);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e(className, e.getMessage());
                    }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        listView.setPagingableListener(new PagingListView.Pagingable() {

            @Override
            public void onLoadMoreItems() {
                // With no further page, the footer is told to stop loading at once and no request
                // is made.
                if (hasMore) {
                    if (topicTask != null) {
                        // Any task still running is cancelled, so only one response lands on the
                        // shared topics list and pageIndex. Load-more runs on the default
                        // executor, while the other loads use the thread pool.
                        topicTask.cancel(true);
                    }
                    topicTask = new TopicLoadTask("load_more");
                    topicTask.execute();
                } else {
                    listView.onFinishLoading(false, null);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {

            @Override
            public void onRefresh() {
                // A refresh cancels any pending topic load, including a load-more, and any debate
                // load, then restarts both from the first page.
                if (topicTask != null) {
                    topicTask.cancel(true);
                }
                topicTask = new TopicLoadTask("load_pull_refresh");
                topicTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                if(argueTask!=null){
                    argueTask.cancel(true);
                }
                argueTask = new ArgueLoadTask();
                argueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    private void renderArgueList(ArrayList<Argue> argueList){
        // A null or empty list leaves the header untouched; ArgueLoadTask hides the container
        // itself in that case.
        if(argueList!=null && argueList.size()>0){

            // Old items are cleared first so a refresh does not stack duplicate debate views.
            this.argueContainer.removeAllViews();
            this.argueContainer.setVisibility(View.VISIBLE);
            for(int i=0;i<argueList.size();i++){

                // Declared final so the click listener below can capture this debate.
                final Argue argue = argueList.get(i);
                LinearLayout argueItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_argue_item, null);

                ImageView img = (ImageView) argueItem.findViewById(R.id.image_view);
                imageLoader.displayImage(argue.imageUrl, img, displayOptions);

                argueContainer.addView(argueItem);

                argueItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", argue);
                        Intent intent = new Intent(context, ArgueDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        EventTracker.track(context, TrackEvents.GROUP_ARGUE_DETAIL, "TopicHot");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

    }

    /**
     * loadType is one of "load_first", "load_more" or "load_pull_refresh". It decides whether
     * pageIndex resets, whether the list is cleared, which footer and refresh callbacks fire, and
     * whether the response is cached.
     */
    class TopicLoadTask extends AsyncTask<Object, Integer, String> {

        private boolean hasNetwork = false;
        private String loadType;
        private Exception error;

        TopicLoadTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                // hasNetwork is set in onPreExecute on the UI thread before this runs. With no
                // network nothing is fetched and the result stays null.
                if (hasNetwork) {
                    // The offset is pageIndex times 20 and the count is 20; pageIndex 2 asks for
                    // items 40 to 59.
                    result = TopicApi.getHotTopicList(null, pageIndex * 20, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as no connection.
            hasNetwork = NetworkUtil.getNetworkType(context) != 0;
            if (hasNetwork) {
                if ("load_first".equals(loadType)) {
                    // The empty view serves as the first-load indicator and is hidden again in
                    // onPostExecute.
                    emptyView.setVisibility(View.VISIBLE);
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    pageIndex = 0;
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden whatever the outcome, so a failed first load does not leave it showing.
            emptyView.setVisibility(View.GONE);
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }
            // A failed load-more still has to end the footer's loading state. hasMore is passed
            // through unchanged, so the same page can be requested again.
            if ("load_more".equals(loadType) && (!hasNetwork || error != null || TextUtils.isEmpty(result))) {
                listView.onFinishLoading(hasMore, null);
            }
            if (!hasNetwork) {
                ToastUtil.showErrorToast(getActivity(),"网络连接不可用，请稍后再试",MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showErrorToast(getActivity(), error.getMessage(),MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            ArrayList<Topic> topicNew = null;
            try {
                topicNew = GroupJsonParser.parseTopicList(result);
            } catch (Exception e) {
                ToastUtil.showToast(getActivity(), e.getMessage());
                if ("load_more".equals(loadType)) listView.onFinishLoading(hasMore, null);
                return;
            }

            // The list is cleared only after parsing succeeds, so a failed first or refresh load
            // keeps the rows already shown.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (topics != null) {
                    topics.clear();
                } else {
                    topics = new ArrayList<>();
                }
            }
            if (topicNew != null && topicNew.size() > 0) {
                // A short page marks the end: 15 items give false, while exactly 20 give true. The
                // next request may then come back empty, and the branch below sets false.
                if (topicNew.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                ArrayList<ReadRecord> readRecords = cache.getReadRecords(topicType, GroupJsonParser.getTopicIds(topicNew));
                if (readRecords != null && readRecords.size() > 0) {
                    topicNew = GroupJsonParser.markRead(GroupJsonParser.toReadMap(readRecords), topicNew);
                }
                topics.addAll(topicNew);
                // pageIndex advances only when a non-empty page was appended.
                pageIndex++;
                listView.onFinishLoading(hasMore, topicNew);
            } else {
                hasMore = false;
                listView.onFinishLoading(false, null);
            }
            listView.setHasMoreItems(hasMore);
            adapter.setData(topics);
            adapter.notifyDataSetChanged();

            // Only first-page or refresh responses are saved, which is what onCreate reads back;
            // appended pages are never cached.
            if (cache != null && !"load_more".equals(loadType)) {
                cache.saveCache(topicType, result);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        context.unregisterReceiver(userBlackReceiver);

        // AsyncTask.cancel makes onCancelled run instead of onPostExecute, so a finished request
        // does not update views after destroy.
        if (topicTask != null) {
            topicTask.cancel(true);
            topicTask = null;
        }

        if(argueTask!=null){
            argueTask.cancel(true);
            argueTask = null;
        }

    }
    /**
     * Applies the userId read in onCreate to the adapter again and redraws every row when the
     * broadcast arrives.
     */
    private class UserBlackChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            adapter.setUserId(userId);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches up to three debates for the header, passing the stored user token and a starting
     * value of 0.
     */
    class ArgueLoadTask extends AsyncTask<Object, Integer, String> {

        private boolean hasNetwork = false;
        private Exception error;

        @Override
        protected String doInBackground(Object[] params) {

            String result = null;
            try {
                if (hasNetwork) {
                    result = ArgueApi.getArgueList(userToken, 0L, 3);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
        @Override
        protected void onPreExecute() {
            hasNetwork = NetworkUtil.getNetworkType(context) != 0;

        }
        @Override
        protected void onPostExecute(String result) {
            // Unlike the topic task, network and request failures here are silent and leave the
            // header as it was.
            if (!hasNetwork) {
                return;
            }
            if (error != null) {
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                argueList = ArgueJsonParser.parseArgueList(result);
            } catch (Exception e) {
                showToast("网络异常");
                return;
            }

            // When the parsed list is empty or null, the header container is hidden rather than
            // left showing stale entries.
            if (argueList != null && argueList.size() > 0) {
                renderArgueList(argueList);
            }else{
                argueContainer.setVisibility(View.GONE);
            }
        }

    }

}
