/*
 * Opens the reply list for one comment on the news item held by the owning view. The ids and the
 * whole news object travel as intent extras.
 */
package cn.dorvebex.android.feed.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.learning.activity.CommentReplyListActivity;
import cn.dorvebex.android.learning.model.CommentBean;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CommentReplyClickListener implements View.OnClickListener {
    final NewsDetailView outer;
    final CommentBean item;

    CommentReplyClickListener(NewsDetailView outer, CommentBean item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // outer.news must be non-null here. Its category goes under "cat", its contentId under
        // "content_id" and the object itself under "news"; this comment's id goes under
        // "comment_id".
        Bundle mBundle = new Bundle();
        mBundle.putString("cat", outer.news.category);
        mBundle.putLong("content_id", outer.news.contentId);
        mBundle.putLong("comment_id", item.commentId);
        mBundle.putSerializable("news", outer.news);
        Intent intent = new Intent(outer.context, CommentReplyListActivity.class);
        intent.putExtras(mBundle);
        outer.context.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
