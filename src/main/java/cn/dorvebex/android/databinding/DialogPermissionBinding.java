/*
 * Wraps an already inflated permission choice view with cancel, camera and album text views. bind
 * forwards the given view to the constructor, which casts it to LinearLayout and resolves the
 * three children once.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class DialogPermissionBinding {
    public final LinearLayout rootView;
    public final TextView tvCancel;
    public final TextView tvCamera;
    public final TextView tvAlbum;

    private DialogPermissionBinding(View root) {
        rootView = (LinearLayout) root;
        tvCancel = root.findViewById(R.id.tv_cancel);
        tvCamera = root.findViewById(R.id.tv_camera);
        tvAlbum = root.findViewById(R.id.tv_album);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The caller owns inflation. A null view throws NullPointerException at the first lookup, and
     * a non-LinearLayout root throws ClassCastException.
     */
    public static DialogPermissionBinding bind(View rootView) {
        return new DialogPermissionBinding(rootView);
    }
}
