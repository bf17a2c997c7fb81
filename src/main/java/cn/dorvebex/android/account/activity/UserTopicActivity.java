/*
 * Shows a user's topics and replies as two swipeable tabs. The tab strip shows the display titles,
 * while the pager adapter holds the keys "topic" and "post", which each PostListFragment receives
 * along with the user id. onCreate reads the user id from the extras and compares it with the
 * stored id. It then builds the views and attaches the adapter after setTitles, so getCount sees
 * both keys.
 */
package cn.dorvebex.android.account.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.fragment.PostListFragment;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.widget.FixedTabsWithTipView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户帖子和回复
 */
public class UserTopicActivity extends BaseFragmentActivity {
    private long userId;
    private FixedTabsWithTipView tabsView;
    private ViewPager viewPager;
    private TopicPagerAdapter adapter;
    /**
     * Display labels for the tab strip; onCreate wraps them in titleList for setAllTitle.
     */
    private String[] titles = new String[]{"发表","回复"};
    private List<String> titleList;
    private Context context;
    private boolean isSelf = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fixed_tabs_viewpager);
        Bundle bundle = this.getIntent().getExtras();
        // Without extras, userId stays 0; if prefs also hold no user_id, the "0" default makes uid
        // 0 too, so isSelf becomes true.
        if (bundle != null) {
            userId = bundle.getLong("userid");
            isSelf = false;
        }
        context = this;
        final SharedPreferences prefs = PrefsHolder.userPrefs;
        long uid = Long.parseLong(prefs.getString("user_id","0"));
        if (userId == uid) {
            isSelf = true;
        }
        titleList = Arrays.asList(titles);
        // This local list shadows the titles field and holds the data keys in the same order as
        // the display labels: position 0 is "topic", position 1 is "post".
        ArrayList<String> titles = new ArrayList<String>();
        titles.add("topic");
        titles.add("post");


        initViews();
        initData();
        // setTitles must come before setAdapter, because getCount returns 0 while titles is null.
        adapter = new TopicPagerAdapter(getSupportFragmentManager());
        adapter.setTitles(titles);
        viewPager.setAdapter(adapter);

    }

    private void initViews() {
        initHeader();
        setHeaderTitle("发帖");

        viewPager = findViewById(R.id.viewPager);
        tabsView = findViewById(R.id.tabsView);
        tabsView.setAllTitle(titleList);
        tabsView.setViewPager(viewPager);
        tabsView.setAnim(true);


    }


    private void initData() {
    }

    class TopicPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Tracks the live fragment at each position: it is filled in instantiateItem and cleared
         * in destroyItem, so it holds only the pages the state adapter currently keeps.
         */
        SparseArray<Fragment> fragments = new SparseArray<>();
        private ArrayList<String> titles;

        public TopicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setTitles(ArrayList<String> titles) {
            this.titles = titles;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.size();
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

        // Creates the list page for the tab at this position
        @Override
        public Fragment getItem(int position) {
            return PostListFragment.newInstance(userId, titles.get(position));
        }
    }

}
