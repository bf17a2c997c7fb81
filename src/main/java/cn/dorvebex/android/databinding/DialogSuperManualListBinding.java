/*
 * Binds a manual list dialog: a title, a RecyclerView of manuals, a background view and a close
 * button. inflate uses the parent for LayoutParams and attaches only on request, and the
 * constructor looks up each child once.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;

public final class DialogSuperManualListBinding {
    public final LinearLayout rootView;
    public final TextView tvTitle;
    /**
     * As with any RecyclerView, nothing shows until a LayoutManager and an adapter are set, and
     * this class sets neither.
     */
    public final RecyclerView rvManuals;
    /**
     * viewBackground is a plain View, so only View methods such as click listeners and visibility
     * are usable without a cast.
     */
    public final View viewBackground;
    public final TextView btnClose;

    private DialogSuperManualListBinding(View root) {
        rootView = (LinearLayout) root;
        tvTitle = root.findViewById(R.id.tv_title);
        rvManuals = root.findViewById(R.id.rv_manuals);
        viewBackground = root.findViewById(R.id.view_background);
        btnClose = root.findViewById(R.id.btn_close);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogSuperManualListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, a null parent makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.dialog_super_manual_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DialogSuperManualListBinding(root);
    }
}
