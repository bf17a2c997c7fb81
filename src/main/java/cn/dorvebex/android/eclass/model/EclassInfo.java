/*
 * Serializable micro-course record, built either empty or from one JSON object whose snake_case
 * keys map onto the fields. In the JSON constructor, missing keys become 0 or empty strings
 * through optLong, optString and optInt. That leaves expert as the only field that can stay null.
 */
package cn.dorvebex.android.eclass.model;

import cn.dorvebex.android.account.model.ExpertInfo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 微课：录播、直播或预告，status 为 close/open/ready
 */
public class EclassInfo implements Serializable {

    public long id;
    public String title;
    public String summary;
    public String description;
    public String status;
    public String liveTime;
    public String openTime;
    public String videoUrl;
    public String liveUrl;
    public String address;
    public String shareFlag;
    public String shareable;
    public String commentFlag;
    public int collectStatus;
    public int commentCount;
    public int videoCount;
    public ExpertInfo expert;

    public EclassInfo() {
    }

    public EclassInfo(JSONObject json) {
        id = json.optLong("id");
        title = json.optString("title");
        summary = json.optString("summary");
        description = json.optString("description");
        status = json.optString("status");
        liveTime = json.optString("live_time");
        openTime = json.optString("open_time");
        videoUrl = json.optString("video_url");
        liveUrl = json.optString("live_url");
        address = json.optString("address");
        shareFlag = json.optString("share_flag");
        // After JSON parsing, shareable always equals shareFlag; no separate key is read for it.
        shareable = shareFlag;
        commentFlag = json.optString("comment_flag");
        collectStatus = json.optInt("collect_status");
        commentCount = json.optInt("comment_count");
        videoCount = json.optInt("video_count");
        // optJSONObject returns null when expertInfo is missing or is not an object. In that case
        // expert stays null, and callers must check it before use.
        JSONObject expertJson = json.optJSONObject("expertInfo");
        if (expertJson != null) {
            expert = new ExpertInfo(expertJson);
        }
    }
}
