/*
 * Binds a branch picker dialog body holding a RecyclerView and a dismiss area. The root is
 * inflated against the given parent and added to it only on request, and the two child references
 * are then resolved once by id.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;

public final class DialogBranchSelectBinding {
    public final LinearLayout rootView;
    /**
     * No adapter or LayoutManager is set here. A RecyclerView shows no items until the caller
     * supplies both.
     */
    public final RecyclerView branchRecyclerView;
    public final View dismissArea;

    private DialogBranchSelectBinding(View root) {
        rootView = (LinearLayout) root;
        branchRecyclerView = root.findViewById(R.id.branch_recycler_view);
        dismissArea = root.findViewById(R.id.dismiss_area);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogBranchSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_branch_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogBranchSelectBinding(root);
    }
}
