/*
 * Binds the VIP expiry dialog: title, message and tip texts, close and renew buttons, a separate
 * close view, and six included rights sections. Each rights section is wrapped by
 * IncludeVipRightsBinding. inflate builds the tree with no parent, and the constructor resolves
 * everything once.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class DialogVipExpireBinding {
    public final LinearLayout rootView;
    public final TextView tvTitle;
    /**
     * The six IncludeVipRightsBinding fields share a type but come from six different ids. Each
     * wraps its own subtree, so filling one leaves the others unchanged.
     */
    public final IncludeVipRightsBinding vipContent;
    public final IncludeVipRightsBinding drugVipContent;
    public final IncludeVipRightsBinding extraContent;
    public final TextView tvMessage;
    /**
     * btnClose and close have different ids and types, so they are distinct views, and a listener
     * set on one does not fire for the other.
     */
    public final TextView btnClose;
    public final TextView btnRenew;
    public final IncludeVipRightsBinding guideRights;
    public final IncludeVipRightsBinding commonRights;
    public final IncludeVipRightsBinding extraRights;
    public final TextView tvExpireTip;
    public final View close;

    private DialogVipExpireBinding(View root) {
        rootView = (LinearLayout) root;
        tvTitle = root.findViewById(R.id.tv_title);
        vipContent = IncludeVipRightsBinding.bind(root.findViewById(R.id.vip_content));
        drugVipContent = IncludeVipRightsBinding.bind(root.findViewById(R.id.drug_vip_content));
        extraContent = IncludeVipRightsBinding.bind(root.findViewById(R.id.extra_content));
        tvMessage = root.findViewById(R.id.tv_message);
        btnClose = root.findViewById(R.id.btn_close);
        btnRenew = root.findViewById(R.id.btn_renew);
        guideRights = IncludeVipRightsBinding.bind(root.findViewById(R.id.guide_rights));
        commonRights = IncludeVipRightsBinding.bind(root.findViewById(R.id.common_rights));
        extraRights = IncludeVipRightsBinding.bind(root.findViewById(R.id.extra_rights));
        tvExpireTip = root.findViewById(R.id.tv_expire_tip);
        close = root.findViewById(R.id.close);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout_ attributes take effect only once the caller attaches it.
     */
    public static DialogVipExpireBinding inflate(LayoutInflater inflater) {
        return new DialogVipExpireBinding(inflater.inflate(R.layout.dialog_vip_expire, null, false));
    }
}
