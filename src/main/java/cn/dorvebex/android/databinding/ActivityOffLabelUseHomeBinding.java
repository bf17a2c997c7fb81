/*
 * Inflates the activity_off_label_use_home layout and holds its root, loading and empty includes,
 * a FastIndexView and a RecyclerView. Fields are set once by the private constructor, and inflate
 * is the only factory.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import cn.dorvebex.android.drugs.widget.FastIndexView;

import cn.dorvebex.android.R;

public final class ActivityOffLabelUseHomeBinding {
    public final LinearLayout rootView;
    public final IncludeLoadingBinding layoutLoading;
    public final IncludeEmptyBinding layoutEmpty;
    public final FastIndexView fastIndexView;
    public final RecyclerView recyclerView;

    /**
     * Each lookup is independent. A view of a different class than the field type throws at its
     * assignment, and an absent id leaves null.
     */
    private ActivityOffLabelUseHomeBinding(View root) {
        rootView = (LinearLayout) root;
        layoutLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_loading));
        layoutEmpty = IncludeEmptyBinding.bind(root.findViewById(R.id.layout_empty));
        fastIndexView = root.findViewById(R.id.fast_index_view);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityOffLabelUseHomeBinding inflate(LayoutInflater inflater) {
        // A null parent and false return a detached tree.
        return new ActivityOffLabelUseHomeBinding(inflater.inflate(R.layout.activity_off_label_use_home, null, false));
    }
}
