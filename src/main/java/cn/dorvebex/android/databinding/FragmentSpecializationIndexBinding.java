/*
 * Wraps the fragment_specialization_index layout: a LinearLayout root holding a list plus loading
 * and empty sub-layouts, each reached through its own binding. Callers get all three references
 * from one inflate call.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.R;

public final class FragmentSpecializationIndexBinding {
    public final LinearLayout rootView;
    public final XRecyclerView recyclerView;
    public final IncludeLoadingBinding layoutLoading;
    public final IncludeEmptyBinding layoutEmpty;

    private FragmentSpecializationIndexBinding(View root) {
        rootView = (LinearLayout) root;
        recyclerView = root.findViewById(R.id.recycler_view);
        // Neither include wrapper looks up any children; each only casts its root. A missing
        // layout_loading or layout_empty id therefore leaves a binding whose rootView is null
        // instead of throwing here.
        layoutLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_loading));
        layoutEmpty = IncludeEmptyBinding.bind(root.findViewById(R.id.layout_empty));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSpecializationIndexBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_specialization_index, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentSpecializationIndexBinding(root);
    }
}
