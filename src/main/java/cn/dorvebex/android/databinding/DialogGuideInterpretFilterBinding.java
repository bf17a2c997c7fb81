/*
 * Binds a filter dialog with three sections: a branch RecyclerView, a year RadioGroup with
 * current, last and all buttons, and a type RadioGroup with all, key and refined buttons. inflate
 * builds it against an optional parent and attaches only on request, and the constructor resolves
 * each view by id once.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;

public final class DialogGuideInterpretFilterBinding {
    public final LinearLayout rootView;
    public final LinearLayout layoutBranchSection;
    public final LinearLayout layoutYearSection;
    public final LinearLayout layoutTypeSection;
    /**
     * rvBranch gets no adapter or LayoutManager here, so it shows nothing until the caller sets
     * both.
     */
    public final RecyclerView rvBranch;
    public final RadioButton rbYearCurrent;
    public final RadioButton rbYearLast;
    /**
     * RadioGroup keeps single selection only among RadioButtons that are its direct children.
     * getCheckedRadioButtonId on rgYear returns -1 when nothing is checked, so code comparing it
     * with rbYearCurrent.getId(), rbYearLast.getId() or rbYearAll.getId() needs a branch for -1.
     */
    public final RadioGroup rgYear;
    public final RadioButton rbYearAll;
    /**
     * The same rules hold for rgType: its checked id can be matched against rbTypeAll, rbTypeKey
     * and rbTypeRefined, and it is -1 when none is checked.
     */
    public final RadioGroup rgType;
    public final RadioButton rbTypeAll;
    public final RadioButton rbTypeKey;
    public final RadioButton rbTypeRefined;

    private DialogGuideInterpretFilterBinding(View root) {
        rootView = (LinearLayout) root;
        layoutBranchSection = root.findViewById(R.id.layout_branch_section);
        layoutYearSection = root.findViewById(R.id.layout_year_section);
        layoutTypeSection = root.findViewById(R.id.layout_type_section);
        rvBranch = root.findViewById(R.id.rv_branch);
        rbYearCurrent = root.findViewById(R.id.rb_year_current);
        rbYearLast = root.findViewById(R.id.rb_year_last);
        rgYear = root.findViewById(R.id.rg_year);
        rbYearAll = root.findViewById(R.id.rb_year_all);
        rgType = root.findViewById(R.id.rg_type);
        rbTypeAll = root.findViewById(R.id.rb_type_all);
        rbTypeKey = root.findViewById(R.id.rb_type_key);
        rbTypeRefined = root.findViewById(R.id.rb_type_refined);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogGuideInterpretFilterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against parent without attaching. When attachToParent is true, a null parent
        // makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.dialog_guide_interpret_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogGuideInterpretFilterBinding(root);
    }
}
