package cn.dorvebex.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.BranchApi;
import cn.dorvebex.android.api.PayGuideApi;
import cn.dorvebex.android.article.task.FetchUserInfoTask;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;
import cn.dorvebex.android.home.BranchContentFragment;
import cn.dorvebex.android.home.HomeFragment;
import cn.dorvebex.android.home.RecommendListFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新首页
 */
public class HomeActivity extends BaseCompatActivity {

    private static final String TAG = HomeActivity.class.getName();

    Activity activity;
    long userId;
    private String userToken;
    private AppDao branchDao;
    private String branchIds;

    private FetchUserInfoTask infoTask;
    String userType;
    PurchaseStatusTask purchaseTask;
    private BranchLoadTask branchTask;
    FragmentManager fragmentManager = getSupportFragmentManager();

    //标记首页展示那个模式，research：科研模式， news：资讯模式
    public int selectedTab = 0;
    String mode = "research";

    private int currentPage = 0;

    private ArrayList<Category> branches;

    private ArrayList<String> tabTitles = new ArrayList();

    private TextView searchBar;
    private ImageView scanIcon;

    private HorizontalScrollTabView tabBar;
    private ViewPager viewPager;

    private HomePagerAdapter pagerAdapter;

    private boolean initialLoad;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 21:
            case 2:
            case 3:
            case 4:
            case 5:
                // 重新读取用户信息
                this.userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                this.userToken = PrefsHolder.userPrefs.getString("user_token", "");
                break;
            case 6:
                // 重新加载页面
                initialLoad = false;
                branches = ArticleParser.getBranches(branchDao, userId);
                showBranches(branches);
                if (data != null) {
                    Bundle branchBundle = data.getExtras();
                    if (branchBundle != null) {
                        int position = branchBundle.getInt("index");
                        selectTab(position);
                    }
                } else {
                    selectTab(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        EventBus.getDefault().register(this);

        activity = this;

        initialLoad = true;

        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));

        try {
            branchDao = DatabaseManager.getInstance(activity.getApplicationContext());
            branchIds = ArticleParser.getBranchIdsString(branchDao, userId);
            branches = ArticleParser.getBranches(branchDao, userId);
        } catch (Exception e) {
            userId = 0;
        }

        initViews();
        bindListeners();

        if ((branches == null) || (branches.size() == 0))
        {
            branchTask = new BranchLoadTask();
            branchTask.execute();
        }
        else
        {
            showBranches(branches);
        }
        if (userId > 0) {
            VipStatusCallback callback = new VipStatusCallback(this);
            if (infoTask != null) {
                infoTask.cancel(true);
            }
            infoTask = new FetchUserInfoTask(activity, callback);
            infoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        if (purchaseTask != null) {
            purchaseTask.cancel(true);
            purchaseTask = null;
        }
        if (branchTask != null) {
            branchTask.cancel(true);
            branchTask = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (msg.equals("branch")) {
                initialLoad = false;
                branches = ArticleParser.getBranches(branchDao, userId);
                showBranches(branches);
            }
        }
    }

    private void initViews() {
        initBaseView();
        searchBar = findViewById(R.id.tv_home_search);
        scanIcon = findViewById(R.id.iv_home_msg);
        tabBar = findViewById(R.id.home_tabbar);
        tabBar.setTabSize(NetworkUtil.dpToPx(activity, 16.0F), NetworkUtil.dpToPx(activity, 64.0F));
        viewPager = findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(3);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }



    private void bindListeners() {
        searchBar.setOnClickListener(new HomeSearchClickListener(this));
        scanIcon.setOnClickListener(new BranchSelectClickListener(this));
    }

    public void selectTab(int position) {
        tabBar.setCurrent(position);
    }

    private void showBranches(ArrayList<Category> branches) {
        try {
            if ((branches != null) && (branches.size() > 0)) {
                branchIds = ArticleParser.getBranchIdsString(branchDao, userId);
                viewPager.removeAllViews();
                tabTitles.clear();
                // 加入固有的两个tab：发现和推荐
                tabTitles.add("发现");
                tabTitles.add("推荐");
                for (int i=0; i<branches.size(); i++) {
                    Category category = branches.get(i);
                    tabTitles.add(category.name);
                }
                tabBar.setAllTitle(tabTitles);
                String [] titles = new String[tabTitles.size()];
                for (int i=0; i<tabTitles.size(); i++) {
                    titles[i] = tabTitles.get(i);
                }
                if (pagerAdapter == null) {
                    pagerAdapter = new HomePagerAdapter(fragmentManager, titles);
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.addOnPageChangeListener(new PageChangeListener());
                    tabBar.setViewPager(viewPager);
                }
                else {
                    tabBar.setViewPager(viewPager);
                    pagerAdapter.setTitles(titles);
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void putGuideVipInfo(String info) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("guide_vip_info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class PurchaseStatusTask extends AsyncTask<Object, Integer, String> {

        private Exception ex;
        private long userId;
        private boolean connected = false;
        private int pageIndex;
        private int pageSize;
        private Context context;
        private String productType = "buy";

        PurchaseStatusTask(Context context, long userId, int pageIndex, int pageSize) {
            this.context = context;
            this.userId = userId;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }

        @Override
        public void onPreExecute() {
            // 检测网络连接
            connected = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        public void onPostExecute(String json) {
            if (!connected) {
                return;
            }
            if (ex != null) {
                Log.e(TAG, ex.toString());
                return;
            }
            try {
                JSONObject jsonData = new JSONObject(json);
                JSONArray dataList = jsonData.optJSONArray("data_list");
                if ((dataList != null) && (dataList.length() > 0)) {
                    userType = "temporary";
                } else {
                    userType = "common";
                }
                putGuideVipInfo(userType);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String json = null;
            try {
                //连接API，请求数据
                if (connected) {
                    json = PayGuideApi.getOrderList(userId, productType, pageIndex, pageSize);
                }
            } catch (Exception e) {
                ex = e;
            }
            return json;
        }
    }

    private class BranchLoadTask extends AsyncTask<Object, Integer, String>{

        private Exception ex;
        private boolean connected = false;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String json) {
            if (!connected) {
                ToastUtil.showToast(HomeActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (ex != null) {
                ToastUtil.showToast(HomeActivity.this, ex.getMessage());
                return;
            }
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(json);
                String errMsg = jsonObj.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    return;
                }
                //解析专业
                JSONArray branchDataList = jsonObj.optJSONArray("data_list");
                // 清空已保存的用户专科
                branchDao.clearUserBranches();
                int length = branchDataList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject branchObj = branchDataList.getJSONObject(i);
                    Category branch = new Category(branchObj);
                    branchDao.saveUserBranch(branch);
                }
                branches = ArticleParser.getBranches(branchDao, userId);
                showBranches(branches);
            } catch (Exception e) {
                ToastUtil.showToast(HomeActivity.this, "网络错误", MessageType.NET);
            }
        }

        @Override
        protected String doInBackground(Object... arg0) {
            // 检测网络连接
            connected = NetworkUtil.getNetworkType(HomeActivity.this) != 0;
            String json = null;
            try {
                //连接API，请求数据
                if (connected) {
                    json = BranchApi.getSubscribedBranches(userToken);
                }
            } catch (Exception e) {
                ex = e;
            }
            return json;
        }
    }

    private class HomePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        private FragmentManager fragmentManager;
        private String [] titles;

        HomePagerAdapter (FragmentManager fm, String [] titles) {
            super(fm);
            this.fragmentManager = fm;
            this.titles = titles;
        }

        public void setTitles(String [] titles) {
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
                return HomeFragment.newInstance(branchIds, initialLoad);
            }
            else if (position == 1) {
                return RecommendListFragment.newInstance(branchIds, 0);
            }
            else {
                Category category = branches.get(position - 2);
                return BranchContentFragment.newInstance(category.categoryId);
            }
        }

        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            currentPage = arg0;
        }
    }
}
