/*
 * Lists meetings in tabs: one fixed first tab followed by one tab per category that
 * ArticleParser.getBranches reads from the local database for the current user. showCategories
 * rebuilds the title list, hands it to HorizontalScrollTabView and to NewsCategoryPagerAdapter,
 * and on later runs refreshes the existing adapter instead of creating a new one. The adapter's
 * getItem reads the categories field directly, so that field must match the titles passed to it. A
 * result on request 6 reloads the categories and selects a tab from the returned index.
 */
package cn.dorvebex.android.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;
import cn.dorvebex.android.meeting.model.Branch;
import cn.dorvebex.android.meeting.ui.MeetingFragment;

import java.util.ArrayList;

public class MeetingNewsActivity extends BaseCompatActivity {
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 精彩瞬间和会议精华viewpager
     */
    private ViewPager viewPager;
    /**
     * 会议精彩瞬间和精华tab标题
     */
    private HorizontalScrollTabView tabView;

    /**
     * Created by the first showCategories call that has categories; later calls only update its
     * titles and notify it.
     */
    private NewsCategoryPagerAdapter pagerAdapter;

    /**
     * 当前tab
     */
    private int currentPosition = 0;

    /**
     * tab标题
     */
    private ArrayList<String> tabTitles = new ArrayList<String>();

    /**
     * sqlite数据库
     */
    private AppDao meetingDao;

    /**
     * 分类列表
     */
    private ArrayList<Category> categories;


    private String userToken;
    /**
     * Parsed from "user_id" with "0" as default; onCreate renders tabs only when it is non-zero.
     */
    private long userId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Categories are reloaded into the field before showCategories so getItem and the titles
        // agree; the returned "index" extra picks the tab, or tab 0 when no intent came back. An
        // intent without extras selects nothing.
        if (resultCode == RESULT_OK && requestCode == 6) {
            // get branches
            categories = ArticleParser.getBranches(meetingDao, userId);
            showCategories(categories);
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    int article_branch = bundle.getInt("index");
                    selectTab(article_branch);
                }
            } else {
                selectTab(0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_news);
        activityContext = context = this;
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        // sqlite
        try {
            // A database failure is logged and leaves categories null, which skips the first
            // render.
            meetingDao = DatabaseManager.getInstance(activityContext.getApplicationContext());
            if (meetingDao != null) {
                categories = ArticleParser.getBranches(meetingDao, userId);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        initViews();
        bindListeners();
        // At start, tabs render only for a signed-in user with at least one category; otherwise
        // the pager has no adapter until a result arrives on request 6.
        if (userId != 0 && categories != null && categories.size() > 0) {
            showCategories(categories);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new MedicalCaseCommunicationListener(this));
    }

    private void initViews() {
        viewPager = findViewById(R.id.pager);
        tabView = findViewById(R.id.htstv_title);
        // Tab dimensions are converted from dp to pixels before being passed in.
        tabView.setTabSize(NetworkUtil.dipToPx(activityContext, 16.0F), NetworkUtil.dipToPx(activityContext, 64.0F));
        backButton = findViewById(R.id.back_icon);
    }

    /**
     * 渲染栏目
     */
    private void showCategories(ArrayList<Category> categories) {
        // A null or empty list leaves the current tabs untouched, and any exception during
        // rendering is printed and swallowed.
        try {
            if (categories != null && categories.size() > 0) {
                // remove views
                viewPager.removeAllViews();

                // calculate tab titles
                tabTitles.clear();
                // Title 0 is the fixed first tab and category i becomes title i + 1, so categories
                // [A, B] give titles [全部, A, B].
                tabTitles.add("全部");

                Category category;
                for (int i = 0; i < categories.size(); i++) {
                    category = categories.get(i);
                    tabTitles.add(category.name);
                }

                // set tab titles
                tabView.setAllTitle(tabTitles);

                // The adapter receives its own array, so later clears of tabTitles do not change
                // titles it already holds.
                String[] titlesArray = new String[tabTitles.size()];
                for (int j = 0; j < tabTitles.size(); j++) {
                    titlesArray[j] = tabTitles.get(j);
                }

                // set viewpager adapter, and bind with tabView
                if (pagerAdapter == null) {
                    pagerAdapter = new NewsCategoryPagerAdapter(getSupportFragmentManager(), titlesArray);
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.addOnPageChangeListener(new NewsPageListener());
                    tabView.setViewPager(viewPager);
                } else {
                    tabView.setViewPager(viewPager);
                    pagerAdapter.updateTitles(titlesArray);
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectTab(int index) {
        tabView.setCurrent(index);
    }

    private class NewsPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
        }
    }

    /**
     * 每个栏目渲染一个fragment实例
     */
    private class NewsCategoryPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        private FragmentManager fragmentManager;

        private String[] titles;

        NewsCategoryPagerAdapter(FragmentManager fragmentManager, String[] titles) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
            this.titles = titles;
        }

        public void updateTitles(String[] titles) {
            this.titles = titles;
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
            if (position == 0) {
                // The first page has no branch.
                return MeetingFragment.newInstance(1);
            } else {
                // Page p maps to categories[p - 1]: with categories [A, B], page 2 shows B, built
                // from that category's id and name.
                Category category = categories.get(position - 1);
                Branch branch = new Branch();
                branch.branchId = category.categoryId;
                branch.name = category.name;
                return MeetingFragment.newInstance(branch, 1);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every fragment after
            // notifyDataSetChanged, so pages follow a changed category list.
            return POSITION_NONE; // 重启fragment
        }
    }
}
