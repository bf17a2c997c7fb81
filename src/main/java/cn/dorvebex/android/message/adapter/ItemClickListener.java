package cn.dorvebex.android.message.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Forwards a row click with the holder's data position (its index in the adapter's items, whatever
 * rows the list adds around them). The tracking call runs whether or not a listener is set.
 */
class ItemClickListener implements View.OnClickListener {

    final MessageItemHolder owner;

    ItemClickListener(MessageItemHolder owner) {
        this.owner = owner;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SectionAdapter.SectionItemListener listener = owner.adapter.getClickListener();
        if (listener != null) {
            listener.onItemClick(owner.holderView.getDataPosition());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
