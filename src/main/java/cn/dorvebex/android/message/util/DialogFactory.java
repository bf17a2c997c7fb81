/*
 * Builds a two-button AlertDialog. The positive button takes the caller's text and listener, and
 * the negative button uses the platform cancel string with its own listener. The dialog is
 * returned without being shown, so the caller has to call show().
 */
package cn.dorvebex.android.message.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * MR 账号页的提示框
 */
public class DialogFactory {

    /**
     * 标题、内容、确定按钮；取消按钮为系统文字
     */
    public static Dialog createDialog(Context context, String title, String message, String okText,
                                      DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .create();
    }
}
