/*
 * Leaves edit mode when done is tapped. It restores the close icon, the title and the sort link,
 * and redraws the fixed list in non-editing mode. It saves only when a channel was added or
 * removed or the order changed. Saving needs at least one fixed channel; with none, a toast shows
 * and the analytics events are skipped. Otherwise Baidu Mobile Stats and Sensors Data both record
 * the save click.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.R;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.ToastUtil;

/**
 * 频道选择页"完成"按钮点击监听器：退出排序/管理模式，保存选择
 */
class UserBranchSelectChannelClickListener implements View.OnClickListener {

    final UserBranchSelectActivity activity;

    UserBranchSelectChannelClickListener(UserBranchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // editing must be false before the fixedAdapter update, because that update passes the
        // flag through.
        activity.editing = false;
        activity.backButton.setImageResource(R.drawable.header_btn_close);
        activity.titleText.setText("点击进入频道");
        activity.sortText.setVisibility(View.VISIBLE);
        activity.channelText.setVisibility(View.GONE);
        activity.fixedAdapter.update(activity.fixedBranches, activity.fixedList, activity.editing, false);
        // selectedPosition 1 is set by the add and remove listeners.
        if (activity.selectedPosition == 1 || activity.orderChanged) {
            if (activity.fixedBranches.size() < 1) {
                ToastUtil.showToast(activity, activity.getString(R.string.branch_subscribe_submit_click_listener_text));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            activity.saveItems();
        }
        // Reached both after a save and when nothing changed.
        StatService.onEvent(
                activity.context, AnalyticsEvents.researchBranchSelectSaveClick, "research", 1);
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.researchBranchSelectSaveClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
