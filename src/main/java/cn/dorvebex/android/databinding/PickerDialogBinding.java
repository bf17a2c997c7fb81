/*
 * Inflates a three-button picker layout (cancel, take photo, choose photo) and binds each button
 * as a TextView.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class PickerDialogBinding {
    public final LinearLayout rootView;
    public final TextView btnCancel;
    public final TextView btnTakePhoto;
    public final TextView btnChoosePhoto;

    private PickerDialogBinding(View root) {
        rootView = (LinearLayout) root;
        btnCancel = root.findViewById(R.id.btn_cancel);
        btnTakePhoto = root.findViewById(R.id.btn_take_photo);
        btnChoosePhoto = root.findViewById(R.id.btn_choose_photo);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PickerDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against parent so the root's layout_ attributes are resolved; a null parent is
        // accepted when attachToParent is false, but those attributes are then dropped.
        View root = inflater.inflate(R.layout.picker_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PickerDialogBinding(root);
    }
}
