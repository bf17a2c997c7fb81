/*
 * Binds the vip_discount_dialog layout to typed fields: inflate creates the tree, and the private
 * constructor resolves the four child views by id once.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class VipDiscountDialogBinding {
    public final LinearLayout rootView;
    public final TextView tvAmount;
    public final TextView tvUserName;
    public final TextView tvTitle;
    public final TextView btnClose;

    /**
     * A root that is not a LinearLayout throws ClassCastException here, and any missing id leaves
     * its field null.
     */
    private VipDiscountDialogBinding(View root) {
        rootView = (LinearLayout) root;
        tvAmount = root.findViewById(R.id.tv_amount);
        tvUserName = root.findViewById(R.id.tv_user_name);
        tvTitle = root.findViewById(R.id.tv_title);
        btnClose = root.findViewById(R.id.btn_close);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static VipDiscountDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is added manually, after inflating detached, only when attachToParent is true.
        View root = inflater.inflate(R.layout.vip_discount_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new VipDiscountDialogBinding(root);
    }
}
