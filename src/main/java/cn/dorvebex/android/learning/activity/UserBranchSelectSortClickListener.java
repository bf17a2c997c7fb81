/*
 * Enters sort mode. It sets editing, swaps in the sort-mode icon and title, shows the done link in
 * place of the sort link, and redraws the fixed list with editing on and true as the last flag.
 * The done listener leaves this mode by reversing each of these view changes.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.R;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 频道选择页按钮点击监听器：进入排序模式
 */
class UserBranchSelectSortClickListener implements View.OnClickListener {

    final UserBranchSelectActivity activity;

    UserBranchSelectSortClickListener(UserBranchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.editing = true;
        activity.backButton.setImageResource(R.mipmap.user_branch_select_sort_click_listener_icon_7);
        activity.titleText.setText("拖动进行排序");
        activity.sortText.setVisibility(View.GONE);
        activity.channelText.setVisibility(View.VISIBLE);
        activity.fixedAdapter.update(activity.fixedBranches, activity.fixedList, activity.editing, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
