/*
 * Binds the eclass_branch_content layout: a pull-capable list, three filter tabs with their
 * labels, a filter mask, and nested bindings for included loading and empty layouts. inflate
 * creates the tree and passes its root to the private constructor, which resolves each reference
 * once.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.R;

public final class EclassBranchContentBinding {
    public final LinearLayout rootView;
    public final XRecyclerView recyclerView;
    public final LinearLayout typeTab;
    public final TextView typeText;
    public final LinearLayout timeTab;
    public final TextView timeText;
    public final LinearLayout labelTab;
    public final TextView labelText;
    public final View filterMask;
    public final IncludeLoadingBinding loadingLayout;
    public final IncludeEmptyBinding emptyLayout;

    private EclassBranchContentBinding(View root) {
        rootView = (LinearLayout) root;
        recyclerView = root.findViewById(R.id.recycler_view);
        typeTab = root.findViewById(R.id.type_tab);
        typeText = root.findViewById(R.id.type_text);
        // The field names differ from the ids here: timeTab reads R.id.filter_time and labelTab
        // reads R.id.filter_label, so searching by id will not turn up these field names.
        timeTab = root.findViewById(R.id.filter_time);
        timeText = root.findViewById(R.id.time_text);
        labelTab = root.findViewById(R.id.filter_label);
        labelText = root.findViewById(R.id.label_text);
        filterMask = root.findViewById(R.id.filter_mask);
        // Each included layout is wrapped in its own binding, so the views inside loading_layout
        // and empty_layout are read through loadingLayout and emptyLayout.
        loadingLayout = IncludeLoadingBinding.bind(root.findViewById(R.id.loading_layout));
        emptyLayout = IncludeEmptyBinding.bind(root.findViewById(R.id.empty_layout));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static EclassBranchContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.eclass_branch_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new EclassBranchContentBinding(root);
    }
}
