/*
 * Inflates a one-tab item layout and caches its only text view, tvTab.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class ItemOffLabelTabBinding {
    public final LinearLayout rootView;
    public final TextView tvTab;

    private ItemOffLabelTabBinding(View root) {
        rootView = (LinearLayout) root;
        tvTab = root.findViewById(R.id.tv_tab);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The parent lends layout params during inflation; the view is added to it only when
     * attachToParent is true, and the returned binding holds the same root either way.
     */
    public static ItemOffLabelTabBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_off_label_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemOffLabelTabBinding(root);
    }
}
