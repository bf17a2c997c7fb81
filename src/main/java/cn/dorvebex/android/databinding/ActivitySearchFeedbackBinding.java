/*
 * Inflates the activity_search_feedback layout and holds a content EditText, three image slots,
 * five feedback-type check boxes, a submit button and a loading include. Each field is final and
 * assigned once in the private constructor reached through inflate.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

/**
 * The field declaration order differs from the numbering of the images, but nothing depends on
 * order.
 */
public final class ActivitySearchFeedbackBinding {
    public final LinearLayout rootView;
    public final EditText etFeedbackContent;
    public final ImageView ivImage2;
    public final ImageView ivImage3;
    public final TextView btnSubmit;
    public final CheckBox cbFeedbackType1;
    public final CheckBox cbFeedbackType2;
    public final CheckBox cbFeedbackType3;
    public final CheckBox cbFeedbackType4;
    public final CheckBox cbFeedbackType5;
    public final IncludeLoadingBinding layoutLoading;
    public final ImageView ivImage1;

    /**
     * Every lookup runs on the inflated root. A view whose class does not match the field type
     * throws at that assignment, and a missing id leaves null.
     */
    private ActivitySearchFeedbackBinding(View root) {
        rootView = (LinearLayout) root;
        etFeedbackContent = root.findViewById(R.id.et_feedback_content);
        ivImage2 = root.findViewById(R.id.iv_image2);
        ivImage3 = root.findViewById(R.id.iv_image3);
        btnSubmit = root.findViewById(R.id.btn_submit);
        // The check boxes are independent views, so this binding imposes no single-choice rule
        // among them.
        cbFeedbackType1 = root.findViewById(R.id.cb_feedback_type1);
        cbFeedbackType2 = root.findViewById(R.id.cb_feedback_type2);
        cbFeedbackType3 = root.findViewById(R.id.cb_feedback_type3);
        cbFeedbackType4 = root.findViewById(R.id.cb_feedback_type4);
        cbFeedbackType5 = root.findViewById(R.id.cb_feedback_type5);
        layoutLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_loading));
        ivImage1 = root.findViewById(R.id.iv_image1);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySearchFeedbackBinding inflate(LayoutInflater inflater) {
        // Detached on return, so the caller places getRoot().
        return new ActivitySearchFeedbackBinding(inflater.inflate(R.layout.activity_search_feedback, null, false));
    }
}
