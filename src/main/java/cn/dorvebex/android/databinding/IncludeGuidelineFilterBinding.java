/*
 * Wraps the guideline list filter sub-layout, which holds three containers (charge, publish date
 * and top), each with a text label resolved separately. bind only stores the references, so
 * updating labels and handling clicks is left to whoever holds the binding.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class IncludeGuidelineFilterBinding {
    public final LinearLayout rootView;
    public final LinearLayout guidelineListFilterCharge;
    public final LinearLayout guidelineListFilterPubDate;
    public final LinearLayout guidelineListFilterTop;
    public final TextView tvFilterCharge;
    public final TextView tvFilterPubDate;
    public final TextView tvFilterTop;

    /**
     * Containers and labels are found independently from root; no label is looked up inside its
     * container. Both ids must therefore exist somewhere in the tree, or the matching field is
     * null.
     */
    private IncludeGuidelineFilterBinding(View root) {
        rootView = (LinearLayout) root;
        guidelineListFilterCharge = root.findViewById(R.id.guideline_list_filter_charge);
        guidelineListFilterPubDate = root.findViewById(R.id.guideline_list_filter_pub_date);
        guidelineListFilterTop = root.findViewById(R.id.guideline_list_filter_top);
        tvFilterCharge = root.findViewById(R.id.tv_filter_charge);
        tvFilterPubDate = root.findViewById(R.id.tv_filter_pub_date);
        tvFilterTop = root.findViewById(R.id.tv_filter_top);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeGuidelineFilterBinding bind(View rootView) {
        return new IncludeGuidelineFilterBinding(rootView);
    }
}
