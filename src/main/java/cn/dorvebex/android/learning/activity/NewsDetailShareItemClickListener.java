/*
 * Handles a tap in the news detail share panel, where positions 0 to 4 are WeChat friend, WeChat
 * Moments, QQ, copy link and Weibo. Before each platform share, the "&bf=" parameter of
 * activity.shareInfo.titleUrl is set to that platform's name. The share panel is dismissed after
 * every tap, including positions that match no case.
 */
package cn.dorvebex.android.learning.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.share.ShareHelper;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NewsDetailShareItemClickListener implements AdapterView.OnItemClickListener {

    final NewsDetailActivity activity;

    NewsDetailShareItemClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // targetStr is the existing "&bf=value" segment, up to but not including the next "&", or
        // to the end of the URL when no "&" follows. For example, with "a?id=7&bf=QQ&x=1", idx is
        // 6 and the text after "&bf=" is "QQ&x=1" with "&" at 2, so targetStr is substring(6, 12),
        // which is "&bf=QQ". A match at index 0 is not counted, and no match leaves targetStr
        // null.
        int idx = activity.shareInfo.titleUrl.indexOf("&bf=");
        String targetStr = null;
        if (idx > 0) {
            int end = activity.shareInfo.titleUrl.substring(idx + "&bf=".length()).indexOf("&");
            if (end < 0) {
                targetStr = activity.shareInfo.titleUrl.substring(idx);
            } else {
                targetStr = activity.shareInfo.titleUrl.substring(idx, idx + "&bf=".length() + end);
            }
        }
        switch (position) {
            case 0://微信好友
                // Research and classical items with a loaded detail are shared as a WeChat mini
                // program instead. Title, link, image, user name and page path are all replaced,
                // and the "&bf=" step is skipped.
                if (("research".equals(activity.category) || "classical".equals(activity.category)) && activity.detail != null) {
                    activity.shareInfo.title = activity.detail.title;
                    activity.shareInfo.titleUrl = "http://m.healthnews.example/cms/" + activity.category + "/" + activity.contentId;
                    activity.shareInfo.imageUrl = "http://webres.healthnews.example/app/caseshare.jpg";
                    activity.shareInfo.wxUserName = "YOUR_MINI_PROGRAM_ID";
                    activity.shareInfo.wxPath = "/pages/topic/topic?url=/pages/realDetail/realDetail-" + activity.contentId + "." + activity.category;
                    ShareHelper.shareToWechatMiniProgram(activity.shareInfo, activity.shareListener);
                } else {
                    // titleUrl is stored back on shareInfo and reused by later taps, so the found
                    // segment is replaced rather than appended again, keeping a single bf value.
                    // When no segment is found, the new one is appended.
                    String shareStr2 = "&bf=" + Wechat.NAME;
                    if (TextUtils.isEmpty(targetStr)) {
                        activity.shareInfo.titleUrl = activity.shareInfo.titleUrl + shareStr2;
                    } else {
                        activity.shareInfo.titleUrl = activity.shareInfo.titleUrl.replace(targetStr, shareStr2);
                    }
                    ShareHelper.shareToWechat(activity.shareInfo, activity.shareListener);
                }
                break;
            case 1://微信朋友圈
                String shareStr = "&bf=" + WechatMoments.NAME;
                if (TextUtils.isEmpty(targetStr)) {
                    activity.shareInfo.titleUrl = activity.shareInfo.titleUrl + shareStr;
                } else {
                    activity.shareInfo.titleUrl = activity.shareInfo.titleUrl.replace(targetStr, shareStr);
                }
                ShareHelper.shareToWechatMoments(activity.shareInfo, activity.shareListener);
                break;
            case 2://QQ
                String shareStrQQ = "&bf=" + QQ.NAME;
                if (TextUtils.isEmpty(targetStr)) {
                    activity.shareInfo.titleUrl = activity.shareInfo.titleUrl + shareStrQQ;
                } else {
                    activity.shareInfo.titleUrl = activity.shareInfo.titleUrl.replace(targetStr, shareStrQQ);
                }
                ShareHelper.shareToQQ(activity.shareInfo, activity.shareListener);
                break;
            case 3://newsDetailLink
                // Copy link needs the loaded detail. Without it nothing is copied, but the share
                // panel still closes below.
                if (activity.detail == null) {
                    break;
                }
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", activity.detail.webUrl);
                clipboard.setPrimaryClip(clip);
                ToastUtil.showToast(activity, "已复制到粘贴板");
                break;
            case 4://微博
                String shareStrWeibo = "&bf=" + SinaWeibo.NAME;
                if (TextUtils.isEmpty(targetStr)) {
                    activity.shareInfo.titleUrl = activity.shareInfo.titleUrl + shareStrWeibo;
                } else {
                    activity.shareInfo.titleUrl = activity.shareInfo.titleUrl.replace(targetStr, shareStrWeibo);
                }
                ShareHelper.shareToSinaWeibo(activity.shareInfo, activity.shareListener);
                break;
        }
        activity.shareWidget.dismiss();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
