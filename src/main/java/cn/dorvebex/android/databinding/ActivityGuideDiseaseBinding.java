/*
 * Inflates the activity_guide_disease layout and gathers its root, three included sub-layouts
 * (loading, empty, title header), a list view, a side letter bar and a letter overlay text. The
 * includes are wrapped in their own binding classes, while plain views are stored directly.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.learning.widget.SideLetterBar2;

import cn.dorvebex.android.R;

public final class ActivityGuideDiseaseBinding {
    public final LinearLayout rootView;
    public final IncludeLoadingBinding layoutLoading;
    public final IncludeEmptyBinding layoutEmpty;
    public final SideLetterBar2 sideLetterBar;
    public final ListView listView;
    public final IncludeTitleHeaderBinding header;
    public final TextView tvLetterOverlay;

    /**
     * Included sub-layouts are handed to their own bind methods, so their inner views are reached
     * through those objects rather than looked up here.
     */
    private ActivityGuideDiseaseBinding(View root) {
        rootView = (LinearLayout) root;
        layoutLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_loading));
        layoutEmpty = IncludeEmptyBinding.bind(root.findViewById(R.id.layout_empty));
        sideLetterBar = root.findViewById(R.id.side_letter_bar);
        listView = root.findViewById(R.id.list_view);
        header = IncludeTitleHeaderBinding.bind(root.findViewById(R.id.header));
        tvLetterOverlay = root.findViewById(R.id.tv_letter_overlay);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The tree is inflated without a parent and without attaching, so the caller must place
     * getRoot() into a window or container itself.
     */
    public static ActivityGuideDiseaseBinding inflate(LayoutInflater inflater) {
        return new ActivityGuideDiseaseBinding(inflater.inflate(R.layout.activity_guide_disease, null, false));
    }
}
