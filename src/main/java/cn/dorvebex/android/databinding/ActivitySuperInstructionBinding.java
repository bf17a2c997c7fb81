/*
 * Inflates the activity_super_instruction layout and binds a tab container, a title header
 * include, a manuals container, drug name and manual count texts, a paging pull-to-refresh list
 * and a progress include. The private constructor sets each final field once, and inflate is the
 * only factory.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovik.listview.PullToRefreshPagingListView;

import cn.dorvebex.android.R;

public final class ActivitySuperInstructionBinding {
    public final LinearLayout rootView;
    public final LinearLayout layoutTabs;
    public final IncludeTitleHeaderBinding header;
    public final LinearLayout layoutManuals;
    public final TextView tvDrugName;
    public final PullToRefreshPagingListView rvOffLabel;
    public final IncludeLoadingBinding progress;
    public final TextView tvManualCount;

    /**
     * Two includes go through bind, and the rest are stored directly. A wrong view class throws at
     * its assignment, and a missing id leaves null.
     */
    private ActivitySuperInstructionBinding(View root) {
        rootView = (LinearLayout) root;
        layoutTabs = root.findViewById(R.id.layout_tabs);
        header = IncludeTitleHeaderBinding.bind(root.findViewById(R.id.header));
        layoutManuals = root.findViewById(R.id.layout_manuals);
        tvDrugName = root.findViewById(R.id.tv_drug_name);
        rvOffLabel = root.findViewById(R.id.rv_off_label);
        progress = IncludeLoadingBinding.bind(root.findViewById(R.id.progress));
        tvManualCount = root.findViewById(R.id.tv_manual_count);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySuperInstructionBinding inflate(LayoutInflater inflater) {
        // No parent and no attach, so the caller adds getRoot() where needed.
        return new ActivitySuperInstructionBinding(inflater.inflate(R.layout.activity_super_instruction, null, false));
    }
}
