/*
 * Handles a tap on a platform in the share dialog. Before sharing, it tags shareContent.titleUrl
 * with a bf parameter that names the chosen platform. It then passes the content and the
 * activity's shareListener to ShareHelper. Positions 0 to 4 map to Wechat, WechatMoments, QQ,
 * QZone and SinaWeibo, and any other position shares nothing. Because titleUrl is rewritten in
 * place, a later share finds the earlier tag and replaces it rather than adding a second one.
 */
package cn.dorvebex.android.meeting.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.share.ShareHelper;
import cn.dorvebex.android.share.model.ShareContent;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DetailShareSelectListener implements AdapterView.OnItemClickListener {

    final MeetingDetailActivity activity;

    DetailShareSelectListener(MeetingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String bfKey = "&bf=";
        String bf = null;
        // Only a match after index 0 counts. A URL that lacks &bf=, or that starts with it, leaves
        // bf null and takes the append path below.
        int startPosition = activity.shareContent.titleUrl.indexOf(bfKey);
        if (startPosition > 0) {
            String sub = activity.shareContent.titleUrl.substring(startPosition + bfKey.length());
            int length = sub.indexOf("&");
            // With no later & the parameter runs to the end of the URL, so bf is everything from
            // &bf= onward.
            if (length < 0) {
                bf = activity.shareContent.titleUrl.substring(startPosition);
            } else {
                bf = activity.shareContent.titleUrl.substring(startPosition, startPosition + bfKey.length() + length);
            }
        }
        switch (position) {
            case 0: {
                // From here bfKey is the full new tag, &bf= followed by the platform name, used
                // either to append or to replace.
                bfKey = bfKey + Wechat.NAME;
                // If no tag was found, the new one is appended. Otherwise String.replace swaps
                // every occurrence of the old tag text for the new one. The other four cases
                // repeat this with their own platform.
                if (TextUtils.isEmpty(bf)) {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl + bfKey;
                } else {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl.replace(bf, bfKey);
                }
                ShareHelper.shareToWechat(activity.shareContent, activity.shareListener);
                break;
            }
            case 1: {
                bfKey = bfKey + WechatMoments.NAME;
                if (TextUtils.isEmpty(bf)) {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl + bfKey;
                } else {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl.replace(bf, bfKey);
                }
                ShareHelper.shareToWechatMoments(activity.shareContent, activity.shareListener);
                break;
            }
            case 2: {
                bfKey = bfKey + QQ.NAME;
                if (TextUtils.isEmpty(bf)) {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl + bfKey;
                } else {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl.replace(bf, bfKey);
                }
                ShareHelper.shareToQQ(activity.shareContent, activity.shareListener);
                break;
            }
            case 3: {
                bfKey = bfKey + QZone.NAME;
                if (TextUtils.isEmpty(bf)) {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl + bfKey;
                } else {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl.replace(bf, bfKey);
                }
                ShareHelper.shareToQZone(activity.shareContent, activity.shareListener);
                break;
            }
            case 4: {
                bfKey = bfKey + SinaWeibo.NAME;
                if (TextUtils.isEmpty(bf)) {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl + bfKey;
                } else {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl.replace(bf, bfKey);
                }
                ShareHelper.shareToSinaWeibo(activity.shareContent, activity.shareListener);
                break;
            }
        }
        // The dialog closes after the share call, and also for a position outside 0 to 4.
        activity.shareDialog.dismiss();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
