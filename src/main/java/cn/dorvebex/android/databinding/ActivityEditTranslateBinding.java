/*
 * Binds the edit-and-translate screen. The constructor takes the inflated root and looks up the
 * header include, the two text panes with their copy icons, the translate button and a progress
 * view, and keeps each in a public final field.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class ActivityEditTranslateBinding {
    public final LinearLayout rootView;
    public final IncludeBackHeaderBinding header;
    public final LinearLayout llDst;
    public final LinearLayout llSrc;
    public final ImageView ivDstCopy;
    public final ImageView ivSrcCopy;
    public final TextView btnTranslate;
    public final TextView tvSelectText;
    public final EditText etSrc;
    public final EditText etDst;
    /**
     * Typed as a plain View, so callers can use only View methods such as setVisibility on it.
     */
    public final View progress;

    private ActivityEditTranslateBinding(View root) {
        rootView = (LinearLayout) root;
        // The header include is bound through IncludeBackHeaderBinding from the view found under
        // R.id.header.
        header = IncludeBackHeaderBinding.bind(root.findViewById(R.id.header));
        llDst = root.findViewById(R.id.ll_dst);
        llSrc = root.findViewById(R.id.ll_src);
        ivDstCopy = root.findViewById(R.id.iv_dst_copy);
        ivSrcCopy = root.findViewById(R.id.iv_src_copy);
        btnTranslate = root.findViewById(R.id.btn_translate);
        tvSelectText = root.findViewById(R.id.tv_select_text);
        etSrc = root.findViewById(R.id.et_src);
        etDst = root.findViewById(R.id.et_dst);
        progress = root.findViewById(R.id.progress);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityEditTranslateBinding inflate(LayoutInflater inflater) {
        return new ActivityEditTranslateBinding(inflater.inflate(R.layout.activity_edit_translate, null, false));
    }
}
