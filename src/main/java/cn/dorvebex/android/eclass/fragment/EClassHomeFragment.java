/*
 * Hosts the course home screen: a tab strip bound to a ViewPager2 whose first two pages are fixed
 * and whose later pages come from the user's branch list stored in the local database.
 * onViewCreated reads the login token and user id from preferences, opens the database and builds
 * the tabs. The presenter's branch-list result replaces the stored branches and rebuilds the tabs,
 * and an EventBus "branch" event or a return from branch editing rebuilds them from the database.
 * Header buttons open web pages, or the login screen when there is no token, and a login result or
 * login broadcast re-reads credentials and reloads branches. The pager adapter reads both
 * tabTitles and branches, so the two must be updated together.
 */
package cn.dorvebex.android.eclass.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.dorvebex.android.base.BaseMvpFragment;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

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

public class EClassHomeFragment extends BaseMvpFragment<ActivityContract.Presenter> implements ActivityContract.View2 {
    private ActivityHomeBinding binding;
    private Activity hostActivity;
    private String userToken;
    private long userId;
    private AppDao branchRepository;
    /**
     * Branches shown after the two fixed tabs; entry i backs pager position i + 2.
     */
    private ArrayList<Category> branches;
    private BranchPagerAdapter pagerAdapter;
    private PageChangeListener pageChangeListener = new PageChangeListener();
    /**
     * Titles of every tab, the two fixed ones first; its size is the pager's page count, so it
     * must be filled before a new adapter is set.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Created in onResume and unregistered in onDestroyView; null means no receiver is currently
     * registered.
     */
    private BroadcastReceiver loginRefreshReceiver;
    public static String SEARCH_URL = "https://class.learning.example/wap/search";
    public static String COLLECT_URL = "https://class.learning.example/wap/my/collect";
    public static String WATCH_URL = "https://class.learning.example/wap/my/watch";

    /**
     * Shared by the four header views; each branch of the id check handles one of them, and the
     * tracker report at the end of onClick covers every path that does not throw.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.search_bar) {
                Intent searchIntent = IntentHelper.createWebIntent(hostActivity, SEARCH_URL, "Eclass");
                if (searchIntent != null) {
                    startActivity(searchIntent);
                }
                JSONObject properties = new JSONObject();
                try {
                    properties.put("name", "e脉播-搜索框点击");
                    properties.put("AppName", "classe");
                } catch (JSONException exception) {
                    // The click is reported to the auto-track helper before rethrowing, because
                    // the throw skips the report at the end of onClick.
                    RuntimeException runtimeException = new RuntimeException(exception);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    throw runtimeException;
                }
                EventTracker.track(hostActivity, TrackEvents.ECLASS_SEARCH_CLICK, properties);

            } else if (id == R.id.watch_history) { // 观看历史
                // No token means not logged in, so the login screen opens with request code 21,
                // whose result re-reads credentials in onActivityResult.
                if (TextUtils.isEmpty(userToken)) { // 未登录
                    Intent intent = LoginHelper.getLoginIntent(hostActivity, "EClassHomeActivity", null, null);
                    if (intent != null) {
                        startActivityForResult(intent,
                                21);
                    }
                } else {
                    Intent watchIntent = IntentHelper.createWebIntent(hostActivity, WATCH_URL, "Eclass");
                    if (watchIntent != null) {
                        startActivity(watchIntent);
                    }
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("name", "e脉播-观看历史点击");
                        properties.put("AppName", "classe");
                    } catch (JSONException exception) {
                        RuntimeException runtimeException = new RuntimeException(exception);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        throw runtimeException;
                    }
                    EventTracker.track(hostActivity, TrackEvents.ECLASS_WATCH_HISTORY_CLICK, properties);
                }

            } else if (id == R.id.my_collect) { // 我的收藏
                if (TextUtils.isEmpty(userToken)) { // 未登录
                    Intent intent = LoginHelper.getLoginIntent(hostActivity, "EClassHomeActivity", null, null);
                    if (intent != null) {
                        startActivityForResult(intent,
                                21);
                    }
                } else {
                    Intent collectIntent = IntentHelper.createWebIntent(hostActivity, COLLECT_URL, "Eclass");
                    if (collectIntent != null) {
                        startActivity(collectIntent);
                    }
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("name", "e脉播-我的收藏点击");
                        properties.put("AppName", "classe");
                    } catch (JSONException exception) {
                        RuntimeException runtimeException = new RuntimeException(exception);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        throw runtimeException;
                    }
                    EventTracker.track(hostActivity, TrackEvents.ECLASS_COLLECT_CLICK, properties);
                }
            } else if (id == R.id.edit_branch) {// 编辑科室
                // The branch picker receives the two fixed tab titles as its fixed list; request
                // code 6 brings back the index of the tab to select.
                Intent intent = new Intent(hostActivity, UserBranchSelectActivity.class);
                Bundle bundle = new Bundle();
                ArrayList<String> newBranchList = new ArrayList<>();
                newBranchList.add("发现");
                newBranchList.add("综合学科");
                bundle.putStringArrayList("fixedList", newBranchList);
                bundle.putBoolean("delEclass", false);
                intent.putExtras(bundle);
                startActivityForResult(intent, 6);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };
    /**
     * Set when the pager starts settling, so the next page selection is tracked as a tab click;
     * cleared once that selection is tracked.
     */
    private boolean userScrolled = false;

    @Override
    public void onLoadError(Throwable e) {

    }


    /**
     * Handles the login (21) and branch edit (6) results only when RESULT_OK; user data is fetched
     * afterwards for any result, so it refreshes whenever a token is already held.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 21:
                    loadUserCredentials();
                    break;
                case 6: // 修改科室
                    // The edited list is read back from the database rather than from the result,
                    // and the tabs are rebuilt before a page is selected.
                    ArrayList<Category> branches = branchRepository.getUserBranches(null, null, null, 1);
                    this.branches = branches;
                    updateTabs(branches);
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // getInt returns 0 when the key is absent, so a result without an
                            // index selects the first tab.
                            int index = extras.getInt("index");
                            selectTab(index);
                        }
                    } else {
                        selectTab(0);
                    }
                    break;
            }
        }
        fetchUserData();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ActivityHomeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registration happens only in onViewCreated, so it is checked before unregistering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (binding != null) {
            // Removed while the binding is still set; after this line the views are no longer
            // reachable from the fragment.
            binding.viewPager.unregisterOnPageChangeCallback(pageChangeListener);
            binding = null;
        }
        if (loginRefreshReceiver != null) {
            // The receiver was registered on the host activity, so it is unregistered there;
            // clearing the field lets the next onResume register a fresh one.
            hostActivity.unregisterReceiver(loginRefreshReceiver);
            loginRefreshReceiver = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // userId is parsed from a string preference whose default of 0 means not logged in.
        hostActivity = requireActivity();
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        // Any failure opening or reading the database skips tab setup and click binding and resets
        // userId to 0, so onLazyLoad will not request branches.
        try {
            branchRepository = DatabaseManager.open(hostActivity.getApplicationContext());
            branches = branchRepository.getUserBranches(null, null, null, 1);
            setupViewPager();
            bindClickListeners();
            // With no stored branches the tabs stay empty until a branch list arrives.
            if (branches != null && branches.size() > 0) {
                updateTabs(branches);
            }
        } catch (Exception e) {
            userId = 0;
        }
    }

    private class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Positions 0 and 1 are the fixed tabs; from 2 on a position maps to branches[position
            // - 2], so position 4 uses the third branch.
            if (position != 0 && position != 1) { // 非发现和综合学科tab
                Fragment fragment = pagerAdapter.createFragment(position);
                if (fragment == null) {
                    return;
                }
                EclassBranchContentFragment fragment2 = (EclassBranchContentFragment) fragment;
                fragment2.setBranchInfo(branches.get(position - 2).categoryId, branches.get(position - 2).name);
            }
            // Only a selection that follows a settle is tracked; tabTitles.get(position) supplies
            // the tab name sent as detail.
            if (userScrolled) {
                userScrolled = false;
                JSONObject properties = new JSONObject();
                try {
                    properties.put("detail", tabTitles.get(position));
                    properties.put("name", "e脉播-首页tab点击");
                    properties.put("AppName", "classe");
                } catch (JSONException exception) {
                    throw new RuntimeException(exception);
                }
                EventTracker.track(hostActivity, TrackEvents.ECLASS_HOME_TAB_CLICK, properties);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 2 is ViewPager2.SCROLL_STATE_SETTLING.
            if (state == 2) {
                userScrolled = true;
            }
        }
    }

    /**
     * 登录刷新广播
     */
    private class LoginRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // 对登录广播做出反应
            if (isAdded() && !isDetached()) {
                loadUserCredentials();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Only the "branch" event rebuilds the tabs, on the main thread, from the database copy.
        if (!TextUtils.isEmpty(event) && event.equals("branch")) {
            ArrayList<Category> branches = branchRepository.getUserBranches(null, null, null, 1);
            this.branches = branches;
            updateTabs(branches);
        }
    }

    private class BranchPagerAdapter extends FragmentStateAdapter {
        public BranchPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        /**
         * Position 0 is the recommend page, 1 a fixed branch with id 99, and later positions the
         * saved branches; a position past the end of the list yields an empty Fragment instead of
         * throwing.
         */
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                return EclassRecommendFragment.newInstance();
            } else if (position == 1) {
                return EclassBranchContentFragment.newInstance(99, "综合学科");
            } else {
                if (position - 2 < branches.size()) {
                    return EclassBranchContentFragment.newInstance(branches.get(position - 2).categoryId, branches.get(position - 2).name);
                } else {
                    return new Fragment();
                }
            }
        }

        @Override
        public int getItemCount() {
            // Follows tabTitles, which updateTabs fills before creating each adapter.
            return tabTitles.size();
        }

    }

    public static EClassHomeFragment newInstance(Bundle bundle) {
        EClassHomeFragment fragment = new EClassHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Re-reads both preference values so a login done elsewhere is seen; branches are requested
     * only for a positive id, and the result comes back through onBranchListSuccess.
     */
    private void loadUserCredentials() {
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (userId > 0) {
            presenter.loadBranchList(userToken);
        }
    }


    /**
     * 主动调用选择 Tab
     */
    public void selectTab(int index) {
        // 切换viewpager2 指定页面
        binding.viewPager.setCurrentItem(index);
    }

    /**
     * Rebuilds the titles and installs a new adapter on each call, since getItemCount reads
     * tabTitles; for example three branches give five tabs. Any exception, such as a null binding
     * after the view is gone, is printed and the previous tabs stay.
     */
    private void updateTabs(ArrayList<Category> branches) {
        try {
            tabTitles.clear();
            tabTitles.add("发现");
            tabTitles.add("综合学科");
            if (branches != null && branches.size() > 0) {
                for (int i = 0; i < branches.size(); i++) {
                    Category tabInfo = branches.get(i);
                    tabTitles.add(tabInfo.name);
                }
            }
            binding.tabLayout.setAllTitle(tabTitles);

            String[] titleList = new String[tabTitles.size()];
            for (int i = 0; i < tabTitles.size(); i++) {
                titleList[i] = tabTitles.get(i);
            }

            // 创建 ViewPager Fragment 适配器
            pagerAdapter = new BranchPagerAdapter(EClassHomeFragment.this);
            binding.viewPager.setAdapter(pagerAdapter);
            // Stops the pager from saving its own state, so a rebuilt adapter does not receive
            // pages restored from an earlier one.
            binding.viewPager.setSaveEnabled(false);
            binding.tabLayout.setViewPager(binding.viewPager);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs before the first updateTabs so the page callback is in place; the two dp values are
     * converted to pixels for the tab layout.
     */
    private void setupViewPager() {
        binding.tabLayout.reduceScreenWidth(NetworkUtil.dip2px(hostActivity, 16.0F),
                NetworkUtil.dip2px(hostActivity, 64.0F));
        binding.viewPager.registerOnPageChangeCallback(pageChangeListener);
        binding.viewPager.setUserInputEnabled(true);
    }

    private void bindClickListeners() {
        binding.searchBar.setOnClickListener(tabClickListener);
        binding.watchHistory.setOnClickListener(tabClickListener);
        binding.myCollect.setOnClickListener(tabClickListener);
        binding.editBranch.setOnClickListener(tabClickListener);
    }

    @Override
    protected ActivityContract.Presenter createPresenter() {
        return new ActivityContract.Presenter();
    }


    /**
     * created and lazyLoaded come from the base class; both must be true before the presenter is
     * used.
     */
    @Override
    protected void onLazyLoad() {
        if (created && lazyLoaded) {
            if (userId > 0 && presenter != null) {
                presenter.loadBranchList(userToken);
            }
            // 加载初始化数据
            fetchUserData();
        }
    }

    /**
     * Needs a non-empty token; userId is passed as it stands, whatever the last credential read
     * produced.
     */
    private void fetchUserData() {
        // 已登录时加载用户数据
        if (!TextUtils.isEmpty(userToken) && presenter != null) {
            presenter.loadUserData(userId);
        }

    }

    /**
     * Replaces the stored branches with the server list, then reads them back through the same
     * query used elsewhere before rebuilding the tabs; any exception, including from a null list,
     * leaves the previous tabs.
     */
    @Override
    public void onBranchListSuccess(ArrayList<Category> branches) {
        try {
            branchRepository.clearUserBranches();
            for (int i = 0; i < branches.size(); i++) {
                branchRepository.saveUserBranch(branches.get(i));
            }
            ArrayList<Category> branchArrayList = branchRepository.getUserBranches(null, null, null, 1);
            this.branches = branchArrayList;
            updateTabs(branchArrayList);
        } catch (Exception exception) {

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The receiver is created and registered on the first resume after the view is created.
        if (loginRefreshReceiver == null) {
            loginRefreshReceiver = new LoginRefreshReceiver();
            BroadcastHelper.registerReceiver(getActivity(), loginRefreshReceiver, "cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST");
        }
    }
}
