/*
 * Applies the result of a count request to the topic post list screen. The integer under data
 * becomes actionType, and a positive value sets offset to 1. That may mark the progress view and
 * show the share layout: always for guests, and for signed-in users only when the share check
 * returns 0.
 */
package cn.dorvebex.android.group.activity;

import java.util.Date;

import org.json.JSONObject;

import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.share.ShareHelper;
import cn.dorvebex.android.async.TaskSuccessListener;

class TopicPostCountListener implements TaskSuccessListener {
    final TopicPostListActivity activity;
    TopicPostCountListener(TopicPostListActivity activity) { this.activity = activity; }
    @Override
    public void onTaskSuccessListener(JSONObject json) {
        if (json != null) {
            activity.actionType = json.optInt("data");
            // For example, data 3 gives offset 1, while a missing data key gives 0 from optInt and
            // so offset 0.
            final int offset = activity.actionType > 0 ? 1 : 0;
            if (offset != activity.offset) {
                activity.offset = offset;
            }
            if (activity.offset == 1) {
                // subtitle is today's date as yyyyMMdd, and the share check gets it with userId
                // and actionType.
                activity.subtitle = DateUtil2.format2(new Date(), "yyyyMMdd");
                if (activity.userId > 0L) {
                    activity.scrollFlag = ShareHelper.checkShareActivityMaili(
                            activity.userId, activity.actionType, activity.subtitle);
                }
                if (activity.userId == 0L
                        || (activity.userId > 0L && activity.scrollFlag == 0)) {
                    activity.marginPx = 1;
                    if (activity.progressView != null) {
                        activity.progressView.setSelected(activity.marginPx);
                    }
                    activity.findViewById(R.id.layout_share).setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
