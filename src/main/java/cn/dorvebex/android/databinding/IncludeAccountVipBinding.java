/*
 * Wraps an already inflated account VIP sub-layout. It resolves three parallel slots named first,
 * second and third, each with an icon, a container, a time label and a title label, plus an icons
 * row and a list container. The binding offers only bind, not inflate, so the caller supplies a
 * view created elsewhere.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class IncludeAccountVipBinding {
    public final LinearLayout rootView;
    public final ImageView ivVipFirst;
    public final ImageView ivVipSecond;
    public final ImageView ivVipThird;
    public final LinearLayout layoutVipFirst;
    public final LinearLayout layoutVipIcons;
    public final LinearLayout layoutVipList;
    public final LinearLayout layoutVipSecond;
    public final LinearLayout layoutVipThird;
    public final TextView tvVipTimeFirst;
    public final TextView tvVipTimeSecond;
    public final TextView tvVipTimeThird;
    public final TextView tvVipTitleFirst;
    public final TextView tvVipTitleSecond;
    public final TextView tvVipTitleThird;

    /**
     * Every lookup starts from root, so root must be non-null. bind(null) gets past the cast,
     * because casting null succeeds, but then throws NullPointerException at the first
     * findViewById.
     */
    private IncludeAccountVipBinding(View root) {
        rootView = (LinearLayout) root;
        ivVipFirst = root.findViewById(R.id.iv_vip_first);
        ivVipSecond = root.findViewById(R.id.iv_vip_second);
        ivVipThird = root.findViewById(R.id.iv_vip_third);
        layoutVipFirst = root.findViewById(R.id.layout_vip_first);
        layoutVipIcons = root.findViewById(R.id.layout_vip_icons);
        layoutVipList = root.findViewById(R.id.layout_vip_list);
        layoutVipSecond = root.findViewById(R.id.layout_vip_second);
        layoutVipThird = root.findViewById(R.id.layout_vip_third);
        tvVipTimeFirst = root.findViewById(R.id.tv_vip_time_first);
        tvVipTimeSecond = root.findViewById(R.id.tv_vip_time_second);
        tvVipTimeThird = root.findViewById(R.id.tv_vip_time_third);
        tvVipTitleFirst = root.findViewById(R.id.tv_vip_title_first);
        tvVipTitleSecond = root.findViewById(R.id.tv_vip_title_second);
        tvVipTitleThird = root.findViewById(R.id.tv_vip_title_third);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Each call creates a new wrapper, so binding the same view twice gives two objects that refer
     * to the same children.
     */
    public static IncludeAccountVipBinding bind(View rootView) {
        return new IncludeAccountVipBinding(rootView);
    }
}
