/*
 * Hosts a filterable meeting list: a bar of four drop-down filters (department, date, region,
 * meeting type) sits above a one-page ViewPager whose page is a MeetingListFragment. Each filter
 * opens a PopupWindow of ListViews fed by inner adapters that mark the current choice by reading
 * the fragment's selected* fields and flags. Taps update those fields and call applyFilters, which
 * pushes the whole filter set into the live page. Department, region and year data come from
 * MeetingApi through AsyncTasks whose onPostExecute stores the parsed lists and, for department
 * and region, opens the popup. The public mode field picks which of two parallel sets of lists,
 * adapters and popups is used, and onDestroyView cancels the tasks and drops the cached popups.
 */
package cn.dorvebex.android.meeting.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import b5.Department;
import b5.Region;

import c5.MeetingParser;

import cn.dorvebex.android.api.MeetingApi;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingMedicalFragment extends Fragment {
    //容器activity
    private Activity hostActivity;
    //子fragment管理
    private FragmentManager fragmentManager;

    //控件定义
    private View mask;
    /**
     * Anchor for each showAsDropDown call, so every popup opens directly below this bar.
     */
    private LinearLayout filterBar;
    /**
     * The four clickable filter cells; bindClickListeners sets their handlers and so needs
     * initViews to have run first.
     */
    private LinearLayout deptLayout;
    private LinearLayout dateLayout;
    private LinearLayout regionLayout;
    private LinearLayout typeLayout;

    /**
     * Labels inside the filter cells: the text shows the current choice, setSelected marks an
     * active filter, and the right compound drawable is switched to arrow_up when a popup opens
     * and back to arrow_down by its dismiss listener.
     */
    private TextView deptText;
    private TextView dateText;
    private TextView regionText;
    private TextView typeText;

    /**
     * Holds the list page; applyFilters reaches the target MeetingListFragment through this
     * pager's adapter and current item.
     */
    private ViewPager pager;

    //科室筛选相关
    private ArrayList<Department> departments;
    /**
     * Children of the department last tapped in the main list; the sub-list handler indexes into
     * it by position, so it must match what departmentChildAdapter is showing.
     */
    private ArrayList<Department> departmentChildren;
    private CategoryAdapter departmentAdapter;
    private CategoryAdapter departmentChildAdapter;
    private PopupWindow deptPopup;

    /**
     * Second department set. The department handlers use departments and deptPopup when mode == 2
     * and these alt* fields for any other mode, while the date and region code uses its own alt*
     * fields when mode == 2.
     */
    private ArrayList<Department> altDepartments;
    private ArrayList<Department> altDepartmentChildren;
    private CategoryAdapter altDepartmentAdapter;
    private CategoryAdapter altDepartmentChildAdapter;
    private PopupWindow altDeptPopup;

    //时间筛选相关
    private ArrayList<String> years;
    /**
     * Month choices for mode 1, built once in loadInitialData as "全部" followed by "1" to "12", so
     * index n for n ≥ 1 holds the string for month n.
     */
    private ArrayList<String> months;
    private PopupWindow datePopup;
    private TextAdapter yearAdapter;
    private TextAdapter monthAdapter;

    /**
     * Year and month choices for mode 2, filled only by DateTask; showDatePopup returns without
     * opening while either is null.
     */
    private ArrayList<String> altYears;
    private ArrayList<String> altMonths;

    //地点筛选相关
    private ArrayList<Region> countries;
    /**
     * Province and city lists of the primary region popup; RegionTask replaces them according to
     * the reply's data.type, and a country tap empties them in place.
     */
    private ArrayList<Region> provinces;
    private ArrayList<Region> cities;
    private RegionAdapter countryAdapter;
    private RegionAdapter provinceAdapter;
    private RegionAdapter cityAdapter;
    private PopupWindow regionPopup;

    /**
     * Region lists, adapters and popup used when mode == 2; RegionTask writes here instead of the
     * primary fields in that mode.
     */
    private ArrayList<Region> altCountries;
    private ArrayList<Region> altProvinces;
    private ArrayList<Region> altCities;
    private RegionAdapter altCountryAdapter;
    private RegionAdapter altProvinceAdapter;
    private RegionAdapter altCityAdapter;
    private PopupWindow altRegionPopup;

    //类型筛选相关
    private ArrayList<String> meetingTypes;
    /**
     * Recreated together with typePopup on each showTypePopup call; its rows read topicFlag and
     * micrositeFlag to decide which one is checked.
     */
    private ChoiceAdapter choiceAdapter;
    private PopupWindow typePopup;

    //任务控制
    private RegionTask regionTask;
    /**
     * Handles of the background loads; each department and region task is cancelled before a
     * replacement starts and all three in onDestroyView, so a superseded task's onPostExecute is
     * skipped.
     */
    private DateTask dateTask;
    private DepartmentTask departmentTask;

    //过滤条件
    private String selectedDeptName;
    /**
     * Department filter state. selectedDeptName drives the check in the main list (matched by
     * name) and selectedDeptId the one in the sub-list (matched by id); a null id means no
     * department filter is sent.
     */
    private Integer selectedDeptId;

    /**
     * Year and month as shown in the date lists; an empty string means no value, and showDatePopup
     * fills a null or empty field with the first entry of the list it is given.
     */
    private String selectedYear;
    private String selectedMonth;

    /**
     * Chosen region levels; applyFilters sends the id of each non-null one as a string and null
     * for the others.
     */
    private Region selectedCountry;
    private Region selectedProvince;
    private Region selectedCity;

    /**
     * Position last reported by PageChangeListener.
     */
    public int pageIndex = 0;
    /**
     * Selects which data set the filters use and is passed to the API calls and to updateFilter;
     * onPageSelected sets it back to 1.
     */
    public int mode = 1;

    //类型选择
    private String topicFlag = "N";
    /**
     * Meeting-type flags holding "Y" or "N"; showTypePopup sets at most one of them to "Y", and
     * both "N" is what the first type entry selects.
     */
    private String micrositeFlag = "N";

    //分部id
    private int branchId;

    /**
     * Builds the view in a fixed order: arguments, then data (which starts DateTask), then view
     * lookups, then click listeners, because the listeners dereference the views found in
     * initViews. With no arguments or no "branch_id" key, branchId stays 0, since Bundle.getInt
     * defaults to 0.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_medical, container, false);
        hostActivity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            branchId = bundle.getInt("branch_id");
        }
        loadInitialData();
        initViews(view);
        bindClickListeners();
        return view;
    }

    /**
     * Prepares the fixed choice lists and starts the year download. The null checks keep the lists
     * from being rebuilt when the view is recreated on the same fragment instance, while a new
     * DateTask is started on every call.
     */
    private void loadInitialData() {
        if (months == null) {
            months = new ArrayList<>();
            months.add("全部");
            for (int i = 1; i <= 12; i++) {
                months.add(String.valueOf(i));
            }
        }
        // Runs on the thread pool instead of the default serial executor, so this load does not
        // queue behind DepartmentTask and RegionTask, which are started with execute().
        dateTask = new DateTask(1);
        dateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Order matters: showTypePopup maps index 1 to topicFlag and index 2 to micrositeFlag, and
        // it labels the cell with the entry at the tapped index.
        if (meetingTypes == null) {
            meetingTypes = new ArrayList<>();
            meetingTypes.add("全部会议");
            meetingTypes.add("会议专题");
            meetingTypes.add("会议微站");
        }
    }

    /**
     * Finds the views and attaches the one-page adapter; the child fragment manager is used so the
     * list page's lifecycle follows this fragment's.
     */
    private void initViews(View view) {
        mask = view.findViewById(R.id.mask_view);

        filterBar = view.findViewById(R.id.linear_meeting);

        deptLayout = view.findViewById(R.id.filter_dept);
        deptText = view.findViewById(R.id.dept_text);
        dateLayout = view.findViewById(R.id.filter_date);
        dateText = view.findViewById(R.id.date_text);
        regionLayout = view.findViewById(R.id.filter_region);
        regionText = view.findViewById(R.id.region_text);
        typeLayout = view.findViewById(R.id.filter_type);
        typeText = view.findViewById(R.id.type_text);

        pager = view.findViewById(R.id.view_pager);
        fragmentManager = getChildFragmentManager(); // 子fragment
        pager.setAdapter(new MeetingPagerAdapter(fragmentManager));
        pager.addOnPageChangeListener(new PageChangeListener());
        // 默认第一页
        pageIndex = 0;
        pager.setCurrentItem(0);
    }

    /**
     * Wires the four filter cells and the mask. Department and region clicks follow one three-way
     * rule: close the popup if it is showing, open it if its data is already loaded, otherwise
     * cancel any running task and start a fetch whose onPostExecute opens the popup.
     */
    private void bindClickListeners() {
        deptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // For departments, mode == 2 uses the departments/deptPopup pair and any other
                // value the alt* pair, the reverse of the region and date handlers.
                if (mode == 2) {
                    if (deptPopup != null && deptPopup.isShowing()) {
                        deptPopup.dismiss();
                    } else if (departments != null && departments.size() > 0) {
                        showDepartmentPopup();
                    } else {
                        if (departmentTask != null) {
                            departmentTask.cancel(true);
                        }
                        // The task keeps this mode, and its onPostExecute stores the result with
                        // the same mode == 2 rule before opening the matching popup.
                        departmentTask = new DepartmentTask(mode);
                        departmentTask.execute();
                    }
                } else {
                    if (altDeptPopup != null && altDeptPopup.isShowing()) {
                        altDeptPopup.dismiss();
                    } else if (altDepartments != null && altDepartments.size() > 0) {
                        showAltDepartmentPopup();
                    }else {
                        if (departmentTask != null) {
                            departmentTask.cancel(true);
                        }
                        departmentTask = new DepartmentTask(mode);
                        departmentTask.execute();
                    }
                }
                // Reports the click to the analytics SDK after the handler's own work, as every
                // click handler in this class does.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // No fetch here: years come only from the DateTask started in onCreateView, and
                // showDatePopup returns without showing anything while the chosen lists are still
                // null, for example before that task finishes or after it failed.
                if (datePopup != null && datePopup.isShowing()) {
                    datePopup.dismiss();
                } else {
                    if (mode == 2) {
                        showDatePopup(altYears, altMonths);
                    } else {
                        showDatePopup(years, months);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // For regions, mode == 2 selects the alt* lists and popup. The fetch passes null
                // type and id to MeetingApi.getRegions, and the reply's data.type then decides
                // which list is filled.
                if (mode == 2) {
                    if (altRegionPopup != null && altRegionPopup.isShowing()) {
                        altRegionPopup.dismiss();
                    } else if (altCountries != null && altCountries.size() > 0) {
                        showAltRegionPopup();
                    } else {
                        // Cancelling the previous task keeps an older reply from overwriting the
                        // lists after a newer request has started.
                        if (regionTask != null) {
                            regionTask.cancel(true);
                        }
                        regionTask = new RegionTask(null, null, mode);
                        regionTask.execute();
                    }
                } else {
                    if (regionPopup != null && regionPopup.isShowing()) {
                        regionPopup.dismiss();
                    } else if (countries != null && countries.size() > 0) {
                        showRegionPopup();
                    } else {
                        if (regionTask != null) {
                            regionTask.cancel(true);
                        }
                        regionTask = new RegionTask(null, null, mode);
                        regionTask.execute();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Always builds a new popup, so there is no open-state check or data load on this
                // path.
                showTypePopup();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The mask is shown while a popup is open; tapping it dismisses the department, date and
        // region popups, whose dismiss listeners hide the mask again.
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (deptPopup != null && deptPopup.isShowing()) {
                    deptPopup.dismiss();
                }
                if (altDeptPopup != null && altDeptPopup.isShowing()) {
                    altDeptPopup.dismiss();
                }
                if (datePopup != null && datePopup.isShowing()) {
                    datePopup.dismiss();
                }
                if (altRegionPopup != null && altRegionPopup.isShowing()) {
                    altRegionPopup.dismiss();
                }
                if (regionPopup != null && regionPopup.isShowing()) {
                    regionPopup.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Builds the primary department popup on its first call and only shows it again afterwards:
     * the main list holds the top-level departments and the sub-list the children of the tapped
     * one.
     */
    private void showDepartmentPopup() {
        if (deptPopup == null) {
            deptPopup = new PopupWindow(hostActivity);
            deptPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            deptPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            LayoutInflater inflater = LayoutInflater.from(hostActivity);
            View contentView = inflater.inflate(R.layout.dialog_select, null);
            ListView listMain = contentView.findViewById(R.id.list_main);
            ListView listSub = contentView.findViewById(R.id.list_sub);
            // Without data the popup is still built and cached, with empty lists and no item
            // handlers.
            if (departments != null && departments.size() > 0) {
                // Defaults the name to the first entry, which DepartmentTask sets to the "全部" row,
                // so that row is checked on first open.
                if (TextUtils.isEmpty(selectedDeptName)) {
                    selectedDeptName = departments.get(0).name;
                }
                departmentAdapter = new CategoryAdapter(hostActivity, 1, departments);
                listMain.setAdapter(departmentAdapter);
                listMain.setSelection(0);
                // The sub-list starts with the first department's children; departmentChildren
                // stays unset until a main row is tapped, and the sub-list handler reads that
                // field.
                departmentChildAdapter = new CategoryAdapter(hostActivity, 2, departments.get(0).children);
                listSub.setAdapter(departmentChildAdapter);
                listMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping row 0 clears the department filter, closes the popup and applies
                        // at once; tapping another row records its id and keeps the popup open so
                        // a child can be picked, without applying the filter yet.
                        Department department = departments.get(position);
                        selectedDeptName = department.name;
                        departmentChildren = department.children;
                        if (position == 0) {
                            selectedDeptId = null;
                            deptPopup.dismiss();
                            deptText.setText("科室");
                            deptText.setSelected(false);
                            applyFilters();
                        } else {
                            selectedDeptId = department.id;
                        }
                        // Repaints both lists: the main list rechecks by selectedDeptName and the
                        // sub-list switches to the tapped department's children.
                        departmentAdapter.notifyDataSetChanged();
                        departmentChildAdapter.setItems(departmentChildren);
                        departmentChildAdapter.notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
                listSub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row 0 of a child list is the "不限" entry with id 0 that DepartmentTask
                        // inserts, so picking it sets selectedDeptId to 0 and labels the cell with
                        // the parent name. Example: main row "X" then sub row 0 gives label "X"
                        // and id 0.
                        Department department = departmentChildren.get(position);
                        selectedDeptId = department.id;
                        departmentChildAdapter.notifyDataSetChanged();
                        deptPopup.dismiss();
                        if (position == 0) {
                            deptText.setText(selectedDeptName);
                        } else {
                            deptText.setText(department.name);
                        }
                        deptText.setSelected(true);
                        applyFilters();
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
            }
            // Resets the cell whenever the popup closes, whether by an item tap, an outside touch,
            // the mask or the back key: hides the mask, restores arrow_down and clears the
            // selected look.
            deptPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mask.setVisibility(View.GONE);
                    deptText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                    deptText.setSelected(false);
                }
            });
            deptPopup.setContentView(contentView);
            // Outside-touchable and focusable, so touches outside and the back key close it; the
            // background drawable is set along with these.
            deptPopup.setOutsideTouchable(true);
            deptPopup.setFocusable(true);
            deptPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        }
        // Opens below the filter bar, then flips the arrow, marks the label and shows the mask;
        // the dismiss listener undoes these steps.
        deptPopup.showAsDropDown(filterBar);
        deptText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
        deptText.setSelected(true);
        mask.setVisibility(View.VISIBLE);
    }

    /**
     * Same build-once popup as showDepartmentPopup but over altDepartments and its adapters; the
     * department click handler opens this one when mode is not 2.
     */
    private void showAltDepartmentPopup() {
        if (altDeptPopup == null) {
            altDeptPopup = new PopupWindow(hostActivity);
            altDeptPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            altDeptPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            LayoutInflater inflater = LayoutInflater.from(hostActivity);
            View contentView = inflater.inflate(R.layout.dialog_select, null);
            ListView listMain = contentView.findViewById(R.id.list_main);
            ListView listSub = contentView.findViewById(R.id.list_sub);
            if (altDepartments != null && altDepartments.size() > 0) {
                // Shares selectedDeptName and selectedDeptId with the primary popup, so both
                // popups check rows from the same state.
                if (TextUtils.isEmpty(selectedDeptName)) {
                    selectedDeptName = altDepartments.get(0).name;
                }
                altDepartmentAdapter = new CategoryAdapter(hostActivity, 1, altDepartments);
                listMain.setAdapter(altDepartmentAdapter);
                listMain.setSelection(0);
                altDepartmentChildAdapter = new CategoryAdapter(hostActivity, 2, altDepartments.get(0).children);
                listSub.setAdapter(altDepartmentChildAdapter);
                listMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Same rule as the primary popup: row 0 clears, closes and applies; any
                        // other row records the id and waits for a child tap.
                        Department department = altDepartments.get(position);
                        selectedDeptName = department.name;
                        altDepartmentChildren = department.children;
                        if (position == 0) {
                            selectedDeptId = null;
                            altDeptPopup.dismiss();
                            deptText.setText("科室");
                            deptText.setSelected(false);
                            applyFilters();
                        } else {
                            selectedDeptId = department.id;
                        }
                        altDepartmentAdapter.notifyDataSetChanged();
                        altDepartmentChildAdapter.setItems(altDepartmentChildren);
                        altDepartmentChildAdapter.notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
                listSub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads altDepartmentChildren, which only the main-list handler above
                        // fills.
                        Department department = altDepartmentChildren.get(position);
                        selectedDeptId = department.id;
                        altDepartmentChildAdapter.notifyDataSetChanged();
                        altDeptPopup.dismiss();
                        if (position == 0) {
                            deptText.setText(selectedDeptName);
                        } else {
                            deptText.setText(department.name);
                        }
                        deptText.setSelected(true);
                        applyFilters();
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
            }
            altDeptPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mask.setVisibility(View.GONE);
                    deptText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                    deptText.setSelected(false);
                }
            });
            altDeptPopup.setContentView(contentView);
            altDeptPopup.setOutsideTouchable(true);
            altDeptPopup.setFocusable(true);
            altDeptPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        }
        altDeptPopup.showAsDropDown(filterBar);
        deptText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
        deptText.setSelected(true);
        mask.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the department and region popups, this one is rebuilt on every open, so it always
     * shows the lists passed in: years/months in mode 1 or altYears/altMonths in mode 2.
     */
    private void showDatePopup(final ArrayList<String> yearList, final ArrayList<String> monthList) {
        if (yearList == null || monthList == null) {
            return;
        }
        datePopup = new PopupWindow(hostActivity);
        datePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        datePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View contentView = inflater.inflate(R.layout.dialog_select, null);
        ListView listMain = contentView.findViewById(R.id.list_main);
        ListView listSub = contentView.findViewById(R.id.list_sub);
        // Null or empty selections default to each list's first entry, "全部" from DateTask or
        // loadInitialData, which checks that row in the year list.
        if (TextUtils.isEmpty(selectedYear)) {
            selectedYear = yearList.get(0);
        }
        if (TextUtils.isEmpty(selectedMonth)) {
            selectedMonth = monthList.get(0);
        }
        yearAdapter = new TextAdapter(hostActivity, 1, yearList);
        listMain.setAdapter(yearAdapter);
        listMain.setSelection(0);
        // The month list starts empty and is filled only after a year other than row 0 is tapped.
        monthAdapter = new TextAdapter(hostActivity, 2, null);
        listSub.setAdapter(monthAdapter);
        listMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 ("全部") clears the year, empties the month list, closes and applies at
                // once; any other row fills the month list and keeps the popup open. selectedMonth
                // is not reset here, so a month picked earlier stays checked.
                selectedYear = yearList.get(position);
                if (position == 0) {
                    monthAdapter.setItems(null);
                    selectedYear = "";
                    datePopup.dismiss();
                    dateText.setText("时间");
                    dateText.setSelected(false);
                    applyFilters();
                } else {
                    monthAdapter.setItems(monthList);
                }
                yearAdapter.notifyDataSetChanged();
                monthAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        listSub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A month tap counts only while a year is set; the early return still reports the
                // tap to analytics.
                if (TextUtils.isEmpty(selectedYear)) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                // Row 0 drops the month and labels the cell with the year alone, other rows with
                // year and month. Example in mode 1: year "a" and row 3 give selectedMonth "3" and
                // the label "a年3月".
                if (position == 0) {
                    selectedMonth = "";
                    dateText.setText(selectedYear + "年");
                } else {
                    selectedMonth = monthList.get(position);
                    dateText.setText(selectedYear + "年" + selectedMonth + "月");
                }
                monthAdapter.notifyDataSetChanged();
                datePopup.dismiss();
                dateText.setSelected(true);
                applyFilters();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mask.setVisibility(View.GONE);
                dateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                dateText.setSelected(false);
            }
        });
        datePopup.setContentView(contentView);
        datePopup.setOutsideTouchable(true);
        datePopup.setFocusable(true);
        datePopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        datePopup.showAsDropDown(filterBar);
        dateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
        dateText.setSelected(true);
        mask.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the primary three-column region popup once: countries, then provinces, then cities,
     * each lower level filled by a RegionTask started from a tap on the level above. Each build
     * sets selectedCountry to the first country.
     */
    private void showRegionPopup() {
        if (regionPopup == null) {
            regionPopup = new PopupWindow(hostActivity);
            regionPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            regionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            LayoutInflater inflater = LayoutInflater.from(hostActivity);
            View contentView = inflater.inflate(R.layout.diglog_select3, null);
            ListView listCountry = contentView.findViewById(R.id.list_main);
            ListView listProvince = contentView.findViewById(R.id.list_sub);
            ListView listCity = contentView.findViewById(R.id.list_third);
            // Province and city adapters are made before the data check, so RegionTask can call
            // setItems on them once this popup exists; they start with whatever provinces and
            // cities hold, and a null list shows as empty.
            provinceAdapter = new RegionAdapter(hostActivity, 2, provinces);
            listProvince.setAdapter(provinceAdapter);
            cityAdapter = new RegionAdapter(hostActivity, 3, cities);
            listCity.setAdapter(cityAdapter);
            if (countries != null && countries.size() > 0) {
                selectedCountry = countries.get(0);
                countryAdapter = new RegionAdapter(hostActivity, 1, countries);
                listCountry.setAdapter(countryAdapter);
                listCountry.setSelection(0);
                listCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row 0 clears the country filter and any other row sets it; either way
                        // the lower levels are cleared, in place when the lists exist, before the
                        // repaint.
                        Region region = countries.get(position);
                        if (position == 0) {
                            selectedCountry = null;
                        } else {
                            selectedCountry = region;
                        }
                        selectedProvince = null;
                        selectedCity = null;
                        if (provinces != null) {
                            provinces.clear();
                        }
                        provinceAdapter.setItems(provinces);
                        if (cities != null) {
                            cities.clear();
                        }
                        cityAdapter.setItems(cities);
                        countryAdapter.notifyDataSetChanged();
                        provinceAdapter.notifyDataSetChanged();
                        cityAdapter.notifyDataSetChanged();
                        // Row 0 closes and applies at once. Another row fetches that country's
                        // children; RegionTask fills provinces or cities according to the reply's
                        // data.type and, if the list comes back empty, closes the popup and
                        // applies with the country alone.
                        if (position == 0) {
                            regionPopup.dismiss();
                            regionText.setText("全部");
                            regionText.setSelected(false);
                            applyFilters();
                        } else {
                            if (regionTask != null) {
                                regionTask.cancel(true);
                            }
                            // The task carries the fragment's current mode, so the reply is
                            // written to the set that mode selects.
                            regionTask = new RegionTask("country", region.id, mode);
                            regionTask.execute();
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
                listProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped province is recorded even at row 0, so its id is what
                        // applyFilters sends; row 0 then closes and labels the cell with the
                        // country name, while other rows fetch that province's cities.
                        Region region = provinces.get(position);
                        selectedProvince = region;
                        selectedCity = null;
                        provinceAdapter.notifyDataSetChanged();
                        if (position == 0) {
                            regionPopup.dismiss();
                            regionText.setText(selectedCountry.name);
                            regionText.setSelected(true);
                            applyFilters();
                        } else {
                            if (regionTask != null) {
                                regionTask.cancel(true);
                            }
                            regionTask = new RegionTask("province", region.id, mode);
                            regionTask.execute();
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
                listCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Any city tap closes and applies. Row 0 labels the cell with the province
                        // name, other rows with the city name; selectedCity is set in both cases,
                        // so row 0's id is sent as the city.
                        Region region = cities.get(position);
                        selectedCity = region;
                        cityAdapter.notifyDataSetChanged();
                        regionPopup.dismiss();
                        if (position == 0) {
                            regionText.setText(selectedProvince.name);
                        } else {
                            regionText.setText(region.name);
                        }
                        regionText.setSelected(true);
                        applyFilters();
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
            }
            regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mask.setVisibility(View.GONE);
                    regionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                    regionText.setSelected(false);
                }
            });
            regionPopup.setContentView(contentView);
            regionPopup.setOutsideTouchable(true);
            regionPopup.setFocusable(true);
            regionPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        }
        regionPopup.showAsDropDown(filterBar);
        regionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
        regionText.setSelected(true);
        mask.setVisibility(View.VISIBLE);
    }

    /**
     * Mode 2 copy of showRegionPopup over the alt* lists and adapters; it writes the same
     * selectedCountry, selectedProvince, selectedCity and regionText as the primary popup.
     */
    private void showAltRegionPopup() {
        if (altRegionPopup == null) {
            altRegionPopup = new PopupWindow(hostActivity);
            altRegionPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            altRegionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            LayoutInflater inflater = LayoutInflater.from(hostActivity);
            View contentView = inflater.inflate(R.layout.diglog_select3, null);
            ListView listCountry = contentView.findViewById(R.id.list_main);
            ListView listProvince = contentView.findViewById(R.id.list_sub);
            ListView listCity = contentView.findViewById(R.id.list_third);
            altProvinceAdapter = new RegionAdapter(hostActivity, 2, altProvinces);
            listProvince.setAdapter(altProvinceAdapter);
            altCityAdapter = new RegionAdapter(hostActivity, 3, altCities);
            listCity.setAdapter(altCityAdapter);
            if (altCountries != null && altCountries.size() > 0) {
                // As in the primary popup, building it checks the first country.
                selectedCountry = altCountries.get(0);
                altCountryAdapter = new RegionAdapter(hostActivity, 1, altCountries);
                listCountry.setAdapter(altCountryAdapter);
                listCountry.setSelection(0);
                listCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Region region = altCountries.get(position);
                        if (position == 0) {
                            selectedCountry = null;
                        } else {
                            selectedCountry = region;
                        }
                        selectedProvince = null;
                        selectedCity = null;
                        if (altProvinces != null) {
                            altProvinces.clear();
                        }
                        altProvinceAdapter.setItems(altProvinces);
                        if (altCities != null) {
                            altCities.clear();
                        }
                        altCityAdapter.setItems(altCities);
                        altCountryAdapter.notifyDataSetChanged();
                        altProvinceAdapter.notifyDataSetChanged();
                        altCityAdapter.notifyDataSetChanged();
                        // Row 0 closes and applies; other rows ask RegionTask, carrying the
                        // current mode, for that country's children.
                        if (position == 0) {
                            altRegionPopup.dismiss();
                            regionText.setText("全部");
                            regionText.setSelected(false);
                            applyFilters();
                        } else {
                            if (regionTask != null) {
                                regionTask.cancel(true);
                            }
                            regionTask = new RegionTask("country", region.id, mode);
                            regionTask.execute();
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
                // Same province rule as the primary popup: the tapped entry becomes
                // selectedProvince even at row 0.
                listProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Region region = altProvinces.get(position);
                        selectedProvince = region;
                        selectedCity = null;
                        altProvinceAdapter.notifyDataSetChanged();
                        if (position == 0) {
                            altRegionPopup.dismiss();
                            regionText.setText(selectedCountry.name);
                            regionText.setSelected(true);
                            applyFilters();
                        } else {
                            if (regionTask != null) {
                                regionTask.cancel(true);
                            }
                            regionTask = new RegionTask("province", region.id, mode);
                            regionTask.execute();
                        }
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
                listCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Applies on every tap, naming the cell after the province for row 0 and
                        // after the city otherwise.
                        Region region = altCities.get(position);
                        selectedCity = region;
                        altCityAdapter.notifyDataSetChanged();
                        altRegionPopup.dismiss();
                        if (position == 0) {
                            regionText.setText(selectedProvince.name);
                        } else {
                            regionText.setText(region.name);
                        }
                        regionText.setSelected(true);
                        applyFilters();
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    }
                });
            }
            altRegionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mask.setVisibility(View.GONE);
                    regionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                    regionText.setSelected(false);
                }
            });
            altRegionPopup.setContentView(contentView);
            altRegionPopup.setOutsideTouchable(true);
            altRegionPopup.setFocusable(true);
            altRegionPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        }
        altRegionPopup.showAsDropDown(filterBar);
        regionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
        regionText.setSelected(true);
        mask.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new single-column popup over meetingTypes on every open. A tap maps its position to
     * the two flags, closes the popup, labels the cell with the tapped text and applies the
     * filter.
     */
    private void showTypePopup() {
        typePopup = new PopupWindow(hostActivity);
        typePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        typePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View contentView = inflater.inflate(R.layout.dialog_choice, null);
        ListView list = contentView.findViewById(R.id.listview);
        choiceAdapter = new ChoiceAdapter(hostActivity, meetingTypes);
        list.setAdapter(choiceAdapter);
        list.setSelection(0);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: row 2 gives topicFlag "N" and micrositeFlag "Y"; row 0, or any position
                // other than 1 and 2, gives both "N".
                if (position == 1) {
                    topicFlag = "Y";
                    micrositeFlag = "N";
                } else if (position == 2) {
                    topicFlag = "N";
                    micrositeFlag = "Y";
                } else {
                    topicFlag = "N";
                    micrositeFlag = "N";
                }
                typePopup.dismiss();
                typeText.setText(meetingTypes.get(position));
                typeText.setSelected(true);
                applyFilters();
                // Repaints after the flags change so the checked row follows them.
                choiceAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mask.setVisibility(View.GONE);
                typeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                typeText.setSelected(false);
            }
        });
        typePopup.setContentView(contentView);
        typePopup.setOutsideTouchable(true);
        typePopup.setFocusable(true);
        typePopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        typePopup.showAsDropDown(filterBar);
        typeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
        typeText.setSelected(true);
        mask.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the department, date and region choices to nothing and repaints every adapter that
     * exists; the type flags and typeText are left as they are.
     */
    private void clearSelections() {
        selectedDeptName = null;
        selectedDeptId = null;
        selectedYear = null;
        selectedMonth = null;
        selectedCountry = null;
        selectedProvince = null;
        selectedCity = null;

        // The child lists are nulled and also handed to the adapters through setItems, because the
        // adapters keep their own reference and would otherwise go on showing the old rows.
        departmentChildren = null;
        if (departmentAdapter != null) departmentAdapter.notifyDataSetChanged();
        if (departmentChildAdapter != null) {
            departmentChildAdapter.setItems(departmentChildren);
            departmentChildAdapter.notifyDataSetChanged();
        }

        altDepartmentChildren = null;
        if (altDepartmentAdapter != null) altDepartmentAdapter.notifyDataSetChanged();
        if (altDepartmentChildAdapter != null) {
            altDepartmentChildAdapter.setItems(altDepartmentChildren);
            altDepartmentChildAdapter.notifyDataSetChanged();
        }

        // Year and month adapters keep their lists; with the selections null they only lose their
        // checkmarks.
        if (yearAdapter != null) yearAdapter.notifyDataSetChanged();
        if (monthAdapter != null) monthAdapter.notifyDataSetChanged();

        // With these nulled, the country handlers' null checks before clear() are what keep the
        // next country tap from failing.
        altProvinces = null;
        altCities = null;
        if (altCountryAdapter != null) altCountryAdapter.notifyDataSetChanged();
        if (altProvinceAdapter != null) {
            altProvinceAdapter.setItems(null);
            altProvinceAdapter.notifyDataSetChanged();
        }
        if (altCityAdapter != null) {
            altCityAdapter.setItems(null);
            altCityAdapter.notifyDataSetChanged();
        }

        provinces = null;
        cities = null;
        if (countryAdapter != null) countryAdapter.notifyDataSetChanged();
        if (provinceAdapter != null) {
            provinceAdapter.setItems(null);
            provinceAdapter.notifyDataSetChanged();
        }
        if (cityAdapter != null) {
            cityAdapter.setItems(null);
            cityAdapter.notifyDataSetChanged();
        }
        // 重置按钮文案为默认状态
        deptText.setText("科室");
        deptText.setSelected(false);
        dateText.setText("时间");
        dateText.setSelected(false);
        regionText.setText("地点");
        regionText.setSelected(false);
    }

    /**
     * Collects the current filter state and hands it to the visible list page. Region ids become
     * strings with null for each unset level; for example a country with id 5 and nothing below
     * gives country "5", prov null and city null.
     */
    private void applyFilters() {
        String prov = null, city = null, country = null;
        if (selectedCountry != null) country = String.valueOf(selectedCountry.id);
        if (selectedProvince != null) prov = String.valueOf(selectedProvince.id);
        if (selectedCity != null) city = String.valueOf(selectedCity.id);

        // instantiateItem returns the page the child FragmentManager already holds for that
        // position and calls getItem only when none exists, so the filter reaches the live page
        // rather than a fresh one.
        int current = pager.getCurrentItem();
        MeetingPagerAdapter adapter = (MeetingPagerAdapter) pager.getAdapter();
        Fragment fragment = (Fragment) adapter.instantiateItem(pager, current);
        // The cast relies on every page being a MeetingListFragment, which holds because getItem
        // only creates those.
        if (fragment != null) {
            ((MeetingListFragment) fragment).updateFilter(mode, selectedDeptId, selectedYear, selectedMonth, country, prov, city, topicFlag, micrositeFlag);
        }
    }


    /**
     * Serves a single page, a MeetingListFragment from newInstance(1); with
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the current page is moved to the resumed state.
     */
    private class MeetingPagerAdapter extends FragmentPagerAdapter {
        public MeetingPagerAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            return MeetingListFragment.newInstance(1);
        }
    }

    /**
     * Only onPageSelected acts: a page change puts mode back to 1, wipes the department, date and
     * region choices and refreshes the newly selected page.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            pageIndex = position;
            mode = 1;
            clearSelections();
            applyFilters();
        }
    }

    /**
     * Department rows for both levels. The adapter's own mode field shadows the fragment's and
     * picks the check rule: 1 compares names with selectedDeptName, 2 compares ids with
     * selectedDeptId.
     */
    class CategoryAdapter extends BaseAdapter {
        class CategoryHolder {
            private TextView title;
            private View check;
        }
        private Context context;
        private int mode;
        private ArrayList<Department> items;

        CategoryAdapter(Context context, int mode, ArrayList<Department> arrayList) {
            this.context = context;
            this.mode = mode;
            this.items = arrayList;
        }

        public void setItems(ArrayList<Department> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * getItem and getItemId return placeholders; the click handlers read the backing lists by
         * position instead, so those lists must stay in step with what the adapter shows.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses row views through the holder stored in the view's tag; a checked row's mark is
         * given the title's width from its last measure pass.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tag_list_item_select, parent, false);
                holder = new CategoryHolder();
                holder.title = convertView.findViewById(R.id.title);
                holder.check = convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            } else {
                holder = (CategoryHolder) convertView.getTag();
            }
            // getCount returns 0 for a null list, so this is reached only when items holds at
            // least position + 1 entries.
            final Department item = items.get(position);
            holder.title.setText(item.name);
            switch (mode) {
                case 1:
                    if (selectedDeptName != null && selectedDeptName.equals(item.name)) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.check.getLayoutParams();
                        layoutParams.width = holder.title.getMeasuredWidth();
                        holder.check.setLayoutParams(layoutParams);
                        holder.check.setVisibility(View.VISIBLE);
                        holder.title.setSelected(true);
                    } else {
                        holder.check.setVisibility(View.INVISIBLE);
                        holder.title.setSelected(false);
                    }
                    break;
                case 2:
                    // Example: with selectedDeptId 0, the "不限" row (id 0) of whatever child list
                    // is shown is the one checked.
                    if (selectedDeptId != null && selectedDeptId.intValue() == item.id) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.check.getLayoutParams();
                        layoutParams.width = holder.title.getMeasuredWidth();
                        holder.check.setLayoutParams(layoutParams);
                        holder.check.setVisibility(View.VISIBLE);
                        holder.title.setSelected(true);
                    } else {
                        holder.check.setVisibility(View.INVISIBLE);
                        holder.title.setSelected(false);
                    }
                    break;
            }
            return convertView;
        }
    }

    /**
     * String rows for the date popup; its mode field 1 checks the row equal to selectedYear and 2
     * the row equal to selectedMonth, both by String.equals.
     */
    class TextAdapter extends BaseAdapter {
        class TextHolder {
            private TextView title;
            private View check;
        }
        private Context context;
        private int mode;
        private ArrayList<String> items;

        TextAdapter(Context context, int mode, ArrayList<String> arrayList) {
            this.context = context;
            this.mode = mode;
            this.items = arrayList;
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
            TextHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tag_list_item_select, parent, false);
                holder = new TextHolder();
                holder.title = convertView.findViewById(R.id.title);
                holder.check = convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            } else {
                holder = (TextHolder) convertView.getTag();
            }
            final String item = items.get(position);
            holder.title.setText(item);
            switch (mode) {
                case 1:
                    if (selectedYear != null && selectedYear.equals(item)) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.check.getLayoutParams();
                        layoutParams.width = holder.title.getMeasuredWidth();
                        holder.check.setLayoutParams(layoutParams);
                        holder.check.setVisibility(View.VISIBLE);
                        holder.title.setSelected(true);
                    } else {
                        holder.check.setVisibility(View.INVISIBLE);
                        holder.title.setSelected(false);
                    }
                    break;
                case 2:
                    if (selectedMonth != null && selectedMonth.equals(item)) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.check.getLayoutParams();
                        layoutParams.width = holder.title.getMeasuredWidth();
                        holder.check.setLayoutParams(layoutParams);
                        holder.check.setVisibility(View.VISIBLE);
                        holder.title.setSelected(true);
                    } else {
                        holder.check.setVisibility(View.INVISIBLE);
                        holder.title.setSelected(false);
                    }
                    break;
            }
            return convertView;
        }
    }

    /**
     * Region rows for the three columns: mode 1, 2 and 3 compare the row's id with
     * selectedCountry, selectedProvince and selectedCity. Unlike the other adapters, the check
     * width is set on every row, checked or not.
     */
    class RegionAdapter extends BaseAdapter {
        class RegionHolder {
            private TextView title;
            private View check;
        }
        private Context context;
        private int mode;
        private ArrayList<Region> items;

        RegionAdapter(Context context, int mode, ArrayList<Region> arrayList) {
            this.context = context;
            this.mode = mode;
            this.items = arrayList;
        }

        public void setItems(ArrayList<Region> items) {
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
            RegionHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tag_list_item_select, parent, false);
                holder = new RegionHolder();
                holder.title = convertView.findViewById(R.id.title);
                holder.check = convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            } else {
                holder = (RegionHolder) convertView.getTag();
            }
            final Region item = items.get(position);
            holder.title.setText(item.name);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.check.getLayoutParams();
            layoutParams.width = holder.title.getMeasuredWidth();
            holder.check.setLayoutParams(layoutParams);
            switch (mode) {
                case 1:
                    if (selectedCountry != null && selectedCountry.id == item.id) {
                        holder.check.setVisibility(View.VISIBLE);
                        holder.title.setSelected(true);
                    } else {
                        holder.check.setVisibility(View.INVISIBLE);
                        holder.title.setSelected(false);
                    }
                    break;
                case 2:
                    if (selectedProvince != null && selectedProvince.id == item.id) {
                        holder.check.setVisibility(View.VISIBLE);
                        holder.title.setSelected(true);
                    } else {
                        holder.check.setVisibility(View.INVISIBLE);
                        holder.title.setSelected(false);
                    }
                    break;
                case 3:
                    if (selectedCity != null && selectedCity.id == item.id) {
                        holder.check.setVisibility(View.VISIBLE);
                        holder.title.setSelected(true);
                    } else {
                        holder.check.setVisibility(View.INVISIBLE);
                        holder.title.setSelected(false);
                    }
                    break;
            }
            return convertView;
        }
    }

    /**
     * Meeting-type rows. The checked row comes from the flags, not from a stored index: topicFlag
     * "Y" checks row 1, micrositeFlag "Y" checks row 2, and both "N" checks row 0.
     */
    class ChoiceAdapter extends BaseAdapter {
        class ChoiceHolder {
            private TextView title;
            private View check;
        }
        private Context context;
        private ArrayList<String> items;

        ChoiceAdapter(Context context, ArrayList<String> arrayList) {
            this.context = context;
            this.items = arrayList;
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
            ChoiceHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tag_list_item_select, parent, false);
                holder = new ChoiceHolder();
                holder.title = convertView.findViewById(R.id.title);
                holder.check = convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            } else {
                holder = (ChoiceHolder) convertView.getTag();
            }
            String item = items.get(position);
            holder.title.setText(item);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.check.getLayoutParams();
            // Unlike the other adapters, the check width is a fixed value rather than the title
            // width.
            layoutParams.width = 115;
            holder.check.setLayoutParams(layoutParams);
            //会议专题 Y N
            if (!TextUtils.isEmpty(topicFlag) && topicFlag.equals("Y") && position == 1) {
                holder.check.setVisibility(View.VISIBLE);
                holder.title.setSelected(true);
            } else if (!TextUtils.isEmpty(micrositeFlag) && micrositeFlag.equals("Y") && position == 2) {
                holder.check.setVisibility(View.VISIBLE);
                holder.title.setSelected(true);
            } else if (!TextUtils.isEmpty(topicFlag) && !TextUtils.isEmpty(micrositeFlag) && topicFlag.equals("N") && micrositeFlag.equals("N") && position == 0) {
                holder.check.setVisibility(View.VISIBLE);
                holder.title.setSelected(true);
            } else {
                holder.check.setVisibility(View.INVISIBLE);
                holder.title.setSelected(false);
            }
            return convertView;
        }
    }

    /**
     * Loads the department tree for one mode. onPreExecute checks connectivity on the UI thread;
     * doInBackground calls the API only when connected and keeps any exception; onPostExecute
     * toasts when offline or on error, ignores an empty body, then parses, adds the "全部" and "不限"
     * rows and opens the popup.
     */
    class DepartmentTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Integer mode;
        private Exception error;

        DepartmentTask(Integer mode) {
            this.mode = mode;
        }
        @Override
        protected void onPreExecute() {
            // A network type of 0 is treated as offline, and doInBackground then skips the API
            // call.
            networkAvailable = NetworkUtil.getNetworkType(hostActivity) != 0;
        }
        @Override
        protected String doInBackground(Object... params) {
            String doc = null;
            try {
                if (networkAvailable) {
                    doc = MeetingApi.getDepartments(mode);
                }
            } catch (Exception e) {
                // Kept instead of thrown so onPostExecute, on the UI thread, can show its message
                // in a toast.
                error = e;
            }
            return doc;
        }
        @Override
        protected void onPostExecute(String doc) {
            if (!networkAvailable) {
                ToastUtil.showToast(hostActivity, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(hostActivity, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(doc)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(doc);
                // optString gives "" when err_msg is absent; a non-empty value is thrown into the
                // catch below, which shows the fixed "网络异常" text rather than the server message.
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                ArrayList<Department> children = MeetingParser.parseDepartments(doc);
                // Example: parsed [A with children [a1], B with no children] becomes ["全部", A with
                // [不限, a1], B]. One "不限" object with id 0 is shared by every child list, and the
                // "全部" row also has id 0.
                if (children != null && children.size() > 0) {
                    Department allDepartment = new Department();
                    allDepartment.id = 0;
                    allDepartment.name = "不限";
                    for (Department department : children) {
                        if (department.children != null && department.children.size() > 0) {
                            department.children.add(0, allDepartment);
                        }
                    }
                    Department allEntry = new Department();
                    allEntry.id = 0;
                    allEntry.name = "全部";
                    children.add(0, allEntry);
                }
                // Stores by the mode captured at construction, not the fragment's current mode,
                // then opens the matching popup; an empty or null result is stored too and the
                // popup still opens.
                if (mode == 2) {
                    departments = children;
                    showDepartmentPopup();
                } else {
                    altDepartments = children;
                    showAltDepartmentPopup();
                }
            } catch (Exception e) {
                ToastUtil.showToast(hostActivity, "网络异常", MessageType.NET);
            }

        }
    }

    /**
     * Fetches one level of the region tree. The request's type and id pick what to load (both null
     * for the top request); the reply's data.type, "country", "province" or "city", picks which
     * list is replaced; the task's mode picks the primary or alt* set.
     */
    class RegionTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Exception error;
        private String type;
        private Integer id;
        private Integer mode;

        RegionTask(String type, Integer id, Integer mode) {
            this.type = type;
            this.id = id;
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
            // Same connectivity test as DepartmentTask: 0 means offline.
            networkAvailable = NetworkUtil.getNetworkType(hostActivity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String doc = null;
            try {
                if (networkAvailable) {
                    doc = MeetingApi.getRegions(type, id, mode);
                }
            } catch (Exception e) {
                error = e;
            }
            return doc;
        }

        @Override
        protected void onPostExecute(String doc) {
            if (!networkAvailable) {
                ToastUtil.showToast(hostActivity, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(hostActivity, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(doc)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(doc);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                ArrayList<Region> children = MeetingParser.parseRegions(doc);
                // A reply without a data object makes optString throw a NullPointerException,
                // which the catch turns into the generic toast.
                JSONObject dataObject = json.optJSONObject("data");
                String typeName = dataObject.optString("type");
                // A "country" reply replaces the top list and opens the popup; "province" and
                // "city" replies swap the adapter's list in the already open popup. An empty lower
                // level ends the choice there: the popup closes, the cell takes the parent's name
                // and the filter is applied.
                if (mode == 2) {
                    if ("country".equals(typeName)) {
                        altCountries = children;
                        showAltRegionPopup();
                    } else if ("province".equals(typeName)) {
                        altProvinces = children;
                        altProvinceAdapter.setItems(altProvinces);
                        altProvinceAdapter.notifyDataSetChanged();
                        // Example: tapping a country that has no provinces closes the popup, shows
                        // that country's name and filters by its id alone.
                        if (altProvinces == null || altProvinces.size() == 0) {
                            altRegionPopup.dismiss();
                            regionText.setText(selectedCountry.name);
                            regionText.setSelected(true);
                            applyFilters();
                        }
                    } else if ("city".equals(typeName)) {
                        altCities = children;
                        altCityAdapter.setItems(altCities);
                        altCityAdapter.notifyDataSetChanged();
                        if (altCities == null || altCities.size() == 0) {
                            altRegionPopup.dismiss();
                            regionText.setText(selectedProvince.name);
                            regionText.setSelected(true);
                            applyFilters();
                        }
                    }
                } else {
                    if ("country".equals(typeName)) {
                        countries = children;
                        showRegionPopup();
                    } else if ("province".equals(typeName)) {
                        provinces = children;
                        provinceAdapter.setItems(provinces);
                        provinceAdapter.notifyDataSetChanged();
                        if (provinces == null || provinces.size() == 0) {
                            regionPopup.dismiss();
                            regionText.setText(selectedCountry.name);
                            regionText.setSelected(true);
                            applyFilters();
                        }
                    } else if ("city".equals(typeName)) {
                        cities = children;
                        cityAdapter.setItems(cities);
                        cityAdapter.notifyDataSetChanged();
                        if (cities == null || cities.size() == 0) {
                            regionPopup.dismiss();
                            regionText.setText(selectedProvince.name);
                            regionText.setSelected(true);
                            applyFilters();
                        }
                    }
                }
            } catch (Exception e) {
                ToastUtil.showToast(hostActivity, "网络异常", MessageType.NET);
            }
        }
    }

    /**
     * Loads the years, and in mode 2 also the months, offered by the date popup. onCreateView
     * starts it with mode 1 on the thread pool.
     */
    class DateTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private Exception error;
        private Integer mode;

        DateTask(Integer mode) {
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(hostActivity) != 0;
        }
        @Override
        protected String doInBackground(Object... params) {
            String doc = null;
            try {
                if (networkAvailable) {
                    doc = MeetingApi.getMeetingDates(mode);
                }
            } catch (Exception e) {
                error = e;
            }
            return doc;
        }
        @Override
        protected void onPostExecute(String doc) {
            if (!networkAvailable) {
                ToastUtil.showToast(hostActivity, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(hostActivity, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(doc)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(doc);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                // getJSONArray throws when data_list is missing or not an array, which lands in
                // the catch; an empty array returns without changing any list.
                JSONArray dateArrays = json.getJSONArray("data_list");
                if (dateArrays == null || dateArrays.length() <= 0) {
                    return;
                }
                ArrayList<String> yearList = new ArrayList<String>();
                // Each pass rebuilds the target lists from the years seen so far, so after the
                // loop they hold "全部" then every year in order, while in mode 2 altMonths holds
                // "全部" then the months of the last entry only. Example: entries (year "a", months
                // [1,2]) and (year "b", months [5]) give altYears [全部, a, b] and altMonths [全部,
                // 5].
                for (int i = 0; i < dateArrays.length(); i++) {
                    ArrayList<String> monthList = new ArrayList<String>();
                    JSONObject dateObject = dateArrays.optJSONObject(i);
                    String y = dateObject.optString("year");
                    JSONArray mArrays = dateObject.optJSONArray("month");
                    yearList.add(y);
                    if (mArrays != null) {
                        for (int j = 0; j < mArrays.length(); j++) {
                            // Months are kept in string form, which is what TextAdapter compares
                            // and the date label shows.
                            monthList.add(mArrays.get(j).toString());
                        }
                    }
                    if (mode == 2) {
                        if (altYears == null) {
                            altYears = new ArrayList<String>();
                        } else {
                            altYears.clear();
                        }
                        if (altMonths == null) {
                            altMonths = new ArrayList<String>();
                        } else {
                            altMonths.clear();
                        }
                        altYears.add("全部");
                        altMonths.add("全部");
                        altYears.addAll(yearList);
                        altMonths.addAll(monthList);
                    } else {
                        if (years == null) {
                            years = new ArrayList<String>();
                        } else {
                            years.clear();
                        }
                        years.add("全部");
                        years.addAll(yearList);
                    }
                }
            } catch (Exception e) {
                ToastUtil.showToast(hostActivity, "网络异常", MessageType.NET);
            }

        }
    }

    /**
     * Cancels the three tasks so their onPostExecute, which touches views and popups, is skipped,
     * then dismisses and nulls the cached popups so the show methods build new ones when the view
     * is created again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (departmentTask != null) {
            departmentTask.cancel(true);
            departmentTask = null;
        }
        if (regionTask != null) {
            regionTask.cancel(true);
            regionTask = null;
        }
        if (dateTask != null) {
            dateTask.cancel(true);
            dateTask = null;
        }
        if (deptPopup != null) {
            deptPopup.dismiss();
            deptPopup = null;
        }
        if (altDeptPopup != null) {
            altDeptPopup.dismiss();
            altDeptPopup = null;
        }
        if (datePopup != null) {
            datePopup.dismiss();
            datePopup = null;
        }
        if (altRegionPopup != null) {
            altRegionPopup.dismiss();
            altRegionPopup = null;
        }
        if (regionPopup != null) {
            regionPopup.dismiss();
            regionPopup = null;
        }
    }

    /**
     * These lifecycle overrides call super first and then forward the event to the SensorsData
     * FragmentTrackHelper for page tracking.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
