/*
 * Inflates a purchase page layout and binds its current and old price texts, agreement text, buy
 * button, goods container, more-goods layout, and a nested IncludeSuperPayBinding for the payment
 * choice.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class SuperVipFragmentBinding {
    public final LinearLayout rootView;
    public final TextView oldPriceText;
    public final TextView agreementText;
    public final LinearLayout goodsContainer;
    public final TextView buyButton;
    public final IncludeSuperPayBinding payTypeLayout;
    public final TextView priceText;
    public final LinearLayout moreGoodsLayout;

    private SuperVipFragmentBinding(View root) {
        rootView = (LinearLayout) root;
        oldPriceText = root.findViewById(R.id.old_price_text);
        agreementText = root.findViewById(R.id.agreement_text);
        // goodsContainer is typed LinearLayout; this binding adds no children to it, so any goods
        // views in it come from the layout or the caller.
        goodsContainer = root.findViewById(R.id.goods_container);
        buyButton = root.findViewById(R.id.buy_button);
        // The payment choice is reached through payTypeLayout, whose two CheckBox fields hold the
        // selection state.
        payTypeLayout = IncludeSuperPayBinding.bind(root.findViewById(R.id.pay_type_layout));
        priceText = root.findViewById(R.id.price_text);
        moreGoodsLayout = root.findViewById(R.id.more_goods_layout);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root is added to parent only when attachToParent is true; inflating with false still
     * lets parent supply the root's layout params.
     */
    public static SuperVipFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.super_vip_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SuperVipFragmentBinding(root);
    }
}
