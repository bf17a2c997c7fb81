/*
 * Shows a tabbed pager of channels: a fixed "推荐" tab at position 0 followed by the branches read
 * from the branch DAO, without the branch whose id is 9999. The tab strip and the ViewPager are
 * linked, so swiping or tapping either moves both, and the adapter builds each page from the
 * channel at that position. The manage button records the current page's title and opens
 * UserBranchActivity. While the activity is resumed, a receiver listens for the branch-changed
 * broadcast. It reloads the list, rebuilds tabs and pages, and reselects the tab whose title
 * matches the recorded one.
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
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.db.CategoryManager;
import cn.dorvebex.android.db.BranchDao;
import cn.dorvebex.android.db.model.Branch;
import cn.dorvebex.android.learning.fragment.ChannelFragmentFactory;
import cn.dorvebex.android.learning.fragment.RecommendFragmentFactory;
import cn.dorvebex.android.view.HorizontalScrollTabView;

import java.util.ArrayList;

/**
 * 医学研究的频道列表
 */
public class CaseHomeActivity extends BaseFragmentActivity {
    /**
     * Read from the "cms_type" extra, or "research" when absent or empty; only the recommend page
     * at position 0 uses it.
     */
    private String caseType;
    //上下文
    private Context context;
    //栏目管理
    private Button manageButton;
    //自定义横向滑动控件
    private HorizontalScrollTabView tabView;
    //ViewPager
    private ViewPager viewPager;
    //频道数据
    private ArrayList<Branch> channels;
    //频道标题
    private ArrayList<String> channelTitles;
    //频道Pager Adapter
    private ChannelPagerAdapter pagerAdapter;
    //频道数据管理类
    private BranchDao dataManager;
    //频道标题（选中）
    private String selectedTitle = "";

    // 频道变化广播接收器
    private BroadcastReceiver branchReceiver;

    /**
     * Ensures onPause unregisters only a receiver that onResume actually registered, since
     * unregistering an unknown receiver throws.
     */
    private boolean receiverRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_research_home);

        context = this;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            caseType = bundle.getString("cms_type");
        }
        if (TextUtils.isEmpty(caseType)){
            caseType = "research"; //医学研究
        }

        initViews();
        bindListeners();

        //获取"添加"按钮宽度
        int spannedWidth = ContextCompat.getDrawable(context,R.drawable.learning_btn_add).getMinimumWidth();
        // The minimum width of the add button's drawable is given to the tab strip as its
        // right-hand width.
        tabView.setRightWidth(spannedWidth);

        // If the DAO cannot be obtained, onCreate returns before channels, titles and the adapter
        // are set; the receiver and the manage button both check for this state.
        try {
            // 实例化栏目管理数据管理对象
            dataManager = CategoryManager.getBranchDao(getApplicationContext());
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
            showMessage(e.getMessage());
            return;
        }

        // 加载频道列表
        channels = loadChannels();

        // 取频道标题
        channelTitles = new ArrayList<>();
        // Titles are added in channel order, so tab i and page i always refer to the same branch.
        for (Branch b:channels) {
            channelTitles.add(b.name);
        }

        // 填充频道标题
        tabView.setAllTitle(channelTitles);
        // 填充Fragment
        pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager(), channels);
        viewPager.setAdapter(pagerAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh receiver is registered on each resume, so the list is reloaded only for
        // broadcasts that arrive between onResume and onPause.
        branchReceiver = new BranchChangeReceiver();
        IntentFilter filter = new IntentFilter("cn.dorvebex.android.broadcast.USER_BRANCH_CNANGED");
        registerReceiver(branchReceiver, filter);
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

    /**
     * 初始化视图
     */
    private void initViews() {
        initHeaderView();

        manageButton = (Button) findViewById(R.id.btn_branch_manage);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabView = (HorizontalScrollTabView) findViewById(R.id.scroll_view);

        tabView.setViewPager(viewPager);
        // 设置点击标题动画效果
        tabView.setAnim(true);
    }

    /**
     * 绑定事件监听
     */
    private void bindListeners() {
        // 栏目管理按钮点击事件监听
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current page's name is kept so the receiver can select the same channel
                // again after a reload; the size check avoids indexing an empty or missing list.
                if (channels != null && channels.size() > 0){
                    selectedTitle = channels.get(viewPager.getCurrentItem()).name;

                    Intent intent = new Intent(context, UserBranchActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * load channels
     * @return array list
     */
    private ArrayList<Branch> loadChannels() {
        //加载频道数据
        ArrayList<Branch> result = dataManager.queryBranches(null, null, null, 1);

        //去除编号为9999的频道
        for (Branch b:result) {
            // The loop breaks right after the removal, so the list is not changed while the
            // iterator keeps going, and only the first branch with id 9999 is removed.
            if (b.branchId == 9999){
                result.remove(b);
                break;
            }
        }

        ArrayList<Branch> branches = new ArrayList<>();

        // The placeholder branch with id 0 always goes first, and getItem relies on position 0
        // being this entry; for example, a query result of A, 9999, B becomes 推荐, A, B.
        Branch b = new Branch();
        b.branchId = 0;
        b.name = "推荐";
        branches.add(b);

        branches.addAll(result);

        return branches;
    }

    /**
     * 频道变化通知
     */
    private class BranchChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null DAO means onCreate stopped early, so there is nothing to reload.
            if (dataManager == null) {
                return;
            }
            // 重新加载频道列表
            channels = loadChannels();

            channelTitles.clear();

            int position = 0;

            // position stays 0 unless a name equals selectedTitle, and the last match wins; for
            // example, if "B" was selected and now sits at index 2, position becomes 2.
            for (int i=0; i<channels.size(); i++){
                Branch branch = channels.get(i);
                channelTitles.add(branch.name);

                if (branch.name.equals(selectedTitle)){
                    position = i;
                }
            }

            // Old page views are cleared, the tabs are reset with the chosen selection and
            // relinked, and the adapter gets the new list before notifying; the page switch comes
            // last so it indexes the new data.
            viewPager.removeAllViews();
            tabView.setTitles(channelTitles, position);
            tabView.setViewPager(viewPager);
            pagerAdapter.setChannels(channels);
            pagerAdapter.notifyDataSetChanged();

            viewPager.setCurrentItem(position);
        }

    }

    /**
     * 频道ViewPager Adapter
     */
    public class ChannelPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds the same list object as the activity's channels until setChannels swaps it.
         */
        private ArrayList<Branch> items;

        public ChannelPagerAdapter(FragmentManager fm, ArrayList<Branch> items) {
            super(fm);
            this.items = items;
        }

        public void setChannels(ArrayList<Branch> channels) {
            this.items = channels;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE marks every existing fragment as removed on
            // notifyDataSetChanged, so all pages are recreated for the new list instead of keeping
            // fragments at their old positions.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Branch branch = items.get(position);
            Fragment fragment;
            // Position 0 is always the placeholder from loadChannels, so its branchId is not used.
            if (position == 0){
                //推荐频道，按cms类型创建
                fragment = RecommendFragmentFactory.newInstance(caseType);
            }else {
                //其他频道，按频道ID创建
                fragment = ChannelFragmentFactory.newInstance(branch.branchId);
            }

            return fragment;
        }
    }

}
