/*
 * Holds one search hit built from a JSON object. Missing keys give empty strings or 0, and a null
 * object leaves all fields at their Java defaults. The server key for the id is "contentid", and
 * the time is kept as text.
 */
package cn.dorvebex.android.learning.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 资讯、学术、病例检索的一条结果
 */
public class SearchResult implements Serializable {
    public long contentId;
    public String title;
    public String thumb;
    public String inputTime;
    /** 所属频道，imageology 为影像 */
    public String channel;
    /** 2 为图集 */
    public int viewType;

    public SearchResult(JSONObject json) {
        if (json == null) {
            return;
        }
        contentId = json.optLong("contentid");
        title = json.optString("title");
        thumb = json.optString("thumb");
        inputTime = json.optString("inputtime");
        channel = json.optString("channel");
        viewType = json.optInt("view_type");
    }
}
