/*
 * Shows a filterable, paged list of meetings with a banner carousel above it, loading both over
 * the network with AsyncTasks. MeetingLoadTask fetches a page of 10 meetings for the current
 * filters. It replaces the shared items list on a first load or pull-to-refresh, appends to it on
 * load-more, and advances page after each non-empty result. A successful first load then starts
 * BannerLoadTask, which refills the shared banners list. Both lists are the ones handed to
 * HomeAdapter, so each task calls setData and notifyDataSetChanged after changing them. reload
 * swaps in new filters and restarts the first load, and onDestroy cancels the tasks still held.
 */
package cn.dorvebex.android.meeting.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.api.MeetingApi;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.home.adapter2.HomeAdapter;
import cn.dorvebex.android.meeting.model.Branch;
import cn.dorvebex.android.meeting.model.Meeting;
import cn.dorvebex.android.meeting.parser.MeetingHelper;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.shuyu.gsyvideoplayer.lib.R;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MeetingFragment extends LazyLoadFragment {

    /**
     * 会议类型
     */
    Integer meetingType;

    /**
     * Taken from the branch argument in onCreate, or left null when no branch was passed; reload
     * can overwrite it.
     */
    Integer branchId;

    /**
     * keyword through sortKey start null and are only set by reload; each MeetingLoadTask copies
     * them when it is built.
     */
    String keyword;

    String category;

    String region;

    String subject;

    String level;

    String status;

    String sortKey;

    Context context;

    String token;

    /**
     * Shared with HomeAdapter by reference, so the load tasks clear and refill this list in place
     * and only replace it when it has become null.
     */
    ArrayList<Meeting> items = new ArrayList<Meeting>();

    /**
     * Same sharing as items: BannerLoadTask clears and refills this list in place before calling
     * setData.
     */
    ArrayList<Advert> banners = new ArrayList<Advert>();

    /**
     * Latest list task; replaced by loadData and reload, and cancelled by reload before a new one
     * starts and again in onDestroy.
     */
    MeetingLoadTask listTask;

    private BannerLoadTask bannerTask;

    private Branch branch;

    /**
     * Next page number to request: reset to 1 before a first load or pull-refresh with network,
     * incremented after each non-empty page. loadData only acts while it is still 1.
     */
    private int page = 1;

    /**
     * 是否有更多
     */
    boolean hasMore = false;

    // 控件
    private XRecyclerView recyclerView;
    // 进度条
    private View progressView;
    // 空状态
    private LinearLayout emptyView;

    private HomeAdapter adapter;

    // 页面是否创建完成 若没创建完成，不进行加载
    private boolean viewReady;

    // 重新加载后是否滚动列表
    private boolean scrollOnReload;

    // 轮播广告条数
    private static int pageSize = 6;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        token = PrefsHolder.userPrefs.getString("user_token", null);
        // getArguments() must be non-null here, which newInstance ensures; without a
        // meeting_branch entry the cast yields null and branchId stays null.
        branch = (Branch)this.getArguments().getSerializable("meeting_branch");
        if(branch != null){
            branchId = branch.branchId;
        }
        // getInt returns 0 when meeting_type is absent, and the value is boxed into the Integer
        // field.
        meetingType = this.getArguments().getInt("meeting_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View contentView = inflater.inflate(R.layout.meeting_list_fragment, container, false);
        progressView = contentView.findViewById(R.id.progress);
        emptyView = contentView.findViewById(R.id.layout_empty);
        recyclerView = contentView.findViewById(R.id.content_view_xrv);


        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));


        // The adapter is built over the same items and banners lists the tasks later fill, so it
        // starts empty and is refreshed through setData.
        adapter = new HomeAdapter(context, items, banners);
        adapter.setImageLoader(ImageLoader.getInstance());
        recyclerView.setAdapter(adapter);

        bindListeners();

        // Must be set before loadData, which does nothing until the view exists because the tasks
        // touch progressView, emptyView and recyclerView.
        viewReady = true;

        loadData();
        return contentView;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // cancel(true) keeps a pending onPostExecute from running, so finished tasks cannot touch
        // views after the fragment is gone.
        if (listTask != null) {
            listTask.cancel(true);
            listTask = null;
        }
        if (bannerTask != null) {
            bannerTask.cancel(true);
            bannerTask = null;
        }
    }

    /**
     * 事件监听
     */
    private void bindListeners() {
        // 下拉刷新
        recyclerView.setLoadingListener(new PullRefreshListener(this));
        adapter.setOnItemClickListener(new MeetingItemClickListener(this));
    }

    /**
     * 滚动到位置 2
     */
    private void scrollToTop() {
        // Needs more than two items and at least one banner; for example, with 2 meetings and 3
        // banners nothing scrolls. scrollToPositionWithOffset then pins position 2 to the top
        // edge.
        if (items.size() > 2 && banners.size() > 0) {
            recyclerView.scrollToPosition(2);
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(2, 0);
        }
    }

    @Override
    protected void loadData() {
        // Runs only once the view exists, the inherited dataLoaded flag is set, and no page has
        // loaded yet; after a first load with any results page is 2, so later calls do nothing.
        if (viewReady && dataLoaded && page == 1) {
            listTask = new MeetingLoadTask(
                "load_first",
                meetingType,
                branchId,
                keyword,
                category,
                region,
                subject,
                level,
                status,
                sortKey
            );
            listTask.execute();
        }
    }

    /**
     * putInt unboxes meetingType, so a null argument throws NullPointerException.
     */
    public static MeetingFragment newInstance(Integer meetingType) {
        MeetingFragment fragment = new MeetingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("meeting_type", meetingType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static MeetingFragment newInstance(Branch branch, Integer meetingType) {
        MeetingFragment fragment = newInstance(meetingType);
        // Adds the branch to the same arguments bundle; onCreate reads it back under
        // meeting_branch and casts it to Branch.
        fragment.getArguments().putSerializable("meeting_branch", branch);
        return fragment;
    }

    /**
     * 重新加载
     */
    public void reload(
        Integer type,
        Integer branchId,
        String keyword,
        String category,
        String region,
        String subject,
        String level,
        String status,
        String sortKey
    ) {
        this.meetingType = type;
        this.branchId = branchId;
        this.keyword = keyword;
        this.category = category;
        this.region = region;
        this.subject = subject;
        this.level = level;
        this.status = status;
        this.sortKey = sortKey;

        // Cancelling an unfinished task stops its onPostExecute, so results for the previous
        // filters cannot overwrite the list.
        if (listTask != null) {
            listTask.cancel(true);
        }
        listTask = new MeetingLoadTask(
            "load_first",
            this.meetingType,
            this.branchId,
            this.keyword,
            this.category,
            this.region,
            this.subject,
            this.level,
            this.status,
            this.sortKey
        );
        listTask.execute();
        // scrollOnReload is never cleared, so the banner task after this reload, and after any
        // later first load, also scrolls. The immediate scrollToTop runs against the items still
        // shown from before.
        scrollOnReload = true;
        scrollToTop();
    }

    /**
     * 获取轮播广告图
     */
    private class BannerLoadTask  extends AsyncTask<Object, Integer, String> {

        /**
         * Exception from the background request, only logged in onPostExecute.
         */
        private Exception error;

        // 网络状态，true-可用，false-不可用
        private boolean networkOk = false;

        @Override
        protected String doInBackground(Object... params) {
            String jsonString = null;
            try {
                // networkOk is set on the UI thread in onPreExecute, which AsyncTask runs before
                // doInBackground; when it is false no request is made and null is returned.
                if(networkOk){
                    // 用户 id
                    String userId = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                    // userId is null when no promotion_ad_userid is stored; pageSize (6) is passed
                    // as the banner count.
                    jsonString = PromotionApi.getAdListV2("dorvebex_app_meeting_banner", null, userId, 0, pageSize);
                }
            } catch (Exception e) {
                error = e;
            }
            return jsonString;
        }

        @Override
        protected void onPreExecute() {
            networkOk = (NetworkUtil.getNetworkType(context) != 0);
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // A failed request still reaches this point; the error is only logged, and the null
            // result then ends the method with the old banners kept.
            if(error != null){
                Log.e(className, error.toString());
            }
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // An error field in the response is only logged; parsing continues with whatever
                // data array is present.
                String errorText = jsonObject.optString("error");
                if (!TextUtils.isEmpty(errorText)) {
                    Log.e(className, errorText);
                }

                // Old banners are dropped before data is checked, so a response without a data
                // array empties the carousel.
                if (banners != null) {
                    banners.clear();
                } else {
                    banners = new ArrayList<Advert>();
                }

                JSONArray data = jsonObject.optJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.optJSONObject(i);
                        Advert advert = new Advert(object);
                        banners.add(advert);
                    }
                }

                // 刷新数据
                adapter.setData(items, banners);
                adapter.notifyDataSetChanged();
                // Set by reload, so banner arrival re-applies the scroll that needs banners.size()
                // > 0.
                if (scrollOnReload) {
                    scrollToTop();
                }
            } catch (Exception e) {
                // Any JSON or Advert failure lands here; banners may already be cleared or partly
                // filled, but the adapter is not refreshed.
                ToastUtil.showToast(context, "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * 加载列表
     */
    class MeetingLoadTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        // 网络状态，true-可用，false-不可用
        private boolean networkOk = false;

        // 加载类型，load_first-第一次加载，load_more-加载更多，load_pull_refresh-下拉刷新
        private String loadType;

        /**
         * Filters are copied at construction, so a later reload does not change a task already
         * running; page is not copied and is read from the fragment when the request runs.
         */
        private Integer branchId;
        private Integer meetingType;
        private String keyword;
        private String category;
        private String region;
        private String subject;
        private String level;
        private String status;
        private String sortKey;

        MeetingLoadTask(
                String loadType,
                Integer meetingType,
                Integer branchId,
                String keyword,
                String category,
                String region,
                String subject,
                String level,
                String status,
                String sortKey) {
            this.loadType = loadType;
            this.branchId = branchId;
            this.meetingType = meetingType;
            this.keyword = keyword;
            this.category = category;
            this.region = region;
            this.subject = subject;
            this.level = level;
            this.status = status;
            this.sortKey = sortKey;
        }

        @Override
        protected String doInBackground(Object[] params) {
            String jsonString = null;
            try {
                if (networkOk) {
                    // Requests 10 meetings per page; onPostExecute treats fewer than 10 as the
                    // last page, so the two numbers must agree.
                    jsonString = MeetingApi.searchMeetings(
                            meetingType,
                            branchId,
                            keyword,
                            category,
                            region,
                            subject,
                            level,
                            status,
                            sortKey,
                            page,
                            10
                    );
                }
            } catch (Exception e) {
                error = e;
            }
            return jsonString;
        }

        @Override
        protected void onPreExecute() {
            // Without network nothing is reset, so page, hasMore and the empty view keep their
            // earlier state.
            networkOk = (NetworkUtil.getNetworkType(context) != 0);
            if (networkOk) {
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                }
                // First loads and pull-refreshes restart at page 1 and hide the empty view;
                // load_more keeps the current page.
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    emptyView.setVisibility(View.GONE);
                    // 重置分页参数
                    page = 1;
                    hasMore = false;
                }
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // No network: the progress view was never shown in onPreExecute, so only a toast and
            // the end of the list's refresh or loading state are needed.
            if (!networkOk) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                return;
            }
            // Ends whichever indicator this load type started: the progress view for load_first,
            // the footer for load_more, and both header and footer for pull-refresh or any other
            // type.
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
            // On a request error the list and page stay as they were.
            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            ArrayList<Meeting> ds;
            try {
                // A parse failure leaves items untouched, because clearing happens only after
                // parsing succeeds.
                ds = MeetingHelper.parseMeetings(jsonString);
            } catch (Exception e) {
                showToast("网络异常");
                return;
            }
            if ("load_pull_refresh".equals(loadType)) {
                recyclerView.scrollToPosition(0);
            }
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                // A new list is made only when items is null; the adapter sees it through the
                // setData call below.
                if (items != null) {
                    items.clear();
                } else {
                    items = new ArrayList<Meeting>();
                }
            }
            // Example: 10 meetings set hasMore true and move page from 1 to 2; 7 meetings set
            // hasMore false but still advance page; 0 meetings or a null list set hasMore false
            // and leave page unchanged.
            int size = (ds != null) ? ds.size() : 0;
            if (ds != null && size > 0) {
                // 是否有更多
                hasMore = size < 10 ? false : true;
                items.addAll(ds);
                // 下一页页码
                page++;
            } else {
                hasMore = false;
            }
            // Footer state follows hasMore: with no more pages load-more is switched off until a
            // later full page turns it back on.
            recyclerView.setNoMore(!hasMore);
            if (!hasMore) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }

            // The empty view is only shown here; the next first load or pull-refresh with network
            // hides it in onPreExecute.
            if (items == null || items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }

            // 加载会议轮播图
            if ("load_first".equals(loadType)) {
                // 刷新数据
                adapter.setData(items, banners);
                adapter.notifyDataSetChanged();
                // 获取广告位
                if (bannerTask != null) {
                    bannerTask.cancel(true);
                }
                // Banners are fetched only after a successful first load, even one with no
                // meetings; pull-refresh and load_more reuse the current banners.
                bannerTask = new BannerLoadTask();
                bannerTask.execute();
            } else {
                // 刷新数据
                adapter.setData(items, banners);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
