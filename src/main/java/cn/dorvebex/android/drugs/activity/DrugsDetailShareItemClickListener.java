/*
 * Shares the drug detail page to one of five platforms picked in the share dialog. Before each
 * share, the handler rewrites the bf parameter of the activity's shared titleUrl so that it names
 * the chosen platform. It then passes the same shareInfo and shareListener to the matching
 * ShareHelper call. The rewritten URL stays on shareInfo, so the next tap sees the bf value
 * written by the previous one. The dialog is closed and the tap reported whichever position was
 * chosen.
 */
package cn.dorvebex.android.drugs.activity;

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

/**
 * 分享弹窗项点击监听
 */
class DrugsDetailShareItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    private final DrugsDetailActivity detailActivity;

    DrugsDetailShareItemClickListener(DrugsDetailActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int bf_i;
        String bf = null;
        // Looks for an existing "&bf=" segment, and bf stays null when there is none. The test is
        // > 0, so a match at index 0 is treated as absent. A null titleUrl throws here.
        if ((bf_i = detailActivity.shareInfo.titleUrl.indexOf("&bf=")) >0) {
            // sub holds the text after "&bf="; the next "&" in it marks where the value ends.
            String sub = detailActivity.shareInfo.titleUrl.substring(bf_i + 4);
            int temp_i = sub.indexOf("&");
            // With no later parameter, bf runs to the end of the URL: for "x?a=1&bf=QQ", bf_i is 5
            // and bf is "&bf=QQ".
            if (temp_i < 0) {
                bf = detailActivity.shareInfo.titleUrl.substring(bf_i);
            } else {
                // In the other case, bf stops just before the next "&": for "x?&bf=QQ&y=1", bf_i
                // is 2 and temp_i is 2, so the substring (2, 8) is "&bf=QQ".
                bf = detailActivity.shareInfo.titleUrl.substring(bf_i, bf_i + 4 + temp_i);
            }
        }
        switch (position) {
            // Every case either appends "&bf=" plus the platform NAME or replaces the found
            // segment with it. String.replace swaps every occurrence of that segment's text, not
            // only the first one.
            case 0://微信好友
                String bf_weChat = "&bf=" + Wechat.NAME;
                if (TextUtils.isEmpty(bf)) {
                    detailActivity.shareInfo.titleUrl = detailActivity.shareInfo.titleUrl + bf_weChat;
                } else {
                    detailActivity.shareInfo.titleUrl = detailActivity.shareInfo.titleUrl.replace(bf, bf_weChat);
                }
                ShareHelper.shareToWechat(detailActivity.shareInfo, detailActivity.shareListener);
                break;
            case 1://朋友圈
                String bf_weChatMoments = "&bf=" + WechatMoments.NAME;
                if (TextUtils.isEmpty(bf)) {
                    detailActivity.shareInfo.titleUrl = detailActivity.shareInfo.titleUrl + bf_weChatMoments;
                } else {
                    detailActivity.shareInfo.titleUrl = detailActivity.shareInfo.titleUrl.replace(bf, bf_weChatMoments);
                }
                ShareHelper.shareToWechatMoments(detailActivity.shareInfo, detailActivity.shareListener);
                break;
            case 2://QQ好友
                String bf_qq = "&bf=" + QQ.NAME;
                if (TextUtils.isEmpty(bf)) {
                    detailActivity.shareInfo.titleUrl = detailActivity.shareInfo.titleUrl + bf_qq;
                } else {
                    detailActivity.shareInfo.titleUrl = detailActivity.shareInfo.titleUrl.replace(bf, bf_qq);
                }
                ShareHelper.shareToQQ(detailActivity.shareInfo, detailActivity.shareListener);
                break;
            case 3://QQ空间
                String bf_qzone = "&bf=" + QZone.NAME;
                if (TextUtils.isEmpty(bf)) {
                    detailActivity.shareInfo.titleUrl = detailActivity.shareInfo.titleUrl + bf_qzone;
                } else {
                    detailActivity.shareInfo.titleUrl = detailActivity.shareInfo.titleUrl.replace(bf, bf_qzone);
                }
                ShareHelper.shareToQZone(detailActivity.shareInfo, detailActivity.shareListener);
                break;
            case 4://新浪微博
                String bf_sina = "&bf=" + SinaWeibo.NAME;
                if (TextUtils.isEmpty(bf)) {
                    detailActivity.shareInfo.titleUrl = detailActivity.shareInfo.titleUrl + bf_sina;
                } else {
                    detailActivity.shareInfo.titleUrl = detailActivity.shareInfo.titleUrl.replace(bf, bf_sina);
                }
                ShareHelper.shareToSinaWeibo(detailActivity.shareInfo, detailActivity.shareListener);
                break;
            // Positions above 4 share nothing but still reach the dialog dismissal below.
            default:
                break;
        }
        detailActivity.shareDialog.dismiss();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
