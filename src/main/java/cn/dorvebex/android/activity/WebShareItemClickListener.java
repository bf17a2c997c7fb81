/*
 * Shares the web page to the platform picked in the share dialog. Before sharing, it sets the bf
 * query value in the activity's shareData.titleUrl to the chosen platform's NAME, either replacing
 * an existing bf pair or appending one. The change stays in shareData for later shares. Positions
 * 0 to 4 map to the five platforms, and the dialog is dismissed in every case.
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

class WebShareItemClickListener implements AdapterView.OnItemClickListener {

    final ViewWebActivity activity;

    WebShareItemClickListener(ViewWebActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 分享到某个平台时，带上相应bf参数
        // 根据字符查找，在字符串中找到插入标志 bf 的位置
        int insert_bf = activity.shareData.titleUrl.indexOf("&bf=");
        // Stays null when titleUrl has no bf pair, which makes each case append instead of
        // replace.
        String remove = null;
        /**
         * 从 URL中查找，找不到 bf 时直接追加
         * 找到时，需从 bf 标志开始截取，再替换
         */
        if (insert_bf > 0) {
            // Looks for the next & after the four characters of "&bf=" to find where the value
            // ends; bfTmp counts from the value's first character.
            int bfTmp = activity.shareData.titleUrl.substring(insert_bf + 4).indexOf("&");
            if (bfTmp < 0) {
                remove = activity.shareData.titleUrl.substring(insert_bf);
            } else {
                // Example: in "a?id=5&bf=QQ&a=1" the rest after "&bf=" is "QQ&a=1", so bfTmp is 2
                // and remove is "&bf=QQ". With no later &, remove instead runs to the end of the
                // URL.
                remove = activity.shareData.titleUrl.substring(insert_bf, insert_bf + 4 + bfTmp);
            }
        }
        // Positions outside 0 to 4 match no case, so nothing is shared but the dialog still
        // closes.
        switch (position) {
            case 0: // 分享到微信好友
                String plat1 = "&bf=" + Wechat.NAME;
                // When remove is set, String.replace swaps every occurrence of the old "&bf=…"
                // text for the new pair. An empty value such as "&bf=&a=1" gives remove "&bf=",
                // which is replaced the same way.
                if (TextUtils.isEmpty(remove)) {
                    activity.shareData.titleUrl += plat1;
                } else {
                    activity.shareData.titleUrl = activity.shareData.titleUrl.replace(remove, plat1);
                }
                ShareHelper.shareToWechat(activity.shareData, activity.shareListener);
                break;
            case 1: // 分享到微信朋友圈
                String plat2 = "&bf=" + WechatMoments.NAME;
                if (TextUtils.isEmpty(remove)) {
                    activity.shareData.titleUrl += plat2;
                } else {
                    activity.shareData.titleUrl = activity.shareData.titleUrl.replace(remove, plat2);
                }
                ShareHelper.shareToWechatMoments(activity.shareData, activity.shareListener);
                break;
            case 2: // 分享到QQ
                String plat3 = "&bf=" + QQ.NAME;
                if (TextUtils.isEmpty(remove)) {
                    activity.shareData.titleUrl += plat3;
                } else {
                    activity.shareData.titleUrl = activity.shareData.titleUrl.replace(remove, plat3);
                }
                ShareHelper.shareToQQ(activity.shareData, activity.shareListener);
                break;
            case 3: // 分享到QQ空间
                String plat4 = "&bf=" + QZone.NAME;
                if (TextUtils.isEmpty(remove)) {
                    activity.shareData.titleUrl += plat4;
                } else {
                    activity.shareData.titleUrl = activity.shareData.titleUrl.replace(remove, plat4);
                }
                ShareHelper.shareToQZone(activity.shareData, activity.shareListener);
                break;
            case 4: // 分享到新浪微博
                String plat6 = "&bf=" + SinaWeibo.NAME;
                if (TextUtils.isEmpty(remove)) {
                    activity.shareData.titleUrl += plat6;
                } else {
                    activity.shareData.titleUrl = activity.shareData.titleUrl.replace(remove, plat6);
                }
                ShareHelper.shareToSinaWeibo(activity.shareData, activity.shareListener);
                break;
        }
        activity.shareDialog.dismiss();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
