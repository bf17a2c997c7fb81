/*
 * Wraps the auto-renewal screen layout. The constructor looks up every view once and keeps it in a
 * public final field, so callers reach the views without further lookups. The goods section is a
 * nested binding built from its include.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class ActivityAutoRenewalBinding {
    public final LinearLayout rootView;
    public final IncludeRenewalGoodsBinding layoutVipGoods;
    public final TextView btnCloseRenewal;
    public final LinearLayout layoutEmpty;
    public final LinearLayout layoutRenewal;
    public final ImageView ivVipIcon;
    public final TextView tvVipName;
    public final TextView tvExpireTime;
    public final TextView tvSubject;
    public final TextView tvNextMoney;
    public final TextView tvNextTime;
    public final TextView tvPayChannel;

    private ActivityAutoRenewalBinding(View root) {
        // Casting the root requires the layout's outermost element to be a LinearLayout; any other
        // type throws here.
        rootView = (LinearLayout) root;
        // Only the include root is looked up here; its inner views are bound by
        // IncludeRenewalGoodsBinding.
        layoutVipGoods = IncludeRenewalGoodsBinding.bind(root.findViewById(R.id.layout_vip_goods));
        btnCloseRenewal = root.findViewById(R.id.btn_close_renewal);
        layoutEmpty = root.findViewById(R.id.layout_empty);
        layoutRenewal = root.findViewById(R.id.layout_renewal);
        ivVipIcon = root.findViewById(R.id.iv_vip_icon);
        tvVipName = root.findViewById(R.id.tv_vip_name);
        tvExpireTime = root.findViewById(R.id.tv_expire_time);
        tvSubject = root.findViewById(R.id.tv_subject);
        tvNextMoney = root.findViewById(R.id.tv_next_money);
        tvNextTime = root.findViewById(R.id.tv_next_time);
        tvPayChannel = root.findViewById(R.id.tv_pay_channel);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAutoRenewalBinding inflate(LayoutInflater inflater) {
        // The tree is inflated with no parent and is not attached. getRoot() returns it for
        // setContentView or for adding elsewhere.
        return new ActivityAutoRenewalBinding(inflater.inflate(R.layout.activity_auto_renewal, null, false));
    }
}
