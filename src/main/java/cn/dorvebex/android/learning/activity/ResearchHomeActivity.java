/*
 * Shows research content as swipeable tabs: a first "推荐" tab followed by one tab per branch read
 * through BranchDao. loadCategories builds that list, onCreate feeds the names to
 * HorizontalScrollTabView and the Branch objects to TabPagerAdapter, and the adapter creates a
 * ResearchListFragment for position 0 and a BranchListFragment for every other position. While the
 * activity is resumed, a BranchChangeReceiver waits for the branch-change broadcast, reloads the
 * list and rebuilds tabs and pages. It tries to return to the tab that was current when the branch
 * screen was opened.
 */
package cn.dorvebex.android.learning.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.db.BranchDao;
import cn.dorvebex.android.db.CategoryManager;
import cn.dorvebex.android.db.model.Branch;
import cn.dorvebex.android.learning.fragment.BranchListFragment;
import cn.dorvebex.android.learning.fragment.ResearchListFragment;
import cn.dorvebex.android.view.HorizontalScrollTabView;

import java.util.ArrayList;

/*
 * 学术
 */

public class ResearchHomeActivity extends BaseFragmentActivity {

    private Context context;
    // 内容tab切换栏
    private HorizontalScrollTabView tabView;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private ArrayList<String> tabTitles;
    // 科室管理
    private Button branchButton;
    // 科室数据管理类
    private BranchDao categoryManager;
    // 科室数据源
    private ArrayList<Branch> categories;
    /**
     * Falls back to "research" when the intent gives none; it is used only for the first tab's
     * fragment.
     */
    private String cmsType;
    // 广播接收
    private BranchChangeReceiver branchReceiver;
    // 广播标识
    private boolean receiverRegistered = false;
    // 已选科室
    private String selectedBranch = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_research_home);
        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cmsType = extras.getString("cms_type");
        }
        if (TextUtils.isEmpty(cmsType)) {
            cmsType = "research";
        }

        initViews();
        bindListeners();

        // The tab strip reserves, on its right, the minimum width of the learning_btn_add
        // drawable.
        int btnWidth = ContextCompat.getDrawable(context, R.drawable.learning_btn_add).getMinimumWidth();
        tabView.setRightWidth(btnWidth);

        //加载分类数据操作类
        try {
            // If the DAO cannot be obtained, onCreate returns early and leaves the screen without
            // tabs or an adapter.
            categoryManager = CategoryManager.getBranchDao(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            showToast(e.getMessage());
            return;
        }

        categories = loadCategories();

        // tab数据源
        tabTitles = new ArrayList<>();
        for (Branch category : categories) {
            tabTitles.add(category.name);
        }
        tabView.setAllTitle(tabTitles);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), categories);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on each resume, and receiverRegistered keeps onPause from
        // unregistering one that was never registered.
        branchReceiver = new BranchChangeReceiver();
        IntentFilter intentFilter = new IntentFilter("cn.dorvebex.android.broadcast.USER_BRANCH_CNANGED");
        registerReceiver(branchReceiver, intentFilter);
        receiverRegistered = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiverRegistered) {
            unregisterReceiver(branchReceiver);
            receiverRegistered = false;
        }
    }

    private void initViews() {
        //find views
        branchButton = (Button) findViewById(R.id.btn_branch_manage);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabView = (HorizontalScrollTabView) findViewById(R.id.scroll_view);
        tabView.setViewPager(viewPager);
        tabView.setAnim(true);
    }

    private void bindListeners() {
        branchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (categories != null && categories.size() > 0) {
                    // Remembers the current tab's name so the receiver can select it again after
                    // the list is rebuilt.
                    selectedBranch = categories.get(viewPager.getCurrentItem()).name;
                    Intent intent = new Intent(context, UserBranchActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    // 加载分类标签数据
    private ArrayList<Branch> loadCategories() {
        ArrayList<Branch> categories = categoryManager.queryBranches(null, null, null,
                1);
        // 去除id为9999的科室
        for (Branch category : categories) {
            if (category.id == 9999) {
                categories.remove(category);
                break;
            }
        }

        // 推荐
        ArrayList<Branch> temp = new ArrayList<Branch>();
        // The added "推荐" entry has id 0 and always sits at index 0, which getItem maps to
        // ResearchListFragment.
        Branch branch = new Branch();
        branch.id = 0;
        branch.name = "推荐";
        temp.add(branch);
        temp.addAll(categories);
        return temp;
    }

    private class BranchChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            categories = loadCategories();
            tabTitles.clear();
            int pos = 0;
            for (int i = 0; i < categories.size(); i++) {
                Branch category = categories.get(i);
                tabTitles.add(category.name);
                // Matching is by name. If the remembered branch is gone, pos stays 0; with
                // duplicate names, the last match wins.
                if (category.name.equals(selectedBranch)) {
                    pos = i;
                }
            }
            // The old page views are dropped and the tab strip is re-bound with the new titles
            // before the adapter receives the new list.
            viewPager.removeAllViews();
            tabView.setTitles(tabTitles, pos);
            tabView.setViewPager(viewPager);
            // 更新适配器
            pagerAdapter.setCategories(categories);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(pos);
        }

    }

    /**
     * Tab 分页
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        // 分类list
        private ArrayList<Branch> categories;

        public TabPagerAdapter(FragmentManager fm,
                               ArrayList<Branch> categories) {
            super(fm);
            this.categories = categories;
        }

        public void setCategories(ArrayList<Branch> categories) {
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager discard every existing page on
            // notifyDataSetChanged, so each position is rebuilt from the new list.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Branch category = categories.get(position);
            // Position 0 ignores its Branch and builds the list from cmsType instead of a branch
            // id.
            if (position == 0) {
                return ResearchListFragment.newInstance(cmsType);
            } else {
                return BranchListFragment.newInstance(category.id);
            }
        }
    }
}
