/*
 * Click handler that opens ImageologyInfoActivity with the loaded detail, serialized into a
 * bundle, and an info_type of description.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 读片详情：查看病例基本情况。 */
class ImageologyDescriptionClickListener implements View.OnClickListener {

    final ImageologyDetailActivity activity;

    ImageologyDescriptionClickListener(ImageologyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Before the detail has loaded nothing opens, but the click is still tracked.
        if (activity.detail != null) {
            Intent intent = new Intent(activity.context, ImageologyInfoActivity.class);
            Bundle bundle = new Bundle();
            // The detail is passed by serialization, so its type must be Serializable.
            bundle.putSerializable("imageology", activity.detail);
            bundle.putString("info_type", "description");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
