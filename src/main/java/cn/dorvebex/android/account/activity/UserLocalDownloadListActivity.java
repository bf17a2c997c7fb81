/*
 * Download management screen with two tabs: downloaded guides (MyGuidelineListFragment2) and
 * downloaded files (DownloadedFilesFragment). onCreate prepares the tab titles and fragment
 * manager before initViews, which needs both to build the pager and tab strip. start() launches
 * the screen with a 1-based "type" extra, and initViews turns it into a 0-based page.
 * TabPagerAdapter keeps fragments and titles in parallel lists, in the order they were added.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.account.fragment.DownloadedFilesFragment;
import cn.dorvebex.android.account.fragment.MyGuidelineListFragment2;
import cn.dorvebex.android.account.view.NoScrollViewPager;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.widget.FixedTabsWithTipView;

import java.util.Arrays;
import java.util.List;

/**
 * 本地下载列表Activity
 * 1:显示下载的指南列表
 * 2:显示下载的资源列表
 */
public class UserLocalDownloadListActivity extends BaseFragmentActivity {

    private List<String> tabTitleList;
    //标签标题
    private String[] tabTitles = {"指南下载", "资源下载"};
    /**
     * Set in onCreate before initViews, because setupPager builds the adapter with it.
     */
    private FragmentManager fragmentManager;

    /**
     * 设置tab adapter
     *
     * @param viewPager ViewPager
     */
    private void setupPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(fragmentManager);
        // The order of addFragment fixes the page indexes: guides are 0 and files are 1. This
        // matches tabTitles and the type mapping.
        adapter.addFragment(new MyGuidelineListFragment2(), "guide");
        adapter.addFragment(new DownloadedFilesFragment(), "group");
        viewPager.setAdapter(adapter);
    }

    private void initViews() {
        setHeaderBack();//绑定返回按钮
        setHeaderTitle("下载管理");//设置标题
        initBackToTop();//绑定返回顶部按钮

        //ViewPager
        NoScrollViewPager viewPager = findViewById(R.id.view_pager_3);
        setupPager(viewPager);
        // type 1 opens page 0 and type 2 opens page 1. A missing extra defaults to 1, which opens
        // the guide page. The adapter is set first because ViewPager ignores setCurrentItem
        // without one.
        viewPager.setCurrentItem(getIntent().getIntExtra("type", 1) - 1);

        //标签栏
        FixedTabsWithTipView mTabLayout = findViewById(R.id.m_tab_layout);
        // The strip shows the Chinese tabTitles. The adapter's "guide" and "group" titles are
        // returned only through getPageTitle.
        mTabLayout.setAllTitle(tabTitleList);
        mTabLayout.setViewPager(viewPager);
        mTabLayout.setAnim(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_local_download_list);

        // Arrays.asList gives a fixed-size list backed by the array.
        tabTitleList = Arrays.asList(tabTitles);
        fragmentManager = getSupportFragmentManager();

        initViews();
        initListeners();
    }

    /** type 1 打开指南下载，2 打开资源下载 */
    public static void start(android.content.Context context, int type) {
        context.startActivity(new android.content.Intent(context, UserLocalDownloadListActivity.class).putExtra("type", type));
    }

    private void initListeners() {
    }

    /**
     * 下载分类的页面，按加入顺序
     */
    static class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        /**
         * fragments and titles share indexes, so addFragment is the only place either list grows.
         */
        private final java.util.List<androidx.fragment.app.Fragment> fragments = new java.util.ArrayList<>();
        private final java.util.List<String> titles = new java.util.ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void addFragment(androidx.fragment.app.Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return fragments.get(position);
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
}
