/*
 * Builds share links and sends content to QQ, QZone, Sina Weibo, WeChat friends, WeChat Moments
 * and WeChat mini programs through ShareSDK. Each share method copies fields of a ShareContent
 * into a fresh ShareParams, puts the caller's listener on the platform and triggers the share;
 * results reach the caller only through that listener. Every share method except the mini-program
 * one turns a null or zero shareType into a webpage share and writes it back into the content
 * object. QQ image shares first download the image and finish in ShareImageListener. A separate
 * check reads a saved per-folder flag to tell whether a share-reward activity has ended.
 */
package cn.dorvebex.android.share;

import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.activity.LoadingActivity;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.share.model.ShareContent;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.net.URLEncoder;

/**
 * share helper
 */
public class ShareHelper {

    /**
     * Built once at class load from LoadingActivity.apiBaseUrl, so a base URL assigned later is
     * not picked up here.
     */
    private static final String backflowUrl = LoadingActivity.apiBaseUrl + "/user/share_activity_backflow.php";

    /**
     * share backflow url
     * @param itemType 活动标题
     * @param sourceType 活动来源
     * @param folderId 活动folderid
     * @param articleId 文章id
     * @param url 文章url
     * @return 加工后的url
     */
    public static String buildBackflowUrl(String itemType, String sourceType, long folderId, long articleId, String url) {
        // An empty or null url gives an empty string. Otherwise only the target url is
        // URL-encoded; itemType is appended raw, so a null becomes "it=null". st, fid and aid are
        // added only when non-empty or positive. Example: itemType "a", sourceType "", folderId
        // 12, articleId 0 and url "/p?q=1" give backflowUrl + "?it=a&fid=12&url=%2Fp%3Fq%3D1".
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String shareBackflowUrl = backflowUrl + "?it=" + itemType;
        if (!TextUtils.isEmpty(sourceType)) {
            shareBackflowUrl = shareBackflowUrl + "&st=" + sourceType;
        }
        if (folderId > 0) {
            shareBackflowUrl = shareBackflowUrl + "&fid=" + folderId;
        }
        if (articleId > 0) {
            shareBackflowUrl = shareBackflowUrl + "&aid=" + articleId;
        }
        try {
            shareBackflowUrl = shareBackflowUrl + "&url=" + URLEncoder.encode(url, "utf-8");
        } catch (Exception e) {
            return "";
        }
        return shareBackflowUrl;
    }

    /**
     * 分享链接带上分享者id（share_userid），用于分享回流
     */
    public static String buildShareUrl(long userId, String url) {
        // The separator depends on whether url already has a query. With userId 7, "/p" becomes
        // "/p?share_userid=7" and "/p?q=1" becomes "/p?q=1&share_userid=7".
        return url + (url.contains("?") ? "&" : "?") + "share_userid=" + userId;
    }

    /**
     * share to QZone
     *
     * @param content
     * @param listener
     */
    public static void shareToQZone(ShareContent content, PlatformActionListener listener) {

        Platform.ShareParams qZone = new Platform.ShareParams();

        Platform qqZone = ShareSDK.getPlatform(QZone.NAME);

        // The default is written back into content, so the caller's object stays a webpage share
        // if it is later passed to other platforms.
        if (content.shareType == null || content.shareType == 0) {
            content.shareType = Platform.SHARE_WEBPAGE;
        }
        qZone.setShareType(content.shareType);
        // Title, link, text and comment are set only for webpage shares, and text falls back to
        // the title when empty. The image and site fields below are set for every type.
        if (qZone.getShareType() == Platform.SHARE_WEBPAGE) {
            qZone.setTitle(content.title);
            qZone.setTitleUrl(content.titleUrl);
            if (!TextUtils.isEmpty(content.text)) {
                qZone.setText(content.text);
            } else {
                qZone.setText(content.title);
            }
            qZone.setComment(content.title);
        }
        qZone.setImageUrl(content.imageUrl);
        qZone.setImageData(content.imageData);
        qZone.setImagePath(content.imagePath);
        qZone.setSite(content.site);
        qZone.setSiteUrl(content.siteUrl);
        qqZone.setPlatformActionListener(listener);
        // 执行图文分享
        qqZone.share(qZone);
    }

    /**
     * share to SinaWeibo
     *
     * @param content
     * @param listener
     */
    public static void shareToSinaWeibo(ShareContent content, PlatformActionListener listener) {
        // 新浪微博分享
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        // When the Weibo client is not valid on the device, the platform's stored account is
        // removed before sharing.
        if (!sinaWeibo.isClientValid()) {
            sinaWeibo.removeAccount(true);
        }
        Platform.ShareParams sw = new Platform.ShareParams();
        if (content.shareType == null || content.shareType == 0) {
            content.shareType = Platform.SHARE_WEBPAGE;
        }
        sw.setShareType(content.shareType);
        sinaWeibo.setPlatformActionListener(listener); // 设置分享事件回调
        sw.setSite(content.site);
        sw.setSiteUrl(content.siteUrl);
        // Webpage shares send the link, text and network image but clear the local path. Image
        // shares send only the three image sources. Any other type sends just the site fields set
        // above.
        if (sw.getShareType() == Platform.SHARE_WEBPAGE) {
            sw.setTitle(content.title);
            sw.setTitleUrl(content.titleUrl);
            if (TextUtils.isEmpty(content.text)) {
                sw.setText(content.title);
            } else {
                sw.setText(content.text);
            }
            sw.setComment(content.title);
            sw.setImageUrl(content.imageUrl);
            sw.setUrl(content.titleUrl);
            sw.setImagePath(null);
        } else if (sw.getShareType() == Platform.SHARE_IMAGE) {
            sw.setImageUrl(content.imageUrl);
            sw.setImageData(content.imageData);
            sw.setImagePath(content.imagePath);
        }
        sinaWeibo.share(sw); // 执行图文分享
    }

    /**
     * share to Wechat
     *
     * @param content
     * @param listener
     */
    public static void shareToWechat(ShareContent content, PlatformActionListener listener) {
        // 微信好友分享
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams wechatI = new Platform.ShareParams();
        // Unlike QQ and Weibo, WeChat friends receives the title, text, link and all three image
        // sources whatever the share type.
        if (content.shareType == null || content.shareType == 0) {
            content.shareType = Platform.SHARE_WEBPAGE;
        }
        wechatI.setShareType(content.shareType);

        wechatI.setTitle(content.title);
        if(!TextUtils.isEmpty(content.text)){
            wechatI.setText(content.text);
        }else {
            wechatI.setText(content.title);
        }
        wechatI.setUrl(content.titleUrl);
        wechatI.setImageUrl(content.imageUrl);
        wechatI.setImageData(content.imageData);
        wechatI.setImagePath(content.imagePath);
        wechatI.setSite(content.site);
        wechatI.setSiteUrl(content.siteUrl);
        wechat.setPlatformActionListener(listener); // 设置分享事件回调
        wechat.share(wechatI);
    }

    /**
     * share mini program to Wechat
     */
    public static void shareToWechatMiniProgram(ShareContent content, PlatformActionListener listener) {
        // 微信好友分享
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // Ignores content.shareType and always uses SHARE_WXMINIPROGRAM. It sends the title, link,
        // thumbnail URL and the mini program's user name and page path; text and local images are
        // not set.
        Platform.ShareParams wechatI = new Platform.ShareParams();

        wechatI.setTitle(content.title);

        wechatI.setUrl(content.titleUrl);
        wechatI.setImageUrl(content.imageUrl);//当前缩略图

        wechatI.setWxUserName(content.wxUserName);
        wechatI.setWxPath(content.wxPath);//当前分享小程序的页面
        wechatI.setShareType(Platform.SHARE_WXMINIPROGRAM);

        wechat.setPlatformActionListener(listener); // 设置分享事件回调
        wechat.share(wechatI);
    }

    /**
     * share to Wechat Moments
     *
     * @param content
     * @param listener
     */
    public static void shareToWechatMoments(ShareContent content, PlatformActionListener listener) {
        // 微信朋友圈分享
        Platform wechatMoments = ShareSDK
                .getPlatform(WechatMoments.NAME);
        // Like WeChat friends, Moments receives every field regardless of share type, with text
        // falling back to the title.
        Platform.ShareParams wmsw = new Platform.ShareParams();

        if (content.shareType == null || content.shareType == 0) {
            content.shareType = Platform.SHARE_WEBPAGE;
        }
        wmsw.setShareType(content.shareType);
        wmsw.setImageUrl(content.imageUrl);
        wmsw.setImageData(content.imageData);
        wmsw.setImagePath(content.imagePath);
        wmsw.setTitle(content.title);
        if(!TextUtils.isEmpty(content.text)){
            wmsw.setText(content.text);
        }else {
            wmsw.setText(content.title);
        }

        wmsw.setUrl(content.titleUrl);
        wmsw.setSite(content.site);
        wmsw.setSiteUrl(content.siteUrl);
        wechatMoments.setPlatformActionListener(listener); // 设置分享事件回调
        wechatMoments.share(wmsw);
    }

    /**
     * 检测当前用户参与的分享微信送脉粒结束与否 1:结束;0:否
     */
    public static int checkShareActivityMaili(long folderId, int ifShare, String shareKey) {
        // The saved value has the form "<key>_<value>" under one key per folder. It returns 1 only
        // when that key equals shareKey and the value parses to ifShare. The split is at the first
        // underscore: "k1_1" with shareKey "k1" and ifShare 1 gives 1, while "a_b_1" with shareKey
        // "a_b" gives 0 because the key read back is "a".
        String saved = PrefsHolder.appPrefs.getString("is_share_activity_add_maili_" + folderId, "");

        if (TextUtils.isEmpty(saved)) {
            return 0;
        } else {
            int idx = saved.indexOf("_");
            String existKey = saved.substring(0, idx);
            if (!existKey.equals(shareKey)) {
                return 0;
            }
            String existVal = saved.substring(idx + 1);
            try {
                int val = Integer.parseInt(existVal);
                if (val == ifShare)
                    return 1;
                else
                    return 0;
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * share to QQ
     *
     * @param content
     * @param listener
     */
    public static void shareToQQ(final ShareContent content, PlatformActionListener listener) {
        // QQ卡片式分享
        final Platform.ShareParams qq = new Platform.ShareParams();
        Platform qqI = ShareSDK.getPlatform(QQ.NAME);
        if (content.shareType == null || content.shareType == 0) {
            content.shareType = Platform.SHARE_WEBPAGE;
        }
        qq.setShareType(content.shareType);
        qqI.setPlatformActionListener(listener); // 设置分享事件回调
        qq.setSite(content.site);
        qq.setSiteUrl(content.siteUrl);
        // Webpage shares go out at once. Image shares wait until the image loader delivers the
        // bitmap, and any other type sends nothing.
        if (qq.getShareType() == Platform.SHARE_WEBPAGE) {
            qq.setTitle(content.title);
            qq.setTitleUrl(content.titleUrl);
            if (!TextUtils.isEmpty(content.text)) {
                qq.setText(content.text);
            } else {
                qq.setText(content.title);
            }
            qq.setComment(content.title);
            qq.setImageUrl(content.imageUrl);
            qq.setImageData(content.imageData);
            qq.setImagePath(content.imagePath);
            qqI.share(qq); // 调用分享接口
        } else if (qq.getShareType() == Platform.SHARE_IMAGE) {
            // 图片类型分享，需要单独处理
            ImageLoader.getInstance().loadImage(content.imageUrl, new ShareImageListener(qq, qqI));
        }
    }

}
