/*
 * Handles a tap on a share-channel row, where positions 0 to 4 pick WeChat friends, WeChat
 * Moments, QQ, QZone and Sina Weibo. Before sharing, it rewrites the "&bf=" parameter of the
 * host's shareInfo.titleUrl to the chosen platform's NAME, or appends one if absent. It then hands
 * shareInfo and the host's shareListener to ShareHelper. The URL is changed in place on the shared
 * object, so a later tap finds and replaces the tag an earlier tap wrote.
 */
package cn.dorvebex.android.goldcoin.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.share.ShareHelper;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ShareChannelItemListener implements AdapterView.OnItemClickListener {

    final GoldCoinTaskListActivity hostActivity;

    ShareChannelItemListener(GoldCoinTaskListActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // keyWord holds the whole existing "&bf=..." segment, or stays null when the URL has none.
        String keyWord = null;
        int tagStart = hostActivity.shareInfo.titleUrl.indexOf("&bf=");
        // The test is > 0, so a "&bf=" at index 0 is not picked up; titleUrl must be non-null
        // here.
        if (tagStart > 0) {
            // valueLength is counted from just after "&bf=". For "p?id=5&bf=old&s=1": tagStart=6,
            // valueLength=3, so keyWord = substring(6, 13) = "&bf=old".
            int valueLength = hostActivity.shareInfo.titleUrl.substring(tagStart + 4).indexOf("&");
            // No "&" follows the value, so the tag runs to the end: for "p?id=5&bf=old", keyWord
            // is "&bf=old".
            if (valueLength < 0) {
                keyWord = hostActivity.shareInfo.titleUrl.substring(tagStart);
            } else {
                keyWord = hostActivity.shareInfo.titleUrl.substring(tagStart, tagStart + 4 + valueLength);
            }
        }
        String newKeyWord;
        // Each case repeats the same rewrite with a different platform NAME before calling its own
        // ShareHelper method.
        switch (position) {
            case 0:
                newKeyWord = "&bf=" + Wechat.NAME;
                // With no tag found, the new one is appended: "p?id=5" becomes "p?id=5&bf="
                // followed by Wechat.NAME.
                if (TextUtils.isEmpty(keyWord)) {
                    hostActivity.shareInfo.titleUrl = hostActivity.shareInfo.titleUrl + newKeyWord;
                } else {
                    // String.replace swaps every occurrence of keyWord in the URL, not only the
                    // one found at tagStart.
                    hostActivity.shareInfo.titleUrl = hostActivity.shareInfo.titleUrl.replace(keyWord, newKeyWord);
                }
                //调用微信
                ShareHelper.shareToWechat(hostActivity.shareInfo, hostActivity.shareListener);
                break;
            case 1:
                newKeyWord = "&bf=" + WechatMoments.NAME;
                if (TextUtils.isEmpty(keyWord)) {
                    hostActivity.shareInfo.titleUrl = hostActivity.shareInfo.titleUrl + newKeyWord;
                } else {
                    hostActivity.shareInfo.titleUrl = hostActivity.shareInfo.titleUrl.replace(keyWord, newKeyWord);
                }
                //调用微信
                ShareHelper.shareToWechatMoments(hostActivity.shareInfo, hostActivity.shareListener);
                break;
            case 2:
                newKeyWord = "&bf=" + QQ.NAME;
                if (TextUtils.isEmpty(keyWord)) {
                    hostActivity.shareInfo.titleUrl = hostActivity.shareInfo.titleUrl + newKeyWord;
                } else {
                    hostActivity.shareInfo.titleUrl = hostActivity.shareInfo.titleUrl.replace(keyWord, newKeyWord);
                }
                //调用QQ
                ShareHelper.shareToQQ(hostActivity.shareInfo, hostActivity.shareListener);
                break;
            case 3:
                newKeyWord = "&bf=" + QZone.NAME;
                if (TextUtils.isEmpty(keyWord)) {
                    hostActivity.shareInfo.titleUrl = hostActivity.shareInfo.titleUrl + newKeyWord;
                } else {
                    hostActivity.shareInfo.titleUrl = hostActivity.shareInfo.titleUrl.replace(keyWord, newKeyWord);
                }
                //调用QQ空间
                ShareHelper.shareToQZone(hostActivity.shareInfo, hostActivity.shareListener);
                break;
            case 4:
                newKeyWord = "&bf=" + SinaWeibo.NAME;
                if (TextUtils.isEmpty(keyWord)) {
                    hostActivity.shareInfo.titleUrl = hostActivity.shareInfo.titleUrl + newKeyWord;
                } else {
                    hostActivity.shareInfo.titleUrl = hostActivity.shareInfo.titleUrl.replace(keyWord, newKeyWord);
                }
                //新浪微博分享
                ShareHelper.shareToSinaWeibo(hostActivity.shareInfo, hostActivity.shareListener);
                break;
        }
        // Dismissal runs for every position, including any outside 0 to 4 that share nothing.
        hostActivity.shareDialog.dismiss();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
