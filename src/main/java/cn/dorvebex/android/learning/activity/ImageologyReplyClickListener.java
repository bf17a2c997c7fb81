/*
 * Starts a top-level reply on the imageology detail screen once the detail has loaded. It rereads
 * the user token from preferences, then either shows the reply dialog or sends the user to login.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Opens the comment dialog for logged-in users or launches login otherwise. */
class ImageologyReplyClickListener implements View.OnClickListener {

    final ImageologyDetailActivity imageologyActivity;

    ImageologyReplyClickListener(ImageologyDetailActivity imageologyActivity) {
        this.imageologyActivity = imageologyActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (imageologyActivity.detail == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // The token is reread on every tap, so a login completed since the screen opened is picked
        // up. The activity's userToken field is updated as a side effect.
        imageologyActivity.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (!TextUtils.isEmpty(imageologyActivity.userToken)) {
            // showReplyDialog always receives 0L and null from this listener.
            imageologyActivity.showReplyDialog(0L, null);
        } else {
            // A null login intent leaves the screen unchanged. Otherwise, request code 1 returns
            // the login result to the activity.
            Intent intent = LoginHelper.loginIntent(imageologyActivity.context, "horizon_news_detail_reply", null, null);
            if (intent != null)
                imageologyActivity.startActivityForResult(intent, 1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
