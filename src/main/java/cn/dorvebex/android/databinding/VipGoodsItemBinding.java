/*
 * Holds typed references to every view of one vip_goods_item row. inflate creates the row and
 * optionally adds it to a parent, and the private constructor resolves all ids in a single pass so
 * list code can fill prices, tags and subjects through fields.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class VipGoodsItemBinding {
    public final LinearLayout rootView;
    public final LinearLayout layoutItem;
    public final TextView textOldPrice;
    public final TextView viewYearTag;
    /**
     * Declared as plain View, so it accepts whatever widget type the layout uses for this id; the
     * TextView fields instead fail with ClassCastException if the layout's view type differs.
     */
    public final View viewConsign;
    public final TextView textMonthPrice;
    public final TextView viewDiscount;
    public final TextView textSubject;
    public final TextView textPrice;
    public final TextView tvOldPrice;
    public final TextView tvRecommendTag;
    public final TextView tvAutoRenewTag;
    public final TextView tvPriceDesc;
    public final TextView tvDiscountTag;
    public final TextView tvSubject;
    public final TextView tvPrice;
    public final LinearLayout itemLayout;
    public final TextView oldAmountText;
    public final TextView lengthTag;
    public final TextView promoTag;
    public final TextView monthlyText;
    public final TextView discountTag;
    public final TextView subjectText;
    public final TextView amountText;

    /**
     * findViewById is generic, so each assignment casts to the field's declared type; a mismatch
     * between layout and field type fails here, not at use. Ids absent from the layout give null
     * fields, and a root that is not a LinearLayout fails at the first cast.
     */
    private VipGoodsItemBinding(View root) {
        rootView = (LinearLayout) root;
        layoutItem = root.findViewById(R.id.layout_item);
        textOldPrice = root.findViewById(R.id.text_old_price);
        viewYearTag = root.findViewById(R.id.view_year_tag);
        viewConsign = root.findViewById(R.id.view_consign);
        textMonthPrice = root.findViewById(R.id.text_month_price);
        viewDiscount = root.findViewById(R.id.view_discount);
        textSubject = root.findViewById(R.id.text_subject);
        textPrice = root.findViewById(R.id.text_price);
        tvOldPrice = root.findViewById(R.id.tv_old_price);
        tvRecommendTag = root.findViewById(R.id.tv_recommend_tag);
        tvAutoRenewTag = root.findViewById(R.id.tv_auto_renew_tag);
        tvPriceDesc = root.findViewById(R.id.tv_price_desc);
        tvDiscountTag = root.findViewById(R.id.tv_discount_tag);
        tvSubject = root.findViewById(R.id.tv_subject);
        tvPrice = root.findViewById(R.id.tv_price);
        itemLayout = root.findViewById(R.id.item_layout);
        oldAmountText = root.findViewById(R.id.old_amount_text);
        lengthTag = root.findViewById(R.id.length_tag);
        promoTag = root.findViewById(R.id.promo_tag);
        monthlyText = root.findViewById(R.id.monthly_text);
        discountTag = root.findViewById(R.id.discount_tag);
        subjectText = root.findViewById(R.id.subject_text);
        amountText = root.findViewById(R.id.amount_text);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static VipGoodsItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the view only on request, so the binding always wraps the
        // item itself; for rows built by an adapter, attachToParent is normally false because the
        // list view attaches rows on its own.
        View root = inflater.inflate(R.layout.vip_goods_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new VipGoodsItemBinding(root);
    }
}
