/*
 * Shows one medical department's home tab: an ad banner, up to three keyword labels and a pager of
 * channel tabs. onCreate reads the department id and name from the arguments and the user id from
 * user prefs. onCreateView sizes the banner, builds the tab list and pager, then calls onLazyLoad,
 * which asks the presenter for department and user data. The presenter answers through
 * onKeywordsLoaded and onAdsLoaded, and each ad shown is recorded under "home_banner_ad_show" in
 * app prefs so it is reported as shown only once per load. Visibility changes drive a duration
 * timer, and EventBus events can switch the current tab.
 */
package cn.dorvebex.android.learning.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.guideline.activity.BranchEntrySearchActivity;
import cn.dorvebex.android.guideline.model.SpecialKeyword;
import cn.dorvebex.android.guideline.widget.HorizontalLabelChildView2;
import cn.dorvebex.android.model.EventBusModel;
import cn.dorvebex.android.model.PromotionAd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.util.BannerUtils;

import cn.dorvebex.android.common.config.AppConfig;
import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.DensityUtils;
import android.util.Log;
import cn.dorvebex.android.common.util.PromotionIntentUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cn.dorvebex.android.learning.presenter.HomeSpecializationPresenter2;
import cn.dorvebex.android.learning.presenter.HomeSpecializationView;

import cn.dorvebex.android.databinding.FragmentHomeSpecializationBinding;

import cn.dorvebex.android.R;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.intent.LoginHelper;


/**
 * 首页科室tab
 */
public class HomeSpecializationFragment2 extends BaseMvpFragment<HomeSpecializationPresenter2>
        implements HomeSpecializationView {
    /**
     * Set to true only at the end of view setup in onCreateView; onLazyLoad also needs the
     * inherited lazyLoaded flag, so data requests wait until the views exist.
     */
    private boolean    dataReady;
    private Activity   activity;
    private AdBannerAdapter bannerAdapter;
    /**
     * Filled only by onAdsLoaded and null before that; the banner is shown only when this list is
     * non-empty, and banner page positions are used as indexes into it.
     */
    private ArrayList<PromotionAd> adList;

    /**
     * 显示“公式”tab的科室
     */
    public static String formulaBranches
            = "儿科,风湿免疫科,妇产科,肝病科,骨科,呼吸科,急诊/重症,麻醉科,泌尿外科,内分泌科,神经内科,肾内科,普通外科,消化科,心血管内科,血液科,肿瘤科,全科医疗";

    /**
     * Gets the same tabTitles instance, so its page count always matches the titles given to the
     * tab bar.
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * Rebuilt in setupViewPager in a fixed order: nine fixed titles, then "公式" for formula
     * departments only, then "专栏", giving 10 or 11 tabs.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();

    private int branchId;
    private String branchName;

    /**
     * Read from user prefs with a default of "0" and parsed as an int in onLazyLoad and
     * setUserVisibleHint; it is reread in onResume.
     */
    private String userId;

    private FragmentHomeSpecializationBinding binding;

    /**
     * Splits the list on every call and tests each entry for exact equality, so "儿科" matches, "眼科"
     * does not, and "急诊" alone does not match the entry "急诊/重症". A null name gives false.
     */
    static boolean isFormulaBranch(String name) {
        return Arrays.asList(formulaBranches.split(",")).contains(name);
    }

    /**
     * The id and name go into the arguments under "branch_id" and "branch_name"; onCreate and
     * setUserVisibleHint read them back from there, and a fragment the system recreates keeps
     * them.
     */
    public static HomeSpecializationFragment2 newInstance(int id, String name) {
        HomeSpecializationFragment2 fragment = new HomeSpecializationFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("branch_id", id);
        bundle.putString("branch_name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for later use as the context for banner sizing, the adapter and the intents started
        // from this fragment.
        activity = getActivity();
        SharedPreferences settings = PrefsHolder.userPrefs;
        userId = settings.getString("user_id", "0");
        // Needs arguments set by newInstance; without them getArguments() returns null and this
        // line throws.
        branchId = this.getArguments().getInt("branch_id");
        branchName = this.getArguments().getString("branch_name");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; its root is what this method returns.
        binding = FragmentHomeSpecializationBinding.inflate(inflater,container,false);
        // 注册 EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Every setup step sits in one try block whose exceptions are dropped. If a step throws,
        // the later steps (including dataReady and the page listener) are skipped, and the root is
        // still returned.
        try {
            binding.banner.setIndicator(new CircleIndicator(activity));
            binding.banner.setLoopTime(5000);
            // 宽度为屏幕宽度减去30dp，高度为宽度的1/3
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(activity, 30);
            int height = (int) (screenWidth / 3.0f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, height);
            binding.banner.setLayoutParams(params);

            // adList is filled only by onAdsLoaded, so the banner shows here only if ads arrived
            // before this view was built; otherwise onAdsLoaded shows it later.
            if (adList != null && !adList.isEmpty()) {
                binding.banner.setVisibility(View.VISIBLE);
                bannerAdapter = new AdBannerAdapter(activity, adList);
                binding.banner.setAdapter(bannerAdapter);
            } else {
                binding.banner.setVisibility(View.GONE);
            }
            // Tabs are built before dataReady is set. Calling onLazyLoad right away loads data now
            // if the base class has already marked the fragment as lazily loaded.
            setupViewPager();
            dataReady = true;
            onLazyLoad();
            // 添加轮播图翻页监听器，根据实际显示情况记录曝光
            binding.banner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // 记录当前显示的广告页（position对应adList的索引）
                    PromotionAd ad = adList.get(position);
                    SharedPreferences spHome = PrefsHolder.appPrefs;
                    String uuid = spHome.getString("home_banner_ad_show", "");
                    String[] uuidList = uuid.split(",");
                    // modify counts the stored ids that differ from this ad's id, so it equals the
                    // list length only when none match. Example: with "12,15" stored, id 15 gives
                    // 1 of 2 (already shown) and id 20 gives 2 of 2, so 20 is reported and
                    // "12,15,20" is stored.
                    int modify = 0;
                    for (String item : uuidList) {
                        if (!String.valueOf(ad.id).equals(item)) {
                            modify++;
                        }
                    }
                    // 未曝光过的广告
                    if (modify == uuidList.length) {
                        SharedPreferences.Editor spEditor = spHome.edit();
                        spEditor.putString("home_banner_ad_show", uuid + "," + ad.id);
                        spEditor.apply();
                        // userId falls back to the id saved for promotion ads when none is held.
                        if (userId == null) {
                            userId = spHome.getString("promotion_ad_userid", null);
                        }
                        // Only ads flagged as needing login carry the user id in the report.
                        if(ad.login_flg == 1){
                            ad.userid = userId;
                        }
                        presenter.reportAdShow(ad.id,ad.place_id,ad.branch,ad.userid);
                        Log.d("轮播图曝光", "第" + (position) + "个，id：" + adList.get(position).id);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception ignored) {
        }
        return binding.getRoot();
    }

    @Override
    protected void onLazyLoad() {
        // Runs only when both flags are set. It is called from onCreateView and, through the base
        // class, when lazy loading is triggered.
        if (dataReady && lazyLoaded) {
            presenter.loadBranchData(String.valueOf(branchId));
            // With the default user id "0", this asks for user data with id 0.
            presenter.loadUserBranchData(Integer.parseInt(userId), branchId);
        }
    }

    private void setupViewPager() {
        try {
            // Clearing first keeps the tab order fixed if the pager is set up again.
            binding.viewPager.removeAllViews();
            tabTitles.clear();
            tabTitles.add("精选");
            tabTitles.add("直播");
            tabTitles.add("会议");
            tabTitles.add("资讯");
            tabTitles.add("专家");
            tabTitles.add("指南");
            tabTitles.add("病例");
            tabTitles.add("知识库");
            tabTitles.add("品牌信使");
            // This is an exact match against each entry of the comma-joined list. The formula tab
            // must be added before the column tab, because the page factory
            // and the tab-click tracker both assume it sits at position 9.
            if (isFormulaBranch(branchName)) {
                tabTitles.add("公式");
            }
            tabTitles.add("专栏");
            // getChildFragmentManager keeps the channel fragments owned by this fragment, not by
            // the activity.
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabTitles);
            binding.viewPager.setAdapter(pagerAdapter);
            binding.viewPager.addOnPageChangeListener(new TabPageChangeListener());
            binding.tabBar.setAllTitle(tabTitles);
            binding.tabBar.setViewPager(binding.viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onKeywordsLoaded(List<SpecialKeyword> data) {
        // With no keywords, nothing is shown and no click listeners are set on the labels or the
        // more button.
        if (data == null || data.size() == 0) {
            return;
        }
        // At most three labels are shown. subList is a view over the list the presenter passed in.
        if (data.size() > 3) {
            data = data.subList(0, 3);
        }
        binding.keywordLabels.setAllTitle(data);
        // The local copy gives the click listener a fixed reference to the trimmed list for
        // looking up the clicked label's name.
        List<SpecialKeyword> tabKeywords = data;
        binding.keywordLabels.setTabClickCallBack(new HorizontalLabelChildView2.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // The clicked label's index goes as "label1Pos" so the search screen can start on
                // that label; the more button below sends 0.
                Intent intent = new Intent(activity, BranchEntrySearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("branch_id", String.valueOf(branchId));
                bundle.putInt("label1Pos", i);
                bundle.putString("branch_name", branchName);
                intent.putExtras(bundle);
                startActivity(intent);
                // The label's name, the department and a fixed event name are sent as the
                // keyword-click event. A JSONException is rethrown unchecked.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("detail", tabKeywords.get(i).name);
                    jsonObject.put("department",branchName);
                    jsonObject.put("name", "首页-各科室tab-相关疾病详情点击");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                EventTracker.track(activity, TrackEvents.BRANCH_KEYWORD_CLICK, jsonObject);
            }
        });
        // Opens the same search screen as a label click, but at position 0, and tracks "更多" as the
        // detail.
        binding.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BranchEntrySearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("branch_id", String.valueOf(branchId));
                bundle.putInt("label1Pos", 0);
                bundle.putString("branch_name", branchName);
                intent.putExtras(bundle);
                startActivity(intent);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("detail", "更多");
                    jsonObject.put("department",branchName);
                    jsonObject.put("name", "首页-各科室tab-相关疾病详情点击");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                EventTracker.track(activity, TrackEvents.BRANCH_KEYWORD_CLICK, jsonObject);
            }
        });
    }

    @Override
    protected HomeSpecializationPresenter2 createPresenter() {
        return new HomeSpecializationPresenter2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is destroyed before the binding is dropped; after this, any callback that
        // uses binding would fail.
        binding.banner.destroy(); // 清理资源
        binding = null;
        // 反注册 EventBus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusModel event) {
        // Only "showMoreOtherTab" events act here; their index selects a tab on the tab bar.
        if(event != null && event.event.equals("showMoreOtherTab")){
            binding.tabBar.setCurrent(event.index);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereading the user id means a change made while the fragment was paused is used by later
        // loads and reports.
        SharedPreferences settings = PrefsHolder.userPrefs;
        userId = settings.getString("user_id", "0");
        if (adList != null && !adList.isEmpty()) {
            binding.banner.setVisibility(View.VISIBLE);
            binding.banner.setDatas(adList);
            // 开始自动轮播
            if (adList.size() == 1) binding.banner.stop();
            if (adList.size() > 1) binding.banner.start();
        } else {
            binding.banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        binding.banner.stop();
    }

    /**
     * Counts setUserVisibleHint calls since the last reset; it is only compared against 3.
     */
    private long fragmentCanVisibleCount;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The counter grows on every visibility call, and the duration timer is ended only when a
        // hide call brings it to 3; it then resets to 1. For example: hide (1), show (2, timer
        // starts), hide (3, timer ends and the counter resets to 1).
        fragmentCanVisibleCount++;
        if (isVisibleToUser) {
            //统计时长，开始
            SensorsDataAPI.sharedInstance().trackTimerStart(TrackEvents.BRANCH_TAB_DURATION);
        } else {
            if(fragmentCanVisibleCount == 3){
                //统计时长，结束
                fragmentCanVisibleCount = 1L;
                // The department name is reread from the arguments, and the user id is sent as an
                // Integer, so it must hold digits.
                branchName = this.getArguments().getString("branch_name");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("dorvebex_userid", Integer.valueOf(userId));
                    jsonObject.put("detail", branchName);
                    jsonObject.put("app_name", AppConfig.APP_NAME);

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                SensorsDataAPI.sharedInstance().trackTimerEnd(TrackEvents.BRANCH_TAB_DURATION,jsonObject);
            }
        }
    }

    @Override
    public void onAdsLoaded(ArrayList<PromotionAd> ads) {
        // adList is replaced even by a null or empty result, which hides the banner here and again
        // in onResume.
        adList = ads;
        if (ads != null && !ads.isEmpty()) {
            binding.banner.setVisibility(View.VISIBLE);
            // The adapter is created once; later loads only swap its data.
            if (bannerAdapter == null) {
                bannerAdapter = new AdBannerAdapter(activity, adList);
                binding.banner.setAdapter(bannerAdapter);
            } else {
                binding.banner.setDatas(adList);
            }
            // 开始自动轮播
            if (adList.size() == 1) binding.banner.stop();
            if (adList.size() > 1) binding.banner.start();
            // 默认就曝光第一个广告
            PromotionAd ad = adList.get(0);
            SharedPreferences sps = PrefsHolder.appPrefs;
            SharedPreferences.Editor spEditors = sps.edit();
            spEditors.putString("home_banner_ad_show", "" + ad.id);
            spEditors.apply();
            if (userId == null) {
                userId = sps.getString("promotion_ad_userid", null);
            }
            if(ad.login_flg == 1){
                ad.userid = userId;
            }
            presenter.reportAdShow(ad.id,ad.place_id,ad.branch,ad.userid);
            Log.d("轮播图曝光", "第" + 0 + "个，id：" + adList.get(0).id);
        } else {
            binding.banner.setVisibility(View.GONE);
        }
    }

    /**
     * Opens an ad on a banner click. If the ad needs login and there is no token, this starts the
     * login screen with request code 4 and returns without reporting a click.
     */
    private void openPromotionAd(PromotionAd ad) {
        if (ad == null) return;
        String token = PrefsHolder.userPrefs.getString("user_token", "");
        if (ad.login_flg == 1 && TextUtils.isEmpty(token)) {
            Intent intent = LoginHelper.getLoginIntent(activity,className2,"首页-广告推广",null);
            if (intent != null)activity.startActivityForResult(intent,4);
            return;
        }
        // The click is reported even when no intent can be built for the ad; the user token is
        // passed along to the report.
        Intent intent = PromotionIntentUtil.createIntent(activity,ad,"tanchuang");
        if (intent != null)startActivity(intent);
        if (userId == null) {
            userId = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
        }
        if(ad.login_flg == 1){
            ad.userid = userId;
        }
        presenter.reportAdClick(ad.real_url,ad.place_id,ad.id,ad.branch,ad.userid,token);
    }

    @Override
    public void onRequestFailed(Throwable error) {
    }


    /**
     * 广告Banner适配器
     */
    public class AdBannerAdapter extends BannerAdapter<PromotionAd, AdBannerAdapter.AdViewHolder> {
        /**
         * Used only as the context for click tracking.
         */
        private Context context;
        private boolean initialized = false;

        public AdBannerAdapter(Context context, List<PromotionAd> datas) {
            super(datas);
            this.context = context;
        }

        @Override
        public void onBindView(AdViewHolder holder, PromotionAd ad, int position, int size) {
            // 为整个itemView设置圆角背景
            BannerUtils.setBannerRound(holder.itemView, 20);

            // 加载网络图片
            Glide.with(holder.itemView)
                    .load(ad.advert_banner)
                    .thumbnail(Glide.with(holder.itemView).load(R.drawable.bg_placeholder))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the ad from the adapter's current data at the bound position, not
                    // from the ad captured at bind time, then opens it and tracks it.
                    PromotionAd ad = mDatas.get(position);
                    openPromotionAd(ad);
                    if (ad != null) {
                        try {
                            // The same title and URL are sent twice: as a string map and as JSON.
                            HashMap<String, String> prop = new HashMap<>();
                            prop.put("title", ad.advert_title);
                            prop.put("url", ad.url);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("title", ad.advert_title);
                            jsonObject.put("url", ad.url);
                            EventTracker.trackWithProps(context, TrackEvents.BANNER_CLICK,"首页-banner-点击", prop,jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        public AdViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // The holder's view is the ImageView itself; AdViewHolder casts it back and does not
            // search for a child view.
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 确保图片裁剪居中，填满容器
            return new AdViewHolder(imageView);
        }

        class AdViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public AdViewHolder(View view) {
                super(view);
                imageView = (ImageView) view;
            }
        }
    }

    /**
     * Builds the channel pages from the shared title list. Because saveState returns null, the
     * pager restores no page state of its own. Because getItemPosition returns POSITION_NONE,
     * every data change rebuilds all pages.
     */
    private class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private ArrayList<String> titles;

        TabPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            try {
                // Page 0 is the featured index page. Page 4 uses the expert page for six named
                // departments and the generic type page for the rest.
                if (position == 0) {
                    return HomeSpecializationIndexFragment2.newInstance(branchId, branchName);
                } else if (position == 4) {
                    if (branchName.equals("血液科")
                            || branchName.equals("眼科")
                            || branchName.equals("肿瘤科")
                            || branchName.equals("心血管内科")
                            || branchName.equals("内分泌科")
                            || branchName.equals("神经内科")) {
                        return HomeSpecializationTypeExpertFragment2.newInstance(branchId, branchName);
                    }
                    return HomeSpecializationTypeFragment2.newInstance(branchId, branchName, position, 0);
                }
                // 不显示公式tab的科室，第9页为专栏，对应index=10
                int Index = position;
                if (!isFormulaBranch(branchName) && position == 9){
                    Index = 10;
                }
                return HomeSpecializationTypeFragment2.newInstance(branchId, branchName, Index, 0);
            } catch (Exception e) {
                // Any failure while building a page falls back to the featured index page.
                return HomeSpecializationIndexFragment2.newInstance(branchId, branchName);
            }
        }

        @Override
        public int getCount() {
            return titles.size();
        }
    }

    /**
     * Tracks tab changes. It maps a page position to the same titles setupViewPager uses, with
     * page 9 being "公式" or "专栏" depending on the department, and sends the title and department as
     * a channel-click event.
     */
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            String selectTab = null;

            if (position == 0) {
                selectTab = "精选";
            } else if (position == 1) {
                selectTab = "直播";
            } else if (position == 2) {
                selectTab = "会议";
            } else if (position == 3) {
                selectTab = "资讯";
            } else if (position == 4) {
                selectTab = "专家";
            } else if (position == 5) {
                selectTab = "指南";
            } else if (position == 6) {
                selectTab = "病例";
            } else if (position == 7) {
                selectTab = "知识库";
            } else if (position == 8) {
                selectTab = "品牌信使";
            } else if (position == 9) {
                if (isFormulaBranch(branchName)) {
                    selectTab = "公式";
                } else {
                    selectTab = "专栏";
                }
            } else if (position == 10) {
                selectTab = "专栏";
            } else {
                // Positions not covered above are tracked as "其他".
                selectTab = "其他";
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("detail", selectTab);
                jsonObject.put("department",branchName);
                jsonObject.put("name", "首页-各科室tab-频道tab点击");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            EventTracker.track(activity, TrackEvents.BRANCH_CHANNEL_TAB_CLICK, jsonObject);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
