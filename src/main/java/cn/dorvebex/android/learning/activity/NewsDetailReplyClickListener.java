/*
 * Opens the comment input on the news detail screen, or sends the user to log in first. The saved
 * user token is reread from preferences on every tap and stored on the activity. An empty token
 * starts the login screen for a result with request code 1; otherwise the activity's InputDialog
 * is shown.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.R;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.learning.widget.InputDialog;

class NewsDetailReplyClickListener implements View.OnClickListener {
    final NewsDetailActivity activity;

    NewsDetailReplyClickListener(NewsDetailActivity newsDetailActivity) {
        this.activity = newsDetailActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.activity.detail == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Rereading the token on each tap picks up a login that happened after the screen opened.
        this.activity.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(this.activity.userToken)) {
            Intent intent = LoginHelper.loginIntent(this.activity.context, "horizon_news_detail_reply", null, null);
            if (intent != null) {
                // startActivityForResult lets the activity receive the login result under request
                // code 1.
                this.activity.startActivityForResult(intent, 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // The dialog is built once and reused, and its message and hint are reset before each
        // show.
        if (this.activity.commentDialog == null) {
            this.activity.commentDialog = new InputDialog(this.activity.context, 0L, 0);
        }
        this.activity.commentDialog.setMessage(this.activity.getString(R.string.input_dialog_hint));
        this.activity.commentDialog.inputField.setHint(R.string.dialog_comment_input_hint);
        this.activity.commentDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
