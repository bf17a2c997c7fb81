/*
 * Runs the course home screen: a tab strip bound to a ViewPager2 that shows two fixed pages
 * followed by one page per category stored in the local database. The category list is read from
 * the database at start, then refreshed through the presenter, and onBranchListSuccess writes the
 * server list back before rebuilding the tabs. The EventBus "branch" event and a branch-selection
 * result rebuild the tabs from the database in the same way. The titles and branches fields are
 * shared by setupTabs, the pager adapter and the page callback, so they must always be rebuilt
 * together. Login state (token, userId) comes from preferences and is re-read after a login result
 * or a login refresh broadcast, and clicks and swipes are reported to EventTracker as JSON
 * properties.
 */
package cn.dorvebex.android.eclass.activity;

import org.greenrobot.eventbus.EventBus;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.eclass.fragment.EclassBranchContentFragment;
import cn.dorvebex.android.eclass.fragment.EclassRecommendFragment;
import cn.dorvebex.android.learning.activity.UserBranchSelectActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;


import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.BroadcastHelper;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;

import cn.dorvebex.android.eclass.contract.ActivityContract;

import cn.dorvebex.android.databinding.ActivityHomeBinding;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.R;
import cn.dorvebex.android.branch.model.Category;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.intent.LoginHelper;

import java.util.ArrayList;

public class EClassHomeActivity extends
        BaseMvpActivity<ActivityContract.Presenter> implements ActivityContract.View2 {

    /**
     * Web page addresses opened through IntentHelper.getWebIntent; the search, watch-history and
     * collect handlers below use SEARCH_URL, WATCH_URL and COLLECT_URL.
     */
    public static String SEARCH_URL = "https://courses.example/wap/search";
    public static String COLLECT_URL = "https://courses.example/wap/my/collect";
    public static String WATCH_URL = "https://courses.example/wap/my/watch";
    public static String ORDER_URL = "https://courses.example/wap/my/order";
    public static String LIVE_URL = "https://courses.example/wap/recent/live";
    public static String PROJECT_URL = "https://courses.example/wap/all/project";

    private ActivityHomeBinding binding;
    private HomePagerAdapter adapter;
    private TabPageChangeCallback pageCallback = new TabPageChangeCallback();

    private AppDao database;
    /**
     * Categories as last read from the database; HomePagerAdapter and TabPageChangeCallback index
     * it with position - 2, so it must match titles minus the two fixed entries.
     */
    private ArrayList<Category> branches;
    private long userId;
    private String token;
    private BroadcastReceiver loginReceiver;

    /**
     * Holds the two fixed titles followed by one name per category; its size is the pager's page
     * count.
     */
    private ArrayList<String> titles = new ArrayList<>(); // Tab 标题列表

    // --- 触摸拦截接口 ---
    public interface TouchInterceptor {
        /**
         * Returns whether the pager should accept swipe input for this event; dispatchTouchEvent
         * applies the result directly to setUserInputEnabled.
         */
        boolean intercept(MotionEvent ev);
    }

    private ArrayList<TouchInterceptor> touchInterceptors = new ArrayList<>();
    private boolean scrolling = false; // 页面切换由滑动触发时置为 true，用于 tab 点击埋点

    @Override
    protected ActivityContract.Presenter createPresenter() {
        return new ActivityContract.Presenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mContext = this;
        token = PrefsHolder.userPrefs.getString("user_token", "");
        // Long.parseLong throws NumberFormatException on a non-numeric stored id; this call sits
        // outside the try block below, so such a value escapes onCreate.
        userId = Long.parseLong(
                PrefsHolder.userPrefs.getString("user_id", "0"));

        try {
            // Any failure in this block (database access, view setup, tab building or presenter
            // calls) skips the remaining steps and resets userId to 0.
            database = DatabaseManager.getInstance(
                    mContext.getApplicationContext());
            branches = database.getUserBranches(null, null, null, 1);
            initViews();
            bindClickListeners();
            // Tabs are built from the cached database rows first, so the pager has content before
            // the network list from loadBranchList arrives in onBranchListSuccess.
            if (branches != null && branches.size() > 0) {
                setupTabs(branches);
            }
            mPresenter.loadBranchList(token);
            loadHistory();
        } catch (Exception e) {
            userId = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is created on every resume and released in onPause, so it only listens
        // while the screen is in the foreground.
        loginReceiver = new LoginRefreshReceiver();
        BroadcastHelper.register(this, loginReceiver,
                "cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST");
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(loginReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is detached before binding is cleared, because the pager is only reachable
        // through binding.
        binding.viewPager.unregisterOnPageChangeCallback(pageCallback);
        EventBus.getDefault().unregister(this);
        binding = null;
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // TextUtils.isEmpty also covers a null event; any other string posted on the bus is
        // ignored here.
        if (!TextUtils.isEmpty(event) && event.equals("branch")) {
            branches = database.getUserBranches(null, null, null, 1);
            setupTabs(branches);
        }
    }

    private void initViews() {
        setWin4TransparentStatusBar();
        // Passes 16dp and 64dp converted to pixels for the current screen density.
        binding.tabLayout.reduceScreenWidth(
                NetworkUtil.dip2px(mContext, 16f),
                NetworkUtil.dip2px(mContext, 64f));

        binding.viewPager.registerOnPageChangeCallback(pageCallback);
        binding.viewPager.setUserInputEnabled(true);
    }

    private void bindClickListeners() {
        binding.searchLayout.setOnClickListener(clickListener);
        binding.watchHistoryLayout.setOnClickListener(clickListener);
        binding.collectLayout.setOnClickListener(clickListener);
        binding.branchAddView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener =
            new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
        // The clicked view is matched against each bound view's id; the tracking call after the
        // chain runs for every click, including ids that match nothing.
        int id = view.getId();

        if (id == binding.searchLayout.getId()) {
            onSearchClick();
        } else if (id == binding.watchHistoryLayout.getId()) {
            onWatchClick();
        } else if (id == binding.collectLayout.getId()) {
            onCollectClick();
        } else if (id == binding.branchAddView.getId()) {
            onBranchSelectClick();
        }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
            };

    /**
     * 点击 搜索框
     */
    private void onSearchClick() {
        Intent searchIntent = IntentHelper.getWebIntent(mContext,
                SEARCH_URL, "Eclass");
        // The search page opens without a login check, unlike watch history and collect, and the
        // click is tracked even when no intent is returned.
        if (searchIntent != null) startActivity(searchIntent);

        JSONObject json = new JSONObject();
        try {
            json.put("name", "e脉播-搜索框点击");
            json.put("AppName", "classe");
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so a failed put stops the tracking call
            // instead of sending partial properties.
            throw new RuntimeException(e);
        }
        EventTracker.track(mContext, TrackEvents.ECLASS_SEARCH_CLICK, json);
    }

    /**
     * 点击 观看历史，未登录时先跳转登录
     */
    private void onWatchClick() {
        // With no token the user is sent to login with request code 20; onActivityResult then
        // re-reads the user, and this click is not tracked.
        if (TextUtils.isEmpty(token)) {
            Intent loginIntent = LoginHelper.getLoginIntent(mContext, "EClassHomeActivity", null, null);
            if (loginIntent != null) startActivityForResult(loginIntent, 20);
            return;
        }

        Intent intent = IntentHelper.getWebIntent(mContext,
                WATCH_URL, "Eclass");
        if (intent != null) startActivity(intent);

        JSONObject json = new JSONObject();
        try {
            json.put("name", "e脉播-观看历史点击");
            json.put("AppName", "classe");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        EventTracker.track(mContext, TrackEvents.ECLASS_WATCH_HISTORY_CLICK, json);
    }

    /**
     * 点击 我的收藏，未登录时先跳转登录
     */
    private void onCollectClick() {
        // Same login gate as onWatchClick: an empty token launches login for code 20 and returns
        // before opening the page or tracking.
        if (TextUtils.isEmpty(token)) {
            Intent loginIntent = LoginHelper.getLoginIntent(mContext, "EClassHomeActivity", null, null);
            if (loginIntent != null) startActivityForResult(loginIntent, 20);
            return;
        }

        Intent intent = IntentHelper.getWebIntent(mContext,
                COLLECT_URL, "Eclass");
        if (intent != null) startActivity(intent);

        JSONObject json = new JSONObject();
        try {
            json.put("name", "e脉播-我的收藏点击");
            json.put("AppName", "classe");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        EventTracker.track(mContext, TrackEvents.ECLASS_COLLECT_CLICK, json);
    }

    /**
     * 添加专业跳转
     */
    private void onBranchSelectClick() {
        Intent intent = new Intent(mContext, UserBranchSelectActivity.class);
        Bundle bundle = new Bundle();
        // These two names match the fixed first titles added in setupTabs, passed as "fixedList";
        // the result returns under request code 6.
        ArrayList<String> slist = new ArrayList<>();
        slist.add("发现");
        slist.add("综合学科");
        bundle.putStringArrayList("fixedList", slist);
        bundle.putBoolean("delEclass", false);
        intent.putExtras(bundle);
        startActivityForResult(intent, 6);
    }

    private void loadUser() {
        // Re-reads both values from preferences, as login may have changed them; the branch list
        // is reloaded only for a positive id, so the default "0" skips it.
        userId = Long.parseLong(
                PrefsHolder.userPrefs.getString("user_id", "0"));
        token = PrefsHolder.userPrefs.getString("user_token", "");
        if (userId > 0) {
            mPresenter.loadBranchList(token);
        }
    }

    private void loadHistory() {
        // Watch data is requested only when a token is present; userId is passed as last read,
        // which may be 0.
        if (!TextUtils.isEmpty(token)) {
            mPresenter.loadUserData(userId);
        }
    }

    // ─── Tab 切换 ────────────────────────────────────────────
    private void setupTabs(ArrayList<Category> branchList) {
        try {
            // Titles are rebuilt from scratch on each call; for example three categories give five
            // titles, pages 2 to 4 map to branches 0 to 2, and an empty or null list leaves only
            // the two fixed pages.
            titles.clear();
            titles.add("发现");
            titles.add("综合学科");

            if (branchList != null && branchList.size() > 0) {
                for (int i = 0; i < branchList.size(); i++) {
                    Category brand = branchList.get(i);
                    titles.add(brand.name);
                }
            }

            binding.tabLayout.setAllTitle(titles);
            String[] strArr = new String[titles.size()];
            for (int i = 0; i < titles.size(); i++) {
                strArr[i] = titles.get(i);
            }

            // A new adapter is created on every rebuild, so getItemCount and createFragment read
            // the titles and branches just set.
            adapter = new HomePagerAdapter(this);
            binding.viewPager.setAdapter(adapter);
            // Turns off the pager's saved-state restoration, since each rebuild installs a fresh
            // adapter.
            binding.viewPager.setSaveEnabled(false);
            // The tab strip is attached after the adapter is set, so it sees the new page count.
            binding.tabLayout.setViewPager(binding.viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectTab(int position) {
        binding.viewPager.setCurrentItem(position);
    }

    // ─── Presenter 回调 ───────────────────────────────────────
    @Override
    public void onBranchListSuccess(ArrayList<Category> dataList) {
        try {
            // The stored categories are cleared before the server list is saved, so the database
            // ends up holding only the latest list; a null list or any database error is swallowed
            // and leaves the current tabs as they are.
            database.clearUserBranches();
            for (int i = 0; i < dataList.size(); i++) {
                database.saveUserBranch(dataList.get(i));
            }
            // Re-reads with the same query used at start, so tab order follows the database rather
            // than the raw server list.
            branches = database.getUserBranches(null, null, null, 1);
            setupTabs(branches);
        } catch (Exception e) {}
    }

    @Override
    public void onLoadError(Throwable e) {}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each non-null interceptor's answer overwrites the pager's input flag, so with several
        // interceptors the last one decides; the event is then dispatched normally whatever the
        // result.
        for (TouchInterceptor interceptor : touchInterceptors) {
            if (interceptor != null) {
                boolean intercepted = interceptor.intercept(ev);
                binding.viewPager.setUserInputEnabled(intercepted);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled here, but loadHistory below runs for every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6:
                    branches = database.getUserBranches(null, null, null, 1);
                    setupTabs(branches);
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // Bundle.getInt returns 0 when "index" is absent, so a missing key
                            // selects the first tab, the same as a null intent.
                            int position = bundle.getInt("index");
                            selectTab(position);
                        }
                    } else {
                        selectTab(0);
                    }
                    break;
                case 20:
                    // Login finished: re-read the id and token and refresh the branch list.
                    loadUser();
                    break;
            }
        }
        loadHistory();
    }

    class LoginRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // Skips the refresh once the activity is finishing.
            if (!isFinishing()) loadUser();
        }
    }

    // ─── ViewPager2 Adapter ─────────────────────────────────
    private class HomePagerAdapter
            extends FragmentStateAdapter {

        public HomePagerAdapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                return EclassRecommendFragment.newInstance();
            } else if (position == 1) {
                // Position 1 is the fixed second tab, built with the fixed id 99 and the same
                // title used in setupTabs.
                return EclassBranchContentFragment.newInstance(
                        99, "综合学科");
            } else {
                // Category tabs start after the two fixed tabs, so tab 2 maps to branches[0]. This
                // holds only while titles and branches are rebuilt from the same list.
                int index = position - 2;
                return EclassBranchContentFragment.newInstance(
                        branches.get(index).categoryId,
                        branches.get(index).name);
            }
        }

        @Override
        public int getItemCount() {
            // Counting from titles keeps the page count in step with the tab strip.
            return titles.size();
        }
    }

    // ─── ViewPager2 切换 Callback ────────────────────────────
    private class TabPageChangeCallback
            extends ViewPager2.OnPageChangeCallback {

        @Override
        public void onPageScrolled(int position,
                                   float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // Pages 0 and 1 are fixed and have no category behind them, so only positions 2 and
            // above read branches, at position - 2.
            if (position != 0 && position != 1) {
                // Asks the adapter to build a new fragment for the selected position, then sets
                // branch info on that instance.
                Fragment fragment = adapter.createFragment(position);
                if (fragment == null) return;
                EclassBranchContentFragment contentFragment =
                        (EclassBranchContentFragment) fragment;
                contentFragment.setBranchInfo(
                        branches.get(position - 2).categoryId,
                        branches.get(position - 2).name);
            }

            // scrolling is set when the pager enters the settling state and consumed by the next
            // selection, so only selections reached through a settle are tracked, with the tab
            // title as "detail".
            if (scrolling) {
                scrolling = false;
                JSONObject json = new JSONObject();
                try {
                    json.put("detail", titles.get(position));
                    json.put("name", "e脉播-首页tab点击");
                    json.put("AppName", "classe");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                EventTracker.track(mContext, TrackEvents.ECLASS_HOME_TAB_CLICK, json);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only the settling state sets the flag; dragging and idle states leave it as it is.
            if (state == ViewPager2.SCROLL_STATE_SETTLING) {
                scrolling = true;
            }
        }
    }
}
