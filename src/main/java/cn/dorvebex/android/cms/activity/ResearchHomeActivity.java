/*
 * Shows research updates as tabs: a fixed all tab first, then one tab per branch category loaded
 * from the local cache, each page a ResearchListFragment. onCreate reads the branch_id extra and
 * the cached branches. initViews always builds the tabs, so the all tab exists even with no
 * branches, and the header's right button starts the branch picker. An OK result with request code
 * 6 reloads the branches, rebuilds the tabs and selects the returned index. getItem indexes the
 * activity's items field, so that field must hold the new list before the pager is notified.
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
import cn.dorvebex.android.caselist.ResearchListFragment;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;

import com.chenenyu.router.annotation.Route;

import java.util.ArrayList;

/**
 * 最新进展首页
 *
 */
@Route(value = "research_home")
public class ResearchHomeActivity extends BaseFragmentActivity {

    private static final String TAG = ResearchHomeActivity.class.getName();

    Context context;

    private ViewPager viewPager;
    private ImageView branchButton;
    private HorizontalScrollTabView tabView;
    private ResearchHomeTabAdapter pagerAdapter;

    private FragmentManager fragmentManager;
    // 数据
    private String category = "research";
    private AppDao cacheStore;
    /**
     * Preselected branch from the branch_id extra; the first populateTabs call that finds it uses
     * it and then resets it to 0.
     */
    private int branchId;
    private ArrayList<Category> items;
    /**
     * Passed to getBranches as its second argument; it keeps its default 0 in this class.
     */
    private long id;
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * One fixed tab comes before the branch tabs; getItem subtracts it, so position 3 reads
     * items[2].
     */
    private int fixedTabCount = 1;
    private String from;
    private int pendingIndex = 0;

    private void initViews() {
        initHeader();
        setHeaderTitle("最新进展");
        setHeaderBack();

        viewPager = findViewById(R.id.viewpager);
        tabView = findViewById(R.id.tabview);
        tabView.setTabSize(NetworkUtil.dip2px(context, 16), NetworkUtil.dip2px(context, 64));

        branchButton = findViewById(R.id.title_right_btn);

        // Called even when items is null or empty, which produces just the all tab.
        populateTabs(items);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 6) {
            items = ArticleParser.getBranches(cacheStore, id);
            populateTabs(items);
            if(intent != null){
                Bundle extras = intent.getExtras();
                if(extras != null){
                    // getInt returns 0 when the index key is absent, which selects the first tab.
                    setCurrentTab(extras.getInt("index"));
                }
            }else{
                // A null intent also lands on the first tab.
                setCurrentTab(0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.textbook_home_activity);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            from = bundle.getString("from");
            branchId = bundle.getInt("branch_id");
        }

        context = this;
        fragmentManager = getSupportFragmentManager();

        // Cache errors are only logged, leaving items null so only the all tab is built.
        try{
            cacheStore = DatabaseManager.getInstance(context.getApplicationContext());
            if(cacheStore != null){
                items = ArticleParser.getBranches(cacheStore, id);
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
                // Example: branchId 7 against branch ids [3, 7] gives three titles and position 2,
                // one past the list index because of the all tab.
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

        // The first call creates the adapter and binds the tab strip; later calls reuse it and
        // replace its titles, so getCount and getPageTitle follow the new list.
        if(pagerAdapter == null){
            pagerAdapter = new ResearchHomeTabAdapter(fragmentManager, titlesArray);
            viewPager.setAdapter(pagerAdapter);

            tabView.setViewPager(viewPager);
        }else{
            tabView.setViewPager(viewPager);
            pagerAdapter.setTitles(titlesArray);
            pagerAdapter.notifyDataSetChanged();
        }

        // Clearing branchId makes the jump happen only once; a branch missing from the list leaves
        // position 0 and the current tab unchanged.
        if(position != 0){
            setCurrentTab(position);
            branchId = 0;
        }
    }

    private void bindListeners() {
        branchButton.setOnClickListener(new ResearchHomeBranchClickListener(this));
    }

    public void setCurrentTab(int position){
        tabView.setCurrent(position);
    }


    class ResearchHomeTabAdapter extends FragmentStatePagerAdapter {
        private String[] titles;

        public ResearchHomeTabAdapter(FragmentManager fm, String[] titles) {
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
                return ResearchListFragment.newInstance(null);
            }else{
                Category branch = items.get(position - fixedTabCount);
                return ResearchListFragment.newInstance(branch.categoryId);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, since the
            // branch tabs can shift after a new selection.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
