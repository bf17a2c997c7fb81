/*
 * Back button for the imageology detail page. When the page was opened with from set to "push" or
 * "link", it first starts the main tab activity; in every case it then finishes this page.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 影像学习详情页 返回按钮点击监听器
 */
class ImageologyDetailBackClickListener implements View.OnClickListener {

    final ImageologyDetailActivity activity;

    ImageologyDetailBackClickListener(ImageologyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Comparing from the literal side means a null from simply fails both tests; any other
        // value just finishes, returning to the screen below.
        if ("push".equals(activity.from) || "link".equals(activity.from)) {
            Intent intent = new Intent(activity.context, MainTabActivity.class);
            activity.startActivity(intent);
        }
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
