/*
 * Dismisses the prompt dialog if there is one, then opens the answer-secret web page through
 * UrlIntentResolver, with the stored user token added as a query value.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.UrlIntentResolver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SoundRecorderAnswerSecretClickListener implements View.OnClickListener {
    final SoundRecorderActivity activity;
    SoundRecorderAnswerSecretClickListener(SoundRecorderActivity activity){
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.promptDialog != null) {
            activity.promptDialog.dismiss();
        }
        // 使用token跳转
        String token= PrefsHolder.userPrefs
                .getString("user_token", "");
        // The token is read at tap time, so the page always gets the token of the user logged in
        // at that moment.
        String protectedUrl="https://wenda.healthapp.example/front/answer-secret?token="+token;
        Intent urlIntent = UrlIntentResolver.resolveUrlIntent(activity.activity, null, null, protectedUrl, null, "");
        activity.startActivity(urlIntent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
