/*
 * Binds the certification edit form: name, company, department, headship and email inputs, a
 * mobile text, submit and modify actions, and an included step indicator. inflate creates the tree
 * with no parent, and the constructor resolves every field once, so later changes to the tree are
 * not reflected.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class CertifyEditBinding {
    public final LinearLayout rootView;
    public final EditText etCompany;
    public final EditText etDepartment;
    public final EditText etHeadship;
    /**
     * The included step layout is exposed through its own binding, built from the view found under
     * layout_certify_step.
     */
    public final IncludeCertifyStepBinding layoutCertifyStep;
    public final EditText etName;
    public final EditText etEmail;
    /**
     * Mobile is a TextView, not an EditText like the other inputs, so it is not editable by
     * default and its text comes from code.
     */
    public final TextView tvMobile;
    public final TextView btnSubmit;
    public final LinearLayout layoutEmail;
    public final TextView tvCertifyModify;

    private CertifyEditBinding(View root) {
        rootView = (LinearLayout) root;
        etCompany = root.findViewById(R.id.et_company);
        etDepartment = root.findViewById(R.id.et_department);
        etHeadship = root.findViewById(R.id.et_headship);
        layoutCertifyStep = IncludeCertifyStepBinding.bind(root.findViewById(R.id.layout_certify_step));
        etName = root.findViewById(R.id.et_name);
        etEmail = root.findViewById(R.id.et_email);
        tvMobile = root.findViewById(R.id.tv_mobile);
        btnSubmit = root.findViewById(R.id.btn_submit);
        layoutEmail = root.findViewById(R.id.layout_email);
        tvCertifyModify = root.findViewById(R.id.tv_certify_modify);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is passed, so layout_ attributes on the root are not applied until it is attached
     * elsewhere.
     */
    public static CertifyEditBinding inflate(LayoutInflater inflater) {
        return new CertifyEditBinding(inflater.inflate(R.layout.certify_edit, null, false));
    }
}
