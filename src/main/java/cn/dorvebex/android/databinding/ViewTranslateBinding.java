/*
 * Gives typed references to the views of the view_translate layout, so callers skip repeated
 * lookups. inflate builds the view tree, optionally attaches it, and hands it to the private
 * constructor, which resolves each field by id once.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class ViewTranslateBinding {
    public final LinearLayout rootView;
    public final TextView tvSrc;
    public final LinearLayout llDst;
    public final LinearLayout llSrc;
    public final ImageView ivDstCopy;
    public final ImageView ivSrcCopy;
    public final TextView tvAdd;
    public final TextView tvDst;
    public final View progress;

    /**
     * The root is cast to LinearLayout, so a layout with a different root type throws
     * ClassCastException here. An id the layout lacks leaves its field null, because findViewById
     * returns null when nothing matches.
     */
    private ViewTranslateBinding(View root) {
        rootView = (LinearLayout) root;
        tvSrc = root.findViewById(R.id.tv_src);
        llDst = root.findViewById(R.id.ll_dst);
        llSrc = root.findViewById(R.id.ll_src);
        ivDstCopy = root.findViewById(R.id.iv_dst_copy);
        ivSrcCopy = root.findViewById(R.id.iv_src_copy);
        tvAdd = root.findViewById(R.id.tv_add);
        tvDst = root.findViewById(R.id.tv_dst);
        progress = root.findViewById(R.id.progress);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewTranslateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and then adds the view itself, so the returned binding always
        // wraps the inflated view and not the parent. The parent is still passed so its layout
        // params apply. attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.view_translate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ViewTranslateBinding(root);
    }
}
