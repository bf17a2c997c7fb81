/*
 * Lets a user report an error in a drug's instruction sheet, as one of two report types:
 * "outdated", where a year and an option are picked from dropdowns, or "wrong content", where the
 * user types free text. onCreate reads the drug and company names from the intent extras, builds
 * the two dropdown lists and wires the views. If a "copy" extra is present, the screen switches to
 * the text mode and fills in that text. updateViewState recolours the two type buttons and enables
 * submit only when the active mode's inputs are complete, and the text watcher does the same for
 * typing. On submit, the fields are joined into one hyphen-separated string and passed to the
 * presenter, which answers through onSubmitSuccess or onError.
 */
package cn.dorvebex.android.drugs.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.base.BaseMvpActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import e5.ApiErrors;

import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import l3.DrugsErrorPresenter;
import l3.DrugsErrorView;

import cn.dorvebex.android.databinding.DrugsErrorBinding;

import cn.dorvebex.android.R;

import q3.SuggestionAdapter;

/**
 * 说明书纠错
 */
public class DrugsErrorActivity extends BaseMvpActivity<DrugsErrorPresenter> implements View.OnClickListener, DrugsErrorView {

    /**
     * Inflated in onCreate before initLists and initViews run, because every view access in this
     * class goes through it.
     */
    private DrugsErrorBinding binding;
    private String corporationName;
    private String drugName;
    /**
     * Text passed in as the "copy" extra; when it is non-empty, onCreate opens the screen in
     * wrong-content mode with this text already typed.
     */
    private String copyText;

    private List<String> yearList = new ArrayList<>();
    private List<String> optionList = new ArrayList<>();

    /**
     * submitFeedback compares this label to choose the content format; the default matches the
     * left button that initViews selects.
     */
    private String reportType = "说明书老旧";

    /**
     * The popup, its list and its adapter are created lazily on the first dropdown and then shared
     * by the year picker and the option picker.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private RecyclerView popupRecyclerView;
    private SuggestionAdapter adapter;

    private void initViews() {
        setWin4TransparentStatusBar();
        setHeaderTitle("说明书纠错");
        setHeaderBack();

        binding.tvDrugName.setText(drugName);
        // Starts in outdated mode; updateViewState then leaves submit disabled, because no year or
        // option has been chosen yet.
        binding.drugsErrorsReportTypeLeft.setSelected(true);
        updateViewState();

        binding.drugsErrorsReportTypeLeft.setOnClickListener(this);
        binding.drugsErrorsReportTypeRight.setOnClickListener(this);
        binding.drugsErrorsYearInput.setOnClickListener(this);
        binding.drugsErrorsOptionsSelectInput.setOnClickListener(this);
        binding.drugsErrorSubmit.setOnClickListener(this);

        binding.etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing gates submit only in wrong-content mode, and it uses the trimmed length,
                // so "  a " counts as 1 character and keeps submit disabled, while "ab" enables
                // it.
                if (binding.drugsErrorsReportTypeRight.isSelected()) {
                    if (binding.etContent.getText().toString().trim().length() >= 2) {
                        // 按钮可用
                        binding.drugsErrorSubmit.setEnabled(true);
                    } else {
                        // 按钮不可用
                        binding.drugsErrorSubmit.setEnabled(false);
                    }

                }
            }
        });

    }

    private void initLists() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Lists the current year first and counts back 13 more, so a current year Y yields Y年,
        // (Y-1)年 … (Y-13)年.
        for (int i = 0; i < 14; i++) {
            yearList.add(year - i + "年");
        }

        // Options come from a string-array resource and keep its order.
        String[] strArray = getResources().getStringArray(R.array.medpn_manager_option);
        for (String s : strArray) {
            optionList.add(s);
        }
    }

    private void showDropdown(View anchorView, final TextView target, List<String> options) {
        if (popupWindow == null) {
            popupView = LayoutInflater.from(mContext).inflate(R.layout.drugs_medpn_popup, null);
            popupRecyclerView = popupView.findViewById(R.id.dropdown_list);
            // Width is taken from the anchor that is measured on the first call; later calls reuse
            // this popup with that width, whichever anchor they use.
            popupWindow = new PopupWindow(popupView, anchorView.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A non-null background together with focusable lets a tap outside the popup or the
            // back key close it.
            popupWindow.setFocusable(true);
        }

        if (adapter == null) {
            popupRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            adapter = new SuggestionAdapter(DrugsErrorActivity.this);
            popupRecyclerView.setAdapter(adapter);
        }

        // For an empty list, the popup is closed and nothing is shown.
        if (options.size() == 0) {
            popupWindow.dismiss();
            return;
        }

        adapter.setData(options);
        // The listener is replaced on each call, so a pick is written into the TextView passed
        // this time (year or option), and the submit state is then re-evaluated.
        adapter.setOnSuggestionClickListener(new SuggestionAdapter.OnSuggestionClickListener() {
            @Override
            public void onSuggestionClick(String suggestion) {
                target.setText(suggestion);
                popupWindow.dismiss();
                updateViewState();
            }
        });

        // Dismissing first lets showAsDropDown place the popup under the new anchor when it is
        // already open under the other one.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAsDropDown(anchorView, 0, 0);
    }

    private void submitFeedback() {
        String content;
        // Wrong-content mode rejects an empty box (untrimmed) and sends "drug-company-text";
        // outdated mode sends "drug-company-year-option", e.g. drug X, company Y, year "Z年" and
        // option W give "X-Y-Z年-W".
        if (reportType.equals("说明书内容有误")) {
            if (binding.etContent.getText().toString().length() == 0) {
                ToastUtil.show(mContext, "反馈内容不能为空！");
                return;
            }
            // 说明书内容有误请求的内容比较特殊
            content = drugName + "-" + corporationName + "-" + binding.etContent.getText().toString();
        } else {
            content = drugName + "-" + corporationName + "-" + binding.tvYear.getText().toString() + "-" + binding.tvOption.getText().toString();
        }

        // A user id of "0" is sent when no id is stored in the user prefs.
        String userId = PrefsHolder.userPrefs.getString("user_id", "0");
        String authorization = NetworkUtil.getAuthorization(mContext);
        String deviceCode = AppUtils.getDeviceCode(mContext.getApplicationContext());
        // The category label is fixed for this screen; the outcome arrives later in
        // onSubmitSuccess or onError.
        mPresenter.sendFeedback(userId, "说明书纠错", content, deviceCode, authorization);
    }

    /**
     * 刷新各个控件状态，防止没填完成时候就点击提交按钮
     */
    private void updateViewState() {
        binding.drugsErrorsReportTypeLeft.setTextColor(binding.drugsErrorsReportTypeLeft.isSelected() ? getResources().getColor(R.color.FF_ffffff) : getResources().getColor(R.color.FF_475669));
        binding.drugsErrorsReportTypeRight.setTextColor(binding.drugsErrorsReportTypeRight.isSelected() ? getResources().getColor(R.color.FF_ffffff) : getResources().getColor(R.color.FF_475669));
        binding.drugsErrorsReportTypeLeft.setBackgroundResource(binding.drugsErrorsReportTypeLeft.isSelected() ? R.drawable.rbtn_green_able : R.drawable.rbtn_corner);
        binding.drugsErrorsReportTypeRight.setBackgroundResource(binding.drugsErrorsReportTypeRight.isSelected() ? R.drawable.rbtn_green_able : R.drawable.rbtn_corner);

        // 选项已选择时，就把红点隐藏
        if (binding.tvOption.getText().length() > 0) {
            binding.optionRedDot.setVisibility(View.GONE);
        }

        if (binding.drugsErrorsReportTypeLeft.isSelected()) {
            // Outdated mode needs a year that is not the "选择年份" prompt and a non-empty option
            // before submit is enabled.
            if (binding.tvYear.getText().length() > 0 && !binding.tvYear.getText().equals("选择年份") && binding.tvOption.getText().length() > 0) {
                binding.drugsErrorSubmit.setEnabled(true);
            } else {
                binding.drugsErrorSubmit.setEnabled(false);
            }
        } else if (binding.drugsErrorsReportTypeRight.isSelected()) {
            if (binding.etContent.getText().toString().trim().length() >= 2) {
                binding.drugsErrorSubmit.setEnabled(true);
            } else {
                binding.drugsErrorSubmit.setEnabled(false);
            }
        }
    }

    @Override
    protected DrugsErrorPresenter createPresenter() {
        return new DrugsErrorPresenter();
    }

    @Override
    public void onSubmitSuccess() {
        // On success, shows a toast, closes the keyboard and finishes, which returns to the
        // previous screen.
        ToastUtil.show(mContext, "反馈成功");
        hideKeyboard();
        finish();
    }

    @Override
    public void onError(Throwable e) {
        // Casts the throwable to ApiErrors.ApiError and shows its message as a toast.
        ApiErrors.ApiError apiError = (ApiErrors.ApiError) e;
        ToastUtil.show(mContext, apiError.message);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();

        // Mode and visibility change only when the tapped type is not already selected, but the
        // button colours and submit state are refreshed either way.
        if (id == R.id.drugs_errors_report_type_left) {
            if (!binding.drugsErrorsReportTypeLeft.isSelected()) {
                binding.drugsErrorsReportTypeLeft.setSelected(true);
                binding.layoutOutdated.setVisibility(View.VISIBLE);
                binding.drugsErrorsReportTypeRight.setSelected(false);
                binding.etContent.setVisibility(View.GONE);
                reportType = "说明书老旧";
            }
            updateViewState();
        } else if (id == R.id.drugs_errors_report_type_right) {
            if (!binding.drugsErrorsReportTypeRight.isSelected()) {
                binding.drugsErrorsReportTypeLeft.setSelected(false);
                binding.layoutOutdated.setVisibility(View.GONE);
                binding.drugsErrorsReportTypeRight.setSelected(true);
                binding.etContent.setVisibility(View.VISIBLE);
                reportType = "说明书内容有误";
            }
            updateViewState();
        } else if (id == R.id.drugs_error_submit) {
            submitFeedback();

        } else if (id == R.id.drugs_errors_year_input) {
            showDropdown(binding.drugsErrorsYearInput, binding.tvYear, yearList);
        } else if (id == R.id.drugs_errors_options_select_input) {
            showDropdown(binding.drugsErrorsOptionsSelectInput, binding.tvOption, optionList);
        }
        // The click is reported to the analytics helper after the app's own handling.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DrugsErrorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // mContext is set here and used later by the toasts, the popup inflation and the
        // device-code lookup.
        mContext = this;
        Bundle bundle = getIntent().getExtras();
        corporationName = bundle.getString("corporationName");
        drugName = bundle.getString("drugName");
        copyText = bundle.getString("copy");
        initLists();
        initViews();
        if (!TextUtils.isEmpty(copyText)) {
            // Order matters: performClick first switches to wrong-content mode, so the watcher
            // that setText fires sees the right button selected and enables submit for text of 2
            // or more trimmed characters.
            binding.drugsErrorsReportTypeRight.performClick();
            binding.etContent.setText(copyText);
        }
    }
}
