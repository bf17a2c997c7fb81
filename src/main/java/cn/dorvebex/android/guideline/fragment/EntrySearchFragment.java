/*
 * Shows one paginated list of disease-library search results for a branch, type and label, with an
 * optional group of pinned top entries above them. onCreateView builds the list and requests page
 * 1 through the presenter, which answers through onMedicalSearchLoaded or onMedicalSearchFailed.
 * Both callbacks read the shared loadType and pageIndex fields to decide which spinner to stop,
 * whether to clear the old rows and whether more pages can be loaded. Pull-to-refresh, load-more
 * and reloadByLabel send the same request with a different loadType. A click resolves the row
 * against the top entries followed by the results, then opens a screen chosen by the row's typeid;
 * video rows go through openEclass's login and certification checks.
 */
package cn.dorvebex.android.guideline.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.drugs.activity.DrugsDetailMoreActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.guideline.activity.IndicationDrugActivity;
import cn.dorvebex.android.guideline.model.SpecialKeyword;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.search.model.MedicalSearch;
import cn.dorvebex.android.search.model.SearchEclass;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.ToastUtil;

import j4.MedicalSearchAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import presenter.EntrySearchPresenter;
import presenter.EntrySearchView;

import cn.dorvebex.android.databinding.AntibacterialSpectrumBacteriaBinding;

import androidx.core.view.ViewCompat;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;

import u2.CertifyTask;

import cn.dorvebex.android.intent.LoginHelper;

public class EntrySearchFragment extends BaseMvpFragment<EntrySearchPresenter> implements EntrySearchView {
    /**
     * Host activity, captured in onCreate. It is the context for every intent, toast and tracking
     * call, and the source of the client parameters on each request.
     */
    public Activity activity;
    private String branchName;
    private String branchId;
    private int typeId;
    private String labelId;
    private AntibacterialSpectrumBacteriaBinding binding;
    private MedicalSearchAdapter adapter;
    /**
     * Which request is in flight: load_first, load_pull_refresh or load_more. It is set just
     * before each presenter call and read by both result callbacks.
     */
    private String loadType;
    /**
     * Next page to request. It starts at 1, goes back to 1 on first load or refresh, and advances
     * only after a non-empty page arrives.
     */
    private int pageIndex = 1;
    private boolean hasMore = false;
    /**
     * The same list object is handed to the adapter in initRecyclerView, so the callbacks clear
     * and extend it in place.
     */
    private ArrayList<MedicalSearch> resultList;
    /**
     * Pinned entries from the latest response. It stays null until a response arrives or a row is
     * clicked.
     */
    private ArrayList<MedicalSearch> topList;
    /**
     * Latest certification check. A new video click cancels it before starting another.
     */
    private CertifyTask certifyTask;

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected EntrySearchPresenter createPresenter() {
        return new EntrySearchPresenter();
    }

    /**
     * Must run after initRecyclerView, because it attaches listeners to the adapter created there.
     */
    private void initListeners() {
        adapter.setOnItemClickListener(new MedicalSearchAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // With no response yet, topList is null. An empty list lets the merge below work.
                if (topList == null) {
                    topList = new ArrayList<>();
                }
                // 置顶列表在有搜索结果时最多显示4条
                List<MedicalSearch> subs;
                // Example: with 6 top entries and 10 results, subs holds the first 4 top entries.
                // The merged list then has 14 rows, and position 5 maps to resultList[1]. With no
                // results, every top entry is kept.
                if (topList != null && topList.size() > 4 && resultList != null && resultList.size() > 0) {
                    subs = topList.subList(0, 4);
                } else {
                    subs = topList;
                }
                List<MedicalSearch> merges = new ArrayList<>();
                merges.addAll(subs);
                merges.addAll(resultList);
                // The position is resolved against the top entries followed by the results, in
                // that order.
                MedicalSearch medicalSearch = merges.get(position);
                if (medicalSearch.typeid == 19 || medicalSearch.typeid == 20) {
                    // e播
                    openEclass(medicalSearch.eclass);
                    // e播视频点击埋点
                    JSONObject packageParams = new JSONObject();
                    // The tracking payload for a video click carries the department, id, title and
                    // a road label taken from the video's status.
                    try {
                        packageParams.put("department", branchName);
                        packageParams.put("product_id", medicalSearch.eclass.id + "");
                        packageParams.put("title", medicalSearch.eclass.title);
                        packageParams.put("sub_type", "e脉播视频");
                        String road = "";
                        // Only the statuses live, video and ad get a road label; any other status
                        // sends an empty string.
                        if (medicalSearch.eclass.status.equals("live")) {
                            road = "直播";
                        } else if (medicalSearch.eclass.status.equals("video")) {
                            road = "回放";
                        } else if (medicalSearch.eclass.status.equals("ad")) {
                            road = "预告";
                        }
                        packageParams.put("road", road);
                        packageParams.put("name", "各科疾病库-视频tab详情点击");
                        packageParams.put("AppName", "classe");
                    } catch (JSONException e) {
                        // A JSON failure is rethrown unchecked, so the tracking call below is not
                        // reached.
                        throw new RuntimeException(e);
                    }
                    EventTracker.onEventWithParams(activity, TrackEvents.ENTRY_VIDEO_DETAIL_CLICK, packageParams);
                } else if (medicalSearch.typeid == 7 || medicalSearch.typeid == 4) {
                    // 资讯、病例
                    Bundle bundle = new Bundle();
                    // News and cases share this screen and the content_id key. They differ only in
                    // the cat value and the tracked event.
                    bundle.putLong("content_id", medicalSearch.news.contentid);
                    if (medicalSearch.typeid == 7) {
                        bundle.putString("cat", "news");
                        EventTracker.onEvent(activity, TrackEvents.ENTRY_NEWS_DETAIL_CLICK, "疾病库-资讯tab详情点击");
                    } else {
                        bundle.putString("cat", "classical");
                        EventTracker.onEvent(activity, TrackEvents.ENTRY_CASE_DETAIL_CLICK, "疾病库-病例tab详情点击");
                    }
                    Intent intent = new Intent(activity, NewsDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (medicalSearch.typeid == 3) {
                    // 指南
                    Bundle bundle = new Bundle();
                    bundle.putLong("guideline_id", medicalSearch.guide.id);
                    bundle.putInt("sub_type", medicalSearch.guide.sub_type);
                    Intent intent = new Intent(activity, GuidelineDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    EventTracker.onEvent(activity, TrackEvents.ENTRY_GUIDELINE_DETAIL_CLICK, "疾病库-指南tab详情点击");
                } else if (medicalSearch.typeid == 2 || medicalSearch.typeid == 0) {
                    // 用药
                    Bundle bundle = new Bundle();
                    // When chem_yuanyan is 1, the row opens its own drug detail. Otherwise the
                    // row's group_list decides between a list screen and a single detail.
                    if (medicalSearch.chem_yuanyan == 1) {
                        // 原研药
                        bundle.putString("detailId", medicalSearch.detailId);
                        bundle.putString("name", medicalSearch.drug.genericName);
                        // Example: a generic name A with corporation name B gives the collect name
                        // "A—B". With an empty corporation name it is just "A".
                        StringBuilder collect_name = new StringBuilder().append(medicalSearch.drug.genericName);
                        if (!TextUtils.isEmpty(medicalSearch.corporationName)) {
                            collect_name.append("—").append(medicalSearch.corporationName);
                        }
                        bundle.putString("collect_name", collect_name.toString());
                        Intent intent = new Intent(activity, DrugsDetailMoreActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // 通用型药品
                        if (medicalSearch.group_list == null || medicalSearch.group_list.size() == 0) {
                            // A null or empty group_list returns before the drug click event below is sent.
                            return;
                        }
                        // With two or more group members, the whole group goes to the list screen,
                        // titled with the row's corporation name.
                        if (medicalSearch.group_list.size() > 1) {
                            // 多个药品
                            bundle.putString("title", medicalSearch.corporationName);
                            bundle.putSerializable("drugList", medicalSearch.group_list);
                            Intent intent = new Intent(activity, IndicationDrugActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // 一个药品
                            medicalSearch = medicalSearch.group_list.get(0);
                            bundle.putString("detailId", medicalSearch.detailId);
                            bundle.putString("name", medicalSearch.drug.genericName);
                            StringBuilder collect_name = new StringBuilder().append(medicalSearch.drug.genericName);
                            if (!TextUtils.isEmpty(medicalSearch.corporationName)) {
                                collect_name.append("—").append(medicalSearch.corporationName);
                            }
                            bundle.putString("collect_name", collect_name.toString());
                            Intent intent = new Intent(activity, DrugsDetailMoreActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                    // Reached by each drug path that opens a screen.
                    EventTracker.onEvent(activity, TrackEvents.ENTRY_DRUG_DETAIL_CLICK, "疾病库-用药tab详情点击");
                }
            }
        });

        adapter.setOnIndicationClickListener(new MedicalSearchAdapter.OnIndicationClickListener() {

            @Override
            public void onIndicationClick() {
                // 查看全部适应症原研药
                Bundle bundle = new Bundle();
                bundle.putString("title", "适应症原研药");
                // The full topList is passed here, without the cap of 4 that applies to the click
                // lookup.
                bundle.putSerializable("drugList", topList);
                Intent intent = new Intent(activity, IndicationDrugActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                EventTracker.onEvent(activity, TrackEvents.ENTRY_DRUG_DETAIL_CLICK, "疾病库-用药tab详情点击");
            }
        });

        // xrecyclerview
        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // The old rows stay visible until the response arrives. onMedicalSearchLoaded
                // clears them then, because loadType is load_pull_refresh.
                pageIndex = 1;
                loadType = "load_pull_refresh";
                // The page size of 20 matches the threshold onMedicalSearchLoaded uses to decide
                // whether more pages exist.
                presenter.loadMedicalSearch(branchId, typeId, labelId, pageIndex, 20, AppUtils.getClientParam(activity.getApplicationContext()));
            }

            @Override
            public void onLoadMore() {
                // When no further page is known, a load-more gesture sends no request.
                if (hasMore) {
                    loadType = "load_more";
                    presenter.loadMedicalSearch(branchId, typeId, labelId, pageIndex, 20, AppUtils.getClientParam(activity.getApplicationContext()));
                }
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        // 设置刷新
        binding.recyclerView.setRefreshHeader(new CustomRefreshHeader(activity));
        binding.recyclerView.setLoadingMoreFooter(new CustomMoreFooter(activity));
        // Creates the list shared with the adapter. resultList must not be reassigned afterwards,
        // or the adapter would keep showing the old object until setData is called.
        resultList = new ArrayList<>();
        adapter = new MedicalSearchAdapter(activity, resultList);
        adapter.setDisplayConfig(AppUtils.getDisplayConfig(activity));
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Stores the arguments under the keys that onCreate reads back.
     */
    public static EntrySearchFragment newInstance(String branchName, String branchId, int typeId, String labelId) {
        Bundle args = new Bundle();
        args.putString("branch_name", branchName);
        args.putString("branch_id", branchId);
        args.putInt("type_id", typeId);
        args.putString("label_id", labelId);
        EntrySearchFragment fragment = new EntrySearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Without arguments, the fields keep their defaults: null strings and a typeId of 0.
        if (getArguments() != null) {
            branchName = getArguments().getString("branch_name");
            branchId = getArguments().getString("branch_id");
            typeId = getArguments().getInt("type_id");
            labelId = getArguments().getString("label_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the list and adapter must exist before the listeners, and loadType
        // must be set before the request so its callback knows how to handle the result.
        binding = AntibacterialSpectrumBacteriaBinding.inflate(inflater, container, false);
        ViewCompat.setNestedScrollingEnabled(binding.recyclerView, true);
        initRecyclerView();
        initListeners();
        binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
        loadType = "load_first";
        pageIndex = 1;
        presenter.loadMedicalSearch(branchId, typeId, labelId, pageIndex, 20, AppUtils.getClientParam(activity.getApplicationContext()));
        return binding.getRoot();
    }

    @Override
    public void onSpecialKeywordsLoaded(ArrayList<SpecialKeyword> list) {

    }

    @Override
    public void onSpecialKeywordsFailed(Throwable t) {

    }

    @Override
    public void onMedicalSearchLoaded(ArrayList<MedicalSearch> medicalSearches, ArrayList<MedicalSearch> medicalSearchTops) {
        // hasMore is cleared first, so it becomes true only if this page is full.
        hasMore = false;
        // Only a first load shows the full-screen loading layout. Refresh and load more stop the
        // list's own header or footer; load_pull_refresh falls to the last branch.
        if ("load_first".equals(loadType)) {
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
        } else if ("load_more".equals(loadType)) {
            binding.recyclerView.refreshComplete();
            binding.recyclerView.loadMoreComplete();
        } else {
            binding.recyclerView.refreshComplete();
        }
        // 清空list重新加载
        if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
            if (resultList != null) {
                resultList.clear();
            } else {
                resultList = new ArrayList<>();
            }
        }
        if (null != medicalSearches && medicalSearches.size() > 0) {
            // Example: a first page of 20 rows sets hasMore and moves pageIndex to 2. A next page
            // of 7 rows moves pageIndex to 3 and clears hasMore.
            if (medicalSearches.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            resultList.addAll(medicalSearches);
            pageIndex++;
        } else {
            hasMore = false;
        }
        // When no more pages exist, the footer shows its no-more state and further load-more
        // gestures are turned off.
        binding.recyclerView.setNoMore(!hasMore);
        if (!hasMore) {
            binding.recyclerView.setLoadingMoreEnabled(false);
        } else {
            binding.recyclerView.setLoadingMoreEnabled(true);
        }
        // New top entries replace the old ones. An empty top list resets topList on first load or
        // refresh, but keeps it on load more.
        if (null != medicalSearchTops && medicalSearchTops.size() > 0) {
            topList = medicalSearchTops;
        } else {
            if (!"load_more".equals(loadType)) {
                topList = new ArrayList<>();
            }
        }
        // The adapter gets both lists afresh, then redraws everything.
        adapter.setData(resultList, topList);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onMedicalSearchFailed(Throwable t) {
        // Stops the same spinner that onMedicalSearchLoaded would stop for this loadType.
        if ("load_first".equals(loadType)) {
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
        } else if ("load_more".equals(loadType)) {
            binding.recyclerView.refreshComplete();
            binding.recyclerView.loadMoreComplete();
        } else {
            binding.recyclerView.refreshComplete();
        }
        // A failed first load or refresh empties the rows and gives the adapter no top entries. A
        // failed load more leaves the shown rows and pageIndex unchanged, so the same page is
        // asked for next time.
        if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
            if (resultList != null) {
                resultList.clear();
            } else {
                resultList = new ArrayList<>();
            }
            adapter.setData(resultList, new ArrayList<MedicalSearch>());
            adapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }

    /**
     * Relies on the binding and presenter that exist once onCreateView has run.
     */
    public void reloadByLabel(String labelId) {
        // 切换知识点后 重新请求数据
        this.labelId = labelId;
        binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
        loadType = "load_first";
        pageIndex = 1;
        // The parameter and the field hold the same value here, so either can be sent.
        presenter.loadMedicalSearch(branchId, typeId, labelId, pageIndex, 20, AppUtils.getClientParam(activity.getApplicationContext()));
    }

    /**
     * Opens a video page. The base URL depends on is_mdk, and the video id is appended before the
     * page is opened.
     */
    public void openEclass(SearchEclass eclass) {
        String url = "";
        if (eclass.is_mdk == 0) {
            url = "https://course.example/h5/live/";
        } else {
            // 第三方视频
            url = "https://course.example/third/video/";
        }
        String userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // A video that requires login goes to the login screen instead when no user token is
        // stored.
        if (eclass.is_login == 1 && TextUtils.isEmpty(userToken)) {
            Intent intent = LoginHelper.buildLoginIntent(activity, "EclassSearch", null, null);
            if (intent != null) {
                activity.startActivity(intent);
            }
            return;
        }
        if (eclass.is_cert == 1) {
            if (!TextUtils.isEmpty(userToken)) {
                // Cancelling the earlier check keeps a slower earlier response from opening a
                // second page.
                if (certifyTask != null) certifyTask.cancel(true);
                url += eclass.id;
                // The anonymous listener needs an effectively final copy, because url is
                // reassigned above.
                String finalUrl = url;
                certifyTask = new CertifyTask(activity, new TaskSuccessListener() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onTaskSuccessListener(JSONObject jsonObject) {
                        JSONObject dataObj;
                        try {
                            dataObj = jsonObject.getJSONObject("data");
                            // optString gives an empty string when is_certify is missing. In that
                            // case the method returns before anything is stored or shown.
                            String is_certify = dataObj.optString("is_certify");
                            if (TextUtils.isEmpty(is_certify)) {
                                return;
                            }
                            // The certification status is saved before the branch below, so it is
                            // kept even for values that show nothing.
                            SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
                            editor.putString("is_user_certify", is_certify);
                            editor.apply();
                            // Only W, N and Y lead to an action: a toast, the certification
                            // screen, or the video page.
                            if (is_certify.equals("W")) {
                                // 认证中
                                ToastUtil.showToast(activity, "认证中，认证成功后可进行观看");
                            } else if (is_certify.equals("N")) {
                                // 未认证
                                Intent intent = IntentHelper.buildCertifyIntent(activity, null, "e_class");
                                if (intent != null) {
                                    activity.startActivity(intent);
                                }
                            } else if (is_certify.equals("Y")) {
                                // 认证通过
                                Intent intent = IntentHelper.buildUrlIntent(activity, finalUrl, "");
                                if (intent != null) {
                                    activity.startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(className2, e.toString());
                        }
                    }
                });
                certifyTask.execute();
            }
        } else {
            // 无需认证
            Intent intent = IntentHelper.buildUrlIntent(activity, url + eclass.id, "");
            if (intent != null) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Posts a tab-state string on the default EventBus, made from typeId plus G when both lists
     * are empty and V otherwise. For example, an empty tab with typeId 3 posts "EntrySearch3G".
     */
    private void updateEmptyState() {
        if ((resultList == null || resultList.size() == 0) && (topList == null || topList.size() == 0)) {
            EventBus.getDefault().post("EntrySearch" + typeId + "G");
            binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
        } else {
            EventBus.getDefault().post("EntrySearch" + typeId + "V");
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
        }
    }
}
