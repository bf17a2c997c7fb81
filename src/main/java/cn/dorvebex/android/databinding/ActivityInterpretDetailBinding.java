/*
 * Inflates the activity_interpret_detail layout, whose root is a DrawerLayout rather than a
 * LinearLayout, and holds a loading include, action containers, a menu list, a WebView and the
 * collect icon and label. Each field is set once in the private constructor, and inflate is the
 * only factory.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.dorvebex.android.R;

public final class ActivityInterpretDetailBinding {
    /**
     * Typed as DrawerLayout, so getRoot returns that type and the constructor cast requires the
     * layout's root element to be one.
     */
    public final DrawerLayout rootView;
    public final IncludeLoadingBinding progress;
    public final LinearLayout layoutCollect;
    public final LinearLayout layoutShare;
    public final LinearLayout layoutGuideline;
    public final LinearLayout layoutMenu;
    public final ListView lvMenu;
    public final DrawerLayout drawerLayout;
    public final WebView wvContent;
    public final ImageView ivCollect;
    public final TextView tvCollect;

    /**
     * View.findViewById also tests the view itself, so if the root carries the drawer_layout id,
     * drawerLayout and rootView refer to the same object.
     */
    private ActivityInterpretDetailBinding(View root) {
        rootView = (DrawerLayout) root;
        progress = IncludeLoadingBinding.bind(root.findViewById(R.id.progress));
        layoutCollect = root.findViewById(R.id.layout_collect);
        layoutShare = root.findViewById(R.id.layout_share);
        layoutGuideline = root.findViewById(R.id.layout_guideline);
        layoutMenu = root.findViewById(R.id.layout_menu);
        lvMenu = root.findViewById(R.id.lv_menu);
        drawerLayout = root.findViewById(R.id.drawer_layout);
        wvContent = root.findViewById(R.id.wv_content);
        ivCollect = root.findViewById(R.id.iv_collect);
        tvCollect = root.findViewById(R.id.tv_collect);
    }

    public DrawerLayout getRoot() {
        return rootView;
    }

    /**
     * Inflated without a parent, so nothing is attached until the caller does so.
     */
    public static ActivityInterpretDetailBinding inflate(LayoutInflater inflater) {
        return new ActivityInterpretDetailBinding(inflater.inflate(R.layout.activity_interpret_detail, null, false));
    }
}
