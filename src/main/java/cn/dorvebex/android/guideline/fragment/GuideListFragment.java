/*
 * Shows one pull-to-refresh list that mixes clinical guidelines with promotion ads, for a branch
 * set, a publisher, a disease or the general list, chosen by which factory method built the
 * arguments. onCreate reads those arguments and the login prefs, builds a cache key, and seeds the
 * adapter with cached guidelines merged with locally stored read records; onLazyLoad then starts
 * the first network load. loadGuidelines sets the shared loadMode and page counters and asks the
 * presenter for a page of 20 guidelines plus a page of ads. onGuidelinesLoaded, onLoadError and
 * onPromotionAdsLoaded read that same loadMode to decide whether to replace or append and which
 * spinner to stop. A filter popup, built on the first tab tap, changes order, year, category and
 * fee flag and restarts from page zero, while item clicks open the detail screen or an ad target.
 */
package cn.dorvebex.android.guideline.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.guideline.model.Guideline;
import cn.dorvebex.android.model.PromotionAd;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.baidu.mobstat.StatService;
import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.PromotionIntentUtil;

import j4.GuidelineAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import cn.dorvebex.android.common.util.error.MessageType;

import presenter.GuidelinePresenter2;
import presenter.GuidelineView2;

import cn.dorvebex.android.databinding.GuideFilterBinding;
import cn.dorvebex.android.databinding.GuideListBinding;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import helper.PdfOpener;

import androidx.core.view.ViewCompat;

import cn.dorvebex.android.R;

import records.GuideExposureRecord;
import cn.dorvebex.android.branch.model.ReadRecord;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.intent.LoginHelper;

import androidx.core.content.res.ResourcesCompat;

/**
 * Receives GuidelineView2 callbacks from the GuidelinePresenter2 that createPresenter supplies;
 * requests go out through the inherited presenter field.
 */
public class GuideListFragment extends BaseMvpFragment<GuidelinePresenter2>
        implements GuidelineView2 {

    private Activity hostActivity;
    private GuideListBinding binding;
    /**
     * Index into adapter.getItems() with the header offset already removed; onActivityResult for
     * request 1 uses it to find the item that was opened.
     */
    private int clickedPosition;

    /**
     * Same list instance handed to the adapter; cleared and refilled on first load or refresh,
     * appended on load more. Stays null if the try block in onCreate throws before it is assigned.
     */
    private ArrayList<Guideline> guidelines;
    private GuidelineAdapter adapter;
    /**
     * 0 means logged out; parsed from user prefs in onCreate and again when the login screen
     * returns with request code 2.
     */
    private long userId;
    private String userToken;
    /**
     * Local database access; holds cached list JSON, read records and exposure records. Stays null
     * if onCreate fails before it is assigned, and several paths check it before use.
     */
    private AppDao guideCache;
    /**
     * Derived from userId > 0; gates ads whose login_flg is 1.
     */
    private boolean loggedIn = false;
    // 专业VIP一次最多返回数量
    private int maxCount = 60;
    // 当前第几页
    private int pageNo = 0;
    // 加载模式：load_first：首次加载；load_more: 加载更多；load_pull_refresh: 下拉刷新
    private String loadMode;
    // 是否下载
    private int downloadSetting;
    /**
     * Chosen in onCreate with precedence disease, publisher, branchIds, then a fixed key; also
     * tags read records, so read state is kept per list.
     */
    private String cacheKey;
    // 是否有更多数据，默认没有
    private boolean hasMore = false;

    //分科指南ID
    private Integer branchId;
    //分科指南ID
    private String branchIds;
    //制定者ID
    private Integer publisherId;
    //疾病指南ID
    private String disease;
    //收费标识
    private String payFlg;
    //是否是VIP
    private boolean isVip;
    /**
     * Null until the first filter tab tap; showFilterPopup builds it once and afterwards only
     * toggles it.
     */
    private PopupWindow popupWindow;
    /**
     * Inflated together with popupWindow, so it is non-null whenever popupWindow is.
     */
    private GuideFilterBinding filterBinding;
    /**
     * 0 when the latest option is picked, 1 for the hot option; sent with branch and general list
     * requests.
     */
    private int orderType = 0;
    /**
     * Sent unchanged on every guideline request; nothing in this class reassigns it.
     */
    private String orderField = "publish_date";
    /**
     * Empty means no year filter; applyYearFilter shows the all-time label for it.
     */
    private String publishYear = "";
    /**
     * Set to 0 to 4 by the two category radio groups; it only takes effect on the next load.
     */
    private int filterCategory = 0;

    /**
     * Ads the adapter shows next to the guidelines; reset on first load and refresh like the
     * guideline list.
     */
    private ArrayList<PromotionAd> promotionAds;
    //广告页码
    private int adPageNo = 0;
    //是否有更多广告
    private boolean adHasMore = false;

    // 按分科类型加载指南
    public static GuideListFragment newInstanceByBranch(String branchIds, Integer branchId, String fee_flg) {
        // branchId is optional; when it is null the key is left out, so onCreate reads 0 and
        // branchIds alone selects the list.
        GuideListFragment fragment = new GuideListFragment();
        Bundle args = new Bundle();
        args.putString("branch_ids", branchIds);
        if (branchId != null) {
            args.putInt("branch_id", branchId);
        }
        args.putString("pay_flg", fee_flg);
        fragment.setArguments(args);
        return fragment;
    }

    // 按疾病分类加载指南
    public static GuideListFragment newInstanceByDisease(String disease, String fee_flg) {
        GuideListFragment fragment = new GuideListFragment();
        Bundle args = new Bundle();
        // An empty disease is left out, so onCreate reads null and falls through to the other list
        // modes.
        if (!TextUtils.isEmpty(disease)) {
            args.putString("disease", disease);
        }
        args.putString("pay_flg", fee_flg);
        fragment.setArguments(args);
        return fragment;
    }

    // 按制定者类型加载指南
    public static GuideListFragment newInstanceByPublisher(Integer publisherId, String fee_flg) {
        GuideListFragment fragment = new GuideListFragment();
        Bundle args = new Bundle();
        // A null publisher is left out, so onCreate reads 0, which does not count as a publisher
        // list.
        if (publisherId != null) {
            args.putInt("publisher_id", publisherId);
        }
        args.putString("pay_flg", fee_flg);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * created and lazyLoaded are inherited flags. pageNo only moves past 0 after a non-empty page,
     * so a tab that already loaded is not reloaded, but one whose first load came back empty tries
     * again.
     */
    @Override
    protected void onLazyLoad() {
        if (created && lazyLoaded) {
            if (pageNo == 0) {
                loadGuidelines("load_first");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, so with arguments present branchId and
            // publisherId become boxed 0 rather than null.
            branchId = args.getInt("branch_id");
            branchIds = args.getString("branch_ids");
            // A lone branch id doubles as the id list; for example branch_id 12 with no branch_ids
            // gives "12", so cacheKey becomes "guide_12" and ad requests carry "12".
            if (branchId > 0 && TextUtils.isEmpty(branchIds)) {
                branchIds = String.valueOf(branchId);
            }
            publisherId = args.getInt("publisher_id");
            disease = args.getString("disease");
            payFlg = args.getString("pay_flg");
        }
        // An empty flag defaults to "Y". "Z" marks VIP mode, which hides the fee filter and
        // changes the tracking list name and the detail screen's "from" extra.
        if (TextUtils.isEmpty(payFlg)) {
            payFlg = "Y";
        } else if (payFlg.equals("Z")) {
            isVip = true;
        }
        hostActivity = getActivity();
        // Defaults to 1 when never set; only passed to PdfOpener.parseCacheJson.
        SharedPreferences settingPrefs = PrefsHolder.settingPrefs;
        //获取预设值
        downloadSetting = settingPrefs.getInt("setting_guideline_download_app", 1);
        // 获取用户登录信息
        try {
            // 获得用户id和token
            SharedPreferences loginPrefs = PrefsHolder.userPrefs;
            // parseLong throws on a non-numeric stored id. The catch below then skips everything
            // after it, leaving cacheKey, guideCache and guidelines unset and userId at 0.
            userId = Long.parseLong(loginPrefs.getString("user_id", "0"));
            userToken = loginPrefs.getString("user_token", "");
            // Precedence example: disease "x" with publisher 5 yields "guide_disease_x"; publisher
            // 5 alone yields "guide_publisher_5".
            if (!TextUtils.isEmpty(disease)) {
                cacheKey = "guide_disease_" + disease;
            } else if (publisherId != null && publisherId > 0) {
                cacheKey = "guide_publisher_" + publisherId;
            } else if (!TextUtils.isEmpty(branchIds)) {
                cacheKey = "guide_" + branchIds;
            } else {
                cacheKey = "guide_new_list";
            }
            // 初始化数据库助手
            guideCache = DatabaseManager.getInstance(hostActivity.getApplicationContext());
            // 从数据库读取cache数据，并转换成model对象
            String jsonStr = guideCache.getCacheJson(cacheKey);
            // The cached JSON for this key becomes the first list shown, before any network reply
            // arrives.
            guidelines = PdfOpener.parseCacheJson(
                    jsonStr,
                    downloadSetting
            );
            // 从数据库读取已读数据
            ArrayList<ReadRecord> recordList = guideCache.getReadRecords(
                    cacheKey,
                    PdfOpener.collectIds(guidelines)
            );
            // The read-state merge runs only when at least one record exists, and its result
            // replaces the list.
            if (recordList != null && recordList.size() > 0) {
                HashMap<String, ReadRecord> hashMap = PdfOpener.toRecordMap(recordList);
                guidelines = PdfOpener.applyReadState(
                        hashMap,
                        guidelines
                );
            }
            //把已读状态更新到缓存
            guideCache.saveGuidelines(guidelines);
        } catch (Exception e) {      // 捕获用户登录信息异常
            Log.e("GuideListFragment", e.toString());
        }
        // Evaluated after the try block, so a parse failure leaves loggedIn false.
        if (userId > 0) {
            loggedIn = true;
        }
        // The adapter receives this exact list reference; later code mutates guidelines and calls
        // setGuidelines plus notifyDataSetChanged to redraw.
        adapter = new GuidelineAdapter(hostActivity, guidelines);
        adapter.setImageLoader(ImageLoader.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated against the container without attaching, as Fragment.onCreateView expects.
        binding = GuideListBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        // XRecyclerView uses these custom views for pull-to-refresh and load-more feedback; the
        // header also counts in getHeadersCount used by the click handler.
        binding.recyclerView.setRefreshHeader(new CustomRefreshHeader(hostActivity));
        binding.recyclerView.setLoadingMoreFooter(new CustomMoreFooter(hostActivity));
        binding.recyclerView.setAdapter(adapter);

        //疾病或制定者指南不显示筛选栏
        if ((publisherId != null && publisherId > 0) || !TextUtils.isEmpty(disease)) {
            binding.filterBar.getRoot().setVisibility(View.GONE);
        } else {
            binding.filterBar.getRoot().setVisibility(View.VISIBLE);
        }
        //无分科ID且收费标识为Y时隐藏排序筛选
        if (branchId == 0 && payFlg.equals("Y")) {
            // Hides only the order tab; the year and category tabs stay visible.
            binding.filterBar.orderTab.setVisibility(View.GONE);
        }
        ViewCompat.setNestedScrollingEnabled(binding.recyclerView, true);
        //监听事件
        setupListeners();
        //百度统计
        String listName = "指南列表";
        // Only VIP mode changes the tracking name, using the same disease, then publisher, then
        // branch precedence as cacheKey.
        if ("Z".equals(payFlg)) {
            if (!TextUtils.isEmpty(disease)) {
                listName = "指南VIP疾病指南列表";
            } else if (publisherId != null && publisherId > 0) {
                listName = "指南VIP制定者指南列表";
            } else {
                listName = "指南VIP分科指南列表";
            }
        }
        // Turns on list tracking for this RecyclerView under the name chosen above.
        StatService.enableListTrack(binding.recyclerView);
        StatService.setListName(binding.recyclerView, listName);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    // 监听事件，比如列表点击，上下拉刷新等
    private void setupListeners() {
        // 点击单条指南发生事件
        adapter.setOnItemClickListener(
                position -> {
                    // Adapter positions include XRecyclerView header rows. For example, with 1
                    // header a tap at position 3 maps to items[2].
                    int headerViewCount = binding.recyclerView.getHeadersCount();
                    int pdSize = (promotionAds != null) ? promotionAds.size() : 0;
                    int sdSize = (guidelines != null) ? guidelines.size() : 0;
                    // 得到实际的position
                    position -= headerViewCount;
                    // The upper bound is ads plus guidelines because getItems can hold both kinds.
                    if (position >= 0 && position < pdSize + sdSize) {
                        clickedPosition = position;
                        Guideline guideline = null;
                        PromotionAd promotionAd = null;
                        Object[] items = adapter.getItems();
                        // Checks the actual array too, since it may differ in length from the two
                        // field lists.
                        if (items != null && items.length > clickedPosition) {
                            Object item = items[clickedPosition];
                            if (item instanceof Guideline){
                                guideline = (Guideline) item;
                            }else if(item instanceof PromotionAd){
                                promotionAd = (PromotionAd) item;
                            }
                        }
                        if (guideline != null) {
                            Bundle bundle = new Bundle();
                            // Extras the detail screen receives: ids, sub type and branch name.
                            bundle.putLong("guideline_id", guideline.guideline_id);
                            bundle.putLong("guideline_sub_id", guideline.guideline_sub_id);
                            bundle.putInt("sub_type", guideline.sub_type);
                            bundle.putString("branch_name", guideline.branch_name);
                            // Tags where the detail screen was opened from: VIP list or ordinary
                            // content list.
                            if ("Z".equals(payFlg)) {
                                bundle.putString("from", "guide_vip");
                            } else {
                                bundle.putString("from", "content_list");
                            }
                            // 启动指南详情界面
                            Intent intent = new Intent(
                                    hostActivity,
                                    GuidelineDetailActivity.class);
                            intent.putExtras(bundle);
                            // Request code 1 makes onActivityResult re-save this item when the
                            // detail screen returns result code 1.
                            startActivityForResult(intent, 1);
                            //数据库标记已读
                            if (guideline.is_viewed == 0) {
                                try {
                                    ReadRecord guidelineRead = new ReadRecord();
                                    guidelineRead.cacheKey = cacheKey;
                                    guidelineRead.guidelineId = String.valueOf((guideline.guideline_sub_id > 0 ? guideline.guideline_sub_id : guideline.guideline_id));
                                    guideCache.saveReadRecord(guidelineRead);
                                    guideline.is_viewed = 1;
                                    adapter.setGuidelines(guidelines);
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }else if(promotionAd != null) {
                            //需要登陆
                            if (promotionAd.login_flg == 1){
                                // A logged-out user is sent to login with request code 2 and the
                                // ad is not opened; case 2 of onActivityResult reloads the
                                // credentials, so a later tap goes through.
                                if (!loggedIn) {
                                    // 跳转到登陆界面
                                    Intent userCenterIntent = LoginHelper.buildLoginIntent(
                                            hostActivity,
                                            "GuidelineListFragment",
                                            "学术-临床指南",
                                            null);
                                    if (null != userCenterIntent) {
                                        this.startActivityForResult(userCenterIntent, 2);
                                    }
                                    return;
                                }
                            }
                            // buildIntent may return null; then nothing starts, but the click is
                            // still reported below.
                            Intent intent = PromotionIntentUtil.buildIntent(hostActivity, promotionAd, "");
                            if (null != intent) {
                                startActivity(intent);
                            }
                            // The click report depends on guideCache, which is only set when
                            // onCreate got far enough through its try block.
                            if (guideCache != null){
                                presenter.recordAdClick(
                                        promotionAd.real_url,
                                        promotionAd.place_id,
                                        promotionAd.id,
                                        promotionAd.branch,
                                        promotionAd.userid,
                                        userToken
                                );
                            }
                        }
                        // Fires for guideline and ad taps alike, but not for out-of-range taps or
                        // the login redirect, which returns early.
                        EventTracker.track(hostActivity, TrackEvents.GUIDE_ITEM_CLICK, "指南-item点击");
                    }
                });
        // 上下拉从网络加载数据
        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadGuidelines("load_pull_refresh");
            }

            @Override
            public void onLoadMore() {
                // Ignored while hasMore is false; onGuidelinesLoaded also switches off the
                // load-more footer in that state.
                if(hasMore) {
                    loadGuidelines("load_more");
                }
            }
        });
        // Tapping the empty view retries a full first load.
        binding.emptyView.getRoot().setOnClickListener(v -> loadGuidelines("load_first"));
        // Each tab opens or toggles the popup and styles its own label as active; the popup's
        // dismiss listener resets all three labels.
        binding.filterBar.orderTab.setOnClickListener(v -> {
            showFilterPopup(binding.filterBar.orderTab);
            binding.filterBar.orderText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
            binding.filterBar.orderText.setTextColor(hostActivity.getResources().getColor(R.color.SELECTED_TEXT));
            binding.filterBar.orderText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        });
        binding.filterBar.yearTab.setOnClickListener(v -> {
            showFilterPopup(binding.filterBar.yearTab);
            binding.filterBar.yearText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
            binding.filterBar.yearText.setTextColor(hostActivity.getResources().getColor(R.color.SELECTED_TEXT));
            binding.filterBar.yearText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        });
        binding.filterBar.categoryTab.setOnClickListener(v -> {
            showFilterPopup(binding.filterBar.categoryTab);
            binding.filterBar.categoryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
            binding.filterBar.categoryText.setTextColor(hostActivity.getResources().getColor(R.color.SELECTED_TEXT));
            binding.filterBar.categoryText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        });
        // The mask covers the list while the popup shows; tapping it dismisses the popup, and the
        // dismiss listener then hides the mask.
        binding.maskView.setOnClickListener(v -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
    }

    /***********************************MVP模式接口回调**********************************************/

    @Override
    protected GuidelinePresenter2 createPresenter() {
        return new GuidelinePresenter2();
    }

    @Override
    public void recordGuidelineView(String place, long id, String show_position) {
        if(guideCache != null){
            GuideExposureRecord exposure = new GuideExposureRecord();
            exposure.place = place; //曝光位置
            exposure.objectId = String.valueOf(id); //曝光对象id
            exposure.showPosition = show_position; //曝光顺位
            guideCache.saveExposure(exposure);
        }
    }

    //刷新列表
    public void reloadFirstPage(){
        loadGuidelines("load_first");
    }

    /**
     * 从服务器获取指南
     *
     * @param loadMode 加载模式
     */
    private void loadGuidelines(String loadMode) {
        // The async callbacks read this field rather than a value tied to each request, so they
        // apply whichever mode was set last.
        this.loadMode = loadMode;
        // A first load shows the full loading view, a refresh relies on the header spinner, and
        // load more on the footer. First load and refresh both restart the guideline and ad pages
        // at 0.
        if ("load_first".equals(this.loadMode)) {
            // 首次加载，显示loading
            binding.loading.getRoot().setVisibility(View.VISIBLE);
            pageNo = 0;
            adPageNo = 0;
        } else if ("load_pull_refresh".equals(this.loadMode)) {
            //下拉刷新
            binding.loading.getRoot().setVisibility(View.GONE);
            pageNo = 0;
            adPageNo = 0;
        } else if ("load_more".equals(this.loadMode)) {
            //上拉加载更多
            binding.loading.getRoot().setVisibility(View.GONE);
        }
        // The source is picked by precedence: positive branchId, non-empty branchIds, positive
        // publisherId, non-empty disease, else the general list. The offset is pageNo * 20 with
        // limit 20, so pageNo 2 asks for items 40 to 59. Publisher and disease queries omit order
        // type, year and category.
        if (branchId != null && branchId > 0) {
            presenter.loadByBranch(
                    userToken, branchId, payFlg, orderField, orderType, pageNo * 20, 20,
                    publishYear, filterCategory);
        } else if (!TextUtils.isEmpty(branchIds)) {
            presenter.loadByBranchIds(
                    userToken, branchIds, payFlg, orderField, orderType, pageNo * 20, 20,
                    publishYear, filterCategory);
        } else if (publisherId != null && publisherId > 0) {
            presenter.loadByPublisher(
                    userToken, publisherId, payFlg, orderField, pageNo * 20, 20);
        } else if (!TextUtils.isEmpty(disease)) {
            presenter.loadByDisease(
                    userToken, disease, payFlg, orderField, pageNo * 20, 20);
        } else {
            presenter.loadAll(
                    userToken, branchIds, payFlg, orderField, orderType, pageNo * 20, 20,
                    publishYear, filterCategory);
        }

        //广告数据
        int limit = 0;
        // Ad paging: the first page takes 6 from offset 0, and later pages take 5 each. adPageNo 1
        // gives offset 6, and adPageNo 3 gives 6 + 2 * 5 = 16.
        int offset = 0;
        if (adPageNo == 0){
            limit = 6;
        }else{
            limit = 5;
            offset = 6+(adPageNo-1)*5;
        }

        String uid = null;
        // Logged-in users send their own id; otherwise the ad user id saved by
        // onPromotionAdsLoaded is sent, or null if none was saved yet.
        if (userId > 0){
            uid = String.valueOf(userId);
        }else{
            //使用已保存的广告user_id
            uid = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
        }
        // Load more fetches ads only while adHasMore; first load and refresh always fetch ads from
        // offset 0.
        if ("load_more".equals(this.loadMode)){
            if (adHasMore){
                presenter.loadPromotionAds(
                        "dorvebex_app_guide",
                        branchIds,
                        uid,
                        offset,
                        limit,
                        NetworkUtil.getNetworkType(hostActivity),
                        AppUtils.getChannel(hostActivity.getApplicationContext())
                );
            }
        }else{
            //获取运营位广告
            presenter.loadPromotionAds(
                    "dorvebex_app_guide",
                    branchIds,
                    uid,
                    offset,
                    limit,
                    NetworkUtil.getNetworkType(hostActivity),
                    AppUtils.getChannel(hostActivity.getApplicationContext())
            );
        }
    }

    @Override
    public void onGuidelinesLoaded(String resultJson, ArrayList<Guideline> models) {
        try {
            // 隐藏loading
            if ("load_first".equals(this.loadMode)) {
                // Stops whichever indicator loadGuidelines started for the current mode.
                binding.loading.getRoot().setVisibility(View.GONE);
                // Resetting before the increment below means a first load that returns items
                // always ends with pageNo 1.
                pageNo = 0;
            } else if ("load_more".equals(this.loadMode)) {
                binding.recyclerView.loadMoreComplete();
            } else if ("load_pull_refresh".equals(this.loadMode)) {
                binding.recyclerView.refreshComplete();
            }
            // First load and refresh replace the list contents; load more keeps them and appends.
            if (("load_first".equals(this.loadMode) || "load_pull_refresh".equals(this.loadMode))) {
                if (guidelines != null) {
                    guidelines.clear();
                } else {
                    guidelines = new ArrayList<>();
                }
            }
            // A non-empty page is saved to the cache, merged with stored read state and appended.
            if (models != null && models.size() > 0) {
                if (guideCache != null){
                    // 缓存到本地
                    guideCache.saveGuidelines(models);
                }
                // 从数据库读取已读数据
                ArrayList<ReadRecord> recordList = guideCache.getReadRecords(
                        cacheKey,
                        PdfOpener.collectIds(models)
                );

                if (recordList != null && recordList.size() > 0) {
                    HashMap<String, ReadRecord> hashMap = PdfOpener.toRecordMap(recordList);
                    models = PdfOpener.applyReadState(
                            hashMap,
                            models
                    );
                }

                guidelines.addAll(models);

                // 更新页数
                pageNo++;
                if (models.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                // VIP branch lists stop at maxCount, 60 items, which is after three full pages.
                if (branchId != null && branchId > 0 && "Z".equals(payFlg)){
                    if (guidelines.size() >= maxCount) {
                        hasMore = false;
                    }
                }
            } else {
                hasMore = false;
            }

            // The no-more marker and the load-more switch both follow hasMore.
            binding.recyclerView.setNoMore(!hasMore);

            if (!hasMore) {
                binding.recyclerView.setLoadingMoreEnabled(false);
            } else {
                binding.recyclerView.setLoadingMoreEnabled(true);
            }

            // 刷新列表
            if (guidelines == null || guidelines.size() == 0){
                binding.emptyView.getRoot().setVisibility(View.VISIBLE);
            }else{
                binding.emptyView.getRoot().setVisibility(View.GONE);
            }
            adapter.setGuidelines(guidelines);
            adapter.notifyDataSetChanged();

            // 缓存到本地
            if (guideCache != null && !"load_more".equals(this.loadMode)) {
                guideCache.saveGuidelinesJson(
                        String.valueOf(cacheKey),
                        resultJson
                );
            }
        } catch (Exception e) {
            // Any exception thrown while applying the result is shown as a toast with its message.
            ToastUtil.show(getActivity(), e.getMessage());
        }
    }

    @Override
    public void onLoadError(Throwable throwable) {
        try {
            // Stops the same indicators as the success path, so the spinner never stays up after a
            // failure.
            if ("load_first".equals(loadMode)) {
                binding.loading.getRoot().setVisibility(View.GONE);
                pageNo = 0;
            } else if ("load_more".equals(loadMode)) {
                binding.recyclerView.loadMoreComplete();
            } else if ("load_pull_refresh".equals(loadMode)) {
                binding.recyclerView.refreshComplete();
            }
            // A specific message meaning empty content clears the list and shows the empty view,
            // but only on first load or refresh. Every other error, including an empty load more,
            // shows a network toast and leaves hasMore unchanged.
            if ("指南内容为空".equals(throwable.getMessage()) && ("load_first".equals(loadMode) || "load_pull_refresh".equals(loadMode))) {
                if (guidelines != null) {
                    guidelines.clear();
                } else {
                    guidelines = new ArrayList<>();
                }
                binding.emptyView.getRoot().setVisibility(View.VISIBLE);
                adapter.setGuidelines(guidelines);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.showWithType(getActivity(), "网络异常", MessageType.NET);
            }
        } catch (Exception e) {
            ToastUtil.show(getActivity(), e.getMessage());
        }
    }

    @Override
    public void onPromotionAdsLoaded(ArrayList<PromotionAd> models) {
        // First load and refresh replace the ads; load more appends to them.
        if ("load_first".equals(this.loadMode) || "load_pull_refresh".equals(this.loadMode)) {
            if (promotionAds != null) {
                promotionAds.clear();
            } else {
                promotionAds = new ArrayList<>();
            }
        }
        if (models != null && models.size() > 0) {

            // adPageNo is read before the increment below, so the limit matches the request: 4 ads
            // on the first page (limit 6) sets adHasMore false, while 5 on a later page keeps it
            // true.
            int limit = 0;
            if (adPageNo == 0){
                limit = 6;
            }else{
                limit = 5;
            }
            if (models.size() < limit){
                adHasMore = false;
            }else{
                adHasMore = true;
            }

            promotionAds.addAll(models);
            adPageNo++;
        } else {
            adHasMore = false;
        }
        // 刷新列表
        if (promotionAds != null && promotionAds.size() > 0) {
            adapter.setImageLoader(ImageLoader.getInstance());
            adapter.setPromotionAds(promotionAds);
            adapter.notifyDataSetChanged();
        }
        //未登录用户
        if (userId == 0){
            if (models != null && models.size() > 0){
                PromotionAd ad = models.get(0);
                String pref_adUserid = PrefsHolder.appPrefs.getString("promotion_ad_userid",null);
                if(TextUtils.isEmpty(pref_adUserid)){
                    // 存一下userid
                    SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                    editor.putString("promotion_ad_userid",ad.userid);
                    editor.apply();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Result code 1 from the detail screen re-saves the opened item to the local cache
                // and redraws the list.
                if (resultCode == 1 && guidelines != null && guidelines.size() > 0) {
                    if (clickedPosition < 0){
                        return;
                    }
                    ArrayList<Guideline> result = new ArrayList<>();
                    Object[] items = adapter.getItems();
                    // Guards against a stale index, because the list may have been reloaded or
                    // shortened since the click.
                    if (items == null || clickedPosition >= items.length || !(items[clickedPosition] instanceof Guideline)) {
                        Log.d("------", "数组越界");
                        return;
                    } else {
                        result.add((Guideline) items[clickedPosition]);
                    }
                    //添加到本地缓存
                    guideCache.saveGuidelines(result);
                    adapter.setGuidelines(guidelines);
                    adapter.notifyDataSetChanged();
                }
                break;
            // Runs for any result code from the login screen, rereading the credentials so
            // loggedIn and userToken match the current prefs.
            case 2: {
                // 从应用首选项文件中获取用户id和token
                SharedPreferences userInfoPrefs = PrefsHolder.userPrefs;
                userId = Long.parseLong(userInfoPrefs.getString("user_id", "0"));
                userToken = userInfoPrefs.getString("user_token", "");
                // 保持登录状态
                loggedIn = userId > 0;
                break;
            }
            default:
                break;
        }
    }

    /**
     * The first call builds the popup and its listeners; later calls toggle it. Each show makes
     * visible only the panel matching the tab's id, hides the fee section in VIP mode, and posts
     * "vGrayVisible" on the EventBus, while dismissing posts "vGrayGone".
     */
    private void showFilterPopup(LinearLayout tab) {
        // 已创建则切换显示状态
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                int resId = tab.getId();
                if(resId == R.id.ORDER_TAB){
                    filterBinding.orderPanel.setVisibility(View.VISIBLE);
                    filterBinding.yearPanel.setVisibility(View.GONE);
                    filterBinding.categoryPanel.setVisibility(View.GONE);
                }else if(resId == R.id.YEAR_TAB){
                    filterBinding.orderPanel.setVisibility(View.GONE);
                    filterBinding.yearPanel.setVisibility(View.VISIBLE);
                    filterBinding.categoryPanel.setVisibility(View.GONE);
                }else if (resId == R.id.CATEGORY_TAB){
                    filterBinding.orderPanel.setVisibility(View.GONE);
                    filterBinding.yearPanel.setVisibility(View.GONE);
                    filterBinding.categoryPanel.setVisibility(View.VISIBLE);
                    if (isVip){
                        filterBinding.feeTypeLayout.setVisibility(View.GONE);
                    }
                }
                popupWindow.showAsDropDown(tab);
                binding.maskView.setVisibility(View.VISIBLE);
                EventBus.getDefault().post("vGrayVisible");
            }
        } else {
            // 尚未创建，则创建并显示
            popupWindow = new PopupWindow(hostActivity);
            filterBinding = GuideFilterBinding.inflate(LayoutInflater.from(hostActivity),
                    null,
                    false);
            // Changing the order choice sets orderType and the tab label, reloads from page zero
            // and records the chosen label.
            filterBinding.orderGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if(checkedId == R.id.ORDER_GENERAL){
                    if (filterBinding.orderLatest.isChecked()) {
                        orderType = 0;
                        binding.filterBar.orderText.setText("最新");
                        reloadFirstPage();
                        EventTracker.trackDetail(hostActivity, TrackEvents.GUIDE_FILTER,
                                "指南-筛选-综合排序",
                                "detail",
                                binding.filterBar.orderText.getText().toString());
                    }
                }else if(checkedId == R.id.ORDER_HOT){
                    if (filterBinding.orderHot.isChecked()) {
                        orderType = 1;
                        binding.filterBar.orderText.setText("最热");
                        reloadFirstPage();
                        EventTracker.trackDetail(hostActivity, TrackEvents.GUIDE_FILTER,
                                "指南-筛选-综合排序",
                                "detail",
                                binding.filterBar.orderText.getText().toString());
                    }
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            });

            // The three year groups act as one choice: a pick in one clears the other two.
            // clearCheck calls those groups' listeners with -1, which matches no branch, so they
            // only dismiss the popup.
            filterBinding.yearGroup1.setOnCheckedChangeListener((group, checkedId) -> {
                if(checkedId == R.id.YEAR_ALL){
                    if (filterBinding.yearAll.isChecked()) {
                        publishYear = "";
                        applyYearFilter();
                        filterBinding.yearGroup2.clearCheck();
                        filterBinding.yearGroup3.clearCheck();
                    }
                }else if(checkedId == R.id.YEAR_2024){
                    if (filterBinding.year2024.isChecked()) {
                        publishYear = "2024";
                        applyYearFilter();
                        filterBinding.yearGroup2.clearCheck();
                        filterBinding.yearGroup3.clearCheck();
                    }
                }else if(checkedId == R.id.YEAR_2023){
                    if (filterBinding.year2023.isChecked()) {
                        publishYear = "2023";
                        applyYearFilter();
                        filterBinding.yearGroup2.clearCheck();
                        filterBinding.yearGroup3.clearCheck();
                    }
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            });
            filterBinding.yearGroup2.setOnCheckedChangeListener((group, checkedId) -> {
                if(checkedId == R.id.YEAR_2022){
                    if (filterBinding.year2022.isChecked()) {
                        publishYear = "2022";
                        applyYearFilter();
                        filterBinding.yearGroup1.clearCheck();
                        filterBinding.yearGroup3.clearCheck();
                    }
                }else if(checkedId == R.id.YEAR_2021){
                    if (filterBinding.year2021.isChecked()) {
                        publishYear = "2021";
                        applyYearFilter();
                        filterBinding.yearGroup1.clearCheck();
                        filterBinding.yearGroup3.clearCheck();
                    }
                }else if(checkedId == R.id.YEAR_2020){
                    if (filterBinding.year2020.isChecked()) {
                        publishYear = "2020";
                        applyYearFilter();
                        filterBinding.yearGroup1.clearCheck();
                        filterBinding.yearGroup3.clearCheck();
                    }
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            });
            filterBinding.yearGroup3.setOnCheckedChangeListener((group, checkedId) -> {
                if(checkedId == R.id.YEAR_2019){
                    if (filterBinding.year2019.isChecked()) {
                        publishYear = "2019";
                        applyYearFilter();
                        filterBinding.yearGroup2.clearCheck();
                        filterBinding.yearGroup1.clearCheck();
                    }
                }else if(checkedId == R.id.YEAR_2018){
                    if (filterBinding.year2018.isChecked()) {
                        publishYear = "2018";
                        applyYearFilter();
                        filterBinding.yearGroup2.clearCheck();
                        filterBinding.yearGroup1.clearCheck();
                    }
                }else if(checkedId == R.id.YEAR_2017){
                    // Same effect as the other year options: set the year, reload, and clear the
                    // other groups.
                    publishYear = "2017";
                    applyYearFilter();
                    filterBinding.yearGroup2.clearCheck();
                    filterBinding.yearGroup1.clearCheck();
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            });
            // Category picks clear the other category group and only set filterCategory and track
            // the choice; the value is sent on the next load, for example after confirm.
            filterBinding.categoryGroup1.setOnCheckedChangeListener((group, checkedId) -> {
                if(checkedId == R.id.CATEGORY_0){
                    if (filterBinding.category0.isChecked()) {
                        filterCategory = 0;
                        filterBinding.categoryGroup2.clearCheck();
                        EventTracker.trackDetail(hostActivity, TrackEvents.GUIDE_FILTER,
                                "指南-筛选-文章类别",
                                "detail",
                                filterBinding.category0.getText().toString());
                    }
                }else if(checkedId == R.id.CATEGORY_1){
                    if (filterBinding.category1.isChecked()) {
                        filterCategory = 1;
                        filterBinding.categoryGroup2.clearCheck();
                        EventTracker.trackDetail(hostActivity, TrackEvents.GUIDE_FILTER,
                                "指南-筛选-文章类别",
                                "detail",
                                filterBinding.category1.getText().toString());
                    }
                }else if(checkedId == R.id.CATEGORY_2){
                    if (filterBinding.category2.isChecked()) {
                        filterCategory = 2;
                        filterBinding.categoryGroup2.clearCheck();
                        EventTracker.trackDetail(hostActivity, TrackEvents.GUIDE_FILTER,
                                "指南-筛选-文章类别",
                                "detail",
                                filterBinding.category2.getText().toString());
                    }
                }
            });
            filterBinding.categoryGroup2.setOnCheckedChangeListener((group1, checkedId1) -> {
                if(checkedId1 == R.id.CATEGORY_3){
                    if (filterBinding.category3.isChecked()) {
                        filterCategory = 3;
                        filterBinding.categoryGroup1.clearCheck();
                        EventTracker.trackDetail(hostActivity, TrackEvents.GUIDE_FILTER,
                                "指南-筛选-文章类别",
                                "detail",
                                filterBinding.category3.getText().toString());
                    }
                }else if(checkedId1 == R.id.CATEGORY_4){
                    if (filterBinding.category4.isChecked()) {
                        filterCategory = 4;
                        filterBinding.categoryGroup1.clearCheck();
                        EventTracker.trackDetail(hostActivity, TrackEvents.GUIDE_FILTER,
                                "指南-筛选-文章类别",
                                "detail",
                                filterBinding.category4.getText().toString());
                    }
                }
            });
            // The fee choice changes payFlg without reloading; confirm or reset applies it.
            filterBinding.feeGroup.setOnCheckedChangeListener(
                    (group, checkedId) -> {
                        if(checkedId == R.id.FEE_YES){
                            if (filterBinding.feeYes.isChecked()) {
                                payFlg = "Y";
                                EventTracker.trackDetail(hostActivity, TrackEvents.GUIDE_FILTER,
                                        "指南-筛选-收费类型",
                                        "detail",
                                        filterBinding.feeYes.getText().toString());
                            }
                        }else if(checkedId == R.id.FEE_NO){
                            if (filterBinding.feeNo.isChecked()) {
                                payFlg = "N";
                                EventTracker.trackDetail(hostActivity, TrackEvents.GUIDE_FILTER,
                                        "指南-筛选-收费类型",
                                        "detail",
                                        filterBinding.feeNo.getText().toString());
                            }
                        }else if(checkedId == R.id.FEE_VIP){
                            if (filterBinding.feeVip.isChecked()) {
                                payFlg = "Z";
                                EventTracker.trackDetail(hostActivity, TrackEvents.GUIDE_FILTER,
                                        "指南-筛选-收费类型",
                                        "detail",
                                        filterBinding.feeVip.getText().toString());
                            }
                        }
                    }
            );
            // performClick on the default buttons fires their group listeners, setting payFlg to
            // "Y" and filterCategory to 0 before the reload. Order and year are not reset here.
            filterBinding.resetButton.setOnClickListener(v -> {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                //收费类型复位
                filterBinding.feeYes.performClick();
                //文章类别复位
                filterBinding.category0.performClick();
                reloadFirstPage();
            });
            // Reloads with whatever order, year, category and fee choices are currently held.
            filterBinding.confirmButton.setOnClickListener(v -> {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                reloadFirstPage();
            });
            int resId = tab.getId();
            if(resId == R.id.ORDER_TAB) {
                filterBinding.orderPanel.setVisibility(View.VISIBLE);
                filterBinding.yearPanel.setVisibility(View.GONE);
                filterBinding.categoryPanel.setVisibility(View.GONE);
                // These click listeners are only attached when the popup is first built from the
                // order tab. They set orderType and the label and dismiss, while the order group's
                // change listener does the reload.
                filterBinding.orderLatest.setOnClickListener(v1 -> {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    orderType = 0;
                    binding.filterBar.orderText.setText("最新");
                });
                filterBinding.orderHot.setOnClickListener(v1 -> {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    orderType = 1;
                    binding.filterBar.orderText.setText("最热");
                });
            }else if(resId == R.id.YEAR_TAB){
                filterBinding.orderPanel.setVisibility(View.GONE);
                filterBinding.yearPanel.setVisibility(View.VISIBLE);
                filterBinding.categoryPanel.setVisibility(View.GONE);
            }else if (resId == R.id.CATEGORY_TAB){
                filterBinding.orderPanel.setVisibility(View.GONE);
                filterBinding.yearPanel.setVisibility(View.GONE);
                filterBinding.categoryPanel.setVisibility(View.VISIBLE);
                if (isVip){
                    filterBinding.feeTypeLayout.setVisibility(View.GONE);
                }
            }
            // Full-width dropdown whose height wraps the visible panel.
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(filterBinding.getRoot());
            popupWindow.setOutsideTouchable(true); // 点击外部区域关闭PopupWindow
            // Gives the popup a background drawn from a color resource.
            popupWindow.setBackgroundDrawable(
                    ResourcesCompat.getDrawable(
                            getResources(),
                            R.color.POPUP_BACKGROUND,
                            null
                    )
            );
            // Resets all three tab labels, whichever tab opened the popup, and hides the mask the
            // tabs showed.
            popupWindow.setOnDismissListener(
                    new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            binding.maskView.setVisibility(View.GONE);
                            EventBus.getDefault().post("vGrayGone");

                            binding.filterBar.orderText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.drawable.arrow_down, 0);
                            binding.filterBar.orderText.setTextColor(
                                    hostActivity.getResources().getColor(R.color.NORMAL_TEXT));
                            binding.filterBar.orderText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                            binding.filterBar.orderText.setSelected(false);

                            binding.filterBar.yearText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.drawable.arrow_down, 0);
                            binding.filterBar.yearText.setTextColor(
                                    hostActivity.getResources().getColor(R.color.NORMAL_TEXT));
                            binding.filterBar.yearText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                            binding.filterBar.yearText.setSelected(false);

                            binding.filterBar.categoryText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.drawable.arrow_down, 0);
                            binding.filterBar.categoryText.setTextColor(
                                    hostActivity.getResources().getColor(R.color.NORMAL_TEXT));
                            binding.filterBar.categoryText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                            binding.filterBar.categoryText.setSelected(false);
                        }
                    });
            popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
            // Applies the size and focus settings before the first show.
            popupWindow.update();
            // Anchors the popup directly under the tapped tab with no offset.
            popupWindow.showAsDropDown(tab, 0, 0);
            binding.maskView.setVisibility(View.VISIBLE);
            EventBus.getDefault().post("vGrayVisible");
        }
    }

    /**
     * Shared by every year option: closes the popup, labels the tab with the year or the all-time
     * text when the year is empty, restarts from page zero and records the label shown.
     */
    private void applyYearFilter() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        binding.filterBar.yearText.setText(
                TextUtils.isEmpty(publishYear) ?
                        "全部时间" :
                        publishYear);
        reloadFirstPage();
        EventTracker.trackDetail(hostActivity, TrackEvents.GUIDE_FILTER_PUBLISH_TIME,
                "指南-筛选-发布时间",
                "detail",
                binding.filterBar.yearText.getText().toString());
    }

}
