/*
 * Wraps an existing LinearLayout header and exposes the VIP status label under tv_vip_status. If
 * that id is missing, tvVipStatus is null.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class IncludeDrugsHeaderBinding {
    public final LinearLayout rootView;
    public final TextView tvVipStatus;

    private IncludeDrugsHeaderBinding(View root) {
        rootView = (LinearLayout) root;
        tvVipStatus = root.findViewById(R.id.tv_vip_status);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeDrugsHeaderBinding bind(View rootView) {
        return new IncludeDrugsHeaderBinding(rootView);
    }
}
