/*
 * Screen with a header, a tab strip and a ViewPager of three pages, each page a
 * ResearchListFragment built from its tab title. onCreate reads a pay_type extra, sets up the
 * header and tabs, fills the pager, and then chooses the opening page from that pay type. The tab
 * strip and the adapter take their titles from the same list, so page indices 0 to 2 match the tab
 * order.
 */
package cn.dorvebex.android.survey.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;
import cn.dorvebex.android.research.fragment.ResearchListFragment;
import cn.dorvebex.android.research.model.Meeting;

import java.util.ArrayList;

/**
 * 奖励明细：全部、非麦粒奖励 和 麦粒奖励
 */
public class ESurveyAwardDetailsActivity extends BaseFragmentActivity {

    /**
     * Title list shared by the tab strip and the adapter; setupPager clears and refills it on
     * every call.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private TitledPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private HorizontalScrollTabView tabView;
    private Context context;
    private String payType;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.esurvey_list_activity);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            // If there is no intent, payType stays null. The equals chain below calls a method on
            // it, so it needs a value.
            payType = intent.getExtras().getString("pay_type");
        }
        initViews();
        setupPager();

        // EMPTY_VALUE, PAY_TYPE_POINTS and PAY_TYPE_OTHER open page 1. PAY_TYPE_MAIL opens page 2,
        // and any other value opens page 0.
        if (payType.equals(Meeting.EMPTY_VALUE)) {
            viewPager.setCurrentItem(1);
        } else if (payType.equals(Meeting.PAY_TYPE_MAIL)) {
            viewPager.setCurrentItem(2);
        } else if (payType.equals(Meeting.PAY_TYPE_POINTS)) {
            viewPager.setCurrentItem(1);
        } else if (payType.equals(Meeting.PAY_TYPE_OTHER)) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    private void initViews() {
        setWin4TransparentStatusBar();
        setHeaderBack();
        setHeaderTitle(R.string.academic_research_text);
        viewPager = findViewById(R.id.view_pager);
        tabView = findViewById(R.id.tab_view);
        // Converts 16 dp and 64 dp to pixels for the tab view's dimensions.
        tabView.setTabDimensions(NetworkUtil.dip2px(context, 16.0F), NetworkUtil.dip2px(context, 64.0F));
    }

    private void setupPager() {
        try {
            viewPager.removeAllViews();
            titles.clear();
            titles.add("全部");
            titles.add("非麦粒奖励");
            titles.add("麦粒奖励");
            tabView.setAllTitle(titles);
            // Copies the titles into an array, because the adapter indexes titles by page
            // position.
            String[] titleItems = new String[titles.size()];
            for (int i = 0; i < titles.size(); i++) {
                titleItems[i] = titles.get(i);
            }
            // The first call creates the adapter and binds the tabs. Later calls keep the adapter,
            // swap in the new titles, rebuild the pages and return to page 0. In onCreate, the
            // page chosen afterwards overrides that.
            if (pagerAdapter == null) {
                pagerAdapter = new TitledPagerAdapter(getSupportFragmentManager(), titleItems);
                viewPager.setAdapter(pagerAdapter);
                tabView.setViewPager(viewPager);
            } else {
                tabView.setViewPager(viewPager);
                pagerAdapter.setTitles(titleItems);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates one fragment per title, and its page count follows the current title array.
     */
    private class TitledPagerAdapter extends FragmentStatePagerAdapter {

        private String[] titles;
        private FragmentManager fragmentManager;

        TitledPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.fragmentManager = fm;
            this.titles = titles;
        }

        public void setTitles(String [] titles) {
            this.titles=titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Each page's fragment is created from its title string, so the title order sets which
            // list appears on which page.
            return ResearchListFragment.newInstance(titles[position]);
        }

        /**
         * POSITION_NONE makes the ViewPager drop every existing page on notifyDataSetChanged, so
         * new fragments are built through getItem after setTitles.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
