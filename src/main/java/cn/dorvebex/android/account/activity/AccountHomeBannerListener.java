/*
 * Shows or hides the activity's qrView when the popup configuration arrives: type 1 stores the url
 * in pendingUrl and shows the view, and any other type hides it.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.async.PopupConfigTask;

class AccountHomeBannerListener implements PopupConfigTask.ConfigCallback {
    final AccountHomeActivity activity;

    AccountHomeBannerListener(AccountHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigLoaded(int type, String url) {
        if (type == 1) {
            activity.pendingUrl = url;
            activity.qrView.setVisibility(View.VISIBLE);
        } else {
            activity.qrView.setVisibility(View.GONE);
        }
    }
}
