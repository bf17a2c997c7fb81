/*
 * Shows the case list as swipeable tabs: a fixed first tab for all cases, then one tab per branch
 * category read from the local cache. onCreate loads the branches, and initViews builds the header
 * and, when branches exist, the tabs through populateTabs. The branch button starts a picker for a
 * result. When it returns OK, onActivityResult reloads the branches, rebuilds the tabs and moves
 * to the returned index. The adapter reads the activity's items field, so that field must be
 * replaced before the pager is notified.
 */
package cn.dorvebex.android.cms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.caselist.CaseListFragment;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;

import com.chenenyu.router.annotation.Route;

import java.util.ArrayList;

/**
 * 病例首页
 *
 */
@Route(value = "case_home")
public class CaseHomeActivity extends BaseFragmentActivity {

    private static final String TAG = CaseHomeActivity.class.getName();

    Context context;

    private ViewPager viewPager;
    private ImageView branchButton;
    private HorizontalScrollTabView tabView;
    private CaseHomeTabAdapter pagerAdapter;

    private FragmentManager fragmentManager;
    // 数据
    private String category = "classical";
    private AppDao cacheStore;
    /**
     * Branch to preselect, taken from the branch_id extra; populateTabs clears it to 0 after
     * jumping to it once, so later rebuilds keep the user's own tab choice.
     */
    private int branchId;
    /**
     * Branch categories in tab order; tab i (i ≥ 1) shows items[i - fixedTabCount].
     */
    private ArrayList<Category> items;
    private long selectedId;
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * Number of fixed tabs before the branch tabs, used to map a pager position back to an index
     * in items.
     */
    private int fixedTabCount = 1;

    private void initViews() {
        initHeader();
        setHeaderTitle("病例");
        setHeaderBack();

        viewPager = findViewById(R.id.viewpager);
        tabView = findViewById(R.id.tabview);
        tabView.setTabSize(NetworkUtil.dip2px(context, 16), NetworkUtil.dip2px(context, 64));

        branchButton = findViewById(R.id.title_right_btn);

        // With no cached branches, neither the tabs nor the adapter are set up here; they first
        // appear after a picker result.
        if(items != null && items.size() > 0){
            populateTabs(items);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 6 matches the one CaseHomeBranchClickListener passes to
        // startActivityForResult.
        if (resultCode == RESULT_OK && requestCode == 6) {
            items = ArticleParser.getBranches(cacheStore, selectedId);
            populateTabs(items);
            // An intent without extras leaves the tab where populateTabs put it; only a null
            // intent resets to the first tab.
            if(intent != null){
                Bundle extras = intent.getExtras();
                if(extras != null){
                    setCurrentTab(extras.getInt("index"));
                }
            }else{
                setCurrentTab(0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.case_home_activity);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            branchId = bundle.getInt("branch_id");
        }

        context = this;
        fragmentManager = getSupportFragmentManager();

        // A failure opening the cache is only logged; items then stays null and the screen opens
        // without branch tabs.
        try{
            cacheStore = DatabaseManager.getInstance(context.getApplicationContext());
            if(cacheStore != null){
                items = ArticleParser.getBranches(cacheStore, selectedId);
            }
        }catch(Exception e){
            Log.e(TAG, e.toString());
        }

        initViews();
        bindListeners();

    }

    private void populateTabs(ArrayList<Category> items) {
        viewPager.removeAllViews();
        titles.clear();
        titles.add("全部");
        int position = 0;
        if(items != null && items.size() > 0){
            for(int i=0; i<items.size(); i++){
                Category model = items.get(i);
                titles.add(model.name);
                // Example: with branchId 12 and branch ids [5, 12, 30], titles become the all tab
                // plus three names and position is 2, one past the list index because of the fixed
                // tab; if ids repeat, the last match wins.
                if(branchId != 0 && branchId == items.get(i).categoryId){
                    position = i + 1;
                }
            }
        }

        tabView.setAllTitle(titles);

        String[] titlesArray = new String[titles.size()];
        for (int i=0; i<titles.size(); i++) {
            titlesArray[i] = titles.get(i);
        }

        if (pagerAdapter == null) {
            pagerAdapter = new CaseHomeTabAdapter(fragmentManager, titlesArray);
            viewPager.setAdapter(pagerAdapter);

            tabView.setViewPager(viewPager);
        } else{
            tabView.setViewPager(viewPager);
            pagerAdapter.setTitles(titlesArray);
            pagerAdapter.notifyDataSetChanged();
        }

        // Position 0 means no branch matched, so the current tab is left alone.
        if(position != 0){
            setCurrentTab(position);
            branchId = 0;
        }
    }

    private void bindListeners() {
        branchButton.setOnClickListener(new CaseHomeBranchClickListener(this));
    }

    public void setCurrentTab(int position){
        tabView.setCurrent(position);
    }

    class CaseHomeTabAdapter extends FragmentStatePagerAdapter {
        private String[] titles;

        public CaseHomeTabAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        public void setTitles(String[] titles) {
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
            if(position == 0){
                return CaseListFragment.newInstanceByBranchIds(null);
            }else{
                Category branch = items.get(position - fixedTabCount);
                return CaseListFragment.newInstanceByBranch(branch.categoryId);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }
}
