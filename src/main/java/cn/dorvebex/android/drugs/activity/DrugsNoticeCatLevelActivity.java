/*
 * Walks down a category tree one level per tab. The first tab holds a middle-level fragment for
 * the category passed in. A fragment reports a pick by broadcast, and the matching receiver
 * renames that level's tab, drops every deeper tab and then appends a new "请选择" tab with the
 * next-level fragment. titles and fragments are parallel lists indexed by tab position, which
 * equals the level. selectedCodes stores the pick for each level so that reselecting a tab can
 * hand it back to its fragment. The receivers exist only between onResume and onPause.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.drugs.fragment.DrugsNoticeCatLastLevelFragment;
import cn.dorvebex.android.drugs.fragment.DrugsNoticeCatMiddleLevelFragment;
import cn.dorvebex.android.drugs.model.DrugsCategoryTree;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import cn.dorvebex.android.common.util.BroadcastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.dorvebex.android.R;

public class DrugsNoticeCatLevelActivity extends BaseFragmentActivity {

    private TabLayout tabLayout;

    private CatPagerAdapter pagerAdapter;

    private ViewPager viewPager;

    /**
     * Parallel to titles: index i is tab i and tree level i, and the two lists must stay the same
     * length because the adapter counts titles but reads fragments.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private Context context;

    private String categoryCode;

    private DrugsCategoryTree category;

    /**
     * Keyed by the level as a string; the value is the tree code picked at a middle level or the
     * detail id picked at the last level.
     */
    private HashMap<String, String> selectedCodes = new HashMap<String, String>();

    private List<String> titles;

    private LevelSelectReceiver levelSelectReceiver;

    private LastLevelSelectReceiver lastLevelSelectReceiver;

    /**
     * Set in onResume, so onPause unregisters only receivers that are actually registered.
     */
    private boolean receiversRegistered = false;

    private void initViews() {
        //状态栏颜色透明
        setWin4TransparentStatusBar();
        //设置标题
        if(category!=null) {
            setHeaderTitle(category.categoryName);
        } else {
            // Used as the fallback title when no category arrived in the extras.
            setHeaderTitle("用药须知");
        }
        //返回键监听
        setHeaderBack();

        tabLayout = findViewById(R.id.drugs_category_level_tab);
        viewPager = findViewById(R.id.drugs_category_level_viewpager);

        titles = new ArrayList<String>();
        titles.add("请选择");

        // The level-0 page, built from the starting code and category.
        DrugsNoticeCatMiddleLevelFragment fragment = DrugsNoticeCatMiddleLevelFragment.newInstance(categoryCode, category, 0);
        fragments.add(fragment);

        pagerAdapter = new CatPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

    }

    public class CatPagerAdapter extends FragmentStatePagerAdapter{


        public CatPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }


        /**
         * Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a
         * fragment that was replaced or removed at a position is not left on screen.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            return object;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }
    /**
     * tab切换监听
     */
    public void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                // Only levels with a recorded pick are touched: a middle-level fragment gets the
                // code as its keyword, and the last-level fragment gets the stored value as its
                // category name.
                int pos = tab.getPosition();
                if(selectedCodes.containsKey(String.valueOf(pos))) {
                    Fragment selectFragment = fragments.get(pos);
                    if (selectFragment instanceof DrugsNoticeCatMiddleLevelFragment) {
                        DrugsNoticeCatMiddleLevelFragment middlefragment = (DrugsNoticeCatMiddleLevelFragment) selectFragment;
                        middlefragment.setKeyword(selectedCodes.get(String.valueOf(pos)));
                    } else if (selectFragment instanceof DrugsNoticeCatLastLevelFragment) {
                        DrugsNoticeCatLastLevelFragment lastFragment = (DrugsNoticeCatLastLevelFragment) selectFragment;
                        lastFragment.setCatName(selectedCodes.get(String.valueOf(pos)));
                    }
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drugs_notice_cat_tab_main);

        context = this;
        Bundle bundle = this.getIntent().getExtras();
        if ( bundle != null ) {
            categoryCode = bundle.getString("cat");
            category = (DrugsCategoryTree)bundle.getSerializable("data");
        }
        initViews();
        setupTabListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(receiversRegistered) {
            unregisterReceiver(levelSelectReceiver);
            unregisterReceiver(lastLevelSelectReceiver);
            receiversRegistered = false;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // New receivers are built on each resume, matching the unregister calls in onPause.
        levelSelectReceiver = new LevelSelectReceiver();
        lastLevelSelectReceiver = new LastLevelSelectReceiver();
        BroadcastHelper.register(this, levelSelectReceiver, "cn.dorvebex.android.broadcase.NOTICE_CAT_LEEEVEL_SELECT_BROADCAST");
        BroadcastHelper.register(this, lastLevelSelectReceiver, "cn.dorvebex.android.broadcase.NOTICE_CAT_LAST_SELECT_BROADCAST");
        receiversRegistered = true;
    }
    /*
     * 监听层级选中广播
     */
    private class LevelSelectReceiver extends BroadcastReceiver {

        public LevelSelectReceiver() {
        }

        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            try {
                Bundle bundle = intent.getExtras();
                if ( bundle != null ) {
                    DrugsCategoryTree data = (DrugsCategoryTree) bundle.getSerializable("subData");
                    // Bundle.getInt returns 0 when "level" is absent, so such a broadcast acts on
                    // the first tab.
                    int level = bundle.getInt("level");
                    selectedCodes.put(String.valueOf(level), data.treeCode);

                    if(titles.size()>=level) {
                        titles.set(level, data.categoryName);
                    }

                    // Drops deeper levels from the end, e.g. titles [A, B, C] with a pick at level
                    // 0 removes index 2, then 1, along with their fragments and codes, leaving
                    // [A].
                    if(titles.size()-1>level) {
                        for (int i=titles.size()-1; i>=level+1; i--) {
                            titles.remove(i);
                            fragments.remove(i);
                            if(selectedCodes.containsKey(String.valueOf(i))) {
                                selectedCodes.remove(String.valueOf(i));
                            }
                        }
                    }
                    // A level-0 pick appends a middle-level page at level 1 and a level-1 pick
                    // appends the last-level page at level 2; a pick at any other level appends
                    // nothing.
                    if (level == 0) {
                        titles.add("请选择");
                        DrugsNoticeCatMiddleLevelFragment fragment = DrugsNoticeCatMiddleLevelFragment.newInstance(categoryCode, data, level + 1);
                        fragments.add(fragment);
                    } else if (level == 1) {
                        titles.add("请选择");
                        DrugsNoticeCatLastLevelFragment fragment = DrugsNoticeCatLastLevelFragment.newInstance(categoryCode, data, level + 1);
                        fragments.add(fragment);
                    }
                    pagerAdapter.notifyDataSetChanged();
                    // The tabs are rebound so that they pick up the new titles, and the view then
                    // moves to the page just added.
                    tabLayout.setupWithViewPager(viewPager);
                    viewPager.setCurrentItem(level+1);
                    tabLayout.getTabAt(level + 1).select();
                }
            } catch (Exception e) {
                // Any failure while handling the broadcast is only logged, and the tabs stay as
                // they were at that moment.
                Log.e(TAG, e.toString());
            }
        }
    }

    private class LastLevelSelectReceiver extends BroadcastReceiver {

        public LastLevelSelectReceiver() {
        }

        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            try {
                Bundle bundle = intent.getExtras();
                if ( bundle != null ) {
                    // A last-level pick records the detail id and renames its tab; no tabs are
                    // added or removed.
                    String detailId = bundle.getString("detailId");
                    String itemName = bundle.getString("name");
                    int level = bundle.getInt("level");
                    selectedCodes.put(String.valueOf(level), detailId);
                    if(titles.size()>=level) {
                        titles.set(level, itemName);
                    }
                    pagerAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }
}
