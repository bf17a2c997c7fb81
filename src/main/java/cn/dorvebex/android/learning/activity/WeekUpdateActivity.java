/*
 * Shows weekly data updates for one of the four most recent weeks. The data is split into three
 * ViewPager pages (guide, drug, entry), and two tab bars are kept in the same state: an inline bar
 * and a fixed bar that appears once the inline one scrolls away. onCreate checks the login token,
 * reads the extras and resolves branchIds, then asks the presenter for the week list.
 * onWeeksLoaded builds the three fragments and starts three count requests: guide and entry counts
 * go through the presenter, and the drug count goes through WeekDetailTask. The week buttons move
 * weekIndex, and loadCurrentWeek repeats those requests for the new week, so it only works after
 * onWeeksLoaded has filled weeks and the adapter.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.learning.fragment.WeekUpdateDrugFragment;
import cn.dorvebex.android.learning.fragment.WeekUpdateEntryFragment;
import cn.dorvebex.android.learning.fragment.WeekUpdateGuideFragment;
import cn.dorvebex.android.learning.model.Week;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.branch.BranchRepository;

import cn.dorvebex.android.databinding.ActivityWeekUpdateBinding;

import cn.dorvebex.android.branch.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import cn.dorvebex.android.learning.presenter.WeekUpdatePresenter;
import cn.dorvebex.android.learning.presenter.WeekUpdateView;

import cn.dorvebex.android.R;

import cn.dorvebex.android.intent.LoginHelper;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.StatusBarUtils;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import viewutils.DisplayUtils;
import cn.dorvebex.android.common.util.ToastUtil;

/**
 * Implements WeekUpdateView. Results requested through mPresenter come back to this activity
 * through onWeeksLoaded and the count, failure and message callbacks below.
 */
public class WeekUpdateActivity extends BaseMvpActivity<WeekUpdatePresenter> implements WeekUpdateView {

    private ActivityWeekUpdateBinding binding;

    // 当前周开始时间
    private String weekStart;

    // 当前周结束时间
    private String weekEnd;

    // 当前周ID
    private int weekId;

    // 近4周的开始时间
    private String nextWeekStart;

    // 近4周的结束时间
    private String nextWeekEnd;

    // 用户token
    private String userToken;

    // 页面位置，如果是用药参考，pagePosition = 1，如果是词条，pagePosition = 2
    private int pagePosition;

    // 团队id列表
    private String branchIds;

    // 最近4周的weekId，逗号分隔
    private String weekIds = "";

    // 周列表
    private ArrayList<Week> weeks;

    // 用药参考总数量
    private int drugTotal;

    // 词条总数量
    private int entryTotal;

    // 指南总数量
    private int guideTotal;

    // 当前显示周的位置
    private int weekIndex;

    /**
     * Created empty in initViews. It stays empty until onWeeksLoaded adds the three fragments and
     * only then sets it on the ViewPager.
     */
    private WeekPagerAdapter pagerAdapter;

    /**
     * Holds the latest drug-count request. Any older one is cancelled before a new one starts and
     * again in onDestroy. A cancelled AsyncTask skips onPostExecute, so a stale week's result
     * can't overwrite drugTotal.
     */
    private WeekDetailTask detailTask;

    /**
     * Order matters here. The login check returns before anything else runs, and branchIds is
     * resolved before the week request because onWeeksLoaded passes it to the guide fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWeekUpdateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLightStatusBar(this, false);
        StatusBarUtils.setTranslucent(this);

        // If the requested status bar colour isn't supported, this falls back to an ARGB colour
        // with zero RGB and partial alpha.
        if (!StatusBarUtils.supportsStatusBarColor(this, true)) {
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }

        // The token is read and stored in the same expression. If getLoginIntent returns null, the
        // activity carries on with an empty token.
        if (TextUtils.isEmpty(userToken = PrefsHolder.userPrefs.getString("user_token", ""))) {
            Intent loginIntent = LoginHelper.getLoginIntent(mContext, TAG, "", null);
            if (loginIntent != null) {
                startActivity(loginIntent);
                finish();
                return;
            }
        }

        // Without extras, the fields keep their defaults: page 0 (guide), all totals 0 and
        // branchIds null. A null branchIds then triggers the database lookup below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pagePosition = bundle.getInt("pagePosition", 0);
            branchIds = bundle.getString("branch_ids");
            guideTotal = bundle.getInt("guideTotal");
            drugTotal = bundle.getInt("drugTotal");
            entryTotal = bundle.getInt("entryTotal");
        }

        if (TextUtils.isEmpty(branchIds)) {
            // 如果团队id为空，那么从数据库拉一次数据
            try {
                // A missing user_id becomes user 0. Any failure here, including a non-numeric id,
                // is rethrown unchecked and ends onCreate.
                long userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                branchIds = BranchRepository.queryBranchCode(DatabaseManager.getInstance(getApplicationContext()), userId);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // initViews must create pagerAdapter before the week request, because the callback adds
        // fragments to it.
        initViews();
        bindListeners();
        mPresenter.loadWeekList(userToken);
    }

    private void bindListeners() {

        binding.previousWeekButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A higher weekIndex means a further position in the week list. The index stops at
                // 3 (four weeks) or at the last week, whichever comes first. Example: with 6 weeks
                // and weekIndex 3, or with 2 weeks and weekIndex 1, only the toast appears.
                if (weeks != null && weekIndex < weeks.size() - 1 && weekIndex < 3) {
                    weekIndex++;
                    loadCurrentWeek();
                    // After stepping back there is always a newer week to return to, so the next
                    // button is shown.
                    binding.nextWeekButton.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showToast(mContext, "仅展示近4周的数据更新");
                }
            }
        });

        binding.nextWeekButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moving forward from index 1 lands on 0, the start of the list, so the next
                // button is hidden there. At 0 itself nothing loads and the button just stays
                // hidden.
                if (weekIndex > 0) {
                    weekIndex--;
                    loadCurrentWeek();
                    if (weekIndex == 0) {
                        binding.nextWeekButton.setVisibility(View.INVISIBLE);
                    } else {
                        binding.previousWeekButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.nextWeekButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 翻页时同步选中对应的选项卡
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                binding.viewPager.updateLayoutHeight(position);

                // Swiping goes through the same tab-click path as tapping, so both bars restyle
                // and the tab tracking event is also recorded for swipes. The nested
                // setCurrentItem targets the page already selected.
                if (position == 0) {
                    //主选项卡为指南
                    binding.guideTabText.performClick();
                } else if (position == 1) {
                    //主选项卡为用药参考
                    binding.drugTabText.performClick();
                } else {
                    //主选项卡为词条
                    binding.entryTabText.performClick();
                }

                // Keeps pagePosition in step with the page actually shown.
                pagePosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //nestedScrollView监听scroll事件，修改内部viewpager高度，使之匹配外部nestedScrollView
        binding.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The pager height is set to the screen height minus both tab bars plus 1.
                // Example: screen 2000 px, fixed bar 120 px and inline bar 120 px give a pager
                // height of 1761 px.
                int[] vl = new int[2];
                binding.tabBar.getLocationOnScreen(vl);
                int vl_y = vl[1];
                int h = binding.fixedTabBar.getHeight();
                ViewGroup.LayoutParams vl_params = binding.viewPager.getLayoutParams();
                int screenHeight = DisplayUtils.getScreenHeight(mContext);
                int vlh = screenHeight - h - binding.tabBar.getHeight() + 1;
                vl_params.height = vlh;

                binding.viewPager.setLayoutParams(vl_params);

                //固定在顶部
                int[] vl_t = new int[2];
                binding.fixedTabBar.getLocationOnScreen(vl_t);
                int vl_t_y = vl_t[1];
                // Once the inline bar's screen y is above the fixed bar's, the inline bar has
                // scrolled under it. The fixed copy is then shown, nested scrolling is turned off
                // and the header title is set. Otherwise the fixed bar is hidden and the title
                // cleared.
                if (vl_y < vl_t_y) {
                    binding.scrollView.setNestedScrollingEnabled(false);
                    binding.fixedTabBar.setVisibility(View.VISIBLE);
                    WeekUpdateActivity.this.setHeaderTitle("每周数据更新");
                } else {
                    binding.scrollView.setNestedScrollingEnabled(true);
                    binding.fixedTabBar.setVisibility(View.GONE);
                    WeekUpdateActivity.this.setHeaderTitle("");
                }
            }
        });

        // 选项卡，指南tab
        binding.guideTab.setOnClickListener(v -> selectGuideTab());
        // The container, its text and the fixed copy of each tab all route to one select method,
        // so either bar can be tapped with the same effect.
        binding.guideTabText.setOnClickListener(v -> selectGuideTab());
        binding.fixedGuideTabText.setOnClickListener(v -> selectGuideTab());

        // 选项卡，用药参考
        binding.drugTab.setOnClickListener(v -> selectDrugTab());
        binding.drugTabText.setOnClickListener(v -> selectDrugTab());
        binding.fixedDrugTabText.setOnClickListener(v -> selectDrugTab());

        // 选项卡，词条
        binding.entryTab.setOnClickListener(v -> selectEntryTab());
        binding.entryTabText.setOnClickListener(v -> selectEntryTab());
        binding.fixedEntryTabText.setOnClickListener(v -> selectEntryTab());
    }

    /**
     * Each select method styles the tab in both bars, because only one bar is visible at a time
     * depending on scroll. It then switches the page and records a tracking event. If the page
     * changes, onPageSelected clicks the tab text, which enters this method once more.
     */
    private void selectEntryTab() {
        //选择词条
        binding.entryTabText.setTextColor(getResources().getColor(R.color.tabSelected));
        binding.entryTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        binding.entryTabIndicator.setVisibility(View.VISIBLE);

        binding.guideTabText.setTextColor(getResources().getColor(R.color.tabNormal));
        binding.guideTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.guideTabIndicator.setVisibility(View.GONE);

        binding.drugTabText.setTextColor(getResources().getColor(R.color.tabNormal));
        binding.drugTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.drugTabIndicator.setVisibility(View.GONE);

        binding.fixedEntryTabText.setTextColor(getResources().getColor(R.color.tabSelected));
        binding.fixedEntryTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        binding.fixedEntryTabIndicator.setVisibility(View.VISIBLE);

        binding.fixedGuideTabText.setTextColor(getResources().getColor(R.color.tabNormal));
        binding.fixedGuideTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.fixedGuideTabIndicator.setVisibility(View.GONE);

        binding.fixedDrugTabText.setTextColor(getResources().getColor(R.color.tabNormal));
        binding.fixedDrugTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.fixedDrugTabIndicator.setVisibility(View.GONE);

        // Index 2 is the entry fragment, the third one added in onWeeksLoaded.
        binding.viewPager.setCurrentItem(2);

        //统计埋点
        EventTracker.track(mContext, TrackEvents.entryTabClick, "数据更新-词条tab点击");
    }

    /**
     * Works the same way as selectEntryTab, but for the drug tab on page 1.
     */
    private void selectDrugTab() {
        //选择用药参考
        binding.drugTabText.setTextColor(getResources().getColor(R.color.tabSelected));
        binding.drugTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        binding.drugTabIndicator.setVisibility(View.VISIBLE);

        binding.guideTabText.setTextColor(getResources().getColor(R.color.tabNormal));
        binding.guideTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.guideTabIndicator.setVisibility(View.GONE);

        binding.entryTabText.setTextColor(getResources().getColor(R.color.tabNormal));
        binding.entryTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.entryTabIndicator.setVisibility(View.GONE);

        binding.fixedDrugTabText.setTextColor(getResources().getColor(R.color.tabSelected));
        binding.fixedDrugTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        binding.fixedDrugTabIndicator.setVisibility(View.VISIBLE);

        binding.fixedGuideTabText.setTextColor(getResources().getColor(R.color.tabNormal));
        binding.fixedGuideTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.fixedGuideTabIndicator.setVisibility(View.GONE);

        binding.fixedEntryTabText.setTextColor(getResources().getColor(R.color.tabNormal));
        binding.fixedEntryTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.fixedEntryTabIndicator.setVisibility(View.GONE);

        binding.viewPager.setCurrentItem(1);

        //统计埋点
        EventTracker.track(mContext, TrackEvents.drugTabClick, "数据更新-用药参考tab点击");
    }

    /**
     * 选择指南tab
     */
    private void selectGuideTab() {
        binding.guideTabText.setTextColor(getResources().getColor(R.color.tabSelected));
        binding.guideTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        binding.guideTabIndicator.setVisibility(View.VISIBLE);

        binding.drugTabText.setTextColor(getResources().getColor(R.color.tabNormal));
        binding.drugTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.drugTabIndicator.setVisibility(View.GONE);

        binding.entryTabText.setTextColor(getResources().getColor(R.color.tabNormal));
        binding.entryTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.entryTabIndicator.setVisibility(View.GONE);

        binding.fixedGuideTabText.setTextColor(getResources().getColor(R.color.tabSelected));
        binding.fixedGuideTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        binding.fixedGuideTabIndicator.setVisibility(View.VISIBLE);

        binding.fixedDrugTabText.setTextColor(getResources().getColor(R.color.tabNormal));
        binding.fixedDrugTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.fixedDrugTabIndicator.setVisibility(View.GONE);

        binding.fixedEntryTabText.setTextColor(getResources().getColor(R.color.tabNormal));
        binding.fixedEntryTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.fixedEntryTabIndicator.setVisibility(View.GONE);

        // Index 0 is the guide fragment, the first one added.
        binding.viewPager.setCurrentItem(0);

        //统计埋点
        EventTracker.track(mContext, TrackEvents.guideTabClick, "数据更新-临床指南tab点击");
    }

    /**
     * Fetches the drug detail count for the current week. onPreExecute checks the network on the
     * UI thread, doInBackground calls the API only when the network is up, and onPostExecute
     * decrypts, parses and shows the result. weekStart and weekEnd are read from the activity when
     * the background step runs, not when the task is created.
     */
    private class WeekDetailTask extends AsyncTask<Object, Integer, String> {

        /**
         * Set in onPreExecute, before doInBackground reads it.
         */
        private boolean networkAvailable = false;
        /**
         * Filled on the background thread and reported on the UI thread in onPostExecute, since
         * toasts can't be shown from doInBackground.
         */
        private Exception error;

        @Override
        protected String doInBackground(Object... objects) {
            String result = null;
            try {
                if (networkAvailable) {
                    //调用API，获取周数据更新详情
                    result = ApiClient.fetchWeekDetail(weekStart, weekEnd, 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            // Null when offline or when the call threw. onPostExecute tells these cases apart
            // through networkAvailable and error.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!networkAvailable) {
                ToastUtil.showError(mContext, "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (error != null) {
                ToastUtil.showError(mContext, error.getMessage(), MessageType.NET);
            } else {
                // An empty response with no error returns quietly, leaving the previous drug count
                // on screen.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    // The response body is decrypted before parsing. Any decrypt or JSON failure
                    // falls to the catch below and shows the generic network error.
                    String json = AesDecryptUtil.decrypt(result, "YOUR_RESPONSE_KEY");
                    JSONObject obj = new JSONObject(json);

                    // optString gives an empty string for a missing key, so only a non-empty
                    // err_msg stops processing.
                    String errMessage = obj.optString("err_msg");
                    if (!TextUtils.isEmpty(errMessage)) {
                        ToastUtil.showToast(mContext, errMessage);
                        return;
                    }
                    // If "data" is missing, optJSONObject returns null and the next line throws.
                    // That exception ends up in the catch below.
                    JSONObject jsonResult = obj.optJSONObject("data");

                    // A missing detailCount reads as 0, which shows the drug empty views.
                    drugTotal = jsonResult.optInt("detailCount");
                    updateDrugTotal();
                } catch (Exception e) {
                    ToastUtil.showError(mContext, "网络异常", MessageType.NET);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as offline; any other value counts as available.
            int networkType = NetworkUtil.getNetworkType(mContext);
            if (networkType == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
            }
        }
    }

    /**
     * Fragments and titles are parallel lists kept by index, and getItem(position) returns the fragment
     * at that index. The casts in loadCurrentWeek depend on the add order: guide, drug, entry.
     */
    private class WeekPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public WeekPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Only called in onWeeksLoaded, before the adapter is set on the ViewPager, so the page
         * count never changes after the pager has read it.
         */
        public void addFragment(Fragment fragment, String title) {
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

    @Override
    protected WeekUpdatePresenter createPresenter() {
        return new WeekUpdatePresenter();
    }

    /**
     * The running task is cancelled before super.onDestroy, so its onPostExecute doesn't update
     * views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (detailTask != null) {
            detailTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Uses the current weekIndex, which is 0 on the first load. An empty or null list changes
     * nothing. Any exception in the body is swallowed, which can leave the pager without
     * fragments. Example: a date string shorter than ten characters throws at the substring calls,
     * so nothing after them runs.
     */
    @Override
    public void onWeeksLoaded(ArrayList<Week> w_weeks) {
        try {
            if (w_weeks == null || w_weeks.size() == 0) {
                return;
            }
            weeks = w_weeks;

            weekStart = w_weeks.get(weekIndex).week_start;
            weekEnd = w_weeks.get(weekIndex).week_end;
            weekId = w_weeks.get(weekIndex).week_id;

            // 记录近4周的开始和结束时间
            if (w_weeks.size() > 3) {
                nextWeekStart = w_weeks.get(weekIndex + 3).week_start;
                nextWeekEnd = w_weeks.get(weekIndex).week_end;
            } else {
                nextWeekStart = w_weeks.get(w_weeks.size() - 1).week_start;
                nextWeekEnd = w_weeks.get(0).week_end;
            }

            //记录最近4周的weekId，用于请求guide
            for (int i = 0; i < 4; i++) {
                if (i < w_weeks.size()) {
                    weekIds += w_weeks.get(i).week_id;
                    weekIds += ",";
                }
            }

            // The first four characters of weekEnd become the year. Characters 5 to 9 of each date
            // form the range label.
            binding.yearText.setText(weekEnd.substring(0, 4));
            binding.weekRangeText.setText(weekStart.substring(5, 10) + " - " + weekEnd.substring(5, 10));

            //请求团队下的指南内容
            pagerAdapter.addFragment(WeekUpdateGuideFragment.newInstance(binding.viewPager, 0, branchIds, weekId, weekIds), "指南");
            // 请求用药和词条数据
            pagerAdapter.addFragment(WeekUpdateDrugFragment.newInstance(binding.viewPager, 1, weekStart, weekEnd, nextWeekStart, nextWeekEnd), "用药");
            pagerAdapter.addFragment(WeekUpdateEntryFragment.newInstance(binding.viewPager, 2, weekStart, weekEnd, nextWeekStart, nextWeekEnd), "词条");

            // The adapter is set only after all three fragments are added, in guide, drug, entry
            // order, matching the page positions used by the tab methods.
            binding.viewPager.setAdapter(pagerAdapter);
            // Only 1 and 2 switch tabs; any other value stays on page 0, the guide. The click runs
            // the full select method, so it also records a tracking event.
            if (pagePosition == 1) {
                binding.drugTabText.performClick();
            } else if (pagePosition == 2) {
                binding.entryTabText.performClick();
            }
            // The guide and entry counts shown on screen change only through onGuideCountLoaded
            // and onEntryCountLoaded.
            mPresenter.loadGuideList(String.valueOf(weekId), "", userToken, 0, 20);


            // 异步请求服务器拉取周更新详情
            if (detailTask != null) {
                detailTask.cancel(true);
            }
            detailTask = new WeekDetailTask();
            detailTask.execute();

            mPresenter.loadEntryList(weekStart, weekEnd);
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * Requires onWeeksLoaded to have filled weeks and added all three fragments; otherwise weeks
     * is null or getItem(0) throws. The callers keep weekIndex between 0 and 3.
     */
    private void loadCurrentWeek() {
        weekStart = weeks.get(weekIndex).week_start;
        weekEnd = weeks.get(weekIndex).week_end;
        weekId = weeks.get(weekIndex).week_id;

        binding.yearText.setText(weekEnd.substring(0, 4));
        binding.weekRangeText.setText(weekStart.substring(5, 10) + " - " + weekEnd.substring(5, 10));

        mPresenter.loadGuideList(String.valueOf(weekId), "", userToken, 0, 20);

        // 异步请求服务器拉取周更新详情
        if (detailTask != null) {
            detailTask.cancel(true);
        }
        detailTask = new WeekDetailTask();
        detailTask.execute();

        // The existing fragments are told about the new week rather than recreated. nextWeekStart,
        // nextWeekEnd and weekIds are not recomputed, so the four-week range given to the
        // fragments at creation stays the same.
        mPresenter.loadEntryList(weekStart, weekEnd);
        ((WeekUpdateGuideFragment) pagerAdapter.getItem(0)).changeWeek(weekId);
        ((WeekUpdateDrugFragment) pagerAdapter.getItem(1)).setDateRange(weekStart, weekEnd);
        ((WeekUpdateEntryFragment) pagerAdapter.getItem(2)).setDateRange(weekStart, weekEnd);
    }

    /**
     * Replaces the guide total and refreshes its label and empty views.
     */
    @Override
    public void onGuideCountLoaded(int count) {
        guideTotal = count;
        updateGuideTotal();
    }

    /**
     * Shows the guide empty views in both bars, but guideTotal and its count text keep their
     * previous value.
     */
    @Override
    public void onGuideLoadFailed(String message) {
        ToastUtil.showMessage(this, message);
        binding.guideEmptyView.setVisibility(View.VISIBLE);
        binding.fixedGuideEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the entry total and refreshes its label and empty views.
     */
    @Override
    public void onEntryCountLoaded(int count) {
        entryTotal = count;
        updateEntryTotal();
    }

    /**
     * Shows the entry empty views in both bars, but entryTotal and its count text keep their
     * previous value.
     */
    @Override
    public void onEntryLoadFailed(String message) {
        ToastUtil.showMessage(this, message);
        binding.entryEmptyView.setVisibility(View.VISIBLE);
        binding.fixedEntryEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showMessage(this, message);
    }

    /**
     * Concatenating with "" turns the int into text, so setText shows the number instead of
     * treating it as a string resource id. A total of 0 shows the empty views in both bars;
     * anything else hides them.
     */
    private void updateGuideTotal() {
        binding.guideCountText.setText("" + guideTotal);
        if (guideTotal == 0) {
            binding.guideEmptyView.setVisibility(View.VISIBLE);
            binding.fixedGuideEmptyView.setVisibility(View.VISIBLE);
        } else {
            binding.guideEmptyView.setVisibility(View.GONE);
            binding.fixedGuideEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as updateGuideTotal, for the drug count that WeekDetailTask sets.
     */
    private void updateDrugTotal() {
        binding.drugCountText.setText("" + drugTotal);
        if (drugTotal == 0) {
            binding.drugEmptyView.setVisibility(View.VISIBLE);
            binding.fixedDrugEmptyView.setVisibility(View.VISIBLE);
        } else {
            binding.drugEmptyView.setVisibility(View.GONE);
            binding.fixedDrugEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as updateGuideTotal, for the entry count.
     */
    private void updateEntryTotal() {
        binding.entryCountText.setText("" + entryTotal);
        if (entryTotal == 0) {
            binding.entryEmptyView.setVisibility(View.VISIBLE);
            binding.fixedEntryEmptyView.setVisibility(View.VISIBLE);
        } else {
            binding.entryEmptyView.setVisibility(View.GONE);
            binding.fixedEntryEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once from onCreate, before any data arrives. The totals passed in the extras (0 when
     * absent) are shown until the requests return.
     */
    private void initViews() {
        // API levels above 29 use the window helper. Older levels draw the layout under the status
        // bar with dark status bar icons through system UI flags.
        if (Build.VERSION.SDK_INT > 29) {
            setWin4TransparentStatusBar(android.R.color.transparent);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setHeaderBack();

        pagerAdapter = new WeekPagerAdapter(getSupportFragmentManager());
        // With exactly three pages, a limit of 3 keeps every page attached, so swiping between
        // tabs never tears a fragment down.
        binding.viewPager.setOffscreenPageLimit(3);

        updateGuideTotal();
        updateDrugTotal();
        updateEntryTotal();
    }
}
