/*
 * Re-enables the activity's followView whenever the dialog this listener is attached to is
 * dismissed, whether by confirming, cancelling or pressing back.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.DialogInterface;

class DismissEnableListener implements DialogInterface.OnDismissListener {
    final CaseDetailActivity activity;

    DismissEnableListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.followView.setEnabled(true);
    }
}
