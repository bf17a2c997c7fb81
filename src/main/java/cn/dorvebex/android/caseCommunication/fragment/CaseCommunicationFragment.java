/*
 * Shows a paged list of case Q&A posts for one branch, with a banner slider as a list header,
 * pinned posts at the top, read marks on items and a publish entry. onCreate restores the last
 * cached first-page JSON and its read records, so the adapter has items before any request.
 * onCreateView builds the views, wires the listeners and calls onLazyLoad, which starts the list
 * and banner tasks. A successful first or refresh load then starts the pinned-posts task. The
 * tasks, listeners and onActivityResult share qaItems, pageIndex, hasMore and selectedIndex, and
 * onActivityResult handles request codes 1 (login), 2 (publish) and 3 (case detail).
 */
package cn.dorvebex.android.caseCommunication.fragment;

import adapter.CaseListAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import model.BannerItem;
import model.QaItem;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.UserInfoActivity;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.caseCommunication.activity.ReleaseActivity;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.baidu.mobstat.StatService;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import repository.BranchRepository;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import androidx.core.view.ViewCompat;

import cn.dorvebex.android.branch.model.ReadRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import sliderview.ItemData;

import slideritem.ListItem;

import cn.dorvebex.android.intent.LoginHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loading waits for both viewCreated here and the dataLoaded flag from the base class, as checked
 * in onLazyLoad.
 */
public class CaseCommunicationFragment extends BaseLazyFragment {

    private PullToRefreshPagingListView listView;
    /**
     * Built once in onCreate from the cached items; every load then gives it qaItems again and
     * calls notifyDataSetChanged.
     */
    private CaseListAdapter adapter;
    /**
     * Store from DatabaseManager for the cached list JSON and the read records, both keyed by
     * cacheKey; it stays null if getInstance throws in onCreate.
     */
    private AppDao cacheStore;
    private int userId;
    /**
     * Index into qaItems of the last clicked row, with header rows subtracted; onActivityResult
     * uses it for request code 3 to remove that item.
     */
    private int selectedIndex;
    private Context context;
    //banner数据
    private ArrayList<BannerItem> banners = new ArrayList<BannerItem>();
    private FrameLayout bannerFrame;
    private SliderLayout bannerSlider;
    //置顶，加精问答数据
    private ArrayList<QaItem> topPosts = new ArrayList<QaItem>();
    //问答列表数据
    private boolean hasMore = false;
    /**
     * Number of pages appended since the last first or refresh load; requests ask for page
     * pageIndex + 1, and onLazyLoad only starts a list load while it is 0.
     */
    private int pageIndex = 0;
    /**
     * Backing list for the adapter; null until the cache or a first or refresh load supplies one.
     * Pinned posts are inserted at its front, so indices count them.
     */
    private ArrayList<QaItem> qaItems;

    /**
     * Boxed, so null marks a fragment created without arguments; getInt in onCreate always yields
     * a value, 0 when the key is absent.
     */
    private Integer branchId;
    /**
     * Part of cacheKey and carried by each QaListLoadTask; newInstance never puts "branch_ids", so
     * for its fragments this is the branch id as text.
     */
    private String branchIds;
    private String branchName;
    private String classify;
    private String sort;

    /**
     * Latest instance of each task. The listeners and onActivityResult cancel the previous one
     * before replacing it, because a cancelled AsyncTask skips onPostExecute and so cannot
     * overwrite newer results.
     */
    private BannerLoadTask bannerLoadTask;
    private TopPostsLoadTask topPostsLoadTask;
    private QaListLoadTask qaListLoadTask;

    private Dialog releaseDialog;

    private LinearLayout headerView;
    private LinearLayout networkErrorView;
    private ImageView publishButton;
    private View loadingView;

    private LinearLayout emptyView;
    /**
     * "case_communication_" plus branchIds, so branch 12 gives case_communication_12; shared by
     * the cached JSON and the read records.
     */
    private String cacheKey;
    /**
     * Set at the end of onCreateView so onLazyLoad cannot start loads before listView and the
     * other views exist.
     */
    private boolean viewCreated;
    /**
     * Logged-in user id read from preferences; 0 when missing or not a number, which counts as
     * logged out.
     */
    private long prefUserId;
    private String userToken;

    /**
     * Gates the publish button: false sends the user to login with request code 1, whose OK result
     * sets it true.
     */
    private boolean isLoggedIn = false;
    private Dialog completeInfoDialog;
    private PublishPermissionTask publishPermissionTask;

    public CaseCommunicationFragment() {
    }

    /**
     * Packs the five values into the arguments bundle read back in onCreate; no "branch_ids" entry
     * is set, so onCreate derives branchIds from branchId.
     */
    public static CaseCommunicationFragment newInstance(int userId, int branchId, String branchName, String classify, String sort) {
        CaseCommunicationFragment caseCommunicationFragment = new CaseCommunicationFragment();
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        args.putInt("branch_id", branchId);
        args.putString("branch_name", branchName);
        args.putString("classify", classify);
        args.putString("sort", sort);
        caseCommunicationFragment.setArguments(args);
        return caseCommunicationFragment;
    }

    /**
     * A null or empty list removes the banner header from the list and stops. Otherwise each
     * banner becomes a ListItem holding its image URL and the BannerItem itself under "data",
     * which the click listener reads back.
     */
    private void showBanners(ArrayList<BannerItem> banners) {
        if (banners == null || banners.size() == 0) {
            listView.removeHeaderView(headerView);
            return;
        }
        List<ListItem> sliders = new ArrayList<ListItem>();
        for (BannerItem banner : banners) {
            Bundle bannerBundle = new Bundle();
            bannerBundle.putSerializable("data", banner);
            ListItem sliderItem = new ListItem();
            sliderItem.imageUrl = banner.imageUrl;
            sliderItem.bundle = bannerBundle;
            sliders.add(sliderItem);
        }
        bannerSlider.h(sliders, new ItemData.OnItemClickListener() {
            @Override
            public void onItemClick(ItemData sliderView) {
                Bundle bundle = sliderView.getBundle();
                if (bundle == null) {
                    return;
                }
                BannerItem banner = (BannerItem) bundle.getSerializable("data");
                if (banner == null) {
                    return;
                }
                Intent intent;
                String desc_regex = "^(http|https)://cases.example/html/app-share\\?qa_id=(\\d+)(.*?)$";
                Pattern pattern = Pattern.compile(desc_regex);
                Matcher matcher = pattern.matcher(banner.linkUrl);
                if (matcher.find()) {
                    String postId = matcher.group(2);
                    Bundle args = new Bundle();
                    args.putInt("qa_id", Integer.parseInt(postId));
                    intent = new Intent(context, CaseDetailActivity.class);
                    intent.putExtras(args);
                } else {
                    intent = IntentHelper.createLinkIntent(context, banner.title,
                            null, banner.linkUrl, null, "caseexchange");
                }
                if (intent != null) {
                    startActivity(intent);
                }
                // The click is tracked with the banner URL whether or not an intent was started.
                EventTracker.trackWithParam(context, TrackEvents.CASE_BANNER_CLICK, "casehome", "url", banner.linkUrl);
            }
        });
    }

    private void setupListeners() {
        listView.getHeaderViewsCount();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取点击position
                selectedIndex = position - listView.getHeaderViewsCount();
                // Header rows come before the items, so with two header rows counted, position 5
                // maps to qaItems index 3, while positions 0 and 1 give negative values.
                if (selectedIndex < 0) return; // a header, not a case
                QaItem selectedItem = qaItems.get(selectedIndex);
                Bundle traceBundle = new Bundle();
                traceBundle.putInt("qa_id", selectedItem.qaId);
                traceBundle.putInt("user_id", userId);
                Intent intent = new Intent(context, CaseDetailActivity.class);
                intent.putExtras(traceBundle);
                // Request code 3 lets onActivityResult drop the item at selectedIndex, or reload
                // the list, when the detail screen returns.
                startActivityForResult(intent, 3);

                //保存已读记录
                if (selectedItem.readState == 0) {
                    // Only unread items write a record. The item is flagged read in memory at once
                    // so the row updates without a reload; if saving throws, the flag is not set
                    // and the item stays unread.
                    try {
                        ReadRecord record = new ReadRecord();
                        record.cacheKey = cacheKey;
                        record.itemId = String.valueOf(selectedItem.qaId);
                        cacheStore.saveReadRecord(record);
                        selectedItem.readState = 1;
                        adapter.setData(qaItems);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // 分页监听
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // With no more pages, it only tells the list that loading is done, with hasMore
                // false.
                if (hasMore) {
                    if (qaListLoadTask != null && qaListLoadTask.getStatus() != AsyncTask.Status.FINISHED
                            && !"load_more".equals(qaListLoadTask.loadType)) {
                        // A first or refresh load that is still running already fetches page 1.
                        listView.loadComplete(hasMore, null);
                        return;
                    }
                    // A running load_more is cancelled and started again; it asks for the same
                    // page, since pageIndex only grows in onPostExecute.
                    if (qaListLoadTask != null) {
                        qaListLoadTask.cancel(true);
                    }
                    qaListLoadTask = new QaListLoadTask("load_more", branchIds, classify, sort);
                    qaListLoadTask.execute();
                } else {
                    listView.loadComplete(false, null);
                }
            }
        });
        // 下拉刷新监听
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // 加载问答列表
                if (qaListLoadTask != null) {
                    qaListLoadTask.cancel(true);
                }
                // The refresh task resets pageIndex to 0 in onPreExecute and ends the pull state
                // in onPostExecute; banners are reloaded alongside it.
                qaListLoadTask = new QaListLoadTask("load_pull_refresh", branchIds, classify, sort);
                qaListLoadTask.execute();
                // 重新加载banner图
                if (bannerLoadTask != null) {
                    bannerLoadTask.cancel(true);
                }
                bannerLoadTask = new BannerLoadTask();
                bannerLoadTask.execute();
            }
        });
        // 网络错误
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (qaListLoadTask != null) {
                    qaListLoadTask.cancel(true);
                }
                // A retry from the error view repeats the first load: load_first shows the loading
                // view and resets pageIndex.
                qaListLoadTask = new QaListLoadTask("load_first", branchIds, classify, sort);
                qaListLoadTask.execute();
                // 重新加载banner图
                if (bannerLoadTask != null) {
                    bannerLoadTask.cancel(true);
                }
                bannerLoadTask = new BannerLoadTask();
                bannerLoadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 发布按钮
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Without a login, the login screen opens with request code 1 and no permission
                // check runs; the OK result only updates state, so the user taps publish again.
                if (!isLoggedIn){
                    Intent loginIntent = LoginHelper.buildLoginIntent(context, "CaseCommunicationFragment", "病例交流-首页-发布", null);
                    startActivityForResult(loginIntent, 1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    return;
                }

                // The server decides whether publishing is allowed; PublishPermissionTask then
                // shows either the release dialog or the complete-info dialog.
                if (publishPermissionTask != null) {
                    publishPermissionTask.cancel(true);
                }
                publishPermissionTask  = new PublishPermissionTask();
                publishPermissionTask.execute();
                EventTracker.track(context, TrackEvents.CASE_RELEASE_CLICK, "CaseCommunicationFragment");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 根据已读记录设置列表项的已读状态
     */
    public static ArrayList<QaItem> markReadState(Map<String, Integer> itemReadRecord, ArrayList<QaItem> qaItems) {
        // Works in place and returns the same list; null arguments are passed through. Each item
        // is set unread unless its id maps to 1. For example, with {"7":1,"8":0}, item 7 becomes
        // read and items 8 and 9 unread.
        if (itemReadRecord == null || qaItems == null) return qaItems;
        for (QaItem qaItem : qaItems) {
            if (itemReadRecord.containsKey(String.valueOf(qaItem.qaId)) && itemReadRecord.get(String.valueOf(qaItem.qaId)) == 1) {
                qaItem.readState = 1;
            } else {
                qaItem.readState = 0;
            }
        }
        return qaItems;
    }

    /**
     * 将QaItem的ArrayList转换为其id字符串组成的ArrayList
     */
    public static  ArrayList<String> toIdStrings(ArrayList<QaItem> qaItems) {
       // Null or empty input gives null rather than an empty list; items with ids 5 and 9 give
       // ["5", "9"].
       if (qaItems == null || qaItems.size() == 0) return  null;
        ArrayList<String> stringArrayList = new ArrayList<>();
        for (QaItem qaItem : qaItems) {
            stringArrayList.add(String.valueOf(qaItem.qaId));
        }
        return stringArrayList;
    }

    /**
     * Returns null for empty text and for an empty "data" array, and throws with the server's
     * err_msg when one is present. A missing "data" key makes getJSONArray throw a JSONException.
     */
    private ArrayList<QaItem> parseQaList(String json) throws Exception {
        if (TextUtils.isEmpty(json)) return null;
        JSONObject jsonObj = new JSONObject(json);
        String errMsg = jsonObj.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) throw new Exception(errMsg);
        JSONArray data = jsonObj.getJSONArray("data");
        if (data == null || data.length() == 0) return null;
        ArrayList<QaItem> list = new ArrayList<QaItem>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            // A non-object element makes getJSONObject throw, which fails the whole parse.
            list.add(new QaItem(item));
        }
        return list;
    }

    //懒加载
    @Override
    protected void  onLazyLoad() {
        // Runs only once the view exists and the base class has set dataLoaded; onCreateView calls
        // it right after setting viewCreated.
        if (!viewCreated || !dataLoaded) {
            return;
        }

        // The list is first-loaded only while no page has been appended, so a repeat call keeps
        // the loaded pages; banners are fetched on every call.
        if (pageIndex == 0) {
            qaListLoadTask = new QaListLoadTask("load_first", branchIds, classify, sort);
            qaListLoadTask.execute();
        }
        // 加载banner图
        bannerLoadTask = new BannerLoadTask();
        bannerLoadTask.execute();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity, used as the context by the tasks, dialogs and listeners.
        context = getActivity();
        userToken = PrefsHolder.userPrefs.getString("user_token", "");

        // bundle不为空，取值
        if (getArguments() != null) {
            userId = getArguments().getInt("user_id");
            branchId = getArguments().getInt("branch_id");
            branchName = getArguments().getString("branch_name");
            classify = getArguments().getString("classify");
            sort = getArguments().getString("sort");
            branchIds = getArguments().getString("branch_ids");
        }

        // When branch_ids is absent, the single branch id fills it. With no arguments at all,
        // branchId stays null and branchIds falls back to empty, so cacheKey never contains the
        // text null.
        if (branchId != null && TextUtils.isEmpty(branchIds)) {
            branchIds = String.valueOf(branchId);
        }

        if (branchIds == null) {
            branchIds = "";
        }

        // Cache restore: parse the stored first-page JSON, then overlay read records. Any failure
        // is logged and leaves qaItems as far as it got, possibly null, so the list starts empty
        // until the network load.
        try {
            // 获取问答列表缓存
            cacheKey = "case_communication_" + branchIds;

            cacheStore = DatabaseManager.getInstance(context.getApplicationContext());
            String qaListJson = cacheStore.getCache(cacheKey);

            qaItems = parseQaList(qaListJson);
            //读取已读信息
            ArrayList<ReadRecord> itemReadRecordList = cacheStore.getReadRecords(cacheKey, toIdStrings(qaItems));
            if (itemReadRecordList != null && itemReadRecordList.size() > 0) {
                // 从记录中获取状态state的Map
                Map<String, Integer> itemReadRecord = BranchRepository.toReadStateMap(itemReadRecordList);
                qaItems = markReadState(itemReadRecord, qaItems);
            }
        } catch (Exception e) {
            Log.e("CaseCommunicationFragment", e.toString());
        }

        try {
            // A missing or non-numeric id falls back to 0, which counts as logged out.
            prefUserId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception e) {
            prefUserId = 0;
        }

        // 登录用户
        if (prefUserId > 0) {
            isLoggedIn = true;
        }


        // The adapter starts with the cached items, so the list shows cached content before the
        // first request completes.
        adapter = new CaseListAdapter(context, qaItems);
        adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        adapter.setDisplayMode(AppUtils.getDisplayMode(context));
        adapter.setUserId(userId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.case_communication_list, container, false);

        //banner图片
        LayoutInflater inflaterX = LayoutInflater.from(context);
        ViewGroup contentView = (ViewGroup) view.findViewById(android.R.id.content);
        // The header holds the banner slider. It is added to the list below, then removed or
        // re-added by showBanners and BannerLoadTask as banners come and go.
        headerView = (LinearLayout) inflaterX.inflate(R.layout.case_communication_list_header,contentView,false);
        bannerFrame = (FrameLayout) headerView.findViewById(R.id.bannerFrame);
        bannerSlider = (SliderLayout) bannerFrame.findViewById(R.id.slider);
        PagerIndicator caseBannerIndicator = (PagerIndicator) bannerFrame.findViewById(R.id.custom_indicator);
        bannerSlider.setCustomIndicator(caseBannerIndicator);
        // Slides change every 5000 ms while auto cycling runs, which BannerLoadTask starts only
        // with more than one banner.
        bannerSlider.setDuration(5000L);

        // Banners kept in the field from an earlier view are shown again right away.
        if (banners != null && banners.size() > 0) {
            showBanners(banners);
        }

        loadingView = view.findViewById(R.id.ll_loading);

        listView  = (PullToRefreshPagingListView)view.findViewById(R.id.case_list_main);
        //将banner图增加到listview的headerview中
        listView.addHeaderView(headerView);

        // Paging stays off until a load returns a full page of 20.
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(listView,true);

        //引入网络错误界面
        networkErrorView = (LinearLayout)view.findViewById(R.id.ll_net_error);
        //引入空视图
        emptyView = (LinearLayout)view.findViewById(R.id.ll_empty);
        //发布按钮
        publishButton = (ImageView)view.findViewById(R.id.button_publish);

        //监听器
        setupListeners();

        // viewCreated must be set before onLazyLoad, whose guard checks it.
        viewCreated = true;
        onLazyLoad();

        // add listener
        StatService.enableListTrack(listView);
        // set list view name
        StatService.setListName(listView, "病例交流列表");

        return view;

    }

    /**
     * 显示发布对话框
     */
    public void showReleaseDialog() {
        // An earlier dialog is dismissed, so only one stays open. The new dialog is shown before
        // its window is set up, then takes the full width at the bottom with the custom animation.
        if (releaseDialog != null) {
            releaseDialog.dismiss();
        }
        View containerView = LayoutInflater.from(context).inflate(R.layout.case_release_dialog, null);
        /* 获取控件 */
        ImageView btnPoster = (ImageView) containerView.findViewById(R.id.btn_poster_release);
        ImageView btnCase = (ImageView) containerView.findViewById(R.id.btn_case_release);

        releaseDialog = new Dialog(context, R.style.dialog);
        releaseDialog.show();

        Window window = releaseDialog.getWindow();
        window.setContentView(containerView);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);   //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.mystyle);  //添加动画

        btnPoster.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if(releaseDialog!=null){releaseDialog.dismiss();}
                Intent intent = new Intent(context, ReleaseActivity.class);
                Bundle args = new Bundle();
                args.putInt("user_id", userId);
                // Both buttons open ReleaseActivity with request code 2; only classify differs, 1
                // here and 3 for the case button. An OK result refreshes the list.
                args.putInt("branch_id", branchId);
                args.putString("branch_name", branchName);
                args.putInt("classify",1);
                intent.putExtras(args);
                startActivityForResult(intent, 2);
                EventTracker.track(context, TrackEvents.CASE_RELEASE_CLICK, "CaseCommunicationFragment");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        btnCase.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if(releaseDialog!=null){releaseDialog.dismiss();}
                Intent intent = new Intent(context, ReleaseActivity.class);
                Bundle args = new Bundle();
                args.putInt("user_id", userId);
                args.putInt("branch_id", branchId);
                args.putString("branch_name", branchName);
                args.putInt("classify",3);
                intent.putExtras(args);
                startActivityForResult(intent, 2);
                EventTracker.track(context, TrackEvents.CASE_RELEASE_CLICK, "CaseCommunicationFragment");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    /**
     * QaListLoadTask
     * 加载问答列表
     * load_first，第一次加载
     * load_more， 加载更多
     * load_pull_refresh, 下拉刷新
     */
    class QaListLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * One of load_first, load_more or load_pull_refresh; it decides the page reset, the
         * clearing, the caching and the pinned-posts follow-up.
         */
        private String loadType;
        /**
         * Set on the main thread in onPreExecute, before doInBackground reads it; when false, no
         * request is sent.
         */
        private boolean networkAvailable = false;
        private Exception error;
        private String branchIds;
        private String classify;
        private String sort;

        QaListLoadTask(String loadType, String branchIds, String classify, String sort) {
            super();
            this.loadType = loadType;
            this.branchIds = branchIds;
            this.classify = classify;
            this.sort = sort;
        }

        @Override
        protected String doInBackground(Object... objects) {
            String qaListJson = null;
            try {
                if (networkAvailable) {
                    // Asks for page pageIndex + 1 with 20 items, using the fragment's userId and
                    // branchId with this task's classify and sort; after two appended pages, it
                    // requests page 3.
                    qaListJson = DorvebexApi.getQaList(userId, branchId, classify, sort, pageIndex + 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return qaListJson;
        }

        @Override
        protected void onPostExecute(String json) {

            // The refresh is completed first, so the pull spinner stops even when a later check
            // returns early.
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }

            //1.网络检查
            if (!networkAvailable) {
                // With no network, the error view shows and the loading view is left as it was;
                // the list data is not touched.
                networkErrorView.setVisibility(View.VISIBLE);
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            loadingView.setVisibility(View.GONE);
            //2.查检数据拉取结果
            if (error!= null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET );
                return;
            }
            // An empty response changes nothing: the old items stay and pageIndex does not grow.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            // 解析数据
            ArrayList<QaItem> list = null;
            try {
                list = parseQaList(json);
            } catch (Exception e) {
                ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
                return;
            }
            // First and refresh loads clear the old items, pinned posts included, before the new
            // page is added. An empty first page leaves the list empty and shows the empty view.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (qaItems != null) {
                    qaItems.clear();
                } else {
                    qaItems = new ArrayList<QaItem>();
                }
                if (list == null || list.size() == 0) {
                    //如果返回结果没有数据，显示空页面
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
            if (list != null && list.size() > 0) {
                // A full page of 20 means another may exist: 20 items set hasMore true, 13 set it
                // false.
                if (list.size()<20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                //读取已读信息
                ArrayList<ReadRecord> itemReadRecordList = cacheStore.getReadRecords(cacheKey, toIdStrings(list));
                if (itemReadRecordList != null && itemReadRecordList.size() > 0) {
                    // 从记录中获取状态state的Map
                    Map<String, Integer> itemReadRecord = BranchRepository.toReadStateMap(itemReadRecordList);
                    list = markReadState(itemReadRecord, list);
                }
                qaItems.addAll(list);
                pageIndex++;
                listView.setHasMoreItems(hasMore);
                listView.loadComplete(hasMore, list);

            } else {
                // No items: paging ends.
                hasMore = false;
                listView.setHasMoreItems(false);
            }
            adapter.setData(qaItems);
            adapter.setDisplayMode(AppUtils.getDisplayMode(context));
            adapter.notifyDataSetChanged();
            // 缓存列表数据
            if (cacheStore != null && !"load_more".equals(loadType)) {
                cacheStore.saveCache(cacheKey, json);
            }
            // 首页加载最新的置顶加精帖子
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (topPostsLoadTask != null) {
                    topPostsLoadTask.cancel(true);
                }
                topPostsLoadTask = new TopPostsLoadTask();
                topPostsLoadTask.execute();
            }

        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 clears networkAvailable. pageIndex is reset here, before
            // doInBackground reads it, so first and refresh loads request page 1; load_first also
            // shows the loading view.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                networkErrorView.setVisibility(View.GONE);
                if ("load_first".equals(loadType)) {
                    loadingView.setVisibility(View.VISIBLE);
                    pageIndex = 0;
                }else if ("load_pull_refresh".equals(loadType)) {
                    loadingView.setVisibility(View.GONE);
                    pageIndex = 0;
                }
            }
        }

    }
    //置顶加精帖子
    class TopPostsLoadTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected String doInBackground(Object... objects) {
            String json = null;
            try {
                if (networkAvailable) {
                    // The request uses branchId only, with no paging.
                    json = DorvebexApi.getTopQaList(branchId);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                networkErrorView.setVisibility(View.VISIBLE);
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试",MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(),MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObj= new JSONObject(result);
                String errMsg = jsonObj.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)){
                    throw new Exception(errMsg);
                }

                JSONArray data = jsonObj.getJSONArray("data");
                if (data == null || data.length() == 0) {
                    return;
                }
                // Only the first three items are inserted, each at its own index, so they keep
                // server order at the top: [A, B, C, D] before [X, Y] gives [A, B, C, X, Y]. Read
                // records are not applied to them.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    QaItem qaItem = new QaItem(item);
                    if (i < 3) {
                        qaItems.add(i, qaItem);
                    }
                }
                adapter.setData(qaItems);
                adapter.notifyDataSetChanged();

            } catch (Exception e) {
                // An err_msg or any parse error ends here with a generic toast; qaItems is
                // unchanged unless the failure came partway through the loop.
                ToastUtil.showToast(getActivity(), "网络异常",MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                networkErrorView.setVisibility(View.GONE);
            }
        }

    }
    //Banner图
    class BannerLoadTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected String doInBackground(Object... objects) {
            String json = null;
            try {
                if (networkAvailable) {
                    // The banner request takes no branch argument.
                    json = DorvebexApi.getCaseBanners();
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                networkErrorView.setVisibility(View.VISIBLE);
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试",MessageType.NET);
                return;
            }
            loadingView.setVisibility(View.GONE);
            // A request error only toasts. The result is then null, so the banners already held
            // are shown again below.
            if (error != null) {
                ToastUtil.showToast(getActivity(),error.getMessage(),MessageType.NET);
            }
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    String errMsg = jObject.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        throw new Exception(errMsg);
                    }
                    JSONArray data = jObject.getJSONArray("data");
                    // banners is replaced only when data is non-empty, so an empty response keeps
                    // the previous banners.
                    if (data != null && data.length() > 0) {
                        banners.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject bannerObject = data.getJSONObject(i);
                            BannerItem banner = new BannerItem(bannerObject);
                            banners.add(banner);
                        }
                    }

                } catch (Exception e) {
                    // A parse failure returns before showBanners, leaving the header as it was.
                    ToastUtil.showToast(getActivity(), "网络异常",MessageType.NET);
                    return;
                }
            }
            showBanners(banners);

            if (banners != null && banners.size() > 0) {
                // The pull-to-refresh header is always counted, so the banner header is taken out
                // (if an empty load has not already) and added back once.
                listView.removeHeaderView(headerView);
                listView.addHeaderView(headerView);
                bannerFrame.setVisibility(View.VISIBLE);
                // Auto cycling runs only with two or more banners; a single banner stays still.
                if (banners.size() == 1) bannerSlider.stopAutoCycle();
                if (banners.size() > 1) bannerSlider.startAutoCycle();
            } else {
                bannerFrame.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                networkErrorView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * 发布权限检查
     *
     */
    class PublishPermissionTask extends AsyncTask<Object, Integer, String> {

        private boolean networkAvailable = false;
        private Exception error;

        @Override
        public String doInBackground(Object... objects) {
            String json = null;
            try {
                if (networkAvailable) {
                    // userToken is the one read in onCreate, or re-read after login in
                    // onActivityResult.
                    json= DorvebexApi.getReleasePermission(userToken);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        public void onPostExecute(String result) {

            // After this toast, parsing still runs. An empty or malformed result, or one without
            // "data", ends in the catch, so no dialog is shown.
            if (TextUtils.isEmpty(result)) {
                ToastUtil.showMessage(context, "网络异常",MessageType.INFO);
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only an is_allow of "Y" opens the release dialog; any other value shows the
                // complete-info dialog.
                String permissions = jsonObject.optJSONObject("data").optString("is_allow");
                if (permissions.equals("Y")) {
                    showReleaseDialog();
                } else {
                    // The confirm dialog is built once and reused on later denials. Its "去完善"
                    // button opens UserInfoActivity, and the "下次吧" button gets a null listener.
                    if(completeInfoDialog==null){
                        completeInfoDialog= DialogUtils.createConfirmDialog(context,
                                "为保证内容的专业性，发布病例需要您将信息完善。",
                                "",
                                null,
                                "去完善",
                                "下次吧",
                                new View.OnClickListener() {
                                    @SensorsDataInstrumented
                                    @Override
                                    public void onClick(View view) {
                                        completeInfoDialog.dismiss();
                                        Intent intent=new Intent(context,UserInfoActivity.class);
                                        startActivity(intent);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                    }
                                },null);
                    }
                    completeInfoDialog.show();
                }
            }catch (Exception ex){
                // The toast is skipped for an empty result, which already showed one above, so
                // each failure shows a single message.
                if (!TextUtils.isEmpty(result)) {
                    ToastUtil.showMessage(context, "网络异常",MessageType.INFO);
                }
            }
        }

        @Override
        public void onPreExecute() {
            // Without network, doInBackground returns null, which onPostExecute reports as a
            // network error.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Codes 1, 2 and 3 come from the login, release and case-detail
        // launches.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    isLoggedIn = true;
                    // Login stored the new id and token in preferences; both are re-read so the
                    // next publish tap uses them.
                    prefUserId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                    userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    break;
                case 2:
                    ToastUtil.showSuccess(getActivity(), "发布成功");
                    if (qaListLoadTask != null) qaListLoadTask.cancel(true);
                    // After a publish, a refresh load fetches page 1 again so the new post
                    // appears.
                    qaListLoadTask = new QaListLoadTask("load_pull_refresh", branchIds, classify, sort);
                    qaListLoadTask.execute();
                    break;
                case 3:
                    // Without the isEditSuccess extra, or with it false, the result is taken as a
                    // deletion, and the item at selectedIndex is removed locally; selectedIndex 3
                    // removes the fourth entry. An edit instead reloads page 1.
                    boolean isEditSuccess = false;
                    if (data != null) {
                        isEditSuccess = data.getBooleanExtra("isEditSuccess", false);
                    }
                    if (!isEditSuccess) {
                        ToastUtil.showTip(context, "删除成功");
                        qaItems.remove(selectedIndex);
                        adapter.setData(qaItems);
                        adapter.setDisplayMode(AppUtils.getDisplayMode(context));
                        adapter.notifyDataSetChanged();
                        if (qaItems == null || qaItems.size() == 0) {
                            //如果返回结果没有数据，显示空页面
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    } else {
                        if (qaListLoadTask != null) qaListLoadTask.cancel(true);
                        qaListLoadTask = new QaListLoadTask("load_pull_refresh", branchIds, classify, sort);
                        qaListLoadTask.execute();
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps the tasks' onPostExecute from touching views after the fragment is
        // destroyed; open dialogs are dismissed and the fields cleared.
        super.onDestroy();
        if (bannerLoadTask != null) {
            bannerLoadTask.cancel(true);
            bannerLoadTask = null;
        }
        if (topPostsLoadTask != null) {
            topPostsLoadTask.cancel(true);
            topPostsLoadTask = null;
        }
        if (qaListLoadTask != null) {
            qaListLoadTask.cancel(true);
            qaListLoadTask = null;
        }
        if (publishPermissionTask != null) {
            publishPermissionTask.cancel(true);
            publishPermissionTask = null;
        }

        if (completeInfoDialog!=null) {
            completeInfoDialog.dismiss();
            completeInfoDialog=null;
        }
        if (releaseDialog != null) {
            releaseDialog.dismiss();
            releaseDialog = null;
        }
    }
}
