/*
 * Toggles the collect list between normal and edit mode. It flips the adapter's showIcons flag and
 * swaps the edit button's label to match. The list is then redrawn.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserCollectEditToggleClickListener implements View.OnClickListener {
    final UserCollectListActivity activity;

    UserCollectEditToggleClickListener(UserCollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (this.activity.adapter.isShowIcons()) {
            this.activity.editButton.setText(R.string.collect_edit_all);
            this.activity.adapter.setShowIcons(false);
        } else {
            this.activity.editButton.setText(R.string.collect_cancel_all);
            this.activity.adapter.setShowIcons(true);
        }
        // This is needed so the visible rows rebind at once and show or hide their icons under the
        // new flag.
        this.activity.adapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
