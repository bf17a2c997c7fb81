/*
 * Parses one home page slide from JSON, mapping "contentid", "title", "thumb" and "url".
 */
package cn.dorvebex.android.news.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 首页幻灯片的一张
 */
public class SlideItem implements Serializable {
    public long contentId;
    public String title;
    public String imageUrl;
    public String url;

    public SlideItem(JSONObject json) {
        // A null object leaves contentId at 0 and the three strings null, while a parsed object
        // gives empty strings for missing keys.
        if (json == null) {
            return;
        }
        contentId = json.optLong("contentid");
        title = json.optString("title");
        imageUrl = json.optString("thumb");
        url = json.optString("url");
    }
}
