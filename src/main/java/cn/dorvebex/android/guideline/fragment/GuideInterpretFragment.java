/*
 * Shows a paged, filterable list of guideline interpretations and opens a tapped item either in a
 * web loader or in a detail screen. Every fetch goes through requestData, which records the load
 * mode and page index and then calls the presenter. The presenter answers through showInterprets
 * or onLoadError, and both read the recorded mode to decide whether to replace or append the list
 * and which loading indicators to close. One popup, built on first use, holds three filter
 * sections (department, year, type). Choosing an option updates the shared filter fields and
 * reloads from the first page. Department options are fetched only while that list is empty, and
 * the popup then opens from showBranches.
 */
package cn.dorvebex.android.guideline.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.guideline.activity.GuideInterpretDetailActivity;
import cn.dorvebex.android.guideline.model.GuideBranch;
import cn.dorvebex.android.guideline.model.GuideInterpret;
import cn.dorvebex.android.search.model.SearchOptions;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.quick.core.util.device.DeviceUtil;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.recyclerview.XRecyclerView;

import androidx.core.content.res.ResourcesCompat;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;

import j4.GuideInterpretAdapter;

import j5.SearchOptionsAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import l3.GuideInterpretPresenter;
import l3.GuideInterpretView;

import cn.dorvebex.android.databinding.FragmentGuideInterpretBinding;
import cn.dorvebex.android.databinding.DialogGuideInterpretFilterBinding;

import cn.dorvebex.android.R;

import cn.dorvebex.android.intent.LoginHelper;

public class GuideInterpretFragment extends BaseMvpFragment<GuideInterpretPresenter>
        implements GuideInterpretView {

    /**
     * Inflated in onCreateView and set to null in onDestroyView; listeners and presenter callbacks
     * read it, so they expect the view to still exist.
     */
    private FragmentGuideInterpretBinding binding;
    /**
     * Inflated together with the popup on the first showFilterPopup call and stays null until
     * then.
     */
    private DialogGuideInterpretFilterBinding filterBinding;

    private Activity activity;
    /**
     * Created once and then reused; once it is non-null, filterBinding and all popup listeners
     * have been set up.
     */
    private PopupWindow filterPopup;

    /**
     * Zero means no year filter, which is what the all-years button sets; otherwise it holds the
     * current or previous calendar year.
     */
    private int year;
    /**
     * Parsed from the key of the chosen department option; the all-departments entry has key "0",
     * so choosing it sends 0.
     */
    private int departmentId;
    /**
     * Counts pages already appended; requestData turns it into an offset, and showInterprets
     * raises it only when a page contained items.
     */
    private int pageIndex;
    /**
     * Set to true only when the last page came back full, with 20 items; it gates onLoadMore and
     * the load-more footer.
     */
    private boolean hasMore = false;
    private String keyword;
    /**
     * Holds one of "load_first", "load_pull_refresh" or "load_more" between the request and the
     * presenter callback that reads it.
     */
    private String loadMode;
    private String userToken;
    /**
     * Null until a type is chosen; then it is "" for all, "key" or "refined".
     */
    private String sortType;
    /**
     * Null until the first response or error callback creates it; the same list is cleared and
     * refilled on later first loads and refreshes.
     */
    private ArrayList<GuideInterpret> interprets;
    private GuideInterpretAdapter adapter;
    /**
     * Shared by reference with the department options adapter; after showBranches, index 0 is the
     * all-departments entry.
     */
    private ArrayList<SearchOptions> departments = new ArrayList<>();

    @Override
    protected GuideInterpretPresenter createPresenter() {
        return new GuideInterpretPresenter();
    }

    @Override
    protected void onLazyLoad() {
        requestData("load_first");
    }

    /**
     * Only "load_first" shows the full-screen loading layout; the other two modes rely on the
     * list's own header or footer indicator.
     */
    private void requestData(String mode) {
        loadMode = mode;
        if ("load_first".equals(loadMode)) {
            binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
            // First loads and refreshes restart at page zero, but "load_more" keeps the current
            // page count so the next slice is fetched.
            pageIndex = 0;
        } else if ("load_pull_refresh".equals(loadMode)) {
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
            pageIndex = 0;
        } else if ("load_more".equals(loadMode)) {
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
        }
        // The page size is fixed at 20 and must match the full-page check in showInterprets; for
        // example, after two pages pageIndex is 2, so load_more asks for offset 40 and limit 20.
        int offset = pageIndex * 20;
        presenter.loadInterprets(offset, 20, departmentId, keyword, sortType, year, AppUtils.getClientInfo(activity.getApplicationContext()));
    }

    private void bindListeners() {
        binding.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty or all-space entry starts no search, but keyword is still overwritten
                // with the trimmed text. Returning false lets the default editor handling go on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = binding.etSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        binding.etSearch.clearFocus();
                        DeviceUtil.hideInputKeyboard(getActivity(), binding.etSearch);
                        requestData("load_first");
                    }
                }
                return false;
            }
        });

        binding.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Unlike the keyboard action, the button searches even when the box is empty,
                // which clears the keyword filter.
                keyword = binding.etSearch.getText().toString().trim();
                binding.etSearch.clearFocus();
                DeviceUtil.hideInputKeyboard(getActivity(), binding.etSearch);
                requestData("load_first");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        adapter.setOnItemClickListener(new GuideInterpretAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is used directly as an index into interprets, the same list the
                // adapter was last given.
                GuideInterpret interpret = interprets.get(position);
                if (interpret == null) return;

                // Web interpretations need a logged-in user
                if (interpret.open_type == 2) {
                    // The token is read again on each tap, so a login that happens after the
                    // fragment was created is picked up.
                    userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    if (TextUtils.isEmpty(userToken)) {
                        // With no token the user is sent to login instead, and only when the
                        // helper returns an intent.
                        Intent intent2login = LoginHelper.getLoginIntent(activity, className2, null, null);
                        if (intent2login != null) {
                            startActivity(intent2login);
                        }
                    } else {
                        Intent intent2web = new Intent(activity, QuickWebLoader.class);
                        // The item's URL is wrapped in a QuickBean and passed to the web loader
                        // under the "bean" extra.
                        QuickBean bean = new QuickBean(interpret.open_url);
                        intent2web.putExtra("bean", bean);
                        startActivity(intent2web);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    // Every other open type goes to the native detail screen, which receives the
                    // item id under "g_id".
                    bundle.putInt("g_id", interpret.id);
                    Intent intent = new Intent(activity, GuideInterpretDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // requestData also resets the page for this mode; hiding the full-screen loader
                // leaves only the pull-to-refresh header visible.
                pageIndex = 0;
                binding.layoutLoading.getRoot().setVisibility(View.GONE);
                requestData("load_pull_refresh");
            }

            @Override
            public void onLoadMore() {
                // Once the last page was short or empty, scrolling to the end sends no request.
                if (hasMore) {
                    requestData("load_more");
                }
            }
        });

        binding.layoutBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // On the first tap the department list is empty, so branches are requested;
                // showBranches opens the popup when they arrive.
                if (departments != null && departments.size() > 0) {
                    showFilterPopup(binding.layoutBranch);
                    // The header is styled as expanded here; the popup's dismiss listener sets it
                    // back to the collapsed style.
                    binding.tvBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_expanded, 0);
                    binding.tvBranch.setTextColor(activity.getResources().getColor(R.color.filter_text_selected));
                    binding.tvBranch.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    presenter.loadBranches();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.layoutYear.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showFilterPopup(binding.layoutYear);
                binding.tvYear.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_expanded, 0);
                binding.tvYear.setTextColor(activity.getResources().getColor(R.color.filter_text_selected));
                binding.tvYear.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showFilterPopup(binding.layoutType);
                binding.tvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_expanded, 0);
                binding.tvType.setTextColor(activity.getResources().getColor(R.color.filter_text_selected));
                binding.tvType.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        binding.viewMask.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Closing the popup this way triggers its dismiss listener, which hides this mask
                // and restores all three headers.
                if (filterPopup != null && filterPopup.isShowing()) filterPopup.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setRefreshHeader(new CustomRefreshHeader(activity));
        binding.recyclerView.setLoadingMoreFooter(new CustomMoreFooter(activity));
        // The adapter starts with the current interprets reference; showInterprets and onLoadError
        // later pass it the filled list through setData.
        adapter = new GuideInterpretAdapter(activity, interprets);
        binding.recyclerView.setAdapter(adapter);
    }

    private void showFilterPopup(LinearLayout view) {
        if (filterPopup != null) {
            // Tapping a header while the popup is open only closes it; a second tap is needed to
            // open it with another section.
            if (filterPopup.isShowing()) {
                filterPopup.dismiss();
            } else {
                // Only the section that belongs to the tapped header is made visible, so one popup
                // serves all three filters.
                int viewId = view.getId();
                if (viewId == R.id.layout_branch) {
                    filterBinding.layoutBranchSection.setVisibility(View.VISIBLE);
                    filterBinding.layoutYearSection.setVisibility(View.GONE);
                    filterBinding.layoutTypeSection.setVisibility(View.GONE);
                } else if (viewId == R.id.layout_year) {
                    filterBinding.layoutBranchSection.setVisibility(View.GONE);
                    filterBinding.layoutYearSection.setVisibility(View.VISIBLE);
                    filterBinding.layoutTypeSection.setVisibility(View.GONE);
                } else if (viewId == R.id.layout_type) {
                    filterBinding.layoutBranchSection.setVisibility(View.GONE);
                    filterBinding.layoutYearSection.setVisibility(View.GONE);
                    filterBinding.layoutTypeSection.setVisibility(View.VISIBLE);
                }
                filterPopup.showAsDropDown(view);
                binding.viewMask.setVisibility(View.VISIBLE);
            }
        } else {
            // First use: the popup, its content and all option listeners are built once here and
            // reused on later opens.
            filterPopup = new PopupWindow(activity);
            LayoutInflater mInflater = LayoutInflater.from(activity);
            filterBinding = DialogGuideInterpretFilterBinding.inflate(mInflater, null, false);

            // Departments are laid out as a three-column grid.
            filterBinding.rvBranch.setLayoutManager(new GridLayoutManager(activity, 3));
            // The adapter is given the shared departments list, so options that showBranches added
            // before this point are displayed.
            SearchOptionsAdapter optionsAdapter = new SearchOptionsAdapter(activity, departments, 1);
            optionsAdapter.setOnOptionClickListener(new SearchOptionsAdapter.OnOptionClickListener() {
                @Override
                public void onOptionClick(int position, int type) {
                    // A non-numeric key would make parseInt throw; the all-departments entry is
                    // "0", which clears the department filter.
                    departmentId = Integer.parseInt(departments.get(position).key);
                    binding.tvBranch.setText(departments.get(position).value);
                    requestData("load_first");
                    // Exactly one option, the one tapped, is marked selected, so the grid
                    // highlights a single department.
                    for (int i = 0; i < departments.size(); i++) {
                        if (i == position) {
                            departments.get(i).isSelected = true;
                        } else {
                            departments.get(i).isSelected = false;
                        }
                    }
                    optionsAdapter.setData(departments);
                    if (filterPopup != null) filterPopup.dismiss();
                }
            });
            filterBinding.rvBranch.setAdapter(optionsAdapter);

            // Year labels are computed once, when the popup is built; if the calendar year is Y,
            // the buttons read Y and Y-1, and choosing the second sets year to Y-1.
            Calendar calendar = Calendar.getInstance();
            int curYear = calendar.get(Calendar.YEAR);
            filterBinding.rbYearCurrent.setText(String.valueOf(curYear));
            filterBinding.rbYearLast.setText(String.valueOf(curYear - 1));

            filterBinding.rgYear.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(RadioGroup radioGroup, int selectBtnId) {
                    // Each branch reloads only if its button is actually checked, and each one
                    // resets paging through "load_first".
                    if (selectBtnId == R.id.rb_year_all) {
                        if (filterBinding.rbYearAll.isChecked()) {
                            year = 0;
                            binding.tvYear.setText("全部");
                            requestData("load_first");
                        }
                    } else if (selectBtnId == R.id.rb_year_current) {
                        if (filterBinding.rbYearCurrent.isChecked()) {
                            year = curYear;
                            binding.tvYear.setText(String.valueOf(curYear));
                            requestData("load_first");
                        }
                    } else if (selectBtnId == R.id.rb_year_last) {
                        if (filterBinding.rbYearLast.isChecked()) {
                            year = curYear - 1;
                            binding.tvYear.setText(String.valueOf(curYear - 1));
                            requestData("load_first");
                        }
                    }
                    // The popup closes after any change in the group, which also resets the header
                    // styles.
                    if (filterPopup != null) filterPopup.dismiss();
                    SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, selectBtnId);
                }
            });

            filterBinding.rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    if (checkedId == R.id.rb_type_all) {
                        if (filterBinding.rbTypeAll.isChecked()) {
                            // The empty string stands for all types, unlike the null held before
                            // any choice.
                            sortType = "";
                            binding.tvType.setText("全部");
                            requestData("load_first");
                        }
                    } else if (checkedId == R.id.rb_type_key) {
                        if (filterBinding.rbTypeKey.isChecked()) {
                            sortType = "key";
                            binding.tvType.setText("更新要点");
                            requestData("load_first");
                        }
                    } else if (checkedId == R.id.rb_type_refined) {
                        if (filterBinding.rbTypeRefined.isChecked()) {
                            sortType = "refined";
                            binding.tvType.setText("精品解读");
                            requestData("load_first");
                        }
                    }
                    if (filterPopup != null) filterPopup.dismiss();
                    SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, checkedId);
                }
            });

            int viewId = view.getId();
            if (viewId == R.id.layout_branch) {
                filterBinding.layoutBranchSection.setVisibility(View.VISIBLE);
                filterBinding.layoutYearSection.setVisibility(View.GONE);
                filterBinding.layoutTypeSection.setVisibility(View.GONE);
            } else if (viewId == R.id.layout_year) {
                filterBinding.layoutBranchSection.setVisibility(View.GONE);
                filterBinding.layoutYearSection.setVisibility(View.VISIBLE);
                filterBinding.layoutTypeSection.setVisibility(View.GONE);
            } else if (viewId == R.id.layout_type) {
                filterBinding.layoutBranchSection.setVisibility(View.GONE);
                filterBinding.layoutYearSection.setVisibility(View.GONE);
                filterBinding.layoutTypeSection.setVisibility(View.VISIBLE);
            }
            // The popup spans the full width and is only as tall as the visible section.
            filterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            filterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopup.setContentView(filterBinding.getRoot());
            // Outside touches together with focusable let a tap outside close the popup, which
            // runs the dismiss listener below.
            filterPopup.setOutsideTouchable(true);
            filterPopup.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.color.popup_background, null));
            // All three headers are reset because any one of them may have been styled as expanded
            // before the popup opened.
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    binding.viewMask.setVisibility(View.GONE);
                    binding.tvBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_collapsed, 0);
                    binding.tvBranch.setTextColor(activity.getResources().getColor(R.color.filter_text_normal));
                    binding.tvBranch.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    binding.tvBranch.setSelected(false);
                    binding.tvYear.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_collapsed, 0);
                    binding.tvYear.setTextColor(activity.getResources().getColor(R.color.filter_text_normal));
                    binding.tvYear.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    binding.tvYear.setSelected(false);
                    binding.tvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_collapsed, 0);
                    binding.tvType.setTextColor(activity.getResources().getColor(R.color.filter_text_normal));
                    binding.tvType.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    binding.tvType.setSelected(false);
                }
            });
            filterPopup.setFocusable(true);
            filterPopup.update();
            // Shown directly under the tapped header with no offset; the mask is shown alongside
            // so a tap on it also closes the popup.
            filterPopup.showAsDropDown(view, 0, 0);
            binding.viewMask.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showInterprets(ArrayList<GuideInterpret> loadInterprets) {
        // Called by the presenter after a successful load, with the result for the request that
        // requestData last sent.
        binding.layoutEmpty.getRoot().setVisibility(View.GONE);

        // The recorded mode decides which indicator to stop: the full-screen loader, the footer
        // and header, or only the refresh header.
        if ("load_first".equals(loadMode)) {
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
        } else if ("load_more".equals(loadMode)) {
            binding.recyclerView.refreshComplete();
            binding.recyclerView.loadMoreComplete();
        } else {
            binding.recyclerView.refreshComplete();
        }

        // First loads and refreshes replace the list, while "load_more" appends to it.
        if ("load_first".equals(loadMode) || "load_pull_refresh".equals(loadMode)) {
            if (interprets != null) {
                interprets.clear();
            } else {
                interprets = new ArrayList<>();
            }
        }

        // A full page means more may follow; for example, 20 items set hasMore to true, while 7 or
        // none set it to false. An empty page leaves pageIndex unchanged.
        if (loadInterprets != null && loadInterprets.size() > 0) {
            if (loadInterprets.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            interprets.addAll(loadInterprets);
            pageIndex++;
        } else {
            hasMore = false;
        }
        // The footer shows no-more and load-more stays off whenever hasMore is false.
        binding.recyclerView.setNoMore(!hasMore);
        if (!hasMore) {
            binding.recyclerView.setLoadingMoreEnabled(false);
        } else {
            binding.recyclerView.setLoadingMoreEnabled(true);
        }

        // The adapter is given the list again each time because interprets may have been created
        // in this call.
        adapter.setData(interprets);
        adapter.notifyDataSetChanged();

        // The empty layout is shown only when nothing at all is listed, not when a later page
        // comes back empty.
        if (interprets == null || interprets.size() == 0) {
            binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
        }
    }

    @Override
    public void showBranches(ArrayList<GuideBranch> loadBranches) {
        // The option list is rebuilt in place, so an adapter already holding this list sees the
        // new entries.
        departments.clear();
        for (GuideBranch branch : loadBranches) {
            SearchOptions item = new SearchOptions(String.valueOf(branch.branch_id), branch.name, false);
            departments.add(item);
        }
        // The all-departments entry is inserted at index 0, already selected, so branch options
        // start at position 1.
        departments.add(0, new SearchOptions("0", "全部科室", true));
        // This reply comes from tapping the department header, so the popup is opened here and the
        // header is styled as expanded.
        showFilterPopup(binding.layoutBranch);
        binding.tvBranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_expanded, 0);
        binding.tvBranch.setTextColor(activity.getResources().getColor(R.color.filter_text_selected));
        binding.tvBranch.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onLoadError(Throwable e) {
        binding.layoutLoading.getRoot().setVisibility(View.GONE);
        binding.recyclerView.refreshComplete();
        binding.recyclerView.loadMoreComplete();
        if ("load_first".equals(loadMode) || "load_pull_refresh".equals(loadMode)) {
            if (interprets != null) {
                interprets.clear();
            } else {
                interprets = new ArrayList<>();
            }
        }
        adapter.setData(interprets);
        adapter.notifyDataSetChanged();

        if (interprets == null || interprets.size() == 0) {
            binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
        }
    }

    @Override
    public void onSubmitError(Throwable e) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initRecyclerView must run before bindListeners, because bindListeners sets the item
        // click listener on the adapter it creates.
        binding = FragmentGuideInterpretBinding.inflate(inflater, container, false);
        LinearLayout rootView = binding.getRoot();
        activity = getActivity();
        initRecyclerView();
        bindListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is released with the view; callbacks that reach this fragment after this
        // point no longer have views to update.
        binding = null;
    }
}
