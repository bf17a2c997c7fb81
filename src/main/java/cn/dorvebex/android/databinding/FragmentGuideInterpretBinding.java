/*
 * Caches the views of the fragment_guide_interpret layout: a search box and button, a recycler
 * list, three filter selectors for branch, year and type, each with its label, a mask view, and
 * nested bindings for included loading and empty blocks. inflate builds the tree and passes its
 * root to the private constructor. The constructor resolves each reference once for direct use by
 * callers.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.R;

public final class FragmentGuideInterpretBinding {
    public final LinearLayout rootView;
    public final IncludeLoadingBinding layoutLoading;
    public final EditText etSearch;
    public final TextView btnSearch;
    public final XRecyclerView recyclerView;
    public final LinearLayout layoutBranch;
    public final TextView tvBranch;
    public final LinearLayout layoutYear;
    public final TextView tvYear;
    public final LinearLayout layoutType;
    public final TextView tvType;
    public final View viewMask;
    public final IncludeEmptyBinding layoutEmpty;

    private FragmentGuideInterpretBinding(View root) {
        // The layout's root element must be a LinearLayout, or this cast throws and no binding is
        // returned.
        rootView = (LinearLayout) root;
        // Both included blocks are wrapped in their own bindings, here and at the empty layout
        // below, so their inner views are reached through layoutLoading and layoutEmpty.
        layoutLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_loading));
        etSearch = root.findViewById(R.id.et_search);
        btnSearch = root.findViewById(R.id.btn_search);
        recyclerView = root.findViewById(R.id.recycler_view);
        layoutBranch = root.findViewById(R.id.layout_branch);
        tvBranch = root.findViewById(R.id.tv_branch);
        layoutYear = root.findViewById(R.id.layout_year);
        tvYear = root.findViewById(R.id.tv_year);
        layoutType = root.findViewById(R.id.layout_type);
        tvType = root.findViewById(R.id.tv_type);
        viewMask = root.findViewById(R.id.view_mask);
        layoutEmpty = IncludeEmptyBinding.bind(root.findViewById(R.id.layout_empty));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentGuideInterpretBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent provides layout params for the root even when attachToParent is false; when it is
        // true, the root is appended to parent, which must then be non-null.
        View root = inflater.inflate(R.layout.fragment_guide_interpret, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentGuideInterpretBinding(root);
    }
}
