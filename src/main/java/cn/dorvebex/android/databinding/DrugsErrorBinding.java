/*
 * Caches the views of the drugs_error layout: the drug name, the two report-type texts, the year
 * and option inputs, the content editor, the submit view and the outdated section. Unlike most
 * bindings in this package, its inflate takes no parent and never attaches, so the caller decides
 * where the returned root goes.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class DrugsErrorBinding {
    public final LinearLayout rootView;
    public final TextView tvDrugName;
    public final TextView drugsErrorsReportTypeLeft;
    public final TextView drugsErrorsReportTypeRight;
    public final LinearLayout drugsErrorsYearInput;
    public final LinearLayout drugsErrorsOptionsSelectInput;
    public final View drugsErrorSubmit;
    public final EditText etContent;
    public final TextView tvYear;
    public final TextView tvOption;
    public final View optionRedDot;
    public final LinearLayout layoutOutdated;

    /**
     * The fields are final, so each must be assigned exactly once here; a field added to the class
     * needs a matching lookup in this constructor, or the class will not compile.
     */
    private DrugsErrorBinding(View root) {
        // The layout's root element must be a LinearLayout, or this cast throws and no binding is
        // created.
        rootView = (LinearLayout) root;
        tvDrugName = root.findViewById(R.id.tv_drug_name);
        drugsErrorsReportTypeLeft = root.findViewById(R.id.drugs_errors_report_type_left);
        drugsErrorsReportTypeRight = root.findViewById(R.id.drugs_errors_report_type_right);
        drugsErrorsYearInput = root.findViewById(R.id.drugs_errors_year_input);
        drugsErrorsOptionsSelectInput = root.findViewById(R.id.drugs_errors_options_select_input);
        drugsErrorSubmit = root.findViewById(R.id.drugs_error_submit);
        etContent = root.findViewById(R.id.et_content);
        tvYear = root.findViewById(R.id.tv_year);
        tvOption = root.findViewById(R.id.tv_option);
        optionRedDot = root.findViewById(R.id.option_red_dot);
        layoutOutdated = root.findViewById(R.id.layout_outdated);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DrugsErrorBinding inflate(LayoutInflater inflater) {
        // With a null root, the inflater has no parent to build layout params from. The
        // layout_width and layout_height of the XML root are therefore not applied, and whoever
        // attaches getRoot() must supply them.
        return new DrugsErrorBinding(inflater.inflate(R.layout.drugs_error, null, false));
    }
}
