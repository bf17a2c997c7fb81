/*
 * Shows a "hot" content list in a pull-to-refresh RecyclerView, first from a cached JSON payload
 * and then from presenter results. onCreate reads the user token and parses the cached list,
 * onCreateView builds the adapter over that list and wires the listeners, and onLazyLoad or a
 * pull-to-refresh asks the presenter for the list by the user's city. showHotList swaps in the new
 * data, toggles the empty view and writes the raw JSON back under a fixed cache key. Item clicks
 * route on the item's type string to a native screen, a router page or a web intent, then send a
 * tracking event.
 */
package cn.dorvebex.android.learning.fragment;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.meeting.model.Meeting;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.activity.NewsPPTDetailActivity;
import cn.dorvebex.android.learning.model.HotList;
import cn.dorvebex.android.meeting.activity.MeetingDetailActivity;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.chenenyu.router.Router;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.learning.adapter.HotListAdapter;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;

import java.util.ArrayList;

import cn.dorvebex.android.learning.presenter.HotListPresenter;
import cn.dorvebex.android.learning.presenter.HotListView;

import cn.dorvebex.android.databinding.AntibacterialSpectrumBacteriaBinding;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's HotListView, so results arrive through showHotList and failures through
 * onLoadFailed.
 */
public class HomeHotListFragment extends BaseMvpFragment<HotListPresenter> implements HotListView {
    private AntibacterialSpectrumBacteriaBinding binding;
    private Activity activity;

    private HotListAdapter adapter;
    private String userToken;
    /**
     * Stays null if DatabaseManager.getInstance throws in onCreate, which is why showHotList
     * checks it before writing.
     */
    private AppDao cacheManager;//文件缓存
    private String cacheKey;//缓存key

    /**
     * The list the adapter is built over; showHotList replaces the reference and passes it to
     * adapter.setData so click positions and rows stay aligned.
     */
    private ArrayList<HotList> hotList;

    private void setListeners(){
        adapter.setOnItemClickListener(new HotListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HotList hotList = HomeHotListFragment.this.hotList.get(position);
                Bundle bundle;
                Intent intent;
                // These four article types share the native detail screens, keyed by content_id
                // and cat; for example a "case" item with news_type 2 opens NewsPPTDetailActivity,
                // any other news_type opens NewsDetailActivity.
                if(hotList.type.equals("news") || hotList.type.equals("case") ||
                        hotList.type.equals("research") || hotList.type.equals("classical")){
                    bundle = new Bundle();
                    bundle.putLong("content_id", hotList.id);
                    bundle.putString("cat", hotList.type);
                    bundle.putString("from", "content_list");
                    bundle.putInt("from_list_pos", position);
                    if(hotList.news_type==2){
                        intent = new Intent(activity, NewsPPTDetailActivity.class);
                    }else{
                        intent = new Intent(activity, NewsDetailActivity.class);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (hotList.type.equals("guide")) {
                    // Guide items open the "guide_detail" route by name, carrying the guideline
                    // id, sub id and sub type.
                    Router.build("guide_detail").with("guideline_id", hotList.id).with("guideline_sub_id", hotList.guideline_sub_id)
                            .with("sub_type", hotList.sub_type)
                            .go(activity);
                }else if(hotList.type.equals("case_book") || hotList.type.equals("class")){
                    // A null third argument asks for a URL intent; when none is built, the URL is
                    // loaded in QuickWebLoader instead.
                    intent = IntentHelper.buildUrlIntent(activity, hotList.url,null);
                    if(intent == null){
                        intent = new Intent(activity, QuickWebLoader.class);
                        intent.putExtra("bean", new QuickBean(hotList.url));
                    }
                    startActivity(intent);
                }else if(hotList.type.equals("meeting")){
                    intent = null;
                    // Published meetings always open the web page with the user token; unpublished
                    // ones open the native MeetingDetailActivity only when is_have_report is 1,
                    // with a Meeting that carries just the id, and otherwise fall back to the same
                    // web page.
                    if(hotList.publish==1){
                        String meetingUrl = "https://meetings.learning-portal.example/mobilenew/detail/" + hotList.id + ".html?token=" + userToken;
                        intent = IntentHelper.buildUrlIntent(activity, meetingUrl, "");
                    }else{
                        if(hotList.is_have_report == 1){
                            bundle = new Bundle();
                            Meeting o = new Meeting();
                            o.meetingId = hotList.id;
                            bundle.putSerializable("data", o);
                            intent = new Intent(activity, MeetingDetailActivity.class);
                            intent.putExtras(bundle);
                        }else{
                            String meetingUrl = "https://meetings.learning-portal.example/mobilenew/detail/" + hotList.id + ".html?token=" + userToken;
                            intent = IntentHelper.buildUrlIntent(activity, meetingUrl, "");
                        }
                    }
                    // buildUrlIntent may return null, in which case the click opens nothing but is
                    // still tracked below.
                    if(intent != null){
                        startActivity(intent);
                    }

                } else if(hotList.type.equals("case_talk")) {
                    bundle = new Bundle();
                    // CaseDetailActivity reads qa_id as an int, so the long id is narrowed by this
                    // cast.
                    bundle.putInt("qa_id", (int) hotList.id);
                    intent = new Intent(activity, CaseDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (hotList.type.equals("medcase")) {
                    // Case types 3, 5 and 6 open the video page and all others the plain case
                    // page; both URLs carry from=rm_inf.
                    if(hotList.case_type == 3 || hotList.case_type==5 || hotList.case_type==6){
                        intent = IntentHelper.buildCaseWebIntent(activity, "https://cases.learning-portal.example/m/case/video/" + hotList.id + "?from=rm_inf");
                    } else {
                        intent = IntentHelper.buildCaseWebIntent(activity, "https://cases.learning-portal.example/m/case/" + hotList.id + "?from=rm_inf");
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                // Runs after every click, including types that matched no branch; position is sent
                // 1-based as a string, so the first row sends "1".
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("position", (position + 1) + "");
                    jsonObject.put("product_id", hotList.id + "");
                    jsonObject.put("title", hotList.title);
                    jsonObject.put("biz_id", hotList.sub_type);
                    jsonObject.put("detail", hotList.type);
                    jsonObject.put("name", "首页-最热-内容详情点击");
                    jsonObject.put("AppName", "classe");
                } catch (JSONException e) {
                    // A JSONException here is rethrown unchecked rather than skipping the tracking
                    // call.
                    throw new RuntimeException(e);
                }
                EventTracker.track(activity, TrackEvents.HOME_HOT_ITEM_CLICK,jsonObject);
            }
        });

        // Pull-to-refresh reloads the whole list for the current city; onLoadMore does nothing
        // because showHotList turns load-more off.
        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                String city = AppUtils.getCity(activity.getApplicationContext());
                presenter.loadHotList(city);
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * The adapter starts on the list parsed from cache in onCreate, so cached rows show before the
     * network result; that list is null if the cache read or parse failed.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(manager);
        binding.recyclerView.setRefreshHeader(new CustomRefreshHeader(activity));
        binding.recyclerView.setLoadingMoreFooter(new CustomMoreFooter(activity));
        adapter = new HotListAdapter(activity, hotList);
        binding.recyclerView.setAdapter(adapter);
    }

    public static HomeHotListFragment newInstance() {
        HomeHotListFragment fragment = new HomeHotListFragment();
        return fragment;
    }

    @Override
    protected HotListPresenter createPresenter() {
        return new HotListPresenter();
    }


    @Override
    protected void onLazyLoad() {
        // created and lazyLoaded are set by the base class; the first load is requested only when
        // both are true.
        if (created && lazyLoaded) {
            String city = AppUtils.getCity(activity.getApplicationContext());
            presenter.loadHotList(city);
        }
    }

    /**
     * Only ends the loading and refresh indicators; the current rows and the cache are left as
     * they were, and the error text is not shown.
     */
    @Override
    public void onLoadFailed(String error) {
        binding.layoutLoading.getRoot().setVisibility(View.GONE);
        binding.recyclerView.refreshComplete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment creation and appended to the meeting URLs as the token parameter.
        this.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        this.activity = getActivity();
        // Any failure in getting the cache or parsing it is only logged, leaving cacheManager or
        // hotList unset.
        try {
            this.cacheManager = DatabaseManager.getInstance(activity.getApplicationContext());
            this.cacheKey = "home_hot_list";
            hotList = HotList.getHotListListFromJson(this.cacheManager.getCache(cacheKey));
        } catch (Exception e) {
            Log.e(className, e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AntibacterialSpectrumBacteriaBinding.inflate(inflater, container, false);
        FrameLayout v = binding.getRoot();
        // Must run before setListeners, which registers the click listener on the adapter created
        // here.
        initRecyclerView();
        setListeners();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped here so the destroyed view hierarchy is not kept alive by this field.
        this.binding = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showHotList(ArrayList<HotList> list, String json) {
        binding.layoutLoading.getRoot().setVisibility(View.GONE);
        binding.recyclerView.refreshComplete();
        // The whole list arrives in one response, so load-more is disabled after each result.
        binding.recyclerView.setNoMore(true);
        binding.recyclerView.setLoadingMoreEnabled(false);

        this.hotList = list;
        adapter.setData(hotList);
        adapter.notifyDataSetChanged();

        // The empty view shows for both a null list and a list of size zero.
        if (this.hotList == null || this.hotList.size() == 0) {
            binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
        }

        // Stores the raw response, not the parsed list, so the next onCreate parses the same
        // payload under "home_hot_list".
        if (cacheManager != null) {
            this.cacheManager.putCache(this.cacheKey,json);
        }
    }
}
