/*
 * Builds the guideline home screen: a tab pager with four fixed tabs and one tab per followed
 * branch, a weekly-update banner, search, and VIP entry points. Branch data is read from the local
 * store via BranchRepository into branchIds and branchList. It is refreshed when the presenter
 * delivers a new branch list, when the branch-select screen returns, or when a "branch" EventBus
 * event arrives. Each refresh rebuilds the pager through setupViewPager. On every resume the user
 * token is re-read from prefs, and a VipStateTask runs when the token is set; its listener sets
 * vipState, the VIP icon, the dialog card's end date and possibly the expiry dialog. Views,
 * dialogs, the task, the EventBus registration and the login receiver are torn down in
 * onDestroyView.
 */
package cn.dorvebex.android.guideline.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.account.activity.UserBrowsingHistoryActivity;
import cn.dorvebex.android.account.activity.UserCollectListActivity;
import cn.dorvebex.android.account.activity.UserLocalDownloadListActivity;
import cn.dorvebex.android.account.vip.activity.VipCenterActivity;
import cn.dorvebex.android.api.ApiUrls;
import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.guideline.activity.GuideBranchDiseaseActivity;
import cn.dorvebex.android.guideline.activity.GuideInterpretActivity;
import cn.dorvebex.android.guideline.activity.GuidePublisherActivity;
import cn.dorvebex.android.learning.activity.UserBranchSelectActivity;
import cn.dorvebex.android.learning.activity.WeekUpdateActivity;
import cn.dorvebex.android.learning.model.Week;
import cn.dorvebex.android.search.activity.SearchHomeActivity;

import com.google.android.material.tabs.TabLayout;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.BroadcastHelper;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import l3.GuideHomePresenter;
import l3.GuideHomeView;

import cn.dorvebex.android.databinding.DialogVipExpireBinding;
import cn.dorvebex.android.databinding.DialogVipMemberBinding;
import cn.dorvebex.android.databinding.GuideHomeBinding;

import m4.VipStateTask;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.R;

import cn.dorvebex.android.meeting.model.Branch;
import cn.dorvebex.android.branch.model.Category;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;

import cn.dorvebex.android.branch.BranchRepository;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.common.util.StringUtils;

import cn.dorvebex.android.intent.LoginHelper;

/**
 * Acts as the GuideHomeView for GuideHomePresenter, so the presenter's results arrive through the
 * overridden callbacks below and update the binding and the dialog card.
 */
public class GuideHomeFragment extends BaseMvpFragment<GuideHomePresenter> implements GuideHomeView {
    private static final String TAG = GuideHomeFragment.class.getName();

    private GuideHomeBinding binding;
    private Activity activity;

    private DialogVipMemberBinding userCardBinding;

    private VipStateTask vipStateTask;
    private TaskSuccessListener vipStateListener;

    private AppDao guideStore;
    private long userId;
    private String userToken;
    private BroadcastReceiver loginReceiver;

    private String branchIds;
    /**
     * Mirrors the last VIP state read by the VipStateTask listener: 1 makes the VIP icon open the
     * member dialog, and 0 sends the user to the VIP center.
     */
    private int vipState = 0;

    private TabPagerAdapter pagerAdapter;
    private final TabPageChangeListener tabPageListener = new TabPageChangeListener();

    /**
     * Number of tabs that come before the branch tabs; it must match the four titles added first
     * in setupViewPager, because TabPagerAdapter.getItem subtracts it to index branchList.
     */
    private int fixedTabCount = 4;
    /**
     * Titles in pager order: the four fixed titles, then branch names. TabPageChangeListener reads
     * a title by page position, so this list and the adapter's array must be rebuilt together.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();
    private ArrayList<Branch> branchList;

    private Dialog userDialog;
    private Dialog expireDialog;

    private int branchId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard stops a second registration if the view is created again; onDestroyView
        // unregisters so the pair stays balanced.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        activity = requireActivity();
        // A user_id that does not parse as a long, or a store failure, is only logged here;
        // userId, guideStore, branchIds and branchList then keep their defaults, and initViews
        // skips the pager.
        try {
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            userToken = PrefsHolder.userPrefs.getString("user_token", "");
            guideStore = DatabaseManager.getStore(activity);
            if (guideStore != null) {
                branchIds = BranchRepository.loadBranchIds(guideStore, userId);
                branchList = BranchRepository.queryBranches(guideStore, userId);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            branchId = bundle.getInt("branch_id");
        }

        // The AI search row stays as laid out unless this app pref is true; nothing here hides it
        // again.
        if (PrefsHolder.appPrefs.getBoolean("ai_search_entrance", false)) {
            //需要展示AI搜索入口的话
            binding.aiSearchLayout.setVisibility(View.VISIBLE);
        }

        // Must run after branchList is loaded above, since initViews builds the pager only from a
        // non-empty list and also inflates userCardBinding, which later dialog and VIP code use.
        initViews();
        bindClickListeners();
    }

    @Override
    protected void onLazyLoad() {
        // Returns unless both base-class flags are set. A logged-in user (userId above 0) gets a
        // branch reload, and the week list is requested only when DateUtil2 reports 2 for today's
        // date.
        if (!created || !lazyLoaded) return;
        if (userId > 0) {
            presenter.loadUserBranches(userToken);
        }

        // Today's date is formatted as yyyy-MM-dd because that string is what
        // DateUtil2.getDayOfWeek is given.
        String currentDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (DateUtil2.getDayOfWeek(currentDay) == 2) {
            presenter.loadWeekList(userToken);
        }
    }

    @Override
    protected GuideHomePresenter createPresenter() {
        return new GuideHomePresenter();
    }

    @Override
    public void onBranchListLoaded(ArrayList<Category> newBranchList) {
        // Replaces the stored branches with the delivered list: clear, then insert each Category
        // in order. branchIds and branchList are then re-read from the store rather than from the
        // argument, and the pager is rebuilt. An empty list leaves only the four fixed tabs.
        try {
            guideStore.clearBranches();
            for (int i = 0; i < newBranchList.size(); i++) {
                Category branch = newBranchList.get(i);
                guideStore.insertBranch(branch);
            }
            branchIds = BranchRepository.loadBranchIds(guideStore, userId);
            branchList = BranchRepository.queryBranches(guideStore, userId);
            setupViewPager(branchList);
        } catch (Exception e) {
        }
    }

    @Override
    public void onWeekUpdatesLoaded(ArrayList<Week> weeks) {
        // Only the first week in the list is used. Its id drives two count requests: one with
        // empty branch ids for the overall total, and one with the user's branchIds.
        if (weeks == null || weeks.size() == 0) return;
        int weekId = weeks.get(0).week_id;
        presenter.loadWeekUpdateCount(String.valueOf(weekId), "", userToken, 0, 1);
        // If branchIds is null because the store was never opened, this second request still goes
        // out with that value.
        presenter.loadWeekUpdateCount(String.valueOf(weekId), branchIds, userToken, 0, 1);
    }

    @Override
    public void onWeekLoadError(Throwable error) {
        // Any week-list failure hides the banner; showUpdateCount is what makes it visible again.
        binding.weekUpdateBar.setVisibility(View.GONE);
    }

    @Override
    public void onNetworkError(Throwable error) {
        ToastUtil.show(activity, "网络异常");
    }

    /**
     * An empty name fills the overall "updated last week" line, and any other name fills the
     * followed-branch line. Each text goes to both the home banner and, when it has been inflated,
     * the member dialog card, so the two stay in step.
     */
    @Override
    public void showUpdateCount(String name, int num) {
        binding.weekUpdateBar.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(name)) {
            binding.tvWeekUpdateCount.setText("上周共更新指南" + num + "篇");
            if (userCardBinding != null) {
                userCardBinding.tvWeekUpdateCount.setText("上周共更新指南" + num + "篇");
            }
        } else {
            binding.tvBranchUpdateCount.setText("（您关注的科室更新" + num + "篇）");
            if (userCardBinding != null) {
                userCardBinding.tvBranchUpdateCount.setText("（您关注的科室更新" + num + "篇）");
            }
        }
    }

    @Override
    public void onLoadError(Throwable error) {
        binding.weekUpdateBar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 科室选择页返回
        if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            // Request code 6 is the one used by the branchSelect click listener. On success the
            // branch selection is re-read from the store and the pager rebuilt before a tab is
            // chosen.
            branchIds = BranchRepository.loadBranchIds(guideStore, userId);
            branchList = BranchRepository.queryBranches(guideStore, userId);
            setupViewPager(branchList);
            // With result data, the "index" extra picks the tab; it defaults to 0 when absent.
            // With data that has no extras, the pager stays at whatever position the new adapter
            // starts on.
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null)
                    selectTab(extras.getInt("index"));
            } else {
                selectTab(0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = GuideHomeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered once per fragment view; onDestroyView clears the field so the next resume
        // registers a fresh receiver.
        if (loginReceiver == null) {
            loginReceiver = new LoginRefreshReceiver();
            BroadcastHelper.register(activity, loginReceiver, "cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST");
        }
        // Token and id are re-read on each resume because login state may have changed while
        // another screen was shown; with no token, no VIP lookup runs.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        if (!TextUtils.isEmpty(userToken))
            fetchVipState();
    }

    private void setupViewPager(ArrayList<Branch> branchList) {
        // Rebuilds every tab from scratch, so it is safe to call repeatedly with a new branch
        // list.
        binding.viewPager.removeAllViews();
        tabTitles.clear();
        tabTitles.add("最新");
        tabTitles.add("全部");
        tabTitles.add("热门");
        tabTitles.add("VIP指南");
        // A null or empty branchList yields just the four fixed tabs; otherwise the branch names
        // follow in store order. For example, branches A and B give six titles, with A at position
        // 4.
        if (branchList != null && branchList.size() > 0) {
            for (int i = 0; i < branchList.size(); i++) {
                Branch branch = branchList.get(i);
                tabTitles.add(branch.name);
            }
        }

        // The adapter takes a plain array; it is a snapshot of tabTitles made at this call.
        String[] tabTitleArray = new String[tabTitles.size()];
        for (int i = 0; i < tabTitles.size(); i++) {
            tabTitleArray[i] = tabTitles.get(i);
        }

        // A new adapter is created every time; it uses the child fragment manager so the pages
        // belong to this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabTitleArray);
        binding.viewPager.setAdapter(pagerAdapter);
        // Removing before adding keeps exactly one TabPageChangeListener attached however many
        // times the pager is rebuilt.
        binding.viewPager.removeOnPageChangeListener(tabPageListener);
        binding.viewPager.addOnPageChangeListener(tabPageListener);
        binding.tabLayout.setupWithViewPager(binding.viewPager);

        // setupWithViewPager recreates the tabs, so their custom views must be set again after
        // each rebuild. Every tab except position 0 gets the normal-style text view; tab 0 keeps
        // the TabLayout's own label until the selection listener gives it one.
        for (int i = 0; i < binding.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
            if (tab == null) continue;
            if (i != 0) {
                tab.setCustomView(null);
                TextView tvTabItem = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_tab_text, null);
                tvTabItem.setText(tab.getText());
                tvTabItem.setTextAppearance(activity, R.style.tab_text_normal);
                tab.setCustomView(tvTabItem);
            }
        }
    }

    private void bindClickListeners() {
        binding.aiSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                //点击搜索
                if (TextUtils.isEmpty(PrefsHolder.userPrefs.getString("user_token", ""))) {
                    // Without a token the click goes to login instead; request code 3 is not
                    // matched in onActivityResult here, and the click is tracked before the early
                    // return.
                    Intent loginIntent = LoginHelper.buildLoginIntent(activity, "GuideHomeActivity", "指南首页-AI搜索点击", null);
                    if (loginIntent != null) {
                        startActivityForResult(loginIntent, 3);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // The AI search page address carries the app name as a from parameter and passes
                // through IntentHelper.buildUrl before QuickWebLoader opens it.
                String url = IntentHelper.buildUrl(activity, ApiUrls.AI_SEARCH_URL + "?from=" + AppConstants.appName);

                Intent intent = new Intent(activity, QuickWebLoader.class);
                QuickBean bean = new QuickBean(url);
                intent.putExtra("bean", bean);
                startActivity(intent);
                EventTracker.trackWithDetail(activity, TrackEvents.GUIDE_AI_SEARCH_CLICK, "AI搜索入口点击", "detail", "guide_search");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        binding.searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchHomeActivity.class);
                Bundle b = new Bundle();
                b.putString("search_type", "guide");
                intent.putExtras(b);
                startActivity(intent);
                EventTracker.track(activity, TrackEvents.GUIDE_LIST_SEARCH_CLICK, "指南列表-搜索按钮-点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Uses the cached vipState, so the result depends on the last VipStateTask callback. It is
        // 0 until that callback has set it to 1.
        binding.vipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                //会员
                if (vipState == 0) {
                    openVipCenter();
                } else {
                    showUserDialog();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        binding.interpretLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(new Intent(activity, GuideInterpretActivity.class));
                EventTracker.track(activity, TrackEvents.GUIDE_LIST_INTERPRET_CLICK, "指南列表-指南解读-点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // This listener and the one on weekUpdateBar do the same thing: both open
        // WeekUpdateActivity with the current branchIds, read at click time.
        binding.weekUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(activity, WeekUpdateActivity.class);
                Bundle b = new Bundle();
                b.putString("branch_ids", branchIds);
                intent.putExtras(b);
                startActivity(intent);
                EventTracker.track(activity, TrackEvents.GUIDE_LIST_WEEK_UPDATE_CLICK, "指南列表-每周更新-点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        binding.weekUpdateBar.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(activity, WeekUpdateActivity.class);
                Bundle b = new Bundle();
                b.putString("branch_ids", branchIds);
                intent.putExtras(b);
                startActivity(intent);
                EventTracker.track(activity, TrackEvents.GUIDE_LIST_WEEK_UPDATE_CLICK, "指南列表-每周更新-点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        binding.diseaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                startActivity(new Intent(activity, GuideBranchDiseaseActivity.class));
                EventTracker.track(activity, TrackEvents.GUIDE_LIST_DISEASE_CLICK, "指南列表-按疾病查询-点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        binding.publisherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                startActivity(new Intent(activity, GuidePublisherActivity.class));
                EventTracker.track(activity, TrackEvents.GUIDE_LIST_PUBLISHER_CLICK, "指南列表-按制定者查询-点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The four fixed titles are sent so the select screen can show them alongside the
        // branches; they must match setupViewPager and fixedTabCount. The result comes back to
        // onActivityResult under request code 6.
        binding.branchSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(activity, UserBranchSelectActivity.class);
                Bundle b = new Bundle();
                ArrayList<String> list = new ArrayList<>();
                list.add("最新");
                list.add("全部");
                list.add("热门");
                list.add("VIP指南");
                b.putStringArrayList("fixedList", list);
                intent.putExtras(b);
                startActivityForResult(intent, 6);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Selection and unselection each swap in a freshly inflated text view with the selected or
        // normal style. The tab's text is carried over, so the label survives the style change.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                tab.setCustomView(null);
                TextView tvTabItem = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_tab_text, null);
                tvTabItem.setText(tab.getText());
                tvTabItem.setTextAppearance(activity, R.style.tab_text_selected);
                tab.setCustomView(tvTabItem); // 给 Tab 设置布局
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
                TextView tvTabItem = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_tab_text, null);
                tvTabItem.setText(tab.getText());
                tvTabItem.setTextAppearance(activity, R.style.tab_text_normal);
                tab.setCustomView(tvTabItem); // 给 Tab 设置布局
            }
        });
    }

    /**
     * Called from the login broadcast; like onLazyLoad, it reloads branches only for a positive
     * user id.
     */
    private void loadUserInfo() {
        //加载用户信息
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (userId > 0) {
            presenter.loadUserBranches(userToken);
        }
    }

    private void showUserDialog() {
        // The dialog and all its click listeners are built only on the first call; later calls
        // reuse the same dialog and userCardBinding.
        if (userDialog == null) {
            userDialog = new Dialog(activity, R.style.dialog_top);
            String avatar = PrefsHolder.userPrefs.getString("user_avatar", "");
            if (!TextUtils.isEmpty(avatar)) {
                // Keeps the avatar URL up to and including the last underscore and appends "big",
                // so "img_120" becomes "img_big". With no underscore, lastIndexOf gives -1, the
                // prefix is empty, and the URL becomes just "big".
                avatar = avatar.substring(0, avatar.lastIndexOf("_") + 1) + "big";
                ImageLoader.getInstance().displayImage(avatar, userCardBinding.ivAvatar);
            }
            String nick = PrefsHolder.userPrefs.getString("user_nick", "");
            userCardBinding.tvNick.setText(nick);
            // The card fills the width and sits at the top. The platform dim is cleared because
            // grayMask and the "vGrayVisible" event supply the shading instead.
            Window window = userDialog.getWindow();
            window.setContentView(userCardBinding.getRoot());
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wlp);
            window.setGravity(Gravity.TOP);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            userDialog.show();
            binding.grayMask.setVisibility(View.VISIBLE);
            // These String events also reach this fragment's own onEventMainThread, which ignores
            // everything except "branch".
            EventBus.getDefault().post("vGrayVisible");
            // Every dismissal, whether by a button, outside touch or back, hides the mask and
            // posts "vGrayGone", so the mask state follows the dialog.
            userDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    binding.grayMask.setVisibility(View.GONE);
                    EventBus.getDefault().post("vGrayGone");
                }
            });

            userCardBinding.openVip.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Each card action closes the dialog first, so the mask is cleared before the
                    // next screen opens.
                    dismissDialogIfShowing();
                    openVipCenter();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            userCardBinding.close.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    dismissDialogIfShowing();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            userCardBinding.weekUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    //点击每周更新
                    dismissDialogIfShowing();
                    Intent intent = new Intent(activity, WeekUpdateActivity.class);
                    Bundle b = new Bundle();
                    b.putString("branch_ids", branchIds);
                    intent.putExtras(b);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            userCardBinding.browsingHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    //点击历史浏览
                    dismissDialogIfShowing();
                    Bundle b = new Bundle();
                    // Both history and collect screens are opened with tab index 3 in the
                    // "current_tab_index" extra.
                    b.putInt("current_tab_index", 3);
                    Intent intent = new Intent(activity, UserBrowsingHistoryActivity.class);
                    intent.putExtras(b);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            userCardBinding.collect.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    //我的收藏
                    dismissDialogIfShowing();
                    Bundle b = new Bundle();
                    b.putInt("current_tab_index", 3);
                    Intent intent = new Intent(activity, UserCollectListActivity.class);
                    intent.putExtras(b);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            userCardBinding.localDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    dismissDialogIfShowing();
                    Intent intent = new Intent(activity, UserLocalDownloadListActivity.class);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            userCardBinding.weekUpdateBar.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    dismissDialogIfShowing();
                    Intent intent = new Intent(activity, WeekUpdateActivity.class);
                    Bundle b = new Bundle();
                    b.putString("branch_ids", branchIds);
                    intent.putExtras(b);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            // Dismissing before showing again restarts the already-built dialog. The mask is set
            // directly here because the dismiss listener has just hidden it.
            userDialog.dismiss();
            userDialog.show();
            binding.grayMask.setVisibility(View.VISIBLE);
            EventBus.getDefault().post("vGrayVisible");
        }
    }

    private void showExpiryDialog(String time) {
        // 显示会员权益到期弹窗
        if (expireDialog == null) {
            // Built once per view; the local binding shadows the fragment's binding field inside
            // this block, so these lines touch only the dialog's views.
            expireDialog = DialogUtils.createDialog(activity);
            DialogVipExpireBinding binding = DialogVipExpireBinding.inflate(LayoutInflater.from(activity));
            binding.tvTitle.setText("您的指南会员权益");
            binding.guideRights.getRoot().setVisibility(View.VISIBLE);
            binding.commonRights.getRoot().setVisibility(View.GONE);
            binding.extraRights.getRoot().setVisibility(View.GONE);

            // When the formatted time contains "天后", the two characters at indices 11 and 12 are
            // copied into the tip. The colour span 0 to 4 covers "还剩" plus those two characters.
            // Any other text gets the fixed "soon" message, fully coloured.
            if (time.contains("天后")) {
                String text = "还剩" + time.substring(11, 13) + "就要过期了";
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_highlight)), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                binding.tvExpireTip.setText(style);
            } else {
                binding.tvExpireTip.setText("马上就要过期了");
                binding.tvExpireTip.setTextColor(getResources().getColor(R.color.color_highlight));
            }
            binding.close.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    expireDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            binding.btnRenew.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    expireDialog.dismiss();
                    openVipCenter();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            expireDialog.setContentView(binding.getRoot());
        }

        // The pref is set each time the dialog is shown, and the VIP listener checks it, so the
        // reminder appears only once until that pref is cleared.
        expireDialog.show();

        SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
        editor.putBoolean("user_guide_vip_time_dialog", true);
        editor.apply();
    }

    /**
     * Only the member dialog is handled here; the expiry dialog closes itself through its own
     * buttons.
     */
    private void dismissDialogIfShowing() {
        if (userDialog != null && userDialog.isShowing()) {
            userDialog.dismiss();
        }
    }

    private void fetchVipState() {
        // One listener is created lazily and reused by every later VipStateTask.
        if (vipStateListener == null) {
            vipStateListener = new TaskSuccessListener() {
                @Override
                public void onTaskSuccessListener(JSONObject jsonObject) {
                    // The state is read from user prefs, not from the JSON argument; 1 is treated
                    // as active VIP, and any other value as not VIP.
                    int vipState = PrefsHolder.userPrefs.getInt("user_guide_vip_state", 0);
                    if (vipState == 1) {
                        String endTime = PrefsHolder.userPrefs.getString("user_guide_vip_end_time", "");
                        // The local vipState above shadows the field, so the field is set through
                        // the outer instance.
                        GuideHomeFragment.this.vipState = 1;
                        // Shows the first ten characters of the stored end time, for example the
                        // date part of a "yyyy-MM-dd HH:mm:ss" value.
                        userCardBinding.tvVipEndTime.setText("有效期至" + endTime.substring(0, 10));
                        binding.vipIcon.setImageResource(R.drawable.ic_guide_vip_active);

                        //是否提醒弹窗
                        boolean showDialog = PrefsHolder.userPrefs.getBoolean("user_guide_vip_time_dialog", false);

                        try {
                            // The end time is parsed to milliseconds and divided by 1000, since
                            // formatTime is given seconds. The dialog is considered only for a
                            // result longer than ten characters, and only while the reminder pref
                            // is still false.
                            String currentDay = DateUtil2.formatTime(DateUtil2.parseToMillis(endTime) / 1000);
                            if (!StringUtils.isEmpty(currentDay) && currentDay.length() > 10 && !showDialog) {
                                showExpiryDialog(currentDay);
                            }
                        } catch (ParseException e) {
                            throw new RuntimeException(e);
                        }
                    } else {
                        GuideHomeFragment.this.vipState = 0;
                        binding.vipIcon.setImageResource(R.drawable.ic_guide_vip_inactive);
                    }
                }
            };
        }

        // Any previous lookup is cancelled, so only the newest task's result reaches the listener
        // after repeated resumes.
        if (vipStateTask != null) {
            vipStateTask.cancel(true);
        }
        vipStateTask = new VipStateTask(activity, vipStateListener);
        vipStateTask.execute();
    }

    private void openVipCenter() {
        //点击开通会员
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // The token is re-read so a login done elsewhere takes effect. Without one, the login
        // screen is started from the activity, with no result handled here.
        if (TextUtils.isEmpty(userToken)) {
            Intent intent = LoginHelper.buildLoginIntent(activity, TAG, "指南-开通VIP点击", null);
            if (intent != null) {
                activity.startActivity(intent);
            }
        } else {
            startActivity(new Intent(activity, VipCenterActivity.class));
            EventTracker.trackWithDetail(activity, TrackEvents.VIP_CENTER_GUIDE_ENTER, "会员中心-指南VIP进入", "detail_from", "guide_activateVIP");
        }
    }

    /**
     * Arguments are attached before the fragment is added; onViewCreated reads "branch_id" from
     * them.
     */
    public static GuideHomeFragment newInstance(Bundle args) {
        GuideHomeFragment fragment = new GuideHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews() {
        // With no stored branches, no adapter is set here; the pager is first built when the
        // presenter or an event delivers branches.
        if (branchList != null && branchList.size() > 0) {
            setupViewPager(branchList);
        }

        // Inflated on every view creation, so the card exists before fetchVipState or
        // showUpdateCount write into it.
        userCardBinding = DialogVipMemberBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dialogs are dismissed and nulled so the next view builds them against the new bindings.
        if (userDialog != null) {
            userDialog.dismiss();
            userDialog = null;
        }
        if (expireDialog != null) {
            expireDialog.dismiss();
            expireDialog = null;
        }
        if (vipStateTask != null) {
            vipStateTask.cancel(true);
            vipStateTask = null;
        }
        // binding is nulled after dialogs and the task are stopped; callbacks that use it must not
        // run after this point.
        binding = null;
        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
        // Pairs with the registration in onResume; clearing the field lets the next resume
        // register again.
        if (loginReceiver != null) {
            activity.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventName) {
        // Only the "branch" event is handled: branch data is re-read from the store and the pager
        // rebuilt. Other strings, such as the gray-mask events, fall through.
        if (!TextUtils.isEmpty(eventName)) {
            if (eventName.equals("branch")) {
                branchIds = BranchRepository.loadBranchIds(guideStore, userId);
                branchList = BranchRepository.queryBranches(guideStore, userId);
                setupViewPager(branchList);
            }
        }
    }

    class LoginRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // The reload runs only while the fragment is added and not detached, so the presenter
            // is not called for a fragment that has left its activity.
            if ((isAdded()) && !isDetached()) {
                loadUserInfo();
            }
        }

    }

    /**
     * Moving the pager also moves the TabLayout selection, since the two are linked in
     * setupViewPager.
     */
    private void selectTab(int index) {
        binding.viewPager.setCurrentItem(index);
    }

    /**
     * Reports which tab channel was opened, using the title at the selected position.
     */
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Position maps straight into tabTitles because the adapter's titles were copied from that
         * list in the same setupViewPager call.
         */
        @Override
        public void onPageSelected(int position) {
            //统计
            EventTracker.trackWithDetail(activity, TrackEvents.GUIDE_TAB_CLICK, "指南-Tab频道-点击", "detail", tabTitles.get(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Each page is built from the fragment's current branchIds and branchList at creation time,
     * not from values captured when the adapter was made.
     */
    public class TabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        private String[] titles;

        public TabPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 are the fixed tabs: latest for the user's branches, all, the
            // "download" top list, and VIP guides with flag "Z"; the others use flag "Y".
            if (position == 0) {
                return GuideListFragment.newInstanceByBranch(branchIds, null, "Y");
            } else if (position == 1) {
                return GuideListFragment.newInstanceByBranch(null, null, "Y");
            } else if (position == 2) {
                return GuideTopListFragment.newInstance("download", "Y");
            } else if (position == 3) {
                //vip
                return GuideListFragment.newInstanceByBranch(null, null, "Z");
            } else {
                // Branch tabs start after the fixed ones. With branches A and B, position 5 gives
                // 5 - 4 = 1, which is B's branchId.
                return GuideListFragment.newInstanceByBranch(null, branchList.get(position - fixedTabCount).branchId, "Y");
            }
        }

        /**
         * POSITION_NONE makes the pager treat every existing page as changed, so pages are
         * recreated rather than kept.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The page count comes from the titles array, so it always equals the tab count built
            // in setupViewPager.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }
}
