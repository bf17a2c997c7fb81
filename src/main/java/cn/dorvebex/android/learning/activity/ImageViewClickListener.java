/*
 * Click handler for the photo-gallery pager; it opens the image on the current page in the
 * full-size viewer and passes its address as the url extra.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.activity.ViewImageActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 图集资讯：点击当前图片查看大图。 */
class ImageViewClickListener implements View.OnClickListener {

    final NewsPPTDetailActivity.NewsImagePagerAdapter adapter;

    ImageViewClickListener(NewsPPTDetailActivity.NewsImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The adapter's context is cast to NewsPPTDetailActivity, so the adapter must be built
        // with that activity.
        NewsPPTDetailActivity activity = (NewsPPTDetailActivity) adapter.context;
        int position = activity.viewPager.getCurrentItem();
        // A null list or a position past its end opens nothing, though the click is still tracked.
        if (adapter.imageUrls != null && position < adapter.imageUrls.size()) {
            Intent intent = new Intent(activity, ViewImageActivity.class);
            intent.putExtra("url", adapter.imageUrls.get(position));
            activity.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
