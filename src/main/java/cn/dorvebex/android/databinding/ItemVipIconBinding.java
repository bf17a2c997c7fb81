/*
 * Inflates a membership icon item and binds six child views: title, time and expiry texts, a
 * status image and an icon image, and an inner item container.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class ItemVipIconBinding {
    public final LinearLayout rootView;
    public final TextView tvTitle;
    public final TextView tvTime;
    public final LinearLayout layoutItem;
    public final ImageView ivStatus;
    public final TextView tvExpired;
    public final ImageView ivIcon;

    private ItemVipIconBinding(View root) {
        // Every lookup runs once here, so a caller that keeps this binding reuses the cached
        // references instead of searching the view tree again.
        rootView = (LinearLayout) root;
        tvTitle = root.findViewById(R.id.tv_title);
        tvTime = root.findViewById(R.id.tv_time);
        layoutItem = root.findViewById(R.id.layout_item);
        ivStatus = root.findViewById(R.id.iv_status);
        tvExpired = root.findViewById(R.id.tv_expired);
        ivIcon = root.findViewById(R.id.iv_icon);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With attachToParent false, the caller decides when the view is added, which list adapters
     * need because they attach rows themselves; true adds it to parent right away.
     */
    public static ItemVipIconBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_vip_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemVipIconBinding(root);
    }
}
