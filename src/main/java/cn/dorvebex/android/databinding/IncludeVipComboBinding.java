/*
 * Binds an already-inflated combo offer card and resolves nine child views once at construction: a
 * buy button, an icon, and the card type, unit, label, extra-price, old-price and price texts.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class IncludeVipComboBinding {
    public final LinearLayout rootView;
    public final TextView btnBuyCombo;
    public final ImageView ivKnowledgeIcon;
    public final TextView tvCardType;
    public final TextView tvCardUnit;
    public final TextView tvExtraLabel;
    public final TextView tvExtraPrice;
    public final TextView tvKnowledgeLabel;
    public final TextView tvOldPrice;
    public final TextView tvPrice;

    private IncludeVipComboBinding(View root) {
        rootView = (LinearLayout) root;
        // btnBuyCombo is typed TextView; the generic findViewById result is cast to each field's
        // type, and an incompatible widget in the layout throws ClassCastException.
        btnBuyCombo = root.findViewById(R.id.btn_buy_combo);
        ivKnowledgeIcon = root.findViewById(R.id.iv_knowledge_icon);
        tvCardType = root.findViewById(R.id.tv_card_type);
        tvCardUnit = root.findViewById(R.id.tv_card_unit);
        tvExtraLabel = root.findViewById(R.id.tv_extra_label);
        tvExtraPrice = root.findViewById(R.id.tv_extra_price);
        tvKnowledgeLabel = root.findViewById(R.id.tv_knowledge_label);
        // tv_old_price and tv_price also appear in IncludeRenewalGoodsBinding; lookups search only
        // this root's subtree, so two cards on one screen do not pick up each other's views.
        tvOldPrice = root.findViewById(R.id.tv_old_price);
        tvPrice = root.findViewById(R.id.tv_price);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeVipComboBinding bind(View rootView) {
        return new IncludeVipComboBinding(rootView);
    }
}
