/*
 * Shows the user's browsing history as four swipeable pages, one per content category, under a
 * horizontal tab strip bound to a ViewPager. onCreate sets up the fragment manager and the
 * keyboard service before building the views, then attaches listeners to those views and opens the
 * first page. HistoryPagerAdapter builds each page as a UserHistoryListFragment for one category
 * and keeps the live pages in a map keyed by position. One tab-select listener is shared by the
 * tab strip and both search inputs.
 */
package cn.dorvebex.android.account.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.fragment.UserHistoryListFragment;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;
import cn.dorvebex.android.view.ClearableEditText;

import java.util.Arrays;

/**
 * 用户浏览记录页面
 */
public class UserBrowsingHistoryActivity extends BaseCompatActivity {
    private FragmentManager fragmentManager;
    private HorizontalScrollTabView tabView;
    ViewPager viewPager;
    HistoryPagerAdapter pagerAdapter;
    ClearableEditText searchEditText;
    private TextView searchButton;
    String token;
    int currentTab;
    InputMethodManager inputMethodManager;
    /**
     * Titles and the cases in HistoryPagerAdapter.getItem(int) must stay in step: getCount() uses this
     * length, and a position with no case gets a null fragment.
     */
    private static String[] tabTitles = {"全部", "指南", "病例", "进展"};

    /**
     * Hides the soft keyboard and then calls finish() directly instead of going through the
     * default back handling.
     */
    public void onBackPressed() {
        this.hideKeyboard(this.inputMethodManager);
        this.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_browsing_history);
        // Needed before initViews, which hands this manager to the pager adapter; the input
        // service is needed before the hideKeyboard calls below.
        this.fragmentManager = this.getSupportFragmentManager();
        this.inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
        // Views must be found before initListeners attaches to the tab strip, search field and
        // search button.
        this.initViews();
        this.initListeners();
        this.currentTab = 0;
        // currentTab starts at 0, so the first page, the one with no category filter, is shown on
        // open.
        this.viewPager.setCurrentItem(this.currentTab);
        this.hideKeyboard(this.inputMethodManager);
    }

    private void initListeners() {
        this.findViewById(R.id.iv_bar_back).setOnClickListener(new BrowsingHistoryCloseClickListener(this));
        BrowsingHistoryTabSelectListener tabSelectListener = new BrowsingHistoryTabSelectListener(this);
        this.tabView.setTabClickCallBack(tabSelectListener);
        this.searchEditText.setOnEditorActionListener(new BrowsingHistorySearchEditorListener(this, tabSelectListener));
        this.searchButton.setOnClickListener(new BrowsingHistorySearchClickListener(this, tabSelectListener));
    }

    private void initViews() {
        this.initHeaderBar();
        this.setHeaderTitle("浏览历史");
        this.searchEditText = this.findViewById(R.id.et_search);
        this.searchButton = this.findViewById(R.id.tv_search);
        this.viewPager = this.findViewById(R.id.vp_content);
        this.pagerAdapter = new HistoryPagerAdapter(this.fragmentManager);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabView = this.findViewById(R.id.stv_tabs);
        // Tab sizes are given in dp (16 and 64) and converted to pixels for this screen's density.
        this.tabView.setTabSize(NetworkUtil.dip2px(this, 16.0F), NetworkUtil.dip2px(this, 64.0F));
        this.tabView.setAllTitle(Arrays.asList(tabTitles));
        // Bound after the pager has its adapter, so the tab strip can link its titles to the
        // pager's pages.
        this.tabView.setViewPager(this.viewPager);
        this.tabView.setAnim(true);
    }

    class HistoryPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        /**
         * Holds only pages that are currently instantiated: instantiateItem adds each one and
         * destroyItem removes it, so getFragments never returns a torn-down page.
         */
        private SparseArray<Fragment> fragments = new SparseArray();

        HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public SparseArray<Fragment> getFragments() {
            return this.fragments;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            this.fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public int getCount() {
            return UserBrowsingHistoryActivity.tabTitles.length;
        }

        public int getItemPosition(Object object) {
            // PagerAdapter's default is POSITION_UNCHANGED, so notifyDataSetChanged keeps existing
            // pages rather than rebuilding them.
            return super.getItemPosition(object);
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass either restores a saved fragment or calls getItem for a new one;
            // either way the result is recorded under its position.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            this.fragments.put(position, fragment);
            return fragment;
        }

        /**
         * 按标签位置创建对应类别的浏览记录列表
         */
        @Override
        public Fragment getItem(int i) {
            // Pages differ only in their category filter: empty for all, then guideline, classical
            // and research; the second argument is empty for every tab.
            Object fragment = null;
            switch (i) {
                case 0:
                    fragment = UserHistoryListFragment.newInstance("", "");
                    break;
                case 1:
                    fragment = UserHistoryListFragment.newInstance("guideline", "");
                    break;
                case 2:
                    fragment = UserHistoryListFragment.newInstance("classical", "");
                    break;
                case 3:
                    fragment = UserHistoryListFragment.newInstance("research", "");
            }

            return (Fragment) fragment;
        }
    }
}
