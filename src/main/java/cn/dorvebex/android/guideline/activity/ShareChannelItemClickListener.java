/*
 * Handles a tap in the share channel list. It rewrites the bf parameter of
 * activity.shareContent.titleUrl to name the chosen platform, calls the matching ShareHelper
 * method with activity.platformListener, and closes shareDialog. titleUrl is changed in place, so
 * a later share finds the previous channel's bf value and replaces it instead of appending a
 * second one.
 */
package cn.dorvebex.android.guideline.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.share.model.ShareContent;
import cn.dorvebex.android.share.ShareHelper;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ShareChannelItemClickListener implements AdapterView.OnItemClickListener {
    final GuidelineDetailActivity activity;

    ShareChannelItemClickListener(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // 取出链接中原有的 &bf= 参数，替换为所选渠道
        int indexBf = activity.shareContent.titleUrl.indexOf("&bf=");
        String oldBf = null;
        // indexBf > 0 treats a "&bf=" at the very start of the string as absent. For titleUrl
        // "a?id=5&bf=QQ&t=1", the text after "&bf=" is "QQ&t=1", so indexNext is 2 and oldBf
        // becomes "&bf=QQ". When no "&" follows, oldBf runs to the end of the URL.
        if (indexBf > 0) {
            int indexNext = activity.shareContent.titleUrl.substring(indexBf + 4).indexOf("&");
            if (indexNext < 0) {
                oldBf = activity.shareContent.titleUrl.substring(indexBf);
            } else {
                oldBf = activity.shareContent.titleUrl.substring(indexBf, indexBf + 4 + indexNext);
            }
        }
        String newBf;
        // Positions 0 to 4 select Wechat, WechatMoments, QQ, QZone and SinaWeibo. Any other
        // position shares nothing and leaves titleUrl untouched, but the dialog still closes
        // below.
        switch (position) {
            case 0:
                // 微信
                newBf = "&bf="+ Wechat.NAME;
                // An empty oldBf means no bf parameter was found, so the new one is appended to
                // the end of the URL.
                if (TextUtils.isEmpty(oldBf)) {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl + newBf;
                } else {
                    // String.replace swaps every occurrence of oldBf. In the example above,
                    // "&bf=QQ" becomes "&bf=" followed by Wechat.NAME, and the trailing "&t=1" is
                    // kept.
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl.replace(oldBf, newBf);
                }
                ShareHelper.shareToWechat(activity.shareContent, activity.platformListener);
                break;
            case 1:
                // 微信朋友圈
                newBf = "&bf="+ WechatMoments.NAME;
                if (TextUtils.isEmpty(oldBf)) {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl + newBf;
                } else {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl.replace(oldBf, newBf);
                }
                ShareHelper.shareToWechatMoments(activity.shareContent, activity.platformListener);
                break;
            case 2:
                // QQ
                newBf = "&bf="+ QQ.NAME;
                if (TextUtils.isEmpty(oldBf)) {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl + newBf;
                } else {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl.replace(oldBf, newBf);
                }
                ShareHelper.shareToQQ(activity.shareContent, activity.platformListener);
                break;
            case 3:
                // QQ空间
                newBf = "&bf="+ QZone.NAME;
                if (TextUtils.isEmpty(oldBf)) {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl + newBf;
                } else {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl.replace(oldBf, newBf);
                }
                ShareHelper.shareToQZone(activity.shareContent, activity.platformListener);
                break;
            case 4:
                // 新浪微博
                newBf = "&bf="+ SinaWeibo.NAME;
                if (TextUtils.isEmpty(oldBf)) {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl + newBf;
                } else {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl.replace(oldBf, newBf);
                }
                ShareHelper.shareToSinaWeibo(activity.shareContent, activity.platformListener);
                break;
        }
        // The dialog is dismissed only after the ShareHelper call has returned.
        activity.shareDialog.dismiss();

        //神策统计
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }
}
