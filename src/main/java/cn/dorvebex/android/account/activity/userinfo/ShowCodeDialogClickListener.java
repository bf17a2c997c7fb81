/*
 * Shows a full-width confirmation dialog at the bottom of UserMobileCodeFillActivity. The dialog
 * is built on the first tap, stored in the activity's progressDialog field and reused on later
 * taps. Its confirm button goes to DialogConfirmClickListener, which starts a SendCodeTask, and
 * its cancel button to DialogCancelClickListener. Both reach the activity through this listener's
 * activity field, so they act on the same dialog instance.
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

class ShowCodeDialogClickListener implements android.view.View.OnClickListener {
    final UserMobileCodeFillActivity activity;

    ShowCodeDialogClickListener(UserMobileCodeFillActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        // The dialog is built only while the field is null, so layout, window settings and button
        // listeners are applied once; later taps go straight to show.
        if(activity.progressDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(activity.context);
            // Inflated with a null parent, so the root's layout width is ignored; the window
            // attributes below set the width instead.
            View confirm_view = inflater.inflate(R.layout.account_user_code_confirm_dialog_layout, null);
            TextView confirm = confirm_view.findViewById(R.id.btn_ok);
            TextView cancel = confirm_view.findViewById(R.id.btn_cancel);
            activity.progressDialog = new Dialog(activity.context, R.style.NobackDialog);
            activity.progressDialog.setContentView(confirm_view);
            // Touching outside closes the dialog, but the field keeps it, so the next tap shows it
            // again.
            activity.progressDialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = activity.progressDialog.getWindow();
            // The window's attributes are edited and written back so the dialog fills the screen
            // width, then gravity places it at the bottom edge.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
            confirm.setOnClickListener(new DialogConfirmClickListener(this));
            cancel.setOnClickListener(new DialogCancelClickListener(this));
        }
        activity.progressDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
