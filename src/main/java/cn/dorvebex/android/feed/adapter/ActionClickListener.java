/*
 * Handles a tap on a comment's action control. Signed-out users (userId 0) are sent to login, and
 * anyone else gets the shared action dialog for this comment.
 */
package cn.dorvebex.android.feed.adapter;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.learning.model.CommentBean;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ActionClickListener implements View.OnClickListener {
    final NewsDetailView outer;
    final CommentBean item;
    final int position;

    ActionClickListener(NewsDetailView outer, CommentBean item, int position) {
        this.outer = outer;
        this.item = item;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A userId of 0 counts as not signed in. LoginHelper may return null, and then nothing
        // opens; otherwise the login result comes back under request code 1.
        if (outer.userId == 0) {
            Intent intent = LoginHelper.loginIntent(outer.context, "horizon_news_detail", null, null);
            if (intent != null) outer.context.startActivityForResult(intent, 1);
        } else {
            // bind comes before show so the dialog acts on this comment. The list position is
            // passed unchanged as the dialog's type.
            outer.actionDialog.bind(item);
            outer.actionDialog.setType(position);
            outer.actionDialog.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
