/*
 * Inflates the activity_interact_list layout, which has a search field and result list, a
 * selected-items section (clear button, check box, count text, list) and a history section (clear
 * button, XRecyclerView, container). It also has an empty container and an included progress
 * block. The private constructor resolves all of these once from the root that inflate produced.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.R;

public final class ActivityInteractListBinding {
    public final LinearLayout rootView;
    public final EditText etSearch;
    public final ListView lvSearch;
    public final LinearLayout layoutSelected;
    public final TextView btnClear;
    public final CheckBox btnCheck;
    public final TextView btnClearHistory;
    public final XRecyclerView rvHistory;
    public final LinearLayout layoutHistory;
    public final TextView tvSelectedCount;
    public final ListView lvSelected;
    public final LinearLayout layoutEmpty;
    public final IncludeLoadingBinding layoutProgress;

    /**
     * Fields are looked up independently, so their order is free. Each stays final, and a missing
     * id keeps its field null.
     */
    private ActivityInteractListBinding(View root) {
        rootView = (LinearLayout) root;
        etSearch = root.findViewById(R.id.et_search);
        lvSearch = root.findViewById(R.id.lv_search);
        layoutSelected = root.findViewById(R.id.layout_selected);
        btnClear = root.findViewById(R.id.btn_clear);
        btnCheck = root.findViewById(R.id.btn_check);
        btnClearHistory = root.findViewById(R.id.btn_clear_history);
        rvHistory = root.findViewById(R.id.rv_history);
        layoutHistory = root.findViewById(R.id.layout_history);
        tvSelectedCount = root.findViewById(R.id.tv_selected_count);
        lvSelected = root.findViewById(R.id.lv_selected);
        // Here layout_empty is bound as a plain LinearLayout rather than through
        // IncludeEmptyBinding, so its children are not reachable from this binding.
        layoutEmpty = root.findViewById(R.id.layout_empty);
        // Only the progress block is wrapped as an include binding on this screen.
        layoutProgress = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_progress));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityInteractListBinding inflate(LayoutInflater inflater) {
        // Inflation is detached, so the caller attaches getRoot() itself.
        return new ActivityInteractListBinding(inflater.inflate(R.layout.activity_interact_list, null, false));
    }
}
