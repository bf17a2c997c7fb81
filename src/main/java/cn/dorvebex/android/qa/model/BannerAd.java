/*
 * Holds one banner entry read from a JSON object; every field comes from optString, so missing
 * keys give empty strings, while a null object leaves all three fields null.
 */
package cn.dorvebex.android.qa.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 广告Ban块
 *
 */
public class BannerAd implements Serializable {

    public String banImg; // 广告图
    public String openMethod; // 打开方式
    public String jumpLink; // 跳转地址

    public BannerAd(JSONObject obj) {
        if (obj != null) {
            banImg = obj.optString("ban_img");
            openMethod = obj.optString("open_method");
            jumpLink = obj.optString("jump_link");
        }
    }
}
