/*
 * Shows a paged list of meetings in a pull-to-refresh RecyclerView, with banner content taking the
 * first list position when banners exist. Filters saved by loadData are copied into each
 * LoadMeetingsTask, which fetches page `page` of 10 items off the main thread, then parses the
 * response and replaces or appends to the shared meetings list and updates the paging flags. A
 * first load then starts BannerLoadTask, which refills banners and pushes both lists to the
 * adapter. Item clicks open a web page or MeetingDetailActivity, and running tasks are cancelled
 * before being replaced and in onDestroy.
 */
package cn.dorvebex.android.meeting.fragment;

import a5.AdapterListeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import b5.Department;
import b5.Meeting;

import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.api.MeetingApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.meeting.activity.MeetingDetailActivity;
import cn.dorvebex.android.model.PromotionAd;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import c5.MeetingParser;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 会议列表
 */
public class MeetingListFragment extends BaseLazyFragment {
    /**
     * Set from getActivity() in onCreate and used for the network checks, the header and footer
     * views, the adapter and building intents.
     */
    private Context context;
    /**
     * Read from user preferences in onCreate and appended to the web detail URL; it stays null if
     * no token is stored.
     */
    private String token;
    private Department department;

    // 当前类型
    private Integer type;

    /**
     * These filters are the ones last passed to loadData; refresh and load-more reuse them, so
     * every page of one listing is requested with the same filters.
     */
    private Integer branchId;
    private String keyword;
    private String region;
    private String year;
    private String month;
    private String subject;
    private String status;
    private String sortBy;

    private XRecyclerView recyclerView;
    private LinearLayout emptyContainer;
    private View loadingView;
    private AdapterListeners adapter;
    /**
     * The adapter is built with this same list, and the tasks clear and append to it in place;
     * onItemClick indexes into it.
     */
    private ArrayList<Meeting> meetings = new ArrayList<>();
    /**
     * Next page number to request, starting at 1; reset to 1 for first and refresh loads and
     * increased after each non-empty page, so after a first page of 10 it is 2.
     */
    private int page = 1;
    /**
     * Only one list task is tracked; any running one is cancelled before a new one is assigned,
     * and cancelled tasks skip onPostExecute.
     */
    private MeetingListFragment.LoadMeetingsTask loadTask;
    /**
     * True only when the last page returned 10 or more items; onLoadMore does nothing while it is
     * false.
     */
    private boolean hasMore = false;

    /**
     * Maximum number of banner ads asked for in one request.
     */
    private static int BANNER_LIMIT = 6;
    // 活动 Banner
    private ArrayList<PromotionAd> banners = new ArrayList<>();
    private BannerLoadTask bannerTask;
    // 标记视图是否创建完成
    private boolean viewCreated;
    /**
     * Set by loadData so that the list is scrolled past the banner once the banners have loaded.
     */
    private boolean scrollPending;

    /**
     * 设置监听
     */
    private void setListeners() {
        // Both callbacks cancel the running task first, so a stale response cannot clear or append
        // to the list after a newer request has started.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadMeetingsTask("load_pull_refresh",
                        type, branchId, keyword, region, year, month, subject, status, sortBy);
                loadTask.execute();
            }

            @Override
            public void onLoadMore() {
                // When the last page was short, hasMore is false and the load-more gesture starts
                // no request.
                if (hasMore) {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new LoadMeetingsTask("load_more",
                            type, branchId, keyword, region, year, month, subject, status, sortBy);
                    loadTask.execute();
                }
            }
        });

        adapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                Intent intent = null;
                // 有 Banner 时，列表首项为 Banner
                if (banners != null && banners.size() > 0) {
                    // When banners exist, adapter position 0 is the banner, so a click on position
                    // 1 maps to meetings.get(0).
                    position -= 1;
                }
                Meeting meeting = meetings.get(position);
                // If linkType is 1 the web detail page opens; otherwise a detailType of 1 opens
                // the native activity with the Meeting under "data", and any other detailType
                // falls back to the web page.
                if (meeting.linkType == 1) {
                    // h5详情
                    String url = "https://meetings.sample-host.example/mobilenew/detail/" + meeting.id + ".html?token=" + token;
                    intent = IntentHelper.getWebIntent(context, url, "");
                } else {
                    if (meeting.detailType == 1) {
                        // app 原生详情
                        Bundle bundleObj = new Bundle();
                        bundleObj.putSerializable("data", meeting);
                        intent = new Intent(context,
                                MeetingDetailActivity.class);
                        intent.putExtras(bundleObj);
                    } else {
                        // h5详情
                        String url = "https://meetings.sample-host.example/mobilenew/detail/" + meeting.id + ".html?token=" + token;
                        intent = IntentHelper.getWebIntent(context, url, "");
                    }
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Stores only the type, under "meeting_type", and typeId must not be null because putInt
     * unboxes it. No "meeting_branch" argument is added here, so onCreate finds no department and
     * branchId stays unset until loadData supplies one.
     */
    public static MeetingListFragment newInstance(Integer typeId) {
        MeetingListFragment fragment = new MeetingListFragment();
        Bundle args = new Bundle();
        args.putInt("meeting_type", typeId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 滚动列表到第 3 个 item
     */
    private void scrollToThirdItem() {
        // Scrolls only when there are more than 2 meetings and at least one banner;
        // scrollToPositionWithOffset(2, 0) puts adapter position 2 flush with the top edge.
        if (meetings.size() > 2) {
            if (banners.size() > 0) {
                recyclerView.scrollToPosition(2);
                ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(2, 0);
            }
        }
    }

    /**
     * 加载数据
     */
    public void loadData(Integer type, Integer branchId, String keyword, String region, String year,
                         String month, String subject, String status, String sortBy) {
        // Stores the new filters so that later refresh and load-more requests use them, then
        // replaces any running task with a first load.
        this.type = type;
        this.branchId = branchId;
        this.keyword = keyword;
        this.region = region;
        this.year = year;
        this.month = month;
        this.subject = subject;
        this.status = status;
        this.sortBy = sortBy;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadMeetingsTask("load_first",
                this.type, this.branchId, this.keyword, this.region,
                this.year, this.month, this.subject, this.status, this.sortBy);
        loadTask.execute();
        // The immediate scroll uses whatever lists are present now, and a second attempt runs once
        // the banners arrive.
        scrollPending = true;
        scrollToThirdItem();
    }

    @Override
    protected void onLazyLoad() {
        // Runs the first fetch only once the views exist and the base class's dataLoaded is true,
        // and only while page is still 1, so no page has yet been appended.
        if (viewCreated && dataLoaded && page == 1) {
            loadTask = new LoadMeetingsTask("load_first",
                    type, branchId, keyword, region, year, month, subject, status, sortBy);
            loadTask.execute();
        }
    }

    /**
     * 获取会议列表
     */
    class LoadMeetingsTask extends AsyncTask<Object, Integer, String> {
        /**
         * One of "load_first", "load_pull_refresh" or "load_more"; it controls which spinner stops
         * and whether the list is replaced or appended to.
         */
        private String action;
        private Exception error;
        private boolean networkAvailable = false;
        /**
         * These are copies taken at construction, so filter changes made after the task starts do
         * not affect this request.
         */
        private Integer type;
        private Integer branchId;
        private String keyword;
        private String region;
        private String year;
        private String month;
        private String subject;
        private String status;
        private String sortBy;

        LoadMeetingsTask(String action, Integer type, Integer branchId, String keyword,
                         String region, String year, String month, String subject, String status,
                         String sortBy) {
            this.action = action;
            this.branchId = branchId;
            this.type = type;
            this.keyword = keyword;
            this.region = region;
            this.year = year;
            this.month = month;
            this.subject = subject;
            this.status = status;
            this.sortBy = sortBy;
        }

        @Override
        protected void onPreExecute() {
            // Checked on the main thread before the request; a network type of 0 is treated as no
            // connection, and then nothing is reset and doInBackground returns null.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                if ("load_first".equals(this.action)) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                if ("load_first".equals(this.action) || "load_pull_refresh".equals(this.action)) {
                    emptyContainer.setVisibility(View.GONE);
                    // The reset happens before doInBackground reads page, so first and refresh
                    // loads request page 1 again.
                    page = 1;
                    hasMore = false;
                }
            }
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                if (networkAvailable) {
                    // Asks for 10 items per page, the same count onPostExecute uses to decide
                    // hasMore.
                    result = MeetingApi.getMeetingList(
                            type, branchId, keyword, region, year, month, subject, status, sortBy,
                            page, 10);
                }
            } catch (Exception e) {
                // The exception is kept and reported on the main thread, because a toast cannot be
                // shown from the background thread.
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Without a network a toast is shown and the refresh or load-more spinner is
            // stopped. The list is not updated.
            if (!networkAvailable) {
                ToastUtil.showError(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                if ("load_more".equals(this.action)) {
                    recyclerView.loadMoreComplete();
                } else if ("load_pull_refresh".equals(this.action)) {
                    recyclerView.refreshComplete();
                }
            } else {
                if ("load_first".equals(this.action)) {
                    loadingView.setVisibility(View.GONE);
                } else if ("load_more".equals(this.action)) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.refreshComplete();
                }
                // A stored error takes precedence and leaves the list unchanged; a null or empty
                // result also changes nothing except stopping the spinner.
                if (error != null) {
                    ToastUtil.showError(getActivity(), error.getMessage(), MessageType.NET);
                } else if (!TextUtils.isEmpty(result)) {
                    ArrayList<Meeting> thisMeetings = null;
                    try {
                        // A parse failure returns before the list is cleared, so the previous
                        // meetings stay on screen.
                        thisMeetings = MeetingParser.parseMeetings(result);
                    } catch (Exception e) {
                        showToast("网络异常");
                        return;
                    }
                    if ("load_pull_refresh".equals(this.action)) {
                        recyclerView.smoothScrollToPosition(0);
                    }

                    // Clearing happens only after a successful parse, so a first or refresh load
                    // replaces the list only when new data exists.
                    if ("load_first".equals(this.action) || "load_pull_refresh".equals(this.action)) {
                        if (meetings != null) {
                            meetings.clear();
                        } else {
                            meetings = new ArrayList<>();
                        }
                    }
                    // For example, 10 items set hasMore to true and move page from 1 to 2; 7 items
                    // set hasMore to false; 0 items set it to false and leave page unchanged.
                    if (thisMeetings != null && thisMeetings.size() > 0) {
                        if (thisMeetings.size() < 10) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        meetings.addAll(thisMeetings);
                        page++;
                    } else {
                        hasMore = false;
                    }

                    // The no-more footer and load-more switch both follow hasMore, so a short page
                    // turns off further loading until a refresh resets the flags.
                    recyclerView.setNoMore(!hasMore);
                    if (!hasMore) {
                        recyclerView.setLoadingMoreEnabled(false);
                    } else {
                        recyclerView.setLoadingMoreEnabled(true);
                    }

                    // Shown only when the list ends up empty; onPreExecute hides it again for
                    // first and refresh loads.
                    if (meetings == null || meetings.size() == 0) {
                        emptyContainer.setVisibility(View.VISIBLE);
                    }

                    // On a first load the adapter is not updated here; BannerLoadTask updates it
                    // with both lists in each branch of its onPostExecute, so meetings appear even
                    // if no banners come back.
                    if ("load_first".equals(this.action)) {
                        // 设置列表后，加载 Banner
                        if (bannerTask != null) {
                            bannerTask.cancel(true);
                        }
                        bannerTask = new BannerLoadTask();
                        bannerTask.execute();
                    } else {
                        adapter.setData(meetings, banners);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        SharedPreferences settings = PrefsHolder.userPrefs;
        // Without a stored token, the web detail URL gets the text "null" appended.
        token = settings.getString("user_token", null);

        department = (Department) getArguments().getSerializable("meeting_branch");
        if (department != null) {
            branchId = department.id;
        }
        // Bundle.getInt returns 0 when "meeting_type" is absent.
        type = getArguments().getInt("meeting_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_list, container, false);
        loadingView = view.findViewById(R.id.loading);
        emptyContainer = view.findViewById(R.id.empty_container);
        recyclerView = view.findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));
        // The adapter receives the fragment's own meetings and banners lists, the same ones the
        // tasks later fill.
        adapter = new AdapterListeners(context, meetings, banners);
        adapter.setImageLoader(ImageLoader.getInstance());
        recyclerView.setAdapter(adapter);

        setListeners();

        // The flag is set before onLazyLoad so that its check can pass once the views exist.
        viewCreated = true;
        onLazyLoad();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are cancelled so that their onPostExecute code, which touches views and the
        // adapter, does not run after destruction.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (bannerTask != null) {
            bannerTask.cancel(true);
            bannerTask = null;
        }
    }

    /**
     * 加载 banner
     */
    private class BannerLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(MeetingListFragment.this.context) != 0;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                if (networkAvailable) {
                    int limit = BANNER_LIMIT;
                    // A stored id above 0 is sent as the user id; otherwise, including the default
                    // "0", the id saved under "promotion_ad_userid" is used. A non-numeric value
                    // throws and ends up in error with a null result.
                    long intUid = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                    String uid;
                    if (intUid > 0) {
                        uid = String.valueOf(intUid);
                    } else {
                        uid = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                    }
                    // Requests ads for the "dorvebex_app_meeting_banner" placement starting at
                    // offset 0, up to limit items, with the client info attached.
                    result = PromotionApi.getPromotionAds("dorvebex_app_meeting_banner", null,
                            uid, 0, limit, null, AppUtils.getClientInfo(context.getApplicationContext()));
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Failures here are only logged; no toast is shown for banners.
            if (error != null) {
                Log.e(className, error.toString());
            }
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    // An "error" field is logged but does not stop parsing of the "data" array.
                    String errorMsg = json.optString("error");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        Log.e(className, errorMsg);
                    }
                    // Banners are cleared only when a non-empty response arrived, so an empty
                    // response keeps the previous banners.
                    if (banners != null) {
                        banners.clear();
                    } else {
                        banners = new ArrayList<>();
                    }
                    JSONArray items = json.optJSONArray("data");
                    if (items != null) {
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject itemJson = items.optJSONObject(i);
                            PromotionAd row = new PromotionAd(itemJson);
                            banners.add(row);
                        }
                    }
                    adapter.setData(meetings, banners);
                    adapter.notifyDataSetChanged();

                    // Scrolls only after banners are in place, so position 2 is counted with the
                    // banner slot present.
                    if (scrollPending) {
                        scrollToThirdItem();
                    }
                } catch (Exception e) {
                    // Banners were cleared before the loop, so after a mid-loop failure the
                    // adapter may receive a partially filled banner list.
                    ToastUtil.showMessage(context, "网络异常", MessageType.NET);
                    adapter.setData(meetings, banners);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Even without a banner response the adapter is refreshed, which is how a first
                // load's meetings reach the screen.
                adapter.setData(meetings, banners);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
