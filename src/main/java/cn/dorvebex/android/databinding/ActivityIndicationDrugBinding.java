/*
 * Inflates the activity_indication_drug layout and holds its root, a RecyclerView and included
 * loading and empty blocks, each set once by the private constructor. Callers create it only
 * through inflate.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;

public final class ActivityIndicationDrugBinding {
    public final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final IncludeLoadingBinding layoutLoading;
    public final IncludeEmptyBinding layoutEmpty;

    /**
     * Loading and empty are separate includes wrapped by their own bindings, so toggling between
     * states goes through those objects.
     */
    private ActivityIndicationDrugBinding(View root) {
        rootView = (LinearLayout) root;
        recyclerView = root.findViewById(R.id.recycler_view);
        layoutLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_loading));
        layoutEmpty = IncludeEmptyBinding.bind(root.findViewById(R.id.layout_empty));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityIndicationDrugBinding inflate(LayoutInflater inflater) {
        // The result is detached from any parent until the caller places getRoot().
        return new ActivityIndicationDrugBinding(inflater.inflate(R.layout.activity_indication_drug, null, false));
    }
}
