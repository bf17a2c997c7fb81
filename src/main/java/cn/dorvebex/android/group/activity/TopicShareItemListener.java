/*
 * Handles a tap in the topic screen's share list, where positions 0 to 4 map to WeChat friends,
 * WeChat Moments, QQ, QZone and Sina Weibo. Before sharing, it tags shareContent.titleUrl with a
 * "&bf=" parameter naming the chosen platform, replacing an existing bf value instead of adding a
 * second one. The changed titleUrl is written back to the activity's shared content, so a later
 * share starts from it. Every position, including unknown ones, ends by dismissing the progress
 * view and reporting the list click.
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

class TopicShareItemListener implements AdapterView.OnItemClickListener {

    final TopicPostClickListener owner;

    TopicShareItemListener(TopicPostClickListener owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Holds the existing "&bf=..." segment of titleUrl, or stays null when there is none.
        String bparamItemStr = null;
        String bfParam = "&bf=";
        int bfIndex = owner.activity.shareContent.titleUrl.indexOf(bfParam);
        // A match at index 0 is treated as absent, so in that case a new parameter is appended.
        if (bfIndex > 0) {
            // lastIndex is the position of the next "&" counted from just after "&bf=". For
            // "x?a=1&bf=QQ&c=2": bfIndex is 5, the rest is "QQ&c=2", lastIndex is 2, and the
            // segment is substring(5, 5+4+2) = "&bf=QQ".
            int lastIndex = owner.activity.shareContent.titleUrl.
                    substring((bfIndex + bfParam.length())).indexOf("&");
            // With no later "&", the bf parameter runs to the end of the URL, so the segment is
            // everything from bfIndex onward.
            if (lastIndex < 0) {
                bparamItemStr = owner.activity.shareContent.titleUrl.
                        substring(bfIndex);
            } else {
                bparamItemStr = owner.activity.shareContent.titleUrl.
                        substring(bfIndex, bfIndex + bfParam.length() + lastIndex);
            }
        }

        switch (position) {
            case 0:// 微信好友
                // The platform name is appended to "&bf=". With no existing segment the parameter
                // goes on the end; otherwise String.replace swaps every occurrence of the old
                // segment for the new one. The same steps repeat in each case below.
                bfParam += Wechat.NAME;
                if (TextUtils.isEmpty(bparamItemStr)) {
                    owner.activity.shareContent.titleUrl += bfParam;
                } else {
                    owner.activity.shareContent.titleUrl = owner.activity.
                            shareContent.titleUrl.replace(bparamItemStr, bfParam);
                }
                ShareHelper.shareToWechat(owner.activity.shareContent,
                        owner.activity.shareListener);
                break;
            case 1:// 微信朋友圈
                bfParam += WechatMoments.NAME;
                if (TextUtils.isEmpty(bparamItemStr)) {
                    owner.activity.shareContent.titleUrl += bfParam;
                } else {
                    owner.activity.shareContent.titleUrl = owner.activity.shareContent.
                            titleUrl.replace(bparamItemStr, bfParam);
                }
                ShareHelper.shareToWechatMoments(owner.activity.shareContent,
                        owner.activity.shareListener);
                break;
            case 2:// QQ好友
                bfParam += QQ.NAME;
                if (TextUtils.isEmpty(bparamItemStr)) {
                    owner.activity.shareContent.titleUrl += bfParam;
                } else {
                    owner.activity.shareContent.titleUrl = owner.activity.shareContent.
                            titleUrl.replace(bparamItemStr, bfParam);
                }
                ShareHelper.shareToQQ(owner.activity.shareContent,
                        owner.activity.shareListener);
                break;
            case 3:// QQ空间
                bfParam += QZone.NAME;
                if (TextUtils.isEmpty(bparamItemStr)) {
                    owner.activity.shareContent.titleUrl += bfParam;
                } else {
                    owner.activity.shareContent.titleUrl = owner.activity.shareContent.
                            titleUrl.replace(bparamItemStr, bfParam);
                }
                ShareHelper.shareToQZone(owner.activity.shareContent,
                        owner.activity.shareListener);
                break;
            case 4:// 新浪微博
                bfParam += SinaWeibo.NAME;
                if (TextUtils.isEmpty(bparamItemStr)) {
                    owner.activity.shareContent.titleUrl += bfParam;
                } else {
                    owner.activity.shareContent.titleUrl = owner.activity.shareContent.
                            titleUrl.replace(bparamItemStr, bfParam);
                }
                ShareHelper.shareToSinaWeibo(owner.activity.shareContent,
                        owner.activity.shareListener);
                break;
            default:
                break;
        }

        // Dismissal runs after the share call, for any tapped position.
        owner.activity.progressView.dismiss(); // 返回时，隐藏弹窗
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
