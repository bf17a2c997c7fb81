/*
 * Shows a bottom-sheet confirmation dialog for email codes. The dialog is built only on the first
 * tap and then kept in the activity's dialog field for reuse. It spans the full width, sits at the
 * bottom with the AnimBottom animation, and closes on an outside touch. Its confirm button starts
 * a code send; its back button only dismisses it.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.R;

/**
 * 设置验证对话框
 */
class ShowEmailDialogClickListener implements View.OnClickListener {
    final UserEmailCodeFillActivity activity;

    ShowEmailDialogClickListener(UserEmailCodeFillActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // After the first build, the null check skips inflation, so each button gets its listener
        // only once.
        if (activity.dialog == null) {
            View view = LayoutInflater.from(activity.context).inflate(R.layout.dialog_code_confirm_item, null);
            TextView confirm = view.findViewById(R.id.btn_ok);
            TextView cancel = view.findViewById(R.id.btn_back);
            activity.dialog = new Dialog(activity.context, R.style.MyDialogStyleBottom);
            activity.dialog.setContentView(view);
            activity.dialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = activity.dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.AnimBottom);
            // Both button listeners receive this listener rather than the activity, and they reach
            // the activity and its dialog through its activity field.
            confirm.setOnClickListener(new ConfirmEmailCodeClickListener(this));
            cancel.setOnClickListener(new DialogDismissClickListener(this));
        }
        activity.dialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
