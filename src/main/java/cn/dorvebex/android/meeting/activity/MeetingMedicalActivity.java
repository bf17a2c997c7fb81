/*
 * Hosts one embedded review screen inside a ViewPager, with a filter bar whose four tabs
 * (department, time, place, theme) open drop-down PopupWindows over a semi-transparent overlay.
 * The current choices live in activity fields: section, type id, year, month, country, province,
 * city and the two "Y"/"N" theme flags. The row adapters read these fields to decide which row to
 * highlight, and applyFilters passes them to the embedded activity's updateFragment. Three
 * AsyncTasks fetch the option lists: MonthListTask starts in initData, while CategoryListTask and
 * RegionListTask store what they parse and then build or update the matching popup. Most popup,
 * list and adapter members come in pairs, and the "2" set is used whenever a task's request type
 * or mode is not 2.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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
 * 会议页面，提供科室、时间、地点、主题筛选
 */
public class MeetingMedicalActivity extends ActivityGroup {
	
	/**
	 * Index of the page the ViewPager last reported through PageChangeListener. It is set to 0 in
	 * initViews.
	 */
	public int currentPage = 0;
	/**
	 * Chooses where applyFilters sends the filters: 2 routes to the embedded activity registered
	 * as "activity_advance", and any other value routes to "activity_review". PageChangeListener
	 * sets it back to 1.
	 */
	public int filterMode = 1;//筛选项模式
	
	/**
	 * Holds this same instance. Inner tasks and popups use it as their Context without needing an
	 * outer-class qualifier.
	 */
	private Activity activity;
	
	/**
	 * Manager inherited from ActivityGroup. initViews starts the embedded activity through it, and
	 * applyFilters looks that activity up by its string id.
	 */
	private LocalActivityManager lam;
	
	//title
	private LinearLayout filterBar;
	private LinearLayout departmentTab;
	/**
	 * Each label gets arrow_up and the selected state when its popup opens. resetFilters restores
	 * the department, time and place texts.
	 */
	TextView departmentLabel;
	private LinearLayout timeTab;
	TextView timeLabel;
	private LinearLayout placeTab;
	TextView placeLabel;
	private LinearLayout themeTab;
	TextView themeLabel;
	
	//点击popupwindow出现时，加一个半透明的view，点击view消失，popupwindow消失
	View overlayView;
	
	//viewpager切换页面
	private ViewPager contentPager;
	/**
	 * Three fixed entries from initData. ThemeAdapter ties positions 0, 1 and 2 to the
	 * isTypeSelected/isSubTypeSelected flags.
	 */
	ArrayList<String> themeNames;
	ThemeAdapter themeAdapter;
	/**
	 * Task references are kept so onDestroy can cancel any that are still running.
	 */
	CategoryListTask categoryTask;
	RegionListTask regionTask;
	private MonthListTask monthTask;
	
	//科室第一栏
	PopupWindow categoryPopup;
	/**
	 * Adapters for the first department popup. resetFilters only redraws them when they are
	 * non-null, that is, once the popup has been built.
	 */
	CategoryAdapter categoryAdapter;
	/**
	 * Set by CategoryListTask when requestType is 2, with a "全部" entry at index 0 and "不限" at the
	 * head of each non-empty child list.
	 */
	ArrayList<Branch> categoryList;
	//科室第二栏
	CategoryAdapter categorySubAdapter;
	/**
	 * resetFilters sets this to null and pushes it into categorySubAdapter, which empties the
	 * second column.
	 */
	ArrayList<Branch> categorySubList;
	/**
	 * Name of the chosen first-column branch. Both department popups share it, and CategoryAdapter
	 * mode 1 compares it by name, so branches with equal names highlight together.
	 */
	String selectedSection;
	/**
	 * CategoryAdapter never reads this. It is read by MonthAdapter mode 1 and sent to
	 * updateFragment as a string.
	 */
	String selectedYear;
	//科室第一栏
	PopupWindow categoryPopup2;
	CategoryAdapter categoryAdapter2;
	/**
	 * Set by CategoryListTask when requestType is anything other than 2.
	 */
	ArrayList<Branch> categoryList2;
	//科室第二栏
	CategoryAdapter categorySubAdapter2;
	ArrayList<Branch> categorySubList2;
	//选中的地点
	Category selectedCity;
	/**
	 * RegionAdapter modes 1–3 compare these by categoryId, and applyFilters turns each non-null
	 * one into a string id.
	 */
	Category selectedProvince;
	/**
	 * The showPlacePopup methods set this to the first country when the popup is first built, so
	 * it is non-null once a country list has arrived.
	 */
	Category selectedCountry;
	//选中的分类id
	Integer selectedTypeId;
	
	//时间第一栏
	PopupWindow timePopup;
	MonthAdapter yearAdapter;
	/**
	 * Filled only by MonthListTask with requestType 2, as "全部" followed by the years from
	 * data_list.
	 */
	ArrayList<String> yearOptions;
	//时间第二栏
	MonthAdapter monthAdapter;
	/**
	 * Filled together with yearOptions: "全部" followed by the months of every data_list entry,
	 * without duplicates.
	 */
	ArrayList<String> monthOptions;
	/**
	 * Bare month text such as "3". MonthAdapter mode 2 matches it against the items by string
	 * equality.
	 */
	String selectedMonth;
	
	//地点弹窗
	PopupWindow placePopup2;
	//年份选项
	ArrayList<String> yearOptions2;
	
	//地点第一栏
	PopupWindow placePopup;
	/**
	 * Set by RegionListTask when requestMode is 2 and the response type is "country". The first
	 * such response builds placePopup.
	 */
	ArrayList<Category> countryList;
	RegionAdapter regionCountryAdapter;
	//地点第二栏
	ArrayList<Category> provinceList;
	/**
	 * This adapter and regionCityAdapter are created when placePopup is built. RegionListTask's
	 * province and city responses call setItems on them, so those responses rely on a country
	 * response having built the popup first.
	 */
	RegionAdapter regionProvinceAdapter;
	//地点第三栏
	ArrayList<Category> cityList;
	RegionAdapter regionCityAdapter;
	
	//地点第一栏
	ArrayList<Category> countryList2;
	RegionAdapter regionCountryAdapter2;
	//地点第二栏
	ArrayList<Category> provinceList2;
	RegionAdapter regionProvinceAdapter2;
	//地点第三栏
	ArrayList<Category> cityList2;
	RegionAdapter regionCityAdapter2;
	
	//主题选择
	PopupWindow themePopup;
	
	/**
	 * Theme flags: ThemeAdapter reads "Y" and "N", and both flags go unchanged to updateFragment.
	 * resetFilters does not touch them.
	 */
	String isTypeSelected = "N";//默认全部会议
	String isSubTypeSelected = "N";
	/**
	 * Read from the "branch_id" extra. It stays 0 when the intent has no extras.
	 */
	private int branchId;//传入的专科ID
	/**
	 * Built once as "全部" followed by "1" through "12", thirteen entries in all.
	 */
	ArrayList<String> monthChoices;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_medical_layout);

		// dispatchResume puts the manager in the resumed state before initViews starts the
		// embedded activity, so that activity is brought up to resumed as well.
		lam = getLocalActivityManager();
		lam.dispatchResume();
		//当前Activity
		activity = this;
		//获取传过来的科室的branchId
		Bundle bundle = getIntent().getExtras();
		// Extras are absent when the intent carries none, and then branchId keeps its default of
		// 0.
		if (bundle != null){
			branchId = bundle.getInt("branch_id");
		}
		// Order matters here. activity is already assigned for the tasks' onPreExecute, initViews
		// needs lam, and bindListeners needs the tab views that initViews looks up.
		initData();
		initViews();
		bindListeners();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) interrupts a running background call. A cancelled AsyncTask never reaches
		// onPostExecute, so no popup is built or shown after destruction.
		if (categoryTask != null) {
			categoryTask.cancel(true);
			categoryTask = null;
		}
		if (regionTask != null) {
			regionTask.cancel(true);
			regionTask = null;
		}
		if (monthTask != null) {
			monthTask.cancel(true);
			monthTask = null;
		}

		// Every popup that was ever created is dismissed. Nulling the fields means a later show
		// call would build a new window.
		if (categoryPopup != null) {
			categoryPopup.dismiss();
			categoryPopup = null;
		}
		if (categoryPopup2 != null) {
			categoryPopup2.dismiss();
			categoryPopup2 = null;
		}
		if (timePopup != null) {
			timePopup.dismiss();
			timePopup = null;
		}
		if (placePopup != null) {
			placePopup.dismiss();
			placePopup = null;
		}
		if (placePopup2 != null) {
			placePopup2.dismiss();
			placePopup2 = null;
		}
		if (themePopup != null) {
			themePopup.dismiss();
			themePopup = null;
		}
	}

	//科室第一栏弹窗
	final void showCategoryPopup() {
		// The window and its adapters are built only on the first call, and later calls just show
		// it again. If categoryList is replaced later, it reaches the window only through the
		// stored adapters.
		if (categoryPopup == null) {
			categoryPopup = new PopupWindow(activity);
			categoryPopup.setWidth(LayoutParams.MATCH_PARENT);
			categoryPopup.setHeight(LayoutParams.WRAP_CONTENT);
			View view = LayoutInflater.from(activity).inflate(R.layout.meeting_filter_department_content, null);
			ListView lv1 = view.findViewById(R.id.lv1);
			ListView lv2 = view.findViewById(R.id.lv2);
			// An empty categoryList leaves both columns empty. The default section is index 0,
			// which is "全部" after CategoryListTask.
			if (categoryList != null && categoryList.size() > 0) {
				// A section chosen earlier survives reopening. Only an empty selection falls back
				// to the first entry's name.
				if (TextUtils.isEmpty(selectedSection)) {
					selectedSection = categoryList.get(0).name;
				}
				categoryAdapter = new CategoryAdapter(activity, 1, categoryList);
				lv1.setAdapter(categoryAdapter );
				lv1.setSelection(0);
				// The second column always starts from the children of entry 0, not of the
				// currently selected section.
				categorySubAdapter = new CategoryAdapter(activity, 2, categoryList.get(0).children);
				lv2.setAdapter(categorySubAdapter);
				lv1.setOnItemClickListener(new MedicalDepartmentSelectListener(this));
				lv2.setOnItemClickListener(new MedicalSecondarySelectListener(this));
			}
			// Being outside-touchable and focusable lets a touch outside the window or the back
			// key dismiss it, which fires the dismiss listener. 0xb0000000 is black at partial
			// alpha.
			categoryPopup.setOnDismissListener(new MedicalDepartmentDismissListener(this));
			categoryPopup.setContentView(view);
			categoryPopup.setOutsideTouchable(true);
			categoryPopup.setFocusable(true);
			categoryPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		}
		// The popup drops down directly below the filter bar, above the content area.
		categoryPopup.showAsDropDown(filterBar);
		departmentLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
		departmentLabel.setSelected(true);
		overlayView.setVisibility(View.VISIBLE);
	}

	//科室第一栏弹窗
	final void showCategoryPopup2() {
		// Same construction as showCategoryPopup, but fed from categoryList2 with a different set
		// of listeners. It shares selectedSection with the first popup.
		if (categoryPopup2 == null) {
			categoryPopup2 = new PopupWindow(activity);
			categoryPopup2.setWidth(LayoutParams.MATCH_PARENT);
			categoryPopup2.setHeight(LayoutParams.WRAP_CONTENT);
			View view = LayoutInflater.from(activity).inflate(R.layout.meeting_filter_department_content, null);
			ListView lv1 = view.findViewById(R.id.lv1);
			ListView lv2 = view.findViewById(R.id.lv2);
			if (categoryList2 != null && categoryList2.size() > 0) {
				if (TextUtils.isEmpty(selectedSection)) {
					selectedSection = categoryList2.get(0).name;
				}
				categoryAdapter2 = new CategoryAdapter(activity, 1, categoryList2);
				lv1.setAdapter(categoryAdapter2 );
				lv1.setSelection(0);
				categorySubAdapter2 = new CategoryAdapter(activity, 2, categoryList2.get(0).children);
				lv2.setAdapter(categorySubAdapter2);
				lv1.setOnItemClickListener(new DetailDepartmentSelectListener(this));
				lv2.setOnItemClickListener(new FilterItemClickListener(this));
			}
			categoryPopup2.setOnDismissListener(new MedicalPopupDismissListener(this));
			categoryPopup2.setContentView(view);
			categoryPopup2.setOutsideTouchable(true);
			categoryPopup2.setFocusable(true);
			categoryPopup2.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		}
		categoryPopup2.showAsDropDown(filterBar);
		departmentLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
		departmentLabel.setSelected(true);
		overlayView.setVisibility(View.VISIBLE);
	}

	//地点第一栏弹窗
	final void showPlacePopup() {
		// The province and city adapters are created before the country check, even when their
		// lists are null. This ensures that later RegionListTask responses always find adapters to
		// update.
		if (placePopup == null) {
			placePopup = new PopupWindow(activity);
			placePopup.setWidth(LayoutParams.MATCH_PARENT);
			placePopup.setHeight(LayoutParams.WRAP_CONTENT);
			View view = LayoutInflater.from(activity).inflate(R.layout.meeting_filter_place_content, null);
			ListView lv1 = view.findViewById(R.id.lv1);
			ListView lv2 = view.findViewById(R.id.lv2);
			ListView lv3 = view.findViewById(R.id.lv3);
			regionProvinceAdapter = new RegionAdapter(activity, 2, provinceList);
			lv2.setAdapter(regionProvinceAdapter);
			regionCityAdapter = new RegionAdapter(activity, 3, cityList);
			lv3.setAdapter(regionCityAdapter);
			if (countryList != null && countryList.size() > 0) {
				// Each first build selects the first country. Reopening the existing window does
				// not reset it.
				selectedCountry = countryList.get(0);
				regionCountryAdapter = new RegionAdapter(activity, 1, countryList);
				lv1.setAdapter(regionCountryAdapter);
				lv1.setSelection(0);
				lv1.setOnItemClickListener(new CountryItemClickListener(this));
				lv2.setOnItemClickListener(new ProvinceItemClickListener(this));
				lv3.setOnItemClickListener(new CityItemClickListener(this));
			}
			placePopup.setOnDismissListener(new FilterPopupDismissListener(this));
			placePopup.setContentView(view);
			placePopup.setOutsideTouchable(true);
			placePopup.setFocusable(true);
			placePopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		}
		placePopup.showAsDropDown(filterBar);
		placeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
		placeLabel.setSelected(true);
		overlayView.setVisibility(View.VISIBLE);
	}

	//地点第一栏弹窗
	final void showPlacePopup2() {
		// The second place popup mirrors showPlacePopup, using the "2" lists and adapters, but it
		// writes the same selectedCountry field.
		if (placePopup2 == null) {
			placePopup2 = new PopupWindow(activity);
			placePopup2.setWidth(LayoutParams.MATCH_PARENT);
			placePopup2.setHeight(LayoutParams.WRAP_CONTENT);
			View view = LayoutInflater.from(activity).inflate(R.layout.meeting_filter_place_content, null);
			ListView lv1 = view.findViewById(R.id.lv1);
			ListView lv2 = view.findViewById(R.id.lv2);
			ListView lv3 = view.findViewById(R.id.lv3);
			regionProvinceAdapter2 = new RegionAdapter(activity, 2, provinceList2);
			lv2.setAdapter(regionProvinceAdapter2);
			regionCityAdapter2 = new RegionAdapter(activity, 3, cityList2);
			lv3.setAdapter(regionCityAdapter2);
			if (countryList2 != null && countryList2.size() > 0) {
				selectedCountry = countryList2.get(0);
				regionCountryAdapter2 = new RegionAdapter(activity, 1, countryList2);
				lv1.setAdapter(regionCountryAdapter2);
				lv1.setSelection(0);
				lv1.setOnItemClickListener(new SecondaryCountryItemClickListener(this));
				lv2.setOnItemClickListener(new SecondaryProvinceItemClickListener(this));
				lv3.setOnItemClickListener(new MedicalItemSelectListener(this));
			}
			placePopup2.setOnDismissListener(new MedicalPopupDismissListener2(this));
			placePopup2.setContentView(view);
			placePopup2.setOutsideTouchable(true);
			placePopup2.setFocusable(true);
			placePopup2.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		}
		placePopup2.showAsDropDown(filterBar);
		placeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
		placeLabel.setSelected(true);
		overlayView.setVisibility(View.VISIBLE);
	}

	//主题筛选
	final void showThemePopup() {
		// Unlike the other popups, this one builds a new window and adapter on every call. The
		// field keeps only the latest instance, which is the one onDestroy dismisses.
		themePopup = new PopupWindow(activity);
		themePopup.setWidth(LayoutParams.MATCH_PARENT);
		themePopup.setHeight(LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(activity).inflate(R.layout.meeting_filter_select_content, null);
		ListView lv1 = view.findViewById(R.id.lv);
		themeAdapter = new ThemeAdapter(activity, themeNames);
		lv1.setAdapter(themeAdapter);
		lv1.setSelection(0);
		lv1.setOnItemClickListener(new MedicalFilterSelectListener(this));
		themePopup.setOnDismissListener(new MedicalFilterDismissListener(this));
		themePopup.setContentView(view);
		themePopup.setOutsideTouchable(true);
		themePopup.setFocusable(true);
		themePopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		
		themePopup.showAsDropDown(filterBar);
		themeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
		themeLabel.setSelected(true);
		overlayView.setVisibility(View.VISIBLE);
	}

	private void initViews() {
		// API levels above Q (30 and later) go through applyStatusBarColor, which needs
		// setDecorFitsSystemWindows. Older versions only set the layout-fullscreen and
		// light-status-bar flags.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			applyStatusBarColor(android.R.color.transparent);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		overlayView = findViewById(R.id.overlay);
		//title
		filterBar = findViewById(R.id.filter_bar);
		departmentTab = findViewById(R.id.department_tab);
		departmentLabel = findViewById(R.id.department_label);
		timeTab = findViewById(R.id.time_tab);
		timeLabel = findViewById(R.id.time_label);
		placeTab = findViewById(R.id.place_tab);
		placeLabel = findViewById(R.id.place_label);
		themeTab = findViewById(R.id.theme_tab);
		themeLabel = findViewById(R.id.theme_label);
		
		//虚拟页面
		contentPager = findViewById(R.id.content_pager);
		ArrayList<View> pageList = new ArrayList<View>();
		// The id "activity_review" must match the lookup in applyFilters.
		Intent reviewIntent = new Intent(activity, MeetingHomeReviewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window reviewWindow = lam.startActivity("activity_review", reviewIntent);
		// The embedded activity's decor view becomes the pager's only page.
		pageList.add(reviewWindow.getDecorView());
		ReviewPagerAdapter pagerAdapter = new ReviewPagerAdapter(pageList);
		contentPager.setAdapter(pagerAdapter);
		contentPager.addOnPageChangeListener(new PageChangeListener());
		
		//默认显示第一页
		currentPage = 0;
		contentPager.setCurrentItem(currentPage);
		
	}
	
	/** 重置筛选项状态  */
	private void resetFilters() {
		// Only the selections are cleared. The fetched lists for the first column and the country
		// column stay, so reopening a popup shows the same options with nothing highlighted.
		selectedSection = null;
		selectedTypeId = null;
		selectedYear = null;
		selectedMonth = null;
		selectedCountry = null;
		selectedProvince = null;
		selectedCity = null;
		
		//重置时间和科室筛选窗口的状态
		
		categorySubList = null;
		if (categoryAdapter != null) {
			categoryAdapter.notifyDataSetChanged();
		}
		if (categorySubAdapter != null) {
			categorySubAdapter.setItems(categorySubList);
			categorySubAdapter.notifyDataSetChanged();
		}
		
		categorySubList2 = null;
		if (categoryAdapter2 != null) {
			categoryAdapter2.notifyDataSetChanged();
		}
		if (categorySubAdapter2 != null) {
			categorySubAdapter2.setItems(categorySubList2);
			categorySubAdapter2.notifyDataSetChanged();
		}
		
		if (yearAdapter != null) {
			yearAdapter.notifyDataSetChanged();
		}
		if (monthAdapter != null) {
			monthAdapter.notifyDataSetChanged();
		}
		
		//重置地点筛选窗口的状态
		provinceList = null;
		cityList = null;
		if (regionCountryAdapter != null) {
			regionCountryAdapter.notifyDataSetChanged();
		}
		if (regionProvinceAdapter != null) {
			regionProvinceAdapter.setItems(null);
			regionProvinceAdapter.notifyDataSetChanged();
		}
		if (regionCityAdapter != null) {
			regionCityAdapter.setItems(null);
			regionCityAdapter.notifyDataSetChanged();
		}

		provinceList2 = null;
		cityList2 = null;
		if (regionCountryAdapter2 != null) {
			regionCountryAdapter2.notifyDataSetChanged();
		}
		if (regionProvinceAdapter2 != null) {
			regionProvinceAdapter2.setItems(null);
			regionProvinceAdapter2.notifyDataSetChanged();
		}
		if (regionCityAdapter2 != null) {
			regionCityAdapter2.setItems(null);
			regionCityAdapter2.notifyDataSetChanged();
		}

		//重置提示文本
		departmentLabel.setText("科室");
		departmentLabel.setSelected(false);
		timeLabel.setText("时间");
		timeLabel.setSelected(false);
		placeLabel.setText("地点");
		placeLabel.setSelected(false);
		
	}
	
	private void initData() {
		// The null checks keep the fixed lists from being rebuilt if initData runs again.
		if (monthChoices == null) {
			//全部 / 1 / 2 / 3...
			monthChoices = new ArrayList<>();
			monthChoices.add("全部");
			for (int i = 1; i <= 12; i++)
				monthChoices.add(String.valueOf(i));
		}
		//获取日期筛选项
		monthTask = new MonthListTask(1);
		monthTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		//主题筛选项
		if (themeNames == null) {
			themeNames = new ArrayList<String>();
			themeNames.add("全部会议");
			themeNames.add("会议专题");
			themeNames.add("会议微站");
		}
	}

	private void bindListeners() {
		// Each listener is handed this activity, through which it can reach the popups and
		// selection fields.
		departmentTab.setOnClickListener(new FilterToggleClickListener(this));
		timeTab.setOnClickListener(new MedicalPopupToggleListener(this));
		placeTab.setOnClickListener(new MedicalPanelToggleListener(this));
		themeTab.setOnClickListener(new MedicalActionClickListener(this));
		overlayView.setOnClickListener(new DismissAllPopupsListener2(this));
	}
	
	//页面切换监听
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Switching pages clears every selection, goes back to filter mode 1 and reloads the
			// review screen with empty filters.
			currentPage = position;
			filterMode = 1;
			resetFilters();
			applyFilters();
		}
	}
	/**根据选中的筛选项刷新当前页面数据  */
	final void applyFilters() {
		// Unselected regions become null ids, not empty strings. For example, a province with
		// categoryId 12 is sent as "12".
		String countryId = null;
		if (selectedCountry != null) {
			countryId = String.valueOf(selectedCountry.categoryId);
		}
		String provinceId = null;
		if (selectedProvince != null) {
			provinceId = String.valueOf(selectedProvince.categoryId);
		}
		String cityId = null;
		if (selectedCity != null) {
			cityId = String.valueOf(selectedCity.categoryId);
		}
		// getActivity returns the instance started under that id, which is then cast to the
		// concrete type.
		if (filterMode == 2) {
			MeetingHomeAdvanceActivity advanceParent = (MeetingHomeAdvanceActivity) lam.getActivity("activity_advance");
			advanceParent.updateFragment(selectedTypeId, selectedYear, selectedMonth, countryId, provinceId, cityId, isTypeSelected, isSubTypeSelected);
		} else {
			MeetingHomeReviewActivity reviewParent = (MeetingHomeReviewActivity) lam.getActivity("activity_review");
			reviewParent.updateFragment(selectedTypeId, selectedYear, selectedMonth, countryId, provinceId, cityId, isTypeSelected, isSubTypeSelected);
		}
	}
	
	/**
	 * Serves a fixed list of prebuilt views. instantiateItem returns each view as its own key, so
	 * isViewFromObject is an identity check.
	 */
	private class ReviewPagerAdapter extends PagerAdapter {
		
		private ArrayList<View> list;
		
		ReviewPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached from the container. It stays in the list and is added
			// again when its page is instantiated next.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return (list == null) ? 0 : list.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// The default result is POSITION_UNCHANGED, so notifyDataSetChanged never rebuilds an
			// existing page.
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}
	
	//主题筛选适配器
	class ThemeAdapter extends BaseAdapter {
		
		/**
		 * Renders the theme names and highlights at most one row, based on the two flags rather
		 * than on the ListView's own selection.
		 */
		private Context context;
		private ArrayList<String> nameList;

		ThemeAdapter(Context context, ArrayList<String> nameList) {
			this.context = context;
			this.nameList = nameList;
		}

		@Override
		public int getCount() {
			return (nameList == null) ? 0 : nameList.size();
		}

		@Override
		public Object getItem(int position) {
			// Every row reports a null item and an id of 0, so click handling has to work from the
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ThemeHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.meeting_filter_item_layout, parent, false);
				holder = new ThemeHolder();
				holder.label = convertView.findViewById(R.id.meeting_filter_item_text_label);
				holder.indicator = convertView.findViewById(R.id.indicator);
				convertView.setTag(holder);
			} else {
				holder = (ThemeHolder) convertView.getTag();
			}

			String item = nameList.get(position);
			holder.label.setText(item);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.indicator.getLayoutParams();
			// The indicator gets a fixed width of 115 pixels, unlike the other adapters, which
			// size it from the label.
			params.width = 115;
			holder.indicator.setLayoutParams(params);
			// The first match wins. Type "Y" highlights row 1, otherwise sub-type "Y" highlights
			// row 2, and only when both flags are "N" is row 0 highlighted. Both flags "Y"
			// therefore highlight only row 1, and an empty flag or any other value highlights
			// nothing.
			if (!TextUtils.isEmpty(isTypeSelected) && isTypeSelected.equals("Y") && position == 1) {
				holder.indicator.setVisibility(View.VISIBLE);
				holder.label.setSelected(true);
			} else if (!TextUtils.isEmpty(isSubTypeSelected) && isSubTypeSelected.equals("Y") && position == 2) {
				holder.indicator.setVisibility(View.VISIBLE);
				holder.label.setSelected(true);
			}else if (!TextUtils.isEmpty(isTypeSelected) && !TextUtils.isEmpty(isSubTypeSelected) && isTypeSelected.equals("N") && isSubTypeSelected.equals("N") && position == 0) {
				holder.indicator.setVisibility(View.VISIBLE);
				holder.label.setSelected(true);
			}else {
				holder.indicator.setVisibility(View.INVISIBLE);
				holder.label.setSelected(false);
			}

			return convertView;
		}
		
		class ThemeHolder {
			private TextView label;
			private View indicator;
		}
		
	}

	//地点适配器
	class RegionAdapter extends BaseAdapter {
		
		/**
		 * Mode 1 compares rows with selectedCountry, mode 2 with selectedProvince and mode 3 with
		 * selectedCity. Any other mode leaves a recycled row's highlight as it was.
		 */
		private Context context;
		private ArrayList<Category> regionList;
		private int mode;

		RegionAdapter(Context context, int mode, ArrayList<Category> regionList) {
			this.context = context;
			this.mode = mode;
			this.regionList = regionList;
		}
		
		public void setItems(ArrayList<Category> regionList) {
			this.regionList = regionList;
		}

		@Override
		public int getCount() {
			return (regionList == null) ? 0 : regionList.size();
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
			RegionHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.meeting_filter_item_layout, parent, false);
				holder = new RegionHolder();
				holder.label = convertView.findViewById(R.id.meeting_filter_item_text_label);
				holder.indicator = convertView.findViewById(R.id.indicator);
				convertView.setTag(holder);
			} else {
				holder = (RegionHolder) convertView.getTag();
			}

			Category region = regionList.get(position);
			holder.label.setText(region.categoryName);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.indicator.getLayoutParams();
			// The width comes from the label's latest measure pass, not from the text that was
			// just set.
			params.width = holder.label.getMeasuredWidth();
			holder.indicator.setLayoutParams(params);

			switch (mode) {
				case 1 :
					if (selectedCountry != null && selectedCountry.categoryId == region.categoryId) {
						holder.indicator.setVisibility(View.VISIBLE);
						holder.label.setSelected(true);
					} else {
						holder.indicator.setVisibility(View.INVISIBLE);
						holder.label.setSelected(false);
					}
					break;
				case 2 :
					if (selectedProvince != null && selectedProvince.categoryId == region.categoryId) {
						holder.indicator.setVisibility(View.VISIBLE);
						holder.label.setSelected(true);
					} else {
						holder.indicator.setVisibility(View.INVISIBLE);
						holder.label.setSelected(false);
					}
					break;
				case 3 :
					if (selectedCity != null && selectedCity.categoryId == region.categoryId) {
						holder.indicator.setVisibility(View.VISIBLE);
						holder.label.setSelected(true);
					} else {
						holder.indicator.setVisibility(View.INVISIBLE);
						holder.label.setSelected(false);
					}
					break;
				default :
					break;
			}

			return convertView;
		}
		
		class RegionHolder {
			private TextView label;
			private View indicator;
		}
		
	}
	
	//时间适配器
	class MonthAdapter extends BaseAdapter {
		
		/**
		 * Mode 1 matches rows against selectedYear and mode 2 against selectedMonth. The indicator
		 * is resized only on the matching row.
		 */
		private Context context;
		private ArrayList<String> items;
		private int mode;

		MonthAdapter(Context context, int mode, ArrayList<String> items) {
			this.context = context;
			this.mode = mode;
			this.items = items;
		}
		
		public void setItems(ArrayList<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return (items == null) ? 0 : items.size();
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
			MonthHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.meeting_filter_item_layout, parent, false);
				holder = new MonthHolder();
				holder.label = convertView.findViewById(R.id.meeting_filter_item_text_label);
				holder.indicator = convertView.findViewById(R.id.indicator);
				convertView.setTag(holder);
			} else {
				holder = (MonthHolder) convertView.getTag();
			}

			String item = items.get(position);
			holder.label.setText(item);

			switch (mode) {
				case 1 :
					if (selectedYear != null && selectedYear.equals(item)) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.indicator.getLayoutParams();
						params.width = holder.label.getMeasuredWidth();
						holder.indicator.setLayoutParams(params);
						holder.indicator.setVisibility(View.VISIBLE);
						holder.label.setSelected(true);
					} else {
						holder.indicator.setVisibility(View.INVISIBLE);
						holder.label.setSelected(false);
					}
					break;
				case 2 :
					// selectedMonth and the items both hold the bare value: "3" highlights "3".
					if (selectedMonth != null && selectedMonth.equals(item)) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.indicator.getLayoutParams();
						params.width = holder.label.getMeasuredWidth();
						holder.indicator.setLayoutParams(params);
						holder.indicator.setVisibility(View.VISIBLE);
						holder.label.setSelected(true);
					} else {
						holder.indicator.setVisibility(View.INVISIBLE);
						holder.label.setSelected(false);
					}
					break;
				default :
					break;
			}

			return convertView;
		}
		
		class MonthHolder {
			private TextView label;
			private View indicator;
		}
		
	}

	class CategoryAdapter extends BaseAdapter {
		
		/**
		 * Mode 1 highlights the row whose name equals selectedSection, and mode 2 the row whose
		 * branchId equals selectedTypeId.
		 */
		private Context context;
		private ArrayList<Branch> items;
		private int mode;

		CategoryAdapter(Context context, int mode, ArrayList<Branch> items) {
			this.context = context;
			this.mode = mode;
			this.items = items;
		}
		
		public void setItems(ArrayList<Branch> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return (items == null) ? 0 : items.size();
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
			CategoryHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.meeting_filter_item_layout, parent, false);
				holder = new CategoryHolder();
				holder.label = convertView.findViewById(R.id.meeting_filter_item_text_label);
				holder.indicator = convertView.findViewById(R.id.indicator);
				convertView.setTag(holder);
			} else {
				holder = (CategoryHolder) convertView.getTag();
			}

			Branch item = items.get(position);
			holder.label.setText(item.name);

			switch (mode) {
				case 1 :
					if (selectedSection != null && selectedSection.equals(item.name)) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.indicator.getLayoutParams();
						params.width = holder.label.getMeasuredWidth();
						holder.indicator.setLayoutParams(params);
						holder.indicator.setVisibility(View.VISIBLE);
						holder.label.setSelected(true);
					} else {
						holder.indicator.setVisibility(View.INVISIBLE);
						holder.label.setSelected(false);
					}
					break;
				case 2 :
					if (selectedTypeId != null && selectedTypeId == item.branchId) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.indicator.getLayoutParams();
						params.width = holder.label.getMeasuredWidth();
						holder.indicator.setLayoutParams(params);
						holder.indicator.setVisibility(View.VISIBLE);
						holder.label.setSelected(true);
					} else {
						holder.indicator.setVisibility(View.INVISIBLE);
						holder.label.setSelected(false);
					}
					break;
				default :
					break;
			}

			return convertView;
		}
		
		class CategoryHolder {
			private TextView label;
			private View indicator;
		}
		
	}
	
	/**
	 * 获取分类筛选
	 * */
	class CategoryListTask extends AsyncTask<Object, Integer, String> {
		
		//联网前的判断
		private boolean networkAvailable = false;// 是否有网络连接
		/**
		 * The exception from the background call is kept here and reported later on the UI thread.
		 */
		private Exception error;// 异常
		private Integer requestType;// 请求类型

		CategoryListTask(Integer requestType) {
			super();
			this.requestType = requestType;
		}

		@Override
		protected void onPreExecute() {

			// 判断网络连接是否可用
			int netWorkType = NetworkUtil.getNetworkType(activity);
			// A network type of 0 counts as no connection. In that case doInBackground makes no
			// request and returns null.
			if (netWorkType == 0) {
				networkAvailable = false;
			} else
				networkAvailable = true;

		}

		@Override
		protected String doInBackground(Object... args) {
			
			String result = null;
			
			try {
				// 是否有网络连接
				if (networkAvailable) {
					// 获取筛选项的选择子
					result = MeetingApi.getCategoryList(requestType);
				}
			} catch (Exception e) {
				error = e;
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			//无网络连接错误提示
			if (!networkAvailable) {
				ToastUtil.showToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
				return;
			}
			if (error != null) {
				ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
				return;
			}
			// 内容为空，直接返回
			if (TextUtils.isEmpty(result)) return;
			
			try {
				JSONObject jsonObj = new JSONObject(result);
				
				// A non-empty err_msg is thrown and then caught below, so the user sees the
				// generic "网络异常" toast rather than the server message.
				String errMsg = jsonObj.optString("err_msg");
				if (!TextUtils.isEmpty(errMsg)) {// 请求出现错误
					throw new Exception(errMsg);
				}

				// For example, a parsed [内科{心内, 呼吸}, 外科{}] becomes [全部, 内科{不限, 心内, 呼吸}, 外科{}]. The
				// same "不限" object is inserted into every child list that is not empty.
				ArrayList<Branch> data = MeetingHelper.parseBranches(result);
				//添加不限，全部两种科室类型
				if (data != null && data.size() > 0){
					Branch categoryBranch = null;
					//科室的不限
					Branch categoryBranch2 = new Branch();
					categoryBranch2.branchId = 0;
					categoryBranch2.name = "不限";
					ArrayList<Branch> categoryChildren = null;
					for (Branch category :data ){
						categoryChildren = category.children;
						//有下级科室时在最前面加不限
						if (categoryChildren != null && categoryChildren.size() > 0 ){
							categoryChildren.add(0, categoryBranch2);
							category.children = categoryChildren;
						}
					}
					//科室全部
					categoryBranch = new Branch();
					categoryBranch.branchId = 0;
					categoryBranch.name = "全部";
					data.add(0, categoryBranch);
				}
				
				// Request type 2 fills the first popup set. Any other value, null excepted, fills
				// the second set. Either way the popup opens as soon as the data arrives.
				if (requestType == 2){
					categoryList = data;
					showCategoryPopup();
				}else {
					categoryList2 = data;
					showCategoryPopup2();
				}

			} catch (Exception e) {
				ToastUtil.showToast(activity, "网络异常", MessageType.NET);
			}
		}
		
	}

	/**
	 * 获取区域筛选
	 * */
	class RegionListTask extends AsyncTask<Object, Integer, String> {
		
		//联网前的判断
		private boolean networkAvailable = false;// 是否有网络连接
		private Exception error;// 异常

		private String parentId;
		private Integer queryType;
		private Integer requestMode;
		
		/**
		 * All three values go unchanged to MeetingApi.getRegionList. requestMode also chooses
		 * which popup set the response updates.
		 */
		RegionListTask(String parentId, Integer queryType, Integer requestMode) {
			this.parentId = parentId;
			this.queryType = queryType;
			this.requestMode = requestMode;
		}
		
		@Override
		protected void onPreExecute() {

			// 判断网络连接是否可用
			int netWorkType = NetworkUtil.getNetworkType(activity);
			if (netWorkType == 0) {
				networkAvailable = false;
			} else
				networkAvailable = true;

		}

		@Override
		protected String doInBackground(Object... args) {

			String result = null;
			
			try {
				// 是否有网络连接
				if (networkAvailable) {
					result = MeetingApi.getRegionList(parentId, queryType, requestMode);
				}
			} catch (Exception e) {
				error = e;
			}

			return result;
		
		}

		@Override
		protected void onPostExecute(String result) {

			//无网络连接错误提示
			if (!networkAvailable) {
				ToastUtil.showToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
				return;
			}
			if (error != null) {
				ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
				return;
			}
			// 内容为空，直接返回
			if (TextUtils.isEmpty(result)) return;
			
			try {
				JSONObject jsonObj = new JSONObject(result);
				String errMsg = jsonObj.optString("err_msg");
				if (!TextUtils.isEmpty(errMsg)) {// 请求出现错误
					throw new Exception(errMsg);
				}

				ArrayList<Category> data = MeetingHelper.parseCategories(result);
				// The response's data.type picks the level. If the data object is missing, the
				// call throws and the generic toast is shown.
				String type = jsonObj.optJSONObject("data").optString("type");
				
				// A country response builds and shows the popup. Province and city responses
				// update that popup's adapters.
				if (requestMode == 2) {
					if ("country".equals(type)) {
						countryList = data;
						showPlacePopup();
					} else if ("province".equals(type)) {
						provinceList = data;
						regionProvinceAdapter.setItems(provinceList);
						regionProvinceAdapter.notifyDataSetChanged();
						//当省份数据为0时
						if (provinceList == null || provinceList.size() == 0){
							placePopup.dismiss();
							//地点提示文本换成国家
							placeLabel.setText(selectedCountry.categoryName);
							placeLabel.setSelected(true);
							//申请数据
							applyFilters();
						}
					} else if ("city".equals(type)) {
						cityList = data;
						regionCityAdapter.setItems(cityList);
						regionCityAdapter.notifyDataSetChanged();
						//当城市数据为0时
						if (cityList == null || cityList.size() == 0){
							placePopup.dismiss();
							//地点提示文本换成省份
							placeLabel.setText(selectedProvince.categoryName);
							placeLabel.setSelected(true);
							//申请数据
							applyFilters();
						}
					}
				} else {
					if ("country".equals(type)) {
						countryList2 = data;
						showPlacePopup2();
					} else if ("province".equals(type)) {
						provinceList2 = data;
						regionProvinceAdapter2.setItems(provinceList2);
						regionProvinceAdapter2.notifyDataSetChanged();
						//当省份数据为0时
						if (provinceList2 == null || provinceList2.size() == 0){
							placePopup2.dismiss();
							//地点提示文本换成国家
							placeLabel.setText(selectedCountry.categoryName);
							placeLabel.setSelected(true);
							//申请数据
							applyFilters();
						}
					} else if ("city".equals(type)) {
						cityList2 = data;
						regionCityAdapter2.setItems(cityList2);
						regionCityAdapter2.notifyDataSetChanged();
						//当城市数据为0时
						if (cityList2 == null || cityList2.size() == 0){
							placePopup2.dismiss();
							//地点提示文本换成省份
							placeLabel.setText(selectedProvince.categoryName);
							placeLabel.setSelected(true);
							//申请数据
							applyFilters();
						}
					}
				}

			} catch (Exception e) {
				ToastUtil.showToast(activity, "网络异常", MessageType.NET);
			}
			
		}
		
	}
	
	/**
	 * 申请全部的日期数据
	 * */
	class MonthListTask extends AsyncTask<Object, Integer, String> {
		
		//联网前的判断
		private boolean networkAvailable = false;// 是否有网络连接
		private Exception error;// 异常
		private Integer requestType;// 请求类型

		/**
		 * A type of 2 fills yearOptions and monthOptions. Any other value fills only yearOptions2.
		 */
		MonthListTask(Integer requestType) {
			this.requestType = requestType;
		}

		@Override
		protected void onPreExecute() {
			// 判断网络连接是否可用
			int netWorkType = NetworkUtil.getNetworkType(activity);
			if (netWorkType == 0) {
				networkAvailable = false;
			} else
				networkAvailable = true;
		}

		@Override
		protected String doInBackground(Object... args) {
			
			String result = null;
			
			try {
				// 是否有网络连接
				if (networkAvailable) {
					// 获取筛选项的选择子
					result = MeetingApi.getDateList(requestType);
				}
			} catch (Exception e) {
				error = e;
			}
			
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			//无网络连接错误提示
			if (!networkAvailable) {
				ToastUtil.showToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
				return;
			}
			if (error != null) {
				ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
				return;
			}
			//内容为空，直接返回
			if (TextUtils.isEmpty(result)) return;
			
			try {
				JSONObject jsonObj = new JSONObject(result);

				String errMsg = jsonObj.optString("err_msg");
				if (!TextUtils.isEmpty(errMsg)) {// 请求出现错误
					throw new Exception(errMsg);
				}

				//月份数据
				ArrayList<String> months = null;
				//年份数据
				ArrayList<String> years = null;
				// A missing data_list makes getJSONArray throw, which shows the generic toast. An
				// empty array leaves every option list as it was.
				JSONArray dataList = jsonObj.getJSONArray("data_list");
				if (dataList != null && dataList.length() > 0) {
					years = new ArrayList<>();
					// months collects the months of every data_list entry, and monthOptions is
					// refilled on each pass. After the loop it holds "全部" plus the months of
					// all entries. Example: two entries with months [1, 2] and [5] leave
					// monthOptions as [全部, 1, 2, 5].
					months = new ArrayList<>();
					for (int i = 0; i < dataList.length(); i++) {
						JSONObject dataItem = dataList.optJSONObject(i);
						String year = dataItem.optString("year");
						JSONArray monList = dataItem.optJSONArray("month");
						years.add(year);
						if (monList != null) {
							for (int j = 0; j < monList.length(); j++) {
								// Months are compared by their string form, so a value repeated
								// across entries is kept once, in the order it first appears.
								if (!months.contains(monList.get(j).toString())) months.add(monList.get(j).toString());
							}
						}
						// The option lists are cleared and refilled in place rather than replaced.
						// For example, entries y1 [1, 2] and y2 [2, 5] leave yearOptions as [全部,
						// y1, y2] and monthOptions as [全部, 1, 2, 5].
						if (requestType == 2){
							//全部-时间
							//全部-月份
							if(yearOptions == null){
								yearOptions = new ArrayList<String>();
							}else {
								yearOptions.clear();
							}
							if(monthOptions == null){
								monthOptions = new ArrayList<String>();
							}else {
								monthOptions.clear();
							}
							yearOptions.add("全部");
							monthOptions.add("全部");
							//每个年-每个月
							yearOptions.addAll(years);
							monthOptions.addAll(months);
						}else {
							//全部-时间
							if(yearOptions2 == null){
								yearOptions2 = new ArrayList<String>();
							}else {
								yearOptions2.clear();
							}
							//固定全部数据
							yearOptions2.add("全部");
							//每个年
							yearOptions2.addAll(years);
						}
					}
				}
			} catch (Exception e) {
				ToastUtil.showToast(activity, "网络异常", MessageType.NET);
			}

		}
		
	}
	
	//选择时间
	final void showTimePopup(ArrayList<String> year, ArrayList<String> month) {
		// If either list has not been loaded yet, nothing is shown and the tab stays closed.
		if (year == null || month == null) return;
		// A new window is built on every call. The field keeps only the latest one for onDestroy.
		timePopup = new PopupWindow(activity);
		timePopup.setWidth(LayoutParams.MATCH_PARENT);
		timePopup.setHeight(LayoutParams.WRAP_CONTENT);
		View contentView = LayoutInflater.from(activity).inflate(R.layout.meeting_filter_department_content, null);
		ListView lv1 = contentView.findViewById(R.id.lv1);
		ListView lv2 = contentView.findViewById(R.id.lv2);
		// Both lists must hold at least one entry for these defaults. With MonthListTask's lists
		// the defaults are "全部".
		if (TextUtils.isEmpty(selectedYear)) selectedYear = year.get(0);
		if (TextUtils.isEmpty(selectedMonth)) selectedMonth = month.get(0);

		yearAdapter = new MonthAdapter(activity, 1, year);
		lv1.setAdapter(yearAdapter);
		lv1.setSelection(0);
		// The month column starts with no rows. The year click listener receives both lists.
		monthAdapter = new MonthAdapter(activity, 2, null);
		lv2.setAdapter(monthAdapter);
		
		lv1.setOnItemClickListener(new YearItemClickListener(this, year, month));
		lv2.setOnItemClickListener(new MonthItemClickListener(this, month));
		
		timePopup.setOnDismissListener(new TimePopupDismissListener(this));
		timePopup.setContentView(contentView);
		timePopup.setOutsideTouchable(true);
		timePopup.setFocusable(true);
		timePopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		
		timePopup.showAsDropDown(filterBar);
		timeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
		timeLabel.setSelected(true);
		overlayView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 沉浸式设置
	 * */
	protected void applyStatusBarColor(int resId) {
		// Called only for API levels above Q, where setDecorFitsSystemWindows exists.
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
		Window window = getWindow();
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		window.setDecorFitsSystemWindows(true);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		int color = getResources().getColor(resId);
		window.setStatusBarColor(color);
	}

}
