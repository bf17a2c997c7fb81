/*
 * Binds the role selection dialog: five role rows for doctor, student, nurse, apothecary and
 * technician, each paired with its own check icon, plus close and confirm controls. inflate builds
 * the root against an optional parent and attaches it only when asked. The constructor then
 * resolves all twelve child views once.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class DialogRoleSelectBinding {
    public final LinearLayout rootView;
    /**
     * The five role rows are plain LinearLayouts with no grouping like a RadioGroup, so nothing
     * here enforces one selection.
     */
    public final LinearLayout layoutDoctor;
    public final LinearLayout layoutStudent;
    public final LinearLayout layoutNurse;
    public final LinearLayout layoutApothecary;
    public final LinearLayout layoutTechnician;
    public final ImageView ivClose;
    public final TextView tvConfirm;
    /**
     * Check icons are separate fields from their rows. To show a single selection, each of the
     * five icons has to be set individually; for example, choosing nurse means updating
     * ivNurseCheck and the other four icons.
     */
    public final ImageView ivDoctorCheck;
    public final ImageView ivStudentCheck;
    public final ImageView ivNurseCheck;
    public final ImageView ivApothecaryCheck;
    public final ImageView ivTechnicianCheck;

    private DialogRoleSelectBinding(View root) {
        rootView = (LinearLayout) root;
        layoutDoctor = root.findViewById(R.id.layout_doctor);
        layoutStudent = root.findViewById(R.id.layout_student);
        layoutNurse = root.findViewById(R.id.layout_nurse);
        layoutApothecary = root.findViewById(R.id.layout_apothecary);
        layoutTechnician = root.findViewById(R.id.layout_technician);
        ivClose = root.findViewById(R.id.iv_close);
        tvConfirm = root.findViewById(R.id.tv_confirm);
        ivDoctorCheck = root.findViewById(R.id.iv_doctor_check);
        ivStudentCheck = root.findViewById(R.id.iv_student_check);
        ivNurseCheck = root.findViewById(R.id.iv_nurse_check);
        ivApothecaryCheck = root.findViewById(R.id.iv_apothecary_check);
        ivTechnicianCheck = root.findViewById(R.id.iv_technician_check);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflated against parent for LayoutParams. If attachToParent is true, parent must be non-null
     * or addView throws NullPointerException.
     */
    public static DialogRoleSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_role_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogRoleSelectBinding(root);
    }
}
