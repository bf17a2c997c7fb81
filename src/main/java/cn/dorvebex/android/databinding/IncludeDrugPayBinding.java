/*
 * Wraps an existing LinearLayout pay-method view, exposing a CheckBox and a LinearLayout container
 * for each of the check_alipay/layout_alipay and check_wechat/layout_wechat pairs. The binding
 * only stores references, so keeping the two checkboxes consistent with each other is left to the
 * caller.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

public final class IncludeDrugPayBinding {
    public final LinearLayout rootView;
    public final CheckBox checkAlipay;
    public final CheckBox checkWechat;
    public final LinearLayout layoutAlipay;
    public final LinearLayout layoutWechat;

    private IncludeDrugPayBinding(View root) {
        rootView = (LinearLayout) root;
        checkAlipay = root.findViewById(R.id.check_alipay);
        checkWechat = root.findViewById(R.id.check_wechat);
        layoutAlipay = root.findViewById(R.id.layout_alipay);
        layoutWechat = root.findViewById(R.id.layout_wechat);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeDrugPayBinding bind(View rootView) {
        return new IncludeDrugPayBinding(rootView);
    }
}
