/*
 * Drives the app's home screen: a row of header buttons (AI search, hot-search box, check-in,
 * messages, branch subscription) above a TabLayout/ViewPager whose pages are fixed channels
 * followed by one page per branch the user follows in the local database. On creation it reads the
 * login token, user id and branch list from shared preferences and the database, builds the tabs
 * and binds the clicks. HomePresenter is asked for data in onLazyLoad, onResume and after logins,
 * and answers through the HomeView callbacks, which restyle the check-in button, show the check-in
 * dialog, set the hot-search hint or rebuild the tabs. EventBus string events, a login broadcast
 * and activity results feed the same reload paths, and tab positions must match the title order
 * built in setupTabs.
 */
package cn.dorvebex.android.cms.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.account.activity.UserMessageActivity;
import cn.dorvebex.android.api.ApiUrls;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity;
import cn.dorvebex.android.goldcoin.model.GoldCoinTask;
import cn.dorvebex.android.learning.activity.UserBranchSelectActivity;
import cn.dorvebex.android.learning.fragment.HomeFindNewsFragment;
import cn.dorvebex.android.learning.fragment.HomeFindResearchFragment;
import cn.dorvebex.android.learning.fragment.HomeFindingFragment;
import cn.dorvebex.android.learning.fragment.HomeHotListFragment;
import cn.dorvebex.android.learning.fragment.HomeSpecializationFragment2;
import cn.dorvebex.android.learning.fragment.RecommendListFragment;
import cn.dorvebex.android.model.PromotionAd;
import cn.dorvebex.android.search.activity.SearchHomeActivity;
import cn.dorvebex.android.search.model.SearchHot;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.quick.core.application.FrmApplication;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import cn.dorvebex.android.branch.BranchRepository;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.BroadcastHelper;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import cn.dorvebex.android.learning.presenter.HomePresenter;
import cn.dorvebex.android.learning.presenter.HomeView;

import cn.dorvebex.android.databinding.DialogCheckInBinding;
import cn.dorvebex.android.databinding.FragmentHomeBinding;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.R;

import cn.dorvebex.android.meeting.model.Branch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.dorvebex.android.intent.LoginHelper;

public class HomeFragment extends BaseMvpFragment<HomePresenter> implements HomeView {

    /**
     * Set from requireActivity() in onViewCreated; every click handler, dialog and receiver call
     * uses it, so none of them may run before the view is created.
     */
    private Activity hostActivity;
    private AppDao database;

    /**
     * Re-read from user prefs in onViewCreated, onResume, reloadUser and in the login-gated click
     * handlers, so a login made elsewhere is picked up before use.
     */
    private String token;
    /**
     * Parsed from the "user_id" pref with "0" as default; a value of 0 or less is treated
     * throughout as logged out.
     */
    private long userId;
    private String branchCode;
    private boolean showRecommend;
    /**
     * True for the first tab build and false after branch changes; it is passed into
     * HomeFindingFragment.newInstance when the adapter creates that page.
     */
    private boolean reloadFlag;
    /**
     * 0 until a check-in is known to be done, then 1; reloadUser uses it to skip a new check-in
     * request and the dialog's task click passes it as "is_check_in".
     */
    private int checkedIn = 0;
    private Dialog checkInDialog;
    private String checkInMessage;
    /**
     * From the "check_in" argument (default "N") in onCreate; stays null when the fragment has no
     * arguments.
     */
    private String checkInStatus;
    private BroadcastReceiver loginRefreshReceiver;

    private FragmentHomeBinding binding;

    private ArrayList<Branch> branches;
    private int currentPage = 0;
    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Collects every page fragment the adapter creates, so onActivityResult can remove them all
     * before the tabs are rebuilt.
     */
    private ArrayList<Fragment> pageFragments = new ArrayList<>();
    private HomeTabAdapter pagerAdapter;
    /**
     * A single final instance, so setupTabs can remove it before adding it and it is never
     * attached twice.
     */
    private final TabPageChangeListener tabPageChangeListener = new TabPageChangeListener();
    /**
     * The child manager is used because the pager pages are nested inside this fragment.
     */
    private FragmentManager childFragmentManager;

    private ArrayList<SearchHot> hotSearchList = new ArrayList<>();
    /**
     * Position of the hot keyword currently shown as the search hint; onResume moves it forward
     * one step on each resume.
     */
    private int hotSearchIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the try block below, since the database lookup and the click handlers
        // use the host activity.
        hostActivity = requireActivity();

        SharedPreferences userSp = PrefsHolder.userPrefs;
        token = userSp.getString("user_token", "");
        // The parse runs outside the try block, so only failures from the database calls below
        // reset userId to 0.
        userId = Long.parseLong(userSp.getString("user_id", "0"));

        // First build of the tabs creates the discover page with reloadFlag true.
        reloadFlag = true;

        // 是否显示"推荐"频道
        SharedPreferences homeSp = PrefsHolder.appPrefs;
        showRecommend = homeSp.getBoolean("user_show_home_recommend", true);

        // 获取用户关注的专业
        try {
            // If any call in this block throws, the remaining steps are skipped: the AI entrance,
            // the click listeners and the tabs stay unset, and userId becomes 0.
            database = DatabaseManager.getInstance(hostActivity.getApplicationContext());
            branchCode = BranchRepository.queryBranchCode(database, userId);
            branches = BranchRepository.queryBranches(database, userId);
            // 是否显示ai搜索入口
            boolean aiSearchEntrance = PrefsHolder.appPrefs.getBoolean("ai_search_entrance", false);
            // Uses the flag saved by showAiSearchEntrance or hideAiSearchEntrance on an earlier
            // run, so the entrance can appear before the presenter answers.
            if (aiSearchEntrance) {
                binding.aiSearchEntrance.setVisibility(View.VISIBLE);
            }

            // 绑定事件
            bindClickListeners();

            // With no followed branches no tabs are built here; onBranchesLoaded or
            // onBranchesUpdated can build them later.
            if (branches != null && branches.size() > 0) {
                // 设置TabLayout和ViewPager
                setupTabs(branches);
            }
        } catch (Exception e) {
            userId = 0;
        }
        // 判断是否已注册
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check stops a second registration when the view is created again;
            // onDestroyView unregisters.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // AI搜索入口
        binding.aiSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // When the token is empty the login screen is started from the host activity, so
                // its result with code 3 goes to the activity's onActivityResult, not to this
                // fragment's.
                token = PrefsHolder.userPrefs.getString("user_token", "");
                if (TextUtils.isEmpty(token)) {
                    Intent intent = LoginHelper.buildLoginIntent(hostActivity, "HomeActivity", "首页-AI搜索点击", null);
                    if (intent != null) {
                        hostActivity.startActivityForResult(intent, 3);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Logged in: the AI search page opens in QuickWebLoader with the app name appended
                // as the "from" query parameter.
                String url = IntentHelper.buildUrl(hostActivity, ApiUrls.AI_SEARCH_URL + "?from=" + AppConstants.appName);
                Intent intent = new Intent(hostActivity, QuickWebLoader.class);
                intent.putExtra("bean", new QuickBean(url));
                startActivity(intent);
                EventTracker.trackEventWithParams(hostActivity, TrackEvents.AI_SEARCH_ENTRY, "AI搜索入口点击", "detail", "home_search");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 搜索框
        binding.hotSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String keyword = "";
                String redirect = "";
                // Takes the keyword now shown as the hint; if the list is empty or the index is
                // past its end, no keyword is passed.
                if (hotSearchList.size() > hotSearchIndex) {
                    SearchHot hot = hotSearchList.get(hotSearchIndex);
                    keyword = hot.keyword;
                    if (!TextUtils.isEmpty(hot.redirect)) {
                        redirect = hot.redirect;
                    }
                }
                Intent intent = new Intent(hostActivity, SearchHomeActivity.class);
                // 默认提示文字不作为关键词传递
                if (!TextUtils.isEmpty(keyword) && !keyword.contains(getString(R.string.searchDefaultHint))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("keyword", keyword);
                    bundle.putString("redirect", redirect);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                EventTracker.trackEvent(hostActivity, TrackEvents.SEARCH_ENTRY, "首页-检索-点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 签到
        binding.checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Same login gate as the AI search button; logged-in users open the gold-coin task
                // list with "is_check_in" always 0 from this button.
                token = PrefsHolder.userPrefs.getString("user_token", "");
                if (TextUtils.isEmpty(token)) {
                    Intent intent = LoginHelper.buildLoginIntent(hostActivity, "HomeActivity", "首页-签到点击", null);
                    if (intent != null) {
                        hostActivity.startActivityForResult(intent, 3);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Intent intent = new Intent(hostActivity, GoldCoinTaskListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("is_check_in", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                EventTracker.trackEvent(hostActivity, TrackEvents.CHECK_IN_ENTRY, "首页-签到-点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 我的消息
        binding.messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                token = PrefsHolder.userPrefs.getString("user_token", "");
                if (!TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(hostActivity, UserMessageActivity.class);
                    startActivity(intent);
                } else {
                    // Unlike the other login prompts, this one starts from the fragment with code
                    // 21, so the result reaches this fragment's onActivityResult and calls
                    // reloadUser.
                    Intent intent = LoginHelper.buildLoginIntentWithExtras(hostActivity, "HomeActivity", "我的消息点击", null, null);
                    if (intent != null) {
                        startActivityForResult(intent, 21);
                    }
                }
                EventTracker.trackEvent(hostActivity, TrackEvents.MESSAGE_ENTRY, "首页-我的消息-点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 分科订阅
        binding.branchSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(hostActivity, UserBranchSelectActivity.class);
                Bundle bundle = new Bundle();
                // Fixed channel titles in the same order setupTabs uses, with the recommend title
                // first only when it is shown; keep both lists in step.
                ArrayList<String> fixedList = new ArrayList<>();
                if (showRecommend) {
                    fixedList.add("推荐");
                }
                fixedList.add("发现");
                fixedList.add("最热");
                fixedList.add("资讯");
                fixedList.add("进展");
                bundle.putStringArrayList("fixedList", fixedList);
                intent.putExtras(bundle);
                // Started from the fragment with code 6, so onActivityResult rebuilds the tabs
                // when the branch screen returns OK.
                startActivityForResult(intent, 6);
                EventTracker.trackEvent(hostActivity, TrackEvents.BRANCH_SUBSCRIBE_ENTRY, "首页-分科订阅-点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Tab选中样式切换
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                // The old custom view is cleared and a new TextView is inflated each time, so the
                // active or inactive text style is applied to a fresh view.
                tab.setCustomView(null);
                TextView tvTabItem = (TextView) LayoutInflater.from(hostActivity).inflate(R.layout.tab_item_view, null);
                tvTabItem.setText(tab.getText());
                tvTabItem.setTextAppearance(hostActivity, R.style.tabTextActive);
                tab.setCustomView(tvTabItem);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
                TextView tvTabItem = (TextView) LayoutInflater.from(hostActivity).inflate(R.layout.tab_item_view, null);
                tvTabItem.setText(tab.getText());
                tvTabItem.setTextAppearance(hostActivity, R.style.tabTextInactive);
                tab.setCustomView(tvTabItem);
            }
        });
    }

    // 接收订阅消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String type) {
        // Three string events are handled: "branch" rebuilds the tabs from the database,
        // "iv_checkin" marks the check-in as done, and "hotTab" jumps to the hot channel; any
        // other string is ignored.
        if (!TextUtils.isEmpty(type) && type.equals("branch")) {
            reloadFlag = false;

            //重新查询，设置导航
            branches = BranchRepository.queryBranches(database, userId);
            setupTabs(branches);

        } else if (!TextUtils.isEmpty(type) && type.equals("iv_checkin")) {
            // 修改签到首页签到按钮
            checkedIn = 1;
            binding.checkInButton.setImageResource(R.drawable.checked_in_icon);
        } else if (!TextUtils.isEmpty(type) && type.equals("hotTab")) {
            // 切换到最热Tab
            if (showRecommend) {
                // The hot channel sits after "推荐" and "发现": index 2 with the recommend channel, 1
                // without it.
                selectTab(2);
            } else {
                selectTab(1);
            }
        }
    }

    @Override
    protected void onLazyLoad() {
        // Returns unless both flags inherited from the base class are set, so the presenter calls
        // below run only once the view exists and lazy loading is due.
        if (!created || !lazyLoaded) {
            return;
        }
        // 获取用户分支
        presenter.loadUserBranches(database, token);
        // 初始化签到
        if (userId > 0) {
            // Logged-in users get a check-in request carrying the status from the arguments;
            // others see the default check-in icon.
            presenter.checkIn(token, checkInStatus);
        } else {
            Glide.with(hostActivity)
                    .load(R.drawable.default_check_in)
                    .into(binding.checkInButton);
        }
        presenter.trackEvent("dorvebex_search_ai", null, String.valueOf(userId), 0, 0, null, AppUtils.getChannel(hostActivity.getApplicationContext()));

    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    public void showAiSearchEntrance(ArrayList<PromotionAd> list) {
        // Persists true so the next onViewCreated shows the entrance straight from prefs.
        SharedPreferences sp = PrefsHolder.appPrefs;
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("ai_search_entrance", true);
        editor.apply();
        binding.aiSearchEntrance.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAiSearchEntrance(Throwable e) {
        // Persists false and hides the entrance, so later launches start with it hidden.
        SharedPreferences sp = PrefsHolder.appPrefs;
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("ai_search_entrance", false);
        editor.apply();
        binding.aiSearchEntrance.setVisibility(View.GONE);
    }

    /**
     * 选择导航
     */
    public void selectTab(int index) {
        // Guards calls that arrive before the view is created or after the binding is gone.
        if (binding != null && binding.viewPager != null) {
            binding.viewPager.setCurrentItem(index);
        }
    }


    /**
     * Does nothing for empty content. Otherwise it splits the content on line breaks and shows up
     * to three lines: for "A\nB" line1 is A, line2 is B and line3 is hidden; for one line both
     * lower rows are hidden. Other line counts leave the lower rows with their layout text.
     */
    public void showCheckInDialog(String content, GoldCoinTask mGoldCoinTask, boolean flag) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        checkInDialog = new Dialog(hostActivity, R.style.dialogStyle);
        DialogCheckInBinding dialogBinding = DialogCheckInBinding.inflate(getLayoutInflater());

        if (!TextUtils.isEmpty(content)) {
            String[] split = content.split("\n");
            dialogBinding.line2Text.setVisibility(View.VISIBLE);
            dialogBinding.line3Text.setVisibility(View.VISIBLE);
            if (split != null && split.length == 2) {
                dialogBinding.line1Text.setText(content.split("\n")[0]);
                dialogBinding.line2Text.setText(content.split("\n")[1]);
                dialogBinding.line3Text.setText("");
                dialogBinding.line3Text.setVisibility(View.GONE);
            } else if (split != null && split.length == 3) {
                dialogBinding.line1Text.setText(content.split("\n")[0]);
                dialogBinding.line2Text.setText(content.split("\n")[1]);
                dialogBinding.line3Text.setText(content.split("\n")[2]);
            } else if (split != null && split.length == 1) {
                dialogBinding.line1Text.setText(content.split("\n")[0]);
                dialogBinding.line2Text.setText("");
                dialogBinding.line2Text.setVisibility(View.GONE);
                dialogBinding.line3Text.setText("");
                dialogBinding.line3Text.setVisibility(View.GONE);
            }
        }
        // The task panel is shown only when flag is true and the task has a name;
        // showCheckInReward passes true, onViewError passes a null task and false.
        if (flag && mGoldCoinTask != null && !TextUtils.isEmpty(mGoldCoinTask.name)) {
            dialogBinding.taskContainer.setVisibility(View.VISIBLE);
            dialogBinding.taskName.setText(mGoldCoinTask.name);
            dialogBinding.taskTitle.setText(mGoldCoinTask.title);
            // Points appear as "+N" only when positive; for 5 the text is "+5", for 0 the label is
            // hidden.
            if (mGoldCoinTask.maili > 0) {
                dialogBinding.pointsText.setText("+" + mGoldCoinTask.maili);
                dialogBinding.pointsText.setVisibility(View.VISIBLE);
            } else {
                dialogBinding.pointsText.setVisibility(View.GONE);
            }
            dialogBinding.actionButton.setEnabled(true);
            dialogBinding.actionButton.setText("去完成");
            dialogBinding.taskIcon.setImageResource(R.drawable.task_icon);

            // The local task icon is set first and replaced by the remote thumb when a thumb URL
            // is given.
            if (!TextUtils.isEmpty(mGoldCoinTask.thumb)) {
                Glide.with(HomeFragment.this)
                        .load(mGoldCoinTask.thumb)
                        .into(dialogBinding.taskIcon);
            }
        } else {
            dialogBinding.taskContainer.setVisibility(View.GONE);
        }
        // 关闭按钮
        dialogBinding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                checkInDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // 任务容器点击
        dialogBinding.taskContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // 跳转到金币任务列表
                checkInDialog.dismiss();
                Intent taskIntent = new Intent(hostActivity, GoldCoinTaskListActivity.class);
                Bundle taskArgs = new Bundle();
                // Passes the check-in state as it stood before this click, then marks the check-in
                // done and swaps the header icon.
                taskArgs.putInt("is_check_in", checkedIn);
                taskIntent.putExtras(taskArgs);
                startActivity(taskIntent);
                // 修改签到首页签到按钮
                checkedIn = 1;
                binding.checkInButton.setImageResource(R.drawable.checked_in_icon);
                EventTracker.trackEvent(hostActivity, TrackEvents.CHECK_IN_REWARD_ENTRY, "签到弹窗-内容推荐-去完成点击");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Window attributes are changed after setContentView so the dialog spans the full width
        // and sits centered.
        checkInDialog.setContentView(dialogBinding.getRoot());
        checkInDialog.setCanceledOnTouchOutside(true);
        Window window = checkInDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        checkInDialog.show();
        EventTracker.trackEvent(hostActivity, TrackEvents.CHECK_IN_DIALOG_ENTRY, "首页-签到弹窗-点击");

    }

    @Override
    public void onCheckInResult(int checkIn, String result) {
        // Zero means not checked in and loads the default icon through Glide; any other value
        // shows the checked-in icon.
        if (checkIn == 0) {
            Glide.with(hostActivity)
                    .load(R.drawable.default_check_in)
                    .into(binding.checkInButton);
        } else {
            binding.checkInButton.setImageResource(R.drawable.checked_in_icon);
        }
        // 签到后展示CheckInDialog
        if (!TextUtils.isEmpty(result)) {
            // The message is kept so that showCheckInReward or onViewError can show it in the
            // dialog later; an empty result shows no dialog and sends no refresh.
            checkInMessage = result;
            if (presenter != null) {
                presenter.refreshCheckIn(token);
            }
        }
    }

    @Override
    public void showCheckInReward(GoldCoinTask task) {
        showCheckInDialog(checkInMessage, task, true);
    }

    @Override
    public void onBranchesUpdated(String branchCode) {
        // The passed branch code is not used; the tabs are rebuilt from the branches list already
        // held.
        if (branches != null && branches.size() > 0) {
            // 设置TabLayout和ViewPager
            setupTabs(branches);
        }
    }

    @Override
    public void onHotSearchLoaded(ArrayList<SearchHot> list) {
        // A null list keeps the previous list and hint; an empty list replaces it but leaves the
        // hint unchanged.
        if (list == null) {
            return;
        }
        hotSearchList = list;
        if (!hotSearchList.isEmpty()) {
            binding.hotSearchView.setHint(hotSearchList.get(hotSearchIndex).keyword);
        }
    }

    @Override
    public void onBranchesLoaded(ArrayList<Branch> branches) {
        // The passed list is not used; the branches are read again from the local database for
        // this user before the tabs are rebuilt.
        this.branches = BranchRepository.queryBranches(database, userId);
        if (this.branches != null && this.branches.size() > 0) {
            // 设置TabLayout和ViewPager
            setupTabs(this.branches);
        }
    }

    @Override
    public void showMessageBadge(int messageCount) {
        if (messageCount > 0) {
            binding.messageBadge.setVisibility(View.VISIBLE);
        } else {
            binding.messageBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewError(Throwable e) {
        showCheckInDialog(checkInMessage, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Codes 3, 4 and 21 mean a login flow finished, so the user and check-in state are read
        // again.
        if (requestCode == 3 || requestCode == 4 || requestCode == 21) {
            reloadUser();
        } else if (requestCode == 6) {
            // 从专业添加、删除、编辑页面返回
            reloadFlag = false;
            //重新查询，设置导航
            branches = BranchRepository.queryBranches(database, userId);
            // 重置TabLayout
            final FragmentTransaction manager = childFragmentManager.beginTransaction();
            // All old page fragments are removed in one transaction committed at once, so the new
            // adapter does not find stale fragments in the child manager.
            if (pageFragments.size() > 0) {
                for (Fragment f : pageFragments) {
                    manager.remove(f);
                }
                manager.commitNowAllowingStateLoss();
                pageFragments.clear();
            }
            setupTabs(branches);

            // 跳转到修改结束后显示的Tab上
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Goes to the tab the branch screen reported, or to tab 0 when the extras lack
                    // "index"; with no data it goes to the discover channel, index 1 with
                    // recommend and 0 without.
                    int tabIndex = bundle.getInt("index");
                    selectTab(tabIndex);
                }
            } else if (showRecommend) {
                selectTab(1);
            } else {
                selectTab(0);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 使用getChildFragmentManager而不是getFragmentManager
        childFragmentManager = getChildFragmentManager();
        if (getArguments() != null) {
            // Read in onCreate so it is set before the adapter passes it to HomeFindingFragment
            // and before onLazyLoad or onResume send it to the presenter.
            checkInStatus = getArguments().getString("check_in", "N");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed here so the dialog does not outlive the view it was built for.
        if (checkInDialog != null) {
            checkInDialog.dismiss();
            checkInDialog = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The receiver is registered in onResume and released here, and the field is nulled so the
        // next onResume registers a new one.
        if (loginRefreshReceiver != null) {
            hostActivity.unregisterReceiver(loginRefreshReceiver);
            loginRefreshReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 是否显示"推荐"频道
        SharedPreferences sp = PrefsHolder.appPrefs;
        // Read again on every resume so a change made on another screen is used by the next tab
        // build and tab index choices.
        showRecommend = sp.getBoolean("user_show_home_recommend", true);

        // 注册广播
        if (loginRefreshReceiver == null) {
            loginRefreshReceiver = new LoginRefreshReceiver();
            BroadcastHelper.registerReceiver(hostActivity, loginRefreshReceiver, "cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST");
        }

        SharedPreferences userPrefs = PrefsHolder.userPrefs;
        token = userPrefs.getString("user_token", "");
        userId = Long.parseLong(userPrefs.getString("user_id", "0"));

        Log.i("HomeActivitySign", "onResume...");
        if (userId > 0) {
            // 获取新消息数
            presenter.loadUserInfo(LoginHelper.getUserSignKey(userId));
            Log.i("HomeActivitySign", "token..." + token);
            long lastActiveTime = ((FrmApplication) hostActivity.getApplicationContext()).getLastActiveTime();
            if (lastActiveTime > 0) {
                Log.i("HomeActivitySign", "lastActiveTime..." + lastActiveTime);

                // 12 * 60 * 60 * 1000 is 43,200,000 ms, twelve hours. A check-in request is sent
                // if that much time has passed or the calendar day changed: last active 23:00 and
                // resumed 01:00 the next day is only two hours but a new day, so it checks in.
                boolean activeFlag = (System.currentTimeMillis() - lastActiveTime) > 12 * 60 * 60 * 1000;
                boolean sameDay = DateUtil2.isSameDay(System.currentTimeMillis(), lastActiveTime);
                if (activeFlag || !sameDay) {
                    // 获取签到信息
                    Log.i("HomeActivitySign", "getUserCheckIn..." + checkInStatus);
                    presenter.checkIn(token, checkInStatus);
                }
            }
        }

        // 搜索关键词轮播
        if (hotSearchList != null && !hotSearchList.isEmpty()) {
            hotSearchIndex++;
            if (hotSearchIndex >= hotSearchList.size()) {
                hotSearchIndex = 0;
            }
            binding.hotSearchView.setHint(hotSearchList.get(hotSearchIndex).keyword);
        } else {
            presenter.loadHotSearch("");
        }
    }

    @Override
    public void onLoginError(String message, String code) {
        handleLoginError(message, code);
    }

    @Override
    public void onAuthError(String message, String code) {
        handleLoginError(message, code);
    }

    /**
     * 重新读取登录用户并刷新签到状态
     */
    private void reloadUser() {
        // Re-reads both values because a login or logout may have happened on another screen.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        token = PrefsHolder.userPrefs.getString("user_token", "");
        if (userId > 0) {
            // A new check-in request with status "N" is sent only while this screen has not marked
            // the check-in as done; otherwise only the icon is set.
            if (checkedIn == 0) {
                presenter.checkIn(token, "N");
            } else {
                binding.checkInButton.setImageResource(R.drawable.checked_in_icon);
            }
            presenter.loadUserBranches(database, token);
        } else {
            Glide.with(hostActivity)
                    .load(R.drawable.default_check_in)
                    .into(binding.checkInButton);
        }
    }

    private void handleLoginError(String message, String code) {
        // Only the code "20002" forces a new login; any other code shows the server message as a
        // toast. Both paths reset the check-in state and icon to logged out.
        if (TextUtils.equals(code, "20002")) {
            // 清空User的数据
            LoginHelper.forceLogin();
        } else {
            ToastUtil.show(hostActivity, message);
        }
        // 修复UI为未登录
        checkedIn = 0;
        Glide.with(hostActivity)
                .load(R.drawable.default_check_in)
                .into(binding.checkInButton);
    }

    /**
     * 登录广播
     */
    class LoginRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // 个人资料
            if (isAdded() && !isDetached()) {
                reloadUser();
            }
        }
    }

    /**
     * 设置TabLayout和ViewPager
     */
    private void setupTabs(ArrayList<Branch> list) {
        try {

            // Rebuilds the title list from scratch: the fixed channels first, then each branch
            // name in list order, so with recommend shown and two branches there are seven tabs
            // and branch pages start at index 5.
            binding.viewPager.removeAllViews();
            tabTitles.clear();

            if (showRecommend) {
                tabTitles.add("推荐");
            }
            tabTitles.add("发现");
            tabTitles.add("最热");
            tabTitles.add("资讯");
            tabTitles.add("进展");

            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Branch item = list.get(i);
                    tabTitles.add(item.name);
                }
            }

            // 设置适配器
            pagerAdapter = new HomeTabAdapter(childFragmentManager, tabTitles);
            binding.viewPager.setAdapter(pagerAdapter);
            // Removing before adding keeps exactly one copy of the listener however often the tabs
            // are rebuilt.
            binding.viewPager.removeOnPageChangeListener(tabPageChangeListener);
            binding.viewPager.addOnPageChangeListener(tabPageChangeListener);

            // 有推荐频道时默认选中发现频道
            if (showRecommend) {
                // With the recommend channel first, the discover channel at index 1 is opened by
                // default; without it the pager stays on index 0, also the discover channel.
                selectTab(1);
            }

            // setupWithViewPager makes the tabs from the adapter's titles, so the styling loop
            // must run after it.
            binding.tabLayout.setupWithViewPager(binding.viewPager);

            for (int i = 0; i < binding.tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
                if (tab != null) {
                    // 设置默认的Typeface
                    if ((showRecommend && i != 1) || (!showRecommend && i != 0)) {
                        tab.setCustomView(null);
                        TextView tvTabItem = (TextView) LayoutInflater.from(hostActivity).inflate(R.layout.tab_item_view, null);
                        tvTabItem.setText(tab.getText());
                        tvTabItem.setTextAppearance(hostActivity, R.style.tabTextInactive);
                        tab.setCustomView(tvTabItem);
                    }
                }
            }
        } catch (Exception e) {
            // Any error while building the tabs is only printed, leaving the pager and tabs as far
            // as they got.
            e.printStackTrace();
        }
    }

    /**
     * 实例化
     *
     * @param extras Bundle
     * @return HomeFragment
     */
    public static HomeFragment newInstance(Bundle extras) {
        // The extras become the arguments that onCreate reads for "check_in".
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * 首页频道适配器
     */
    private class HomeTabAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        private ArrayList<String> tabTitles;

        HomeTabAdapter(FragmentManager fm, ArrayList<String> titles) {
            // Behavior flag 1 is the androidx value BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only
            // the visible page is resumed.
            super(fm, 1);
            tabTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions follow the title order from setupTabs: with recommend, 0 to 4 are fixed
            // and branch pages start at 5, so position 6 opens branches.get(1); without recommend,
            // fixed pages are 0 to 3 and branches start at 4.
            BaseFragment fragment = null;
            try {
                if (showRecommend) {
                    if (position == 0) {
                        fragment = RecommendListFragment.newInstance(branchCode);
                    } else if (position == 1) {
                        fragment = HomeFindingFragment.newInstance(branchCode, reloadFlag, checkInStatus);
                    } else if (position == 2) {
                        fragment = HomeHotListFragment.newInstance();
                    } else if (position == 3) {
                        fragment = HomeFindNewsFragment.newInstance();
                    } else if (position == 4) {
                        fragment = HomeFindResearchFragment.newInstance();
                    } else {
                        fragment = HomeSpecializationFragment2.newInstance(branches.get(position - 5).branchId, branches.get(position - 5).name);
                    }

                } else {
                    if (position == 0) {
                        fragment = HomeFindingFragment.newInstance(branchCode, reloadFlag, checkInStatus);
                    } else if (position == 1) {
                        fragment = HomeHotListFragment.newInstance();
                    } else if (position == 2) {
                        fragment = HomeFindNewsFragment.newInstance();
                    } else if (position == 3) {
                        fragment = HomeFindResearchFragment.newInstance();
                    } else {
                        fragment = HomeSpecializationFragment2.newInstance(branches.get(position - 4).branchId, branches.get(position - 4).name);
                    }
                }
            } catch (Exception e) {
                // If a branch lookup or fragment creation throws, the page falls back to a
                // discover fragment.
                fragment = HomeFindingFragment.newInstance(branchCode, reloadFlag, checkInStatus);
            } finally {
                // Each created page is recorded in pageFragments so onActivityResult can remove it
                // later; a null fragment returns null.
                if (fragment != null) {
                    pageFragments.add(fragment);
                } else {
                    return null;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page whenever the adapter data
            // changes.
            return POSITION_NONE;
        }

    }

    /**
     * 页面切换监听
     */
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Tracks the open page, posts the "hideFindingTopping" event on EventBus and logs the
            // tab title for analytics.
            currentPage = position;
            EventBus.getDefault().post("hideFindingTopping");
            // 埋点
            EventTracker.trackEventWithParams(hostActivity, TrackEvents.FEED_ENTRY, "首页-频道点击", "detail", tabTitles.get(currentPage));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
