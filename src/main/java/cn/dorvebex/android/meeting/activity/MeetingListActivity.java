/*
 * Shows the meetings of one branch in two tabs, with page ids 0 and 1 and titles from TAB_TITLES.
 * onCreate needs a Serializable Branch under "meeting_branch" and finishes without a layout when
 * it is missing. MeetingPagerAdapter builds each page with MeetingFragment.newInstance from the
 * branch and that page's id. FixedTabsWithTipView is bound to the ViewPager, and
 * TabPageChangeListener keeps its current tab in step with swipes.
 */
package cn.dorvebex.android.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.meeting.model.Branch;
import cn.dorvebex.android.meeting.ui.MeetingFragment;
import cn.dorvebex.android.view.FixedTabsWithTipView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeetingListActivity extends BaseFragmentActivity {

    // 会议分组
    private Branch meeting;
    private static String[] TAB_TITLES ={"预告","回顾"};
    private List<String> mTitleList;
    private FixedTabsWithTipView tabView;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取传递参数
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A missing bundle or key leaves meeting null, and the page closes before setContentView,
        // so initViews, which reads meeting.name, is never reached.
        if (bundle!=null) {
            meeting = (Branch) bundle.getSerializable("meeting_branch");
        }
        if (meeting==null) {
            // 无可用参数，关闭页面
            finish();
        } else {

            setContentView(R.layout.meeting_list);
            // The title list must exist before initViews hands it to the tab view.
            mTitleList = Arrays.asList(TAB_TITLES);

            initViews();
            bindBackButton();

            // Page ids are matched to pager positions: position 0 gets id 0 and position 1 gets id
            // 1, lining up with the two titles.
            ArrayList<Integer> page_ids = new ArrayList<>();
            page_ids.add(0);
            page_ids.add(1);
            // 渲染切换栏视图
            MeetingPagerAdapter mAdapter = new MeetingPagerAdapter(getSupportFragmentManager());
            mAdapter.setPageIds(page_ids);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOnPageChangeListener(new TabPageChangeListener());
        }
    }

    /**
     * 返回键监听
     *
     */
    private void bindBackButton() {
        ImageView back_btn = findViewById(R.id.app_header_left);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化视图组件
     */
    private void initViews() {
        initHeader();
        setHeaderTitle(meeting.name+"会议");
        mViewPager = findViewById(R.id.view_pager);
        tabView = findViewById(R.id.tab_view);
        tabView.setAllTitle(mTitleList);
        tabView.setViewPager(mViewPager);
        tabView.setAnim(true);
    }

    class MeetingPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Null until setPageIds runs, and getCount reports zero pages in that state.
         */
        private ArrayList<Integer> pageIds;
        /**
         * Holds the fragments that currently exist, keyed by position: instantiateItem adds each
         * one, and destroyItem removes it before the state adapter releases it.
         */
        SparseArray<Fragment> fragments = new SparseArray<>();

        public MeetingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setPageIds(ArrayList<Integer> ids) {
            pageIds = ids;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            return MeetingFragment.newInstance(meeting,pageIds.get(position));
        }

        @Override
        public int getCount() {
            return pageIds==null?0:pageIds.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container,position);
            fragments.put(position,fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int pos, Object object) {
            fragments.remove(pos);
            super.destroyItem(container, pos, object);
        }
    }

    /**
     * ViewPager 监听 tab 的事件
     */
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Moves the tab strip's current tab when the user swipes the pager.
            tabView.setCurrent(position);
        }

    }
}
