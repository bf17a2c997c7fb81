/*
 * Inflates the activity_guide_branch_disease layout and exposes its parts as final fields that the
 * private constructor sets once. These are the root, a loading include, two list views, a letter
 * overlay text and a side letter bar, and inflate is the only way to get an instance.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.learning.widget.SideLetterBar2;

import cn.dorvebex.android.R;

public final class ActivityGuideBranchDiseaseBinding {
    public final LinearLayout rootView;
    public final IncludeLoadingBinding loading;
    public final ListView branchList;
    public final ListView diseaseList;
    public final TextView letterOverlay;
    public final SideLetterBar2 sideLetterBar;

    /**
     * Each id is resolved in the inflated tree. Because findViewById is generic, the cast to each
     * field's type happens at the assignment, so a view of another class throws there rather than
     * later.
     */
    private ActivityGuideBranchDiseaseBinding(View root) {
        rootView = (LinearLayout) root;
        loading = IncludeLoadingBinding.bind(root.findViewById(R.id.loading));
        branchList = root.findViewById(R.id.branch_list);
        diseaseList = root.findViewById(R.id.disease_list);
        letterOverlay = root.findViewById(R.id.letter_overlay);
        sideLetterBar = root.findViewById(R.id.side_letter_bar);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passing a null parent with attachToRoot false returns a detached tree, so the root's layout_
     * attributes produce no layout parameters until the view is added to a container.
     */
    public static ActivityGuideBranchDiseaseBinding inflate(LayoutInflater inflater) {
        return new ActivityGuideBranchDiseaseBinding(inflater.inflate(R.layout.activity_guide_branch_disease, null, false));
    }
}
