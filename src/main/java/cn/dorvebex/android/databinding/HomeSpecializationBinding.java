/*
 * Binds the home_specialization layout. Its LinearLayout root holds a specialization list include,
 * a guideline filter include, a text view used as a button, and a meeting filter with date and
 * region entries and their labels. inflate creates the tree and optionally attaches it, then the
 * constructor resolves each reference once.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class HomeSpecializationBinding {
    public final LinearLayout rootView;
    public final IncludeSpecializationListBinding layoutList;
    public final IncludeGuidelineFilterBinding layoutGuidelineFilter;
    public final TextView btnMiniProgram;
    public final LinearLayout layoutMeetingFilter;
    public final LinearLayout layoutMeetingDate;
    public final LinearLayout layoutMeetingRegion;
    public final TextView tvMeetingDate;
    public final TextView tvMeetingRegion;

    private HomeSpecializationBinding(View root) {
        rootView = (LinearLayout) root;
        // IncludeGuidelineFilterBinding searches its own subtree, so the layout_guideline_filter
        // element must exist or that nested lookup throws NullPointerException.
        layoutList = IncludeSpecializationListBinding.bind(root.findViewById(R.id.layout_list));
        layoutGuidelineFilter = IncludeGuidelineFilterBinding.bind(root.findViewById(R.id.layout_guideline_filter));
        btnMiniProgram = root.findViewById(R.id.btn_mini_program);
        layoutMeetingFilter = root.findViewById(R.id.layout_meeting_filter);
        layoutMeetingDate = root.findViewById(R.id.layout_meeting_date);
        layoutMeetingRegion = root.findViewById(R.id.layout_meeting_region);
        // tvMeetingDate and tvMeetingRegion are looked up from the top root, not from their date
        // and region containers. If an id repeats anywhere in the tree, the first match found is
        // the one returned.
        tvMeetingDate = root.findViewById(R.id.tv_meeting_date);
        tvMeetingRegion = root.findViewById(R.id.tv_meeting_region);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static HomeSpecializationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.home_specialization, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new HomeSpecializationBinding(root);
    }
}
