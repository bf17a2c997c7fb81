/*
 * Binds the profile information dialog. It holds a name input and rows for role, school, company,
 * profession and carclass, with dividers and arrow icons, work and student info sections, and
 * close, skip, update and certify actions. inflate builds the root against an optional parent and
 * adds it only when asked. The constructor then resolves all twenty-six child references in one
 * pass. Rows, their value texts, dividers and arrows each have their own field, so code can set
 * their visibility independently.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class DialogDoctorInfoBinding {
    public final LinearLayout rootView;
    public final TextView tvSchool;
    public final TextView tvCompany;
    public final TextView tvProfession;
    public final TextView tvCarclass;
    public final LinearLayout layoutRole;
    /**
     * etName is the only EditText here. The other values sit in TextViews, which are not editable
     * by default, so their text comes from code.
     */
    public final EditText etName;
    public final LinearLayout layoutSchool;
    public final LinearLayout layoutCompany;
    public final LinearLayout layoutProfession;
    public final LinearLayout layoutCarclass;
    public final ImageView ivClose;
    public final TextView tvSkip;
    public final TextView tvUpdate;
    /**
     * btnCertify and btnCertifyConfirm come from separate ids, so they are two views with
     * independent listeners and visibility.
     */
    public final TextView btnCertify;
    public final TextView btnCertifyConfirm;
    public final LinearLayout layoutWorkInfo;
    public final LinearLayout layoutStudentInfo;
    /**
     * Dividers are plain Views resolved by their own ids. Hiding a row leaves its divider visible
     * unless the divider is nested inside that row in the layout.
     */
    public final View dividerSchool;
    public final View dividerProfession;
    public final View dividerCarclass;
    public final LinearLayout layoutName;
    public final View dividerName;
    public final View dividerCompany;
    /**
     * The arrow icons are exposed separately from the company and school rows, so they can be
     * shown or hidden apart from the rows.
     */
    public final ImageView ivCompanyArrow;
    public final ImageView ivSchoolArrow;
    public final TextView tvRole;

    private DialogDoctorInfoBinding(View root) {
        rootView = (LinearLayout) root;
        tvSchool = root.findViewById(R.id.tv_school);
        tvCompany = root.findViewById(R.id.tv_company);
        tvProfession = root.findViewById(R.id.tv_profession);
        tvCarclass = root.findViewById(R.id.tv_carclass);
        layoutRole = root.findViewById(R.id.layout_role);
        etName = root.findViewById(R.id.et_name);
        layoutSchool = root.findViewById(R.id.layout_school);
        layoutCompany = root.findViewById(R.id.layout_company);
        layoutProfession = root.findViewById(R.id.layout_profession);
        layoutCarclass = root.findViewById(R.id.layout_carclass);
        ivClose = root.findViewById(R.id.iv_close);
        tvSkip = root.findViewById(R.id.tv_skip);
        tvUpdate = root.findViewById(R.id.tv_update);
        btnCertify = root.findViewById(R.id.btn_certify);
        btnCertifyConfirm = root.findViewById(R.id.btn_certify_confirm);
        layoutWorkInfo = root.findViewById(R.id.layout_work_info);
        layoutStudentInfo = root.findViewById(R.id.layout_student_info);
        dividerSchool = root.findViewById(R.id.divider_school);
        dividerProfession = root.findViewById(R.id.divider_profession);
        dividerCarclass = root.findViewById(R.id.divider_carclass);
        layoutName = root.findViewById(R.id.layout_name);
        dividerName = root.findViewById(R.id.divider_name);
        dividerCompany = root.findViewById(R.id.divider_company);
        ivCompanyArrow = root.findViewById(R.id.iv_company_arrow);
        ivSchoolArrow = root.findViewById(R.id.iv_school_arrow);
        tvRole = root.findViewById(R.id.tv_role);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogDoctorInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent gives the root parent-derived LayoutParams. When attachToParent
        // is true, parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.dialog_doctor_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogDoctorInfoBinding(root);
    }
}
