/*
 * Click handler for a course row: it resolves the course's url into an Intent through
 * UrlIntentResolver, using the owning CourseAdapter's context and the source label "content_hp",
 * starts that Intent when one is returned, and then reports the click to the Sensors analytics
 * helper.
 */
package cn.dorvebex.android.feed.adapter;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.learning.model.LearningItem3;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ArticleClickListener implements View.OnClickListener {
    final CourseAdapter adapter;
    final LearningItem3 course;

    ArticleClickListener(CourseAdapter article, LearningItem3 course) {
        this.adapter = article;
        this.course = course;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = UrlIntentResolver.resolveUrlIntent(this.adapter.context, null, null, this.course.url, null, "content_hp");
        // When the resolver returns null no screen is opened, but the click is still reported
        // below.
        if (intent != null) {
            this.adapter.context.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
