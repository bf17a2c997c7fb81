/*
 * Tied to one tag TextView, forwards each click to the FlowLayout's tagClickListener with that
 * TextView and its current text, then records the click for analytics.
 */
package cn.dorvebex.android.widget;

import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FlowLayoutTagClickListener implements View.OnClickListener {
    final TextView tagView;
    final FlowLayout flowLayout;

    FlowLayoutTagClickListener(FlowLayout flowLayout, TextView tagView) {
        this.flowLayout = flowLayout;
        this.tagView = tagView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The text and the tagClickListener are read at click time, so later text changes show up
        // here, and the listener must be non-null by the first click.
        flowLayout.tagClickListener.onTagClick(tagView, tagView.getText().toString());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
