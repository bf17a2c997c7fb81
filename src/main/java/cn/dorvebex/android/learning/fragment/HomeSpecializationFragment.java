/*
 * Shows one branch's home page: a tab strip over a ViewPager of eight content pages, plus a row of
 * up to three keyword labels fetched by the presenter. newInstance stores the branch id and name,
 * and onCreate reads them back. onCreateView builds the pager, marks the fragment ready and calls
 * lazyLoad, which asks for keywords only once the view exists and the fragment is visible. The
 * presenter's reply arrives in showSpecialists, whose labels and more button open
 * BranchEntrySearchActivity. A "showMoreNewsTab" string posted on EventBus by the index page
 * switches to the second tab, and each page change is reported through ClickTracker.
 */
package cn.dorvebex.android.learning.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.guideline.activity.BranchEntrySearchActivity;
import cn.dorvebex.android.guideline.model.SpecialKeyword;
import cn.dorvebex.android.guideline.widget.HorizontalLabelChildView2;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import e3.EventConstants;

import g3.ClickTracker;

import i3.SpecializationPresenter;
import i3.SpecializationView2;

import cn.dorvebex.android.databinding.FragmentSpecializationBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeSpecializationFragment extends BaseMvpFragment<SpecializationPresenter> implements SpecializationView2 {

    private FragmentSpecializationBinding binding;
    private Activity activity;
    private TabPagerAdapter pagerAdapter;
    /**
     * The adapter is given this same list object, so its page count and titles follow whatever is
     * in it.
     */
    private ArrayList<String> titles = new ArrayList<>();

    private int branchId;
    private String branchName;
    /**
     * Set in onCreateView after the pager exists; lazyLoad checks it so the presenter is never
     * called before binding is inflated.
     */
    private boolean ready;

    /**
     * The bundle keys written here must match the ones read in onCreate, or the id falls back to 0
     * and the name to null.
     */
    public static HomeSpecializationFragment newInstance(int branchId, String branchName) {
        HomeSpecializationFragment fragment = new HomeSpecializationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("branch_id", branchId);
        bundle.putString("branch_name", branchName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected SpecializationPresenter createPresenter() {
        return new SpecializationPresenter();
    }

    /**
     * Any exception while building the pager is printed and ignored, leaving the tabs empty rather
     * than crashing the host.
     */
    private void initViewPager() {
        try {
            binding.viewPager.removeAllViews(); // 去除界面残留动态pager，导致的状态恢复异常
            // Cleared before refilling so a second call does not double the eight titles that the
            // shared adapter list holds.
            titles.clear();
            titles.add("精选");
            titles.add("资讯");
            titles.add("指南");
            titles.add("视频");
            titles.add("病例");
            titles.add("会议");
            titles.add("专家");
            titles.add("相关品牌");
            // The adapter must be attached before tabView.setViewPager so the tab view can read
            // the page count and titles.
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titles);
            binding.viewPager.setAdapter(pagerAdapter);
            binding.viewPager.addOnPageChangeListener(new TabPageChangeListener());
            binding.tabView.setAllTitle(titles);
            binding.tabView.setViewPager(binding.viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void lazyLoad() {
        // isVisibleToUser comes from the base fragment, so keywords are requested only for the
        // branch page actually on screen.
        if (ready && isVisibleToUser) {
            presenter.getSpecialKeywords(String.valueOf(branchId));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // getArguments is only populated when the fragment was made through newInstance.
        branchId = getArguments().getInt("branch_id");
        branchName = getArguments().getString("branch_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSpecializationBinding.inflate(inflater, container, false);
        // EventBus throws if an object registers twice, so registration is skipped when a
        // recreated view finds it already registered.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        try {
            initViewPager();
            // ready must be true before lazyLoad runs, otherwise the first keyword request is
            // dropped.
            ready = true;
            lazyLoad();
        } catch (Exception e) {
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onError(Throwable e) {

    }

    /**
     * Runs on the main thread because it touches the tab view; only the exact string
     * "showMoreNewsTab" matters, and index 1 is the second tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String moreNews) {
        if (!TextUtils.isEmpty(moreNews) && moreNews.equals("showMoreNewsTab")){
            binding.tabView.setCurrent(1);
        }
    }
    @Override
    public void showSpecialists(List<SpecialKeyword> specialKeywords) {
        // A null or empty list leaves the keyword row and the more button without handlers.
        if (specialKeywords != null && specialKeywords.size() != 0) {
            if (specialKeywords.size() > 3) {
                // Only the first three keywords are shown; for example a list of five becomes
                // indices 0 to 2.
                specialKeywords = specialKeywords.subList(0, 3);
            }
            binding.keywordView.setAllTitle(specialKeywords);
            // The anonymous listener needs an effectively final reference to the trimmed list,
            // since specialKeywords was reassigned above.
            List<SpecialKeyword> finalSpecialKeywords = specialKeywords;
            binding.keywordView.setTabClickCallBack(new HorizontalLabelChildView2.OnTabClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(activity, BranchEntrySearchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("branch_id", String.valueOf(branchId));
                    // The clicked label's index is passed so the search screen can preselect the
                    // same keyword.
                    bundle.putInt("label1Pos", position);
                    bundle.putString("branch_name", branchName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    ClickTracker.trackWithParam(activity, EventConstants.BRANCH_KEYWORD_CLICK, "肿瘤科tab-相关疾病详情点击", "detail", finalSpecialKeywords.get(position).name);
                }
            });
            binding.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    Intent intent = new Intent(activity, BranchEntrySearchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("branch_id", String.valueOf(branchId));
                    // The more button opens the same screen with the first keyword preselected.
                    bundle.putInt("label1Pos", 0);
                    bundle.putString("branch_name", branchName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    ClickTracker.trackWithParam(activity, EventConstants.BRANCH_KEYWORD_CLICK, "肿瘤科tab-相关疾病详情点击", "detail", "更多");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    //=====================================
    //====================FragmentAdapter
    //=====================================
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<String> titles;
        /**
         * Holds the fragment's titles list by reference, so clearing and refilling it in
         * initViewPager changes what this adapter reports.
         */
        TabPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
            super(fm);
            this.titles = titles;
        }

        /**
         * Page 0 is the index page; every other page is a type page that gets its tab position as
         * its type, e.g. tab 3 gives type 3. If creation throws, the index page is returned in its
         * place.
         */
        @Override
        public Fragment getItem(int position) {
            try {
                if (position == 0) {
                    return HomeSpecializationIndexFragment.newInstance(branchId);
                }
                return HomeSpecializationTypeFragment.newInstance(branchId, position);
            } catch (Exception e) {
                return HomeSpecializationIndexFragment.newInstance(branchId);
            }
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * 重载方式使调用notifyDataSetChanged时Fragment重绘
         */
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild every page on
            // notifyDataSetChanged instead of keeping the old fragments.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no page fragment state, so after restoration
            // getItem builds each page again.
            return null;
        }
    }

    //=====================================
    //================PageChangeListener
    //=====================================
    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Mirrors the titles order so tracking uses the same label as the tab; positions past
            // 7 get a fallback label.
            String tabName = position == 0 ?
                    "精选" : position == 1 ?
                    "资讯" : position == 2 ?
                    "指南" : position == 3 ?
                    "视频" : position == 4 ?
                    "病例" : position == 5 ?
                    "会议" : position == 6 ?
                    "专家" : position == 7 ?
                    "相关品牌" : "其他";
            ClickTracker.trackWithParam(activity, EventConstants.BRANCH_TAB_CLICK, "肿瘤科疾病库-频道tab点击", "detail", tabName);
        }
    }
}
