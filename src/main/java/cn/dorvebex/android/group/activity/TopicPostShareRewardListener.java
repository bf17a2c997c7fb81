/*
 * Processes a successful share-reward response for the post-list activity. It stores log_id from
 * data_list as targetId and shows a reward toast when maili is positive. For a Moments share by a
 * user with a positive userId, while scrollFlag is still 0, it hides the share layout, resets
 * marginPx and the progress view, and saves a preference. Setting scrollFlag to 1 keeps that block
 * from running again.
 */
package cn.dorvebex.android.group.activity;

import cn.dorvebex.android.R;
import android.content.SharedPreferences;
import android.view.View;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;

import cn.sharesdk.wechat.moments.WechatMoments;

import org.json.JSONObject;

class TopicPostShareRewardListener implements TaskSuccessListener {

    final TopicPostListActivity activity;

    TopicPostShareRewardListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject res) {
        if (res != null) {
            JSONObject jsonDataList = res.optJSONObject("data_list");
            if (jsonDataList != null) {
                activity.targetId = jsonDataList.optLong("log_id");
                int num = jsonDataList.optInt("maili");
                if (num > 0) {
                    activity.showRewardToast(activity.activity, "+" + num + "麦粒", R.drawable.app_share_toast_maili);
                }
                if (WechatMoments.NAME.equals(activity.extraTag) && activity.userId > 0) {
                    if (activity.scrollFlag == 0) {
                        activity.scrollFlag = 1;
                        activity.marginPx = 0;
                        activity.findViewById(R.id.layout_share).setVisibility(View.GONE);
                        if (activity.progressView != null) {
                            activity.progressView.setSelected(activity.marginPx);
                        }

                        // The key carries the user id, and the value joins subtitle and
                        // actionType; for example, user 7 with subtitle a and type 2 stores a_2
                        // under is_share_activity_add_maili_7.
                        SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
                        editor.putString("is_share_activity_add_maili_" + activity.userId, activity.subtitle + "_" + activity.actionType);
                        editor.apply();
                    }
                }
            }
        }
    }
}
