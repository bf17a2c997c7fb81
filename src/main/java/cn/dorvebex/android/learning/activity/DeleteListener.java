/*
 * Task success callback that copies share-activity fields from the response's data object into the
 * news detail activity.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.async.TaskSuccessListener;

import org.json.JSONObject;

/** 分享活动检查回调：保存当前内容参与的分享活动信息，分享成功后据此上报。 */
class DeleteListener implements TaskSuccessListener {

    final NewsDetailActivity activity;

    DeleteListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // A response without a data object leaves every field untouched, including extraFlag.
        if (data == null) {
            return;
        }
        // Missing keys inside data still overwrite these fields with the opt* defaults.
        activity.extraFlag = 1;
        activity.shareType = data.optInt("folderid");
        activity.timestamp = data.optLong("timestamp");
        activity.shareUrl = data.optString("url_share");
        activity.extraTitle = data.optString("title");
    }
}
