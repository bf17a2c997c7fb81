package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class QuantityUpdateClickListener implements View.OnClickListener {
    final GiftOrderEditActivity activity;

    QuantityUpdateClickListener(GiftOrderEditActivity a) {
        this.activity = a;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Recomputes the total on every click; the layout shows it between 合计： and 麦粒.
        this.activity.totalText.setText(String.valueOf(this.activity.getTotalPrice()));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
