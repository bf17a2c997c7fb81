/*
 * Shows two child pages for one branch in a swipeable pager, with two text tabs above it that stay
 * in step with the visible page. The factory stores the branch id and name as arguments, onCreate
 * reads them back, and onCreateView passes them to both child pages, which differ only in their
 * last argument, 0 or 1. Tapping a tab restyles both tabs and moves the pager. Swiping fires the
 * page listener, which clicks the matching tab so the same restyling runs.
 */
package cn.dorvebex.android.learning.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.base.BaseLazyFragment;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.databinding.FragmentHomeSpecializationTypeExpertBinding;

import cn.dorvebex.android.R;

public class HomeSpecializationTypeExpertFragment2 extends BaseLazyFragment {

    private FragmentHomeSpecializationTypeExpertBinding binding;
    private int branchId;
    private String branchName;
    private ExpertPagerAdapter pagerAdapter;

    public static HomeSpecializationTypeExpertFragment2 newInstance(int branchId, String branchName) {
        HomeSpecializationTypeExpertFragment2 fragment = new HomeSpecializationTypeExpertFragment2();
        
        // The values travel in the arguments bundle rather than in fields, so they survive the
        // system recreating the fragment through its no-argument constructor.
        Bundle args = new Bundle();
        args.putInt("branch_id", branchId);
        args.putString("branch_name", branchName);
        fragment.setArguments(args);
        
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, branchId stays 0 and branchName stays null, and those defaults are
        // passed on to both child pages.
        if (getArguments() != null) {
            branchId = getArguments().getInt("branch_id");
            branchName = getArguments().getString("branch_name");
        }
    }

    /**
     * Empty: all view setup happens in onCreateView, so nothing waits for the lazy-load callback.
     */
    @Override
    protected void onLazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomeSpecializationTypeExpertBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();
        // The child fragment manager ties the pages to this fragment's lifecycle. Both pages are
        // added before setAdapter, so the first count the pager reads is 2.
        pagerAdapter = new ExpertPagerAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(HomeSpecializationTypeFragment2.newInstance(branchId, branchName, 4, 0), "Expert1");
        pagerAdapter.addFragment(HomeSpecializationTypeFragment2.newInstance(branchId, branchName, 4, 1), "Expert2");
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.addOnPageChangeListener(new PageChangeListener());
        setTabClickListeners();
        return rootView;
    }

    
    // 设置选项卡点击监听
    private void setTabClickListeners() {
        binding.firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                selectFirstTab();
                // If page 0 was not already shown, this fires onPageSelected, which clicks this
                // tab again. That second pass calls setCurrentItem(0) on the page already showing,
                // which does not fire the listener again, so the loop ends.
                binding.viewPager.setCurrentItem(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        
        binding.secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                selectSecondTab();
                binding.viewPager.setCurrentItem(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    // 选中第一个选项卡
    private void selectFirstTab() {
        // 样式
        binding.firstTab.setTextSize(16);
        // The selected style is 16sp bold with the selected colour and background, and the
        // unselected style is 14sp normal. selectSecondTab is the mirror image, so a style change
        // must be made in both methods.
        binding.firstTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        binding.firstTab.setTextColor(getResources().getColor(R.color.tabTextSelected));
        binding.firstTab.setBackgroundResource(R.drawable.tab_selected_background);
        
        // 样式
        binding.secondTab.setTextSize(14);
        binding.secondTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.secondTab.setTextColor(getResources().getColor(R.color.tabTextUnselected));
        binding.secondTab.setBackgroundResource(R.drawable.tab_unselected_background);
    }

    // 选中第二个选项卡
    private void selectSecondTab() {
        // 样式
        binding.secondTab.setTextSize(16);
        binding.secondTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        binding.secondTab.setTextColor(getResources().getColor(R.color.tabTextSelected));
        binding.secondTab.setBackgroundResource(R.drawable.tab_selected_background);
        
        // 样式
        binding.firstTab.setTextSize(14);
        binding.firstTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.firstTab.setTextColor(getResources().getColor(R.color.tabTextUnselected));
        binding.firstTab.setBackgroundResource(R.drawable.tab_unselected_background);
    }

    // 内部类：ExpertPagerAdapter
    class ExpertPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles are kept in a list parallel to fragments. addFragment appends to both, so index i
         * in each list belongs to the same page.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ExpertPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    // 内部类：PageChangeListener
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // 根据页面位置选中对应的选项卡
            if (position == 0) {
                // Only positions 0 and 1 exist here. performClick runs the tab's click listener,
                // so a swipe restyles the tabs and makes a repeat setCurrentItem call on the page
                // already showing.
                binding.firstTab.performClick();
            } else if (position == 1) {
                binding.secondTab.performClick();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
