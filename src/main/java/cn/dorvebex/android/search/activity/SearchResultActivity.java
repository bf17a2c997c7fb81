/*
 * Search result screen with eight tabs, each holding a result fragment created for the current
 * keyword. onCreate sends users with no stored token to the login screen and finishes. It then
 * reads keyword and search_type from the extras, builds the input box and the ViewPager with its
 * tab strip, and jumps to the tab that matches the search type. TabPagerAdapter creates fragments
 * on demand and tracks the ones currently alive by position. The listener classes bound here
 * receive the activity, and three of them also receive the same tab click listener.
 */
package cn.dorvebex.android.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.search.CaseSearchFragment;
import cn.dorvebex.android.search.ForumSearchFragment;
import cn.dorvebex.android.search.GuidelineSearchFragment;
import cn.dorvebex.android.search.NewsListFragment;
import cn.dorvebex.android.search.NewsSearchFragment;
import cn.dorvebex.android.search.SearchResultFragment;
import cn.dorvebex.android.search.UserSearchFragment;
import cn.dorvebex.android.data.model2.HistoryItem;
import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;
import cn.dorvebex.android.view.ClearableEditText;

import java.util.Arrays;

/**
 * 全局搜索结果页
 *
 */
public class SearchResultActivity extends BaseCompatActivity {

    private static final String TAG = "cn.dorvebex.android.search.activity.SearchResultActivity";
    /**
     * Titles in tab order. getCount returns their length, so getItem and getTabIndex must follow
     * the same order, 0 to 7.
     */
    private static String[] tabTitles = {"热点", "进展", "指南", "课程", "视频", "病例", "帖子","用户"};

    private FragmentManager fragmentManager;
    TabPagerAdapter tabAdapter;

    ViewPager viewPager;
    /**
     * Set in onCreate from getTabIndex only when a keyword arrived; otherwise it keeps 0.
     */
    int currentTab;
    private HorizontalScrollTabView tabView;
    Context context;
    private String userId;
    private AppDao searchStore;
    InputMethodManager inputMethodManager;

    ClearableEditText searchInput;
    private TextView searchButton;

    String keyword;
    private String searchType;
    /** 检索方式（纠错开关），各结果页共用 */
    public int sourceType = 1;
    /** 综合结果页已加载的页数 */
    public int pageIndex;
    /** 本页搜过的词，最近的在前 */
    private final java.util.ArrayList<String> searchLogList = new java.util.ArrayList<>();

    /**
     * Returns the live list, not a copy, so callers see and can change the same entries
     * saveHistory adds.
     */
    public java.util.ArrayList<String> getSearchLogList() {
        return searchLogList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // An empty token starts the login intent when LoginHelper returns one, then finishes. The
        // rest of onCreate still runs in this call, since finish only schedules the close.
        if(TextUtils.isEmpty(PrefsHolder.userPrefs.getString("user_token", ""))){
            Intent intent = LoginHelper.loginIntent(SearchResultActivity.this, "SearchResultActivity", "全局搜索", null);
            if(intent!=null) {
                startActivity(intent);
            }
            finish();
        }
        context = this;
        Intent intent = getIntent();
        if (intent!=null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // If extras are missing, keyword and searchType stay null.
                keyword = bundle.getString("keyword");
                searchType = bundle.getString("search_type");
            }
        }

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        fragmentManager = getSupportFragmentManager();
        userId = PrefsHolder.userPrefs.getString("user_id", "");
        try {
            searchStore= DatabaseManager.getInstance(this.getApplicationContext());
        } catch(Exception e){
            Log.e(TAG,e.toString());
        }

        initViews();
        bindListeners();
        if (!TextUtils.isEmpty(keyword)) {
            // For example, "guide" selects tab 2. With no keyword, the pager stays on its first
            // tab.
            currentTab = getTabIndex(searchType);
            viewPager.setCurrentItem(currentTab);
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard and finishes in place of the default back handling.
        hideKeyboard(inputMethodManager);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindListeners() {
        View mIvBack = findViewById(R.id.iv_common_left_pic);
        mIvBack.setOnClickListener(new BackClickListener(this));
        SearchTabClickListener tabClickListener = new SearchTabClickListener(this);
        tabView.setTabClickCallBack(tabClickListener);
        // One SearchTabClickListener instance is shared by the tab strip, the editor action
        // listener and the search button listener.
        searchInput.setOnEditorActionListener(new SearchEditorActionListener2(this,
            tabClickListener));
        searchButton.setOnClickListener(new SearchButtonClickListener(this,tabClickListener));
    }

    private void initViews() {
        initHeader();
        searchInput = findViewById(R.id.edittext_search_result);
        // Prefills the box for an incoming keyword and removes focus from it. The caret goes to
        // the end for up to 40 characters: 12 characters put it at 12, while a 50-character
        // keyword puts it at 40.
        if (!TextUtils.isEmpty(keyword)){
            searchInput.setText(keyword);
            if (keyword.length()<=40){
                searchInput.setSelection(keyword.length());
            } else {
                searchInput.setSelection(40);
            }
            searchInput.clearFocus();
            hideKeyboard(inputMethodManager);
        }
        searchButton = findViewById(R.id.button_search);
        viewPager = findViewById(R.id.viewpager);
        // Relies on fragmentManager, which onCreate sets before calling initViews.
        tabAdapter = new TabPagerAdapter(fragmentManager);
        viewPager.setAdapter(tabAdapter);
        tabView = findViewById(R.id.tabView);
        tabView.setTabPadding(NetworkUtil.dpToPx(this,16.0F),NetworkUtil.dpToPx(this,64.0F));
        // The strip shows tabTitles in the same order TabPagerAdapter builds fragments.
        tabView.setAllTitle(Arrays.asList(tabTitles));
        tabView.setViewPager(viewPager);
        tabView.setAnim(true);
    }

    /**
     * Puts the query at the front of searchLogList, so index 0 is the latest, then writes the same
     * HistoryItem shape as the home screen to the shared store. A query searched twice appears
     * twice in the list, and blank queries are neither listed nor stored.
     */
    final void saveHistory(String query){
        if (!TextUtils.isEmpty(query)) {
            searchLogList.add(0, query);
            HistoryItem item = new HistoryItem();
            item.url = query;
            item.description=userId;
            item.timestamp = System.currentTimeMillis();
            item.type = "global";
            searchStore.saveSearchLog(item);
        }
    }


    /**
     * Keeps fragments by tab position in a SparseArray. instantiateItem records whatever fragment
     * the FragmentManager returns, reused or new, and destroyItem drops it, so getFragments
     * reflects the pages currently held.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private SparseArray<Fragment> fragments = new SparseArray<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Records a fresh fragment from getItem at the position, replacing any earlier entry;
         * nothing here adds it to the FragmentManager.
         */
        void initFragment(int position) {
            fragments.put(position, getItem(position));
        }

        public SparseArray<Fragment> getFragments(){
            return this.fragments;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Keeps the map limited to pages the pager still holds.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            LazyLoadFragment fragment = null;
            switch (position) {
                case 0://热点
                    fragment = NewsListFragment.newInstance("news",
                       keyword);
                break;
                case 1://进展
                    fragment = NewsListFragment.newInstance("research",
                        keyword);
                    break;
                case 2://指南
                    fragment = GuidelineSearchFragment.newInstance(
                        keyword);
                    break;
                case 3://课程
                    fragment = CaseSearchFragment.newInstance(
                        keyword);
                    break;
                case 4://视频
                    fragment = SearchResultFragment.newInstance(
                        keyword);
                    break;
                case 5://病例
                    fragment = NewsSearchFragment.newInstance(
                        keyword);
                    break;
                case 6://帖子
                    fragment = ForumSearchFragment.newInstance(
                        keyword);
                    break;
                case 7://用户
                    fragment = UserSearchFragment.newInstance(keyword);
                    break;
                // Positions outside 0 to 7 return null; getCount keeps the pager inside that
                // range.
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    /**
     * Maps a search type string to a tab index; null, empty, "news" and any unknown type give 0.
     * Example: the home screen turns code "4" into "classical", which lands here on tab 5.
     */
    private int getTabIndex(String sType){
        int tabIndex=0;
        if (TextUtils.isEmpty(sType)){
            return tabIndex;
        }
        if ("research".equals(sType)){
            tabIndex=1;
        } else if ("guide".equals(sType)){
            tabIndex=2;
        } else if ("casebook".equals(sType)){
            tabIndex=3;
        } else if ("school".equals(sType)){
            tabIndex=4;
        } else if ("classical".equals(sType)){
            tabIndex=5;
        } else if ("group".equals(sType)){
            tabIndex=6;
        } else if ("user".equals(sType)){
            tabIndex=7;
        }
        return tabIndex;
    }

}
