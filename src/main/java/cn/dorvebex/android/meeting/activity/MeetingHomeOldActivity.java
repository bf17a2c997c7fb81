/*
 * Runs a meeting list screen that embeds a child activity's window as the only ViewPager page,
 * with department, time and place filter popups that drop below a filter bar. Option lists come
 * from three AsyncTask classes. Each checks the network in onPreExecute, calls MeetingApi on the
 * thread pool, then parses JSON on the main thread into activity fields. The department and region
 * tasks then open or refresh a popup. Selected filter values sit in shared fields that the three
 * BaseAdapter subclasses read to highlight rows, and searchMeetings turns them into ids for the
 * child's updateFragment. onDestroy cancels the tasks and dismisses the popups.
 */
package cn.dorvebex.android.meeting.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.MeetingApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.meeting.model.Branch;
import cn.dorvebex.android.meeting.model.Category;
import cn.dorvebex.android.meeting.parser.MeetingHelper;

/**
 * listType=1：检阅   listType=2：预告
 */
public class MeetingHomeOldActivity extends ActivityGroup {

    /**
     * Owns the embedded child activity, registered under the id "activity_review"; searchMeetings
     * later fetches the child by id string and casts it, so the id and the class must match what
     * initViews started.
     */
    private LocalActivityManager localActivityManager;

    /**
     * The department, department-sub and both place popups are built lazily on first show and
     * reused while non-null; timePopup is rebuilt on every showTimePopup call. onDestroy dismisses
     * and nulls each one.
     */
    PopupWindow departmentPopup;
    PopupWindow departmentSubPopup;
    PopupWindow timePopup;
    PopupWindow advancePlacePopup;
    PopupWindow reviewPlacePopup;

    /**
     * Set to this in onCreate before any task runs, because the tasks' onPreExecute reads it for
     * the network check; also the Context for popups, inflaters and adapters.
     */
    Activity hostActivity;      //宿主 Activity

    /**
     * Started once from loadYearMonthOptions and cancelled in onDestroy.
     */
    private YearMonthLoadTask yearMonthTask;

    /**
     * Filled by DepartmentLoadTask when its type is 2; when non-empty, index 0 is the "全部"
     * placeholder with branchId 0, and each non-empty child list starts with "不限".
     */
    ArrayList<Branch> departmentOptions;
    ArrayList<Branch> departmentSubOptions;

    /**
     * Created only inside showDepartmentPopup, so they stay null until that popup is first built;
     * resetFilters null-checks them for that reason.
     */
    DepartmentAdapter departmentAdapter;
    DepartmentAdapter departmentSubAdapter;

    /**
     * One adapter per column of the advance place popup: type 1 countries, 2 provinces, 3 cities.
     * RegionLoadTask pushes new province and city lists into the last two through setItems.
     */
    RegionAdapter advanceCountryAdapter;
    RegionAdapter advanceProvinceAdapter;
    RegionAdapter advanceCityAdapter;

    /**
     * Same three-column layout for the review place popup; these are the adapters RegionLoadTask
     * updates when requestType is not 2.
     */
    RegionAdapter reviewCountryAdapter;
    RegionAdapter reviewProvinceAdapter;
    RegionAdapter reviewCityAdapter;

    /**
     * Assigned in initViews and used by bindClickListeners, which therefore must run after
     * initViews.
     */
    private ImageView searchIcon;

    /**
     * Anchor for every popup's showAsDropDown, so each popup opens directly under this bar.
     */
    private LinearLayout filterBar;
    private LinearLayout departmentFilter;
    private LinearLayout timeFilter;
    private LinearLayout placeFilter;

    /**
     * Each label shows the default text ("科室", "时间", "地点") until a choice is made. While its popup
     * is open it gets the up-arrow drawable and the selected state.
     */
    TextView departmentLabel;
    TextView timeLabel;
    TextView placeLabel;

    private ViewPager viewPager;

    //底部蒙层
    View overlay;

    /**
     * Index of the page last selected in the ViewPager; listType picks the target in
     * searchMeetings, where 2 updates the "activity_advance" child and any other value the
     * "activity_review" child. onPageSelected forces listType back to 1.
     */
    public int selectedPage = 0;
    public int listType = 1;

    //科室过滤条件
    Integer departmentId;
    /**
     * departmentName drives the highlight in the first-level department column and departmentId
     * the second-level one; null or empty means no department filter. Both department popups share
     * these two fields.
     */
    String departmentName;

    //日期过滤条件
    ArrayList<String> yearOptions;
    /**
     * Filled by YearMonthLoadTask only when its type is 2; the task started from onCreate uses
     * type 1, which fills yearOnlyOptions instead.
     */
    ArrayList<String> monthOptions;
    /**
     * Compared by equals in OptionAdapter to highlight rows; showTimePopup defaults each to the
     * first entry of its list when empty, and resetFilters sets both back to null.
     */
    String selectedYear;
    String selectedMonth;

    /**
     * yearOnlyOptions is "全部" followed by the server's years; monthNumberOptions is built locally
     * as "全部" then "1" through "12", thirteen entries in all.
     */
    ArrayList<String> yearOnlyOptions;
    ArrayList<String> monthNumberOptions;

    /**
     * Replaced with new instances on every showTimePopup call; resetFilters only refreshes
     * whichever instances exist.
     */
    OptionAdapter yearAdapter;
    OptionAdapter monthAdapter;

    //地点过滤条件
    Category selectedCountry;
    /**
     * Shared by the advance and review place popups; RegionAdapter compares categoryId against
     * them, and searchMeetings turns each non-null one into a String id.
     */
    Category selectedProvince;
    Category selectedCity;

    /**
     * Advance region lists, filled by RegionLoadTask when requestType is 2 and routed by the
     * response's data.type of "country", "province" or "city".
     */
    ArrayList<Category> advanceCountries;
    ArrayList<Category> advanceProvinces;
    ArrayList<Category> advanceCities;

    /**
     * Review region lists, filled by RegionLoadTask for any requestType other than 2; resetFilters
     * nulls provinces and cities but keeps the countries.
     */
    ArrayList<Category> reviewCountries;
    ArrayList<Category> reviewProvinces;
    ArrayList<Category> reviewCities;

    /**
     * Cancelled with cancel(true) in onDestroy when non-null, like departmentTask and
     * yearMonthTask.
     */
    RegionLoadTask regionTask;

    DepartmentLoadTask departmentTask;

    /**
     * Order matters: the layout must be set before initViews looks views up, hostActivity must be
     * set before loadYearMonthOptions because executeOnExecutor runs onPreExecute at once on this
     * thread, and initViews must fill the view fields before bindClickListeners uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_activity_home);

        localActivityManager = getLocalActivityManager();
        // Moves the LocalActivityManager's child activities to the resumed state along with this
        // group.
        localActivityManager.dispatchResume();

        hostActivity = this;

        loadYearMonthOptions();
        initViews();
        bindClickListeners();
    }

    /**
     * A task cancelled here gets onCancelled instead of onPostExecute, so no popup is opened or
     * field written after destruction. Dismissing each popup removes its window before the
     * activity goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //结束所有异步任务
        if (departmentTask != null) {
            departmentTask.cancel(true);
            departmentTask = null;
        }

        if (regionTask != null) {
            regionTask.cancel(true);
            regionTask = null;
        }

        if (yearMonthTask != null) {
            yearMonthTask.cancel(true);
            yearMonthTask = null;
        }

        //结束弹框
        if (departmentPopup != null) {
            departmentPopup.dismiss();
            departmentPopup = null;
        }

        if (departmentSubPopup != null) {
            departmentSubPopup.dismiss();
            departmentSubPopup = null;
        }

        if (timePopup != null) {
            timePopup.dismiss();
            timePopup = null;
        }

        if (advancePlacePopup != null) {
            advancePlacePopup.dismiss();
            advancePlacePopup = null;
        }

        if (reviewPlacePopup != null) {
            reviewPlacePopup.dismiss();
            reviewPlacePopup = null;
        }
    }

    /**
     * 初始化View对象
     */
    private void initViews() {

        // Adds the status bar height to the top padding of the status-bar container and asks for
        // dark status bar icons.
        setupStatusBar(this.findViewById(R.id.cl_meetingStatusBar), true);
        overlay = this.findViewById(R.id.overlay);

        //顶部过滤面板
        filterBar = findViewById(R.id.ll_filters);
        searchIcon = findViewById(R.id.iv_search);
        departmentFilter = findViewById(R.id.ll_department);
        departmentLabel = findViewById(R.id.tv_department);
        timeFilter = findViewById(R.id.ll_calendar);
        timeLabel = findViewById(R.id.tv_calendar);
        placeFilter = findViewById(R.id.ll_place);
        placeLabel = findViewById(R.id.tv_advance_place);

        // The pager holds one page: the decor view of the review child activity, started under the
        // id "activity_review" that searchMeetings later uses to find it. FLAG_ACTIVITY_SINGLE_TOP
        // is passed with the intent to startActivity.
        viewPager = findViewById(R.id.vp_meeting);
        //添加检阅会议
        Intent reviewIntent = new Intent(hostActivity, MeetingHomeReviewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Window reviewTitle = localActivityManager.startActivity("activity_review", reviewIntent);
        View reviewView = reviewTitle.getDecorView();

        ArrayList<View> views = new ArrayList<View>();
        views.add(reviewView);

        MeetingPagerAdapter adapter = new MeetingPagerAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        selectedPage = 0;
        viewPager.setCurrentItem(selectedPage);

    }

    /**
     * 重置检阅和预告的过滤条件
     */
    private void resetFilters() {
        departmentName = null;
        departmentId = null;
        selectedYear = null;
        selectedMonth = null;
        selectedCountry = null;
        selectedProvince = null;
        selectedCity = null;

        // The department-sub adapter is given null, so its getCount returns 0 and the second
        // column shows empty until a new list is set.
        departmentSubOptions = null;
        if (departmentAdapter != null) {
            departmentAdapter.notifyDataSetChanged();
        }
        if (departmentSubAdapter != null) {
            departmentSubAdapter.setItems(departmentSubOptions);
            departmentSubAdapter.notifyDataSetChanged();
        }

        altDepartmentSubOptions = null;
        if (altDepartmentAdapter != null) {
            altDepartmentAdapter.notifyDataSetChanged();
        }
        if (altDepartmentSubAdapter != null) {
            altDepartmentSubAdapter.setItems(altDepartmentSubOptions);
            altDepartmentSubAdapter.notifyDataSetChanged();
        }

        if (yearAdapter != null) {
            yearAdapter.notifyDataSetChanged();
        }
        if (monthAdapter != null) {
            monthAdapter.notifyDataSetChanged();
        }

        // Provinces and cities go back to null in both the field and the adapter, so the province
        // and city columns show no rows until RegionLoadTask delivers new lists.
        advanceProvinces = null;
        advanceCities = null;
        if (advanceCountryAdapter != null) {
            advanceCountryAdapter.notifyDataSetChanged();
        }
        if (advanceProvinceAdapter != null) {
            advanceProvinceAdapter.setItems(null);
            advanceProvinceAdapter.notifyDataSetChanged();
        }
        if (advanceCityAdapter != null) {
            advanceCityAdapter.setItems(null);
            advanceCityAdapter.notifyDataSetChanged();
        }

        reviewProvinces = null;
        reviewCities = null;
        if (reviewCountryAdapter != null) {
            reviewCountryAdapter.notifyDataSetChanged();
        }
        if (reviewProvinceAdapter != null) {
            reviewProvinceAdapter.setItems(null);
            reviewProvinceAdapter.notifyDataSetChanged();
        }
        if (reviewCityAdapter != null) {
            reviewCityAdapter.setItems(null);
            reviewCityAdapter.notifyDataSetChanged();
        }

        departmentLabel.setText("科室");
        departmentLabel.setSelected(false);

        timeLabel.setText("时间");
        timeLabel.setSelected(false);

        placeLabel.setText("地点");
        placeLabel.setSelected(false);
    }

    /**
     * 绑定主视图点击事件
     */
    private void bindClickListeners() {
        this.findViewById(R.id.iv_filter_back).setOnClickListener(new MeetingHomeBackClickListener(this));
        searchIcon.setOnClickListener(new OpenSearchListener(this));
        departmentFilter.setOnClickListener(new ToggleFilterPopupListener(this));
        timeFilter.setOnClickListener(new ToggleSecondaryPopupListener(this));
        placeFilter.setOnClickListener(new ToggleSpinnerPopupListener(this));
        overlay.setOnClickListener(new DismissAllPopupsListener(this));
    }

    /**
     * 点击科室弹框
     */
    final void showDepartmentPopup() {
        if (departmentPopup == null) {
            departmentPopup = new PopupWindow(hostActivity);
            departmentPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            departmentPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            View popupView = LayoutInflater.from(hostActivity).inflate(
                    R.layout.meeting_home_filter_popup, null);
            ListView levelOneList = popupView.findViewById(R.id.lv_level_one);
            ListView levelTwoList = popupView.findViewById(R.id.lv_level_two);
            if (departmentOptions != null && departmentOptions.size() > 0) {
                //默认选中一级科室
                if (TextUtils.isEmpty(departmentName)) {
                    departmentName = departmentOptions.get(0).name;
                }

                departmentAdapter = new DepartmentAdapter(
                        hostActivity,
                        1,
                        departmentOptions
                );

                levelOneList.setAdapter(departmentAdapter);
                levelOneList.setSelection(0);

                departmentSubAdapter = new DepartmentAdapter(
                        hostActivity,
                        2,
                        departmentOptions.get(0).children
                );
                levelTwoList.setAdapter(departmentSubAdapter);

                levelOneList.setOnItemClickListener(new DepartmentItemClickListener(this));
                levelTwoList.setOnItemClickListener(new SubItemClickListener(this));
            }
            departmentPopup.setOnDismissListener(new DepartmentPopupDismissListener(this));
            departmentPopup.setContentView(popupView);
            departmentPopup.setOutsideTouchable(true);
            departmentPopup.setFocusable(true);

            // ARGB literal: alpha 0xb0 (176 of 255) over black gives a translucent dark
            // background.
            departmentPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        }
        // Shows the popup under the filter bar, flips the label arrow up, marks the label selected
        // and makes the overlay visible; these steps run on every call, including reuse.
        departmentPopup.showAsDropDown(filterBar); // 显示菜单
        departmentLabel.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.icon_arrow_up, 0);
        departmentLabel.setSelected(true);

        overlay.setVisibility(View.VISIBLE);
    }

    /**
     * The alternative department data set, filled by DepartmentLoadTask for any type other than 2
     * and shown by showDepartmentSubPopup.
     */
    DepartmentAdapter altDepartmentAdapter;
    DepartmentAdapter altDepartmentSubAdapter;

    ArrayList<Branch> altDepartmentOptions;
    ArrayList<Branch> altDepartmentSubOptions;

    /**
     * 点击科室弹框
     */
    final void showDepartmentSubPopup() {
        if (departmentSubPopup == null) {
            departmentSubPopup = new PopupWindow(hostActivity);
            departmentSubPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            departmentSubPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            View popupView = LayoutInflater.from(hostActivity).inflate(
                    R.layout.meeting_home_filter_popup, null);
            ListView levelOneList = popupView.findViewById(R.id.lv_level_one);
            ListView levelTwoList = popupView.findViewById(R.id.lv_level_two);
            if (altDepartmentOptions != null && altDepartmentOptions.size() > 0) {
                //默认选中一级科室
                if (TextUtils.isEmpty(departmentName)) {
                    departmentName = altDepartmentOptions.get(0).name;
                }

                altDepartmentAdapter = new DepartmentAdapter(
                        hostActivity,
                        1,
                        altDepartmentOptions
                );

                levelOneList.setAdapter(altDepartmentAdapter);
                levelOneList.setSelection(0);

                altDepartmentSubAdapter = new DepartmentAdapter(
                        hostActivity,
                        2,
                        altDepartmentOptions.get(0).children
                );
                levelTwoList.setAdapter(altDepartmentSubAdapter);

                levelOneList.setOnItemClickListener(new DepartmentItemClickListener2(this));
                levelTwoList.setOnItemClickListener(new SubjectItemClickListener(this));
            }
            departmentSubPopup.setOnDismissListener(new DepartmentPopupDismissListener2(this));
            departmentSubPopup.setContentView(popupView);
            departmentSubPopup.setOutsideTouchable(true);
            departmentSubPopup.setFocusable(true);

            departmentSubPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        }
        departmentSubPopup.showAsDropDown(filterBar); // 显示菜单
        departmentLabel.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.icon_arrow_up, 0);
        departmentLabel.setSelected(true);

        overlay.setVisibility(View.VISIBLE);
    }

    /**
     * The province and city adapters are created even with no countries; their lists are null
     * until RegionLoadTask fills them, so both columns start empty. On first build selectedCountry
     * is set to the first country. RegionLoadTask's province and city branches call setItems on
     * these adapters, which requires this method to have run first.
     */
    final void showAdvancePlacePopup() {
        if (advancePlacePopup == null) {
            advancePlacePopup = new PopupWindow(hostActivity);
            advancePlacePopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            advancePlacePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            View popupView = LayoutInflater.from(hostActivity).inflate(
                    R.layout.meeting_home_filter_popup_three, null);

            ListView levelOneList = popupView.findViewById(R.id.lv_level_one);
            ListView levelTwoList = popupView.findViewById(R.id.lv_level_two);
            ListView levelThreeList = popupView.findViewById(R.id.lv_level_three);

            advanceProvinceAdapter = new RegionAdapter(
                    hostActivity, 2, advanceProvinces);
            levelTwoList.setAdapter(advanceProvinceAdapter);
            advanceCityAdapter = new RegionAdapter(
                    hostActivity, 3, advanceCities);
            levelThreeList.setAdapter(advanceCityAdapter);

            // Item listeners are attached only when countries exist, so an empty country list
            // gives a popup whose columns cannot be clicked.
            if (advanceCountries != null && advanceCountries.size() > 0) {
                //默认选中第一个国家
                selectedCountry = advanceCountries.get(0);
                advanceCountryAdapter = new RegionAdapter(
                        hostActivity,
                        1,
                        advanceCountries
                );
                levelOneList.setAdapter(advanceCountryAdapter);
                levelOneList.setSelection(0);

                levelOneList.setOnItemClickListener(new CountryItemClickListener2(this));
                levelTwoList.setOnItemClickListener(new ProvinceItemClickListener2(this));
                levelThreeList.setOnItemClickListener(new CityItemClickListener2(this));

            }

            advancePlacePopup.setOnDismissListener(new RegionPopupDismissListener(this));
            advancePlacePopup.setContentView(popupView);
            advancePlacePopup.setOutsideTouchable(true);
            advancePlacePopup.setFocusable(true);
            advancePlacePopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        }

        advancePlacePopup.showAsDropDown(filterBar);

        placeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
        placeLabel.setSelected(true);
        overlay.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of showAdvancePlacePopup for the review lists and adapters, with its own item and
     * dismiss listeners; it writes the same shared selectedCountry field.
     */
    final void showReviewPlacePopup() {
        if (reviewPlacePopup == null) {
            reviewPlacePopup = new PopupWindow(hostActivity);
            reviewPlacePopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            reviewPlacePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            View popupView = LayoutInflater.from(hostActivity).inflate(
                    R.layout.meeting_home_filter_popup_three, null);

            ListView levelOneList = popupView.findViewById(R.id.lv_level_one);
            ListView levelTwoList = popupView.findViewById(R.id.lv_level_two);
            ListView levelThreeList = popupView.findViewById(R.id.lv_level_three);

            reviewProvinceAdapter = new RegionAdapter(
                    hostActivity, 2, reviewProvinces);
            levelTwoList.setAdapter(reviewProvinceAdapter);

            reviewCityAdapter = new RegionAdapter(
                    hostActivity, 3, reviewCities);
            levelThreeList.setAdapter(reviewCityAdapter);

            if (reviewCountries != null && reviewCountries.size() > 0) {
                //默认选中第一个国家
                selectedCountry = reviewCountries.get(0);
                reviewCountryAdapter = new RegionAdapter(
                        hostActivity,
                        1,
                        reviewCountries
                );
                levelOneList.setAdapter(reviewCountryAdapter);
                levelOneList.setSelection(0);

                levelOneList.setOnItemClickListener(new MeetingHomeCountryClickListener(this));
                levelTwoList.setOnItemClickListener(new MeetingHomeProvinceClickListener(this));
                levelThreeList.setOnItemClickListener(new MeetingHomeCityClickListener(this));
            }

            reviewPlacePopup.setOnDismissListener(new MeetingHomePopupDismissListener(this));
            reviewPlacePopup.setContentView(popupView);
            reviewPlacePopup.setOutsideTouchable(true);
            reviewPlacePopup.setFocusable(true);
            reviewPlacePopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        }
        reviewPlacePopup.showAsDropDown(filterBar);

        placeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
        placeLabel.setSelected(true);
        overlay.setVisibility(View.VISIBLE);
    }

    /**
     * 设置状态栏字体和颜色
     */
    protected void setupStatusBar(View pb, boolean mState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            if(pb!=null){
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                pb.setPadding(pb.getPaddingLeft(), NetworkUtil.getStatusBarHeight(this) + pb.getPaddingTop(), pb.getPaddingRight(), pb.getPaddingBottom());
            }
            if (mState) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.wxbar));
        }

    }

    /**
     * The month list is built only when still null, so repeat calls do not duplicate it. The date
     * task runs on THREAD_POOL_EXECUTOR rather than the serial default, so it does not queue
     * behind other AsyncTasks.
     */
    private void loadYearMonthOptions() {
        //加载月份列表
        if (monthNumberOptions == null) {
            monthNumberOptions = new ArrayList<String>();
            monthNumberOptions.add("全部");
            for(int i = 1; i <= 12; i++) {
                monthNumberOptions.add(String.valueOf(i));
            }
        }

        //加载年月列表
        yearMonthTask = new YearMonthLoadTask(1);
        yearMonthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 搜索会议
     */
    final void searchMeetings() {
        String countryId = null;
        String provinceId = null;
        String cityId = null;

        if (selectedCountry != null) {
            countryId = String.valueOf(selectedCountry.categoryId);
        }
        if (selectedProvince != null) {
            provinceId = String.valueOf(selectedProvince.categoryId);
        }
        if (selectedCity != null) {
            cityId = String.valueOf(selectedCity.categoryId);
        }

        if (listType == 2) {
            //更新会议预告列表数据
            MeetingHomeAdvanceActivity advanceActivity = (MeetingHomeAdvanceActivity)localActivityManager.getActivity("activity_advance");
            advanceActivity.updateFragment(
                    departmentId, selectedYear, selectedMonth,
                    countryId, provinceId, cityId, null, null);
        }
        else {
            //更新会议检阅列表数据
            MeetingHomeReviewActivity reviewActivity = (MeetingHomeReviewActivity)localActivityManager.getActivity("activity_review");
            reviewActivity.updateFragment(
                    departmentId, selectedYear, selectedMonth,
                    countryId, provinceId, cityId, null, null);
        }
    }

    /**
     * Serves a fixed list of pre-built views: instantiateItem adds the view and returns it as its
     * own key, so isViewFromObject is an identity check. destroyItem removes it from the container
     * again.
     */
    private class MeetingPagerAdapter extends PagerAdapter {
        private ArrayList<View> pageViews;

        MeetingPagerAdapter(ArrayList<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        /**
         * Keeps the base result, which reports pages as unchanged, so notifyDataSetChanged would
         * not rebuild existing pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Only onPageSelected does work; scroll callbacks are ignored.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Records the page, forces listType to 1, then clears all filters before searching, so the
         * child always receives an unfiltered query after a page change.
         */
        @Override
        public void onPageSelected(int position) {
            selectedPage = position;
            listType = 1;
            resetFilters();
            searchMeetings();
        }
    }

    /**
     * 点击时间弹框
     */
    void showTimePopup(final ArrayList<String> years, final ArrayList<String> months) {
        if (years == null || months == null) {
            return;
        }

        timePopup = new PopupWindow(hostActivity);
        timePopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        timePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        View popupView = LayoutInflater.from(hostActivity).inflate(
                R.layout.meeting_home_filter_popup, null);
        ListView levelOneList = popupView.findViewById(R.id.lv_level_one);
        ListView levelTwoList = popupView.findViewById(R.id.lv_level_two);

        //默认选中第一项
        if (TextUtils.isEmpty(selectedYear)) {
            selectedYear = years.get(0);
        }
        if (TextUtils.isEmpty(selectedMonth)) {
            selectedMonth = months.get(0);
        }

        yearAdapter = new OptionAdapter(
                hostActivity,
                1,
                years
        );

        levelOneList.setAdapter(yearAdapter);
        levelOneList.setSelection(0);

        monthAdapter = new OptionAdapter(
                hostActivity,
                2,
                null //月选项不显示
        );
        levelTwoList.setAdapter(monthAdapter);

        // Both listeners get the list references passed in, not copies held by the adapters, since
        // the adapters expose no items through getItem.
        levelOneList.setOnItemClickListener(new TimeFilterItemClickListener(this, years, months));
        levelTwoList.setOnItemClickListener(new MonthItemClickListener2(this, months));

        timePopup.setOnDismissListener(new TimePopupDismissListener2(this));
        timePopup.setContentView(popupView);
        timePopup.setOutsideTouchable(true);
        timePopup.setFocusable(true);
        timePopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        timePopup.showAsDropDown(filterBar); // 显示菜单
        timeLabel.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.icon_arrow_up, 0);
        timeLabel.setSelected(true);

        overlay.setVisibility(View.VISIBLE);
    }

    /**
     * 加载科室异步任务
     */
    class DepartmentLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;
        private Integer type;

        DepartmentLoadTask(Integer type) {
            this.type = type;
        }

        @Override
        protected void onPostExecute(String rs) {
            if (!networkAvailable) {
                ToastUtil.showToast(MeetingHomeOldActivity.this, "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(MeetingHomeOldActivity.this, error.getMessage(),
                        MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(rs)) {
                return;
            }
            try {
                JSONObject json =  new JSONObject(rs);
                String _err_msg = json.optString("err_msg");
                if (TextUtils.isEmpty(_err_msg)) {
                    ArrayList<Branch> options = MeetingHelper.parseBranches(rs);
                    if (options != null && options.size() > 0) {
                        // One "不限" Branch instance is inserted at index 0 of every non-empty child
                        // list, so all those lists share the same object. Example: [A with
                        // children a1 and a2, B with none] becomes ["全部", A with ["不限", a1, a2],
                        // B].
                        Branch defaultSub = new Branch();
                        defaultSub.branchId = 0;
                        defaultSub.name = "不限";

                        for (Branch branch : options) {
                            ArrayList<Branch> subs = branch.children;
                            if (subs != null && subs.size() > 0) {
                                subs.add(0, defaultSub);
                                branch.children = subs;
                            }
                        }

                        Branch defaultBranch = new Branch();
                        defaultBranch.branchId = 0;
                        defaultBranch.name = "全部";
                        options.add(0, defaultBranch);
                    }

                    // Type 2 stores the lists as departmentOptions and opens the first department
                    // popup; any other type stores the alternative lists and opens the second.
                    if (type == 2) {
                        departmentOptions = options;
                        //显示一级科室列表
                        showDepartmentPopup();
                    }
                    else {
                        altDepartmentOptions = options;
                        //显示备用一级科室列表
                        showDepartmentSubPopup();
                    }

                } else {
                    // A server err_msg is thrown into the catch below, so the user sees the
                    // generic "网络异常" toast, not the server's text; JSON parse errors end the same
                    // way.
                    throw new Exception(_err_msg);
                }
            } catch (Exception e) {
                ToastUtil.showToast(MeetingHomeOldActivity.this, "网络异常",
                        MessageType.NET);
            }

        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(hostActivity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String rs = null;
            try {
                if (networkAvailable) {
                    rs = MeetingApi.getCategoryList(type);
                }
            } catch (Exception e) {
                error = e;
            }
            return rs;
        }
    }

    /**
     * 加载年月异步任务
     */
    class YearMonthLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;
        private Integer type;

        YearMonthLoadTask(Integer type) {
            this.type = type;
        }

        @Override
        protected void onPostExecute(String rs) {
            if (!networkAvailable) {
                ToastUtil.showToast(MeetingHomeOldActivity.this, "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(MeetingHomeOldActivity.this, error.getMessage(),
                        MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(rs)) {
                return;
            }
            try {
                JSONObject json =  new JSONObject(rs);
                String _err_msg = json.optString("err_msg");
                if (TextUtils.isEmpty(_err_msg)) {

                    JSONArray ml = null;
                    JSONObject m = null;

                    JSONArray dateList = json.getJSONArray("data_list");
                    if (dateList != null && dateList.length() > 0) {
                        ArrayList<String> years = new ArrayList<String>();
                        ArrayList<String> months = null;

                        // years grows across entries while months is a fresh list for each entry.
                        // Each entry adds its year, then the target lists are cleared and refilled
                        // with "全部" plus all years so far. After the loop the year list is "全部"
                        // plus every year in order; for 2023 and 2024 it becomes ["全部", "2023",
                        // "2024"].
                        for (int i = 0; i < dateList.length(); i++) {
                            months = new ArrayList<String>();
                            m = dateList.optJSONObject(i);
                            String year = m.optString("year");
                            ml = m.optJSONArray("month");

                            years.add(year);

                            if (ml != null) {
                                for(int j = 0; j < ml.length(); j++) {
                                    // Each JSON value is turned into a string, so a numeric month
                                    // 3 becomes "3", the same form as the entries in
                                    // monthNumberOptions.
                                    months.add(ml.get(j).toString());
                                }
                            }

                            if (type == 2) {
                                if(yearOptions == null) {
                                    yearOptions = new ArrayList<String>();
                                }
                                else {
                                    yearOptions.clear();
                                }

                                if(monthOptions == null) {
                                    monthOptions = new ArrayList<String>();
                                }
                                else {
                                    monthOptions.clear();
                                }

                                yearOptions.add("全部");
                                monthOptions.add("全部");

                                yearOptions.addAll(years);
                                monthOptions.addAll(months);
                            }
                            else {
                                if (yearOnlyOptions == null) {
                                    yearOnlyOptions = new ArrayList<String>();
                                } else {
                                    yearOnlyOptions.clear();
                                }
                                yearOnlyOptions.add("全部");
                                yearOnlyOptions.addAll(years);
                            }
                        }
                    }
                } else {
                    throw new Exception(_err_msg);
                }
            } catch (Exception e) {
                ToastUtil.showToast(MeetingHomeOldActivity.this, "网络异常",
                        MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(hostActivity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String rs = null;
            try {
                if (networkAvailable) {
                    rs = MeetingApi.getDateList(type);
                }
            } catch (Exception e) {
                error = e;
            }
            return rs;
        }
    }

    /**
     * 科室 adapter
     *
     */
    class DepartmentAdapter extends BaseAdapter {
        private ArrayList<Branch> items;
        private Context context;
        private int type;

        DepartmentAdapter(Context context, int type, ArrayList<Branch> items) {
            this.context = context;
            this.type = type;
            this.items = items;
        }

        /**
         * Only swaps the list reference; callers must call notifyDataSetChanged afterwards, as
         * resetFilters does.
         */
        public void setItems(ArrayList<Branch> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the view-holder tag so recycled rows skip inflation and view lookups.
            DepartmentViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.meeting_home_filter_popup_level, parent, false);
                holder = new DepartmentViewHolder();

                holder.label = convertView.findViewById(R.id.tv_filter_label);
                holder.divider = convertView.findViewById(R.id.v_filter_divider);

                convertView.setTag(holder);
            }
            else {
                holder = (DepartmentViewHolder) convertView.getTag();
            }

            Branch item = items.get(position);

            holder.label.setText(item.name);

            // Both branches always set the divider visibility and the selected state, since a
            // recycled row keeps the state from its previous position. The underline width is
            // copied from the label's measured width.
            switch (type) {
                case 1:   //一级科室
                    if (departmentName != null && departmentName.equals(item.name)) {
                        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.divider.getLayoutParams();
                        params.width = holder.label.getMeasuredWidth();
                        holder.divider.setLayoutParams(params);
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.label.setSelected(true);
                    }
                    else {
                        holder.divider.setVisibility(View.INVISIBLE);
                        holder.label.setSelected(false);
                    }
                    break;
                case 2:
                    // The null check runs before the comparison, so departmentId is never unboxed
                    // while null.
                    if (departmentId != null && departmentId == item.branchId) {
                        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.divider.getLayoutParams();
                        params.width = holder.label.getMeasuredWidth();
                        holder.divider.setLayoutParams(params);
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.label.setSelected(true);
                    }
                    else {
                        holder.divider.setVisibility(View.INVISIBLE);
                        holder.label.setSelected(false);
                    }
                    break;
                default:
                    break;
            }

            return convertView;
        }

        class DepartmentViewHolder {
            private TextView label;
            private View divider;
        }
    }

    /**
     * 年月 adapter
     *
     */
    class OptionAdapter extends BaseAdapter {
        private ArrayList<String> items;
        private Context context;
        private int type;

        OptionAdapter(Context context, int type, ArrayList<String> items) {
            this.context = context;
            this.type = type;
            this.items = items;
        }

        public void setItems(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.meeting_home_filter_popup_level, parent, false);
                holder = new OptionViewHolder();

                holder.label = convertView.findViewById(R.id.tv_filter_label);
                holder.divider = convertView.findViewById(R.id.v_filter_divider);

                convertView.setTag(holder);
            }
            else {
                holder = (OptionViewHolder) convertView.getTag();
            }

            String item = items.get(position);

            holder.label.setText(item);

            switch (type) {
                case 1:   //年
                    if (selectedYear != null && selectedYear.equals(item)) {
                        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.divider.getLayoutParams();
                        params.width = holder.label.getMeasuredWidth();
                        holder.divider.setLayoutParams(params);
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.label.setSelected(true);
                    }
                    else {
                        holder.divider.setVisibility(View.INVISIBLE);
                        holder.label.setSelected(false);
                    }
                    break;
                case 2:
                    // Month rows hold the bare value: selectedMonth 3 highlights the row 3.
                    if (selectedMonth != null && selectedMonth.equals(item)) {
                        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.divider.getLayoutParams();
                        params.width = holder.label.getMeasuredWidth();
                        holder.divider.setLayoutParams(params);
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.label.setSelected(true);
                    }
                    else {
                        holder.divider.setVisibility(View.INVISIBLE);
                        holder.label.setSelected(false);
                    }
                    break;
                default:
                    break;
            }

            return convertView;
        }

        class OptionViewHolder {
            private TextView label;
            private View divider;
        }
    }

    /**
     * 地点 adapter
     *
     */
    class RegionAdapter extends BaseAdapter {
        private ArrayList<Category> items;
        private Context context;
        private int type;

        RegionAdapter(Context context, int type, ArrayList<Category> items) {
            this.context = context;
            this.type = type;
            this.items = items;
        }

        public void setItems(ArrayList<Category> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RegionViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.meeting_home_filter_popup_level, parent, false);
                holder = new RegionViewHolder();

                holder.label = convertView.findViewById(R.id.tv_filter_label);
                holder.divider = convertView.findViewById(R.id.v_filter_divider);

                convertView.setTag(holder);
            }
            else {
                holder = (RegionViewHolder) convertView.getTag();
            }

            Category item = items.get(position);

            holder.label.setText(item.categoryName);

            LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.divider.getLayoutParams();
            params.width = holder.label.getMeasuredWidth();
            holder.divider.setLayoutParams(params);

            switch (type) {
                case 1:
                    if (selectedCountry != null && selectedCountry.categoryId == item.categoryId) {
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.label.setSelected(true);
                    }
                    else {
                        holder.divider.setVisibility(View.INVISIBLE);
                        holder.label.setSelected(false);
                    }
                    break;
                case 2:
                    if (selectedProvince != null && selectedProvince.categoryId == item.categoryId) {
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.label.setSelected(true);
                    }
                    else {
                        holder.divider.setVisibility(View.INVISIBLE);
                        holder.label.setSelected(false);
                    }
                    break;
                case 3:
                    if (selectedCity != null && selectedCity.categoryId == item.categoryId) {
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.label.setSelected(true);
                    }
                    else {
                        holder.divider.setVisibility(View.INVISIBLE);
                        holder.label.setSelected(false);
                    }
                    break;
                default:
                    break;
            }

            return convertView;
        }

        class RegionViewHolder {
            private TextView label;
            private View divider;
        }
    }
    /**
     * 加载地区异步任务
     */
    class RegionLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkAvailable = false;

        private String parentId;
        private Integer requestType;

        private Integer level;

        RegionLoadTask(String parentId, Integer level, Integer requestType) {
            this.parentId = parentId;
            this.level = level;
            this.requestType = requestType;
        }

        @Override
        protected void onPostExecute(String rs) {
            if (!networkAvailable) {
                ToastUtil.showToast(MeetingHomeOldActivity.this, "网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(MeetingHomeOldActivity.this, error.getMessage(),
                        MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(rs)) {
                return;
            }
            try {
                JSONObject json =  new JSONObject(rs);
                String _err_msg = json.optString("err_msg");
                if (TextUtils.isEmpty(_err_msg)) {

                    ArrayList<Category> options = MeetingHelper.parseCategories(rs);
                    // data.type picks the column: "country" stores the list and opens the place
                    // popup, while "province" and "city" refresh the existing column adapter. A
                    // missing "data" object throws inside the try and ends in the generic toast.
                    // Any other type value is ignored.
                    String _type = json.optJSONObject("data").optString("type");

                    if (requestType == 2) {
                        if ("country".equals(_type)) {
                            //预告国家列表
                            advanceCountries = options;
                            showAdvancePlacePopup();
                        }
                        else if ("province".equals(_type)) {
                            //预告省份列表
                            advanceProvinces = options;
                            // The province and city branches assume the advance popup was already
                            // built by a country response; otherwise the adapter and popup fields
                            // are still null.
                            advanceProvinceAdapter.setItems(advanceProvinces);
                            advanceProvinceAdapter.notifyDataSetChanged();

                            // An empty province list means the chosen country has no lower level,
                            // so the popup closes, the label shows the country name and the search
                            // runs at once with the current selections. This needs selectedCountry
                            // to be non-null.
                            if (advanceProvinces == null || advanceProvinces.size() == 0) {
                                advancePlacePopup.dismiss();
                                placeLabel.setText(selectedCountry.categoryName);
                                placeLabel.setSelected(true);

                                //搜索数据
                                searchMeetings();
                            }
                        }
                        else if ("city".equals(_type)) {
                            //预告城市列表
                            advanceCities = options;
                            advanceCityAdapter.setItems(advanceCities);
                            advanceCityAdapter.notifyDataSetChanged();

                            // Same early finish one level down: an empty city list closes the
                            // popup, labels it with the province name and searches; this needs
                            // selectedProvince to be non-null.
                            if (advanceCities == null || advanceCities.size() == 0) {
                                advancePlacePopup.dismiss();
                                placeLabel.setText(selectedProvince.categoryName);
                                placeLabel.setSelected(true);

                                //搜索数据
                                searchMeetings();
                            }
                        }
                    }
                    else {
                        if ("country".equals(_type)) {
                            //检阅国家列表
                            reviewCountries = options;
                            showReviewPlacePopup();
                        }
                        else if("province".equals(_type)) {
                            //检阅省份列表
                            reviewProvinces = options;
                            // Review counterpart of the advance province branch; it needs
                            // reviewPlacePopup and its adapters to exist from an earlier country
                            // response.
                            reviewProvinceAdapter.setItems(reviewProvinces);
                            reviewProvinceAdapter.notifyDataSetChanged();

                            if (reviewProvinces == null || reviewProvinces.size() == 0) {
                                reviewPlacePopup.dismiss();
                                placeLabel.setText(selectedCountry.categoryName);
                                placeLabel.setSelected(true);

                                //搜索数据
                                searchMeetings();
                            }
                        }
                        else if("city".equals(_type)) {
                            //检阅城市列表
                            reviewCities = options;
                            reviewCityAdapter.setItems(reviewCities);
                            reviewCityAdapter.notifyDataSetChanged();

                            // Same early finish for the review cities: with no cities the popup
                            // closes, the label shows the province name and the search runs with
                            // the current selections.
                            if (reviewCities == null || reviewCities.size() == 0) {
                                reviewPlacePopup.dismiss();
                                placeLabel.setText(selectedProvince.categoryName);
                                placeLabel.setSelected(true);

                                //搜索数据
                                searchMeetings();
                            }
                        }
                    }
                } else {
                    throw new Exception(_err_msg);
                }
            } catch (Exception e) {
                ToastUtil.showToast(MeetingHomeOldActivity.this, "网络异常",
                        MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(hostActivity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String rs = null;
            try {
                if (networkAvailable) {

                    // Called only when onPreExecute found a network connection; otherwise rs stays
                    // null and onPostExecute shows the no-network toast.
                    rs = MeetingApi.getRegionList(parentId, level, requestType);
                }
            } catch (Exception e) {
                error = e;
            }
            return rs;
        }
    }
}
