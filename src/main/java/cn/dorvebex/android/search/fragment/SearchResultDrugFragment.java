/*
 * Shows drug search results for one keyword as three swipeable pages: detail, fda and notice. Each
 * page is a DrugsSearchResultHomeFragment held by TabPagerAdapter. newInstance stores the keyword
 * and tag as arguments, and onCreate reads them back. onCreateView then builds the pager and picks
 * the starting tab from the tag. A tab click restyles the three tabs and moves the pager. A swipe
 * clicks the matching tab, so both paths end in the same click handler. updateSearchKeyword
 * switches the tab and reruns the search on all three pages.
 */
package cn.dorvebex.android.search.fragment;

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
import cn.dorvebex.android.drugs.fragment.DrugsSearchResultHomeFragment;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.databinding.DrugSearchResultBinding;

import cn.dorvebex.android.R;

/**
 * 搜索结果 -- 药品
 */
public class SearchResultDrugFragment extends BaseLazyFragment {

    /**
     * Search text passed to every page. It is replaced by updateSearchKeyword.
     */
    private String keyword;

    /**
     * Tag that picks the first tab: "notice" or "fda" select those tabs, and any other value
     * leaves the first page.
     */
    private String tagDrugs;

    /**
     * View binding from onCreateView. The tab-style methods and listeners reach the tabs and pager
     * through it.
     */
    private DrugSearchResultBinding binding;

    /**
     * Holds the three page fragments at fixed indexes 0, 1 and 2, which updateSearchKeyword relies
     * on.
     */
    private TabPagerAdapter pagerAdapter;

    /**
     * The values travel as arguments under the keys "keyword" and "tagDrugs", which onCreate reads
     * back.
     */
    public static SearchResultDrugFragment newInstance(String keyword,
                                                       String tag_drugs) {
        SearchResultDrugFragment fragment = new SearchResultDrugFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("tagDrugs", tag_drugs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read here rather than passed to a constructor, so newInstance must be
        // used to create this fragment.
        keyword = this.getArguments().getString("keyword");
        tagDrugs = this.getArguments().getString("tagDrugs");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DrugSearchResultBinding.inflate(inflater, container, false);
        binding.hiddenView.setVisibility(View.GONE);
        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // The add order fixes the pages at index 0 detail, 1 fda and 2 notice. The click handlers,
        // onPageSelected and updateSearchKeyword all use these indexes.
        pagerAdapter.addFragment(
                DrugsSearchResultHomeFragment.newInstance("homeSearch", "detail", keyword), "detail");
        pagerAdapter.addFragment(
                DrugsSearchResultHomeFragment.newInstance("homeSearch", "fda", keyword), "fda");
        pagerAdapter.addFragment(
                DrugsSearchResultHomeFragment.newInstance("homeSearch", "notice", keyword), "notice");
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.addOnPageChangeListener(new TabPageChangeListener());
        // The listeners are bound before the performClick calls below; otherwise those clicks
        // would have no handler and the tag would be ignored.
        bindTabClickListeners();
        // For example, a tag of "fda" clicks tabFda, which styles it as selected and moves the
        // pager to index 1. With any other tag no click happens, so the pager stays on page 0 and
        // the tab styles stay as the layout sets them.
        if (tagDrugs.equals("notice")) {
            binding.tabNotice.performClick();
        } else if (tagDrugs.equals("fda")) {
            binding.tabFda.performClick();
        }
        return binding.getRoot();
    }

    public void updateSearchKeyword(String newKeyword, String newTagDrugs) {
        // If both the keyword and the tag are unchanged, nothing is redone, so the three pages are
        // not searched again.
        if (newKeyword.equals(keyword) && newTagDrugs.equals(tagDrugs)) {
            return;
        }
        // The fields are updated first, then the tab is switched. The three search calls below go
        // through getItem, which returns the stored fragment at that index, so each page receives
        // its own type name along with the new keyword.
        keyword = newKeyword;
        tagDrugs = newTagDrugs;
        // 根据标签切换到对应的 tab
        if (newTagDrugs.equals("notice")) {
            binding.tabNotice.performClick();
        } else if (newTagDrugs.equals("fda")) {
            binding.tabFda.performClick();
        }
        ((DrugsSearchResultHomeFragment) pagerAdapter.getItem(0)).search("detail",newKeyword);
        ((DrugsSearchResultHomeFragment) pagerAdapter.getItem(1)).search("fda", newKeyword);
        ((DrugsSearchResultHomeFragment) pagerAdapter.getItem(2)).search("notice", newKeyword);
    }

    /**
     * 药品搜索结果各 Tab 的 Adapter
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * These two lists are kept in step by addFragment, so one index gives both a page and its
         * title.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Appends to the end, so call order decides the page index. All pages are added before
         * onCreateView sets the adapter on the pager.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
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

    /**
     * ViewPager 切换 Listener，主要是点击切换和滑动切换
     * 联动
     */
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        /**
         * Turns a swipe into a tab click. For example, landing on position 1 clicks tabFda, which
         * restyles the tabs and calls setCurrentItem(1) on the page already shown. Positions
         * outside 0 to 2 do nothing.
         */
        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                binding.tabDetail.performClick();
            } else if (position == 1) {
                binding.tabFda.performClick();
            } else if (position == 2) {
                binding.tabNotice.performClick();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * 绑定 Tab 点击监听
     */
    private void bindTabClickListeners() {
        // Each handler restyles the tabs first, then moves the pager to its fixed index, then
        // reports the click to the Sensors analytics helper.
        binding.tabDetail.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                updateTabsForDetail();
                binding.viewPager.setCurrentItem(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        binding.tabFda.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                updateTabsForFda();
                binding.viewPager.setCurrentItem(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        binding.tabNotice.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                updateTabsForNotice();
                binding.viewPager.setCurrentItem(2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    /**
     * The chosen tab gets 16sp bold text with the selected color and background. The other two get
     * 14sp normal text with the normal color and background. Each of the three styling methods
     * sets all three tabs, so no tab keeps a style from an earlier selection.
     */
    private void updateTabsForDetail() {
        binding.tabDetail.setTextSize(16.0f);
        binding.tabDetail.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        binding.tabDetail.setTextColor(getResources().getColor(R.color.tab_selected_text));
        binding.tabDetail.setBackgroundResource(R.drawable.bg_tab_selected);
        binding.tabFda.setTextSize(14.0f);
        binding.tabFda.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.tabFda.setTextColor(getResources().getColor(R.color.tab_normal_text));
        binding.tabFda.setBackgroundResource(R.drawable.bg_tab_normal);
        binding.tabNotice.setTextSize(14.0f);
        binding.tabNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.tabNotice.setTextColor(getResources().getColor(R.color.tab_normal_text));
        binding.tabNotice.setBackgroundResource(R.drawable.bg_tab_normal);
    }

    /**
     * Same pattern as updateTabsForDetail, with tabFda as the selected tab.
     */
    private void updateTabsForFda() {
        binding.tabFda.setTextSize(16.0f);
        binding.tabFda.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        binding.tabFda.setTextColor(getResources().getColor(R.color.tab_selected_text));
        binding.tabFda.setBackgroundResource(R.drawable.bg_tab_selected);
        binding.tabDetail.setTextSize(14.0f);
        binding.tabDetail.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.tabDetail.setTextColor(getResources().getColor(R.color.tab_normal_text));
        binding.tabDetail.setBackgroundResource(R.drawable.bg_tab_normal);
        binding.tabNotice.setTextSize(14.0f);
        binding.tabNotice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.tabNotice.setTextColor(getResources().getColor(R.color.tab_normal_text));
        binding.tabNotice.setBackgroundResource(R.drawable.bg_tab_normal);
    }

    /**
     * Same pattern again, with tabNotice as the selected tab.
     */
    private void updateTabsForNotice() {
        binding.tabNotice.setTextSize(16.0f);
        binding.tabNotice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        binding.tabNotice.setTextColor(getResources().getColor(R.color.tab_selected_text));
        binding.tabNotice.setBackgroundResource(R.drawable.bg_tab_selected);
        binding.tabDetail.setTextSize(14.0f);
        binding.tabDetail.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.tabDetail.setTextColor(getResources().getColor(R.color.tab_normal_text));
        binding.tabDetail.setBackgroundResource(R.drawable.bg_tab_normal);
        binding.tabFda.setTextSize(14.0f);
        binding.tabFda.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.tabFda.setTextColor(getResources().getColor(R.color.tab_normal_text));
        binding.tabFda.setBackgroundResource(R.drawable.bg_tab_normal);
    }


}
