/*
 * Runs the drug-reference home screen. It builds a three-page ViewPager of chemical, herbal and
 * notice category lists, driven by tab views that both switch pages and are re-clicked when the
 * pager changes page. On start it asks the presenter for the week list, then WeekDrugTask fetches,
 * decrypts and parses that week's drug entries into the auto-scrolling ticker. On each resume with
 * a stored user id other than "0", a VipStatusTask runs. Its callback reads the VIP state from
 * user preferences, restyles the header label and sets selectedTab, which decides whether tapping
 * the label opens the VIP center or the member dialog. onDestroy cancels the background tasks and
 * dismisses both dialogs.
 */
package cn.dorvebex.android.drugs.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.account.activity.UserBrowsingHistoryActivity;
import cn.dorvebex.android.account.activity.UserCollectListActivity;
import cn.dorvebex.android.account.vip.activity.VipCenterActivity;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.drugs.fragment.DrugsCatListFragment;
import cn.dorvebex.android.drugs.fragment.DrugsNoticeCatListFragment;
import cn.dorvebex.android.learning.activity.WeekUpdateActivity;
import cn.dorvebex.android.learning.model.Week;
import cn.dorvebex.android.learning.model.WeekDrug;
import cn.dorvebex.android.learning.widget.SimpleAutoScrollView;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.AesDecryptUtil;

import presenter.DrugsHomePresenter;
import presenter.DrugsHomeView;

import cn.dorvebex.android.databinding.ActivityDrugsHomeBinding;
import cn.dorvebex.android.databinding.DialogVipExpireBinding;
import cn.dorvebex.android.databinding.DialogVipMemberBinding;

import cn.dorvebex.android.common.util.StatusBarUtils;

import cn.dorvebex.android.R;

import cn.dorvebex.android.async.TaskSuccessListener;

import drugvip.VipStatusTask;

import u2.CertifyTask;

import cn.dorvebex.android.intent.LoginHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用药主页
 *
 */
public class DrugsHomeActivity extends BaseMvpActivity<DrugsHomePresenter> implements DrugsHomeView {
    /**
     * Passed to LoginHelper as the source identifier when a login screen has to be opened.
     */
    private static final String TAG = DrugsHomeActivity.class.getName();
    private ActivityDrugsHomeBinding binding;
    private Context context;
    /**
     * Holds "chem", "herb" or "notice", written by the tab click listeners. It is already "chem"
     * before the first onResumeFragments, because onCreate clicks the chem tab.
     */
    private String currentTabCode;
    /**
     * Not a pager index: it is 1 when the VIP callback saw drug VIP state 1 and 0 otherwise. The
     * header label click branches on it.
     */
    private int selectedTab = 0;

    /**
     * Cancelled and replaced each time onWeeksLoaded fires, so at most one ticker fetch is tracked
     * at a time.
     */
    private WeekDrugTask weekDrugTask;
    private CertifyTask weekUpdateTask;

    private VipStatusTask vipStatusTask;
    /**
     * Built lazily on the first logged-in resume and reused for every later VipStatusTask.
     */
    private TaskSuccessListener vipInfoCallback;
    private Dialog memberDialog;
    /**
     * Inflated once in initViews so the VIP callback can write the end date into it before the
     * member dialog has ever been shown.
     */
    private DialogVipMemberBinding memberBinding;
    private Dialog vipExpireDialog;

    /**
     * Checks isShowing so the dialog's buttons can call this whether or not the dialog is still
     * visible.
     */
    private void dismissMemberDialog() {
        if (memberDialog != null && memberDialog.isShowing()) {
            memberDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDrugsHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setFitsSystemWindows(this, false);
        StatusBarUtils.setTranslucentStatus(this);
        // When a dark status-bar theme cannot be applied, it falls back to a status bar colour of
        // black at alpha 0x55 (about one third opaque).
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }
        context = this;
        // Order matters: initViews inflates memberBinding, and initTabs must attach the adapter
        // before the chem tab click sets the current item and currentTabCode.
        initViews();
        bindClickListeners();
        initData();
        initTabs();
        // The pager starts at item 0, so this setCurrentItem(0) changes no page and fires no
        // onPageSelected. It still shows the sub-tab row and records "chem".
        binding.tabChem.performClick();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) on an AsyncTask stops onPostExecute from running, so a late result can no
        // longer touch the views of this destroyed activity.
        super.onDestroy();
        if (weekUpdateTask != null) {
            weekUpdateTask.cancel(true);
            weekUpdateTask = null;
        }
        if (vipStatusTask != null) {
            vipStatusTask.cancel(true);
            vipStatusTask = null;
        }
        if (weekDrugTask != null) {
            weekDrugTask.cancel(true);
            weekDrugTask = null;
        }
        // Dialogs are dismissed and dropped here so their windows do not outlive the activity.
        if (memberDialog != null) {
            memberDialog.dismiss();
            memberDialog = null;
        }
        if (vipExpireDialog != null) {
            vipExpireDialog.dismiss();
            vipExpireDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "0" is the default when no user id is stored. In that case no VIP lookup runs and the
        // header keeps its current styling and selectedTab.
        String uid = PrefsHolder.userPrefs.getString("user_id", "0");
        if (!uid.equals("0")) {
            if (vipInfoCallback == null) {
                vipInfoCallback = new TaskSuccessListener() {
                    @Override
                    public void onTaskSuccessListener(JSONObject result) {
                        // 获取VIP信息
                        int vipState = PrefsHolder.userPrefs.getInt("user_drug_vip_state", 0);
                        // Only state 1 counts as drug VIP. Any other value, including the default
                        // 0, takes the non-VIP branch.
                        if (vipState == 1) {
                            // 用药vip
                            selectedTab = 1;
                            String userDrugVipEndTime = PrefsHolder.userPrefs.getString("user_drug_vip_end_time", "");
                            // Shows only the first ten characters of the stored end time, after
                            // the "有效期至" prefix, in the member dialog.
                            memberBinding.tvVipEndTime.setText("有效期至" + userDrugVipEndTime.substring(0, 10));
                            binding.header.tvVipStatus.setText("用药VIP");
                            binding.header.tvVipStatus.setTextColor(getResources().getColor(R.color.drug_vip_text));
                            binding.header.tvVipStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_drug_vip_start, 0, R.drawable.ic_drug_vip_end, 0);
                            binding.header.tvVipStatus.setBackgroundResource(R.drawable.bg_drug_vip_label);

                            // Set to true by showVipExpireDialog, so the expiry reminder appears
                            // only while this stored flag is still false.
                            boolean isDrugTipsDialog = PrefsHolder.userPrefs.getBoolean("user_drug_vip_time_dialog", false);
                            // 剩余天数
                            String countDown;
                            try {
                                // parseToMillis returns milliseconds, which are divided by 1000 to
                                // give seconds for formatCountDown. A parse failure is rethrown
                                // unchecked.
                                countDown = DateUtil2.formatCountDown(DateUtil2.parseToMillis(userDrugVipEndTime) / 1000L);
                            } catch (ParseException e) {
                                throw new RuntimeException(e);
                            }
                            // The expiry dialog opens only for a non-empty countdown longer than
                            // ten characters when the reminder flag is unset.
                            if (!TextUtils.isEmpty(countDown) && countDown.length() > 10 && !isDrugTipsDialog) {
                                showVipExpireDialog(countDown);
                            }
                        } else {
                            // Non-VIP users get selectedTab 0, so tapping the header label goes to
                            // openVipCenter instead of the member dialog.
                            selectedTab = 0;
                            binding.header.tvVipStatus.setText("非用药VIP");
                            binding.header.tvVipStatus.setTextColor(getResources().getColor(R.color.non_vip_text));
                            binding.header.tvVipStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_non_vip_start, 0, R.drawable.ic_non_vip_end, 0);
                            binding.header.tvVipStatus.setBackgroundResource(R.drawable.bg_non_vip_label);
                        }
                    }
                };
            }
            // Any earlier lookup still pending is cancelled, and a new task object is built for
            // each resume.
            if (vipStatusTask != null) {
                vipStatusTask.cancel(true);
            }
            vipStatusTask = new VipStatusTask(context, vipInfoCallback);
            vipStatusTask.execute();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Replays the click for the remembered tab after fragments resume, so the pager page,
        // sub-tab row visibility and currentTabCode agree again. Any other value does nothing.
        switch (currentTabCode) {
            case "chem":
                binding.tabChem.performClick();
                break;
            case "herb":
                binding.tabHerb.performClick();
                break;
            case "notice":
                binding.tabNotice.performClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected DrugsHomePresenter createPresenter() {
        return new DrugsHomePresenter();
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void onWeeksLoaded(ArrayList<Week> weeks) {
        // Uses only the first week's start and end. A null or empty list leaves the ticker
        // untouched and starts no task.
        if (weeks != null && !weeks.isEmpty()) {
            String weekStart = weeks.get(0).week_start;
            String weekEnd = weeks.get(0).week_end;
            // Cancels any earlier fetch so only the newest week range can fill the ticker.
            if (weekDrugTask != null) {
                weekDrugTask.cancel(true);
            }
            weekDrugTask = new WeekDrugTask(weekStart, weekEnd);
            weekDrugTask.execute();
        }
    }

    private void initData() {
        // Despite its name, uid carries the stored user_token, which is an empty string when none
        // is saved.
        String uid = PrefsHolder.userPrefs.getString("user_token", "");
        mPresenter.loadWeeks(uid);
    }

    private void initViews() {
        // Above API level Q the base helper makes the status bar transparent. Older versions lay
        // content out behind the status bar and request dark status-bar icons through the system
        // UI flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            this.setWin4TransparentStatusBar(android.R.color.transparent);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        this.setHeaderBack();
        this.setHeaderTitle("用药参考");

        // Created here rather than in showMemberDialog because onResume's callback writes
        // tvVipEndTime into it first.
        memberBinding = DialogVipMemberBinding.inflate(getLayoutInflater());
    }

    private void bindClickListeners() {
        // A ticker item tap opens the weekly update screen at pagePosition 1, the same target as
        // layoutWeekUpdate.
        binding.weekDrugScrollView.setOnItemClickListener(new SimpleAutoScrollView.ItemClickListener() {
            @Override
            public void onItemClick() {
                Intent intent = new Intent(context, WeekUpdateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("pagePosition", 1);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        binding.header.tvVipStatus.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // selectedTab comes from the last VIP callback: 0 leads to login or the VIP
                // center, any other value to the member dialog.
                if (selectedTab == 0) {
                    openVipCenter();
                } else {
                    // 弹出会员中心
                    showMemberDialog();
                }
            }
        });
        binding.layoutSearch.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // 用药搜索主页
                Intent intent = new Intent(context, DrugsSearchHomeActivity.class);
                intent.putExtras(new Bundle());
                startActivity(intent);
                // 埋点
                EventTracker.track(context, TrackEvents.DRUG_SEARCH_CLICK, "用药-搜索框点击");
            }
        });
        binding.layoutSpecialPopulations.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // 特殊人群
                Intent intent = new Intent(context, SpecialPopulationsActivity.class);
                startActivity(intent);
                // 埋点
                EventTracker.track(context, TrackEvents.DRUG_SPECIAL_POPULATIONS_CLICK, "用药-特殊人群");
            }
        });
        binding.layoutInteract.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // 相互作用
                Intent intent = new Intent(context, InteractListActivity.class);
                // InteractListActivity serves both this entry and the incompatibility entry. Only
                // the "type" extra tells them apart.
                intent.putExtra("type", "相互作用");
                startActivity(intent);
                // 埋点
                EventTracker.track(context, TrackEvents.DRUG_INTERACT_CLICK, "用药-相互作用");
            }
        });
        binding.layoutIncompatibility.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // 配伍禁忌
                Intent intent = new Intent(context, InteractListActivity.class);
                intent.putExtra("type", "配伍禁忌");
                startActivity(intent);
                // 埋点
                EventTracker.track(context, TrackEvents.DRUG_INCOMPATIBILITY_CLICK, "用药-配伍禁忌");
            }
        });
        binding.layoutAntimicrobial.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // 抗菌谱
                Intent intent = new Intent(context, AntimicrobialSpectrumActivity.class);
                startActivity(intent);
                // 埋点
                EventTracker.track(context, TrackEvents.DRUG_ANTIMICROBIAL_CLICK, "用药-抗菌谱");
            }
        });
        binding.layoutWeekUpdate.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // 每周更新列表
                Intent intent = new Intent(context, WeekUpdateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("pagePosition", 1);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        binding.layoutOffLabelUse.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // 超说明书用药
                Intent intent = new Intent(context, OffLabelUseHomeActivity.class);
                context.startActivity(intent);
            }
        });
        // The top-level drug tab has no page of its own and forwards to the chem tab, page 0.
        binding.tabDrug.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                binding.tabChem.performClick();
            }
        });
        binding.tabNotice.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Setting a different item fires onPageSelected, which clicks this tab again. That
                // second setCurrentItem(2) is for the page already shown, so ViewPager fires no
                // further callback and no loop forms.
                binding.viewPager.setCurrentItem(2);
                currentTabCode = "notice";
                // Notice hides the chem/herb sub-tab row. The chem and herb listeners make it
                // visible again.
                binding.layoutDrugSubTabs.setVisibility(android.view.View.GONE);
            }
        });
        binding.tabChem.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                binding.layoutDrugSubTabs.setVisibility(android.view.View.VISIBLE);
                binding.viewPager.setCurrentItem(0);
                currentTabCode = "chem";
            }
        });
        binding.tabHerb.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                binding.layoutDrugSubTabs.setVisibility(android.view.View.VISIBLE);
                binding.viewPager.setCurrentItem(1);
                currentTabCode = "herb";
            }
        });
    }

    private void openVipCenter() {
        // An empty token means no login. LoginHelper may return null, in which case nothing is
        // started.
        String token = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(token)) {
            // 弹出登录
            Intent intent = LoginHelper.getLoginIntent(context, TAG, "用药-VIP点击", null);
            if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            // 会员中心
            Intent intent = new Intent(context, VipCenterActivity.class);
            Bundle bundle = new Bundle();
            // "type" = "drug" is passed to VipCenterActivity along with the analytics detail
            // "drug_activateVIP".
            bundle.putString("type", "drug");
            intent.putExtras(bundle);
            startActivity(intent);

            // 埋点
            EventTracker.trackWithDetail(context, TrackEvents.VIP_CENTER_ENTER, "会员中心-用药VIP进入", "detail_from", "drug_activateVIP");
        }
    }

    private void initTabs() {
        try {
            // The order of addTab calls fixes the page indices: 0 chem, 1 herb, 2 notice. The tab
            // listeners and onPageSelected hard-code these.
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
            // Each fragment gets its category code and page index, matching the positions used by
            // the tab listeners.
            pagerAdapter.addTab(DrugsCatListFragment.newInstance("chem", 0), "西药");
            pagerAdapter.addTab(DrugsCatListFragment.newInstance("herb", 1), "中药");
            pagerAdapter.addTab(DrugsNoticeCatListFragment.newInstance(2), "须知");
            binding.viewPager.setAdapter(pagerAdapter);
            binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Runs for swipes and for tab clicks that change the page. The matching tab is
                    // clicked so currentTabCode and the sub-tab row follow swipes as well.
                    String detail;
                    if (position == 0) {
                        binding.tabChem.performClick();
                        // updateTabStyle is called only from here, so tab styling changes only
                        // when the page actually changes.
                        updateTabStyle(0);
                        detail = "western_medicine";
                    } else if (position == 1) {
                        binding.tabHerb.performClick();
                        updateTabStyle(1);
                        detail = "Chinese_patent_medicine";
                    } else {
                        binding.tabNotice.performClick();
                        updateTabStyle(2);
                        detail = "notice_medicine";
                    }
                    // 西药、中药、须知分类点击
                    EventTracker.trackWithDetail(context, TrackEvents.DRUG_CATEGORY_CLICK, "用药-西药、中药、须知分类点击", "detail", detail);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TabPagerAdapter pagerAdapter;

    /**
     * Positions 0 and 1 bold tabDrug, clear tabNotice and mark one sub-tab. Position 2 restyles
     * only tabNotice and tabDrug, leaving the chem and herb styles as they were while their row is
     * hidden. Other positions change nothing.
     */
    private void updateTabStyle(int position) {
        if (position == 0) {
            // 选中西药，取消其他选中
            binding.tabDrug.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.tabDrug.setTextColor(getResources().getColor(R.color.tab_text_selected));
            binding.tabDrug.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.tab_indicator);

            binding.tabNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            binding.tabNotice.setTextColor(getResources().getColor(R.color.tab_text_normal));
            binding.tabNotice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            binding.tabChem.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.tabChem.setTextColor(getResources().getColor(R.color.sub_tab_text_selected));
            binding.tabChem.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.sub_tab_indicator);

            binding.tabHerb.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            binding.tabHerb.setTextColor(getResources().getColor(R.color.tab_text_normal));
            binding.tabHerb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (position == 1) {
            // 选中中药，取消其他选中
            binding.tabDrug.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.tabDrug.setTextColor(getResources().getColor(R.color.tab_text_selected));
            binding.tabDrug.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.tab_indicator);

            binding.tabNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            binding.tabNotice.setTextColor(getResources().getColor(R.color.tab_text_normal));
            binding.tabNotice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            binding.tabHerb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.tabHerb.setTextColor(getResources().getColor(R.color.sub_tab_text_selected));
            binding.tabHerb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.sub_tab_indicator);

            binding.tabChem.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            binding.tabChem.setTextColor(getResources().getColor(R.color.tab_text_normal));
            binding.tabChem.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (position == 2) {
            binding.tabNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.tabNotice.setTextColor(getResources().getColor(R.color.tab_text_selected));
            binding.tabNotice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.tab_indicator);

            binding.tabDrug.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            binding.tabDrug.setTextColor(getResources().getColor(R.color.tab_text_normal));
            binding.tabDrug.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Returns fragments already created by addTab, using their list index. titles runs parallel to
     * fragments, so both lists must grow together, and all tabs are added before setAdapter.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addTab(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * onPreExecute runs on the UI thread and checks the network. doInBackground fetches page 1
     * with 20 items for the week range. onPostExecute decrypts, parses and fills the ticker.
     */
    private class WeekDrugTask extends AsyncTask<Object, Integer, String> {
        private String weekStart;
        private String weekEnd;
        /**
         * Set from network availability, not login state: false when getNetworkType returns 0.
         */
        private boolean loggedIn = false;

        WeekDrugTask(String weekStart, String weekEnd) {
            this.weekStart = weekStart;
            this.weekEnd = weekEnd;
        }

        @Override
        protected String doInBackground(Object... args) {
            String result = null;
            try {
                // Without a network the result stays null. An exception also leaves it null, and
                // onPostExecute then returns early.
                if (loggedIn) {
                    result = ApiClient.getWeekDrugList(weekStart, weekEnd, 1, 20);
                }
            } catch (Exception e) {
                // 返回空
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                // The API response is AES-decrypted with a fixed key before being parsed as JSON.
                String decryptedData = AesDecryptUtil.decrypt(result, "cU9KNkZEWGU4MzJncUZUZg");
                JSONObject object = new JSONObject(decryptedData);
                ArrayList<WeekDrug> datas = new ArrayList<>();
                // Expects {"data":{"items":[{"list":[...]}]}} and flattens every inner list into
                // one list. For example, items with 3 and 2 drugs give 5 entries. Any parse error
                // lands in the empty catch and leaves the ticker as it was.
                JSONObject dataObj = object.optJSONObject("data");
                JSONArray jsonArray = dataObj.optJSONArray("items");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObj = jsonArray.optJSONObject(i);
                        JSONArray drugArr = itemObj.optJSONArray("list");
                        for (int j = 0; j < drugArr.length(); j++) {
                            JSONObject drugObj = drugArr.optJSONObject(j);
                            WeekDrug weekDrug = new WeekDrug(drugObj);
                            datas.add(weekDrug);
                        }
                    }
                }
                // An empty result hides the ticker, and a non-empty one shows it with the new
                // items.
                if (datas.size() == 0) {
                    binding.weekDrugScrollView.setVisibility(android.view.View.GONE);
                } else {
                    binding.weekDrugScrollView.setVisibility(android.view.View.VISIBLE);
                    binding.weekDrugScrollView.setItems(datas, 1);
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(context) == 0) {
                loggedIn = false;
            } else {
                loggedIn = true;
            }
        }
    }

    /**
     * The first call builds the dialog, fills it and wires its listeners. Later calls only re-show
     * the same dialog, so avatar and nickname are not re-read.
     */
    private void showMemberDialog() {
        if (memberDialog == null) {
            memberDialog = new Dialog(context, R.style.member_dialog);
            String portrait = PrefsHolder.userPrefs.getString("user_avatar", "");
            if (!TextUtils.isEmpty(portrait)) {
                // Keeps the avatar path up to and including the last underscore and appends "big".
                // For example, "a/p_small" becomes "a/p_big", and a path with no underscore
                // becomes just "big".
                String portrait_url = portrait.substring(0, portrait.lastIndexOf("_") + 1) + "big";
                ImageLoader.getInstance().displayImage(portrait_url, memberBinding.ivAvatar);
            }
            String nick_name = PrefsHolder.userPrefs.getString("user_nick", "");
            memberBinding.tvNickname.setText(nick_name);

            memberBinding.tvRenew.setText("续费会员");
            memberBinding.tvRenew.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_renew, 0, 0);
            // 对话框宽度铺满屏幕，置顶显示
            Window dialogWindow = memberDialog.getWindow();
            dialogWindow.setContentView(memberBinding.getRoot());
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.TOP);
            // The window's own dim is cleared. The activity's viewMask covers the screen instead
            // and is hidden again by the dismiss listener.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            memberDialog.show();
            binding.viewMask.setVisibility(android.view.View.VISIBLE);
            memberDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    binding.viewMask.setVisibility(android.view.View.GONE);
                }
            });

            memberBinding.layoutVipCenter.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    dismissMemberDialog();
                    openVipCenter();
                }
            });
            memberBinding.viewClose.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    dismissMemberDialog();
                }
            });
            memberBinding.layoutHistory.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    // 我的浏览
                    dismissMemberDialog();

                    Bundle bundle = new Bundle();
                    // Both the history and collection screens are opened with current_tab_index 6
                    // in their bundle.
                    bundle.putInt("current_tab_index", 6);
                    Intent intent = new Intent(context, UserBrowsingHistoryActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            memberBinding.layoutCollect.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    // 我的收藏
                    dismissMemberDialog();

                    Bundle bundle = new Bundle();
                    bundle.putInt("current_tab_index", 6);
                    Intent intent = new Intent(context, UserCollectListActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            memberBinding.tvRenew.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    dismissMemberDialog();
                    openVipCenter();
                }
            });
        } else {
            // Re-shows the cached dialog and raises the mask again, since the dismiss listener hid
            // it.
            memberDialog.dismiss();
            memberDialog.show();
            binding.viewMask.setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * The dialog is built only once, so its message keeps the countdown text from the first call.
     * The local binding here shadows the activity's binding field.
     */
    private void showVipExpireDialog(String countDownStr) {
        if (vipExpireDialog == null) {
            vipExpireDialog = DialogUtils.createDialog(context);
            DialogVipExpireBinding binding = DialogVipExpireBinding.inflate(LayoutInflater.from(context));
            binding.tvTitle.setText("您的用药会员权益");
            binding.vipContent.getRoot().setVisibility(android.view.View.GONE);

            binding.drugVipContent.getRoot().setVisibility(android.view.View.VISIBLE);
            binding.extraContent.getRoot().setVisibility(android.view.View.GONE);
            // For a countdown containing "天后", the characters at indexes 11 and 12 are inserted
            // after "还剩". The colour span 0 to 4 then covers "还剩" plus those two characters.
            if (countDownStr.contains("天后")) {
                String tips = "还剩" + countDownStr.substring(11, 13) + "就要过期了";
                SpannableStringBuilder style = new SpannableStringBuilder(tips);
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.vip_expire_highlight)),
                        0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                binding.tvMessage.setText(style);
            } else {
                binding.tvMessage.setText("马上就要过期了");
                binding.tvMessage.setTextColor(context.getResources().getColor(R.color.vip_expire_highlight));
            }

            binding.btnClose.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    vipExpireDialog.dismiss();
                }
            });
            binding.btnRenew.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    vipExpireDialog.dismiss();
                    openVipCenter();
                }
            });
            vipExpireDialog.setContentView(binding.getRoot());
        }
        vipExpireDialog.show();
        // The shown flag is saved after every display, so later resumes skip the reminder while
        // the flag stays true.
        SharedPreferences.Editor mPrefsEditor = PrefsHolder.userPrefs.edit();
        mPrefsEditor.putBoolean("user_drug_vip_time_dialog", true);
        mPrefsEditor.apply();
    }
}
