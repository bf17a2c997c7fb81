/*
 * Opens CommentReplyListActivity for the current detail, passing only its contentId as a long
 * under "content_id".
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Opens the comment list of the current content. */
class ImageologyCommentOpenListener implements View.OnClickListener {

    final ImageologyDetailActivity imageologyActivity;

    ImageologyCommentOpenListener(ImageologyDetailActivity imageologyActivity) {
        this.imageologyActivity = imageologyActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(imageologyActivity.context, CommentReplyListActivity.class);
        Bundle bundle = new Bundle();
        // No login check or loaded-detail check happens here, so the list can open before the
        // detail has loaded.
        bundle.putLong("content_id", imageologyActivity.contentId);
        intent.putExtras(bundle);
        imageologyActivity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
