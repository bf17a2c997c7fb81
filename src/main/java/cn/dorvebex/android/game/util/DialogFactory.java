/*
 * Builds a non-cancelable AlertDialog with a message and optional OK and cancel buttons. The given
 * View listeners are attached to the buttons only once the dialog is shown.
 */
package cn.dorvebex.android.game.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

/**
 * 游戏页的提示框：内容、确定/取消按钮（文字为空则不显示）
 */
public class DialogFactory {

    public static Dialog createDialog(Context context, String message, String okText, String cancelText,
                                      final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        // setCancelable(false) ignores the back key and taps outside the dialog, so it closes only
        // through its buttons or through code.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false);
        if (!TextUtils.isEmpty(okText)) {
            // The buttons are added with null listeners. The real handlers attached on show
            // replace AlertDialog's own dismiss-on-click, so a supplied listener must dismiss the
            // dialog itself.
            builder.setPositiveButton(okText, null);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, null);
        }
        final AlertDialog dialog = builder.create();
        // The listeners get the button's view, as the callers' View.OnClickListener expects.
        dialog.setOnShowListener(d -> {
            // The dialog's button views exist only once it is shown, which is why binding happens
            // in the show listener.
            bind(dialog, dialog.getButton(AlertDialog.BUTTON_POSITIVE), okListener);
            bind(dialog, dialog.getButton(AlertDialog.BUTTON_NEGATIVE), cancelListener);
        });
        return dialog;
    }

    private static void bind(final Dialog dialog, Button button, final View.OnClickListener listener) {
        if (button != null) {
            // A null listener falls back to a plain dismiss.
            button.setOnClickListener(listener != null ? listener : v -> dialog.dismiss());
        }
    }
}
