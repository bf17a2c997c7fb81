/*
 * Holds one advert read from a JSON object. A null object leaves every field at its Java default,
 * and any missing key becomes 0 or an empty string through the opt getters.
 */
package cn.dorvebex.android.content.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 广告
 */
public class Advert implements Serializable {

    public long adId;
    public String adTitle;
    public String adImg;
    public String adUrl;
    public int openType;
    public int requireLogin;
    public String miniProgramAppId;

    public Advert(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.adId = jsonObject.optLong("ad_id");
            this.adTitle = jsonObject.optString("ad_title");
            this.adImg = jsonObject.optString("ad_img");
            this.adUrl = jsonObject.optString("ad_url");
            this.openType = jsonObject.optInt("open_type");
            this.requireLogin = jsonObject.optInt("require_login");
            this.miniProgramAppId = jsonObject.optString("miniprogram_appid");
        }
    }
}
