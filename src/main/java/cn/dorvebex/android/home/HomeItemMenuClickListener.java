/*
 * Submits a reason for dropping a recommendation item. It closes the menu dialog, reads the item
 * from the tapped view's tag, maps the view id to a reason string, and starts a fresh DeleteTask
 * on the fragment after cancelling any earlier one.
 */
package cn.dorvebex.android.home;

import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.learning.model.LearningItem2;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 推荐列表条目菜单选项点击监听，提交不感兴趣的原因。
 */
class HomeItemMenuClickListener implements View.OnClickListener {

    final RecommendListFragment fragment;

    HomeItemMenuClickListener(RecommendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        fragment.loadingDialog.dismiss();
        LearningItem2 item = (LearningItem2) view.getTag();
        // A view with no item tag only closes the dialog and records the auto-track click.
        if (item == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        String reason = "";
        // An id matching none of the three cases leaves reason empty, and the task is still
        // started with that value.
        switch (view.getId()) {
            case R.id.feed_item_menu_no_interested:
                reason = "no_interested";
                break;
            case R.id.feed_item_menu_seen:
                reason = "already_seen";
                break;
            case R.id.feed_item_menu_low_quality:
                reason = "bad_quality";
                break;
        }
        if (fragment.deleteTask != null) {
            fragment.deleteTask.cancel(true);
        }
        fragment.deleteTask = fragment.new DeleteTask(
                item,
                fragment.userId,
                fragment.deviceId,
                reason);
        fragment.deleteTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
