/*
 * Guide home screen: three fixed tabs (latest, hot, VIP) followed by one tab per branch the user
 * has picked, each page built on demand by GuidelinePagerAdapter. onCreate reads the user's
 * branches from the local cache. onCreateView shows them and starts a user-info task whose result
 * BranchResultListener stores in keyword for later pages. The filter button opens branch
 * selection, and a successful result with code 6 rereads the branches and rebuilds the tabs. A
 * branch id passed in the arguments selects its tab once, on the first rebuild that finds it.
 */
package cn.dorvebex.android.branch2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.article.task.FetchUserInfoTask;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;

import java.util.ArrayList;

/**
 * 指南首页
 */
public class GuidelineTabFragment extends BaseFragment {
    /**
     * Package-private because the click listener builds its Intent from it.
     */
    Activity activity;

    private View tabContainer;
    private ViewPager viewPager;
    private HorizontalScrollTabView tabView;

    private ArrayList<String> tabTitles = new ArrayList<String>();
    private GuidelinePagerAdapter pagerAdapter;

    private FragmentManager mFragmentManager;

    private AbstractLoadTask loadTask;

    private AppDao cache;
    private String cachedJson;
    private long userId;
    /**
     * Shared with the pager adapter, whose pages beyond the fixed tabs read branches.get(i -
     * fixedTabCount), so it must match the titles last given to showBranches.
     */
    private ArrayList<Category> branches;

    private TaskSuccessListener listener;
    private FetchUserInfoTask dataTask;

    private ImageView filterButton;
    private int selectedIndex = 0;
    /**
     * Branch to open first; showBranches resets it to 0 once its tab is selected so later rebuilds
     * don't jump back.
     */
    private int branchId;

    /**
     * Empty until the user-info task succeeds; pages built earlier keep the value they were given.
     */
    String keyword = "";

    /**
     * 例外科室的个数
     */
    private int fixedTabCount = 3;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result from the selection screen (code 6) reloads; with extras, "index"
        // picks the tab and defaults to 0 when absent, and without data tab 0 is chosen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 6) {
                // 请求选择科室的参数
                branches = ArticleParser.getBranches(cache, userId);
                showBranches(branches);
                if (data != null) {
                    // 主页面返回的参数
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        int index = bundle.getInt("index");
                        selectTab(index);
                    }
                } else {
                    selectTab(0);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // 从哪个科室进入的
            branchId = bundle.getInt("branch_id");
        }
        activity = getActivity();
        mFragmentManager = getChildFragmentManager();

        try {
            // A user id that is not a number throws before the cache is opened, so cache and
            // branches stay null and only the log records it.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            cache = DatabaseManager.getInstance(activity.getApplicationContext());
            if (cache != null) {
                cachedJson = ArticleParser.getBranchIdsString(cache, userId);
                branches = ArticleParser.getBranches(cache, userId);
            }
        } catch (Exception e) {
            Log.e(className, e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.medge_indicator_layout, container, false);
        tabContainer = layout.findViewById(R.id.tab_selected);
        viewPager = layout.findViewById(R.id.viewpager_content);
        tabView = layout.findViewById(R.id.htab_tab);
        tabView.reduceScreenWidth(NetworkUtil.dipToPx(activity, 16.0F),
                NetworkUtil.dipToPx(activity, 64.0F));

        // 选择按钮
        filterButton = layout.findViewById(R.id.iv_catalog);
        // With no cached branches showBranches is not called, so not even the fixed tabs appear
        // until a selection returns.
        if (branches != null && branches.size() > 0) {
            // 显示科室
            showBranches(branches);
        }

        bindClicks();

        // The listener is reused across view recreations, while any running user-info task is
        // cancelled and a fresh one started.
        if (listener == null) {
            listener = new BranchResultListener(this);
        }
        if (dataTask != null) {
            dataTask.cancel(true);
        }
        dataTask = new FetchUserInfoTask(activity, listener);

        dataTask.execute();

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (dataTask != null) {
            dataTask.cancel(true);
            dataTask = null;
        }
    }

    private void selectTab(int index) {
        tabView.setCurrent(index);
    }

    private void bindClicks() {
        // 选择科室
        filterButton.setOnClickListener(new BranchSelectClickListener(this));
    }

    public static GuidelineTabFragment newInstance(int branchId, String keyword) {
        GuidelineTabFragment fragment = new GuidelineTabFragment();
        Bundle args = new Bundle();
        args.putInt("branch_id", branchId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Titles are the three fixed ones, then each branch name in list order. If branchId matches a
     * branch at list index i, its tab is i + 3: branchId 12 found at i = 1 selects tab 4. An index
     * of 0 means no match, since a match is always at least 3.
     */
    private void showBranches(ArrayList<Category> branches) {
        viewPager.removeAllViews();
        tabTitles.clear();
        tabTitles.add("最新");
        tabTitles.add("热门");
        tabTitles.add("vip指南");
        int index = 0;
        if (branches != null && branches.size() > 0) {
            for (int i = 0; i < branches.size(); i++) {
                Category branch = branches.get(i);
                tabTitles.add(branch.name);
                if (branchId != 0 && branchId == branches.get(i).categoryId) {
                    index = i + 3;
                }
            }
        }
        tabView.setAllTitle(tabTitles);
        String[] titles = new String[tabTitles.size()];
        for (int i = 0; i < tabTitles.size(); i++) {
            titles[i] = tabTitles.get(i);
        }
        if (pagerAdapter == null) {
            pagerAdapter = new GuidelinePagerAdapter(mFragmentManager, titles);
            viewPager.setAdapter(pagerAdapter);
            tabView.setViewPager(viewPager);
        } else {
            tabView.setViewPager(viewPager);
            pagerAdapter.setTitles(titles);
            pagerAdapter.notifyDataSetChanged();
        }
        if (index != 0) {
            // 如果index不为0，说明要选中对应的tab，在这里用这个方法进行选中
            selectTab(index);
            // 恢复为0
            branchId = 0;
        }
    }

    class AbstractLoadTask extends AsyncTask<Object, Integer, String> {
        @Override
        protected String doInBackground(Object... arg0) {
            throw new AbstractMethodError();
        }
    }

    public class GuidelinePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        private String[] titles;

        public GuidelinePagerAdapter(FragmentManager fm, String[] titles) {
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
        public Fragment getItem(int i) {
            // Positions 0 to 2 are fixed pages: latest with no branch, hot through
            // GuideHomeFragment with "download", and VIP as publisher "Z"; every page gets the
            // current keyword.
            if (i == 0) {
                // 最新
                return GuideListFragment.newBranchInstance(null, null, null, keyword);
            } else if (i == 1) {
                // 热门
                return GuideHomeFragment.newInstance("download", null, null, keyword);
            } else if (i == 2) {
                // VIP指南
                return GuideListFragment.newPublisherInstance(null, "Z", keyword);
            } else {
                // Later positions map into branches past the fixed tabs, so position 5 gives
                // branches.get(2).
                Category branch = branches.get(i - fixedTabCount);
                return GuideListFragment.newBranchInstance(null, branch.categoryId, null, keyword);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild all pages, so a new
            // branch list reaches them.
            return POSITION_NONE;
        }
    }
}
