/*
 * Wraps a pay-method sub-layout with a CheckBox and a LinearLayout container for each of two
 * options. It has the same shape as IncludeDrugPayBinding but looks up cb_ ids instead of check_
 * ids, so the two bindings are not interchangeable over the same layout.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

public final class IncludeGuidePayBinding {
    public final LinearLayout rootView;
    public final CheckBox cbAlipay;
    public final CheckBox cbWechat;
    public final LinearLayout layoutAlipay;
    public final LinearLayout layoutWechat;

    private IncludeGuidePayBinding(View root) {
        rootView = (LinearLayout) root;
        cbAlipay = root.findViewById(R.id.cb_alipay);
        cbWechat = root.findViewById(R.id.cb_wechat);
        layoutAlipay = root.findViewById(R.id.layout_alipay);
        layoutWechat = root.findViewById(R.id.layout_wechat);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeGuidePayBinding bind(View rootView) {
        return new IncludeGuidePayBinding(rootView);
    }
}
