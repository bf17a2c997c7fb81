/*
 * Handles a tap in the share dialog. It rewrites the link's "bf" parameter to name the chosen
 * platform, passes the content to the matching share helper with the activity's shared listener,
 * and then closes the dialog. Positions 0 to 4 map to WeChat friends, WeChat Moments, QQ, QZone
 * and Sina Weibo. The link is changed in place on shareContent, so each later share from the
 * dialog replaces the previous tag instead of adding another.
 */
package cn.dorvebex.android.group.activity;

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

class ArgueDetailShareItemClickListener implements AdapterView.OnItemClickListener {
    final ArgueDetailActivity activity;

    ArgueDetailShareItemClickListener(ArgueDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // bfValue holds the whole existing "&bf=..." segment, not just its value, so
        // String.replace can swap it out as a unit.
        String bfValue = null;
        int bfIndex = this.activity.shareContent.titleUrl.indexOf("&bf=");

        // Only an index above zero counts. If "&bf=" is absent (-1), bfValue stays null and the
        // new tag is appended instead.
        if (bfIndex > 0) {
            // Adding 4 skips the four characters of "&bf=".
            int valueStart = bfIndex + 4;

            // nextIndex counts from valueStart, not from the start of the URL, so the end index adds
            // valueStart back.
            int nextIndex = this.activity.shareContent.titleUrl.substring(valueStart).indexOf("&");

            // Example: for "a?x=1&bf=old&y=2", bfIndex is 5 and valueStart is 9. The rest,
            // "old&y=2", has "&" at 3, so bfValue is substring(5, 12), which is "&bf=old". With no
            // later "&", the segment runs to the end of the URL.
            if (nextIndex < 0) {
                bfValue = this.activity.shareContent.titleUrl.substring(bfIndex);
            } else {
                bfValue = this.activity.shareContent.titleUrl.substring(bfIndex, valueStart + nextIndex);
            }
        }
        switch (position) {
            // Each case builds "&bf=" plus the SDK's platform NAME constant. It appends that when
            // the link had no tag, or replaces the old segment with it, and then calls the
            // matching share helper.
            case 0:
                // 微信好友
                String bfStr = "&bf=" + Wechat.NAME;

                // isEmpty covers the null left when no tag was found.
                if (TextUtils.isEmpty(bfValue)) {
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl + bfStr;
                } else {
                    // replace changes every occurrence of the old segment in the link, not only
                    // the first.
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl.replace(bfValue, bfStr);
                }

                ShareHelper.shareToWechat(this.activity.shareContent, this.activity.shareListener);
                break;
            case 1:
                // 微信朋友圈
                String bfStr1 = "&bf=" + WechatMoments.NAME;

                if (TextUtils.isEmpty(bfValue)) {
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl + bfStr1;
                } else {
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl.replace(bfValue, bfStr1);
                }

                ShareHelper.shareToWechatMoments(this.activity.shareContent, this.activity.shareListener);
                break;
            case 2:
                // QQ好友
                String bfStr2 = "&bf=" + QQ.NAME;

                if (TextUtils.isEmpty(bfValue)) {
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl + bfStr2;
                } else {
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl.replace(bfValue, bfStr2);
                }

                ShareHelper.shareToQQ(this.activity.shareContent, this.activity.shareListener);
                break;
            case 3:
                // QQ空间
                String bfStr3 = "&bf=" + QZone.NAME;

                if (TextUtils.isEmpty(bfValue)) {
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl + bfStr3;
                } else {
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl.replace(bfValue, bfStr3);
                }

                ShareHelper.shareToQZone(this.activity.shareContent, this.activity.shareListener);
                break;
            case 4:
                // 分享到新浪微博
                String bfStr4 = "&bf=" + SinaWeibo.NAME;

                if (TextUtils.isEmpty(bfValue)) {
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl + bfStr4;
                } else {
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl.replace(bfValue, bfStr4);
                }

                ShareHelper.shareToSinaWeibo(this.activity.shareContent, activity.shareListener);
                break;
        }
        // The dialog is dismissed for every position, including any outside 0 to 4, which share
        // nothing.
        this.activity.shareDialog.dismiss();
        // trackListView records the tapped item for analytics after the share call has been made.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
