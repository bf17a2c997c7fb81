/*
 * Shows case-communication posts in a tab pager: a fixed "精选" tab first, then one tab per branch
 * category loaded from the local database. Each tab is a CaseCommunicationFragment built from the
 * current applets user id, filter type and sort type. Tabs are built only once a non-zero applets
 * user id is known. onCreate uses a value cached in user preferences; otherwise onResume starts
 * AppletsUserIdTask, which fetches the id, caches it and calls setupTabs. Filter and sort choices
 * come from two popups that are created on first use and report to shared listener objects holding
 * this activity. A login result clears the cached id, and result code 6 reloads the categories and
 * rebuilds the tabs.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.api.CommunityApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.caseCommunication.listeners.CaseCommunicationFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;

import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class CaseCommunicationActivity extends BaseCompatActivity {
    // token
    private String token;
    // 用于判断用户状态
    boolean loggedIn = false;
    // 分院ID
    private int branchId;
    // 用户ID
    private long userId;
    /**
     * Zero means the applets user id is not known yet. While it is zero, onCreate skips building
     * tabs and every onResume starts a new fetch. Each fragment made by the pager adapter receives
     * the value current at creation time.
     */
    int appletsUserId;
    // 数据库访问类
    private AppDao dbHelper;
    // 分院列表
    private ArrayList<Category> categories;
    // fragment 管理器
    FragmentManager fragmentManager = getSupportFragmentManager();
    // 类型名称
    TextView titleText;
    /**
     * Tab strip showing tabTitles. It is bound to viewPager in setupTabs and moved by selectTab.
     */
    private HorizontalScrollTabView tabView;
    // 搜索按钮
    private ImageView searchButton;
    // 筛选按钮
    private ImageView filterButton;
    // 切换分院按钮
    private ImageView moreButton;
    // 进度条
    private View progressView;
    // 弹出框
    PopupWindow filterPopup;
    // 筛选类型 全部 病例 问题
    String filterType = "all";
    /**
     * Entries of the filter popup. They stay null until showFilterPopup first inflates it.
     */
    TextView filterAllView;
    TextView filterCaseView;
    TextView filterQuestionView;
    private LinearLayout filterLayout;
    /**
     * Created on the first showSortPopup call and reused afterwards. onDestroy dismisses it and
     * sets it back to null.
     */
    PopupWindow sortPopup;
    TextView sortLatestView;
    TextView sortReplyView;
    TextView sortHiddenView;
    // 排序视图
    private LinearLayout sortLayout;
    // 排序类型 release 发布时间
    String sourceType = "release";
    // 当前选中 tab ViewPage 索引
    int currentPage = 0;
    // 副标题
    TextView subtitleText;

    private ViewPager viewPager;
    /**
     * Rebuilt on every setupTabs call. Index 0 is the featured tab and index i+1 is
     * categories.get(i), so a title index equals the pager position.
     */
    private ArrayList<String> tabTitles = new ArrayList<String>();

    /**
     * Holds the running fetch. onResume cancels any earlier one before starting a new one, so at
     * most one is kept.
     */
    private AppletsUserIdTask appletsTask;
    TabPagerAdapter pagerAdapter;

    /**
     * Single shared listener instances, so the toolbar areas and every popup entry report to the
     * same handler.
     */
    View.OnClickListener filterClickListener =
            new CaseCommunicationFilterClickListener(this);
    View.OnClickListener sortClickListener =
            new CaseCommunicationSortClickListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; any other result code leaves all state unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                        // 登陆成功
                        loggedIn = true;
                        // The default "0" yields user id 0 when no id is stored.
                        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                        // The applets id belongs to the previous user, so it is fetched again
                        // for this user on the next resume.
                        appletsUserId = 0;
                        PrefsHolder.userPrefs.edit().remove("applets_user_id").apply();
                        break;
                    case 6:
                        // 获取频道
                        categories = ArticleParser.getBranches(dbHelper, userId);
                        // 设置标签切换
                        setupTabs(categories);
                        // With extras, the tab at extra "index" is selected; getInt gives 0 when
                        // the key is absent. With no result intent, the first tab is selected.
                        if (data != null) {
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                int tabIndex = bundle.getInt("index");
                                selectTab(tabIndex);
                            }
                        } else {
                            selectTab(0);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_case_communication);
        mContext = this;

        this.token = PrefsHolder.userPrefs.getString("user_token", "");
        if (!TextUtils.isEmpty(this.token)) loggedIn = true;

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // branchId stays 0 without extras, and setupTabs treats 0 as "no branch to jump to".
        if (bundle != null) {
            // 分院ID
            branchId = bundle.getInt("branch_id");
        }

        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));

        appletsUserId = PrefsHolder.userPrefs.getInt("applets_user_id", 0);

        // A failure here is only logged. categories then stays null, so tabs are not built until
        // categories are loaded again.
        try {
            dbHelper = DatabaseManager.getInstance(mContext.getApplicationContext());
            if (dbHelper != null)
                categories = ArticleParser.getBranches(dbHelper, userId);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        // 初始化视图
        initViews();
        // 设置监听
        setListeners();
        // With a cached applets id the tabs are built at once. Otherwise the fetch started in
        // onResume builds them in onPostExecute.
        if (appletsUserId != 0 && categories != null && categories.size() > 0) {
            // 设置标签切换
            setupTabs(categories);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.filterPopup != null) {
            this.filterPopup.dismiss();
            this.filterPopup = null;
        }
        if (this.sortPopup != null) {
            this.sortPopup.dismiss();
            this.sortPopup = null;
        }
        // AsyncTask.cancel means onPostExecute is not called afterwards, so the task will not
        // touch this activity's views after destruction.
        if (this.appletsTask != null) {
            this.appletsTask.cancel(true);
            this.appletsTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume while the id is zero: after the first onCreate, after a login
        // result resets it, and after a failed fetch.
        if (appletsUserId == 0) {
            progressView.setVisibility(View.VISIBLE);
            if (appletsTask != null) appletsTask.cancel(true);
            appletsTask = new AppletsUserIdTask(userId);
            appletsTask.execute();
        }
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        filterButton.setOnClickListener(new CaseHomeEntryClickListener(this));
        searchButton.setOnClickListener(new CaseCommunicationSearchClickListener(this));
        moreButton.setOnClickListener(new CaseCommunicationBranchClickListener(this));
        // 显示筛选按钮
        filterLayout.setOnClickListener(filterClickListener);
        // 显示排序按钮
        sortLayout.setOnClickListener(sortClickListener);
    }

    private void initViews() {
        // 设置标题
        initHeader();
        setHeaderTitle(R.string.case_communication_activity_text);
        // 显示返回按钮
        setHeaderBack();

        // 显示搜索按钮
        searchButton = findViewById(R.id.search_button_2);
        searchButton.setImageResource(R.drawable.case_ic_search);
        searchButton.setVisibility(View.VISIBLE);

        // 显示筛选按钮
        filterButton = findViewById(R.id.image_view_2);
        filterButton.setImageResource(R.drawable.case_ic_user);
        filterButton.setPadding(10, 2, 20, 2);
        filterButton.setVisibility(View.VISIBLE);

        // 获取 ViewPager
        viewPager = findViewById(R.id.view_pager_3);
        // 获取 TabView
        tabView = findViewById(R.id.tab_view_2);
        tabView.setTabPadding(NetworkUtil.dpToPx(mContext, 16.0F), NetworkUtil.dpToPx(mContext, 64.0F));
        // 分院选择按钮
        moreButton = findViewById(R.id.more_button_2);
        // 筛选区域
        filterLayout = findViewById(R.id.filter_layout);
        // 排序区域
        sortLayout = findViewById(R.id.sort_layout);
        // 类型名称
        titleText = findViewById(R.id.title_text_2);
        // 副标题
        subtitleText = findViewById(R.id.topic_post_click_listener_view_2);
        // 进度条
        progressView = findViewById(R.id.progress);
    }

    /**
     * Builds the sort popup once, then on every call shows it below the given view, offset by -40
     * and 20 pixels, and dims the window behind it.
     */
    void showSortPopup(TextView mAsDropDownView) {
        if (this.sortPopup == null) {
            this.sortPopup = new PopupWindow(mContext);

            final View filterView = LayoutInflater.from(mContext).inflate(R.layout.activity_topic_post_list_2, null);
            this.sortLatestView = filterView.findViewById(R.id.popup_sort_hot_text);
            this.sortHiddenView = filterView.findViewById(R.id.popup_sort_latest_text);
            this.sortReplyView = filterView.findViewById(R.id.popup_sort_top_text);

            this.sortLatestView.setText("最新发布");
            this.sortReplyView.setText("最新回复");
            // Only two sort options are offered; the third row is hidden but still wired to the
            // listener.
            this.sortHiddenView.setVisibility(View.GONE);

            // The first option is preselected to match the default sourceType "release".
            this.sortLatestView.setSelected(true);

            this.sortLatestView.setOnClickListener(sortClickListener);
            this.sortReplyView.setOnClickListener(sortClickListener);
            this.sortHiddenView.setOnClickListener(sortClickListener);

            this.sortPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.sortPopup.setContentView(filterView);
            this.sortPopup.setOutsideTouchable(true);
            this.sortPopup.setBackgroundDrawable(
                    ResourcesCompat.getDrawable(
                            getResources(),
                            R.drawable.shape_white_none_round8_bg, null));
            this.sortPopup.setOnDismissListener(new PopupDismissListener3(this));
        }
        // Focusable is set before update and show so the shown popup takes touch and key input.
        this.sortPopup.setFocusable(true);
        this.sortPopup.update();
        this.sortPopup.showAsDropDown(mAsDropDownView, -40, 20);
        // Lowering the window alpha to 0.7 and adding FLAG_DIM_BEHIND darkens the activity while a
        // popup is up.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Same build-once, show-every-call pattern as showSortPopup, with the filter options.
     */
    void showFilterPopup(TextView mAsDropDownView) {
        if (this.filterPopup == null) {
            this.filterPopup = new PopupWindow(mContext);

            final View filterView = LayoutInflater.from(mContext).inflate(R.layout.activity_topic_post_list_2, null);
            this.filterAllView = filterView.findViewById(R.id.popup_sort_hot_text);
            this.filterCaseView = filterView.findViewById(R.id.popup_sort_latest_text);
            this.filterQuestionView = filterView.findViewById(R.id.popup_sort_top_text);

            this.filterAllView.setText("全部");
            this.filterCaseView.setText("病例分享");
            this.filterQuestionView.setText("问题交流");

            // "全部" is preselected to match the default filterType "all".
            this.filterAllView.setSelected(true);

            this.filterAllView.setOnClickListener(filterClickListener);
            this.filterCaseView.setOnClickListener(filterClickListener);
            this.filterQuestionView.setOnClickListener(filterClickListener);

            this.filterPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.filterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.filterPopup.setContentView(filterView);
            this.filterPopup.setOutsideTouchable(true);
            this.filterPopup.setBackgroundDrawable(
                    ResourcesCompat.getDrawable(
                            getResources(),
                            R.drawable.shape_white_none_round8_bg, null));
            this.filterPopup.setOnDismissListener(new CaseCommunicationPopupDismissListener(this));
        }
        this.filterPopup.setFocusable(true);
        this.filterPopup.update();
        this.filterPopup.showAsDropDown(mAsDropDownView, -40, 20);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Uses tab positions, where 0 is the featured tab and category i sits at i+1.
     */
    public void selectTab(int i) {
        tabView.setCurrent(i);
    }

    /**
     * 设置标签切换内容
     */
    private void setupTabs(ArrayList<Category> categories) {
        try {
            if (categories != null && categories.size() > 0) {
                final int size = categories.size();
                // 翻页到对应的频道
                int switch_to_index = 0;
                // Pager child views are cleared before titles and pages are rebuilt from the new
                // categories.
                viewPager.removeAllViews();
                tabTitles.clear();
                // 添加默认分院-精选
                tabTitles.add("精选");
                for (int i = 0; i < size; i++) {
                    Category article = categories.get(i);
                    tabTitles.add(article.name);
                    // Example: branchId 12 with category ids [7, 12, 30] gives titles [精选, a, b,
                    // c] and switch_to_index 2, which is i=1 plus one for the featured tab.
                    if (branchId != 0 && branchId == categories.get(i).categoryId)
                        switch_to_index = i + 1;
                }

                tabView.setAllTitle(tabTitles);

                String[] textArray = new String[tabTitles.size()];
                for (int t = 0; t < tabTitles.size(); t++) {
                    String title = tabTitles.get(t);
                    textArray[t] = title;
                }

                // The first call creates and binds the adapter. Later calls swap in the new titles
                // and notify the adapter; because getItemPosition returns POSITION_NONE, every
                // page is recreated with the current appletsUserId, filterType and sourceType.
                if (pagerAdapter == null) {
                    pagerAdapter = new TabPagerAdapter(fragmentManager, textArray);
                    // 绑定 Adapter
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.addOnPageChangeListener(new PageChangeListener());
                    // 绑定 ViewPager
                    tabView.setViewPager(viewPager);
                } else {
                    tabView.setViewPager(viewPager);
                    pagerAdapter.setTitles(textArray);
                    pagerAdapter.notifyDataSetChanged();
                }
                // 跳转到指定的分院
                if (switch_to_index != 0) {
                    selectTab(switch_to_index);
                    // Clearing branchId makes the jump happen once, so later rebuilds after a
                    // fetch or result code 6 keep the user's tab.
                    branchId = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page count and titles come from the String array. Page content comes from the outer
     * categories list, shifted by one for the featured tab.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        private int position = 0;

        private FragmentManager fragmentManager;

        private String[] titles;

        TabPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.fragmentManager = fm;
            this.titles = titles;
        }

        public void setTitles(String[] titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // Equals categories.size() plus one for the featured tab.
            return this.titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // The featured page uses category id 0 and an empty name. Position p maps to
            // categories.get(p - 1), so titles and categories must come from the same list.
            if (position == 0) {
                return CaseCommunicationFragment.newInstance(
                        appletsUserId,
                        0,
                        "",
                        filterType,
                        sourceType);
            } else {
                Category category = categories.get(position - 1);
                return CaseCommunicationFragment.newInstance(
                        appletsUserId,
                        category.categoryId,
                        category.name,
                        filterType,
                        sourceType);
            }
        }

        /**
         * Called when the host view is attempting to determine if an item's position
         * has changed. Returns {@link #POSITION_UNCHANGED} if the position of the given
         * item has not changed or {@link #POSITION_NONE} if the item is no longer present
         * in the adapter.
         *
         */
        @Override
        public int getItemPosition(Object object) {
            // Always returning POSITION_NONE drops and rebuilds every existing fragment on
            // notifyDataSetChanged, so new titles and filter or sort values reach the pages.
            return POSITION_NONE;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Tracks the selected pager position; 0 is the featured tab.
            currentPage = position;
        }

    }

    /**
     * Fetches the applets user id for the given id and, on success, caches it in preferences and
     * builds the tabs.
     */
    class AppletsUserIdTask extends AsyncTask<Object, Integer, String> {
        private long caseId;
        private boolean networkOk = false;

        private Exception error;

        AppletsUserIdTask(long caseId) {
            this.caseId = caseId;
        }

        @Override
        protected void onPreExecute() {
            // 网络状态判断
            networkOk = NetworkUtil.getNetworkType(mContext) != 0;
        }

        @Override
        protected String doInBackground(Object... strings) {
            String result = null;
            try {
                // When offline the request is skipped and result stays null. The id is narrowed to
                // int for the API call.
                if (networkOk) result = CommunityApi.getGeneUser((int) this.caseId);
            } catch (Exception e) {
                // The exception is kept so onPostExecute can report it on the UI thread.
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // 关闭进度条
            progressView.setVisibility(View.GONE);
            // Checks run in order: offline, then exception, then a non-empty response. A null or
            // empty result with a connection and no error shows nothing, leaving the id at 0 so
            // the next resume retries.
            if (!networkOk) {
                ToastUtil.showToast(mContext, "网络连接不可用，请稍后再试",
                        MessageType.NET);
            } else if (error != null) {
                ToastUtil.showToast(mContext, error.getMessage(),
                        MessageType.NET);
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errMsg = jsonObject.optString("err_msg");
                    // A non-empty err_msg is shown and nothing is cached.
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(CaseCommunicationActivity.this, errMsg);
                    } else {
                        // optInt yields 0 when "data" is missing or not a number, and that 0 is
                        // cached and passed on to the fragments.
                        appletsUserId = jsonObject.optInt("data");
                        SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
                        editor.putInt("applets_user_id", appletsUserId);
                        editor.apply();
                        if (categories != null && categories.size() > 0)
                            setupTabs(categories);
                    }
                } catch (Exception e) {
                    // Malformed JSON ends here with a generic network-error toast.
                    ToastUtil.showToast(mContext, "网络异常",
                            MessageType.NET);
                }
            }
        }
    }
}
