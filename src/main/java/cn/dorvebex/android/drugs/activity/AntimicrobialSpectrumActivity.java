/*
 * Hosts two tabs, drugs and bacteria/fungi/viruses, in a ViewPager tied to a tab indicator, plus a
 * button that opens AntibacterialSpectrumDetailActivity. onCreate inflates the binding and sets
 * mContext before initView, which fills the titles, creates both fragments and attaches an adapter
 * that serves pages from the fragments list. Selecting a page moves the indicator and sends an
 * analytics event for that tab.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.drugs.fragment.AntibacterialSpectrumBacteriaFragment;
import cn.dorvebex.android.drugs.fragment.AntibacterialSpectrumDrugFragment;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.databinding.AntimicrobialSpectrumBinding;

public class AntimicrobialSpectrumActivity extends BaseCompatActivity {
    private AntimicrobialSpectrumBinding binding;
    /**
     * Tab titles in page order: index 0 is the drug tab and index 1 the bacteria tab, matching the
     * order of fragments below.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private AntibacterialSpectrumDrugFragment drugFragment;
    private AntibacterialSpectrumBacteriaFragment bacteriaFragment;

    private void initView() {
        setWin4TransparentStatusBar();
        setHeaderTitle("抗菌谱");
        setHeaderBack();
        titles.add("药物");
        titles.add("细菌、真菌、病毒");

        binding.tabIndicator.setViewPager(binding.viewPager);
        binding.tabIndicator.setAnim(true);
        binding.tabIndicator.setAllTitle(titles);
        drugFragment = AntibacterialSpectrumDrugFragment.newInstance("药物");
        bacteriaFragment = AntibacterialSpectrumBacteriaFragment.newInstance("细菌、真菌、病毒");
        fragments.add(drugFragment);
        fragments.add(bacteriaFragment);
        // The adapter reads the fragments list on every call, so the list is filled before the
        // adapter is attached.
        SpectrumPagerAdapter adapter = new SpectrumPagerAdapter(getSupportFragmentManager());
        binding.viewPager.setAdapter(adapter);

        binding.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 counts as the second tab, which covers both pages
                // since there are exactly two.
                if (position == 0) {
                    binding.tabIndicator.setCurrent(0);
                    EventTracker.track(mContext, TrackEvents.ANTIBACTERIAL_SPECTRUM_DRUG_TAB, "用药-抗菌谱-药物");
                } else {
                    binding.tabIndicator.setCurrent(1);
                    EventTracker.track(mContext, TrackEvents.ANTIBACTERIAL_SPECTRUM_BACTERIA_TAB, "用药-抗菌谱-细菌、真菌、病毒");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        binding.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                startActivity(new Intent(mContext, AntibacterialSpectrumDetailActivity.class));
                // The click is reported to Sensors Data after the detail screen is started.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AntimicrobialSpectrumBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Set before initView because the page listener and the click handler both use mContext.
        mContext = this;
        initView();
    }

    /**
     * Page count and order come straight from the activity's fragments list, so adding a tab means
     * adding to both that list and titles.
     */
    public class SpectrumPagerAdapter extends FragmentStatePagerAdapter {

        public SpectrumPagerAdapter(FragmentManager fm) {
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

        @Override
        public int getItemPosition(Object object) {
            // -2: position none, pages are recreated on every data change
            return -2;
        }
    }
}
