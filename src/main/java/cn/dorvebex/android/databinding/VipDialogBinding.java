/*
 * Wraps the vip_dialog layout in typed view references. inflate creates and optionally attaches
 * the tree, then the private constructor looks up each child id once, so later code reads fields
 * instead of calling findViewById.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class VipDialogBinding {
    public final LinearLayout rootView;
    public final TextView textTitle;
    public final View buttonClose;
    public final TextView tvSubject;
    public final TextView btnConfirm;
    public final TextView subjectText;
    public final TextView confirmButton;
    public final TextView titleText;
    public final TextView closeButton;

    /**
     * Each id is resolved independently, so a layout that defines only some of these ids leaves
     * the rest null; callers must null-check fields they are unsure of. A non-LinearLayout root
     * fails at the cast.
     */
    private VipDialogBinding(View root) {
        rootView = (LinearLayout) root;
        textTitle = root.findViewById(R.id.text_title);
        buttonClose = root.findViewById(R.id.button_close);
        tvSubject = root.findViewById(R.id.tv_subject);
        btnConfirm = root.findViewById(R.id.btn_confirm);
        subjectText = root.findViewById(R.id.subject_text);
        confirmButton = root.findViewById(R.id.confirm_button);
        titleText = root.findViewById(R.id.title_text);
        closeButton = root.findViewById(R.id.close_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static VipDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the child itself; the explicit addView
        // then attaches it only when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.vip_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new VipDialogBinding(root);
    }
}
