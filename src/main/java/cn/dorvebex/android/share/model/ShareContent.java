package cn.dorvebex.android.share.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * share content parameter
 */
public class ShareContent implements Serializable {

    /**
     * The type of share information, e.g. Platform.SHARE_IMAGE or Platform.SHARE_WEBPAGE.
     */
    public Integer shareType;

    public String title; // share title
    public String titleUrl; // the URL of article

    /**
     * When this is empty, the share helpers send title as the text.
     */
    public String text;                             // share text
    public String qqText, wechatText;               // per-platform text
    public String imageUrl;                         // share network image address
    public String imagePath;                        // share local image address
    public transient Bitmap imageData;                     // share local image

    public String site;

    public String siteUrl;
    public String summary;

    /**
     * Read only by shareToWechatMiniProgram, which ignores shareType and always shares as a mini
     * program.
     */
    public String wxPath; //mini program path
    public String wxUserName; //wechat origin id
}
