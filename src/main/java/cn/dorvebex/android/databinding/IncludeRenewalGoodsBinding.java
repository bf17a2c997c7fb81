/*
 * Binds an already-inflated goods card and resolves ten child views once in the constructor: the
 * done button, two containers, name, description, tag and price texts, and a selection marker.
 * Callers then read them as final fields, and bind is the only way in because the constructor is
 * private.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class IncludeRenewalGoodsBinding {
    public final LinearLayout rootView;
    public final TextView btnDone;
    public final LinearLayout layoutCardInfo;
    public final LinearLayout layoutPrice;
    public final TextView tvCardName;
    public final TextView tvDesc;
    public final TextView tvOldPrice;
    public final TextView tvPrice;
    public final TextView tvPriceUnit;
    public final TextView tvTag;
    public final View viewSelected;

    private IncludeRenewalGoodsBinding(View root) {
        // The root must be a LinearLayout, or a ClassCastException is thrown here before any child
        // is looked up.
        rootView = (LinearLayout) root;
        // Each lookup searches the root's subtree and returns null when the id is absent, so a
        // field is null if the layout lacks that view.
        btnDone = root.findViewById(R.id.btn_done);
        layoutCardInfo = root.findViewById(R.id.layout_card_info);
        layoutPrice = root.findViewById(R.id.layout_price);
        tvCardName = root.findViewById(R.id.tv_card_name);
        tvDesc = root.findViewById(R.id.tv_desc);
        tvOldPrice = root.findViewById(R.id.tv_old_price);
        tvPrice = root.findViewById(R.id.tv_price);
        tvPriceUnit = root.findViewById(R.id.tv_price_unit);
        tvTag = root.findViewById(R.id.tv_tag);
        viewSelected = root.findViewById(R.id.view_selected);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeRenewalGoodsBinding bind(View rootView) {
        return new IncludeRenewalGoodsBinding(rootView);
    }
}
