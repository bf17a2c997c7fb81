/*
 * Click handler for MarkHomeActivity. It looks up the fragment for the ViewPager's current page in
 * the activity's adapter and calls refreshState on it, then records the click with Sensors
 * analytics.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.account.fragment.MarkListFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MarkEditClickListener implements View.OnClickListener {
    final MarkHomeActivity activity;

    MarkEditClickListener(MarkHomeActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Redraws the current page, which may not be instantiated yet.
        MarkListFragment fragment = (MarkListFragment) activity.adapter.getFragmentAt(activity.viewPager.getCurrentItem());
        // On null the refresh is skipped, but the click is still tracked.
        if (fragment != null) {
            fragment.refreshState();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
