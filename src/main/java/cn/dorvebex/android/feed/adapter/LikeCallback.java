/*
 * Runs after a like request succeeds and flips the comment's local like state to match. The count,
 * the liked flag and the icon on the tapped view change together, the owning view is refreshed,
 * and an analytics event is sent when a news item is set.
 */
package cn.dorvebex.android.feed.adapter;

import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.learning.model.CommentBean;

class LikeCallback implements TaskSuccessListener {
    final NewsDetailView outer;
    final CommentBean item;
    final TextView likeView;

    LikeCallback(NewsDetailView outer, CommentBean item, TextView likeView) {
        this.outer = outer;
        this.item = item;
        this.likeView = likeView;
    }

    @Override
    public void onTaskSuccessListener(JSONObject result) {
        // A liked value of 0 means not yet liked, so success here is a like; any other value is
        // handled as an unlike.
        if (item.liked == 0) {
            item.zanCount++;
            item.liked = 1;
            likeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zan, 0);
        } else {
            item.zanCount--;
            // The count is floored at zero: a count of 0 with liked 1 would drop to -1 and is
            // reset to 0.
            if (item.zanCount < 0) item.zanCount = 0;
            item.liked = 0;
            likeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zan_gray, 0);
        }
        likeView.setText(String.valueOf(item.zanCount));
        outer.refresh();

        if (outer.news != null) {
            try {
                // Branch id and name are added only when the news has a branch. If a put fails,
                // the error is printed and the event is not sent.
                JSONObject jsonProperty = new JSONObject();
                jsonProperty.put("biz_id", outer.news.contentId);
                if (outer.news.branch != null) {
                    jsonProperty.put("branch_id", outer.news.branch.branchId);
                    jsonProperty.put("branch_name", outer.news.branch.branchName);
                }
                SensorsDataAPI.sharedInstance(outer.context).track(AnalyticsEvents.newsCommentSupport, jsonProperty);
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
    }
}
