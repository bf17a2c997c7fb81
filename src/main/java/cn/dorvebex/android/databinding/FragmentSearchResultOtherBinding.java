/*
 * Holds typed references to the views of the fragment_search_result_other layout, so callers reach
 * them without searching the tree again. inflate builds the tree, adds it to the parent only on
 * request, and passes the root to the private constructor. The constructor resolves each child
 * once by id and wraps four included sub-layouts in their own binding types. All fields are final,
 * so a binding stays tied to the one view tree it was built from.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.R;

public final class FragmentSearchResultOtherBinding {
    public final FrameLayout rootView;
    public final IncludeLoadingBinding loadingLayout;
    public final XRecyclerView recyclerView;
    public final LinearLayout correctionLayout;
    public final TextView correctionText;
    public final TextView originalKeywordText;
    public final IncludeEmptyBinding emptyLayout;
    public final IncludeSearchFilterBarBinding filterBar;
    public final LinearLayout floatingLayout;
    public final TextView backTopButton;
    public final TextView feedbackButton;
    public final IncludeReloadBinding errorLayout;
    public final View maskView;

    private FragmentSearchResultOtherBinding(View root) {
        // This cast throws ClassCastException unless the layout's root element is a FrameLayout.
        rootView = (FrameLayout) root;
        // If loading_layout is missing, bind receives null and the wrapper holds a null rootView
        // instead of failing on this line.
        loadingLayout = IncludeLoadingBinding.bind(root.findViewById(R.id.loading_layout));
        recyclerView = root.findViewById(R.id.recycler_view);
        correctionLayout = root.findViewById(R.id.correction_layout);
        correctionText = root.findViewById(R.id.correction_text);
        originalKeywordText = root.findViewById(R.id.original_keyword_text);
        emptyLayout = IncludeEmptyBinding.bind(root.findViewById(R.id.empty_layout));
        filterBar = IncludeSearchFilterBarBinding.bind(root.findViewById(R.id.filter_bar));
        floatingLayout = root.findViewById(R.id.floating_layout);
        backTopButton = root.findViewById(R.id.back_top_button);
        feedbackButton = root.findViewById(R.id.feedback_button);
        errorLayout = IncludeReloadBinding.bind(root.findViewById(R.id.error_layout));
        maskView = root.findViewById(R.id.mask_view);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The inflater gets attachToParent false but still gets parent, so it can derive layout params
     * from parent. Attaching is done afterwards by addView, which throws NullPointerException when
     * attachToParent is true and parent is null.
     */
    public static FragmentSearchResultOtherBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_search_result_other, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentSearchResultOtherBinding(root);
    }
}
