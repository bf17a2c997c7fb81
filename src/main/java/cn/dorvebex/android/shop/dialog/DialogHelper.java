/*
 * Creates plain dialogs with the app's mydialog style, no title bar, full opacity,
 * content-wrapping width and closing on an outside touch.
 */
package cn.dorvebex.android.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import cn.dorvebex.android.R;

public class DialogHelper {
    /**
     * 创建无标题的dialog
     */
    public static Dialog createNoTitleDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.mydialog);
        Window Window = dialog.getWindow();
        // requestFeature must run before any content is set on the window, so it comes first.
        Window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = Window.getAttributes();
        lp.alpha = 1.0f;
        Window.setAttributes(lp);
        // Width wraps the content, while the height keeps the value already in the window
        // attributes.
        Window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, lp.height);//设置窗口大小
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
