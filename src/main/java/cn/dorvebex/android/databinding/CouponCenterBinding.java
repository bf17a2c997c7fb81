/*
 * Binds the coupon center screen: gold coin and cash voucher count texts plus three LinearLayout
 * entry rows. inflate builds it with no parent, the constructor resolves each view once, and
 * getRoot returns the detached root for the caller to place.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class CouponCenterBinding {
    public final LinearLayout rootView;
    public final TextView goldCoinCountText;
    public final TextView cashVoucherCountText;
    /**
     * The three entries are typed LinearLayout, so the layout must declare them as LinearLayout or
     * a subclass. Otherwise the assignment from the generic findViewById throws
     * ClassCastException.
     */
    public final LinearLayout goldCoinTaskEntry;
    public final LinearLayout vipCenterEntry;
    public final LinearLayout webPageEntry;

    private CouponCenterBinding(View root) {
        rootView = (LinearLayout) root;
        goldCoinCountText = root.findViewById(R.id.gold_coin_count_text);
        cashVoucherCountText = root.findViewById(R.id.cash_voucher_count_text);
        goldCoinTaskEntry = root.findViewById(R.id.gold_coin_task_entry);
        vipCenterEntry = root.findViewById(R.id.vip_center_entry);
        webPageEntry = root.findViewById(R.id.web_page_entry);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CouponCenterBinding inflate(LayoutInflater inflater) {
        return new CouponCenterBinding(inflater.inflate(R.layout.coupon_center, null, false));
    }
}
