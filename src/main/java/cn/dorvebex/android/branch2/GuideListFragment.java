/*
 * Shows a paged list of guidelines for a branch set, a single branch, a publisher or the newest
 * guides, with promotional banners in the same adapter and an optional VIP status header. onCreate
 * resolves the filters from the arguments, picks a cache key and fills the list from the cached
 * first page, so rows can show before any request. Once the view exists and the lazy-load flag
 * allows it, loadData starts GuideListTask and RecommendTask. Both tasks share pageIndex,
 * recommendPage, the guides and guideItems lists and the adapter with the fragment and with the
 * listener classes in this package, and those listeners cancel and replace the tasks on refresh,
 * retry and paging. onDestroy cancels every task still held.
 */
package cn.dorvebex.android.branch2;

import android.app.Activity;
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
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.adapter3.MixedListAdapter;
import cn.dorvebex.android.article.model.ArticleDetail;
import cn.dorvebex.android.article.task.FetchArticleDetailTask;
import cn.dorvebex.android.article.task.FetchUserInfoTask;
import cn.dorvebex.android.document.DocumentHelper;
import cn.dorvebex.android.async.ItemClickReportTask;
import cn.dorvebex.android.async.ItemShowReportTask;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.course.model.Advert;

import com.baidu.mobstat.StatService;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideListFragment extends LazyLoadFragment {
    /**
     * Logged-in user id read from user prefs. A value of 0 means no user, and onCreate also turns
     * a stored value that does not parse into 0.
     */
    private long userId;
    AppDao guideCache;
    String branchIds;
    /**
     * After onCreate reads the arguments, a missing branch_id or publisher_id becomes 0 through
     * Bundle.getInt, so the filter checks test for > 0 and not only for null.
     */
    Integer branchId;
    Integer publisherId;
    /**
     * Pay flag sent with each guide request. It defaults to "Y" when absent, and "Z" switches the
     * analytics page name and turns on the 60-row cap for single-branch lists.
     */
    String payFlag;
    MixedListAdapter adapter;
    /**
     * Rows given to the adapter. GuideListTask clears and refills this list in place on first load
     * and pull refresh, and appends to it on load more.
     */
    ArrayList<ArticleDetail> guides;
    Activity activity;
    GuideListTask guideTask;
    RecommendTask recommendTask;
    TaskSuccessListener vipCallback;
    FetchArticleDetailTask vipStatusTask;
    private FetchUserInfoTask adTask;
    private TaskSuccessListener adCallback;
    ItemClickReportTask pendingTask;
    ItemShowReportTask spareTask;
    /**
     * Key under which the raw first page is cached and viewed history is looked up, for example
     * "guide_publisher_7" or "guide_3,5".
     */
    String cacheKey;
    /**
     * Number of guide pages loaded so far. The next request starts at pageIndex * 20, and loadData
     * only starts the tasks while this is 0.
     */
    private int pageIndex = 0;
    boolean hasMore = false;
    boolean loggedIn = false;
    /**
     * Number of banner pages loaded. Page 0 holds 6 items and each later page holds 5.
     */
    private int recommendPage = 0;
    boolean recommendHasMore = false;
    /**
     * Banner adverts passed to the adapter through setBannerItems.
     */
    ArrayList<Advert> guideItems;
    /**
     * Read from settings prefs with a default of 1, and passed to every parse of a guide list.
     */
    private int downloadSetting;
    private String source;
    /**
     * Set at the end of onCreateView, so loadData does nothing before the list views exist.
     */
    private boolean viewReady;
    /**
     * VIP status JSON taken from the arguments. A non-empty value builds the header, exactly ""
     * triggers FetchUserInfoTask in loadData, and null does neither.
     */
    private String vipJson;
    private View progressView;
    private View emptyView;
    PullToRefreshPagingListView listView;
    /**
     * List position set by the item click listener and read back in onActivityResult as one past
     * an index into guides.
     */
    int clickedPosition;
    LinearLayout headerView;
    private TextView vipButton;
    private TextView vipText;
    private int vipEndTime;
    private LinearLayout headerLayout;

    public GuideListFragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 with result 1 refreshes offline state for the clicked guide only. For example,
        // clickedPosition 3 maps to guides.get(2), which goes to attachOfflineGuidelines in a
        // one-item list before the whole adapter is redrawn. Positions below 1 or past the end of
        // guides are ignored.
        if (requestCode == 1) {
            if (resultCode == 1) {
                if (guides != null && guides.size() > 0) {
                    if (clickedPosition < 1) {
                        return;
                    }

                    ArrayList<ArticleDetail> tempList = new ArrayList<>();
                    if ((clickedPosition - 1) >= guides.size()) {
                        Log.d("------", "数组越界");
                        return;
                    }
                    tempList.add(guides.get(clickedPosition - 1));
                    guideCache.attachOfflineGuidelines(tempList);
                    adapter.setArticles(guides);
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 2) {
            // Request 2 marks the user as logged in and reads user_id from user prefs again.
            loggedIn = true;
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = this.getArguments();
        if (mBundle != null) {
            source = mBundle.getString("from");
            branchId = mBundle.getInt("branch_id");
            branchIds = mBundle.getString("branch_ids");
            this.publisherId = mBundle.getInt("publisher_id");
            this.payFlag = mBundle.getString("pay_flg");
            // A single branch_id with no branch_ids becomes a one-element list, so branch_id 12
            // gives branchIds "12". The cache key and the banner request then still carry the
            // branch.
            if (branchId > 0 && TextUtils.isEmpty(branchIds)) {
                branchIds = String.valueOf(branchId);
            }

            vipJson = mBundle.getString("guide_vip_json");
        }

        if (TextUtils.isEmpty(payFlag)) {
            payFlag = "Y";
        }

        activity = this.getActivity();
        downloadSetting = PrefsHolder.settingPrefs.getInt("setting_guideline_download_app", 1);

        // The cache key is chosen in this order: a positive publisher id, then a non-empty branch
        // list, then a shared key for the newest list. Any exception while loading the cache is
        // only logged, and guides stays as it was when the exception was thrown.
        try {
            if (publisherId != null && publisherId > 0) {
                cacheKey = "guide_publisher_" + publisherId;
            } else if (!TextUtils.isEmpty(branchIds)) {
                cacheKey = "guide_" + branchIds;
            } else {
                cacheKey = "guide_new_list";
            }

            guideCache = DatabaseManager.getInstance(activity.getApplicationContext());
            String guideData = guideCache.getCacheData(cacheKey);
            guides = DocumentHelper.parseDocumentList(guideData, downloadSetting);
            // History is looked up by the ids of the parsed rows. Matching records are turned into
            // an id map and applied to guides.
            ArrayList<FavoriteRecord> favoriteList = guideCache.getViewedHistory(cacheKey, DocumentHelper.collectIds(guides));
            if (favoriteList != null && favoriteList.size() > 0) {
                Map<String, Integer> favoriteGuideIdMap = DocumentHelper.buildIdMap(favoriteList);
                DocumentHelper.markDownloaded(favoriteGuideIdMap, guides);
            }

            guideCache.attachOfflineGuidelines(guides);
        } catch (Exception e) {
            Log.e("GuideListFragment", e.toString());
        }

        // A missing user_id reads as "0". A value that does not parse also falls back to 0, which
        // counts as logged out.
        try {
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception e) {
            this.userId = 0L;
        }

        if (userId > 0L) {
            loggedIn = true;
        }

        // The adapter is built here, before the view exists, so onCreateView can attach it
        // straight away.
        adapter = new MixedListAdapter(activity, guideCache, guides);
        adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_guide_list, container, false);
        headerLayout = mView.findViewById(R.id.no_network_layout);
        progressView = mView.findViewById(R.id.progress);
        emptyView = mView.findViewById(R.id.empty_view);
        listView = mView.findViewById(R.id.home_finding_list);
        // Paging starts off. GuideListTask turns it on only after a full page arrives.
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);
        // The VIP header is inflated with the list as root, for layout params only. It is added to
        // the list only when vipJson is non-empty, but its views are always looked up because
        // bindListeners attaches the button listener in every case.
        headerView = (LinearLayout) LayoutInflater.from(this.getActivity()).inflate(R.layout.fragment_guide_list_2, listView, false);
        vipText = headerView.findViewById(R.id.vip_title);
        vipButton = headerView.findViewById(R.id.vip_button);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        this.bindListeners();
        String mPageName;
        try {
            // The header is added before the JSON is parsed, so malformed JSON still leaves it in
            // the list with its text unset.
            if (!TextUtils.isEmpty(vipJson)) {
                listView.addHeaderView(headerView);
                JSONObject result = new JSONObject(this.vipJson);
                showVipStatus(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // viewReady must be set before loadData is called, because loadData returns at once while
        // it is false.
        viewReady = true;
        loadData();
        // The list's analytics name depends on payFlag. "Z" picks a VIP name, split by whether a
        // positive publisher id is set, and any other flag keeps the generic name.
        mPageName = "指南列表";
        if ("Z".equals(payFlag)) {
            if (publisherId != null && publisherId > 0) {
                mPageName = "指南VIP制定者指南列表";
            } else {
                mPageName = "指南VIP分科指南列表";
            }
        }

        StatService.enableListTrack(listView);
        StatService.setListName(listView, mPageName);
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's receiver is unregistered only while the fragment still has an activity.
        if (adapter.getReceiver() != null) {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(adapter.getReceiver());
            }
        }

        // Each task still held is cancelled and dropped. Cancelled AsyncTasks such as
        // GuideListTask and RecommendTask skip onPostExecute, so they no longer touch the
        // destroyed views.
        if (guideTask != null) {
            guideTask.cancel(true);
            guideTask = null;
        }

        if (recommendTask != null) {
            recommendTask.cancel(true);
            recommendTask = null;
        }

        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }

        if (spareTask != null) {
            spareTask.cancel(true);
            spareTask = null;
        }

        if (adTask != null) {
            adTask.cancel(true);
            adTask = null;
        }

        if (vipStatusTask != null) {
            vipStatusTask.cancel(true);
            vipStatusTask = null;
        }
    }

    /**
     * Wires the list, the no-network layout and the VIP button to listener classes that hold this
     * fragment and restart its tasks. onCreateView calls it only after every view it uses has been
     * found.
     */
    private void bindListeners() {
        listView.setOnItemClickListener(new GuidelineItemClickListener(this));
        listView.setOnScrollListener(new GuidelineScrollListener(this));
        listView.setPagingableListener(new LoadMoreListener(this));
        listView.setOnRefreshListener(new PullRefreshListener(this));
        headerLayout.setOnClickListener(new FirstLoadClickListener(this));
        vipButton.setOnClickListener(new VipButtonListener(this));
    }

    /**
     * Guides restart as "load_first", which shows progress. Recommendations restart as
     * "load_pull_refresh"; it resets recommendPage to 0 as "load_first" does.
     */
    public void reloadData() {
        if (guideTask != null) {
            guideTask.cancel(true);
        }

        guideTask = new GuideListTask("load_first", this.branchIds, this.branchId, this.publisherId, this.payFlag);
        guideTask.execute();
        if (recommendTask != null) {
            recommendTask.cancel(true);
        }

        recommendTask = new RecommendTask("load_pull_refresh", branchIds);
        recommendTask.execute();
    }

    @Override
    protected void loadData() {
        // Runs only when the view is ready and the inherited dataLoaded flag is set. pageIndex
        // stays 0 until a non-empty page arrives, so a repeat call after rows have loaded does not
        // restart the guide and banner requests.
        if (viewReady && dataLoaded) {
            if (pageIndex == 0) {
                guideTask = new GuideListTask("load_first", this.branchIds, this.branchId, this.publisherId, this.payFlag);
                guideTask.execute();
                recommendTask = new RecommendTask("load_first", this.branchIds);
                recommendTask.execute();
            }

            // The user-info request runs only when vipJson is an explicitly empty string, not when
            // it is null. Its callback is created once and reused, and any running request is
            // cancelled before the new one starts.
            if (vipJson != null && vipJson.equals("")) {
                if (adCallback == null) {
                    adCallback = new GuidelineListHeaderListener(this);
                }

                if (adTask != null) {
                    adTask.cancel(true);
                }

                adTask = new FetchUserInfoTask(activity, adCallback);
                adTask.execute();
            }

        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * branch_id and guide_vip_json are stored only when non-null. Without branch_id, onCreate
     * reads 0; without guide_vip_json, there is neither a header nor a user-info request.
     */
    public static GuideListFragment newBranchInstance(String branchIds, Integer branchId, String payFlag, String vipJson) {
        GuideListFragment guideListFragment = new GuideListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("branch_ids", branchIds);
        if (branchId != null) {
            bundle.putInt("branch_id", branchId);
        }

        bundle.putString("pay_flg", payFlag);
        if (vipJson != null) {
            bundle.putString("guide_vip_json", vipJson);
        }

        guideListFragment.setArguments(bundle);
        return guideListFragment;
    }

    /**
     * No branch keys are stored, so branchIds stays null and branchId reads 0. When publisherId is
     * positive, this routes both the cache key and the request to the publisher case.
     */
    public static GuideListFragment newPublisherInstance(Integer publisherId, String payFlag, String vipJson) {
        GuideListFragment guideListFragment = new GuideListFragment();
        Bundle bundle = new Bundle();
        if (publisherId != null) {
            bundle.putInt("publisher_id", publisherId);
        }

        bundle.putString("pay_flg", payFlag);
        if (vipJson != null) {
            bundle.putString("guide_vip_json", vipJson);
        }

        guideListFragment.setArguments(bundle);
        return guideListFragment;
    }

    /**
     * An empty or absent error_msg counts as an active VIP: end_time, in seconds, is formatted as
     * yyyy-MM-dd into the tip. Any other result shows the generic tip with the open button.
     */
    void showVipStatus(JSONObject vipStatusJson) {
        int vipStatus = 0;
        String tipsStr;
        if (vipStatusJson != null && TextUtils.isEmpty(vipStatusJson.optString("error_msg"))) {
            vipStatus = 1;
            JSONObject data = vipStatusJson.optJSONObject("data");
            vipEndTime = data.optInt("end_time");
            tipsStr = "您的会员将在" + DateUtil2.format2(DateUtil2.toDate(vipEndTime), "yyyy-MM-dd") + "到期";
        } else {
            tipsStr = "指南VIP 畅享海量指南";
        }

        vipText.setText(tipsStr);
        if (vipStatus == 0) {
            vipButton.setText("去开通");
            vipButton.setVisibility(View.VISIBLE);
        } else {
            // The renew button appears when the end time is within 30 days (2,592,000 seconds) or
            // already past. For example, an end 10 days ahead leaves 864,000 seconds and shows the
            // button. If the end is further out, this method does not change the button's
            // visibility.
            long secondsLeft = (long) vipEndTime - System.currentTimeMillis() / 1000L;
            if (secondsLeft <= 30L * 24L * 60L * 60L) {
                vipButton.setText("去续费");
                vipButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Loads one page of 20 guides. The filters are copied when the task is built, but pageIndex is
     * read from the fragment, so that one field drives the offset and paging for every task.
     */
    class GuideListTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private boolean succeeded = false;
        private Exception error;
        private String branchIds;
        private Integer branchId;
        private String payFlag;
        private Integer publisherId;
        private String sortOrder = "date_publish";

        GuideListTask(String loadType, String branchIds, Integer branchId, Integer publisherId, String payFlag) {
            this.loadType = loadType;
            this.branchIds = branchIds;
            this.branchId = branchId;
            this.publisherId = publisherId;
            this.payFlag = payFlag;
        }

        @Override
        protected void onPreExecute() {
            int networkType = NetworkUtil.getNetworkType(activity);
            // A network type of 0 marks the task as failed before any request. In that case
            // onPreExecute returns without touching the progress view or pageIndex, and
            // doInBackground sends nothing.
            this.succeeded = networkType != 0;
            if (!this.succeeded) {
                return;
            }

            // First load shows the progress view. Both first load and pull refresh reset pageIndex
            // so the request starts at offset 0, while load more keeps the current value.
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.VISIBLE);
                pageIndex = 0;
            } else if ("load_pull_refresh".equals(loadType)) {
                progressView.setVisibility(View.GONE);
                pageIndex = 0;
            } else if ("load_more".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                if (this.succeeded) {
                    // Endpoints are tried in this order: a positive branchId, then the branch
                    // list, then a positive publisherId, then the newest guides. The offset is
                    // pageIndex * 20, so page 2 requests rows 40 to 59.
                    if (branchId != null && branchId > 0) {
                        result = GuidelineApi.getGuidesByBranchId(branchId, payFlag, sortOrder, pageIndex * 20, 20);
                    } else if (!TextUtils.isEmpty(branchIds)) {
                        result = GuidelineApi.getBranchsGuides(branchIds, payFlag, sortOrder, pageIndex * 20, 20);
                    } else if (publisherId != null && publisherId > 0) {
                        result = GuidelineApi.getGuidePublishList(publisherId, payFlag, sortOrder, pageIndex * 20, 20);
                    } else {
                        result = GuidelineApi.getNewGuides(null, null, payFlag, sortOrder, pageIndex * 20, 20);
                    }
                }
            } catch (Exception e) {
                // The exception is kept and reported on the main thread in onPostExecute.
                this.error = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!succeeded) {
                ToastUtil.showToast(GuideListFragment.this.getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                // Without a network, only the refresh or load-more indicator is finished. A first
                // load never showed the progress view, so there is nothing to hide.
                if ("load_pull_refresh".equals(loadType)) {
                    listView.onRefreshComplete();
                } else if ("load_more".equals(loadType)) {
                    listView.loadComplete(hasMore, null);
                }
            } else {
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                    // pageIndex is reset again here, before the increment below, so a first load
                    // that returns rows always ends on page 1.
                    pageIndex = 0;
                } else if ("load_more".equals(loadType)) {
                    // 不作处理
                } else if ("load_pull_refresh".equals(loadType)) {
                    listView.onRefreshComplete();
                    listView.setSelection(0);
                }

                // This local guides shadows the field, and the field is always written through
                // GuideListFragment.this.
                ArrayList<ArticleDetail> guides;
                // A request error or an empty body stops paging but keeps the current rows and the
                // cache.
                if (error != null) {
                    ToastUtil.showToast(GuideListFragment.this.getActivity(), error.getMessage(), MessageType.NET);
                    listView.setHasMoreItems(false);
                    listView.loadComplete(false, null);
                } else if (TextUtils.isEmpty(result)) {
                    listView.setHasMoreItems(false);
                    listView.loadComplete(false, null);
                } else {
                    Exception mException;
                    // Parsing happens before the old rows are cleared, so a malformed response
                    // leaves the list as it was.
                    try {
                        guides = DocumentHelper.parseDocumentList(result, downloadSetting);
                    } catch (Exception e) {
                        mException = e;
                        ToastUtil.showToast(getActivity(), mException.getMessage());
                        listView.setHasMoreItems(false);
                        listView.loadComplete(false, null);
                        return;
                    }

                    // Only first load and pull refresh replace the rows, and load more appends to
                    // them. An existing list is cleared in place, not replaced.
                    if (("load_first".equals(loadType) || "load_pull_refresh".equals(loadType))) {
                        if (GuideListFragment.this.guides != null) {
                            GuideListFragment.this.guides.clear();
                        } else {
                            GuideListFragment.this.guides = new ArrayList();
                        }
                    }

                    if (guides != null && guides.size() > 0) {
                        if (guideCache != null) {
                            guideCache.attachOfflineGuidelines(guides);
                        }

                        ArrayList<FavoriteRecord> favoriteList = guideCache.getViewedHistory(cacheKey, DocumentHelper.collectIds(guides));
                        if (favoriteList != null && favoriteList.size() > 0) {
                            Map<String, Integer> favoriteGuideIdMap = DocumentHelper.buildIdMap(favoriteList);
                            DocumentHelper.markDownloaded(favoriteGuideIdMap, guides);
                        }

                        GuideListFragment.this.guides.addAll(guides);
                        ++pageIndex;
                        // A full page of 20 means more rows may follow: 20 rows set hasMore, while
                        // 13 rows clear it.
                        if (guides.size() < 20) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }

                        // VIP ("Z") lists for a single branch stop at 60 rows, which is after
                        // three full pages.
                        if (branchId != null && branchId > 0 && "Z".equals(payFlag) && GuideListFragment.this.guides.size() >= 60) {
                            hasMore = false;
                        }

                        listView.setHasMoreItems(hasMore);
                        listView.loadComplete(hasMore, guides);
                    } else {
                        // An empty page ends paging. After a first load or refresh the list has
                        // already been cleared, so the empty view shows.
                        hasMore = false;
                        listView.setHasMoreItems(false);
                    }

                    adapter.setArticles(GuideListFragment.this.guides);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(GuideListFragment.this.guides.isEmpty() ? View.VISIBLE : View.GONE);
                    // The cache under cacheKey is written here only with a first-load or refresh
                    // response. That first page is what onCreate parses on the next start.
                    if (guideCache != null && !"load_more".equals(loadType)) {
                        guideCache.saveCacheData(String.valueOf(cacheKey), result);
                    }
                }
            }
        }
    }

    /**
     * Loads one page of banner adverts for the same branches. The first page holds 6 items and
     * each later page holds 5.
     */
    class RecommendTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private boolean succeeded = false;
        private String branchIds;
        private Exception error;
        private String userId;

        public RecommendTask(String loadType, String branchIds) {
            this.loadType = loadType;
            this.branchIds = branchIds;
        }

        @Override
        protected void onPreExecute() {
            int networkType = NetworkUtil.getNetworkType(activity);
            this.succeeded = networkType != 0;
            if (!this.succeeded) {
                return;
            }

            // A first load and a pull refresh both reset recommendPage, since both replace the
            // banners.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                recommendPage = 0;
            }

        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                if (succeeded) {
                    int start;
                    int limit;
                    // Offsets follow the uneven page sizes, using (page - 1) * 5 + 6. Page 0
                    // covers rows 0 to 5, page 1 starts at 6 and page 2 starts at 11.
                    if (recommendPage == 0) {
                        start = 0;
                        limit = 6;
                    } else {
                        limit = 5;
                        start = (recommendPage - 1) * 5 + 6;
                    }

                    // Anonymous users send the advert user id saved from an earlier response, or
                    // null if none has been saved yet.
                    if (GuideListFragment.this.userId > 0L) {
                        userId = String.valueOf(GuideListFragment.this.userId);
                    } else {
                        userId = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                    }

                    result = PromotionApi.getAdList("dorvebex_app_guide", branchIds, userId, start, limit);
                }
            } catch (Exception e) {
                error = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // None of these failures is shown to the user. No network, an error, an empty body or
            // an error field only return or log, and the banners stay unchanged.
            if (!succeeded) {
                return;
            }

            if (error != null) {
                Log.e("GuideListFragment", error.getMessage());
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            try {
                JSONObject object = new JSONObject(result);
                String message = object.optString("error");
                if (!TextUtils.isEmpty(message)) {
                    Log.e("GuideListFragment", message);
                    return;
                }

                JSONArray array = object.optJSONArray("data");

                // All adverts are built before guideItems is cleared. A malformed item therefore
                // throws into the catch and the old banners stay.
                ArrayList items = new ArrayList();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject item = array.optJSONObject(i);
                    items.add(new Advert(item));
                }

                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    if (GuideListFragment.this.guideItems != null) {
                        GuideListFragment.this.guideItems.clear();
                    } else {
                        GuideListFragment.this.guideItems = new ArrayList();
                    }
                }

                if (items.size() > 0) {
                    int limit;
                    // A short page ends paging: fewer than 6 items on the first page, or fewer
                    // than 5 on a later page, clears recommendHasMore.
                    if (recommendPage == 0) {
                        limit = 6;
                    } else {
                        limit = 5;
                    }

                    if (items.size() < limit) {
                        recommendHasMore = false;
                    } else {
                        recommendHasMore = true;
                    }

                    GuideListFragment.this.guideItems.addAll(items);
                    ++recommendPage;
                } else {
                    recommendHasMore = false;
                }

                // The adapter is updated only when at least one banner exists. An empty refresh
                // therefore clears guideItems without calling setBannerItems.
                if (GuideListFragment.this.guideItems != null && GuideListFragment.this.guideItems.size() > 0) {
                    adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
                    adapter.setBannerItems(guideItems);
                    adapter.notifyDataSetChanged();
                }

                // The first advert's user id is saved only once for anonymous users, so later
                // anonymous requests send the same id.
                if (GuideListFragment.this.userId == 0L && items.size() > 0 && TextUtils.isEmpty(PrefsHolder.appPrefs.getString("promotion_ad_userid", null))) {
                    SharedPreferences.Editor edit = PrefsHolder.appPrefs.edit();
                    edit.putString("promotion_ad_userid", ((Advert) items.get(0)).userId);
                    edit.apply();
                }
            } catch (Exception e) {
                Log.e("GuideListFragment", "网络异常");
            }

        }
    }
}
