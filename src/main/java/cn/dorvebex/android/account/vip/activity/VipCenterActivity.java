/*
 * Shows the membership center screen: a header with the user's avatar, nickname and one status
 * line per membership kind, four tabs (guide, drug, wiki, super) tied to a ViewPager of purchase
 * fragments, a floating buy button, a promotion banner and several link buttons. onCreate reads
 * the intent extras, sends users with no stored id to the login screen, builds the views and
 * listeners, picks the starting tab from the "type" extra, and asks the presenter for user info
 * and ads; the presenter answers through the VipCenterView callbacks at the bottom. onResume
 * starts three status tasks whose listeners re-read user preferences and redraw the status lines,
 * and onDestroy cancels whichever are still held. Tab clicks and page swipes drive each other, and
 * currentPage records the selected page for the scroll and floating-buy handlers.
 */
package cn.dorvebex.android.account.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;


import cn.dorvebex.android.account.vip.fragment.DrugVipFragment;
import cn.dorvebex.android.account.vip.fragment.GuideVipFragment;
import cn.dorvebex.android.account.vip.fragment.SuperVipFragment;
import cn.dorvebex.android.account.vip.fragment.WikiVipFragment;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.model.PromotionAd;

import cn.dorvebex.android.analytics.TrackEvents;
import i3.WebUrls;

import cn.dorvebex.android.databinding.ActivityVipCenterBinding;

import drugvip.VipStatusTask;

import guidevip.GuideVipTask;

import cn.dorvebex.android.intent.LoginHelper;

import presenter.VipCenterPresenter;
import presenter.VipCenterView;

import cn.dorvebex.android.R;

import cn.dorvebex.android.common.util.StatusBarUtils;

import cn.dorvebex.android.async.TaskSuccessListener;
import task.WikiVipTask;

import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.DensityUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 会员中心
 */
public class VipCenterActivity extends BaseMvpActivity<VipCenterPresenter> implements VipCenterView {

    /**
     * Passed as the source name to the login, promotion and consult intent helpers.
     */
    private String tag = VipCenterActivity.class.getSimpleName();


    /**
     * Each task field holds the most recent task of its kind, so a later load or onDestroy can
     * cancel it; each listener is created once on first load and reused by every later task.
     */
    private GuideVipTask guideVipTask;
    private TaskSuccessListener guideVipListener;
    private VipStatusTask drugVipTask;
    private TaskSuccessListener drugVipListener;
    private WikiVipTask wikiVipTask;
    private TaskSuccessListener wikiVipListener;

    /**
     * First ad from the presenter; it stays null until onPromotionAdsLoaded runs, and the banner
     * click hands it to PromotionIntentUtil.
     */
    private PromotionAd promotionAd = null;
    /**
     * Written only by onUserNameLoaded, and only with a non-empty name.
     */
    public String userName;

    /**
     * Parsed from the "user_id" preference; 0 means no user is logged in.
     */
    private long userId;

    /**
     * Read by onBackPressedHandled to decide whether leaving should open the main tab screen.
     */
    private String from;
    /**
     * Chooses the starting tab in onCreate; it defaults to "guide" when extras exist but stays
     * null when there are none.
     */
    private String type;
    /**
     * These two values reach only GuideVipFragment.newInstance.
     */
    private long resourceId;
    private int resourceType;

    /**
     * Index of the selected pager page, written only in onPageSelected; it starts at 0, matching
     * the pager's first page.
     */
    private int currentPage;

    private VipPagerAdapter pagerAdapter;
    private ActivityVipCenterBinding binding;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVipCenterBinding.inflate(getLayoutInflater());
        View mRoot = binding.getRoot();
        setContentView(mRoot);

        // The status bar is made translucent over the content; if dark status icons cannot be set,
        // a fixed dark status bar colour is applied instead so the icons stay readable.
        StatusBarUtils.setRootViewFitsSystemWindows(this, false);
        StatusBarUtils.setTranslucentStatus(this);
        boolean darkTheme = StatusBarUtils.setStatusBarDarkTheme(this, true);
        if (!darkTheme) {
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }

        //获取intent参数
        Bundle bundle = getIntent().getExtras();
        // Without extras every field keeps its default and type stays null, so no tab click is
        // made below.
        if (bundle != null) {
            from = bundle.getString("from");
            type = bundle.getString("type", "guide");
            resourceId = bundle.getLong("resource_id", 0);
            resourceType = bundle.getInt("resource_type", 0);
        }
        // mContext is set before anything that uses it, including the login intent just below and
        // every click listener.
        mContext = this;
        // The default "0" makes a missing id read as logged out.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        // A logged-out user is sent to login when the helper returns an intent. finish() only
        // schedules the close, so the rest of onCreate still runs for this instance.
        if (userId == 0) {
            Intent intent = LoginHelper.createLoginIntent(mContext, tag, null, null);
            if (intent != null) {
                startActivity(intent);
            }
            finish();
        }

        // Views must exist before listeners are bound, and listeners must be bound before the
        // performClick calls below, which run the tab handlers.
        initViews();
        bindClickListeners();

        // Only "drug", "wiki" and "whole" trigger a click; "guide", any other value and null leave
        // the pager on page 0 without running a tab handler.
        if (!TextUtils.isEmpty(type) && type.equals("drug")) {
            binding.drugTab.performClick();
        } else if (!TextUtils.isEmpty(type) && type.equals("wiki")) {
            binding.wikiTab.performClick();
        } else if (!TextUtils.isEmpty(type) && type.equals("whole")) {
            binding.superTab.performClick();
        }

        mPresenter.loadUserInfo(userId);
        //加载广告
        String cookieUid;
        // A logged-in user is identified by their id as text, e.g. 1024 becomes "1024"; otherwise
        // the stored promotion id is used, which is null if it was never saved.
        if (userId > 0) {
            cookieUid = String.valueOf(userId);
        } else {//未登录时使用本地保存的推广广告用户标识
            cookieUid = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
        }
        // The banner is later shown or hidden by onPromotionAdsLoaded or onPromotionAdsError.
        mPresenter.loadPromotionAds("dorvebex_app_guide_vip_buy", null, cookieUid, 0, 1, null, AppUtils.getChannel(mContext.getApplicationContext()));
    }

    /**
     * Fills the header from cached preferences and builds the four-page pager. The end times shown
     * here are the raw stored strings; the task listeners later redraw them reformatted and cut to
     * ten characters.
     */
    private void initViews(){

        // Above API 29 a helper makes the status bar transparent; older versions lay the content
        // out under the status bar with dark status icons through decor view flags.
        if (android.os.Build.VERSION.SDK_INT>29){
            setWin4TransparentStatusBar(android.R.color.transparent);
        }else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setHeaderTitle("会员中心");

        //绑定头像
        String rawUrl = PrefsHolder.userPrefs.getString("user_avatar", "");
        if (!TextUtils.isEmpty(rawUrl)) {
            // Keeps everything up to and including the last "_" and appends "big", so "x/a_small"
            // becomes "x/a_big". With no "_" in the string, lastIndexOf gives -1, the kept prefix
            // is empty, and the URL becomes just "big".
            rawUrl = rawUrl.substring(0, rawUrl.lastIndexOf("_") + 1) + "big";
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(rawUrl, binding.avatar);
        }

        String userNick = PrefsHolder.userPrefs.getString("user_nick", "");
        binding.userNick.setText(userNick);

        String guideVipTime;
        // Only a stored state of exactly 1 counts as a member; any other value, or a missing key
        // (default 0), shows the non-member icon, colour and text.
        if (PrefsHolder.userPrefs.getInt("user_guide_vip_state", 0) != 1) {
            binding.guideVipIcon.setImageResource(R.drawable.non_vip_icon);
            binding.guideVipText.setTextColor(getResources().getColor(R.color.nonVip));
            guideVipTime = "您还不是指南会员";
        } else {
            String guideVip = PrefsHolder.userPrefs.getString("user_guide_vip_end_time", "");
            binding.guideVipIcon.setImageResource(R.drawable.vip_icon);
            guideVipTime = "指南会员：有效期至 " + guideVip;
            binding.guideVipText.setTextColor(getResources().getColor(R.color.vipDate));
        }
        binding.guideVipText.setText(guideVipTime);
        String drugVipTime;
        if (PrefsHolder.userPrefs.getInt("user_drug_vip_state", 0) != 1) {
            binding.drugVipIcon.setImageResource(R.drawable.non_vip_icon);
            binding.drugVipText.setTextColor(getResources().getColor(R.color.nonVip));
            drugVipTime = "您还不是用药会员";
        } else {
            String drugVip = PrefsHolder.userPrefs.getString("user_drug_vip_end_time", "");
            binding.drugVipIcon.setImageResource(R.drawable.vip_icon);
            drugVipTime = "用药会员：有效期至 " + drugVip;
            binding.drugVipText.setTextColor(getResources().getColor(R.color.vipDate));
        }
        binding.drugVipText.setText(drugVipTime);
        String wikiVipTime;
        if (PrefsHolder.userPrefs.getInt("user_wiki_vip_state", 0) != 1) {
            binding.wikiVipIcon.setImageResource(R.drawable.non_vip_icon);
            binding.wikiVipText.setTextColor(getResources().getColor(R.color.nonVip));
            wikiVipTime = "您还不是知识库会员";
        } else {
            String wikiVip = PrefsHolder.userPrefs.getString("user_wiki_vip_end_time", "");
            binding.wikiVipIcon.setImageResource(R.drawable.vip_icon);
            wikiVipTime = "知识库会员：有效期至 " + wikiVip;
            binding.wikiVipText.setTextColor(getResources().getColor(R.color.vipDate));
        }
        binding.wikiVipText.setText(wikiVipTime);

        // With four pages, a limit of 4 keeps every fragment's views alive, which the scroll
        // handler relies on when it reads the buy view of whichever page is current.
        binding.viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new VipPagerAdapter(getSupportFragmentManager());
        // The order here fixes the page indices 0 to 3 that onPageSelected, the tab handlers'
        // setCurrentItem calls and the casts in the scroll, floating-buy and auto-renewal handlers
        // all assume. Each fragment also receives the pager and its own index.
        pagerAdapter.addFragment(GuideVipFragment.newInstance(binding.viewPager, 0, resourceId, resourceType), "指南会员");
        pagerAdapter.addFragment(DrugVipFragment.newInstance(binding.viewPager, 1), "用药会员");
        pagerAdapter.addFragment(WikiVipFragment.newInstance(binding.viewPager, 2), "知识库会员");
        pagerAdapter.addFragment(SuperVipFragment.newInstance(binding.viewPager, 3), "超级会员");

        binding.viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three statuses are reloaded every time the screen comes back, including after
        // returning from another screen.
        loadGuideVip();
        loadDrugVip();
        loadWikiVip();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消指南会员TASK
        if (guideVipTask != null) {
            guideVipTask.cancel(true);
            guideVipTask = null;
        }
        //取消用药会员TASK
        if (drugVipTask != null) {
            drugVipTask.cancel(true);
            drugVipTask = null;
        }
        //取消知识库会员TASK
        if (wikiVipTask != null) {
            wikiVipTask.cancel(true);
            wikiVipTask = null;
        }
    }

    /**
     * Starts a guide membership status task. Its listener ignores the JSON it is given and redraws
     * the guide status line from preferences, so it shows whatever those preferences hold when it
     * runs.
     */
    private void loadGuideVip() {

        if (guideVipListener == null) {
            guideVipListener = new TaskSuccessListener() {
                @Override
                public void onTaskSuccessListener(JSONObject result) {
                    String guideVipTime;
                    if (PrefsHolder.userPrefs.getInt("user_guide_vip_state", 0) != 1) {
                        binding.guideVipIcon.setImageResource(R.drawable.non_vip_icon);
                        binding.guideVipText.setTextColor(getResources().getColor(R.color.nonVip));
                        guideVipTime = "您还不是指南会员";
                    } else {
                        String guideVip = PrefsHolder.userPrefs.getString("user_guide_vip_end_time", "");
                        binding.guideVipIcon.setImageResource(R.drawable.vip_icon);
                        String strDate = null;
                        try {
                            // parseMillis yields milliseconds and formatSeconds expects seconds,
                            // hence the division by 1000. If parsing fails, the stored string is
                            // shown as it is.
                            strDate = DateUtil2.formatSeconds(DateUtil2.parseMillis(guideVip) / 1000L);
                        } catch (ParseException e) {
                            // An end time that fails to parse is shown as stored.
                            strDate = guideVip;
                        }
                        // Only the first ten characters are kept, so a 19-character formatted
                        // value shows its leading ten; strings of ten characters or fewer are
                        // shown whole, and an empty one leaves nothing after the label.
                        if (!TextUtils.isEmpty(strDate) && strDate.length() > 10) {
                            guideVipTime = "指南会员：有效期至 " + strDate.substring(0, 10);
                        } else {
                            guideVipTime = "指南会员：有效期至 " + strDate;
                        }
                        binding.guideVipText.setTextColor(getResources().getColor(R.color.vipDate));
                    }
                    binding.guideVipText.setText(guideVipTime);
                }
            };
        }
        //取消任务
        if (guideVipTask != null) {
            // The previous task is cancelled before a new one replaces it, so an older run started
            // by an earlier onResume is stopped.
            guideVipTask.cancel(true);
        }
        guideVipTask = new GuideVipTask(this, guideVipListener);
        guideVipTask.execute();

    }

    /**
     * Same steps as loadGuideVip, using VipStatusTask and the drug preference keys and views.
     */
    private void loadDrugVip() {

        if (drugVipListener == null) {
            drugVipListener = new TaskSuccessListener() {
                @Override
                public void onTaskSuccessListener(JSONObject result) {
                    String drugVipTime;
                    if (PrefsHolder.userPrefs.getInt("user_drug_vip_state", 0) != 1) {
                        binding.drugVipIcon.setImageResource(R.drawable.non_vip_icon);
                        binding.drugVipText.setTextColor(getResources().getColor(R.color.nonVip));
                        drugVipTime = "您还不是用药会员";
                    } else {
                        String drugVip = PrefsHolder.userPrefs.getString("user_drug_vip_end_time", "");
                        binding.drugVipIcon.setImageResource(R.drawable.vip_icon);
                        String strDate = null;
                        try {
                            // Milliseconds are divided by 1000 for formatSeconds; a ParseException
                            // falls back to the raw stored string.
                            strDate = DateUtil2.formatSeconds(DateUtil2.parseMillis(drugVip) / 1000L);
                        } catch (ParseException e) {
                            strDate = drugVip;
                        }
                        // Cuts the formatted value to its first ten characters when it is longer;
                        // shorter or empty values are used whole.
                        if (!TextUtils.isEmpty(strDate) && strDate.length() > 10) {
                            drugVipTime = "用药会员：有效期至 " + strDate.substring(0, 10);
                        } else {
                            drugVipTime = "用药会员：有效期至 " + strDate;
                        }
                        binding.drugVipText.setTextColor(getResources().getColor(R.color.vipDate));
                    }
                    binding.drugVipText.setText(drugVipTime);
                }
            };
        }
        //取消任务
        if (drugVipTask != null) {
            drugVipTask.cancel(true);
        }
        drugVipTask = new VipStatusTask(this, drugVipListener);
        drugVipTask.execute();

    }

    /**
     * Same steps as loadGuideVip, using WikiVipTask and the wiki preference keys and views.
     */
    private void loadWikiVip() {

        if (wikiVipListener == null) {
            wikiVipListener = new TaskSuccessListener() {
                @Override
                public void onTaskSuccessListener(JSONObject result) {
                    String wikiVipTime;
                    if (PrefsHolder.userPrefs.getInt("user_wiki_vip_state", 0) != 1) {
                        binding.wikiVipIcon.setImageResource(R.drawable.non_vip_icon);
                        binding.wikiVipText.setTextColor(getResources().getColor(R.color.nonVip));
                        wikiVipTime = "您还不是知识库会员";
                    } else {
                        String wikiVip = PrefsHolder.userPrefs.getString("user_wiki_vip_end_time", "");
                        binding.wikiVipIcon.setImageResource(R.drawable.vip_icon);
                        String strDate = null;
                        try {
                            // Milliseconds are divided by 1000 for formatSeconds; a ParseException
                            // falls back to the raw stored string.
                            strDate = DateUtil2.formatSeconds(DateUtil2.parseMillis(wikiVip) / 1000L);
                        } catch (ParseException e) {
                            strDate = wikiVip;
                        }
                        if (!TextUtils.isEmpty(strDate) && strDate.length() > 10) {
                            wikiVipTime = "知识库会员：有效期至 " + strDate.substring(0, 10);
                        } else {
                            wikiVipTime = "知识库会员：有效期至 " + strDate;
                        }
                        binding.wikiVipText.setTextColor(getResources().getColor(R.color.vipDate));
                    }
                    binding.wikiVipText.setText(wikiVipTime);
                }
            };
        }
        //取消任务
        if (wikiVipTask != null) {
            wikiVipTask.cancel(true);
        }
        wikiVipTask = new WikiVipTask(this, wikiVipListener);
        wikiVipTask.execute();
    }

    /**
     * Binds every listener on the screen. A tab click calls setCurrentItem, and when that changes
     * the page, onPageSelected performs the same tab click again; the loop stops there because
     * setCurrentItem on the page that is already current does not fire onPageSelected.
     */
    private void bindClickListeners() {
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button takes the same path as a handled system back press.
                onBackPressedHandled();
            }
        });

        binding.headerInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转发票页面
                Intent intent = IntentHelper.createWebIntent(mContext, "https://pay.shop.example/invoice/m/index", "vip");
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        //viewpager 滚动监听
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                binding.viewPager.updateLayoutHeight(position);

                //设置tab
                if (position == 0) {
                    binding.guideTab.performClick();
                } else if (position == 1) {
                    binding.drugTab.performClick();
                } else if (position == 2) {
                    binding.wikiTab.performClick();
                } else {
                    binding.superTab.performClick();
                }

                // Set after the tab click, so this is the page the scroll and floating-buy
                // handlers will read.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        binding.adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开广告
                Intent intent = PromotionIntentUtil.createIntent(mContext, promotionAd,
                        tag);
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        //指南会员点击
        binding.guideTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置UI
                binding.headerBackground.setBackgroundResource(R.drawable.guide_header);
                binding.guideTab.setTextColor(getResources().getColor(R.color.highlight));
                binding.guideTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                binding.guideIndicator.setVisibility(View.VISIBLE);

                binding.drugTab.setTextColor(getResources().getColor(R.color.tabNormal));
                binding.drugTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                binding.drugIndicator.setVisibility(View.GONE);

                binding.wikiTab.setTextColor(getResources().getColor(R.color.tabNormal));
                binding.wikiTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                binding.wikiIndicator.setVisibility(View.GONE);

                binding.superTab.setTextColor(getResources().getColor(R.color.tabNormal));
                binding.superTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                binding.superIndicator.setVisibility(View.GONE);

                binding.vipStatusLayout.setVisibility(View.VISIBLE);

                binding.viewPager.setCurrentItem(0);

                // The nickname colour is taken from the status text: both guide member strings
                // contain "有效期" and the non-member string does not. Changing those labels changes
                // this check.
                if (binding.guideVipText.getText().toString().contains("有效期")) {
                    binding.userNick.setTextColor(getResources().getColor(R.color.highlight));
                } else {
                    binding.userNick.setTextColor(getResources().getColor(R.color.nonVip));
                }
                binding.guideVipIcon.setVisibility(View.VISIBLE);
                binding.guideVipText.setVisibility(View.VISIBLE);

                binding.drugVipIcon.setVisibility(View.GONE);
                binding.drugVipText.setVisibility(View.GONE);

                binding.wikiVipIcon.setVisibility(View.GONE);
                binding.wikiVipText.setVisibility(View.GONE);


                binding.superVipLayout.setVisibility(View.GONE);
                binding.autoRenewal.setVisibility(View.VISIBLE);
                //事件统计
                EventTracker.track(mContext, TrackEvents.vipCenterGuideTab, "会员中心--指南会员tab");
            }
        });
        //用药会员点击
        binding.drugTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置UI
                binding.headerBackground.setBackgroundResource(R.drawable.drug_header);
                binding.drugTab.setTextColor(getResources().getColor(R.color.highlight));
                binding.drugTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                binding.drugIndicator.setVisibility(View.VISIBLE);

                binding.guideTab.setTextColor(getResources().getColor(R.color.tabNormal));
                binding.guideTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                binding.guideIndicator.setVisibility(View.GONE);

                binding.wikiTab.setTextColor(getResources().getColor(R.color.tabNormal));
                binding.wikiTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                binding.wikiIndicator.setVisibility(View.GONE);

                binding.superTab.setTextColor(getResources().getColor(R.color.tabNormal));
                binding.superTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                binding.superIndicator.setVisibility(View.GONE);

                binding.vipStatusLayout.setVisibility(View.VISIBLE);

                binding.viewPager.setCurrentItem(1);

                // The nickname is highlighted only when the drug status text holds a member line.
                if (binding.drugVipText.getText().toString().contains("有效期")) {
                    binding.userNick.setTextColor(getResources().getColor(R.color.highlight));
                } else {
                    binding.userNick.setTextColor(getResources().getColor(R.color.nonVip));
                }
                binding.guideVipIcon.setVisibility(View.GONE);
                binding.guideVipText.setVisibility(View.GONE);

                binding.drugVipIcon.setVisibility(View.VISIBLE);
                binding.drugVipText.setVisibility(View.VISIBLE);

                binding.wikiVipIcon.setVisibility(View.GONE);
                binding.wikiVipText.setVisibility(View.GONE);

                binding.superVipLayout.setVisibility(View.GONE);
                binding.autoRenewal.setVisibility(View.GONE);
                //事件统计
                EventTracker.track(mContext, TrackEvents.vipCenterDrugTab, "会员中心--用药会员tab");
            }
        });
        //知识库点击
        binding.wikiTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置UI
                binding.headerBackground.setBackgroundResource(R.drawable.wiki_header);
                binding.wikiTab.setTextColor(getResources().getColor(R.color.highlight));
                binding.wikiTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                binding.wikiIndicator.setVisibility(View.VISIBLE);

                binding.guideTab.setTextColor(getResources().getColor(R.color.tabNormal));
                binding.guideTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                binding.guideIndicator.setVisibility(View.GONE);

                binding.drugTab.setTextColor(getResources().getColor(R.color.tabNormal));
                binding.drugTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                binding.drugIndicator.setVisibility(View.GONE);

                binding.superTab.setTextColor(getResources().getColor(R.color.tabNormal));
                binding.superTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                binding.superIndicator.setVisibility(View.GONE);

                binding.vipStatusLayout.setVisibility(View.VISIBLE);

                binding.viewPager.setCurrentItem(2);

                // The nickname is highlighted only when the wiki status text holds a member line.
                if (binding.wikiVipText.getText().toString().contains("有效期")) {
                    binding.userNick.setTextColor(getResources().getColor(R.color.highlight));
                } else {
                    binding.userNick.setTextColor(getResources().getColor(R.color.nonVip));
                }

                binding.guideVipIcon.setVisibility(View.GONE);
                binding.guideVipText.setVisibility(View.GONE);

                binding.drugVipIcon.setVisibility(View.GONE);
                binding.drugVipText.setVisibility(View.GONE);

                binding.wikiVipIcon.setVisibility(View.VISIBLE);
                binding.wikiVipText.setVisibility(View.VISIBLE);

                binding.superVipLayout.setVisibility(View.GONE);
                binding.autoRenewal.setVisibility(View.GONE);
                //事件统计
                EventTracker.track(mContext, TrackEvents.vipCenterWikiTab, "会员中心--知识库会员tab");
            }
        });
        //超级会员点击
        binding.superTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置UI
                binding.headerBackground.setBackgroundResource(R.drawable.super_header);
                binding.superTab.setTextColor(getResources().getColor(R.color.highlight));
                binding.superTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                binding.superIndicator.setVisibility(View.VISIBLE);

                binding.guideTab.setTextColor(getResources().getColor(R.color.tabNormal));
                binding.guideTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                binding.guideIndicator.setVisibility(View.GONE);

                binding.drugTab.setTextColor(getResources().getColor(R.color.tabNormal));
                binding.drugTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                binding.drugIndicator.setVisibility(View.GONE);

                binding.wikiTab.setTextColor(getResources().getColor(R.color.tabNormal));
                binding.wikiTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                binding.wikiIndicator.setVisibility(View.GONE);

                binding.vipStatusLayout.setVisibility(View.GONE);

                binding.viewPager.setCurrentItem(3);

                binding.userNick.setTextColor(getResources().getColor(R.color.highlight));

                binding.guideVipIcon.setVisibility(View.GONE);
                binding.guideVipText.setVisibility(View.GONE);

                binding.drugVipIcon.setVisibility(View.GONE);
                binding.drugVipText.setVisibility(View.GONE);

                binding.wikiVipIcon.setVisibility(View.GONE);
                binding.wikiVipText.setVisibility(View.GONE);

                binding.superVipLayout.setVisibility(View.VISIBLE);
                binding.autoRenewal.setVisibility(View.GONE);
                //事件统计
                EventTracker.track(mContext, TrackEvents.vipCenterSuperTab, "会员中心--超级会员tab");
            }
        });
        // On every scroll the floating buy button copies the current page's buy label and sets
        // that page's background, then compares screen positions to decide whether to show it.
        binding.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // These guards cover a scroll that arrives before the adapter exists or before the
                // current page's fragment is available.
                if (pagerAdapter == null) {
                    return;
                }
                Fragment fragment = pagerAdapter.getItem(currentPage);
                if (fragment == null) {
                    return;
                }

                int[] location = new int[2];
                binding.avatar.getLocationOnScreen(location);
                // getLocationOnScreen returns the view's top-left corner, so this is the avatar's
                // top edge in screen pixels despite its name.
                int mBottom = location[1];

                TextView childFragment;
                if (currentPage == 0) {
                    childFragment = ((GuideVipFragment)pagerAdapter.getItem(currentPage)).getPriceView();
                    binding.floatingBuy.setText(childFragment.getText());
                    binding.floatingBuy.setBackgroundResource(R.drawable.guide_buy);
                } else if (currentPage == 1) {
                    childFragment = ((DrugVipFragment)pagerAdapter.getItem(currentPage)).getPayButton();
                    binding.floatingBuy.setText(childFragment.getText());
                    binding.floatingBuy.setBackgroundResource(R.drawable.drug_buy);
                } else if (currentPage == 2) {
                    childFragment = ((WikiVipFragment)pagerAdapter.getItem(currentPage)).getSubmitButton();
                    binding.floatingBuy.setText(childFragment.getText());
                    binding.floatingBuy.setBackgroundResource(R.drawable.wiki_buy);
                } else {
                    childFragment = ((SuperVipFragment)pagerAdapter.getItem(currentPage)).getBuyButton();
                    // The super page uses a fixed label instead of copying text from its buy
                    // button.
                    binding.floatingBuy.setText("立即开通超级会员");
                    binding.floatingBuy.setBackgroundResource(R.drawable.super_buy);
                }

                int[] childLocation = new int[2];
                childFragment.getLocationOnScreen(childLocation);
                int childTop = childLocation[1];

                // The button is hidden while the avatar top is at least 56dp above the page's buy
                // view. For example, at a density where 56dp is 112px, with the avatar at 300 and
                // the buy view at 500, 300 ≤ 388 hides it; once scrolling brings the buy view to
                // 400, 300 ≤ 288 fails and the button appears.
                if (mBottom <= childTop - DensityUtils.dip2px(mContext, 56)) {
                    binding.floatingBuy.setVisibility(View.GONE);
                } else {
                    binding.floatingBuy.setVisibility(View.VISIBLE);
                }

            }
        });
        binding.floatingBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Forwards the tap to the current page's own purchase action, so the floating
                // button does what the button inside that page does.
                if (currentPage == 0) {
                    ((GuideVipFragment)pagerAdapter.getItem(currentPage)).clickPayButton();
                } else if (currentPage == 1) {
                    ((DrugVipFragment)pagerAdapter.getItem(currentPage)).clickPayButton();
                } else if (currentPage == 2) {
                    ((WikiVipFragment)pagerAdapter.getItem(currentPage)).clickSubmit();
                } else {
                    ((SuperVipFragment)pagerAdapter.getItem(currentPage)).triggerFirstGoodsBuy();
                }

            }
        });
        binding.invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转发票页面
                Intent intent = IntentHelper.createWebIntent(mContext, "https://pay.shop.example/invoice/m/index", "vip");
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        binding.gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转礼品页面
                Intent intent = IntentHelper.createWebIntent(mContext, "https://gift.shop.example/app/", "vip");
                if (intent != null) {
                    startActivity(intent);
                }

            }
        });

        binding.consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast to Activity holds because mContext is set to this activity in onCreate.
                Intent intent = IntentHelper.createConsultIntent(mContext, WebUrls.consultUrl((Activity) mContext), tag);
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });


        binding.autoRenewal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pricing always comes from the guide fragment at page 0, whichever tab is
                // selected.
                GuideVipFragment fragment = (GuideVipFragment)pagerAdapter.getItem(0);
                //自动续费管理
                Intent intent = new Intent(mContext, AutoRenewalManageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("super_good", fragment.yearDrugGoods);
                bundle.putInt("monthly_price", fragment.monthlyPrice);
                bundle.putInt("yearly_price", fragment.yearlyPrice);
                intent.putExtras(bundle);
                // Request code 998 is the one that onActivityResult checks for.
                startActivityForResult(intent, 998);

                //事件统计
                EventTracker.track(mContext, TrackEvents.vipCenterAutoRenewal, "会员中心-自动续费管理点击");
            }
        });
    }

    @Override
    protected VipCenterPresenter createPresenter() {
        // A new presenter is returned on each call.
        return new VipCenterPresenter();
    }

    @Override
    public void onPromotionAdsLoaded(ArrayList<PromotionAd> list) {
        // Only the first ad in the list is used.
        promotionAd = list.get(0);
        if (promotionAd != null) {
            binding.adImage.setVisibility(View.VISIBLE);
            // The banner image is preferred over advert_img; when an ad has neither, the banner
            // view is hidden.
            if (!TextUtils.isEmpty(promotionAd.advert_banner)) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(promotionAd.advert_banner, binding.adImage);
            } else if (!TextUtils.isEmpty(promotionAd.advert_img)) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(promotionAd.advert_img, binding.adImage);
            } else {
                binding.adImage.setVisibility(View.GONE);
            }
        } else {
            binding.adImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPromotionAdsError(Throwable e) {
        // When ad loading fails, the banner stays hidden.
        binding.adImage.setVisibility(View.GONE);
    }

    @Override
    public void onUserNameLoaded(String user_name) {
        // A null or empty name leaves the earlier userName in place.
        if (!TextUtils.isEmpty(user_name)) {
            userName = user_name;
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by page; addFragment appends to
     * both, so the title at an index always belongs to the fragment at that index.
     */
    private class VipPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public VipPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Object instantiateItem(android.view.ViewGroup container, int position) {
            // A rebuilt screen shows the fragments the framework restored, so those are kept here.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // FragmentPagerAdapter can return a fragment the framework restored instead of calling
            // getItem. Writing it back here makes getItem(position) return the fragment actually
            // on screen, which the scroll, floating-buy and auto-renewal handlers depend on.
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same index as fragments; the titles come from the addFragment calls in
            // initViews.
            return titles.get(position);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the auto-renewal screen (request 998) reacts: the super
        // tab is selected and the scroll view jumps back to the top.
        if (resultCode == RESULT_OK) {
            if (requestCode == 998) {
                binding.superTab.performClick();

                binding.scrollView.scrollTo(0, 0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean shouldInterceptBackPressed() {
        return true;
    }

    @Override
    protected void onBackPressedHandled() {
        // When the screen was opened from a push, a link or the ad loading screen, leaving opens
        // the main tab screen with CLEAR_TOP and reports RESULT_OK. The constant-first equals
        // calls also handle a null from, which falls through to the default handling only.
        if ("push".equals(from) || "link".equals(from) || "ad_loading".equals(from)) {
            Intent intent = new Intent(mContext, MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            setResult(RESULT_OK);
        }
        super.onBackPressedHandled();
    }
}
