/*
 * Binds the VIP member dialog: avatar and nickname views, an end time text, week and branch update
 * counts, and entries for the VIP center, history, collection, renewal, week updates and local
 * download. inflate builds it with no parent. The constructor resolves all eighteen child
 * references once, and getRoot returns the detached root.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class DialogVipMemberBinding {
    public final LinearLayout rootView;
    public final TextView tvVipEndTime;
    public final ImageView ivAvatar;
    /**
     * tvNickname and tvNick are looked up by separate ids and are separate views, so setting text
     * on one does not change the other.
     */
    public final TextView tvNickname;
    public final TextView tvRenew;
    public final LinearLayout layoutVipCenter;
    /**
     * viewClose and close, layoutHistory and browsingHistory, and layoutCollect and collect are
     * each two distinct ids. Each pair is two views, and a listener on one does not cover its
     * partner.
     */
    public final View viewClose;
    public final LinearLayout layoutHistory;
    public final LinearLayout layoutCollect;
    /**
     * Both count fields are TextViews, so a numeric count must be converted to text before
     * setText, since an int argument would be taken as a string resource id.
     */
    public final TextView tvWeekUpdateCount;
    public final TextView tvBranchUpdateCount;
    public final TextView tvNick;
    public final View openVip;
    public final View close;
    public final View weekUpdate;
    public final View browsingHistory;
    public final View collect;
    public final View localDownload;
    public final View weekUpdateBar;

    /**
     * The cast throws ClassCastException unless the root is a LinearLayout, and any id missing
     * from the layout leaves its field null.
     */
    private DialogVipMemberBinding(View root) {
        rootView = (LinearLayout) root;
        tvVipEndTime = root.findViewById(R.id.tv_vip_end_time);
        ivAvatar = root.findViewById(R.id.iv_avatar);
        tvNickname = root.findViewById(R.id.tv_nickname);
        tvRenew = root.findViewById(R.id.tv_renew);
        layoutVipCenter = root.findViewById(R.id.layout_vip_center);
        viewClose = root.findViewById(R.id.view_close);
        layoutHistory = root.findViewById(R.id.layout_history);
        layoutCollect = root.findViewById(R.id.layout_collect);
        tvWeekUpdateCount = root.findViewById(R.id.tv_week_update_count);
        tvBranchUpdateCount = root.findViewById(R.id.tv_branch_update_count);
        tvNick = root.findViewById(R.id.tv_nick);
        openVip = root.findViewById(R.id.open_vip);
        close = root.findViewById(R.id.close);
        weekUpdate = root.findViewById(R.id.week_update);
        browsingHistory = root.findViewById(R.id.browsing_history);
        collect = root.findViewById(R.id.collect);
        localDownload = root.findViewById(R.id.local_download);
        weekUpdateBar = root.findViewById(R.id.week_update_bar);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The tree is inflated with a null parent, so the root gets LayoutParams only when a container
     * later adds it.
     */
    public static DialogVipMemberBinding inflate(LayoutInflater inflater) {
        return new DialogVipMemberBinding(inflater.inflate(R.layout.dialog_vip_member, null, false));
    }
}
