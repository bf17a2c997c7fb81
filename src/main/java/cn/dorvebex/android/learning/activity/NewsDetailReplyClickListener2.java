/*
 * Handles the reply button of the news detail screen, reaching the activity through a
 * ContentLoadTask. It rereads the user token from preferences. A non-empty token opens the comment
 * dialog with both hints set; an empty one starts login for a result.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.R;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Opens the comment dialog for logged-in users or launches login otherwise. */
class NewsDetailReplyClickListener2 implements View.OnClickListener {

    /**
     * Every activity access goes through this task's activity field.
     */
    final NewsDetailActivity.ContentLoadTask detailHolder;

    NewsDetailReplyClickListener2(NewsDetailActivity.ContentLoadTask detailHolder) {
        this.detailHolder = detailHolder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        detailHolder.activity.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (!TextUtils.isEmpty(detailHolder.activity.userToken)) {
            detailHolder.activity.commentDialog.setHint(detailHolder.activity.getString(R.string.comment_reply_click_listener_text));
            // Two separate hints are set: one on the dialog itself and one directly on its input
            // field.
            detailHolder.activity.commentDialog.inputField.setHint(R.string.news_detail_reply_click_listener2_text);
            detailHolder.activity.commentDialog.show();
        } else {
            Intent intent = LoginHelper.loginIntent(detailHolder.activity.context, "horizon_news_detail_reply", null, null);
            // When loginIntent returns null the tap does nothing more. Otherwise, request code 1
            // returns the login result to the activity.
            if (intent != null)
                detailHolder.activity.startActivityForResult(intent, 1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
