/*
 * Handles the reply of a pay task for the guideline detail page. An empty or missing error_msg
 * counts as success.
 */
package cn.dorvebex.android.guideline.activity;

import android.text.TextUtils;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;

class GuidelinePaySuccessListener implements TaskSuccessListener {
    final GuidelineDetailActivity activity;

    GuidelinePaySuccessListener(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject jsonData) {
        // optString returns an empty string when the key is absent, so a reply without error_msg
        // also counts as success.
        String errorMsg = jsonData.optString("error_msg");
        if (TextUtils.isEmpty(errorMsg)) {
            // On success VIP download is allowed, and the loaded guideline is marked downloadable
            // with "Y". This assumes activity.guideline is already set.
            activity.vipDownloadAllowed = true;
            activity.guideline.downloadFlg = "Y";
        }
    }
}
