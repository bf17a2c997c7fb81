/*
 * Caches the views of the eclass_special layout: the name, branch and attention texts, a banner
 * image, live view-count and number texts, a project container, and three numbered rows of live
 * entries. inflate builds the tree and passes its root to the private constructor, which resolves
 * each reference once for direct field access.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class EclassSpecialBinding {
    public final LinearLayout rootView;
    /**
     * The numbered fields form parallel sets of three: newTag, layoutLive and tvLiveTitle with
     * suffixes 1 to 3. Each reads the id with the same suffix, so newTag2, layoutLive2 and
     * tvLiveTitle2 all belong to R.id.new_tag2, R.id.layout_live2 and R.id.tv_live_title2.
     */
    public final View newTag1;
    public final View newTag2;
    public final View newTag3;
    public final TextView tvAttention;
    public final ImageView ivBanner;
    public final TextView tvName;
    public final TextView tvBranchName;
    public final TextView tvLivePv;
    public final TextView tvLiveNum;
    public final LinearLayout layoutLive1;
    public final LinearLayout layoutLive2;
    public final LinearLayout layoutLive3;
    public final TextView tvLiveTitle1;
    public final TextView tvLiveTitle2;
    public final TextView tvLiveTitle3;
    public final LinearLayout layoutProject;

    private EclassSpecialBinding(View root) {
        // The layout's root element must be a LinearLayout, or this cast throws before any field
        // is looked up.
        rootView = (LinearLayout) root;
        newTag1 = root.findViewById(R.id.new_tag1);
        newTag2 = root.findViewById(R.id.new_tag2);
        newTag3 = root.findViewById(R.id.new_tag3);
        tvAttention = root.findViewById(R.id.tv_attention);
        ivBanner = root.findViewById(R.id.iv_banner);
        tvName = root.findViewById(R.id.tv_name);
        tvBranchName = root.findViewById(R.id.tv_branch_name);
        tvLivePv = root.findViewById(R.id.tv_live_pv);
        tvLiveNum = root.findViewById(R.id.tv_live_num);
        layoutLive1 = root.findViewById(R.id.layout_live1);
        layoutLive2 = root.findViewById(R.id.layout_live2);
        layoutLive3 = root.findViewById(R.id.layout_live3);
        tvLiveTitle1 = root.findViewById(R.id.tv_live_title1);
        tvLiveTitle2 = root.findViewById(R.id.tv_live_title2);
        tvLiveTitle3 = root.findViewById(R.id.tv_live_title3);
        layoutProject = root.findViewById(R.id.layout_project);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static EclassSpecialBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params for the root even when attachToParent is false; when it is
        // true, parent must be non-null for addView below.
        View root = inflater.inflate(R.layout.eclass_special, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new EclassSpecialBinding(root);
    }
}
