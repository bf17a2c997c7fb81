/*
 * Inflates the activity_user_collect_search layout and holds a paging pull-to-refresh list, a
 * search EditText, back and search buttons, and three includes for progress, reload and empty
 * states. The private constructor fills every field once from the inflated root.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovik.listview.PullToRefreshPagingListView;

import cn.dorvebex.android.R;

public final class ActivityUserCollectSearchBinding {
    public final LinearLayout rootView;
    public final PullToRefreshPagingListView lvData;
    public final EditText etSearch;
    public final TextView btnBack;
    public final TextView btnSearch;
    public final IncludeLoadingBinding layoutProgress;
    public final IncludeReloadBinding layoutReload;
    public final IncludeEmptyBinding layoutEmpty;

    /**
     * The three state includes are separate bindings, so the caller switches their visibility
     * through those objects.
     */
    private ActivityUserCollectSearchBinding(View root) {
        rootView = (LinearLayout) root;
        lvData = root.findViewById(R.id.lv_data);
        etSearch = root.findViewById(R.id.et_search);
        btnBack = root.findViewById(R.id.btn_back);
        btnSearch = root.findViewById(R.id.btn_search);
        layoutProgress = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_progress));
        layoutReload = IncludeReloadBinding.bind(root.findViewById(R.id.layout_reload));
        layoutEmpty = IncludeEmptyBinding.bind(root.findViewById(R.id.layout_empty));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityUserCollectSearchBinding inflate(LayoutInflater inflater) {
        // A detached tree is returned, with no parent layout parameters applied to the root.
        return new ActivityUserCollectSearchBinding(inflater.inflate(R.layout.activity_user_collect_search, null, false));
    }
}
