/*
 * Drives the activity's app bar behaviour from scroll offsets. The pull-to-refresh frame is
 * enabled only at non-negative offsets. The shared appBarState tracks full expansion or full
 * collapse, and the custom title hides or slides in on each change.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.common.util.AppUtils;

import com.google.android.material.appbar.AppBarLayout;

class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    final AccountHomeOtherActivity activity;

    AppBarOffsetListener(AccountHomeOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Only allow pulling to refresh while the app bar is fully expanded
        if (this.activity.ptrFrame != null) {
            if (offset >= 0) {
                this.activity.ptrFrame.setEnabled(true);
            } else {
                this.activity.ptrFrame.setEnabled(false);
            }
        }
        if (offset == 0) {
            // The state check makes each title animation run once per transition rather than on
            // every offset callback.
            if (this.activity.appBarState != AccountHomeOtherActivity.AppBarState.EXPANDED) {
                this.activity.appBarState = AccountHomeOtherActivity.AppBarState.EXPANDED;
                AppUtils.slideOutInvisible(this.activity.customTitle, AccountHomeOtherActivity.interpolator);
            }
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (this.activity.appBarState != AccountHomeOtherActivity.AppBarState.COLLAPSED) {
                this.activity.appBarState = AccountHomeOtherActivity.AppBarState.COLLAPSED;
                AppUtils.slideInView(this.activity.customTitle, AccountHomeOtherActivity.interpolator);
            }
        }
    }
}
