/*
 * Handles a tap in the web screen's share dialog. It tags the share URL with a "bf" parameter
 * naming the chosen platform, shares through the matching helper with the activity's share
 * listener, and then closes the dialog. An existing bf tag is swapped instead of appended again,
 * so repeated shares keep a single tag. The edited URL is written back into activity.shareData, so
 * it carries over to later taps.
 */
package cn.dorvebex.android.activity;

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

    private final ViewWebActivity activity;

    SharePlatformItemClickListener(ViewWebActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        int secondIndex = 0;
        String bfParamStr = null;
        secondIndex = activity.shareData.titleUrl.indexOf("&bf=");
        // A match at index 0 is not counted, because only a positive index is taken as a found
        // tag.
        if(secondIndex > 0){
            secondIndex = activity.shareData.titleUrl.indexOf("&bf=");
            int startIndex = secondIndex + 4;
            // endIndex is relative to startIndex. For "a?x=1&bf=QQ&y=2", secondIndex is 5,
            // startIndex is 9 and the remainder is "QQ&y=2", so endIndex is 2 and bfParamStr is
            // substring(5, 11) = "&bf=QQ".
            int endIndex = activity.shareData.titleUrl.substring(startIndex).indexOf("&");
            // With no later "&", the tag runs to the end of the URL, so everything from "&bf="
            // onward is taken.
            if(endIndex < 0){
                bfParamStr = activity.shareData.titleUrl.substring(secondIndex);
            }else{
                bfParamStr = activity.shareData.titleUrl.substring(secondIndex , startIndex+endIndex);
            }
        }

        // Positions 0 to 4 are WeChat, Moments, QQ, QZone and Weibo. Any other position shares
        // nothing but still dismisses the dialog.
        switch (position) {
            case 0:
                String bfParamStrWechat = "&bf=" + Wechat.NAME;
                // With no tag present, the new tag is appended. Otherwise String.replace swaps
                // every occurrence of the old tag text for the new one.
                if(TextUtils.isEmpty(bfParamStr)){
                    //分享跟踪的BF字分享的文字加上
                    activity.shareData.titleUrl += bfParamStrWechat;
                }else{
                    activity.shareData.titleUrl = activity.shareData.titleUrl.replace(bfParamStr, bfParamStrWechat);
                }
                // The share goes out with the updated URL, and the activity's listener reports the
                // outcome to its handler.
                ShareHelper.shareToWechat(activity.shareData, activity.shareListener);
                break;
            case 1:
                // Same tagging as position 0, using the Moments platform name.
                String bfParamStrWechatmoments = "&bf=" + WechatMoments.NAME;
                if(TextUtils.isEmpty(bfParamStr)){
                    //分享跟踪的BF字分享的文字加上
                    activity.shareData.titleUrl += bfParamStrWechatmoments;
                }else{
                    activity.shareData.titleUrl = activity.shareData.titleUrl.replace(bfParamStr, bfParamStrWechatmoments);
                }
                ShareHelper.shareToWechatMoments(activity.shareData, activity.shareListener);
                break;
            case 2:
                // Same tagging as position 0, using the QQ platform name.
                String bfParamStrqq = "&bf=" + QQ.NAME;
                if(TextUtils.isEmpty(bfParamStr)){
                    //分享跟踪的BF字分享的文字加上
                    activity.shareData.titleUrl += bfParamStrqq;
                }else{
                    activity.shareData.titleUrl = activity.shareData.titleUrl.replace(bfParamStr, bfParamStrqq);
                }
                ShareHelper.shareToQQ(activity.shareData, activity.shareListener);
                break;
            case 3:
                // Same tagging as position 0, using the QZone platform name.
                String bfParamStrqzone = "&bf=" + QZone.NAME;
                if(TextUtils.isEmpty(bfParamStr)){
                    //分享跟踪的BF字分享的文字加上
                    activity.shareData.titleUrl += bfParamStrqzone;
                }else{
                    activity.shareData.titleUrl = activity.shareData.titleUrl.replace(bfParamStr, bfParamStrqzone);
                }
                ShareHelper.shareToQZone(activity.shareData, activity.shareListener);
                break;
            case 4:
                // Same tagging as position 0, using the Weibo platform name.
                String bfParamStrWeibo = "&bf=" + SinaWeibo.NAME;
                if(TextUtils.isEmpty(bfParamStr)){
                    //分享跟踪的BF字分享的文字加上
                    activity.shareData.titleUrl += bfParamStrWeibo;
                }else{
                    activity.shareData.titleUrl = activity.shareData.titleUrl.replace(bfParamStr, bfParamStrWeibo);
                }
                ShareHelper.shareToSinaWeibo(activity.shareData, activity.shareListener);
                break;
        }
        // The dialog is dismissed after every tap.
        activity.shareDialog.dismiss();
        // Reports the tapped list item and its position to Sensors Data.
        SensorsDataAutoTrackHelper.trackListView(arg0, arg1, position);
    }
}
