/*
 * Runs when a platform is picked in the share dialog. It tags the shared link with a bf parameter
 * naming that platform, passes the content and the activity's platform listener to the matching
 * ShareHelper method, and dismisses the dialog. The link lives in the activity's shareContent, so
 * sharing again replaces the earlier bf value instead of adding another.
 */
package cn.dorvebex.android.casebook.activity;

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

class ShareItemClickListener implements AdapterView.OnItemClickListener {

    final CaseBookWebViewActivity activity;

    ShareItemClickListener(CaseBookWebViewActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Finds the existing bf parameter together with its leading ampersand. In p?a=1&bf=QQ&c=2,
        // bfIndex is 5 and the next ampersand comes 2 characters after the value start, so
        // oldBfValue is the substring from 5 to 11, &bf=QQ. With no later ampersand it runs to the
        // end.
        String oldBfValue = null;
        int bfIndex = activity.shareContent.titleUrl.indexOf("&bf=");
        // A bf parameter at index 0, or one after ? rather than &, is not found, so the new tag is
        // appended.
        if(bfIndex > 0) {
            int index = activity.shareContent.titleUrl.substring(bfIndex + 4).indexOf("&");
            if(index < 0) {
                oldBfValue = activity.shareContent.titleUrl.substring(bfIndex);
            } else {
                oldBfValue = activity.shareContent.titleUrl.substring(bfIndex, bfIndex + 4 + index);
            }
        }
        // Positions 0 to 4 map to WeChat friends, WeChat Moments, QQ, QZone and Sina Weibo. Any
        // other position shares nothing, but the dialog is still dismissed.
        switch (position) {
            case 0:    // 微信好友
                String wechatVal = "&bf=" + Wechat.NAME;
                if(TextUtils.isEmpty(oldBfValue)) {
                    activity.shareContent.titleUrl += wechatVal;
                } else {
                    // String.replace swaps every occurrence of the old tag text in the link.
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl.replace(oldBfValue, wechatVal);
                }
                ShareHelper.shareToWechat(activity.shareContent, activity.platformListener);
                break;
            case 1:    // 微信朋友圈
                String momentsVal = "&bf=" + WechatMoments.NAME;
                if(TextUtils.isEmpty(oldBfValue)) {
                    activity.shareContent.titleUrl += momentsVal;
                } else {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl.replace(oldBfValue, momentsVal);
                }
                ShareHelper.shareToWechatMoments(activity.shareContent, activity.platformListener);
                break;
            case 2:    // QQ
                String qqVal = "&bf=" + QQ.NAME;
                if(TextUtils.isEmpty(oldBfValue)) {
                    activity.shareContent.titleUrl += qqVal;
                } else {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl.replace(oldBfValue, qqVal);
                }
                ShareHelper.shareToQQ(activity.shareContent, activity.platformListener);
                break;
            case 3:    // QQ空间
                String qzoneVal = "&bf=" + QZone.NAME;
                if(TextUtils.isEmpty(oldBfValue)) {
                    activity.shareContent.titleUrl += qzoneVal;
                } else {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl.replace(oldBfValue, qzoneVal);
                }
                ShareHelper.shareToQZone(activity.shareContent, activity.platformListener);
                break;
            case 4:    // 新浪微博
                String sinaVal = "&bf=" + SinaWeibo.NAME;
                if(TextUtils.isEmpty(oldBfValue)) {
                    activity.shareContent.titleUrl += sinaVal;
                } else {
                    activity.shareContent.titleUrl = activity.shareContent.titleUrl.replace(oldBfValue, sinaVal);
                }
                ShareHelper.shareToSinaWeibo(activity.shareContent, activity.platformListener);
                break;
        }
        activity.shareDialog.dismiss();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
