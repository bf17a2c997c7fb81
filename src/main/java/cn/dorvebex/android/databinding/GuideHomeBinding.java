/*
 * Exposes the views of the guide_home layout: a ViewPager, a TabLayout, several LinearLayout entry
 * sections, two update-count labels, a search area, a VIP icon, and plain views for branch
 * selection and a gray mask. inflate builds the tree without attaching it, adds it to the parent
 * only on request, and hands the root to the constructor. The constructor resolves each of the
 * fifteen children by id once, so later code reads fields instead of searching the tree.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import cn.dorvebex.android.R;

public final class GuideHomeBinding {
    public final LinearLayout rootView;
    public final LinearLayout aiSearchLayout;
    public final View weekUpdateBar;
    public final TextView tvWeekUpdateCount;
    public final TextView tvBranchUpdateCount;
    public final ViewPager viewPager;
    public final TabLayout tabLayout;
    public final View aiSearch;
    public final LinearLayout searchLayout;
    public final ImageView vipIcon;
    public final LinearLayout interpretLayout;
    public final LinearLayout weekUpdateLayout;
    public final LinearLayout diseaseLayout;
    public final LinearLayout publisherLayout;
    public final View branchSelect;
    public final View grayMask;

    private GuideHomeBinding(View root) {
        // If the layout's root is not a LinearLayout, this cast throws ClassCastException before
        // any child is looked up.
        rootView = (LinearLayout) root;
        aiSearchLayout = root.findViewById(R.id.ai_search_layout);
        weekUpdateBar = root.findViewById(R.id.week_update_bar);
        tvWeekUpdateCount = root.findViewById(R.id.tv_week_update_count);
        tvBranchUpdateCount = root.findViewById(R.id.tv_branch_update_count);
        viewPager = root.findViewById(R.id.view_pager);
        tabLayout = root.findViewById(R.id.tab_layout);
        aiSearch = root.findViewById(R.id.ai_search);
        searchLayout = root.findViewById(R.id.search_layout);
        vipIcon = root.findViewById(R.id.vip_icon);
        interpretLayout = root.findViewById(R.id.interpret_layout);
        weekUpdateLayout = root.findViewById(R.id.week_update_layout);
        diseaseLayout = root.findViewById(R.id.disease_layout);
        publisherLayout = root.findViewById(R.id.publisher_layout);
        branchSelect = root.findViewById(R.id.branch_select);
        grayMask = root.findViewById(R.id.gray_mask);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Each call returns a new binding over a newly inflated tree; nothing is cached between calls.
     */
    public static GuideHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.guide_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new GuideHomeBinding(root);
    }
}
