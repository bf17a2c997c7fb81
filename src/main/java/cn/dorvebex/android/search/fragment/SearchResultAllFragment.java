/*
 * Shows the combined ("综合") search results tab: it reads a keyword from its arguments, asks the
 * presenter for the main result page, and on each presenter callback starts a group of AsyncTasks
 * that add to the list. DrugListTask runs first and starts DrugExplainTask from its finally block,
 * which in turn starts DrugNoticeTask, and each splices extra rows into the shared dataList at
 * positions kept on searchResult. PromotionAdTask and SuggestTask start alongside that chain and
 * push ads and suggestions into the adapter. The page number lives on SearchResultActivity when
 * that is the host, otherwise on this fragment, and is read and written only through
 * computePageIndex and setPageIndex. EventBus messages can reset the page and reload, and
 * onDestroy cancels all seven task fields and unregisters from EventBus.
 */
package cn.dorvebex.android.search.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.api.ApiUrls;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.api.DrugGuideApi;
import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.model.EventBusModel;
import cn.dorvebex.android.model.PromotionAd;
import cn.dorvebex.android.search.activity.SearchFeedbackActivity;
import cn.dorvebex.android.search.activity.SearchResultActivity;
import cn.dorvebex.android.search.model.SearchAll;
import cn.dorvebex.android.search.model.SearchAllItem;
import cn.dorvebex.android.widget.CustomRefreshHeader;
import cn.dorvebex.android.widget.guideview.GuideBuilder;
import cn.dorvebex.android.widget.guideview.GuideComponent;
import cn.dorvebex.android.widget.guideview.GuideView;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import j5.SearchResultAdapter;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;

import l3.SearchResultPresenter;
import l3.SearchResultView;

import cn.dorvebex.android.databinding.SearchResultAllBinding;

import cn.dorvebex.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.async.AdClickTask;

import u2.CertifyTask;

import cn.dorvebex.android.intent.LoginHelper;

/**
 * 综合
 */
public class SearchResultAllFragment extends BaseMvpFragment<SearchResultPresenter> implements SearchResultView {
    private SearchResultAllBinding binding;
    /**
     * Captured once in onCreate and used as the Context by the listeners, the tasks and the
     * adapter, instead of calling getActivity each time.
     */
    private Activity hostActivity;
    private String keyword; // 搜索的关键词
    private int pageIndex = 1; // 结果页码
    private String appVersion; // app版本
    private String deviceId; // app设备ID
    /**
     * Starts as an empty SearchAll so that search_id, keyword and the insert positions can be read
     * before the first result arrives. showError resets it to an empty one, and the drug tasks
     * update its drugExplainPos and drugNoticePos in place.
     */
    private SearchAll searchResult = new SearchAll(); // 搜索结果
    /**
     * Rows from DrugNoticeTask, replaced on every run of that task and not reset by reloadTasks.
     */
    private ArrayList<SearchAllItem> drugNoticeItems = new ArrayList<SearchAllItem>();
	/**
	 * Reset by reloadTasks, replaced by DrugListTask's rows, then extended by DrugExplainTask,
	 * which inserts the whole list into dataList. DrugNoticeTask also checks it to decide whether
	 * the adapter must be refreshed.
	 */
	private ArrayList<SearchAllItem> drugExplainItems = new ArrayList<SearchAllItem>();
    /**
     * Null until the first showSearchResult; after that it is the same list object as
     * searchResult.data_list, so the drug tasks' addAll calls change both.
     */
    private ArrayList<SearchAllItem> dataList; // 搜索结果数据
    private ArrayList<PromotionAd> promotionAds = new ArrayList<>();
    /**
     * Adapter position recorded when the first visible row is 1; the back-to-top button appears
     * once this row is no longer laid out. Starts at 0.
     */
    private int lastVisiblePosition = 0; // 用于判断是否显示返回顶部按钮的item位置
    private SearchResultAdapter adapter;
    private DrugNoticeTask drugNoticeTask;
	private DrugListTask drugListTask;
	private DrugExplainTask drugExplainTask;
    private SuggestTask suggestTask;
    private PromotionAdTask promotionTask; //广告
    private AdClickTask adClickTask; //点击广告
    private CertifyTask extraTask;
    /**
     * Static, so one handler is shared by every instance, and each onCreate replaces it with one
     * bound to the thread running onCreate.
     */
    private static Handler uiHandler;
    private View aiEntranceView;//AI搜索性入口
    private GuideView guideView;//AI搜索新手引导

    /**
     * Stores the keyword under "keyword", the key onCreate reads back from getArguments.
     */
    public static SearchResultAllFragment newInstance(String keyword) {
        SearchResultAllFragment fragment = new SearchResultAllFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        // Created here so showSearchResult can post its scroll-to-top onto this thread's queue.
        uiHandler = new Handler();
        Bundle args = getArguments();
        keyword = args.getString("keyword");
        // The width handed to the adapter is the display width in pixels minus
        // NetworkUtil.dpToPx(hostActivity, 0); on a 1080-pixel-wide screen that is 1080 minus
        // whatever that call returns for 0 dp.
        int with = hostActivity.getResources().getDisplayMetrics().widthPixels - NetworkUtil.dpToPx(hostActivity,0);
        // dataList is still null here; the adapter receives real rows later through setData in
        // showSearchResult.
        adapter = new SearchResultAdapter(hostActivity, dataList, keyword,with);
        adapter.setChannel(AppUtils.getChannel(hostActivity));
        appVersion = NetworkUtil.getAppVersion(hostActivity);
        deviceId = AppUtils.getDeviceId(hostActivity.getApplicationContext());
    }

    @Override
    @SuppressLint("MissingInflatedId")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = SearchResultAllBinding.inflate(inflater, container, false);
        FrameLayout view = binding.getRoot();
        // onCreateView can run again for the same fragment when its view is rebuilt, and EventBus
        // throws if an already registered subscriber registers again, so registration is guarded.
        // onDestroy unregisters it once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The AI entrance header is added only while the "ai_search_entrance" preference is true;
        // otherwise aiEntranceView stays null. showSearchResult checks the same preference before
        // calling showGuideView, which targets that view.
        boolean aiSearch = PrefsHolder.appPrefs.getBoolean("ai_search_entrance", false);
        if (aiSearch){
            LayoutInflater entranceInflater = LayoutInflater.from(hostActivity);
            View aiEntranceHead = entranceInflater.inflate(R.layout.ai_entrance, null);
            aiEntranceView = aiEntranceHead.findViewById(R.id.AI_ENTRANCE_BUTTON);
            aiEntranceView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Without a stored user token the click opens the login screen with request
                    // code 3, delivered to this fragment. With a token it opens the AI search page
                    // instead.
                    if (TextUtils.isEmpty(PrefsHolder.userPrefs.getString("user_token", ""))) {
                        Intent intent = LoginHelper.getLoginIntent(hostActivity, "SearchResultAllFragment", "综合-AI搜索点击",null);
                        if (intent != null) {
                            startActivityForResult(intent, 3);
                        }
                    }else {
                        // Reads the keyword field at click time, so a keyword set later through
                        // setKeyword is the one sent.
                        String searchWord = keyword;
                        // The base URL with its from parameter goes through IntentHelper.buildUrl
                        // first, then the encoded keyword and thinking=1 are appended. Because of
                        // the "&" this assumes the built URL already holds a query string. For
                        // example, keyword "a b" is appended as "&search=a%20b&thinking=1".
                        String url = IntentHelper.buildUrl(hostActivity, ApiUrls.AI_SEARCH_URL + "?from=" + AppConstants.appName);
                        url = url + "&search=" + Uri.encode(searchWord) + "&thinking=1";
                        Intent intent = new Intent(hostActivity, QuickWebLoader.class);
                        intent.putExtra("bean", new QuickBean(url));
                        startActivity(intent);
                        EventTracker.trackClick(hostActivity, TrackEvents.AI_SEARCH_CLICK, "首页-检索结果页-查看AI回答结果点击");
                    }
                    // Each click listener ends by passing the view to the analytics auto-track
                    // helper so the click is recorded.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The header is added before setAdapter.
            binding.recyclerView.addHeaderView(aiEntranceHead);
        }
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setRefreshHeader(new CustomRefreshHeader(hostActivity));
        // Loading more is off, so onLoadMore below is never needed; only pull-to-refresh reloads.
        binding.recyclerView.setLoadingMoreEnabled(false);
        binding.recyclerView.setAdapter(adapter);
        bindListeners();

        // created and lazyLoaded are inherited; the first load starts only once both are true.
        // Calling onLazyLoad here covers the case where lazyLoaded was set before the view
        // existed.
        created = true;
        onLazyLoad();
        return view;
    }

    @Override
    public void onLazyLoad() {
        if (created && lazyLoaded) {
            // The loading view stays visible until showSearchResult or showError hides it.
            binding.loadingBinding.getRoot().setVisibility(View.VISIBLE);
            presenter.loadSearch(keyword, computePageIndex(), appVersion, deviceId);
        }
    }

	/**
	 * Attaches every click, scroll and refresh handler to the binding and adapter. Must run after
	 * the adapter is created in onCreate and after binding is inflated.
	 */
	private void bindListeners() {
        // 设置关键词链接点击
        binding.keywordLinkView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The link shows the original keyword after the server changed the term. Setting
                // page 0 keeps showSearchResult from showing the corrected-keyword bar, which it
                // shows only on page 1. The isSuggest 0 event posted next also reaches this
                // fragment's own onEventMainThread, which repeats the page-0 load and hides the
                // tips bar.
                setPageIndex(0);
                presenter.loadSearch(keyword, computePageIndex(), appVersion, deviceId);
                EventBus.getDefault().post(new EventBusModel("isSuggest", 0));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
		// 设置列表项点击
		adapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
                try {
                    // The adapter's rows mix SearchAllItem and PromotionAd objects. A position
                    // past the end or a row of any other type leaves both locals null, and the
                    // click does nothing.
                    Object[] items = adapter.getItems();
                    SearchAllItem item = null;
                    PromotionAd promotionAd = null;
                    if (items != null && items.length > position) {
                        if (items[position] instanceof SearchAllItem) {
                            item = (SearchAllItem) items[position];
                        } else if (items[position] instanceof PromotionAd) {
                            promotionAd = (PromotionAd) items[position];
                        }
                    }
                    if (item != null) { // 综合类型
                        IntentHelper.openItem(hostActivity, item);
                        String appVersion = NetworkUtil.getAppVersion(hostActivity);
                        // Types 2, 27 and 99 send no reportItemClick; all other types report with
                        // an id chosen by type below.
                        if (item.typeid == 2 || item.typeid == 27 || item.typeid == 99) {
                            if (!TextUtils.isEmpty(item.detailId)) {
                            }
                        } else {
                            String itemId;
                            // The reported id depends on type. For example, type 17 sends wiki_id,
                            // types 3 and 26 send id, types 19 and 20 send id and is_mdk joined by
                            // "@" (id 42 with is_mdk 1 gives "42@1"), and every other type sends
                            // itemid.
                            if (item.typeid == 17) {
                                itemId = String.valueOf(item.wiki_id);
                            } else if (item.typeid == 3 || item.typeid == 26) {
                                itemId = String.valueOf(item.id);
                            } else if (item.typeid == 19 || item.typeid == 20) {
                                itemId = (item.id + "@" + item.is_mdk);
                            } else {
                                itemId = String.valueOf(item.itemid);
                            }
                            // 上报itemClick日志
                            presenter.reportItemClick(item.typeid, item.sub_type > 0 ? item.sub_type : item.sub_typeid,
                                    itemId, appVersion, keyword, "" + position, searchResult.search_id, "综合");
                        }

                        JSONObject object = new JSONObject();
                        try {
                            // item.position is shifted by one for the event, so 0 is sent as "1".
                            object.put("position", (item.position + 1) + "");
                            object.put("product_id", String.valueOf(item.itemid));
                            // Strips the highlight tags from the title, so "<span>ab</span>c"
                            // becomes "abc". A null title or status throws, and the outer catch
                            // turns that into a toast.
                            object.put("title", item.title.replaceAll("<span>", "").replaceAll("</span>", ""));
                            object.put("biz_id", item.sub_type);
                            object.put("detail", item.typeName);

                            // Maps status "live", "video" and "ad" to their road labels; any other
                            // status sends an empty road.
                            if (item.status.equals("live")) {
                                object.put("road", "直播");
                            } else if (item.status.equals("video")) {
                                object.put("road", "回放");
                            } else if (item.status.equals("ad")) {
                                object.put("road", "预告");
                            } else object.put("road", "");

                            object.put("name", "检索结果页-综合频道详情点击");
                            object.put("AppName", "classe");
                        } catch (JSONException e) {
                            // A JSONException is rethrown as a RuntimeException, which the outer
                            // catch also shows as a toast instead of letting it escape the click.
                            throw new RuntimeException(e);
                        }
                        EventTracker.trackEventJson(hostActivity, TrackEvents.SEARCH_ITEM_CLICK, object);
                    } else { // 广告点击
                        if (promotionAd != null) {
                            // Handles the login check, opening the ad and click counting.
                            showPromotionAd(promotionAd);
                            // 广告点击日志
                            EventTracker.trackWithParams(hostActivity, TrackEvents.SEARCH_AD_CLICK, "SearchResultAllFragment", "url", promotionAd.real_url);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while handling a click is shown to the user as a toast with the
                    // exception message.
                    ToastUtil.showToast(hostActivity, e.getMessage());
                }
            }
		});
		// 点击搜索建议
		adapter.setOnSuggestClickListener(new SearchResultAdapter.OnSuggestClickListener() {
			@Override
			public void onSuggestClick(String strKeyWord) {
                // Posts a plain String event made of the suggestion and the suffix, so "abc" is
                // posted as "abcstrRelevant" to String subscribers.
                EventBus.getDefault().post(strKeyWord + "strRelevant");
			}
		});
		// 设置刷新加载
        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onLoadMore() {}

            @Override
            public void onRefresh() {
                // Reloads the current page. The refresh spinner is stopped by
                // DrugListTask.onPostExecute, so it keeps spinning until that task finishes after
                // the presenter callback.
                presenter.loadSearch(keyword, computePageIndex(), appVersion, deviceId);
            }
        });
        // 设置显示关闭按钮和返回顶部按钮
        binding.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, if the first visible row is 1 and rows 1 to 8 are on screen,
                // lastVisiblePosition becomes 8. Once row 8 scrolls off, findViewByPosition
                // returns null and the buttons appear; scrolling back so row 8 is laid out hides
                // the back-to-top button again.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // 第一个可见item位置为1时，记录最后一个可见item的位置
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition == 1) {
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    }
                    // 根据记录的item位置来显示或者隐藏按钮
                    View lastVisibleItemView = layoutManager.findViewByPosition(lastVisiblePosition);
                    if (lastVisibleItemView == null) {
                        // 记录的item不可见，显示按钮
                        binding.floatingContainer.setVisibility(View.VISIBLE);
                        binding.backToTopButton.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(PrefsHolder.userPrefs.getString("user_token", ""))) {
                            binding.feedbackButton.setVisibility(View.VISIBLE);
                        }
                    } else{
                        // 记录的item可见，隐藏按钮
                        binding.backToTopButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // 点击反馈按钮
        binding.feedbackButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                StringBuffer sb = new StringBuffer();
                // Starts from the log list in the host intent and prefers the activity's current
                // list when that is non-empty. This assumes the host is a SearchResultActivity.
                ArrayList<String> intentLogList = getActivity().getIntent().getStringArrayListExtra("searchLogDataList");
                ArrayList<String> updateLogList = ((SearchResultActivity) getActivity()).getSearchLogList();
                if (updateLogList != null && updateLogList.size() > 0) {
                    intentLogList = updateLogList;
                }
                // Joins at most the first five entries with commas. [a, b, c, d, e, f] gives
                // "a,b,c,d,e"; the i != 4 test stops a comma after the fifth, and [a, b] gives
                // "a,b".
                for (int i = 0; i < intentLogList.size(); i++) {
                    if (i < 5) {
                        sb.append(intentLogList.get(i));
                        if (i < intentLogList.size() - 1 && i != 4) {
                            sb.append(",");
                        }
                    }
                }
                Bundle bundle = new Bundle();
                // The tab name goes into the bundle as a Serializable; the keyword and joined
                // history go in as strings.
                bundle.putSerializable("search_tab", "综合");
                bundle.putString("search_content", keyword);
                bundle.putString("search_history", sb.toString());
                Intent intent = new Intent(hostActivity, SearchFeedbackActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 点击返回顶部按钮
        binding.backToTopButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Jumps to the top without animation; the scroll listener then hides the button
                // once the recorded row is laid out again.
                binding.recyclerView.scrollToPosition(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 点击无数据或者加载出错的重新加载
        binding.retryBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Retries with the same keyword and page; the presenter's callback then restarts
                // all side tasks through reloadTasks.
                presenter.loadSearch(keyword, computePageIndex(), appVersion, deviceId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Cancels the running drug tasks and starts only DrugListTask, since it starts
     * DrugExplainTask, which then starts DrugNoticeTask. Ads and suggestions start here in
     * parallel. With AsyncTask's default serial executor, the background work of these tasks runs
     * one task at a time.
     */
    private void reloadTasks() {
        if (drugListTask != null) {
            drugListTask.cancel(true);
        }
        if (drugExplainTask != null) {
            drugExplainTask.cancel(true);
        }
        if (drugNoticeTask != null) {
            drugNoticeTask.cancel(true);
        }
        // Cleared before the new chain so rows gathered for an earlier keyword are not inserted
        // again.
        drugExplainItems = new ArrayList<>();
        drugListTask = new DrugListTask();
        drugListTask.execute();
        // 广告请求
        if (promotionTask != null) {
            promotionTask.cancel(true);
        }
        promotionTask = new PromotionAdTask();
        promotionTask.execute();
        // 搜索建议
        if (suggestTask != null) {
            suggestTask.cancel(true);
        }
        suggestTask = new SuggestTask(keyword);
        suggestTask.execute();
    }

    /**
     * When hosted by SearchResultActivity the page number is stored on the activity, so the
     * fragment and activity read the same value; otherwise the local field holds it.
     */
    private void setPageIndex(int pageIndex) { // 一个地方负责设置页码
        if (getActivity() instanceof SearchResultActivity) {
            ((SearchResultActivity) getActivity()).pageIndex = pageIndex;
        } else {
            this.pageIndex = pageIndex;
        }
    }

    /**
     * Every loadSearch call reads the page through this method, so it matches what setPageIndex
     * last stored.
     */
    private int computePageIndex() { // 一个地方负责读取页码
        if (getActivity() instanceof SearchResultActivity) {
            return ((SearchResultActivity) getActivity()).pageIndex;
        } else {
            return this.pageIndex;
        }
    }
	
	/**
     * 设置搜索关键词
     */
    public void setKeyword(String keyword) {
        // A repeated keyword does nothing, so no duplicate request is sent; a null argument throws
        // a NullPointerException from equals.
        if (keyword.equals(this.keyword)) {
            return;
        }
        this.keyword = keyword;
        // Keeps the current page; it is not reset when the keyword changes.
        presenter.loadSearch(this.keyword, computePageIndex(), appVersion, deviceId);
    }

    /**
     * 显示搜索内容请求的数据
     *
     * @param searchResult SearchAll
     */
    @Override
    public void showSearchResult(SearchAll searchResult) {
        binding.loadingBinding.getRoot().setVisibility(View.GONE);
        // Kept for search_id in click reports and for the keyword and insert positions the drug
        // tasks use.
        this.searchResult = searchResult;
        // 更新列表
        this.dataList = searchResult.data_list;
        this.adapter.setData(dataList,keyword);
        this.adapter.notifyDataSetChanged();
        // 滚动到顶部
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                binding.recyclerView.smoothScrollToPosition(0);
            }
        });
        // 根据结果设置提示
        if (computePageIndex() == 1 && !TextUtils.equals(searchResult.keyword, searchResult.original_keyword)) {
            binding.tipsContainer.setVisibility(View.VISIBLE);
            binding.tipsText.setText("已显示“" + searchResult.keyword + "”的搜索结果");
            binding.keywordLinkView.setText(searchResult.original_keyword);
        } else {
            binding.tipsContainer.setVisibility(View.GONE);
        }
        // Must come after the tips bar visibility is set, because the drug tasks read that
        // visibility to choose between searchResult.keyword and the typed keyword.
        reloadTasks();
        // 首页AI搜索点引导
        boolean tipsShow = PrefsHolder.appPrefs.getBoolean("ai_sousuo_result_entrance_tips_show", false);
        boolean entrance = PrefsHolder.appPrefs.getBoolean("ai_search_entrance", false);
        // 搜索首页入口引导
        if (!tipsShow && entrance) {
            showGuideView();
        }
    }

    @Override
    public void showError(Throwable throwable) {
        binding.loadingBinding.getRoot().setVisibility(View.GONE);
        this.searchResult = new SearchAll();
        reloadTasks();
    }

    @Override
    protected SearchResultPresenter createPresenter() {
        return new SearchResultPresenter();
    }

    /**
     * Ads with login_flg 1 need a user token. Without one, the login screen opens through the host
     * activity with request code 4, so the activity rather than this fragment gets the result, and
     * no click is counted.
     */
    private void showPromotionAd(PromotionAd ad) {
        if (ad == null) {
            return;
        }
        String userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (ad.login_flg == 1 && TextUtils.isEmpty(userToken)) { // 该广告点击需要登录
            Intent intent = LoginHelper.getLoginIntent(hostActivity, "HomeActivity", "首页-广告推广", null);
            if (intent != null) {
                hostActivity.startActivityForResult(intent, 4);
            }
            return;
        }
        // If buildAdIntent returns null nothing opens, but the click is still counted below.
        Intent intent = PromotionIntentUtil.buildAdIntent(hostActivity, ad, "tanchuang");
        if (intent != null) {
            startActivity(intent);
        }
        // 广告点击统计
        if (adClickTask != null) {
            adClickTask.cancel(true);
        }
        // Any earlier click-count task is cancelled first, so only the latest click's task can
        // still be running.
        adClickTask = new AdClickTask(hostActivity, null, ad);
        adClickTask.execute();
    }

	/**
	 * Chain head. It fetches one kind of drug row with the fixed arguments 1, 1, 5 for the
	 * corrected keyword when the tips bar is visible, otherwise for the typed keyword, and stores
	 * the rows for DrugExplainTask to insert.
	 */
	private class DrugListTask extends AsyncTask<Object, Integer, String> {
		private Exception error;
		/**
		 * Set in onPreExecute on the calling thread; when false, doInBackground makes no request.
		 */
		private boolean enabled = false;
		
		@Override
		protected String doInBackground(Object... params) {
			String json = null;
			try {
				if (enabled) {
                    if (binding.tipsContainer.getVisibility() == View.VISIBLE) {
                        // 获取推荐关键词搜索结果
                        json = ApiClient.search(searchResult.keyword, 1, 1, 5);
                    } else {
                        json = ApiClient.search(keyword, 1, 1, 5);
                    }
				}
			} catch(Exception e) {
				error = e;
			}
			return json;
		}
		
		@Override
		protected void onPostExecute(String json) {
            // Runs before every early return, so the pull-to-refresh indicator stops on all paths.
            binding.recyclerView.refreshComplete();
			// These two returns sit before the try, so its finally does not run. Offline or after
			// a failed request, DrugExplainTask and DrugNoticeTask are not started.
			if (!enabled) {
				ToastUtil.showErrorToast(hostActivity, "网络连接不可用，请稍后再试", MessageType.NET);
				return;
			}
			if (error != null) {
				ToastUtil.showErrorToast(hostActivity, error.getMessage(), MessageType.NET);
				return;
			}
			try {
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                // The response is decrypted with AesDecryptUtil and the fixed key string before it
                // is parsed as JSON.
                String decryptJson = AesDecryptUtil.decrypt(json, "cU9KNkZEWGU4MzJncUZUZg");
                JSONObject jsonobject = new JSONObject(decryptJson);
                String errMsg = jsonobject.optString("err_msg");
                // This return and the empty-response return are inside the try, so the finally
                // still starts DrugExplainTask.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(hostActivity, errMsg);
                    return;
                }
                SearchAll resultTmp = new SearchAll(jsonobject, 2);
                // Replaces drugExplainItems rather than appending, and inserts nothing yet;
                // DrugExplainTask adds its own rows and then inserts the whole list.
                drugExplainItems = resultTmp.drug != null ? resultTmp.drug : new ArrayList<>();
			} catch(Exception e) {
				ToastUtil.showErrorToast(hostActivity, "网络异常", MessageType.NET);
			} finally {
                // Runs on success, on an empty response, on err_msg and on parse failure, so the
                // chain goes on in all those cases.
                if (drugExplainTask != null) {
                    drugExplainTask.cancel(true);
                }
                drugExplainTask = new DrugExplainTask();
                drugExplainTask.execute();
			}
		}
		
		@Override
		protected void onPreExecute() {
		    // A network type of 0 is treated as offline.
		    if (NetworkUtil.getNetworkType(hostActivity) == 0) {
		        enabled = false;
		    } else {
		        enabled = true;
		    }
		}
	}

    /**
     * Last task of the chain. It fetches rows with the fixed arguments 2, 1, 5, inserts them,
     * refreshes the adapter and settles the empty view.
     */
    private class DrugNoticeTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean enabled = false;

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (enabled) {
                    if (binding.tipsContainer.getVisibility() == View.VISIBLE) {
                        // 获取推荐关键词搜索结果
                        json = ApiClient.search(searchResult.keyword, 2, 1, 5);
                    } else {
                        json = ApiClient.search(keyword, 2, 1, 5);
                    }
                }
            } catch(Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // Returns before the try, so the empty-view update in finally is skipped when offline
            // or after a request error.
            if (!enabled) {
                ToastUtil.showErrorToast(hostActivity, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showErrorToast(hostActivity, error.getMessage(), MessageType.NET);
                return;
            }
            try {
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                String decryptJson = AesDecryptUtil.decrypt(json, "cU9KNkZEWGU4MzJncUZUZg");
                JSONObject jsonobject = new JSONObject(decryptJson);
                String errMsg = jsonobject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(hostActivity, errMsg);
                    return;
                }
                SearchAll resultTmp = new SearchAll(jsonobject, 27);
                drugNoticeItems = resultTmp.drug != null ? resultTmp.drug : new ArrayList<>();
                // 设置数据
                if (!drugNoticeItems.isEmpty() || !drugExplainItems.isEmpty()) { // 非空
                    // A negative drugNoticePos appends at the end; otherwise rows go in at that
                    // index, which DrugExplainTask may have shifted. An index past the end throws,
                    // and the catch shows the network toast.
                    if (searchResult.drugNoticePos < 0) {
                        dataList.addAll(drugNoticeItems);
                    } else {
                        dataList.addAll(searchResult.drugNoticePos, drugNoticeItems);
                    }
                    adapter.setData(dataList,keyword);
                    adapter.notifyDataSetChanged();
                }
            } catch(Exception e) {
                ToastUtil.showErrorToast(hostActivity, "网络异常", MessageType.NET);
            } finally {
                // 列表和广告都为空时显示空视图
                if ((dataList != null && !dataList.isEmpty()) || (promotionAds != null && !promotionAds.isEmpty())) {
                    binding.emptyBinding.getRoot().setVisibility(View.GONE);
                } else {
                    binding.emptyBinding.getRoot().setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(hostActivity) == 0) {
                enabled = false;
            } else {
                enabled = true;
            }
        }
    }

    /**
     * Middle of the chain. It fetches rows with the fixed arguments 10, 1, 5, adds them to the
     * rows from DrugListTask, and inserts that combined list into dataList.
     */
    private class DrugExplainTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean enabled = false;

        @Override
        protected String doInBackground(Object... arg0) {
            String json = null;
            try {
                if (enabled) {
                    if (binding.tipsContainer.getVisibility() == View.VISIBLE) {
                        json = ApiClient.search(searchResult.keyword, 10, 1, 5);
                    } else {
                        json = ApiClient.search(keyword, 10, 1, 5);
                    }
                }
            } catch(Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // Returns before the try, so DrugNoticeTask is not started when offline or after a
            // request error.
            if (!enabled) {
                ToastUtil.showErrorToast(hostActivity, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showErrorToast(hostActivity, error.getMessage(), MessageType.NET);
                return;
            }
            try {
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                String decryptJson = AesDecryptUtil.decrypt(json, "cU9KNkZEWGU4MzJncUZUZg");
                JSONObject jsonobject = new JSONObject(decryptJson);
                String errMsg = jsonobject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(hostActivity, errMsg);
                    return;
                }
                SearchAll resultTmp = new SearchAll(jsonobject, 99);
                ArrayList<SearchAllItem> items = resultTmp.drug != null ? resultTmp.drug : new ArrayList<>();
                // Appends to whatever DrugListTask stored, so both sets of rows are inserted
                // together below.
                if (!items.isEmpty()) {
                    drugExplainItems.addAll(items);
                }
                // 设置数据
                if (!drugExplainItems.isEmpty()) { // 非空
                    // A negative drugExplainPos appends the rows and moves the position past them.
                    // For example, 12 rows plus 3 explain rows give 15 rows and drugExplainPos 15.
                    if (searchResult.drugExplainPos < 0){
                        dataList.addAll(drugExplainItems);
                        searchResult.drugExplainPos = dataList.size();
                    }else{
                        // Inserting at drugExplainPos pushes later rows down, so drugNoticePos
                        // moves by the item count. A notice position of 5 with 3 explain items
                        // becomes 8. A notice position of 0 becomes 3; a negative one is kept.
                        dataList.addAll(searchResult.drugExplainPos, drugExplainItems);
                        if (searchResult.drugNoticePos > 0){
                            searchResult.drugNoticePos = searchResult.drugNoticePos + drugExplainItems.size();
                        }else if (searchResult.drugNoticePos == 0) {
                            searchResult.drugNoticePos = drugExplainItems.size();
                        }
                    }
                }
            } catch(Exception e) {
                ToastUtil.showErrorToast(hostActivity, "网络异常", MessageType.NET);
            } finally { // 出现异常依然要调用掉下一个任务
                // Any notice task still running is cancelled before the new one starts.
                if (drugNoticeTask != null) {
                    drugNoticeTask.cancel(true);
                }
                drugNoticeTask = new DrugNoticeTask();
                drugNoticeTask.execute();
            }
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(hostActivity) == 0){
                enabled = false;
            } else {
                enabled = true;
            }
        }
    }

	/**
	 * Fetches keyword suggestions; the keyword is captured at construction, so the results match
	 * the keyword current when reloadTasks ran.
	 */
	private class SuggestTask extends AsyncTask<Object, Integer, String> {
		private String keyword;
		private Exception error;
		private boolean enabled = false;

		SuggestTask(String keyword){
			this.keyword = keyword;
		}
		
		@Override
		public String doInBackground(Object... arg0) {
			String json = null;
			try {
				if (enabled) {
					// Unlike the drug tasks, this response is parsed as plain JSON without
					// decryption.
					json = DrugGuideApi.suggest(keyword);
				}
			} catch(Exception e) {
				error = e;
			}	
			return json;
		}

		@Override
		public void onPostExecute(String json) {
			if (!enabled) {
				ToastUtil.showErrorToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
				return;
			}
			if (error != null) {
				ToastUtil.showErrorToast(getActivity(), error.getMessage(), MessageType.NET);
				return;
			}
			if (TextUtils.isEmpty(json)) {
				return;
			}
			try {
				JSONObject joResult = new JSONObject(json);
				// Anything other than code 200 leaves the adapter's suggestions unchanged.
				if (joResult.optInt("code") != 200) {
					return;
				}
				JSONArray joData = joResult.optJSONArray("data");
                // An absent or empty data array gives setSuggestions a null list rather than an
                // empty one.
                ArrayList<String> suggestions = null;
				if(joData != null && joData.length() > 0) {
                    suggestions = new ArrayList<>();
                    for (int i = 0; i < joData.length(); i++) {
                        suggestions.add(joData.optString(i));
                    }
				}
                adapter.setSuggestions(suggestions);
				adapter.notifyDataSetChanged();
			} catch(Exception e) {
				ToastUtil.showErrorToast(getActivity(), "网络异常", MessageType.NET);
			}
		}
		
		@Override
		public void onPreExecute() {
			// Same offline check as the other tasks; a network type of 0 means no request.
			if (NetworkUtil.getNetworkType(hostActivity) == 0){
				enabled = false;
			} else {
				enabled = true;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt a running request. A cancelled AsyncTask gets onCancelled
		// instead of onPostExecute, so these tasks do not touch the binding after destroy; the
		// fields are cleared too.
		if (suggestTask != null) {
            suggestTask.cancel(true);
            suggestTask = null;
        }
		if (drugListTask != null) {
            drugListTask.cancel(true);
            drugListTask = null;
        }
		if (drugExplainTask != null) {
            drugExplainTask.cancel(true);
            drugExplainTask = null;
        }
		if (drugNoticeTask != null) {
            drugNoticeTask.cancel(true);
            drugNoticeTask = null;
        }
		if (promotionTask != null) {
		    promotionTask.cancel(true);
		    promotionTask = null;
        }
		if (adClickTask != null) {
            adClickTask.cancel(true);
            adClickTask = null;
        }
		if (extraTask != null) {
		    extraTask.cancel(true);
		    extraTask = null;
        }
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBusModel busModel) {
		if (busModel != null) {
			if (busModel.event.equals("isSuggest")) {
				// Index 0 sets page 0, reloads and hides the tips bar. Any other index only stores
				// page 1 and does not reload.
				if (busModel.index == 0) {
                    setPageIndex(0);
                    presenter.loadSearch(keyword, computePageIndex(), appVersion, deviceId);
                    binding.tipsContainer.setVisibility(View.GONE);
                } else {
                    setPageIndex(1);
                }
			}
		}
	}

	/**
	 * Loads promotion ads for the search result slot with the current keyword and hands them to
	 * the adapter.
	 */
	private class PromotionAdTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean enabled = false;

        @Override
        protected String doInBackground(Object... arg0) {
            String json = null;
            try {
                if (enabled) {
                    // 连接接口
                    long userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                    String userIdStr = null;
                    if (userId > 0) {
                        userIdStr = String.valueOf(userId);
                    } else {
                        userIdStr = PrefsHolder.appPrefs.getString("promotion_ad_userid",null);
                    }
                    json = PromotionApi.fetchPromotionAds("dorvebex_app_search_result", null, userIdStr, 0, 1, keyword, AppUtils.getDeviceId(hostActivity.getApplicationContext()));
                }
            } catch(Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // Failures are only logged here, with no toast. A null or empty response leaves the
            // empty view as onPreExecute set it, hidden, because the finally sits inside the if.
            if (error != null) {
                Log.e("SearchResultAllFragment", error.toString());
            }
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonobject = new JSONObject(json);
                    String errMsg = jsonobject.optString("error");
                    // A server error message is logged, but parsing of data still goes on.
                    if (!TextUtils.isEmpty(errMsg)) {
                        Log.e("SearchResultAllFragment", errMsg);
                    }
                    // The list object is refilled in place, so the instance given to
                    // setPromotionAds stays the same across requests.
                    if (promotionAds != null) {
                        promotionAds.clear();
                    } else {
                        promotionAds = new ArrayList<>();
                    }
                    JSONArray jsonArray = jsonobject.optJSONArray("data");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject adObject = jsonArray.optJSONObject(i);
                            PromotionAd ad = new PromotionAd(adObject);
                            promotionAds.add(ad);
                        }
                    }
                    // 有广告时设置到列表
                    if (promotionAds.size() > 0) {
                        adapter.setPromotionAds(promotionAds);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    ToastUtil.showErrorToast(hostActivity, "网络异常", MessageType.NET);
                } finally {
                    // 列表和广告都为空时显示空视图
                    if ((dataList != null && dataList.size() != 0) || (promotionAds != null && promotionAds.size() != 0)) {
                        binding.emptyBinding.getRoot().setVisibility(View.GONE);
                    } else {
                        binding.emptyBinding.getRoot().setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Hides the empty view at the start of every ad request; only this task's finally or
            // DrugNoticeTask's shows it again.
            binding.emptyBinding.getRoot().setVisibility(View.GONE);
            if (NetworkUtil.getNetworkType(hostActivity) == 0){
                enabled = false;
            } else {
                enabled = true;
            }
        }
    }

    /**
     * 添加AI搜索新手引导
     */
    public void showGuideView() {
        // Highlights the AI entrance header with one tips component; guideView is kept in a field
        // so the component's click handler can dismiss it.
        GuideBuilder builder = new GuideBuilder();
        // The radius, offset and padding values are passed to the guide library as they are.
        builder.setTargetView(aiEntranceView)
                .setRadius(150)
                .setOffsetX(10)
                .setOffsetY(20)
                .setPadding(0);
        builder.setListener(new GuideBuilder.OnGuideListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
            }
        });
        builder.addComponent(new GuideTipsComponent());
        guideView = builder.build();
        // Shown over the host activity; showSearchResult calls this only while the entrance
        // preference is true.
        guideView.show(getActivity());
    }

    /**
     * Builds the tip view for the guide. Tapping it stores the shown flag, so showSearchResult
     * stops showing the guide, and dismisses the current guideView.
     */
    class GuideTipsComponent implements GuideComponent {
        @Override
        public View createView(LayoutInflater inflater) {
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.guide_tips,null);
            view.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                    editor.putBoolean("ai_sousuo_result_entrance_tips_show", true);
                    // apply writes the flag asynchronously; the in-memory preference already reads
                    // true for the next showSearchResult.
                    editor.apply();
                    guideView.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return view;
        }

        @Override
        public int getPosition() {
            return 4;
        }

        @Override
        public int getShape() {
            return 32;
        }

        @Override
        public int getMarginX() {
            return 0;
        }

        @Override
        public int getMarginY() {
            return 0;
        }
    }
}
