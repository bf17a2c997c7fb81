/*
 * Inflates the activity_other_licence_edit layout, an upload form with an ID number field, a step
 * indicator include, upload containers, image slots with delete icons and labels, submit and
 * previous buttons, and a progress include. The private constructor resolves every field once from
 * the inflated root. Because fields are final and public, callers can read the views but cannot
 * reassign them.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class ActivityOtherLicenceEditBinding {
    public final LinearLayout rootView;
    public final EditText etIdNumber;
    /**
     * The step indicator is an included layout wrapped by IncludeCertifyStepBinding, so its inner
     * views live on that object.
     */
    public final IncludeCertifyStepBinding layoutSteps;
    public final LinearLayout layoutCertifyUpload;
    public final LinearLayout layoutIdCardUpload;
    public final LinearLayout layoutIdNumber;
    /**
     * Despite its layout-style name, this field is typed ImageView, so the view with that id must
     * be an ImageView or the constructor throws.
     */
    public final ImageView layoutIdCardImage;
    public final ImageView ivCertifyFirst;
    public final ImageView ivCertifySecond;
    public final ImageView ivIdCard;
    public final ImageView ivDeleteFirst;
    public final TextView tvCertifyFirstLabel;
    public final ImageView ivDeleteSecond;
    public final TextView tvCertifySecondLabel;
    public final ImageView ivDeleteIdCard;
    public final TextView tvIdCardLabel;
    public final TextView btnSubmit;
    public final TextView btnPrevious;
    public final IncludeLoadingBinding layoutProgress;

    /**
     * Since findViewById is generic, the cast to each field type happens at the assignment. A
     * mismatch throws ClassCastException during construction, while a missing id simply leaves the
     * field null.
     */
    private ActivityOtherLicenceEditBinding(View root) {
        rootView = (LinearLayout) root;
        etIdNumber = root.findViewById(R.id.et_id_number);
        layoutSteps = IncludeCertifyStepBinding.bind(root.findViewById(R.id.layout_steps));
        layoutCertifyUpload = root.findViewById(R.id.layout_certify_upload);
        layoutIdCardUpload = root.findViewById(R.id.layout_id_card_upload);
        layoutIdNumber = root.findViewById(R.id.layout_id_number);
        layoutIdCardImage = root.findViewById(R.id.layout_id_card_image);
        ivCertifyFirst = root.findViewById(R.id.iv_certify_first);
        ivCertifySecond = root.findViewById(R.id.iv_certify_second);
        ivIdCard = root.findViewById(R.id.iv_id_card);
        // Each image slot pairs with a delete icon and a label, looked up as separate views: the
        // first and second certify slots and the ID card slot.
        ivDeleteFirst = root.findViewById(R.id.iv_delete_first);
        tvCertifyFirstLabel = root.findViewById(R.id.tv_certify_first_label);
        ivDeleteSecond = root.findViewById(R.id.iv_delete_second);
        tvCertifySecondLabel = root.findViewById(R.id.tv_certify_second_label);
        ivDeleteIdCard = root.findViewById(R.id.iv_delete_id_card);
        tvIdCardLabel = root.findViewById(R.id.tv_id_card_label);
        btnSubmit = root.findViewById(R.id.btn_submit);
        btnPrevious = root.findViewById(R.id.btn_previous);
        // Progress is the last field set and, like the step include, goes through a bind method.
        layoutProgress = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_progress));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityOtherLicenceEditBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and no attach, so the root gets no parent layout parameters.
        return new ActivityOtherLicenceEditBinding(inflater.inflate(R.layout.activity_other_licence_edit, null, false));
    }
}
