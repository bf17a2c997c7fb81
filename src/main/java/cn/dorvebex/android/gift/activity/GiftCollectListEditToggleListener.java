/*
 * Toggles the collection list between browsing and edit mode. The text of summaryText serves as
 * the mode flag: "编辑" means browsing, so a tap enters edit mode and the label becomes "完成". Edit
 * mode shows the bottom bar and the row check buttons; leaving it hides both.
 */
package cn.dorvebex.android.gift.activity;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftCollectListEditToggleListener implements View.OnClickListener {
    final GiftCollectListActivity activity;

    GiftCollectListEditToggleListener(GiftCollectListActivity giftCollectListActivity) {
        this.activity = giftCollectListActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (TextUtils.equals(this.activity.summaryText.getText().toString(), "编辑")) {
            this.activity.summaryText.setText("完成");
            this.activity.bottomBar.setVisibility(View.VISIBLE);
            // Both branches uncheck select-all and clear every row check, so a selection never
            // carries across a mode switch.
            this.activity.selectAllRadio.setChecked(false);
            this.activity.adapter.clearChecked();
            this.activity.adapter.setShowCheck(true);
            // Rows are redrawn so the check buttons appear or vanish with the new setShowCheck
            // value.
            this.activity.adapter.notifyDataSetChanged();
        } else {
            this.activity.summaryText.setText("编辑");
            this.activity.bottomBar.setVisibility(View.GONE);
            this.activity.selectAllRadio.setChecked(false);
            this.activity.adapter.clearChecked();
            this.activity.adapter.setShowCheck(false);
            this.activity.adapter.notifyDataSetChanged();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
