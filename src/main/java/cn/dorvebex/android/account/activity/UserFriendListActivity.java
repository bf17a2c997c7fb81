/*
 * Two-tab pager with the user's followed list ("focus") and followers ("funs"). Each tab is a
 * FriendListFragment built from the userid, friend_cnt and is_mine extras. The friend_type extra
 * chooses the opening tab: "funs" opens tab 1 and anything else opens tab 0. Tabs and pager are
 * linked both ways, through tabs.setViewPager and through PageChangeListener, which copies each
 * selected page to the tab strip.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.account.fragment.FriendListFragment;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.widget.FixedTabsWithTipView;

import java.util.Arrays;
import java.util.List;

public class UserFriendListActivity extends BaseCompatActivity {

    private ViewPager viewPager;
    private FixedTabsWithTipView tabs;
    // 另一个列表里关注状态有变化（1），切换过来时重新加载
    public int followTabChanged, fansTabChanged;
    private List<String> tabTitleList;
    /**
     * The array length sets the page count, and index order matches the branches in getItem: 0 is
     * "关注" (focus), 1 is "粉丝" (funs).
     */
    private static String[] tabTitles = {"关注","粉丝"};
    private int currentPosition = 0;

    private long userId;
    /**
     * If the bundle lacks friend_type, getString replaces this default with null, and the activity
     * then opens on tab 0.
     */
    private String friendType = "funs";
    private int friendCount;
    private boolean isMine = false;

    public int pageCount = 0;
    public int scrollPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_friend_list);

        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            userId = b.getLong("userid");
            friendType = b.getString("friend_type");
            // The same count goes to both fragments, whichever list it was meant for.
            friendCount = b.getInt("friend_cnt");
            isMine = b.getBoolean("is_mine", isMine);
        }
        mContext = this;
        tabTitleList = Arrays.asList(tabTitles);

        initViews();
        initPlaceholder();
        // ViewPager ignores setCurrentItem while it has no adapter, so the adapter is attached
        // before setCurrentTab runs.
        FriendPagerAdapter fpa = new FriendPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fpa);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        if ("funs".equals(friendType)) {
            setCurrentTab(1);
        } else {
            setCurrentTab(0);
        }
    }

    private void initViews() {
        setHeaderBack();// 绑定返回按钮
        initBackToTop();//绑定返回顶部按钮

        viewPager = findViewById(R.id.view_pager_3);

        tabs = findViewById(R.id.m_tab_layout);
        tabs.setAllTitle(tabTitleList);
        tabs.setViewPager(viewPager);
        tabs.setAnim(true);
    }

    public void setCurrentTab(int page) {
        currentPosition = page;
        viewPager.setCurrentItem(currentPosition);
    }
    private void initPlaceholder() {
    }

    class FriendPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        /**
         * Holds the live fragment for each position. instantiateItem fills it, and it also covers
         * fragments restored from saved state without a getItem call. destroyItem removes entries.
         */
        SparseArray<Fragment> fragments = new SparseArray<Fragment>();

        FriendPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles == null ? 0 : tabTitles.length;
        }
        @Override
        public Fragment getItem(int position) {
            Fragment f;

            if (position==0) {
                f = FriendListFragment.newInstance(userId, "focus", friendCount, isMine);
            } else {
                f = FriendListFragment.newInstance(userId, "funs", friendCount, isMine);
            }

            return f;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // Keeps currentPosition in step with swipes as well as with setCurrentTab.
            currentPosition = position;
            tabs.setCurrent(currentPosition);
        }
    }
}
