/*
 * Flips the checked state of one collection-list row when its rb_select button is tapped; taps on
 * views with any other id are only tracked.
 */
package cn.dorvebex.android.gift.activity;

import cn.dorvebex.android.R;
import android.view.View;
import android.widget.RadioButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftCollectListItemCheckListener implements View.OnClickListener {
    final GiftCollectListActivity activity;

    GiftCollectListItemCheckListener(GiftCollectListActivity giftCollectListActivity) {
        this.activity = giftCollectListActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.rb_select) {
            // The plain tag must hold the row position as an Integer, and the tag under
            // R.id.tag_check_view must hold the RadioButton to redraw.
            int position = ((Integer) view.getTag()).intValue();
            boolean checked = this.activity.adapter.isChecked(position);
            // The adapter state is flipped first and the button is set to the same value, so one
            // row updates without a full list refresh.
            this.activity.adapter.setChecked(position, !checked);
            ((RadioButton) view.getTag(R.id.tag_check_view)).setChecked(!checked);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
