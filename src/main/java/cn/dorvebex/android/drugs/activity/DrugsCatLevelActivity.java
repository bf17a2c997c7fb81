/*
 * Shows a drill-down category picker as tabs over a ViewPager, starting with a single "请选择" tab
 * that holds a DrugsListFragment2 for level 0. Two local broadcasts drive it. A level-select
 * broadcast carries a sub-category node and its level: the activity renames that tab, drops every
 * deeper tab, adds a tab for the next level and switches to it. A last-select broadcast carries a
 * detail id and a name and only renames the tab. The receivers are registered in onResume and
 * unregistered in onPause.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.drugs.category.DrugsListFragment;
import cn.dorvebex.android.drugs.category.DrugsListFragment2;
import cn.dorvebex.android.drug.model.CategoryNode;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrugsCatLevelActivity extends BaseFragmentActivity {
    private Context context;

    private CategoryNode categoryData;
    private String category;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<String> titles;
    /**
     * Parallel to titles: index i in both lists is the tab for level i, and the adapter reads
     * both, so they must grow and shrink together.
     */
    List<Fragment> fragments = new ArrayList<>();

    private CatPagerAdapter adapter;
    /**
     * Keys are levels written as strings, such as "1"; values are a node's treeCode or a detail
     * id, and entries for levels deeper than a new selection are removed.
     */
    HashMap<String,String> selectedIds =new HashMap<>();
    private DrugsCatLevelActivity.LastSelectReceiver lastSelectReceiver;
    private LevelSelectReceiver levelReceiver;
    /**
     * Lets onPause unregister only after onResume has registered, so the register and unregister
     * calls stay paired.
     */
    private boolean receiversRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drugs_category_level);
        context = this;
        Intent intent = getIntent();
        // With no extras, category and categoryData stay null and the header falls back to the
        // default title.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            this.category = bundle.getString("cat");
            this.categoryData = (CategoryNode) bundle.getSerializable("data");
        }
        initViews();
        setupListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (receiversRegistered) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext())
                    .unregisterReceiver(levelReceiver);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext())
                    .unregisterReceiver(lastSelectReceiver);
            receiversRegistered = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // New receiver objects are made on each resume; the old ones were unregistered in the
        // preceding onPause.
        levelReceiver = new LevelSelectReceiver();
        lastSelectReceiver = new DrugsCatLevelActivity.LastSelectReceiver();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(levelReceiver,
                new IntentFilter("cn.dorvebex.android.broadcase.DRUGS_CAT_LEEEVEL_SELECT_BROADCAST"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(lastSelectReceiver,
                new IntentFilter("cn.dorvebex.android.broadcase.DRUGS_CAT_LAST_SELECT_BROADCAST"));
        receiversRegistered = true;
    }

    private void initViews() {
        setWin4TransparentStatusBar();
        if (this.categoryData != null) {
            setHeaderTitle(this.categoryData.categoryName);
        } else {
            setHeaderTitle("用药参考");
        }
        setHeaderBack();
        findViewById(R.id.rl_app_top_header_search).setVisibility(View.GONE);
        // INVISIBLE hides this view but keeps its space in the layout.
        findViewById(R.id.drugs_cat_level_activity_view).setVisibility(View.INVISIBLE);
        this.tabLayout = findViewById(R.id.drugs_detail_tablayout);
        this.viewPager = findViewById(R.id.drugs_detail_viewpager);
        this.titles = new ArrayList<>();
        this.titles.add("请选择");
        // The first page is always level 0 for the category passed in the intent.
        DrugsListFragment2 firstFragment = DrugsListFragment2.newInstance(this.category, this.categoryData, 0);
        this.fragments.add(firstFragment);
        // The adapter reads the activity's lists directly, so each change to them must be followed
        // by notifyDataSetChanged.
        this.adapter = new CatPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.adapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    public void setupListeners() {
        tabLayout.addOnTabSelectedListener(new LevelTabSelectedListener(this));
    }

    private class LastSelectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String detailId = bundle.getString("detailId");
                    String name = bundle.getString("name");
                    int level = bundle.getInt("level");
                    // Stores the chosen detail id under its level; for example, level 2 is stored
                    // under key "2".
                    selectedIds.put(String.valueOf(level), detailId);
                    if (titles.size() >= level) {
                        titles.set(level, name);
                    }
                    // Only the tab title changes here; no tabs are added or removed.
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }
    private class LevelSelectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    CategoryNode node = (CategoryNode) bundle.getSerializable("subData");
                    int level = bundle.getInt("level");
                    // A bundle without subData gives a null node, so this line throws; the catch
                    // below logs the error and nothing changes.
                    selectedIds.put(String.valueOf(level), node.treeCode);
                    if (titles.size() >= level) {
                        titles.set(level, node.categoryName);
                    }
                    // drop every tab deeper than the newly selected level
                    for (int i = titles.size() - 1; i >= level + 1; i--) {
                        titles.remove(i);
                        fragments.remove(i);
                        if (selectedIds.containsKey(String.valueOf(i))) {
                            selectedIds.remove(String.valueOf(i));
                        }
                    }
                    // Trace: with tabs for levels 0, 1 and 2, selecting at level 0 removes indices
                    // 2 and 1 and then adds a level-1 DrugsListFragment2 tab, leaving two tabs. A
                    // level-1 selection adds a DrugsListFragment tab instead, and deeper levels
                    // add none.
                    if (level == 0) {
                        titles.add("选择");
                        DrugsListFragment2 fragment = DrugsListFragment2.newInstance(category, node, level + 1);
                        fragments.add(fragment);
                    } else  if (level == 1) {
                        titles.add("选择");
                        DrugsListFragment fragment = DrugsListFragment.newInstance(category, node, level + 1);
                        fragments.add(fragment);
                    }
                    adapter.notifyDataSetChanged();
                    // Running setupWithViewPager again rebuilds the tabs from the adapter's
                    // updated page titles.
                    tabLayout.setupWithViewPager(viewPager);
                    // Switches the pager and the tab strip to the tab added for the next level.
                    viewPager.setCurrentItem(level + 1);
                    tabLayout.getTabAt(level + 1).select();
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }
    /**
     * Serves pages straight from the activity's titles and fragments lists, using the title count
     * as the page count.
     */
    public class CatPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        public CatPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a fragment that was removed or replaced is not kept at an old position.
            return POSITION_NONE;
        }

    }
}
