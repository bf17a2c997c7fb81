/*
 * Collects the views of the guide_vip payment layout. These include coupon and discount labels, a
 * price label, checkboxes, agreement texts, a goods container, a pay button, and three includes
 * for pay method, combo and loading. inflate inflates the layout without attaching it, adds it to
 * parent on request, and passes the root to the constructor, which looks up every field by id. The
 * field types are fixed by their declarations, so a layout element whose class differs from its
 * field fails during construction.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class GuideVipBinding {
    public final LinearLayout rootView;
    public final LinearLayout layoutCoupon;
    public final TextView tvCouponSaved;
    /**
     * layoutDiscount is declared as a TextView, so the layout_discount element must be a TextView
     * or a subclass of it despite its layout prefix.
     */
    public final TextView layoutDiscount;
    public final TextView tvCouponAmount;
    public final CheckBox cbUseMaili;
    public final TextView tvPayPrice;
    public final TextView tvMailiHint;
    public final TextView tvDiscount;
    public final TextView tvSaved;
    public final IncludeGuidePayBinding layoutPayWay;
    public final LinearLayout layoutMaili;
    public final LinearLayout layoutConsign;
    public final TextView tvAgreement;
    public final TextView tvConsignAgreement;
    public final TextView tvRenewalHint;
    public final LinearLayout layoutGoods;
    public final TextView btnPay;
    public final CheckBox cbAgreement;
    public final IncludeVipComboBinding layoutCombo;
    public final IncludeLoadingBinding layoutLoading;

    private GuideVipBinding(View root) {
        rootView = (LinearLayout) root;
        layoutCoupon = root.findViewById(R.id.layout_coupon);
        tvCouponSaved = root.findViewById(R.id.tv_coupon_saved);
        layoutDiscount = root.findViewById(R.id.layout_discount);
        tvCouponAmount = root.findViewById(R.id.tv_coupon_amount);
        cbUseMaili = root.findViewById(R.id.cb_use_maili);
        tvPayPrice = root.findViewById(R.id.tv_pay_price);
        tvMailiHint = root.findViewById(R.id.tv_maili_hint);
        tvDiscount = root.findViewById(R.id.tv_discount);
        tvSaved = root.findViewById(R.id.tv_saved);
        // layoutPayWay, layoutCombo and layoutLoading hold the wrapper objects returned by bind.
        // For layoutPayWay and layoutLoading, getRoot gives back the raw included view.
        layoutPayWay = IncludeGuidePayBinding.bind(root.findViewById(R.id.layout_pay_way));
        layoutMaili = root.findViewById(R.id.layout_maili);
        layoutConsign = root.findViewById(R.id.layout_consign);
        tvAgreement = root.findViewById(R.id.tv_agreement);
        tvConsignAgreement = root.findViewById(R.id.tv_consign_agreement);
        tvRenewalHint = root.findViewById(R.id.tv_renewal_hint);
        layoutGoods = root.findViewById(R.id.layout_goods);
        btnPay = root.findViewById(R.id.btn_pay);
        cbAgreement = root.findViewById(R.id.cb_agreement);
        layoutCombo = IncludeVipComboBinding.bind(root.findViewById(R.id.layout_combo));
        layoutLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_loading));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null or addView throws.
     */
    public static GuideVipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.guide_vip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new GuideVipBinding(root);
    }
}
