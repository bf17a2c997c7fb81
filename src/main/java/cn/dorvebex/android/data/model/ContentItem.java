/*
 * Builds a serializable content record from one JSON object, copying each known key into a public
 * field through the org.json opt getters, so a missing key gives 0 or an empty string instead of
 * throwing.
 */
package cn.dorvebex.android.data.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ContentItem implements Serializable {

    public long contentId;
    public String name;
    public String title;
    public String url;
    public String thumbnail;
    public long bizId;
    public String type;
    public String typeName;
    public String headTitle;
    public int coinCount;
    public int showFlag;
    public int topFlag;
    public int finished;
    public String openType;
    public String miniProgram;
    public String userName;
    public int contentType;

    public ContentItem(JSONObject obj) {
        // A null object leaves every field at its Java default, so strings stay null here, while a
        // present object missing a key gives an empty string; code testing for absence must handle
        // both.
        if (obj != null) {
            contentId = obj.optLong("id");
            type = obj.optString("type");
            typeName = obj.optString("type");
            name = obj.optString("name");
            bizId = obj.optLong("bizid");
            title = obj.optString("title");
            coinCount = obj.optInt("maili");
            url = obj.optString("url");
            thumbnail = obj.optString("thumb");
            headTitle = obj.optString("headtitle");
            showFlag = obj.optInt("show_flg");
            topFlag = obj.optInt("top_flg");
            finished = obj.optInt("is_finish");
            openType = obj.optString("open_type");
            miniProgram = obj.optString("miniprogram");
            userName = obj.optString("user_name");
            contentType = obj.optInt("content_type");
        }
    }
}
