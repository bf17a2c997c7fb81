/*
 * Handles the tap that jumps to the comments and reports the click to SensorsData.
 */
package cn.dorvebex.android.learning.activity;

import android.graphics.Rect;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NewsDetailJumpClickListener implements View.OnClickListener {

    final NewsDetailActivity activity;

    NewsDetailJumpClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Scroll the related view up to the top of the screen
        if (activity.comments != null && activity.comments.size() > 0) {
            // Only when at least one comment is loaded, the scroll view moves down by the comment
            // section's top in window coordinates, which brings that section to the top of the
            // screen.
            Rect rect = new Rect();
            activity.commentSection.getGlobalVisibleRect(rect);
            activity.scrollView.scrollBy(0, rect.top);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
