package cn.dorvebex.android.mr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.ApiClient3;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.message.adapter.FeedListAdapter;
import cn.dorvebex.android.message.model.FeedItem;
import cn.dorvebex.android.message.parser.MessageParser;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.widget.FixedTabsWithTipView;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息列表界面的碎片
 */
public class FeedListFragment extends BaseLazyFragment {

    // 下拉刷新列表
    PullToRefreshPagingListView listView;
    ArrayList<FeedItem> feedItems;
    FeedListAdapter adapter;

    // 标识列表加载状态
    private int pageCount = 0;// 列表加载页码
    boolean hasMore = false;
    boolean dataLoaded = false;
    boolean refreshing = false;

    // 没有数据的显示
    private LinearLayout noDataLayout;

    private String userToken;

    Activity activity;
    private boolean viewCreated;

    FeedLoadTask loadTask;
    private NetworkCheckTask networkTask;
    String feedType;
    private View progressView;

    private Handler handler = new Handler();
    private Button gotoFocusButton;

    ImageView taskIcon;
    private LinearLayout noDataAllLayout;

    int selectedPosition;

    FixedTabsWithTipView tabsView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 详情页返回后更新所点条目的状态
        if (resultCode == 102) {
            // Item positions are one-based against feedItems: position 3 maps to index 2. Position
            // 0 is ignored.
            if (selectedPosition > 0) {
                FeedItem item = feedItems.get(selectedPosition - 1);
                item.newFlag = 0;
                feedItems.set(selectedPosition - 1, item);

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        Bundle b = getArguments();
        feedType = b.getString("feed_type");
        // The token is read once per fragment instance.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mr_feed_list_fm, container, false);

        progressView = v.findViewById(R.id.progress);
        noDataLayout = (LinearLayout) v
                .findViewById(R.id.layout_no_data);

        listView = (PullToRefreshPagingListView) v
                .findViewById(R.id.paging_list_view);
        // Paging stays off until the first page reports whether more items exist.
        listView.setHasMoreItems(false);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int listContentWidth = dm.widthPixels - NetworkUtil.dpToPx(activity, 0);
        // feedItems may still be null here. onPostExecute supplies the real list through setData.
        adapter = new FeedListAdapter(activity, feedItems, listContentWidth, feedType);

        adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());

        // 获取适配器并关联到列表控件
        listView.setAdapter(adapter);
        taskIcon = (ImageView) v.findViewById(R.id.iv_maili_task);

        noDataAllLayout = (LinearLayout) v.findViewById(R.id.layout_no_data_all);
        gotoFocusButton = (Button) v.findViewById(R.id.btn_goto_focus);

        bindListeners();

        viewCreated = true;
        loadData();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadTask != null) {
            // A cancelled AsyncTask does not run onPostExecute, so neither task touches views
            // after destroy.
            loadTask.cancel(true);
            loadTask = null;
        }
        if (networkTask != null) {
            networkTask.cancel(true);
            networkTask = null;
        }
    }

    private void bindListeners() {
        taskIcon.setOnClickListener(new TaskIconClickListener(this));

        listView.setOnItemClickListener(new ItemClickListener(this));

        listView.setOnRefreshListener(new RefreshListener(this));

        listView.setPagingableListener(new PagingListener(this));

        gotoFocusButton.setOnClickListener(new GotoFocusClickListener(this));
    }

    /**
     * Tab counts are indexed 1 for "unread" and 2 for "award". Each call lowers the matching count
     * by one and never below zero, so 3 becomes 2 and 0 stays 0. Other feed types change nothing.
     */
    final void updateTabCount() {
        tabsView = (FixedTabsWithTipView) activity.findViewById(R.id.tab_view);
        List<Integer> countList = tabsView.getCountList();
        if (countList != null && countList.size() > 0) {
            if (feedType.equals("unread")) {
                int count = countList.get(1);
                if (count > 0) {
                    countList.set(1, count - 1);
                }
            } else if (feedType.equals("award")) {
                int count = countList.get(2);
                if (count > 0) {
                    countList.set(2, count - 1);
                }
            }

            // The update is posted to the tab view's queue, so the new counts are applied on the
            // UI thread.
            tabsView.post(new TabCountUpdater(this, countList));
        }
    }

    /**
     * Unlike loadData, this runs whatever the visibility or pageCount, and it always restarts from
     * the first page.
     */
    public void reload() {
        loadTask = new FeedLoadTask("load_first", feedType);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        networkTask = new NetworkCheckTask();
        networkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void loadData() {
        if (!viewCreated) return;
        if (visibleToUser) {
            // A pageCount of 0 means no page has loaded yet. Coming back to the tab after that
            // does not fetch again.
            if (pageCount == 0) {
                loadTask = new FeedLoadTask("load_first", feedType);
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                networkTask = new NetworkCheckTask();
                networkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    class FeedLoadTask extends AsyncTask<Object, Integer, String> {
        private String type;
        private String userType;
        private Exception error;
        private boolean networkOk = false;

        FeedLoadTask(String t, String tp) {
            type = t;
            userType = tp;
        }

        @Override
        protected void onPreExecute() {
            // Connectivity is checked on the UI thread before the background step. When offline,
            // doInBackground sends no request.
            networkOk = NetworkUtil.getNetworkType(activity) != 0;
            if (networkOk) {
                if ("load_first".equals(type)) {
                    progressView.setVisibility(View.VISIBLE);
                    // Resetting pageCount makes the request ask for page pageCount + 1, which is
                    // 1.
                    pageCount = 0;
                } else if ("load_pull_refresh".equals(type)) {
                    progressView.setVisibility(View.GONE);
                    pageCount = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkOk) {
                    // Pages are one-based with 20 items each: after two pages, this asks for page
                    // 3.
                    result = ApiClient3.getFeedList(userToken,
                            userType,
                            pageCount + 1,
                            20);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // When offline, only a toast appears. The progress view and the list are left as they
            // were.
            if (!networkOk) {
                ToastUtil.showError(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            progressView.setVisibility(View.GONE);
            listView.onRefreshComplete();

            if (error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }

            // An empty response leaves the list as it was. Progress has already been hidden above.
            if (TextUtils.isEmpty(result)) return;

            ArrayList<FeedItem> temp = null;
            try {
                temp = MessageParser.parseFeedList(result);
            } catch (Exception e) {
                // 解析失败时按无新数据处理
            }

            // 首次加载或下拉刷新时，清空或新建数据集合
            if ("load_first".equals(type) || "load_pull_refresh".equals(type)) {
                // The list is cleared only after a response arrives, so a failed refresh keeps the
                // old items.
                if (feedItems != null) feedItems.clear();
                else feedItems = new ArrayList<>();
            }

            if (temp != null && temp.size() > 0) {
                // A full page of 20 means more may exist, while 7 items means the end. If the last
                // page holds exactly 20, one more request returns nothing and sets hasMore to
                // false.
                if (temp.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                feedItems.addAll(temp);
                // pageCount advances only when a page brings at least one item.
                pageCount++;// 页码加1
                listView.loadComplete(hasMore, temp);
            } else {
                hasMore = false;
            }
            listView.setHasMoreItems(hasMore);

            // 适配器绑定
            adapter.setData(feedItems);
            adapter.notifyDataSetChanged();

            if (feedItems == null || feedItems.size() == 0) {
                // The "all" feed has its own empty layout.
                if ("all".equals(userType)) {
                    noDataAllLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                noDataAllLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the unread message count and shows the task icon when it is above zero. Failures are
     * only logged.
     */
    class NetworkCheckTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkOk = false;

        @Override
        protected void onPreExecute() {
            networkOk = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (networkOk) {
                    result = ApiClient3.getMessageCount(userToken);
                }
            } catch (Exception e) {
                this.error = e;
            }
            // An empty reply on a working network counts as an error, so it is logged rather than
            // parsed.
            if (networkOk && error == null && TextUtils.isEmpty(result)) {
                error = new Exception("服务器繁忙，请稍后再试");
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkOk) {
                Log.e(tag, "网络连接不可用，请稍后再试");
                return;
            }
            if (error != null) {
                Log.e(tag, error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) return;

            try {
                JSONObject job = new JSONObject(result);
                // If success is false and there is a msg, it is shown and processing stops. If
                // there is no msg, parsing goes on.
                if (!job.optBoolean("success")) {
                    String msg = job.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(getActivity(), msg);
                        return;
                    }
                }

                JSONObject dataObj = job.optJSONObject("datalist");
                // A missing "datalist" throws here. The catch below logs it.
                int totalCount = dataObj.optInt("message_count");
                if (totalCount > 0) {
                    taskIcon.setVisibility(View.VISIBLE);
                    // The variable named in holds the slide-out animation and out holds the
                    // slide-in one. ScrollHintListener receives them as (out, in).
                    final Animation in = AnimationUtils.loadAnimation(activity, R.anim.mr_fat_slide_out_right);
                    final Animation out = AnimationUtils.loadAnimation(activity, R.anim.mr_fat_slide_in_right);

                    // This replaces any scroll listener already set on the list.
                    listView.setOnScrollListener(new ScrollHintListener(this, out, in));
                }
            } catch (Exception e) {
                Log.e(tag, e.getMessage());
            }
        }
    }

    public static FeedListFragment newInstance(String feedType) {
        FeedListFragment f = new FeedListFragment();
        Bundle b = new Bundle();
        b.putString("feed_type", feedType);
        f.setArguments(b);
        return f;
    }

    private void openDetail(FeedItem item, int position) {
        Bundle b = new Bundle();
        b.putSerializable("data", item);

        Intent i = new Intent(activity,
                MessageDetailActivity.class);
        i.putExtras(b);
        // Only items with newFlag 1 open for a result, which lets onActivityResult clear that
        // flag.
        if (item.newFlag == 1) {
            startActivityForResult(i, 0);
        } else {
            startActivity(i);
        }

        // 未读时延时更新该条目的已读状态
        if (item.readFlag == 0) {
            // After 2000 ms, ReadMarkRunnable receives the zero-based index, position - 1.
            handler.postDelayed(new ReadMarkRunnable(this, item, position - 1), 2000);
        }
    }
}
