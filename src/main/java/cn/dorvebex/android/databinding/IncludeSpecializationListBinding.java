/*
 * Binds an already-inflated list section: a recycler view, a gray mask view, and nested empty and
 * loading bindings built from their included sub-layouts.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.R;

public final class IncludeSpecializationListBinding {
    public final LinearLayout rootView;
    public final IncludeEmptyBinding layoutEmpty;
    public final IncludeLoadingBinding layoutLoading;
    public final XRecyclerView recyclerView;
    public final View viewGrayMask;

    private IncludeSpecializationListBinding(View root) {
        rootView = (LinearLayout) root;
        // The nested bindings are built from the child found by id, so if the layout lacks that
        // include id, their bind calls receive null.
        layoutEmpty = IncludeEmptyBinding.bind(root.findViewById(R.id.layout_empty));
        layoutLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_loading));
        // The generic findViewById result is cast to XRecyclerView on assignment, so the layout
        // must declare that class or a subclass, or a ClassCastException is thrown.
        recyclerView = root.findViewById(R.id.recycler_view);
        viewGrayMask = root.findViewById(R.id.view_gray_mask);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeSpecializationListBinding bind(View rootView) {
        return new IncludeSpecializationListBinding(rootView);
    }
}
