/*
 * Reacts to the collapsing app bar on the other-info screen: pull-to-refresh is allowed only while
 * the bar is fully expanded. A title view slides in once the bar is fully collapsed and slides out
 * once it is fully expanded again. The activity's appBarState records the last edge reached, so
 * each animation runs once per transition.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.ViewGroup;

import cn.dorvebex.android.common.util.AppUtils;

import com.google.android.material.appbar.AppBarLayout;

class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    final OtherInfoActivity activity;

    AppBarOffsetListener(OtherInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (activity.refreshLayout != null) {
            // AppBarLayout offsets run from 0 down to minus the total scroll range, so this is
            // true only at full expansion.
            boolean enable = verticalOffset >= 0;
            activity.refreshLayout.setEnabled(enable);
        }

        if (verticalOffset == 0) {
            if (activity.appBarState != OtherInfoActivity.AppBarState.EXPANDED) {
                activity.appBarState = OtherInfoActivity.AppBarState.EXPANDED;
                AppUtils.slideOutInvisible(activity.titleView, OtherInfoActivity.interpolator);
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            // Example: with a scroll range of 300, an offset of -300 lands here, while -150
            // matches neither branch and leaves the state unchanged.
            if (activity.appBarState != OtherInfoActivity.AppBarState.COLLAPSED) {
                activity.appBarState = OtherInfoActivity.AppBarState.COLLAPSED;
                AppUtils.slideInView(activity.titleView, OtherInfoActivity.interpolator);
            }
        }
    }
}
