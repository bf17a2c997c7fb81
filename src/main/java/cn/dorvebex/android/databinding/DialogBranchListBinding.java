/*
 * Binds a branch list dialog body: a ListView and a confirm view under a LinearLayout root.
 * inflate uses parent for LayoutParams and attaches only when attachToParent is true.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.dorvebex.android.R;

public final class DialogBranchListBinding {
    public final LinearLayout rootView;
    public final ListView branchListView;
    /**
     * confirmView is a plain View, so any view class may carry confirm_view, and only View methods
     * such as click listeners are usable without a cast.
     */
    public final View confirmView;

    private DialogBranchListBinding(View root) {
        rootView = (LinearLayout) root;
        branchListView = root.findViewById(R.id.branch_list_view);
        confirmView = root.findViewById(R.id.confirm_view);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogBranchListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_branch_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogBranchListBinding(root);
    }
}
