/*
 * Gives typed access to the fragment_week_update_guide layout. The layout carries four separate
 * lists (week, month, guide and recommend) next to their empty-state containers, count labels and
 * a loading include. inflate inflates the layout without attaching it, attaches it with addView
 * only when asked, and hands the root to the constructor. The constructor makes one findViewById
 * call per field. Every reference is final, so inflating a new tree needs a new binding.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.R;

public final class FragmentWeekUpdateGuideBinding {
    public final LinearLayout rootView;
    public final IncludeLoadingBinding loadingLayout;
    public final View titleView;
    public final XRecyclerView weekRecyclerView;
    public final XRecyclerView monthRecyclerView;
    public final LinearLayout weekEmptyLayout;
    public final TextView countText;
    public final LinearLayout monthEmptyLayout;
    public final XRecyclerView guideRecyclerView;
    public final XRecyclerView recommendRecyclerView;
    public final TextView tvBranch;
    public final TextView tvUpdateCount;
    public final LinearLayout emptyLayout;
    public final LinearLayout recommendLayout;

    /**
     * None of the lookups depends on another, so their order does not matter. The one hard
     * requirement is that the root be a LinearLayout, or the cast on the next line throws.
     */
    private FragmentWeekUpdateGuideBinding(View root) {
        rootView = (LinearLayout) root;
        loadingLayout = IncludeLoadingBinding.bind(root.findViewById(R.id.loading_layout));
        titleView = root.findViewById(R.id.title_view);
        weekRecyclerView = root.findViewById(R.id.week_recycler_view);
        monthRecyclerView = root.findViewById(R.id.month_recycler_view);
        weekEmptyLayout = root.findViewById(R.id.week_empty_layout);
        countText = root.findViewById(R.id.count_text);
        monthEmptyLayout = root.findViewById(R.id.month_empty_layout);
        guideRecyclerView = root.findViewById(R.id.guide_recycler_view);
        recommendRecyclerView = root.findViewById(R.id.recommend_recycler_view);
        tvBranch = root.findViewById(R.id.tv_branch);
        tvUpdateCount = root.findViewById(R.id.tv_update_count);
        emptyLayout = root.findViewById(R.id.empty_layout);
        recommendLayout = root.findViewById(R.id.recommend_layout);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentWeekUpdateGuideBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_week_update_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentWeekUpdateGuideBinding(root);
    }
}
