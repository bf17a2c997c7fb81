/*
 * Inflates the activity_guide_publisher_search layout, a search screen with back and search
 * buttons, a text field, an XRecyclerView for results and three included states for loading, empty
 * and no network. The private constructor fills every field once from the inflated root, and
 * inflate is the sole factory.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.R;

public final class ActivityGuidePublisherSearchBinding {
    public final LinearLayout rootView;
    public final IncludeLoadingBinding layoutLoading;
    public final XRecyclerView recyclerView;
    public final IncludeEmptyBinding layoutEmpty;
    public final TextView btnBack;
    public final EditText etSearch;
    public final TextView btnSearch;
    public final IncludeReloadBinding layoutNoNet;

    /**
     * Lookup order does not matter because each field is independent. Being final, each field is
     * assigned exactly once, and a null result from findViewById stays null for the binding's
     * lifetime.
     */
    private ActivityGuidePublisherSearchBinding(View root) {
        rootView = (LinearLayout) root;
        layoutLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_loading));
        recyclerView = root.findViewById(R.id.recycler_view);
        layoutEmpty = IncludeEmptyBinding.bind(root.findViewById(R.id.layout_empty));
        btnBack = root.findViewById(R.id.btn_back);
        etSearch = root.findViewById(R.id.et_search);
        btnSearch = root.findViewById(R.id.btn_search);
        layoutNoNet = IncludeReloadBinding.bind(root.findViewById(R.id.layout_no_net));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attach, so the returned root carries no parent-derived layout
     * parameters.
     */
    public static ActivityGuidePublisherSearchBinding inflate(LayoutInflater inflater) {
        return new ActivityGuidePublisherSearchBinding(inflater.inflate(R.layout.activity_guide_publisher_search, null, false));
    }
}
