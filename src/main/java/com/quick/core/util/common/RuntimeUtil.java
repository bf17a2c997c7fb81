/*
 * Copies plain text to the system clipboard under the label "text", and does nothing when the
 * clipboard service is unavailable.
 */
package com.quick.core.util.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板等运行时工具
 */
public class RuntimeUtil {

    /** 复制文字到剪贴板 */
    public static void clipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
