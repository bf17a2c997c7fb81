/*
 * Shares the detail screen's shareContent to the platform picked in the share dialog's list, with
 * positions 0 to 4 mapping to Wechat, WechatMoments, QQ, QZone and SinaWeibo. Before sharing, it
 * sets the "&bf=" parameter of titleUrl to that platform's name, appending the parameter when
 * absent and replacing the old value otherwise. Each branch passes the activity's shareListener to
 * ShareHelper, and the dialog is dismissed afterwards.
 */
package cn.dorvebex.android.gift.activity;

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

class SharePlatformItemClickListener implements AdapterView.OnItemClickListener {
    final GiftDetailActivity activity;

    SharePlatformItemClickListener(GiftDetailActivity a) {
        this.activity = a;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Existing "&bf=..." source parameter of the share URL, replaced by the chosen platform
        String sourceParam;
        // indexOf finds the first "&bf="; start > 0 skips both -1 (absent) and a match at index 0,
        // and both cases leave sourceParam null.
        int start = this.activity.shareContent.titleUrl.indexOf("&bf=");
        if (start > 0) {
            int valueStart = start + 4;
            // Example: in "x?a=1&bf=QQ&c=2", start is 5, valueStart is 9, the rest is "QQ&c=2" and end
            // is 2. That gives sourceParam = substring(5, 11) = "&bf=QQ".
            int end = this.activity.shareContent.titleUrl.substring(valueStart).indexOf("&");
            // With no later "&" the parameter runs to the end of the URL; for example,
            // "x?a=1&bf=QQ" gives "&bf=QQ".
            if (end < 0) {
                sourceParam = this.activity.shareContent.titleUrl.substring(start);
            } else {
                sourceParam = this.activity.shareContent.titleUrl.substring(start, valueStart + end);
            }
        } else {
            sourceParam = null;
        }
        // Positions outside 0 to 4 share nothing and leave titleUrl unchanged, but the dialog is
        // still dismissed.
        switch (position) {
            case 0:
                String bf = "&bf=" + Wechat.NAME;
                if (TextUtils.isEmpty(sourceParam)) {
                    // With no parameter found the new one is appended; for example, "x?a=1"
                    // becomes "x?a=1&bf=" followed by Wechat.NAME.
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl + bf;
                } else {
                    // replace swaps every occurrence of the old parameter text, not just the
                    // first.
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl.replace(sourceParam, bf);
                }
                // titleUrl stays rewritten after sharing, so a later share finds this parameter
                // and replaces it instead of appending a second one.
                ShareHelper.shareToWechat(this.activity.shareContent, this.activity.shareListener);
                break;
            case 1:
                String bf2 = "&bf=" + WechatMoments.NAME;
                if (TextUtils.isEmpty(sourceParam)) {
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl + bf2;
                } else {
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl.replace(sourceParam, bf2);
                }
                ShareHelper.shareToWechatMoments(this.activity.shareContent, this.activity.shareListener);
                break;
            case 2:
                String bf3 = "&bf=" + QQ.NAME;
                if (TextUtils.isEmpty(sourceParam)) {
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl + bf3;
                } else {
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl.replace(sourceParam, bf3);
                }
                ShareHelper.shareToQQ(this.activity.shareContent, this.activity.shareListener);
                break;
            case 3:
                String bf4 = "&bf=" + QZone.NAME;
                if (TextUtils.isEmpty(sourceParam)) {
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl + bf4;
                } else {
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl.replace(sourceParam, bf4);
                }
                ShareHelper.shareToQZone(this.activity.shareContent, this.activity.shareListener);
                break;
            case 4:
                String bf5 = "&bf=" + SinaWeibo.NAME;
                if (TextUtils.isEmpty(sourceParam)) {
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl + bf5;
                } else {
                    this.activity.shareContent.titleUrl = this.activity.shareContent.titleUrl.replace(sourceParam, bf5);
                }
                ShareHelper.shareToSinaWeibo(this.activity.shareContent, this.activity.shareListener);
                break;
        }
        // Dismissal happens after the share call has been made, whichever position was picked.
        this.activity.shareDialog.dismiss();
        SensorsDataAutoTrackHelper.trackListView(parent, v, position);
    }
}
