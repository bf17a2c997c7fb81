/*
 * Shows a paged, pull-to-refresh list of case posts for one branch, with a banner slider as the
 * list header and a button for new posts. onCreate fills the adapter from a database cache keyed
 * by branch and marks the cases already viewed. onCreateView builds the header and list, binds the
 * listeners and calls loadData, which starts CaseListLoadTask for page one and BannerLoadTask. A
 * successful first load or refresh caches the raw response and then starts RecommendTopTask, which
 * puts up to three recommended posts at the top. The tasks share caseList, pageIndex, the adapter
 * and the status views, changing them only in their pre and post steps; onDestroy cancels any that
 * still run.
 */
package cn.dorvebex.android.caseCommunication.listeners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.api.CommunityApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.caseCommunication.adapter.CaseListAdapter;
import cn.dorvebex.android.qa.model.BannerAd;
import cn.dorvebex.android.qa.model.QaPost;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.learning.widget.ActionDialog;

import com.baidu.mobstat.StatService;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.d.a_2;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主站 病例交流
 */
public class CaseCommunicationFragment extends LazyLoadFragment {

    /**
     * Parsed from the "user_id" pref in onCreate and after a login result; a value above 0 sets
     * loggedIn.
     */
    private long loginUserId;
    /**
     * Read from prefs in onCreate and again after a login result; PublishPermissionTask sends it
     * to the server.
     */
    private String userToken;

    private FrameLayout bannerContainer;
    private SliderLayout bannerSlider;
    private LinearLayout bannerHeader;
    /**
     * Outlives the view, so a recreated view can show banners at once; BannerLoadTask refills it
     * only when the server sends a non-empty array.
     */
    private ArrayList<BannerAd> bannerList = new ArrayList<>();
    private ArrayList<QaPost> extraCaseList = new ArrayList<>();

    /**
     * The host activity, set in onCreate; the tasks use it for network checks and the adapter for
     * its images.
     */
    Context context;
    /**
     * Database store that holds the cached first page and the viewed-case history, both under
     * cacheKey.
     */
    AppDao cacheStore;

    // 数据一页20条
    private int pageIndex = 0;
    // 病例列表
    ArrayList<QaPost> caseList;
    // 控件
    private View loadingView;
    private LinearLayout networkErrorView;
    private LinearLayout emptyView;
    PullToRefreshPagingListView caseListView;
    /**
     * True only after a full page of 20 rows; it decides whether the list shows its load-more
     * footer.
     */
    boolean hasMoreItems;
    /**
     * One list task is tracked at a time; onActivityResult cancels the old one before it starts a
     * refresh.
     */
    CaseListLoadTask listTask;
    BannerLoadTask bannerTask;
    private ImageView addButton;
    /**
     * Built on first need by PublishPermissionTask and reused after that; dismissed and cleared in
     * onDestroy.
     */
    Dialog perfectInfoDialog;
    private RecommendTopTask recommendTask;
    PublishPermissionTask permissionTask;
    CaseListAdapter adapter;
    // 列表选中序号
    int selectedPosition;

    //附带参数
    //当前登录用户ID
    int userId;
    //分院ID
    Integer branchId;
    //分院名称
    String branchName;
    //回复数\发帖数
    String classify;
    //排序方式
    String sort;
    /**
     * Falls back to branchId as text, then to an empty string, so cacheKey always has a suffix.
     */
    String branchIds;
    String cacheKey;
    boolean loggedIn = false;
    /**
     * loadData returns early until onCreateView sets this, since the tasks touch views found
     * there.
     */
    private boolean viewCreated = false;

    /**
     * Packs the five values into arguments that onCreate reads back; "branch_ids" is not set here,
     * so branchIds then comes from branchId.
     */
    public static CaseCommunicationFragment newInstance(int userId, int branchId, String branchName,
                                                        String classify, String sort) {
        CaseCommunicationFragment fragment = new CaseCommunicationFragment();
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        args.putInt("branch_id", branchId);
        args.putString("branch_name", branchName);
        args.putString("classify", classify);
        args.putString("sort", sort);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //当前activity
        context = getActivity();
        //登录用户信息
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        //获取传递的参数
        if (getArguments() != null) {
            userId = getArguments().getInt("user_id");
            branchId = getArguments().getInt("branch_id");
            branchName = getArguments().getString("branch_name");
            classify = getArguments().getString("classify");
            sort = getArguments().getString("sort");
            branchIds = getArguments().getString("branch_ids");
        }
        // getInt gives 0 for a missing key, so with any arguments branchId is non-null: branch_id
        // 12 and no branch_ids give branchIds "12" and cacheKey "case_communication_12". Without
        // arguments branchId stays null and branchIds becomes "".
        if (branchId != null && TextUtils.isEmpty(branchIds)) {
            branchIds = String.valueOf(branchId);
        }
        if (branchIds == null) {
            branchIds = "";
        }
        //从数据库取得缓存数据
        try {
            // The cache holds a raw first-page response and is parsed like a live one; any failure
            // here is only logged, and caseList stays null if parsing failed.
            cacheKey = "case_communication_" + branchIds;
            cacheStore = DatabaseManager.getInstance(context.getApplicationContext());
            caseList = parseCaseList(cacheStore.getCacheData(cacheKey));
            // Read marks are looked up only for the cached ids; collectCaseIds gives null for an
            // empty list.
            ArrayList<FavoriteRecord> viewedCases = cacheStore.getViewedHistory(cacheKey, collectCaseIds(caseList));
            if (viewedCases != null && viewedCases.size() > 0) {
                Map<String, Integer> viewMap = ArticleParser.buildIdMap(viewedCases);
                caseList = applyReadStatus(viewMap, caseList);
            }
        } catch (Exception e) {
            Log.e("CaseCommunicationFragment", e.toString());
        }
        //登录用户id
        try {
            // A missing or non-numeric id falls back to 0, which counts as not logged in.
            loginUserId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception e) {
            loginUserId = 0;
        }
        if (loginUserId > 0)
            loggedIn = true;
        // The adapter is built before any view exists, so onCreateView can attach it at once;
        // caseList may still be null here.
        adapter = new CaseListAdapter(context, caseList);
        adapter.setImageLoader(ImageLoader.getInstance());
        adapter.setShowImages(AppUtils.shouldLoadImage(context));
        adapter.setUserId(userId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_case_communication, container, false);

        //广告效果实现 start
        bannerHeader = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.case_communication_banner, (ViewGroup) rootView.findViewById(android.R.id.content), false);
        // The shared banner layout is set to its case form: question bar hidden, case bar shown,
        // footer divider hidden.
        bannerHeader.findViewById(R.id.question_bar).setVisibility(View.GONE);
        bannerHeader.findViewById(R.id.case_bar).setVisibility(View.VISIBLE);
        bannerHeader.findViewById(R.id.content_footer_divider).setVisibility(View.GONE);
        bannerContainer = bannerHeader.findViewById(R.id.banner_frame);
        bannerSlider = bannerContainer.findViewById(R.id.slider);
        bannerSlider.setCustomIndicator((PagerIndicator) bannerContainer.findViewById(R.id.custom_indicator));
        // Slides change every 5000 ms while auto cycling is on.
        bannerSlider.setDuration(5000);
        // An empty list is skipped because showBanners would then use caseListView, which is not
        // found until below.
        if (bannerList != null && bannerList.size() > 0) {
            showBanners(bannerList);
        }

        //获取控件
        loadingView = rootView.findViewById(R.id.progress);
        caseListView=rootView.findViewById(R.id.lv_case);
        // The header is added before setAdapter, so list positions count the header row first.
        caseListView.addHeaderView(bannerHeader);
        // Paging stays off until a loaded page of 20 rows turns it on.
        caseListView.setHasMoreItems(false);
        caseListView.setAdapter(adapter);
        // Lets the list scroll together with a nested-scrolling parent.
        ViewCompat.setNestedScrollingEnabled(caseListView, true);
        //网络异常视图
        networkErrorView = rootView.findViewById(R.id.layout_network_error);
        //无结果视图
        emptyView = rootView.findViewById(R.id.layout_empty);
        //添加按钮
        addButton = rootView.findViewById(R.id.btn_add);

        //绑定事件
        bindListeners();
        // Set before loadData, which returns early without it.
        viewCreated = true;

        //加载病例数据
        loadData();

        //百度统计列表
        StatService.enableListTrack(caseListView);
        StatService.setListName(caseListView, "病例交流列表");

        return rootView;
    }

    @Override
    public void onDestroy(){
        // Each running task is cancelled with interrupt and dropped, so its post step does not run
        // against a gone fragment; the open dialog is dismissed with it.
        super.onDestroy();
        //停止加载Task
        if (bannerTask != null) {
            bannerTask.cancel(true);
            bannerTask=null;
        }
        if (recommendTask != null) {
            recommendTask.cancel(true);
            recommendTask = null;
        }
        if (listTask != null) {
            listTask.cancel(true);
            listTask=null;
        }
        if (permissionTask != null) {
            permissionTask.cancel(true);
            permissionTask = null;
        }
        if (perfectInfoDialog != null) {
            perfectInfoDialog.dismiss();
            perfectInfoDialog=null;
        }
    }

    /**
     * 绑定事件
     */
    private void bindListeners(){
        //病例 listView
        int headerCount = caseListView.getHeaderViewsCount();
        // Each listener gets this fragment and works through its fields.
        caseListView.setOnItemClickListener(new CaseItemClickListener(this));
        // listView 加载更多
        caseListView.setPagingableListener(new LoadMoreListener(this));
        // listView 下拉刷新
        caseListView.setOnRefreshListener(new PullRefreshListener(this));
        //网络错误时点击进行第一次加载
        networkErrorView.setOnClickListener(new FirstLoadClickListener(this));
        //右上角添加按钮
        addButton.setOnClickListener(new PostClickListener(this));
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        // Runs only once the view exists and the inherited dataLoaded flag is true.
        if (!viewCreated || !dataLoaded) {
            return;
        }
        // The list is fetched only while no page has loaded; banners are fetched again on every
        // call.
        if (pageIndex == 0) {
            listTask = new CaseListLoadTask("load_first", branchIds, classify, sort);
            listTask.execute();
        }
        bannerTask = new BannerLoadTask();
        bannerTask.execute();
    }

    /**
     * 加载病例列表
     */
    class CaseListLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * One of "load_first", "load_pull_refresh" or "load_more"; it decides the reset, clearing
         * and caching below.
         */
        String taskType;
        private String branchIds;
        private String classify;
        private String sort;

        /**
         * Set on the main thread before the background step; without network no request is made at
         * all.
         */
        private boolean networkAvailable = false;
        private Exception error;

        CaseListLoadTask(String taskType, String branchIds, String classify, String sort) {
            this.taskType = taskType;
            this.branchIds = branchIds;
            this.classify = classify;
            this.sort = sort;
        }

        @Override
        protected void onPreExecute() {
            // Check for network connectivity
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                networkErrorView.setVisibility(View.GONE);
                // First load and refresh both restart at page zero; only the first load shows the
                // spinner, because a refresh has its own indicator.
                if ("load_first".equals(CaseListLoadTask.this.taskType)) {
                    loadingView.setVisibility(View.VISIBLE);
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(CaseListLoadTask.this.taskType)) {
                    loadingView.setVisibility(View.GONE);
                    pageIndex = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... args) {
            String rsp = null;
            try {
                if (networkAvailable) {
                    // Asks for page pageIndex + 1 with 20 rows: pageIndex 0 asks for page 1,
                    // pageIndex 2 for page 3.
                    rsp = CommunityApi.getQaList(userId, branchId, this.classify, this.sort, pageIndex + 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return rsp;
        }

        @Override
        protected void onPostExecute(String rsp) {
            // The refresh indicator stops first, so it ends on every path, failures included.
            if ("load_pull_refresh".equals(CaseListLoadTask.this.taskType)) {
                //结束下拉刷新
                caseListView.onRefreshComplete();
            }
            if (!networkAvailable) {
                networkErrorView.setVisibility(View.VISIBLE);
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
            } else {
                loadingView.setVisibility(View.GONE);
                // A thrown error shows its message; an empty response with no error changes
                // nothing further.
                if (error != null) {
                    ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                } else if (!TextUtils.isEmpty(rsp)) {
                    ArrayList<QaPost> caseTempList = null;
                    try {
                        caseTempList = parseCaseList(rsp);
                    } catch (Exception e) {
                        ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
                        // A parse failure returns before any change, so the list and the page
                        // index stay untouched.
                        return;
                    }
                    // Only a first load or a refresh clears the list; load more appends. The empty
                    // view is decided by the first page alone.
                    if ("load_first".equals(CaseListLoadTask.this.taskType) || "load_pull_refresh".equals(CaseListLoadTask.this.taskType)) {
                        if (caseList != null) {
                            caseList.clear();
                        } else {
                            caseList = new ArrayList<>();
                        }
                        //病例列表数据是否为空
                        if (caseTempList == null || caseTempList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    if (caseTempList != null && caseTempList.size() > 0) {
                        // 用于控制翻页时的刷新
                        // 列表长度小于一页时可以确定已没有更多内容
                        if (caseTempList.size() < 20) {
                            hasMoreItems = false;
                        } else {
                            hasMoreItems = true;
                        }
                        // Read marks are applied to just the new rows before they join caseList.
                        ArrayList<FavoriteRecord> viewedCases = cacheStore.getViewedHistory(cacheKey, collectCaseIds(caseTempList));
                        if (viewedCases != null && viewedCases.size() > 0) {
                            Map<String, Integer> viewMap = ArticleParser.buildIdMap(viewedCases);
                            caseTempList = applyReadStatus(viewMap, caseTempList);
                        }
                        caseList.addAll(caseTempList);
                        // Advanced only when rows arrived, so after an empty page the next request
                        // asks for the same page again.
                        pageIndex++;
                        //通知列表添加完成
                        caseListView.setHasMoreItems(hasMoreItems);
                        caseListView.loadComplete(hasMoreItems, caseTempList);
                    } else {
                        hasMoreItems = false;
                        //通知列表加载完毕,不显示"加载更多"
                        caseListView.setHasMoreItems(false);
                    }
                    // The adapter gets the list again after each response, since caseList may have
                    // been created above.
                    adapter.setItems(caseList);
                    adapter.setShowImages(AppUtils.shouldLoadImage(context));
                    adapter.notifyDataSetChanged();
                    //不是加载更多时保存到缓存
                    if (cacheStore != null && !"load_more".equals(CaseListLoadTask.this.taskType)) {
                        cacheStore.saveCacheData(cacheKey, rsp);
                    }
                    //如果是加载首页或者下拉刷新，那么就需要去加载分院推荐
                    if ("load_first".equals(CaseListLoadTask.this.taskType) || "load_pull_refresh".equals(CaseListLoadTask.this.taskType)) {
                        // 获取分院推荐病例
                        if (recommendTask != null) {
                            recommendTask.cancel(true);
                        }
                        recommendTask = new RecommendTopTask();
                        recommendTask.execute();
                    }
                }
            }
        }
    }

    /**
     * 获取分院推荐
     */
    class RecommendTopTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected void onPreExecute() {
            // Check for network connectivity
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                networkErrorView.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object... args) {
            String rsp = null;
            try {
                if (networkAvailable) {
                    // Fetches the recommended posts for branchId.
                    rsp = CommunityApi.getDeptTop(branchId);
                }
            } catch (Exception e) {
                error = e;
            }
            return rsp;
        }

        @Override
        protected void onPostExecute(String rsp) {
            if (!networkAvailable) {
                networkErrorView.setVisibility(View.VISIBLE);
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
            } else {
                if (error != null) {
                    ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                } else if (!TextUtils.isEmpty(rsp)) {
                    try {
                        JSONObject json = new JSONObject(rsp);
                        String err_msg = json.optString("err_msg");
                        if (!TextUtils.isEmpty(err_msg)) {
                            // A non-empty err_msg becomes an exception, so the catch shows one
                            // toast for both server and parse errors.
                            throw new Exception(err_msg);
                        }
                        JSONArray jsonArray = json.getJSONArray("data");
                        // Only indexes 0 to 2 are inserted, each at its own index, so up to three
                        // posts go in front of the page in server order: with five returned, the
                        // first three are shown and the last two are parsed and dropped.
                        if (jsonArray != null && jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                QaPost post = new QaPost(jsonArray.getJSONObject(i));
                                if (i < 3) {
                                    caseList.add(i, post);
                                }
                            }
                            adapter.setItems(caseList);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
                    }
                }
            }

        }
    }

    /**
     * 轮播广告图片
     */
    class BannerLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;

        @Override
        protected void onPreExecute() {
            // Check for network connectivity
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                networkErrorView.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object... args) {
            String rsp = null;
            try {
                if (networkAvailable) {
                    rsp = CommunityApi.getBanner();
                }
            } catch (Exception e) {
                error = e;
            }
            return rsp;
        }

        @Override
        protected void onPostExecute(String rsp) {
            if (!networkAvailable) {
                networkErrorView.setVisibility(View.VISIBLE);
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
            } else {
                // Both this task and the list task hide the spinner, so it goes away when
                // whichever ends first.
                loadingView.setVisibility(View.GONE);
                if (error != null) {
                    ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                }
                // Also reached after an error toast; rsp is then null, so only showBanners runs,
                // with the old banners.
                if (!TextUtils.isEmpty(rsp)) {
                    try {
                        JSONObject json = new JSONObject(rsp);
                        String err_msg = json.optString("err_msg");
                        if (!TextUtils.isEmpty(err_msg)) {
                            throw new Exception(err_msg);
                        }
                        JSONArray jsonArray = json.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // The old banners are replaced only when the server sends a non-empty
                            // array; an empty array keeps them.
                            bannerList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                BannerAd bannerAd = new BannerAd(jsonArray.getJSONObject(i));
                                bannerList.add(bannerAd);
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
                        // Returns before showBanners, so a bad response leaves the slider as it
                        // was.
                        return;
                    }
                }
                showBanners(bannerList);
                //用于当仅有一张广告图片或多张广告图片时区别展示
                if (bannerList != null && bannerList.size() > 0) {
                    // A banner header that an empty load removed is put back (taken out first, so
                    // it is there once; the pull-to-refresh header is always counted).
                    caseListView.removeHeaderView(bannerHeader);
                    caseListView.addHeaderView(bannerHeader);
                    // A single banner stays still; two or more cycle.
                    if (bannerList.size() == 1) {
                        //仅有一张广告图片
                        bannerSlider.stopAutoCycle();
                    }
                    if (bannerList.size() > 1) {
                        //有多张广告图片
                        bannerSlider.startAutoCycle();
                    }
                }
            }
        }
    }

    /**
     * 判断发病例的权限
     */
    class PublishPermissionTask extends AsyncTask<Object, Integer, String> {
        /**
         * Kept so UserInfoClickListener can reach the fragment through this task.
         */
        final CaseCommunicationFragment fragment = CaseCommunicationFragment.this;
        private Exception error;
        private boolean networkAvailable = false;

        @Override
        public void onPreExecute() {
            // Unlike the other tasks, this one leaves the network error view alone.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        public String doInBackground(Object... params) {
            String rsp = null;
            try {
                if (networkAvailable) {
                    // Asks the server, by token, whether this user may post.
                    rsp = CommunityApi.checkUserPostMsg(userToken);
                }
            } catch (Exception e) {
                error = e;
            }
            return rsp;
        }

        @Override
        public void onPostExecute(String rsp) {
            // An empty response shows this toast and stops here.
            if (TextUtils.isEmpty(rsp)) {
                ToastUtil.showToast(context, "网络异常", MessageType.INFO);
                return;
            }
            try {
                JSONObject object = new JSONObject(rsp);
                JSONObject data = object.optJSONObject("data");
                String isAllow = data.optString("is_allow");
                // Only an exact "Y" allows posting. A missing "data" object ends in the catch,
                // which shows a toast.
                if (isAllow.equals("Y")) {
                    // Allowed users then choose between sharing a case and asking a question.
                    showShareDialog();
                } else {
                    //用户资料未完善不允许发帖
                    if (perfectInfoDialog == null) {
                        // Built once and reused; its confirm button opens the profile screen
                        // through UserInfoClickListener, and the second button gets no listener.
                        perfectInfoDialog = DialogUtils.createDualButtonDialog(context, "为保证内容的专业性，发布病例需要您将信息完善。", "", null, "去完善", "下次吧", new UserInfoClickListener(this), null);
                    }
                    perfectInfoDialog.show();
                }
            } catch (Exception e) {
                ToastUtil.showToast(context, "网络异常", MessageType.INFO);
            }

        }
    }

    /**
     * 添加病例、问题
     */
    public void showShareDialog() {
        // The two choices go to SharePostClickListener and QuestionPostClickListener, and each
        // listener is given the dialog.
        ActionDialog shareDialog = new ActionDialog(context, "病例分享", "问题交流");
        shareDialog.setOwnerClickListener(new SharePostClickListener(this, shareDialog));
        shareDialog.setFirstClickListener(new QuestionPostClickListener(this, shareDialog));
        shareDialog.show();

    }

    /**
     * 显示广告图片，无广告时移除头部
     */
    private void showBanners(ArrayList<BannerAd> banners) {
        // With no banners the header is taken out of the list, so no empty slider is shown.
        if (banners == null || banners.size() == 0) {
            caseListView.removeHeaderView(bannerHeader);
            return;
        }
        List<a_2> list = new ArrayList<>();
        // Each banner is wrapped whole in a Bundle under "data" and set on its slide together with
        // its banImg.
        for (BannerAd banner : banners) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", banner);
            a_2 textSliderView = new a_2();
            textSliderView.b = banner.banImg;
            textSliderView.c = bundle;
            list.add(textSliderView);
        }
        bannerSlider.a(list, new BannerSlideClickListener(this));
    }

    /**
     * Gives each post's qaId as text, the form the cache store and the read map use; returns null,
     * not an empty list, for null or empty input.
     */
    public static ArrayList<String> collectCaseIds(ArrayList<QaPost> caseList) {
        if (caseList != null && caseList.size() != 0) {
            ArrayList<String> ids = new ArrayList<>();
            for (QaPost post : caseList) {
                ids.add(String.valueOf(post.qaId));
            }
            return ids;
        } else {
            return null;
        }
    }

    /**
     * Sets flag to 1 only where the id maps to 1 and to 0 otherwise, so old marks are overwritten:
     * the map {"7"→1, "8"→0} marks post 7 read and post 8 unread. Works in place and returns the
     * same list; with a null map or list nothing changes.
     */
    public static ArrayList<QaPost> applyReadStatus(Map<String, Integer> viewMap, ArrayList<QaPost> caseList) {
        //标记已读状态
        if (viewMap != null && caseList != null) {
            for (QaPost post : caseList) {
                if (viewMap.containsKey(String.valueOf(post.qaId)) && viewMap.get(String.valueOf(post.qaId)) == 1) {
                    post.flag = 1;
                } else {
                    post.flag = 0;
                }
            }
        }
        return caseList;
    }

    /**
     * Returns null for an empty string or an empty data array and throws for bad JSON, a missing
     * data array or a non-empty err_msg; callers treat null as no rows.
     */
    private ArrayList<QaPost> parseCaseList(String rsp) throws Exception {
        if (TextUtils.isEmpty(rsp)) {
            return null;
        }
        JSONObject json = new JSONObject(rsp);
        String err_msg = json.optString("err_msg");
        if (!TextUtils.isEmpty(err_msg)) {
            throw new Exception(err_msg);
        }
        JSONArray jsonArray = json.getJSONArray("data");
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        ArrayList<QaPost> result = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            result.add(new QaPost(jsonArray.getJSONObject(i)));
        }
        return result;
    }

    /**
     * 显示结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than RESULT_OK is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 1: login finished, so the user id and token are read again from prefs.
                case 1:
                    loggedIn = true;
                    loginUserId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                    userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    break;
                // Request 2: a post was published, so the list reloads from page one as a refresh
                // and replaces any task still running.
                case 2:
                    ToastUtil.show(getActivity(), "发布成功");
                    if (listTask != null) {
                        listTask.cancel(true);
                    }
                    listTask = new CaseListLoadTask("load_pull_refresh", branchIds, classify, sort);
                    listTask.execute();
                    break;
                case 3:
                    // Request 3: a null intent or isEditSuccess false counts as a deletion, and
                    // the row at selectedPosition is removed locally without a request;
                    // isEditSuccess true means an edit, so the whole list reloads.
                    boolean isDeleted;
                    if (intent == null) {
                        isDeleted = true;
                    } else {
                        isDeleted = !intent.getBooleanExtra("isEditSuccess", false);
                    }
                    //如果是删除，那么需要同时把当前列表中的数据删除
                    if (isDeleted) {
                        ToastUtil.show(context, "删除成功");
                        caseList.remove(selectedPosition);
                        adapter.setItems(caseList);
                        adapter.setShowImages(AppUtils.shouldLoadImage(context));
                        adapter.notifyDataSetChanged();
                        if (caseList != null && caseList.size() != 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            //病例列表数据是否为空
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (listTask != null) {
                            listTask.cancel(true);
                        }
                        listTask = new CaseListLoadTask("load_pull_refresh", branchIds, classify, sort);
                        listTask.execute();
                    }
                    break;
            }
        }
    }
}
