/*
 * Binds the activity_home_eclass layout: a ViewPager2, a horizontal scroll tab view, three linear
 * layouts and several plain views. Unlike most bindings here it offers two inflate overloads, and
 * the one-argument form delegates to the three-argument form with no parent and no attach. Either
 * way, the constructor receives the inflated root and resolves every field from it once.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;
import cn.dorvebex.android.widget.HorizontalScrollTabView;

import cn.dorvebex.android.R;

public final class ActivityHomeBinding {
    public final LinearLayout rootView;
    public final ViewPager2 viewPager;
    public final HorizontalScrollTabView tabLayout;
    public final LinearLayout searchLayout;
    public final LinearLayout watchHistoryLayout;
    public final LinearLayout collectLayout;
    public final View branchAddView;
    public final View searchBar;
    public final View watchHistory;
    public final View myCollect;
    public final TextView editBranch;

    /**
     * Fields typed as plain View accept any view class, so only the typed fields such as viewPager
     * and tabLayout can fail their cast.
     */
    private ActivityHomeBinding(View root) {
        rootView = (LinearLayout) root;
        viewPager = root.findViewById(R.id.view_pager);
        tabLayout = root.findViewById(R.id.tab_layout);
        searchLayout = root.findViewById(R.id.search_layout);
        watchHistoryLayout = root.findViewById(R.id.watch_history_layout);
        collectLayout = root.findViewById(R.id.collect_layout);
        branchAddView = root.findViewById(R.id.branch_add_view);
        searchBar = root.findViewById(R.id.search_bar);
        watchHistory = root.findViewById(R.id.watch_history);
        myCollect = root.findViewById(R.id.my_collect);
        editBranch = root.findViewById(R.id.edit_branch);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent and false, nothing is attached and no parent layout parameters are
     * applied.
     */
    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater always gets false for attaching, so the parent only supplies layout parameters
     * for the root. The root is added to the parent here only when attachToParent is true, and
     * true with a null parent throws NullPointerException at addView.
     */
    public static ActivityHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The resource inflated is activity_home_eclass, whose name differs from the class name.
        View root = inflater.inflate(R.layout.activity_home_eclass, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivityHomeBinding(root);
    }
}
