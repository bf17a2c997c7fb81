/*
 * Home screen that shows one news page per subscribed branch in a ViewPager, with a scrolling tab
 * strip bound to the pager. onCreate loads the branches from the database and builds the tab
 * titles and the pager adapter from that same list. onResume registers a receiver for the
 * branch-changed broadcast, which UserBranchActivity sends. The receiver reloads the list,
 * rebuilds tabs and pages, and reselects the page that was shown by matching its title. branches,
 * titles and the adapter's list must stay the same length and order, since tab i labels page i.
 */
package cn.dorvebex.android.horizon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.meeting.model.Branch;
import cn.dorvebex.android.cms.fragment.NewsListFragment;
import cn.dorvebex.android.view.HorizontalScrollTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视野首页
 *
 */
public class NewsHomeActivity extends BaseFragmentActivity {

    Context context;

    /**
     * 使用ViewPager实现翻页的效果
     */
    ViewPager viewPager;

    /**
     * Subscribed branches in the order the database returns them; page i and tab i both come from
     * entry i.
     */
    ArrayList<Branch> branches;

    /**
     * 签到入口
     */
    private TextView checkInView;

    /**
     * 搜索按钮
     */
    private Button searchButton;

    /**
     * 科室管理按钮
     */
    private Button manageButton;

    private AppDao branchDao;


    private BranchPagerAdapter pagerAdapter;

    private BroadcastReceiver branchReceiver;

    private HorizontalScrollTabView tabView;

    /**
     * Tab labels, parallel to branches; the receiver clears and refills this same list.
     */
    private ArrayList<String> titles;

    /**
     * Title of the page shown before the last reload, used to find that branch again by name.
     */
    String currentTitle = "";

    /**
     * Guards against registering twice on repeated onResume and against unregistering a receiver
     * that was never registered.
     */
    private boolean receiverRegistered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.horizon_news_home);
        context = this;
        //初始化
        initViews();
        initListeners();
        int addBtnWidth = getResources().getDrawable(R.drawable.horizon_btn_add).getMinimumWidth();
        tabView.setRightWidth(addBtnWidth);
        // If the database cannot be opened, a toast is shown and setup stops, leaving branches,
        // titles and pagerAdapter null; onResume then skips registering the receiver because
        // pagerAdapter is null.
        try {
            branchDao = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            showToast(e.getMessage());
            return;
        }
        branches = loadBranches();
        titles = new ArrayList<String>();
        for(Branch branch : branches){
            titles.add(branch.getName());
        }
        tabView.setAllTitle(titles);
        pagerAdapter = new BranchPagerAdapter(getSupportFragmentManager(),branches);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initHeader();
        // Registers only once, and only after onCreate finished building the adapter, because the
        // receiver uses titles and pagerAdapter.
        if (!receiverRegistered && pagerAdapter != null) {
            branchReceiver = new BranchChangeReceiver();
            IntentFilter intentFilter = new IntentFilter("cn.dorvebex.android.broadcast.USER_BRANCH_CNANGED");
            registerReceiver(branchReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(branchReceiver);
            receiverRegistered=false;
        }
    }


    @Override
    public void onElementClick(String target) {

    }

    @Override
    public void onBackClick(String target) {

    }

    private void initViews() {
        setHeaderTitle("视野");
        checkInView = findViewById(R.id.tv_check_in);
        searchButton = findViewById(R.id.app_header_search);
        manageButton = findViewById(R.id.btn_branch_manage);
        viewPager = findViewById(R.id.view_pager);
        tabView = findViewById(R.id.scroll_view);
        tabView.setViewPager(viewPager);
        tabView.setAnim(true);
    }

    private void initListeners() {
        checkInView.setOnClickListener(new CheckInClickListener(this));
        searchButton.setOnClickListener(new SearchClickListener(this));
        manageButton.setOnClickListener(new ManageClickListener(this));
    }

    /**
     * 获取已订阅的科室column数据
     */
    private ArrayList<Branch> loadBranches() {
        // The result is used as-is for tabs and pages, so its order is the on-screen order.
        ArrayList<Branch> bs = branchDao.queryBranches(null, null, null, 1);
        return bs;
    }

    public class BranchPagerAdapter extends FragmentStatePagerAdapter{

        private List<Fragment> fragments = new ArrayList<Fragment>();
        private FragmentManager fragmentManager;//Fragment管理器

        private ArrayList<Branch> branches;

        public BranchPagerAdapter(FragmentManager fm,ArrayList<Branch> branches) {
            super(fm);
            this.fragmentManager = fm;
            this.branches = branches;
        }

        public void setBranches(ArrayList<Branch> branches){
            this.branches = branches;
        }

        @Override
        public int getCount() {
            return branches.size();
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged drop and recreate every page, which the
         * receiver relies on after swapping in a new branch list.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Each page is a NewsListFragment for the branch id at that position.
         */
        @Override
        public Fragment getItem(int position) {
            Branch branch = branches.get(position);
            if(branch.getId() == 9999){
                return NewsListFragment.newInstance(branch.getId());
            }
            return NewsListFragment.newInstance(branch.getId());
        }
    }

    private class BranchChangeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The shown page's title is taken before reloading; if the page at index 2 had a title
            // that is at index 4 after reload, selectedTag becomes 4, and if no title matches, it
            // stays 0.
            int currentItem = viewPager.getCurrentItem();
            // The index is checked because the pager position may not fall inside titles;
            // otherwise the previous currentTitle is kept.
            if (currentItem < titles.size()) {
                currentTitle = titles.get(currentItem);
            }
            branches = loadBranches();
            titles.clear();
            int selectedTag = 0;
            for(int i = 0;i<branches.size();i++){
                Branch branch = branches.get(i);
                titles.add(branch.getName());
                if(branch.getName().equals(currentTitle)){
                    selectedTag = i;
                }
            }
            // Tabs get the new titles and selection, and the adapter gets the new list before
            // notifyDataSetChanged, so getCount matches the tabs before the pager moves to
            // selectedTag.
            viewPager.removeAllViews();
            tabView.updateTitles(titles,selectedTag);
            tabView.setViewPager(viewPager);
            pagerAdapter.setBranches(branches);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(selectedTag);
        }
    }
}
