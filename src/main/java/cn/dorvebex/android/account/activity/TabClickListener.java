/*
 * Tab click handler for OffLineActivity. It treats the clicked view as the left or the right tab
 * and sets each tab's selected state to match. It shows the matching underline and opens the
 * matching list fragment, then records the click with Sensors analytics.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 离线缓存两个标签：左为已缓存，右为缓存中；选中的标签显示下划线
 */
class TabClickListener implements View.OnClickListener {
    final OffLineActivity activity;

    TabClickListener(OffLineActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Any view other than tv_tab_left counts as the right tab; for example, a click on
        // tv_tab_right gives left = false.
        boolean left = v == activity.tv_tab_left;
        activity.tv_tab_left.setSelected(left);
        activity.tv_tab_right.setSelected(!left);
        // INVISIBLE rather than GONE keeps each underline's space, so the tabs do not shift when
        // the selection changes.
        activity.tab_left_line.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
        activity.tab_right_line.setVisibility(left ? View.INVISIBLE : View.VISIBLE);
        if (left) {
            activity.openLeftListFragment();
        } else {
            activity.openRightListFragment();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
