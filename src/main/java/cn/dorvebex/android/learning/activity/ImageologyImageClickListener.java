/*
 * Click handler for the reading-film image pager; it sends the image at the pager's current page
 * to the full-size viewer under the url extra.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.activity.ViewImageActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 读片详情：点击当前图片查看大图。 */
class ImageologyImageClickListener implements View.OnClickListener {

    final ImageologyDetailActivity.ImagePagerAdapter adapter;

    ImageologyImageClickListener(ImageologyDetailActivity.ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The adapter's context must be the ImageologyDetailActivity, because the page index comes
        // from that activity's imagePager.
        ImageologyDetailActivity activity = (ImageologyDetailActivity) adapter.context;
        int position = activity.imagePager.getCurrentItem();
        // A null list or a page past its end opens nothing.
        if (adapter.images != null && position < adapter.images.size()) {
            Intent intent = new Intent(activity, ViewImageActivity.class);
            intent.putExtra("url", adapter.images.get(position));
            activity.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
