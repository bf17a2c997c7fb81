/*
 * Binds an already-inflated block of two payment rows, each a LinearLayout with its own CheckBox,
 * and caches all four views as final fields.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

public final class IncludeSuperPayBinding {
    public final LinearLayout rootView;
    public final CheckBox alipayCheck;
    public final LinearLayout alipayLayout;
    public final CheckBox wechatCheck;
    public final LinearLayout wechatLayout;

    private IncludeSuperPayBinding(View root) {
        rootView = (LinearLayout) root;
        // Nothing in this binding links the two check boxes, so checking one leaves the other's
        // state unchanged.
        alipayCheck = root.findViewById(R.id.alipay_check);
        alipayLayout = root.findViewById(R.id.alipay_layout);
        wechatCheck = root.findViewById(R.id.wechat_check);
        wechatLayout = root.findViewById(R.id.wechat_layout);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeSuperPayBinding bind(View rootView) {
        return new IncludeSuperPayBinding(rootView);
    }
}
