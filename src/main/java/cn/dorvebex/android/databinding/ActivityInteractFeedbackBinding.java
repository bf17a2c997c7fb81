/*
 * Inflates the activity_interact_feedback layout and exposes a tab XRecyclerView, a content
 * EditText, a drug name label, a submit button and an included loading block. All fields are final
 * and assigned once in the private constructor reached through inflate.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.R;

public final class ActivityInteractFeedbackBinding {
    public final LinearLayout rootView;
    public final XRecyclerView rvTabs;
    public final EditText etContent;
    public final TextView tvDrugName;
    public final TextView btnSubmit;
    public final IncludeLoadingBinding layoutLoading;

    /**
     * Each findViewById result is cast to the field's declared type at the assignment. A
     * mismatched view class throws here, and an absent id leaves the field null.
     */
    private ActivityInteractFeedbackBinding(View root) {
        rootView = (LinearLayout) root;
        rvTabs = root.findViewById(R.id.rv_tabs);
        etContent = root.findViewById(R.id.et_content);
        tvDrugName = root.findViewById(R.id.tv_drug_name);
        btnSubmit = root.findViewById(R.id.btn_submit);
        layoutLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_loading));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityInteractFeedbackBinding inflate(LayoutInflater inflater) {
        // A null parent and false mean no attachment and no parent layout parameters.
        return new ActivityInteractFeedbackBinding(inflater.inflate(R.layout.activity_interact_feedback, null, false));
    }
}
