/*
 * Binds an already-inflated payment block of two rows, each typed as a plain View and paired with
 * a RadioButton.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.dorvebex.android.R;

public final class IncludeWikiPayBinding {
    public final LinearLayout rootView;
    public final RadioButton alipayRadio;
    public final View alipayRow;
    public final RadioButton wechatRadio;
    public final View wechatRow;

    private IncludeWikiPayBinding(View root) {
        rootView = (LinearLayout) root;
        // The binding holds no RadioGroup, so any mutual exclusion between the two radio buttons
        // comes from the layout or the caller, not from this class.
        alipayRadio = root.findViewById(R.id.alipay_radio);
        alipayRow = root.findViewById(R.id.alipay_row);
        wechatRadio = root.findViewById(R.id.wechat_radio);
        wechatRow = root.findViewById(R.id.wechat_row);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeWikiPayBinding bind(View rootView) {
        return new IncludeWikiPayBinding(rootView);
    }
}
