/*
 * Shows one branch's home content list in a pull-to-refresh list, first from a cached JSON copy
 * keyed by branch id and then from presenter results. onCreateView builds the list and its
 * listeners, then calls onLazyLoad, which asks the presenter for the content list.
 * onSpecializationsLoaded shows that list, keeps the JSON object sent with it, and then requests
 * recommendations; onRecommendLoaded merges these with that JSON and shows the list again. Every
 * non-empty list that is shown is written back to the cache. Clicks record analytics events and
 * then open detail screens, post a tab switch on the EventBus, or send follow and booking
 * requests. groupPosition and childPosition remember the target item so onFollowResult and
 * onOrderResult can flip its state.
 */
package cn.dorvebex.android.learning.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.model.HomeSpecialization;
import cn.dorvebex.android.learning.model.HomeSpecializationRecommend;
import cn.dorvebex.android.model.EventBusModel;
import cn.dorvebex.android.model.PromotionAd;
import cn.dorvebex.android.model.ResultDataList;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.baidu.mobstat.StatService;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.learning.model.PromotionAdItem;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import j3.NotificationSettingsHelper;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import cn.dorvebex.android.learning.presenter.SpecializationContract;

import cn.dorvebex.android.databinding.AntibacterialSpectrumBacteriaBinding;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.learning.adapter.SpecializationAdapter;

import cn.dorvebex.android.intent.LoginHelper;

import com.google.gson.reflect.TypeToken;
import cn.dorvebex.android.common.util.JsonUtil;

/**
 * 首页分科 Fragment (MVP 版本)
 */
public class HomeSpecializationIndexFragment2 extends BaseMvpFragment<SpecializationContract.Presenter>
        implements SpecializationContract.View {

    /**
     * Read from the "branch_id" argument; it is used in the cache key, every presenter request and
     * the tracked list name.
     */
    private int branchId;
    private String branchName;
    /**
     * Read again from preferences before each booking, follow or ad click, so a login that
     * happened after onCreate is seen.
     */
    private String userToken;
    /**
     * Parsed with Long.parseLong from the stored string; when no id is stored, the default "0"
     * gives 0.
     */
    private long userId;

    private AntibacterialSpectrumBacteriaBinding binding;
    private SpecializationAdapter adapter;
    /**
     * Starts as the cached copy, and stays null if reading or parsing the cache throws. Only a
     * non-empty result in showSpecializations replaces it. The booking and follow handlers index
     * into it by group and child position.
     */
    private ArrayList<HomeSpecialization> specializations;
    /**
     * Holds the JSON object that came with the content list, so that onRecommendLoaded can build
     * the merged list from it.
     */
    private JSONObject recommendJson;

    private AppDao cacheStore;
    /**
     * The key is "home_branch_content_list_" plus the branch id; for branch 12 it is
     * "home_branch_content_list_12". It stays null when the database lookup throws, and
     * showSpecializations then skips the cache write because cacheStore is also null.
     */
    private String cacheKey;

    /**
     * Becomes true only after onCreateView has built the binding and the adapter, so onLazyLoad
     * cannot touch the views before they exist.
     */
    private boolean pageReady;
    /**
     * Set by item, booking and follow clicks, and read by onFollowResult and onOrderResult to find
     * the item whose state they flip.
     */
    private int groupPosition;
    private int childPosition;
    /**
     * Created on first use and then reused by showNotifyDialog.
     */
    private Dialog notifyDialog;

    /**
     * Cached in onCreate and used as the Context for toasts, intents, analytics and the dialog.
     */
    private Activity activity;

    /**
     * Stores the branch id and name under "branch_id" and "branch_name". onCreate reads them back
     * from the arguments, so they survive when the system recreates the fragment.
     */
    public static HomeSpecializationIndexFragment2 newInstance(int branchId, String branchName) {
        HomeSpecializationIndexFragment2 fragment = new HomeSpecializationIndexFragment2();
        Bundle args = new Bundle();
        args.putInt("branch_id", branchId);
        args.putString("branch_name", branchName);
        fragment.setArguments(args);
        return fragment;
    }

    // ---- 生命周期 ----

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // getArguments is read without a null check, so the fragment expects to be created through
        // newInstance.
        branchId = getArguments().getInt("branch_id");
        branchName = getArguments().getString("branch_name");
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        try {
            cacheStore = DatabaseManager.getInstance(activity.getApplicationContext());
            cacheKey = "home_branch_content_list_" + branchId;
            // The cached JSON is parsed into the typed list. Any exception, whether from the
            // database or from parsing, is only logged, and the list keeps its earlier value.
            String json = cacheStore.getString(cacheKey);
            specializations = JsonUtil.fromJson(json, new TypeToken<ArrayList<HomeSpecialization>>() {});
        } catch (Exception e) {
            Log.e(className2, e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: setupRecyclerView creates the adapter before setupListeners attaches
        // to it. pageReady is also set before onLazyLoad, otherwise the first request would be
        // skipped.
        binding = AntibacterialSpectrumBacteriaBinding.inflate(inflater, container, false);
        setupRecyclerView();
        setupListeners();
        pageReady = true;
        onLazyLoad();
        // Turns on list tracking in the Baidu statistics library and labels the list with the
        // branch id.
        StatService.enableListTrack(binding.recyclerView);
        StatService.setListName(binding.recyclerView, "首页分科内容列表：" + branchId);
        return binding.getRoot();
    }

    @Override
    protected void onLazyLoad() {
        // A request is made only when pageReady and the inherited lazyLoaded flag are both true.
        // The loading layout is shown first, and the content list is then requested with an empty
        // third argument and the device id.
        if (pageReady && lazyLoaded) {
            binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
            String androidId = AppUtils.getDeviceId(activity.getApplicationContext());
            presenter.loadContentList(userId, branchId, "", androidId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding when the fragment is destroyed.
        binding = null;
    }

    // ---- MVP ----

    @Override
    protected SpecializationContract.Presenter createPresenter() {
        return new SpecializationContract.Presenter();
    }

    @Override
    public void onSpecializationsLoaded(ArrayList<HomeSpecialization> specializations, JSONObject jsonObject) {
        // Hides the loading layout, ends any pull-to-refresh, and keeps "no more" set, because the
        // list has no paging and onLoadMore does nothing.
        binding.layoutLoading.getRoot().setVisibility(View.GONE);
        binding.recyclerView.refreshComplete();
        binding.recyclerView.setNoMore(true);
        recommendJson = jsonObject;
        showSpecializations(specializations);

        String androidId = AppUtils.getDeviceId(activity.getApplicationContext());
        // The recommendation request starts only after a content list arrives, so recommendJson is
        // already set when onRecommendLoaded runs.
        presenter.loadRecommend(userId, branchId, androidId);
    }

    /**
     * Ad results are not used by this view.
     */
    @Override
    public void onAdsLoaded(ArrayList<PromotionAd> ads) {
    }

    @Override
    public void onRecommendLoaded(ResultDataList<HomeSpecializationRecommend> result) {
        // A null result or a null data_list leaves the current list as it is. A merge that comes
        // back empty shows the empty layout, while the adapter keeps its old data.
        if (result != null && result.data_list != null) {
            ArrayList<HomeSpecialization> map = SpecializationContract.parseSpecializations(recommendJson, result.data_list);
            showSpecializations(map);
        }
    }

    @Override
    public void onLoadFailed(String msg) {
        // Only the loading, refresh and empty views change; the list data and the cache stay as
        // they were.
        binding.layoutLoading.getRoot().setVisibility(View.GONE);
        binding.recyclerView.refreshComplete();
        binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
        ToastUtil.show(activity, msg);
    }

    @Override
    public void onFollowResult(String msg) {
        // A non-empty message is shown as is and changes nothing. An empty message means success,
        // so the remembered expert's is_focus flips: 0 becomes 1, and any other value becomes 0.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(activity, msg);
        } else {
            if (specializations.get(groupPosition).subjectList.get(childPosition).is_focus == 0) {
                specializations.get(groupPosition).subjectList.get(childPosition).is_focus = 1;
                ToastUtil.show(activity, "成功关注");
            } else {
                specializations.get(groupPosition).subjectList.get(childPosition).is_focus = 0;
                ToastUtil.show(activity, "成功取消关注");
            }
            adapter.updateData(specializations);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOrderResult(int orderState) {
        // An orderState of 0 marks the remembered live item as booked (1); any other value marks
        // it as not booked (0).
        if (orderState == 0) {
            specializations.get(groupPosition).eClassList.get(childPosition).order_state = 1;
            adapter.updateData(specializations);
            // After a booking, the success toast appears only when notifications are enabled.
            // Otherwise the dialog asking to turn on notifications is shown instead.
            if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                ToastUtil.show(activity, "成功预约");
            } else {
                showNotifyDialog();
            }
        } else {
            specializations.get(groupPosition).eClassList.get(childPosition).order_state = 0;
            adapter.updateData(specializations);
            ToastUtil.show(activity, "成功取消预约");
        }
        // Runs in both branches, so the list redraws whether a booking was made or cancelled.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFailed(Throwable t) {
        // Shows the Throwable's message as a toast and changes nothing else.
        ToastUtil.show(activity, t.getMessage());
    }

    // ---- 内部方法 ----

    private void setupRecyclerView() {
        // Builds a vertical list with a custom refresh header and sets "no more" from the start.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setRefreshHeader(new CustomRefreshHeader(activity));
        binding.recyclerView.setNoMore(true);
        // The adapter starts with whatever onCreate loaded from the cache, which may be null, and
        // gets the screen width in pixels.
        adapter = new SpecializationAdapter(activity, specializations, branchId);
        adapter.setScreenWidth(AppUtils.getScreenWidth(activity));
        binding.recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        // t is the section's type id. It picks the analytics event and the tab index posted on the
        // EventBus. For example, t=7 keeps the default 3, t=30 gives 6, t=10 gives 9, and an
        // unlisted value such as 5 gives 0.
        adapter.setOnMoreClickListener(t -> {
            int tabIndex = 3;
            if (t == 7) {
                try {
                    JSONObject param = new JSONObject();
                    param.put("detail", "更多");
                    param.put("department", branchName);
                    param.put("name", "首页-各科室tab-精选tab-学术资讯点击");
                    EventTracker.trackJson(activity, TrackEvents.BRANCH_NEWS_CLICK, param);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if (t == 30) {
                tabIndex = 6;
                try {
                    JSONObject param = new JSONObject();
                    param.put("detail", "更多");
                    param.put("department", branchName);
                    param.put("name", "首页-各科室tab-精选tab-经典病例点击");
                    EventTracker.trackJson(activity, TrackEvents.BRANCH_CASE_CLICK, param);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if (t == 19 || t == 20) {
                tabIndex = 1;
                try {
                    JSONObject param = new JSONObject();
                    param.put("department", branchName);
                    param.put("name", "首页-各科室tab-精选tab-热门直播更多点击");
                    EventTracker.trackJson(activity, TrackEvents.BRANCH_LIVE_MORE_CLICK, param);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if (t == 3) {
                tabIndex = 5;
                try {
                    JSONObject param = new JSONObject();
                    param.put("detail", "更多");
                    param.put("department", branchName);
                    param.put("name", "首页-各科室tab-精选tab-临床指南点击");
                    EventTracker.trackJson(activity, TrackEvents.BRANCH_GUIDELINE_CLICK, param);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if (t == 16) {
                tabIndex = 2;
                try {
                    JSONObject param = new JSONObject();
                    param.put("detail", "更多");
                    param.put("department", branchName);
                    param.put("name", "首页-各科室tab-精选tab-学术会议点击");
                    EventTracker.trackJson(activity, TrackEvents.BRANCH_MEETING_CLICK, param);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if (t == 28) {
                tabIndex = 4;
                try {
                    JSONObject param = new JSONObject();
                    param.put("detail", "更多");
                    param.put("department", branchName);
                    param.put("name", "首页-各科室tab-精选tab-领域专家点击");
                    EventTracker.trackJson(activity, TrackEvents.BRANCH_EXPERT_CLICK, param);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if (t == 32) {
                tabIndex = 8;
                try {
                    JSONObject param = new JSONObject();
                    param.put("detail", "更多");
                    param.put("department", branchName);
                    param.put("name", "首页-各科室tab-精选tab-品牌信使点击");
                    EventTracker.trackJson(activity, TrackEvents.BRANCH_BRAND_MESSENGER_CLICK, param);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if (t == 17) {
                tabIndex = 7;
                try {
                    JSONObject param = new JSONObject();
                    param.put("detail", "更多");
                    param.put("department", branchName);
                    param.put("name", "首页-各科室tab-精选tab-诊疗知识点击");
                    EventTracker.trackJson(activity, TrackEvents.BRANCH_WIKI_CLICK, param);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else if (t == 99) {
                // The "more" of a column section opens tab 10 when
                // HomeSpecializationFragment2.isFormulaBranch accepts the branch name, and tab 9
                // otherwise.
                tabIndex = HomeSpecializationFragment2.isFormulaBranch(branchName) ? 10 : 9;
                try {
                    JSONObject param = new JSONObject();
                    param.put("detail", "更多");
                    param.put("department", branchName);
                    param.put("name", "首页-各科室tab-精选tab-专栏点击");
                    EventTracker.trackJson(activity, TrackEvents.BRANCH_COLUMN_CLICK, param);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else {
                // This branch records no analytics event; only type 10 maps to a tab other than 0.
                tabIndex = t == 10 ? 9 : 0;
            }
            // Posted for every t, including unlisted ones, with the tab index as payload.
            EventBus.getDefault().post(new EventBusModel("showMoreOtherTab", tabIndex));
        });

        // t indexes the adapter's getItems array and position is the child index inside that item.
        // The item's runtime class decides whether the click is an ad or content. A too-short or
        // null array leaves both null, so nothing happens.
        adapter.setOnItemClickListener((t, position) -> {
            try {
                HomeSpecialization bean = null;
                PromotionAdItem ad = null;
                Object[] items = adapter.getItems();
                if (items != null && items.length > t) {
                    Object item = items[t];
                    if (item instanceof HomeSpecialization) {
                        bean = (HomeSpecialization) item;
                    } else if (item instanceof PromotionAdItem) {
                        ad = (PromotionAdItem) item;
                    }
                }
                Intent intent = null;
                if (ad != null) {
                    HomeSpecializationIndexFragment2.this.openAdvert(ad);
                } else if (bean != null) {
                    // Remembered for content clicks only; ad clicks leave the previous positions
                    // in place.
                    groupPosition = t;
                    childPosition = position;
                    // When key_id is present it overrides both id and contentid. A non-numeric
                    // key_id throws, and the catch at the end of the listener swallows it, so the
                    // click silently does nothing. Index and JSON errors below are swallowed the
                    // same way.
                    bean.id = !TextUtils.isEmpty(bean.key_id) ? Integer.parseInt(bean.key_id) : bean.id;
                    bean.contentid = !TextUtils.isEmpty(bean.key_id) ? Integer.parseInt(bean.key_id) : bean.contentid;
                    // The typeid branches use the same ids as the "more" handler: 7 news, 30
                    // cases, 19/20 live, 3 guidelines, 16 meetings, 28 experts, 32 brand
                    // messengers, 17 wiki, 99 columns.
                    if (bean.typeid == 7) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("content_id", bean.contentid);
                        bundle.putString("cat", "news");
                        JSONObject param = new JSONObject();
                        param.put("detail", bean.title);
                        param.put("department", branchName);
                        param.put("name", "首页-各科室tab-精选tab-学术资讯点击");
                        EventTracker.trackJson(activity, TrackEvents.BRANCH_NEWS_CLICK, param);
                        bundle.putString("from", "content_list");
                        bundle.putInt("from_list_pos", t);
                        intent = new Intent(activity, NewsDetailActivity.class);
                        intent.putExtras(bundle);
                    } else if (bean.typeid == 30) {
                        // Case types 3, 5 and 6 open the video page; every other case type opens
                        // the plain case page.
                        if (bean.case_type == 3 || bean.case_type == 5 || bean.case_type == 6) {
                            intent = IntentHelper.buildIntent(activity, "https://cases.health-app.example/m/case/video/" + bean.id + "?from=section_inf");
                        } else {
                            intent = IntentHelper.buildIntent(activity, "https://cases.health-app.example/m/case/" + bean.id + "?from=section_inf");
                        }
                        Bundle bundle = new Bundle();
                        bundle.putLong("content_id", bean.id);
                        bundle.putString("cat", "classical");
                        JSONObject param = new JSONObject();
                        param.put("detail", bean.title);
                        param.put("department", branchName);
                        param.put("name", "首页-各科室tab-精选tab-经典病例点击");
                        EventTracker.trackJson(activity, TrackEvents.BRANCH_CASE_CLICK, param);
                    } else if (bean.typeid == 19 || bean.typeid == 20) {
                        String strUrl = (bean.is_mdk == 0) ? "https://course.health-app.example/h5/live/" : "https://course.health-app.example/third/video/";
                        // Live rows open the child in eClassList at the clicked position. is_mdk 0
                        // picks the first base URL, and any other value picks the second.
                        intent = IntentHelper.buildIntentFrom(activity, strUrl + bean.eClassList.get(position).id, "");
                    } else if (bean.typeid == 3) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("guideline_id", bean.id);
                        // A positive sub_type is used; otherwise guide_sub_type is passed.
                        bundle.putInt("sub_type", bean.sub_type > 0 ? bean.sub_type : bean.guide_sub_type);
                        intent = new Intent(activity, GuidelineDetailActivity.class);
                        intent.putExtras(bundle);
                        JSONObject param = new JSONObject();
                        param.put("detail", bean.title);
                        param.put("department", branchName);
                        param.put("name", "首页-各科室tab-精选tab-临床指南点击");
                        EventTracker.trackJson(activity, TrackEvents.BRANCH_GUIDELINE_CLICK, param);
                    } else if (bean.typeid == 16) {
                        // url is used when it is non-empty, and meeting_url otherwise.
                        intent = IntentHelper.buildIntent(activity, !TextUtils.isEmpty(bean.url) ? bean.url : bean.meeting_url);
                        JSONObject param = new JSONObject();
                        param.put("detail", bean.name);
                        param.put("department", branchName);
                        param.put("name", "首页-各科室tab-精选tab-学术会议点击");
                        EventTracker.trackJson(activity, TrackEvents.BRANCH_MEETING_CLICK, param);
                    } else if (bean.typeid == 28) {
                        // The expert child at the clicked position is opened, preferring app_url
                        // over url.
                        intent = IntentHelper.buildIntentFrom(activity,
                                !TextUtils.isEmpty(bean.subjectList.get(position).app_url) ? bean.subjectList.get(position).app_url : bean.subjectList.get(position).url, className2);
                        JSONObject param = new JSONObject();
                        param.put("detail", bean.subjectList.get(position).name);
                        param.put("department", branchName);
                        param.put("name", "首页-各科室tab-精选tab-领域专家点击");
                        EventTracker.trackJson(activity, TrackEvents.BRANCH_EXPERT_CLICK, param);
                    } else if (bean.typeid == 32) {
                        // Brand messenger rows open the child in emrList at the clicked position,
                        // built from its userid.
                        HomeSpecialization b = bean.emrList.get(position);
                        String url = "https://records.health-app.example/mobile/onemr/" + b.userid;
                        intent = IntentHelper.buildIntentFrom(activity, url, "");
                        JSONObject param = new JSONObject();
                        param.put("detail", b.manager_name);
                        param.put("department", branchName);
                        param.put("name", "首页-各科室tab-精选tab-品牌信使点击");
                        EventTracker.trackJson(activity, TrackEvents.BRANCH_BRAND_MESSENGER_CLICK, param);
                    } else if (bean.typeid == 17) {
                        // When key_id is present it overrides wiki_id before the wiki URL is
                        // built.
                        bean.wiki_id = !TextUtils.isEmpty(bean.key_id) ? Integer.parseInt(bean.key_id) : bean.wiki_id;
                        intent = IntentHelper.buildIntentFrom(activity, "https://wiki.health-app.example/ymt/h5/wiki-detail?wiki_id=" + bean.wiki_id, className2);
                        JSONObject param = new JSONObject();
                        param.put("detail", bean.wiki_name);
                        param.put("department", branchName);
                        param.put("name", "首页-各科室tab-精选tab-诊疗知识点击");
                        EventTracker.trackJson(activity, TrackEvents.BRANCH_WIKI_CLICK, param);
                    } else if (bean.typeid == 99) {
                        intent = IntentHelper.buildIntentFrom(activity,
                                !TextUtils.isEmpty(bean.app_url) ? bean.app_url : bean.url, className2);
                        JSONObject param = new JSONObject();
                        param.put("detail", bean.name);
                        param.put("department", branchName);
                        param.put("name", "首页-各科室tab-精选tab-专栏点击");
                        EventTracker.trackJson(activity, TrackEvents.BRANCH_COLUMN_CLICK, param);
                    }
                    // A typeid that matches no branch leaves the intent null, so no screen opens.
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                }
            } catch (Exception ignored) {
            }
        });

        // The live listener gets the live item itself rather than positions. key_id, when present,
        // overrides its id before the URL is built. The analytics event is recorded after the
        // screen is started. road is "直播" when eClass_type is 3 and "预告" otherwise.
        adapter.setOnLiveClickListener(bean -> {
            try {
                Intent intent = null;
                String strUrl = (bean.is_mdk == 0) ? "https://course.health-app.example/h5/live/" : "https://course.health-app.example/third/video/";
                bean.id = !TextUtils.isEmpty(bean.key_id) ? Integer.parseInt(bean.key_id) : bean.id;
                intent = IntentHelper.buildIntentFrom(activity, strUrl + bean.id, "");
                if (intent != null) activity.startActivity(intent);
                JSONObject param = new JSONObject();
                try {
                    param.put("department", branchName);
                    param.put("product_id", bean.id + "");
                    param.put("title", bean.title);
                    param.put("sub_type", "e脉播视频");
                    param.put("road", (bean.eClass_type == 3 ? "直播" : "预告"));
                    param.put("name", "首页-各科室tab-精选tab-热门直播详情点击");
                    param.put("AppName", "classe");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                EventTracker.trackJson(activity, TrackEvents.BRANCH_LIVE_DETAIL_CLICK, param);
            } catch (Exception ignored) {
            }
        });

        // A user who is not logged in is sent to login, and no request or event follows. Otherwise
        // the positions are remembered and the live item's order_state picks the request: 0 books,
        // anything else cancels. onOrderResult later applies the outcome.
        adapter.setOnOrderClickListener((bPosition, cPosition) -> {
            HomeSpecializationIndexFragment2.this.userToken = PrefsHolder.userPrefs.getString("user_token", "");
            if (TextUtils.isEmpty(userToken)) {
                Intent intent = LoginHelper.buildLoginIntent(activity, className2, null, null);
                if (intent != null) activity.startActivity(intent);
                return;
            }

            groupPosition = bPosition;
            childPosition = cPosition;
            HomeSpecialization parent = specializations.get(bPosition);
            HomeSpecialization child = parent.eClassList.get(cPosition);
            String type;
            if (child.order_state == 0) {
                presenter.bookLive(child.id, userToken);
                type = "预约";
            } else {
                presenter.cancelLiveBooking(child.id, userToken);
                type = "取消预约";
            }
            JSONObject param = new JSONObject();
            try {
                param.put("type", type);
                param.put("department", branchName);
                param.put("name", "首页-各科室tab-精选tab-热门直播预约点击");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            // The event is recorded when the request is sent, before its outcome is known.
            EventTracker.trackJson(activity, TrackEvents.BRANCH_LIVE_BOOK_CLICK, param);
        });

        // Works like the booking listener but on subjectList. key_id, when present, replaces the
        // expert's id. is_focus 0 sends "add" and any other value sends "cancel", and
        // onFollowResult flips the flag on success.
        adapter.setOnFollowClickListener((bPosition, cPosition) -> {
            HomeSpecializationIndexFragment2.this.userToken = PrefsHolder.userPrefs.getString("user_token", "");
            if (TextUtils.isEmpty(userToken)) {
                Intent intent = LoginHelper.buildLoginIntent(activity, className2, null, null);
                if (intent != null) activity.startActivity(intent);
                return;
            }

            groupPosition = bPosition;
            childPosition = cPosition;
            HomeSpecialization parent = specializations.get(bPosition);
            HomeSpecialization child = parent.subjectList.get(cPosition);
            child.id = !TextUtils.isEmpty(child.key_id) ? Integer.parseInt(child.key_id) : child.id;
            String type;
            if (parent.subjectList.get(cPosition).is_focus == 0) {
                presenter.followExpert(userId, child.id, "add");
                type = "关注";
            } else {
                presenter.followExpert(userId, child.id, "cancel");
                type = "取消关注";
            }
            JSONObject param = new JSONObject();
            try {
                param.put("type", type);
                param.put("department", branchName);
                param.put("name", "首页-各科室tab-精选tab-领域专家关注点击");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            EventTracker.trackJson(activity, TrackEvents.BRANCH_EXPERT_FOLLOW_CLICK, param);
        });

        // Registers a header listener that overrides no methods.
        adapter.setOnHeaderClickListener(new SpecializationAdapter.OnHeaderClickListener() {});

        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh requests the content list again with the same arguments as the
                // first load.
                String androidId = AppUtils.getDeviceId(activity.getApplicationContext());
                presenter.loadContentList(userId, branchId, "", androidId);
                // A refresh reissues the content-list request. onSpecializationsLoaded and
                // onLoadFailed both end the refresh animation.
                presenter.refreshBranchData(userId, branchId);
            }

            @Override
            public void onLoadMore() {}
        });
    }

    /**
     * Only a non-null, non-empty list replaces specializations and redraws the adapter. Null or
     * empty input just shows the empty layout over the old data. For example, if 5 cached groups
     * are shown and an empty result arrives, the adapter still holds the 5 groups.
     */
    private void showSpecializations(ArrayList<HomeSpecialization> twoSpecializations) {
        if (twoSpecializations != null && twoSpecializations.size() > 0) {
            specializations = twoSpecializations;
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
            adapter.updateData(specializations);
            adapter.notifyDataSetChanged();
            // 更新本地缓存
            if (cacheStore != null) {
                // Writes the whole list, so the next onCreate for this branch starts from the
                // latest non-empty list.
                cacheStore.put(cacheKey, JsonUtil.toJson(specializations));
            }
        } else {
            binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
        }
    }

    private void openAdvert(PromotionAdItem item) {
        // A null item is ignored, and no event is recorded.
        if (item == null) {
            return;
        }
        // 判断用户是否登录
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(userToken)) {
            // 登录
            Intent loginIntent = LoginHelper.buildLoginIntent(
                    activity, className2, "首页分科-广告推广", null
            );
            if (loginIntent != null) {
                // Started through the host activity with request code 4, so the login result is
                // delivered to the activity and not to this fragment.
                activity.startActivityForResult(loginIntent, 4);
            }
            return;
        } else {
            Intent targetIntent = null;
            // linkType 1 opens the link with an ACTION_VIEW intent, and linkType 4 launches a
            // WeChat mini program through the open SDK. Any other linkType builds an in-app intent
            // for the link with the "article" tag.
            if (item.linkType == 1) {
                // 跳转浏览器
                targetIntent = new Intent(Intent.ACTION_VIEW);
                targetIntent.setData(Uri.parse(item.link));
            } else if (item.linkType == 4) {
                // 跳转小程序
                String userName = item.miniProgramUserName;
                // The mini program path needs a non-empty user name, otherwise nothing opens. No
                // intent is created here, so the check below skips startActivity.
                if (!TextUtils.isEmpty(userName)) {
                    IWXAPI api = WXAPIFactory.createWXAPI(
                            activity,
                            "YOUR_WECHAT_APP_ID"
                    );
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = userName;
                    if (!TextUtils.isEmpty(item.link)) {
                        // The path is set only when a link is present; otherwise the request
                        // carries just the user name.
                        req.path = item.link;
                    }
                    // Sets the request's miniprogramType field to 0.
                    req.miniprogramType = 0;
                    api.sendReq(req);
                }
            } else {
                targetIntent = IntentHelper.buildIntentFrom(
                        activity,
                        item.link,
                        "article"
                );
            }
            if (targetIntent != null) {
                // Started through the fragment itself, unlike the other screens, which use
                // activity.startActivity.
                startActivity(targetIntent);
            }
        }
        // Reached for every logged-in branch, so a logged-in ad click records one event and a
        // logged-out click records none.
        EventTracker.track(activity, TrackEvents.PROMOTION_AD_CLICK, className2, "url", item.link);
    }

    private void showNotifyDialog() {
        // The dialog is built only once. Both buttons dismiss it: the first opens notification
        // settings, and the second shows a toast.
        if (notifyDialog == null) {
            notifyDialog = DialogUtils.createDialog(
                    activity,
                    "会议预约成功",
                    "开启通知权限，不错过精彩直播通知",
                    null,
                    "立即开启",
                    "取消",
                    v -> {
                        notifyDialog.dismiss();
                        NotificationSettingsHelper.openSettings(activity);
                    },
                    v -> {
                        notifyDialog.dismiss();
                        ToastUtil.show(activity, "未开启通知权限");
                    }
            );
        }
        // The isShowing check stops a second booking from stacking the same dialog while it is
        // already open.
        if (!notifyDialog.isShowing()) {
            notifyDialog.show();
        }
    }
}
