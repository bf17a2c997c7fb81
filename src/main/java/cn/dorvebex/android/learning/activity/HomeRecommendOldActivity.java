/*
 * Shows the older four-tab home recommendation pager (recommend, research, guide, case), where
 * each tab is a list fragment filtered by the same comma-joined branch id string. TabPagerAdapter
 * builds each fragment from the current ids and pageMode. When request code 6 returns RESULT_OK,
 * every tab is flagged in pageLoaded, and notifyDataSetChanged with POSITION_NONE makes the pager
 * re-instantiate each tab, replacing flagged fragments with fresh ones. Tab changes are reported
 * to two analytics services and forwarded to a parent HomeActivity when one hosts this screen.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.activity.HomeActivity;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.caselist.CaseListFragment;
import cn.dorvebex.android.caselist.ResearchListFragment;
import cn.dorvebex.android.branch2.GuideListFragment;
import cn.dorvebex.android.home.RecommendListFragment;
import cn.dorvebex.android.widget.FixedTabsWithTipView;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页推荐（旧版）
 *
 */
public class HomeRecommendOldActivity extends BaseCompatActivity {

    private final static String TAG = HomeRecommendOldActivity.class.getName();
    private static Handler mainHandler = new Handler();
    ViewPager viewPager;
    private ImageView backButton;
    private FixedTabsWithTipView tabs;
    /**
     * Order and count define the pager positions 0 to 3. pageLoaded, pendingReload and the switch
     * in getItem(int) all assume four tabs.
     */
    private static String[] tabTitles =  new String[]{
            "推荐", "进展", "指南", "病例"
    };
    Activity activity;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private List<String> titleList;
    private AppDao cache;
    String ids;
    private long userId;
    private String token;
    private PopupWindow popup;
    private boolean ready = true;

    /**
     * 0 until branch ids are rebuilt after request code 6, then 1; getItem reads it for the
     * recommend tab only.
     */
    int pageMode = 0;

    /**
     * Reload flags, one per tab; 1 means that tab's fragment must be rebuilt the next time it is
     * instantiated.
     */
    private int[] pageLoaded = new int[]{0, 0, 0, 0};

    int currentPage = 0;

    TabPagerAdapter pagerAdapter;

    /**
     * Example: ids 3, 9999, 7 give "3,7". An empty list gives null, but a list holding only 9999
     * gives an empty string.
     */
    private String joinBranchIds(long userId) {
        ArrayList<Category> list = cache.getUserBranches(null, null, null, 1);
        if (list == null || list.size() == 0) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        int id;
        for (int i = 0; i < list.size(); i++) {
            id = list.get(i).branchId;
            if (id == 9999) { // 跳过 id 9999
                continue;
            }
            if (result.length() > 0) {
                result.append(",");
            }
            result.append(id);
        }
        return result.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6:
                    pageMode = 1;
                    ids = joinBranchIds(userId);
                    // Flags all four tabs, since each existing fragment was built with the old
                    // ids.
                    for (int i = 0; i < pageLoaded.length; i++) {
                        pageLoaded[i] = 1;
                    }
                    // The adapter keeps this same array, so when it clears a flag after rebuilding
                    // a tab, pageLoaded is cleared too.
                    pagerAdapter.setPendingReload(pageLoaded);
                    // Because getItemPosition returns POSITION_NONE, this makes the pager drop its
                    // pages and re-instantiate them through the flagged path.
                    pagerAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    loadUser();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_recommend_old);
        activity = this;
        try {
            cache = DatabaseManager.getInstance(activity.getApplicationContext());
            // If the database call throws, ids stays null and the tabs are built with null ids.
            ids = joinBranchIds(userId);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        token = PrefsHolder.userPrefs.getString("user_token", "");
        try {
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        } catch (Exception e) {
            userId = 0L;
        }
        fragmentManager = getSupportFragmentManager();
        titleList = Arrays.asList(tabTitles);
        initViews();
        bindListeners();
        currentPage = 0;
        // Starts on the recommend tab.
        viewPager.setCurrentItem(currentPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.popup != null) {
            this.popup.dismiss();
            this.popup = null;
        }
    }

    @Override
    protected void onPause() {
        if (this.popup != null) {
            this.popup.dismiss();
            this.popup = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUser();
    }

    private void initViews() {
        viewPager = findViewById(R.id.view_pager_3);
        backButton = findViewById(R.id.back_button_2);
        tabs = findViewById(R.id.m_tab_layout);
        tabs.setAllTitle(titleList);
        // The tab strip is bound to viewPager before the adapter is set.
        tabs.setViewPager(viewPager);
        tabs.setAnim(true);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        pagerAdapter = new TabPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
    }

    private void loadUser() {
        //当前用户信息
        token = PrefsHolder.userPrefs.getString("user_token", "");
        //用户id
        if (TextUtils.isEmpty(token)) {
            userId = 0;
        } else {
            try {
                userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            } catch (Exception e) {
                userId = 0L;
            }
        }
    }

    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        /**
         * Live fragments by position, filled only on the unflagged instantiateItem path and pruned
         * in destroyItem; exposed through getFragments.
         */
        private SparseArray<Fragment> fragments = new SparseArray<>();
        private int[] pendingReload = new int[]{0, 0, 0, 0};

        TabPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        public void setPendingReload(int[] reload) {
            // Stores the caller's array itself, so both sides see flag changes.
            this.pendingReload = reload;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so any notifyDataSetChanged makes the pager drop and
            // re-instantiate all pages.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A flagged tab gets a new fragment from getItem(position), built with the current ids and
            // pageMode. It is tagged with the old fragment's tag, or with the tab title when that
            // tag is empty. Only the unflagged path records the fragment in fragments.
            if (pendingReload[position] == 1) {
                Fragment item = (Fragment) super.instantiateItem(container, position);
                String tag = item.getTag();
                if (TextUtils.isEmpty(tag)) {
                    if (position == 0) {
                        tag = "推荐";
                    } else if (position == 1) {
                        tag = "进展";
                    } else if (position == 2) {
                        tag = "指南";
                    } else if (position == 3) {
                        tag = "病例";
                    }
                }
                androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(item);
                item = getItem(position);
                ft.add(container.getId(), item, tag);
                ft.attach(item);
                ft.commitAllowingStateLoss();
                // Clearing the flag lets later instantiations reuse this new fragment instead of
                // rebuilding it again.
                pendingReload[position] = 0;
                if (item != null) {
                    return item;
                } else {
                    // Falls back to the normal lookup when getItem returned null, which happens
                    // for positions outside 0 to 3.
                    return super.instantiateItem(container, position);
                }
            } else {
                Fragment item = (Fragment) super.instantiateItem(container, position);
                fragments.put(position, item);
                return item;
            }
        }

        public SparseArray<Fragment> getFragments() {
            return fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Every case passes the current ids; only the recommend tab also takes pageMode.
            LazyLoadFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = RecommendListFragment.newInstance(ids, pageMode);
                    break;
                case 1:
                    fragment = ResearchListFragment.createWithBranchIds(ids);
                    break;
                case 2:
                    fragment = GuideListFragment.newBranchInstance(ids, null, "Y", null);
                    break;
                case 3:
                    fragment = CaseListFragment.newInstanceByBranchIds(ids);
                    break;
            }
            return fragment;
        }

    }

    private void trackTab(int currentItem) {
        // Positions outside 0 to 3 keep this default event. Each case also forwards a content type
        // to the parent, and positions 0 and 1 both send "research". Example: position 2 records
        // homeGuideTab and forwards "guide".
        String eventId = AnalyticsEvents.homeTabDefault;

        switch (currentItem) {
            case 3: {
                eventId = AnalyticsEvents.homeCaseTab;
                forwardToParent("classical");
            }
            break;
            case 2: {
                eventId = AnalyticsEvents.homeGuideTab;
                forwardToParent("guide");
            }
            break;
            case 1: {
                eventId = AnalyticsEvents.homeResearchTab;
                forwardToParent("research");
            }
            break;
            case 0: {
                eventId = AnalyticsEvents.homeRecommendTab;
                forwardToParent("research");
            }
            break;
        }
        // The event goes to both analytics services and is skipped when its id is empty.
        if (!TextUtils.isEmpty(eventId)) {
            StatService.onEvent(activity, eventId, "home", 1);
            SensorsDataAPI.sharedInstance(activity).track(eventId, null);
        }
    }

    public void forwardToParent(String type) {
        // getParent is null unless this activity is embedded in another one; only a HomeActivity
        // parent is told the mode.
        Activity parent = getParent();
        if (parent instanceof HomeActivity) {
            ((HomeActivity)parent).setMode(type);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Tracking runs with the new position before currentPage and the tab indicator are
            // updated.
            trackTab(position);
            currentPage = position;
            tabs.setCurrent(position);
        }
    }

    private void bindListeners() {
        // Both listeners receive this activity.
        tabs.setTabClickCallBack(new HomeRecommendTabSelectListener(this));
        backButton.setOnClickListener(new HomeRecommendBranchClickListener(this));
    }

}
